/*
 * Checks the advertising banners: the rotation order kept in preferences, a screen with a single
 * ad, the ad card activity and its orientation images, a covered screen that stops rotating, and
 * the start screen's banner. Banner taps are read through ordenAlPulsar. It takes the started
 * intent without letting Telefono open it, so the test stays on the same screen.
 */
package com.velmevia.android.xdfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.Telefono;

/** Banners de cada pantalla, su rotacion, la tarjeta del anuncio y la portada publicitaria. */
@RunWith(RobolectricTestRunner.class)
public class PublicidadTest {
	Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * PUBLI5 and PUBLI8 are read from this file; the tests expect the app to keep each banner
	 * position's next order under such a key here.
	 */
	SharedPreferences prefs = ctx.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

	@Before
	public void arrancar() {
		Telefono.arrancar(null);
	}

	Bitmap imagen(int id) {
		return ((BitmapDrawable) ((ImageView) Telefono.actual.findViewById(id)).getDrawable()).getBitmap();
	}

	String ordenAlPulsar() {
		Telefono.actual.findViewById(R.id.publicidad).performClick();
		// getNextStartedActivity removes the intent from the queue, so seguir never opens the card
		// afterwards.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("orden");
	}

	@Test
	public void losAnunciosRotanEnOrdenYGuardanElSiguiente() {
		Telefono.hacer("Clasificaci\u00f3n");
		// There are two ads at this position. The first shown has order 1 and stores 2 as next.
		// After the rotation, order 2 shows and 1 is stored. Calendario uses the same position, so
		// it starts from 1 and stores 2 again.
		assertEquals(2, prefs.getInt("PUBLI5", -1));
		assertEquals("1", ordenAlPulsar());

		// 5000 ms of looper time is enough for one rotation.
		Telefono.esperar(5000);
		assertEquals(1, prefs.getInt("PUBLI5", -1));
		assertEquals("2", ordenAlPulsar());

		// Otra pantalla de la misma posicion sigue por donde iba
		Telefono.hacer("Calendario");
		assertEquals("1", ordenAlPulsar());
		assertEquals(2, prefs.getInt("PUBLI5", -1));
	}

	@Test
	public void unSoloAnuncioSeDibujaUnaVezSinRotar() {
		DataBaseHelper db = new DataBaseHelper(ctx).open();
		// Deleting ad 82 leaves the ticket office screen with a single ad.
		db.actualizaBD("24", "DELETE FROM mb_publicidad WHERE id=82");
		db.close();
		((ActivityPrincipal) Telefono.actual).MostrarFragment(29);
		// Waits longer than the wait after which the first test sees a rotation.
		Telefono.esperar(6000);
		FragmentTaquilla taquilla = (FragmentTaquilla) ((ActivityPrincipal) Telefono.actual).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// A null handler means no rotation was scheduled, and PUBLI8 is never written.
		assertNull(taquilla.handler);
		assertFalse(prefs.contains("PUBLI8"));
		assertEquals(480, imagen(R.id.publicidad).getWidth());
	}

	@Test
	public void laTarjetaMuestraLaImagenDeLaOrientacionYAbreLaWeb() {
		Telefono.hacer("El Club");
		Telefono.hacer("pulsar publicidad");
		assertTrue(Telefono.actual instanceof Tarjeta);
		// The card's intent carries the ad id as a string extra.
		assertEquals("3", Telefono.actual.getIntent().getStringExtra("publicidad"));
		Telefono.esperar(1000);
		// The portrait image is 720 high; after rotating, the landscape image is 800 wide.
		assertEquals(720, imagen(R.id.tarjeta).getHeight());

		Telefono.hacer("girar");
		Telefono.esperar(1000);
		assertEquals(800, imagen(R.id.tarjeta).getWidth());

		Telefono.hacer("pulsar tarjeta");
		// The opened address is built from the card's orden extra.
		assertEquals("https://anunciante3-" + Telefono.actual.getIntent().getStringExtra("orden") + ".example/",
				Telefono.externos.get(0).getDataString());
	}

	@Test
	public void unaPantallaQueQuedaDetrasNoRotaSusAnuncios() {
		Telefono.hacer("Clasificaci\u00f3n");
		((ActivityPrincipal) Telefono.actual).onRowNoticiasSelected(1, 2);
		Telefono.esperar(500);
		int orden = prefs.getInt("PUBLI5", -1);
		Telefono.esperar(5500);
		assertEquals(orden, prefs.getInt("PUBLI5", -1));
	}

	@Test
	public void laPortadaMuestraElBannerVerticalEnVerticalYGira() {
		// Built directly rather than through Telefono, so activities it starts are not opened and
		// the banner can be read on the start screen.
		ActivityController<ActivityInicio> controlador = Robolectric.buildActivity(ActivityInicio.class).setup();
		ActivityInicio inicio = controlador.get();
		Telefono.esperar(2000);
		Bitmap banner = ((BitmapDrawable) ((ImageView) inicio.findViewById(R.id.publicidad)).getDrawable()).getBitmap();
		assertEquals(480, banner.getWidth());

		// Switching qualifiers before configurationChange makes the new configuration landscape,
		// after which the splash view shows the xerezh mipmap.
		RuntimeEnvironment.setQualifiers("+land");
		controlador.configurationChange(new Configuration(ctx.getResources().getConfiguration()));
		assertEquals(R.mipmap.xerezh, shadowOf(((ImageView) inicio.findViewById(R.id.splash)).getDrawable()).getCreatedFromResId());
	}
}
