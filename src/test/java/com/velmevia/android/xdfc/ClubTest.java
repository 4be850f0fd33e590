/*
 * Drives the app's club screens from launch and checks what each one shows: club data, the
 * classification table and its season-11 ordering, fixtures, settings, about, ticket office, shop,
 * squads and section web pages. Each test reaches a screen either by drawer name through
 * Telefono.hacer or by selection number through mostrar. Some tests first rewrite the app's
 * database with sql, so the next display reads the changed rows. Assertions read views by id, the
 * list's laid-out rows, the visible texts gathered by Telefono.textos, and the preferences the app
 * writes.
 */
package com.velmevia.android.xdfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stubs.Telefono;

/** Club, clasificacion, encuentros, configuracion, informacion, taquilla, tienda, plantillas y webs. */
@RunWith(RobolectricTestRunner.class)
public class ClubTest {
	Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The PUSH1, registration_id and fechaLocal checks below only hold if the app keeps those keys
	 * in this same preferences file.
	 */
	SharedPreferences prefs = ctx.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

	@Before
	public void arrancar() {
		// Relaunches from the launcher before every test and runs until 8 s pass with no new
		// activity, so each test starts on the app's first screen.
		Telefono.arrancar(null);
	}

	void mostrar(int seleccion) {
		((ActivityPrincipal) Telefono.actual).MostrarFragment(seleccion);
		// Advances the main looper clock by 2000 ms in 50 ms steps and sleeps between steps, so
		// background loads can post their results before the assertions run.
		Telefono.esperar(2000);
	}

	void sql(String consulta) {
		DataBaseHelper db = new DataBaseHelper(ctx).open();
		// Every call passes the same first argument. The statement changes the app's own database,
		// which the next mostrar then reads.
		db.actualizaBD("24", consulta);
		db.close();
	}

	View vista(int id) {
		return Telefono.actual.findViewById(id);
	}

	ListView lista() {
		return (ListView) vista(android.R.id.list);
	}

	String texto(View fila, int id) {
		// Throws if the row has no view with that id or the view is not a TextView, and that fails
		// the test.
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	@Test
	public void elClubMuestraSusDatosYOcultaLosEnlacesVacios() {
		Telefono.hacer("El Club");
		assertTrue(Telefono.textos().contains("Xerez Deportivo F\u00fatbol Club"));
		assertTrue(Telefono.textos().contains("https://club.example/"));
		assertEquals(View.VISIBLE, vista(R.id.equipoD7).getVisibility());
		assertEquals(View.GONE, vista(R.id.equipoT9).getVisibility());
		assertEquals(View.GONE, vista(R.id.equipoD9).getVisibility());
	}

	@Test
	public void laClasificacionOrdenaYColoreaPorAuxiliar() {
		Telefono.hacer("Clasificaci\u00f3n");
		// getChildAt counts laid-out rows, so these indices match list positions only while the
		// list is unscrolled.
		View primera = lista().getChildAt(0), tercera = lista().getChildAt(2);
		assertEquals("Xerez D.F.C.", texto(primera, R.id.equipoNombre));
		assertEquals("10", texto(primera, R.id.equipoPuntos));
		// The first and third rows get different position colours, so the colour depends on the
		// row and is not a fixed style.
		assertEquals(Color.rgb(0, 100, 0), ((ColorDrawable) primera.findViewById(R.id.equipoPos).getBackground()).getColor());
		assertEquals(Color.rgb(42, 69, 122), ((ColorDrawable) tercera.findViewById(R.id.equipoPos).getBackground()).getColor());
		// Only the first row carries the table header.
		assertEquals(View.VISIBLE, primera.findViewById(R.id.cabeceraClasif).getVisibility());
		assertEquals(View.GONE, tercera.findViewById(R.id.cabeceraClasif).getVisibility());
		// equipoPG is hidden in the portrait row layout and is expected to show once the screen is
		// rotated.
		assertEquals(View.GONE, primera.findViewById(R.id.equipoPG).getVisibility());

		Telefono.hacer("girar");
		// Selection 4 is the classification screen. It is shown again after the rotation, before
		// the test reads the new first row.
		mostrar(4);
		assertEquals(View.VISIBLE, lista().getChildAt(0).findViewById(R.id.equipoPG).getVisibility());
	}

	@Test
	public void enLaTemporada11SeOrdenaPorCoeficiente() {
		// Gives team 111 eight games played. The next update moves every row to season 11, and the
		// third makes 11 the current season, so the screen applies that season's ordering.
		sql("UPDATE clasificacion SET temporada=11, partidos_jugados=8 WHERE equipo=111");
		sql("UPDATE clasificacion SET temporada=11");
		sql("UPDATE temporada SET id_temporada=11 WHERE actual=1");
		mostrar(4);
		assertEquals("Algeciras", texto(lista().getChildAt(0), R.id.equipoNombre));
		// Built with the default locale, as the app's text is, so the decimal separator matches.
		// The 1.75 coefficient puts Algeciras ahead of Xerez D.F.C., which leads on points in the
		// default season.
		assertEquals(String.format("%d - %.2f", 7, 1.75), texto(lista().getChildAt(0), R.id.equipoPuntos));
		assertEquals("C\u00e1diz B", texto(lista().getChildAt(1), R.id.equipoNombre));
		assertEquals("Xerez D.F.C.", texto(lista().getChildAt(2), R.id.equipoNombre));
	}

	@Test
	public void losEncuentrosMuestranLaProximaJornadaYLosResultados() {
		Telefono.hacer("Calendario");
		Spinner jornadas = (Spinner) vista(R.id.spinner1);
		// The spinner holds ten rounds. The preselected round is expected to be round 5, labelled
		// with today's date formatted as dd/MM/yyyy at test time.
		assertEquals(10, jornadas.getCount());
		assertEquals("Jornada 5 - " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()), jornadas.getSelectedItem().toString());
		assertEquals(3, lista().getCount());
		View fila = lista().getChildAt(0);
		// " - " is the result text of a match that has no score yet.
		assertEquals(" - ", texto(fila, R.id.encuentrosResultado));
		assertEquals(Color.rgb(42, 69, 122), ((ColorDrawable) fila.findViewById(R.id.encuentros).getBackground()).getColor());

		// The first round is expected to have a score for every match, so no " - " remains; either
		// of two scores is accepted.
		jornadas.setSelection(0);
		Telefono.esperar(500);
		List<String> textos = Telefono.textos();
		assertTrue(textos.contains("2 - 1") || textos.contains("1 - 1"));
		assertFalse(textos.contains(" - "));
	}

