package com.velmevia.android.xdfc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Tarjeta de un anuncio (extras "publicidad" y "orden", como texto): tarjetaVertical en vertical y
 * tarjetaHorizontal en horizontal. Al pulsarla se abre la web del anunciante, si la tiene.
 */
public class Tarjeta extends Activity {
	ImageView tarjeta;
	int posicion;
	int orden;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tarjeta);

		posicion = Integer.parseInt(getIntent().getStringExtra("publicidad"));
		orden = Integer.parseInt(getIntent().getStringExtra("orden"));
		tarjeta = (ImageView) findViewById(R.id.tarjeta);
		mostrarTarjeta(getResources().getConfiguration().orientation);

		DataBaseHelper mDbHelper = new DataBaseHelper(getApplicationContext());
		mDbHelper.open();
		final String url = mDbHelper.getUrlPublicidadLugar(posicion, orden);
		mDbHelper.close();

		if (url != null && !url.equals("")) {
			tarjeta.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mostrarTarjeta(newConfig.orientation);
	}

	private void mostrarTarjeta(int orientacion) {
		DataBaseHelper mDbHelper = new DataBaseHelper(getApplicationContext());
		mDbHelper.open();
		int tipo = (orientacion == Configuration.ORIENTATION_LANDSCAPE) ? 3 : 2;
		String imagen = mDbHelper.getRutaImagenes() + mDbHelper.getPublicidadLugar(posicion, tipo, orden);
		mDbHelper.close();
		new ImageLoader(getApplicationContext(), this).DisplayImage(imagen, tarjeta, 3, 4);
	}
}
