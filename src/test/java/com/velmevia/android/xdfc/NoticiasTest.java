/*
 * Checks the news screens: the front page shown at launch, the full and futsal listings, a news
 * detail with its audio, file, video and gallery attachments, and the video query in
 * DataBaseHelper. Rows are tapped by 1-based position through Telefono.hacer. Each attachment tap
 * that leaves the app is recorded in Telefono.externos, in tap order.
 */
package com.velmevia.android.xdfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.Telefono;

/** Portada, listados de noticias, detalle con sus adjuntos y galeria. */
@RunWith(RobolectricTestRunner.class)
public class NoticiasTest {

	@Before
	public void arrancar() {
		Telefono.arrancar(null);
	}

	void mostrar(int seleccion) {
		((ActivityPrincipal) Telefono.actual).MostrarFragment(seleccion);
		// Gives 2000 ms of main looper time so the listing's background load can fill the screen.
		Telefono.esperar(2000);
	}

	View vista(int id) {
		return Telefono.actual.findViewById(id);
	}

	@Test
	public void laPortadaListaLasNoticiasDePortadaYAbreSuDetalle() {
		// No step comes first, because arrancar leaves the app on the front page.
		List<String> textos = Telefono.textos();
		assertTrue(textos.contains("Renovaci\u00f3n del capit\u00e1n"));
		assertTrue(textos.contains("El Xerez gana el derbi"));
		// An item that is not front-page news must not appear here.
		assertFalse(textos.contains("Cr\u00f3nica del filial"));

		// Row 3 of the front page is news 1, as the gallery check in the detail test shows.
		Telefono.hacer("fila 3");
		assertTrue(Telefono.textos().contains("El equipo gan\u00f3 2-0 con goles de Peri."));
	}

	@Test
	public void actualidadListaTodasYFutbolSalaSuCategoria() {
		Telefono.hacer("Actualidad");
		assertTrue(Telefono.textos().contains("Abonos de la segunda vuelta"));
		assertTrue(Telefono.textos().contains("Convocatoria para la jornada 5"));

		// Selection 15 lists only the futsal category, so a general item disappears.
		mostrar(15);
		List<String> textos = Telefono.textos();
		assertTrue(textos.contains("El f\u00fatbol sala suma otra victoria"));
		assertTrue(textos.contains("Entrenamiento de puertas abiertas"));
		assertFalse(textos.contains("Convocatoria para la jornada 5"));
		Telefono.hacer("fila 2");
		assertTrue(Telefono.textos().contains("La afici\u00f3n podr\u00e1 ver el entrenamiento."));
	}

	@Test
	public void elDetalleMuestraSusAdjuntosYCadaUnoSeAbre() {
		Telefono.hacer("fila 3");
		assertTrue(Telefono.textos().contains("Acta del partido"));

		Telefono.hacer("pulsar detalleAudio");
		Telefono.hacer("pulsar detalleFileImg");
		Telefono.hacer("pulsar detalleVideo");
		// None of the three taps starts an app activity, so each intent is kept. A count of
		// exactly three also means nothing else left the app.
		assertEquals(3, Telefono.externos.size());
		assertTrue(Telefono.externos.get(0).getDataString().endsWith("/derbi-rueda-de-prensa.mp3"));
		assertTrue(Telefono.externos.get(1).getDataString().endsWith("/derbi-acta.pdf"));
		// The video opens as a YouTube URL built around the stored id; the video query below
		// returns only resumenDerbi as its enlace.
		assertEquals("https://www.youtube.com/watch?v=resumenDerbi", Telefono.externos.get(2).getDataString());

		// The gallery is an app activity, so seguir starts it and it becomes Telefono.actual.
		Telefono.hacer("pulsar galeriaDisponible");
		assertTrue(Telefono.actual instanceof Imagenes);
		assertEquals(1, Telefono.actual.getIntent().getIntExtra("idNoticia", -1));
		assertEquals(3, ((GridView) vista(R.id.gridImagenes)).getAdapter().getCount());
	}

	@Test
	public void laListaDeVideosTraeLaNoticiaDeCadaUno() {
		// Queries the database directly, without going through any screen.
		DataBaseHelper db = new DataBaseHelper(Telefono.actual).open();
		Cursor videos = db.getVideos();
		assertTrue(videos.moveToFirst());
		assertEquals("El Xerez gana el derbi", videos.getString(videos.getColumnIndexOrThrow("titulo")));
		assertEquals("resumenDerbi", videos.getString(videos.getColumnIndexOrThrow("enlace")));
		// The cursor is closed before the helper.
		videos.close();
		db.close();
	}

	@Test
	public void unaNoticiaSinAdjuntosLosOculta() {
		Telefono.hacer("fila 4");
		assertTrue(Telefono.textos().contains("Lista de 18 jugadores"));
		// All four attachment sections, including the gallery link, are hidden when the news has
		// no attachments.
		for (int id : new int[] { R.id.linear_listviewAudio, R.id.linear_listviewFile, R.id.linear_listviewVideo, R.id.galeriaDisponible }) {
			assertEquals(View.GONE, vista(id).getVisibility());
		}
	}
}