	@Test
	public void laConfiguracionCambiaLasNotificacionesYBorraLaCache() throws Exception {
		Telefono.hacer("Configuraci\u00f3n");
		// Set after the screen opens, so the toggle below is what empties it.
		prefs.edit().putString("registration_id", "abc").commit();
		Telefono.hacer("pulsar configToogle");
		// Turning notifications off writes PUSH1 as "0" and leaves registration_id present but
		// empty, which is why the default passed here is null.
		assertEquals("OFF", ((TextView) vista(R.id.configToogle)).getText().toString());
		assertEquals("0", prefs.getString("PUSH1", ""));
		assertEquals("", prefs.getString("registration_id", null));
		Telefono.hacer("pulsar configToogle");
		// A second tap turns notifications back on.
		assertEquals("1", prefs.getString("PUSH1", ""));

		// Creates a file under filesDir/imagenes so the cache clear has something to delete.
		File imagen = new File(ctx.getFilesDir(), "imagenes/x");
		imagen.getParentFile().mkdirs();
		imagen.createNewFile();
		// Tapping buttonCache opens a confirmation dialog; the clear runs only after its positive
		// button is clicked.
		Telefono.hacer("pulsar buttonCache");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Telefono.esperar(100);
		assertFalse(imagen.exists());
		// The cache clear also removes preference keys, not only files.
		assertFalse(prefs.contains("PUSH1"));
		assertFalse(prefs.contains("fechaLocal"));
	}

	@Test
	public void acercaDeMuestraLaVersionYLaUltimaActualizacion() {
		Telefono.hacer("Acerca de");
		// contains compares whole strings, so any extra text in the same TextView would fail this
		// check.
		assertTrue(Telefono.textos().contains("Versi\u00f3n 2.9"));
		assertTrue(Telefono.textos().contains("\u00daltima actualizaci\u00f3n: 14-12-2026 21:00:00"));
	}

	@Test
	public void laTaquillaMuestraLaUltimaONoInfo() {
		mostrar(29);
		// Index 1 is the second visible text in view-tree order, so moving views in the layout
		// would shift it.
		assertTrue(Telefono.textos().get(1).startsWith("Venta de entradas"));
		// With no ticket-office rows, the screen hides equipoT1 and shows the noInfo string.
		sql("DELETE FROM taquilla");
		mostrar(29);
		assertEquals(View.GONE, vista(R.id.equipoT1).getVisibility());
		assertTrue(Telefono.textos().contains(ctx.getString(R.string.noInfo)));
	}

	@Test
	public void laTiendaMuestraSuTextoYSuEnlace() {
		mostrar(12);
		String tienda = ((TextView) vista(R.id.equipoD1)).getText().toString();
		assertTrue(tienda.startsWith("Tienda oficial"));
		// The shop text and its link are expected in the single equipoD1 TextView.
		assertTrue(tienda.endsWith("https://tienda.club.example/"));
		// An empty tiendaInfo counts as no information.
		sql("UPDATE mb_clubs SET tiendaInfo=''");
		mostrar(12);
		assertTrue(Telefono.textos().contains(ctx.getString(R.string.noInfo)));
	}

	@Test
	public void cadaPlantillaMuestraSusJugadores() {
		mostrar(7);
		// Squad 7 lists four players in order, and squad 11 lists three.
		assertEquals(4, lista().getCount());
		assertEquals("Antonio P\u00e9rez", texto(lista().getChildAt(0), R.id.jugadorNombre));
		assertEquals("Portero", texto(lista().getChildAt(0), R.id.jugadorPosicion));
		assertEquals("Juanito", texto(lista().getChildAt(1), R.id.jugadorNombre));
		mostrar(11);
		assertEquals(3, lista().getCount());
		assertTrue(Telefono.textos().contains("Mayo"));
	}

	@Test
	public void laWebDeSeccionCargaSuDireccion() {
		mostrar(46);
		// Each section page is loaded from the local server's base address. shadowOf reports the
		// last URL the WebView was asked to load.
		assertEquals(Telefono.servidor().base() + "/secciones/sala-calendario.html", shadowOf((WebView) vista(R.id.webView)).getLastLoadedUrl());
		mostrar(47);
		assertEquals(Telefono.servidor().base() + "/secciones/sala-clasificacion.html", shadowOf((WebView) vista(R.id.webView)).getLastLoadedUrl());
	}
}
