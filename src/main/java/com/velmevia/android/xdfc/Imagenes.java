package com.velmevia.android.xdfc;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Galeria de una noticia (extra "idNoticia"): sus imagenes de imagenesNoticia/<id> en una rejilla.
 */
public class Imagenes extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagenes);

		int idNoticia = getIntent().getIntExtra("idNoticia", -1);

		DataBaseHelper mDbHelper = new DataBaseHelper(getApplicationContext());
		mDbHelper.open();
		String rutaImagenes = mDbHelper.getRutaImagenes();
		mDbHelper.close();

		ArrayList<String> urls = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(Uri.parse(DataBaseProvider.CONTENT_URI + "/imagenesNoticia/" + idNoticia), null, null, null, null);
		while (cursor.moveToNext()) {
			urls.add(rutaImagenes + cursor.getString(cursor.getColumnIndexOrThrow("ruta")));
		}
		cursor.close();

		final ImageLoader imageLoader = new ImageLoader(getApplicationContext(), this);
		final int alto = ImageLoader.dpToPx(this, 160);
		GridView grid = (GridView) findViewById(R.id.gridImagenes);
		grid.setAdapter(new ArrayAdapter<String>(this, 0, urls) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imagen = (ImageView) convertView;
				if (imagen == null) {
					imagen = new ImageView(getContext());
					imagen.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, alto));
					imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				imageLoader.DisplayImage(getItem(position), imagen, 3, 2);
				return imagen;
			}
		});
	}
}
