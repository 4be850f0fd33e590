package com.velmevia.android.xdfc;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

/**
 * Plantilla de una seccion (argumento "nombre"): los jugadores de equipo/<idPlantilla> con dorsal,
 * nombre o alias, posicion y foto.
 */
public class FragmentJugadoresLista2 extends ListFragment implements LoaderManager.LoaderCallbacks {
	public static DataBaseHelper mDbHelper;
	int idPlantilla = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.lista, container, false);

		mDbHelper = new DataBaseHelper(getActivity().getApplicationContext());
		mDbHelper.open();
		idPlantilla = mDbHelper.getIdPlantilla(getArguments().getString("nombre"));

		getLoaderManager().initLoader(1, null, this);
		return rootView;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), Uri.parse(DataBaseProvider.CONTENT_URI + "/equipo/" + idPlantilla), null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		setListAdapter(new Listado(getActivity(), (Cursor) data));
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	public class Listado extends CursorAdapter {
		LayoutInflater inflater;
		ImageLoader imageLoader;

		public Listado(Context context, Cursor c) {
			super(context, c);
			inflater = LayoutInflater.from(context);
			imageLoader = new ImageLoader(context, getActivity());
		}

		@Override
		public void bindView(View view, Context context, Cursor c) {
			ViewHolder holder = (ViewHolder) view.getTag();
			String alias = c.getString(c.getColumnIndexOrThrow("alias"));
			holder.dorsal.setText(c.getString(c.getColumnIndexOrThrow("dorsal")));
			holder.nombre.setText(alias == null || alias.equals("") ? c.getString(c.getColumnIndexOrThrow("nombre")) : alias);
			holder.posicion.setText(c.getString(c.getColumnIndexOrThrow("posicionJugador")));
			imageLoader.DisplayImage(mDbHelper.getRutaImagenes() + c.getString(c.getColumnIndexOrThrow("imagen")), holder.foto, 2, 3);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = inflater.inflate(R.layout.fila_jugador, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.dorsal = (TextView) view.findViewById(R.id.jugadorDorsal);
			holder.nombre = (TextView) view.findViewById(R.id.jugadorNombre);
			holder.posicion = (TextView) view.findViewById(R.id.jugadorPosicion);
			holder.foto = (CustomImageViewCircularShape) view.findViewById(R.id.jugadorImg);
			view.setTag(holder);
			return view;
		}
	}

	static class ViewHolder {
		TextView dorsal;
		TextView nombre;
		TextView posicion;
		CustomImageViewCircularShape foto;
	}
}
