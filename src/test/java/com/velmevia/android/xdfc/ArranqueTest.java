package com.velmevia.android.xdfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.Telefono;

/** Arranque: sincronizacion, registro push, notificaciones, menu lateral e imagenes. */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {
	Context ctx = RuntimeEnvironment.getApplication();

	SharedPreferences prefs() {
		return ctx.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	}

	int contar(String sql) {
		SQLiteDatabase db = ctx.openOrCreateDatabase("xdfc_bd", 0, null);
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void laSincronizacionGuardaLasFilasYLuegoPideSoloLasNuevas() {
		assertTrue(Telefono.arrancar(null) instanceof ActivityPrincipal);
		assertEquals(6, contar("SELECT COUNT(*) FROM equipos"));
		assertEquals(30, contar("SELECT COUNT(*) FROM encuentros"));
		assertEquals("2026-12-14 21:00:00", prefs().getString("fechaLocal", ""));
		// WordPress: la categoria 32 marca la portada; 1003 no trae imagen destacada y tambien se guarda
		assertEquals(1, contar("SELECT portada FROM mb_noticias WHERE _id=1001"));
		assertEquals(0, contar("SELECT portada FROM mb_noticias WHERE _id=1003"));

		DataBaseHelper db = new DataBaseHelper(ctx).open();
		db.actualizaBD("24", "DELETE FROM equipos WHERE id_equipo=116");
		db.close();
		Telefono.arrancar(null);
		assertEquals(5, contar("SELECT COUNT(*) FROM equipos"));
	}

	@Test
	public void sinConexionAvisaYAbreLaApp() {
		for (NetworkInfo red : ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(red).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		assertTrue(Telefono.arrancar(null) instanceof ActivityPrincipal);
		assertEquals(ctx.getString(R.string.sinConexion), ShadowToast.getTextOfLatestToast());
		assertEquals(0, contar("SELECT COUNT(*) FROM equipos"));
	}

	@Test
	public void elRegistroPushGuardaElTokenYLaBajaLoOlvida() {
		Telefono.arrancar(null);
		String token = prefs().getString("mToken1", "");
		assertEquals(token, prefs().getString("tokenFB1", ""));
		assertEquals(token, Telefono.servidor().registros.get("9774d56d682e549c"));

		prefs().edit().putString("PUSH1", "0").commit();
		Telefono.arrancar(null);
		assertEquals("-1", prefs().getString("tokenFB1", ""));
		assertEquals("", Telefono.servidor().registros.get("9774d56d682e549c"));
	}

	@Test
	public void unaNotificacionSeMuestraYAbreSuSeccion() {
		Bundle extras = new Bundle();
		extras.putString("titulo", "F\u00fatbol Sala");
		extras.putString("notificacion", "Partido aplazado");
		Telefono.arrancar(extras);
		AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Partido aplazado", shadowOf(aviso).getMessage().toString());
		assertTrue(Telefono.actual instanceof ActivityInicio);

		aviso.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Telefono.seguir(6000);
		assertTrue(Telefono.actual instanceof ActivityPrincipal);
		assertTrue(Telefono.textos().contains("Entrenamiento de puertas abiertas"));
		assertTrue(!Telefono.textos().contains("Renovaci\u00f3n del capit\u00e1n"));
	}

	@Test
	public void elMenuAbreCadaPantallaYAtrasVuelveAInicioOPideSalir() {
		Telefono.arrancar(null);
		Telefono.hacer("Clasificaci\u00f3n");
		assertEquals("Clasificaci\u00f3n", Telefono.titulo());
		assertTrue(((ActivityPrincipal) Telefono.actual).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentClasificacion);

		Telefono.hacer("atras");
		assertEquals("Inicio", Telefono.titulo());
		assertTrue(((ActivityPrincipal) Telefono.actual).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentInicio);

		Telefono.hacer("atras");
		AlertDialog salir = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(ctx.getString(R.string.exit), shadowOf(salir).getMessage().toString());
		salir.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Telefono.esperar(100);
		assertTrue(Telefono.actual.isFinishing());
	}

	@Test
	public void actualizarVuelveAArrancarLaApp() {
		Telefono.arrancar(null);
		DataBaseHelper db = new DataBaseHelper(ctx).open();
		db.actualizaBD("24", "DELETE FROM mb_noticias");
		db.close();
		Telefono.hacer("Actualizar");
		assertTrue(Telefono.actual instanceof ActivityPrincipal);
		assertTrue(Telefono.textos().contains("Renovaci\u00f3n del capit\u00e1n"));
	}

	@Test
	public void lasImagenesSeDescarganSeGuardanYLosEscudosSonDeLaApp() throws Exception {
		Telefono.arrancar(null);
		ImageLoader loader = new ImageLoader(ctx, Telefono.actual);
		ImageView escudo = new ImageView(ctx), foto = new ImageView(ctx), rota = new ImageView(ctx), anuncio = new ImageView(ctx);
		// Una descarga cortada que quedo en la cache (y que, como en un telefono, no se decodifica) se vuelve a descargar
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		String urlAnuncio = Telefono.servidor().base() + "/imagenes/anuncio_400x300.png";
		FileOutputStream cortada = new FileOutputStream(new FileCache(ctx).getFile(urlAnuncio, 4));
		cortada.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		cortada.close();

		loader.DisplayImage("e_sanroque", escudo, 1, 3);
		assertEquals(R.mipmap.e_sanroquelepe, shadowOf(escudo.getDrawable()).getCreatedFromResId());

		loader.DisplayImage(Telefono.servidor().base() + "/imagenes/foto_640x480.png", foto, 2, 3);
		loader.DisplayImage(Telefono.servidor().base() + "/no-existe.png", rota, 2, 3);
		loader.DisplayImage(urlAnuncio, anuncio, 4, 4);
		assertEquals(R.mipmap.img, shadowOf(foto.getDrawable()).getCreatedFromResId());
		Telefono.esperar(1500);
		// tipo 2: se reduce a la mitad mientras ambos lados pasen de 200
		assertEquals(320, ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
		assertEquals(R.mipmap.noimg, shadowOf(rota.getDrawable()).getCreatedFromResId());
		// tipo 4: cabe en 107x60 dp
		assertEquals(107, ((BitmapDrawable) anuncio.getDrawable()).getBitmap().getWidth());
		File[] cache = new File(ctx.getFilesDir(), "imagenes").listFiles();
		assertNotNull(cache);
		assertTrue(cache.length >= 1);
	}
}
