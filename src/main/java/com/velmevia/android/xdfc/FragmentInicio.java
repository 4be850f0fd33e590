package com.velmevia.android.xdfc;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

/**
 * Portada: las noticias de portada (noticiasPortada) con las filas del listado de noticias y la
 * publicidad de la posicion 1.
 */
public class FragmentInicio extends FragmentNoticiasLista {
	private static final int POSICION_PUBLICIDAD = 1;
	OnNoticiasPortadaSelectedListener mCallbackPortada;

	public interface OnNoticiasPortadaSelectedListener {
		public void onRowNoticiasPortadaSelected(int pos, int POSICION_PUBLICIDAD);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallbackPortada = (OnNoticiasPortadaSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " debe implementar OnNoticiasPortadaSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lista, container, false);

		if (mDbHelper != null) mDbHelper.close();
		mDbHelper = new DataBaseHelper(getActivity().getApplicationContext());
		mDbHelper.open();

		getLoaderManager().initLoader(1, null, this);
		mostrarPublicidad();
		return rootView;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mostrarPublicidad();
	}

	private void mostrarPublicidad() {
		Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, getResources().getConfiguration().orientation, mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);
	}

	@Override
	public void onListItemClick(ListView l, View view, int pos, long id) {
		mCallbackPortada.onRowNoticiasPortadaSelected((int) id, POSICION_PUBLICIDAD);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), Uri.parse(DataBaseProvider.CONTENT_URI + "/noticiasPortada"), null, null, null, null);
	}
}
