/*
 * Checks the media, XDFC TV and Twitter screens: what each one lists and what a tap opens. Taps
 * that leave the app land in Telefono.externos. arrancar clears that list, so index 0 is the first
 * external intent this test caused. The rejected-token test calls the Twitter fragment's read and
 * display methods directly.
 */
package com.velmevia.android.xdfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Telefono;

/** Media, XDFC TV y Twitter. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	@Before
	public void arrancar() {
		Telefono.arrancar(null);
	}

	@Test
	public void mediaMuestraSuRegistroYAbreSuDireccion() {
		Telefono.hacer("Media");
		assertTrue(Telefono.textos().containsAll(Arrays.asList("Xerez DFC Media", "Fotos, v\u00eddeos y entrevistas del club.")));
		Telefono.hacer("pulsar mediaImg");
		// No app activity handles this view intent, so it is recorded as external and not started.
		assertEquals("https://media.club.example/", Telefono.externos.get(0).getDataString());
	}

	@Test
	public void xdfcTvListaLosVideosDelCanalYReproduceElPulsado() {
		Telefono.hacer("XDFC TV");
		AbsListView videos = (AbsListView) Telefono.actual.findViewById(R.id.videos);
		// The list is the app's VideosListView; "fila 2" taps its second row.
		assertTrue(videos instanceof VideosListView);
		assertEquals(3, videos.getCount());
		assertTrue(Telefono.textos().contains("Rueda de prensa del entrenador"));

		Telefono.hacer("fila 2");
		assertEquals("https://www.youtube.com/watch?v=ruedaPrensa5", Telefono.externos.get(0).getDataString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cargando v\u00eddeo"));
	}

	@Test
	public void cadaTwitterListaLosTweetsDeSuCuenta() {
		Telefono.hacer("Twitter");
		assertTrue(Telefono.textos().contains("Abonos de la segunda vuelta ya a la venta"));
		Telefono.hacer("Twitter F\u00fatbol Sala");
		assertTrue(Telefono.textos().contains("F\u00fatbol sala: 5-3 y seguimos l\u00edderes"));
		// Switching accounts replaces the list's contents and does not add to them.
		assertTrue(!Telefono.textos().contains("Abonos de la segunda vuelta ya a la venta"));
	}

	@Test
	public void unTokenRechazadoNoDaTweetsYMuestraNoInfo() throws Exception {
		Telefono.hacer("Twitter");
		FragmentTwitter twitter = (FragmentTwitter) ((ActivityPrincipal) Telefono.actual).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		Authenticated falso = new Authenticated();
		falso.access_token = "no-dado-por-el-servidor";
		// Calls the read directly with a token the server never issued. Comparing with a new
		// ArrayList passes for any empty list.
		List<java.util.HashMap<String, String>> tweets = twitter.leerTweets(falso, "XerezDFC");
		assertEquals(new ArrayList<Object>(), tweets);
		// Given an empty list, the screen shows noInfo once the main looper runs.
		twitter.mostrarTweets(tweets);
		Telefono.esperar(500);
		assertTrue(Telefono.textos().contains(Telefono.actual.getString(R.string.noInfo)));
	}
}
