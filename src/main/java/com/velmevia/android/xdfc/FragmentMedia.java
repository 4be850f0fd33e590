package com.velmevia.android.xdfc;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Media: el registro de mb_publicidad que lee getInfoMedia, con su imagen (vertical u horizontal),
 * su nombre y su texto. Al pulsar la imagen se abre su direccion.
 */
public class FragmentMedia extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.media, container, false);
		Context mContext = getActivity().getApplicationContext();

		DataBaseHelper mDbHelper = new DataBaseHelper(mContext);
		mDbHelper.open();
		int tipo = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0;
		String imagen = mDbHelper.getRutaImagenes() + mDbHelper.getInfoMedia(0, tipo, 0);
		String nombre = mDbHelper.getInfoMedia(0, 7, 0);
		String texto = mDbHelper.getInfoMedia(0, 9, 0);
		final String url = mDbHelper.getInfoMedia(0, 8, 0);
		mDbHelper.close();

		((TextView) rootView.findViewById(R.id.mediaNombre)).setText(nombre);
		((TextView) rootView.findViewById(R.id.mediaTexto)).setText(Html.fromHtml(texto));
		ImageView img = (ImageView) rootView.findViewById(R.id.mediaImg);
		new ImageLoader(mContext, getActivity()).DisplayImage(imagen, img, 3, 2);

		if (!url.equals("")) {
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}
		return rootView;
	}
}
