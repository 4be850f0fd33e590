package com.velmevia.android.xdfc;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Tienda del club: el texto (HTML) de mb_clubs.tiendaInfo y su direccion como enlace.
 */
public class FragmentTienda extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.taquilla, container, false);

		DataBaseHelper mDbHelper = new DataBaseHelper(getActivity().getApplicationContext());
		mDbHelper.open();
		String info = mDbHelper.getInfoTienda();
		String url = mDbHelper.getUrlTienda();
		mDbHelper.close();

		TextView titulo = (TextView) rootView.findViewById(R.id.equipoT1);
		TextView descripcion = (TextView) rootView.findViewById(R.id.equipoD1);

		if (info != null && !info.equals("")) {
			titulo.setText(R.string.tiendaClub);
			if (url != null && !url.equals("")) {
				info += "<br/><br/><a href=" + url + ">" + url + "</a>";
			}
			descripcion.setText(Html.fromHtml(info));
			descripcion.setMovementMethod(LinkMovementMethod.getInstance());
			descripcion.setLinkTextColor(Color.rgb(42, 69, 122));
		} else {
			titulo.setVisibility(View.GONE);
			descripcion.setText(R.string.noInfo);
		}
		return rootView;
	}
}
