/*
 * Keeps app state in one private preference file, "MisPreferencias": a registration ID stamped
 * with user, app version and a one-week expiry, per-section last-update times checked against a
 * configured frequency, and that frequency itself. Other static helpers copy streams, save bitmaps
 * as JPEG, test for any connected network, and fill the publicidad image view from the database's
 * image folder. The image helpers open a DataBaseHelper into the shared static mDbHelper and close
 * it before returning. setHoraActualizacion must run after a section updates, or
 * getHoraActualizacion keeps reporting it as due.
 */
package com.velmevia.android.xdfc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utilidades vinculadas a bases y archivos
 */
public class Utils {
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_USER = "user";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final String PROPERTY_EXPIRATION_TIME = "onServerExpirationTimeMs";
	/**
	 * 604,800,000 ms, one week; setRegistrationIdLocal adds it to the save time.
	 */
	private static final long EXPIRATION_TIME_MS = 1000 * 3600 * 24 * 7;
	/**
	 * One hour in ms; getHoraActualizacion multiplies it by 1, 2, 4 or 8.
	 */
	private static final long EXPIRATION_TIME_ACTUALIZACION = 1000 * 3600 * 1;

	/**
	 * Replaced by every mostrarImagenes and mostrarPortada call and closed at their end, so after
	 * they return it holds a closed helper.
	 */
	public static DataBaseHelper mDbHelper;

	public Utils(){

	}


	/**
	 * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy and is thrown
	 * again as a RuntimeException, so a cut copy is not taken as complete. Neither stream is closed
	 * here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			while (true) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1) {
					break;
				}
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void SaveReducedBitmap(Bitmap bm, File file) {
		if (file == null) {
			return;
		}
		OutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			// Quality 90 of 100; JPEG is written whatever the file's extension.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
			// If opening, writing or closing throws IOException, the method still returns
			// normally.
			outStream.close();
		} catch (IOException e1) {
		}
	}

	public static String getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only if the package manager cannot find this app's own package; the caller
			// then gets an unchecked exception.
			throw new RuntimeException("Error al obtener versión: " + e);
		}
	}

	/**
	 * Returns the stored ID only if it is non-empty, was saved under the current app version, is
	 * not past its expiry, and was stored with a user equal to this device's ANDROID_ID; any
	 * failed check gives an empty string.
	 */
	public static String getRegistrationIdLocal(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.length() == 0) {
			return "";
		}
		// Verifica si el usuario ha cambiado.
		String user = prefs.getString(PROPERTY_USER, "user");
		String registeredVersion = prefs.getString(PROPERTY_APP_VERSION,
				"1.0");
		// Reads -1 when never saved, so the expiry test below treats a missing time as already
		// expired.
		long expirationTime = prefs.getLong(PROPERTY_EXPIRATION_TIME, -1);
	 // milisegundos
		SimpleDateFormat format = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm", Locale.getDefault());
		String dateString = format.format(new Date(expirationTime));
		String currentVersion = getAppVersion(context);
		String currentUser = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (!registeredVersion.equals(currentVersion)) {
			return "";
		} else if (System.currentTimeMillis() > expirationTime) {
			return "";
		} else if (!currentUser.equals(user)) {
			return "";
		}
		return registrationId;
	}
	/**
	 * Stamps the ID with the current app version and an expiry one week from now; user must equal
	 * ANDROID_ID for getRegistrationIdLocal to hand the ID back.
	 */
	public static void setRegistrationIdLocal(Context context, String user,
			String registrationId) {
		final SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", 
				Context.MODE_PRIVATE);
		String appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_USER, user);
		editor.putString(PROPERTY_REG_ID, registrationId);
		editor.putString(PROPERTY_APP_VERSION, appVersion);
		editor.putLong(PROPERTY_EXPIRATION_TIME, System.currentTimeMillis()
				+ EXPIRATION_TIME_MS);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/**
	 * Returns true when the section is due: its last update time plus the configured interval
	 * already lies in the past.
	 */
	public static boolean getHoraActualizacion(Context context, String seccion) {
		final SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", 
				Context.MODE_PRIVATE);
		
		int expirationTimeAct = getFrecuenciaActualizacion(context);
		
		// Horas entre actualizaciones según la frecuencia configurada
		switch (expirationTimeAct) {
			// Frequency 1, 2 or 3 means 2, 4 or 8 hours; any other value, including -1 when none
			// is set, means 1 hour.
			case 1:
				expirationTimeAct = 2;
				break;
			case 2:
				expirationTimeAct = 4;
				break;
			case 3:
				expirationTimeAct = 8;
				break;
			default:
				expirationTimeAct = 1;
				break;
		}
		
		// Example: frequency 3 gives 8 * 3,600,000 = 28,800,000 ms, which still fits in an int.
		expirationTimeAct = (expirationTimeAct * (int)EXPIRATION_TIME_ACTUALIZACION); 
		
		// A section never updated reads -1, so the sum is a time near the epoch and the section is
		// reported due.
		long actualizacion = prefs.getLong("Expira" + seccion, -1)+expirationTimeAct;
		
		SimpleDateFormat format = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm", Locale.getDefault());
		String dateString = format.format(new Date(actualizacion));
		
		if (System.currentTimeMillis() > actualizacion) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Formats the section's last update time; an unset section reads -1 and shows the instant just
	 * before the epoch in the device's time zone.
	 */
	public static String getStrHoraActualizacion(Context context, String seccion) {
		final SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", 
				Context.MODE_PRIVATE);
		
		long actualizacion = prefs.getLong("Expira" + seccion, -1);
		
		SimpleDateFormat format = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm", Locale.getDefault());
		String dateString = format.format(new Date(actualizacion));
		
		return dateString;
	}
		
	/**
	 * Records now as the section's last update, under the same "Expira" + seccion key both readers
	 * use.
	 */
	public static void setHoraActualizacion(Context context, String seccion) {
		final SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", 
				Context.MODE_PRIVATE);
		
		long actualizacion = System.currentTimeMillis();
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("Expira" + seccion, actualizacion);
		editor.commit();
	}
	
	public static int getFrecuenciaActualizacion(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", 
				Context.MODE_PRIVATE);
		
		// -1 when never set, which getHoraActualizacion maps to one hour.
		return prefs.getInt("Frecuencia", -1);
	}
	
	public static void setFrecuenciaActualizacion(Context context, int frecuencia) {
		final SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", 
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Frecuencia", frecuencia);
		editor.commit();
	}
	
	public static void deleteSharedPreferences(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", 
				Context.MODE_PRIVATE);
		// Clears every key in the file, so the registration ID, frequency and all section times
		// reset together.
		prefs.edit().clear().commit();
	}
	
	/**
	 * True as soon as any network, of any type, reports CONNECTED; false if none does or the list
	 * is empty.
	 */
	public static boolean verificaConexion(Context ctx) {
		boolean bConectado = false;
		ConnectivityManager connec = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No sólo wifi, también GPRS
		NetworkInfo[] redes = connec.getAllNetworkInfo();
		// este bucle podría ahorrárselo si se queda sólo con la opción de
		// consultar wifi o gprs
		for (int i = 0; i < redes.length; i++) {
			// ¿Tenemos conexión? ponemos a true
			if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
				bConectado = true;
				break;
			}
		}
		return bConectado;
	}
	
	/**
	 * Opens the database only to read the image folder path and closes it at the end. orientacion
	 * portrait or landscape picks the image and background. Other values leave both unchanged.
	 */
	public static void mostrarImagenes(final Activity iActivity, View iView, final int iOrigen, int orientacion, String imagenUno, String imagenDos, String url, String urlAlternativa, final int tipoMaterial) {
    	mDbHelper = new DataBaseHelper(iActivity);  
    	mDbHelper.open();
    	
    	LinearLayout mainLayout = (LinearLayout)iView.findViewById(R.id.mainLayout); 
    	ImageLoader imageLoader = new ImageLoader(iActivity.getApplicationContext(), iActivity);
    	ImageView publicidadImg = (ImageView)iView.findViewById(R.id.publicidad);
    	    	
    	// The listener is set only when either URL is non-empty; the URLs themselves are not
    	// passed on, as lanzarTarjeta receives only iOrigen and tipoMaterial.
    	if(!url.equals("") || !urlAlternativa.equals("")) {
    		publicidadImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lanzarTarjeta(iActivity, v, iOrigen, tipoMaterial);
                }
            });
    	}
    	
    	// Landscape shows imagenDos over background fxh; portrait shows imagenUno over fx.
    	if(orientacion == Configuration.ORIENTATION_LANDSCAPE){
    		if(mainLayout != null) {
    			mainLayout.setBackgroundResource(R.mipmap.fxh);    	
    		}
    		if(publicidadImg != null) {
    			imageLoader.DisplayImage(mDbHelper.getRutaImagenes() + imagenDos, publicidadImg, 2, 4);
    		}
    	} else if(orientacion == Configuration.ORIENTATION_PORTRAIT){
    		if(mainLayout != null) {
    			mainLayout.setBackgroundResource(R.mipmap.fx);
    		}
    		if(publicidadImg != null) {
    			imageLoader.DisplayImage(mDbHelper.getRutaImagenes() + imagenUno, publicidadImg, 2, 4);
    		}
    	}
    		
    	// Applied for any orientation, even when no image was loaded.
    	if(publicidadImg != null) {
    		publicidadImg.setLayoutParams (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));    	
    	}
    	
    	mDbHelper.close();
	}
	
	/**
	 * Picks the image as mostrarImagenes does, but looks views up in the activity itself, sets no
	 * background and adds no click listener.
	 */
	public static void mostrarPortada(final Activity iActivity, int iOrigen, int orientacion, String imagenUno, String imagenDos, String url, String urlAlternativa) {
    	mDbHelper = new DataBaseHelper(iActivity);  
    	mDbHelper.open();
    	
    	LinearLayout mainLayout = (LinearLayout)iActivity.findViewById(R.id.mainLayout); 
    	ImageLoader imageLoader = new ImageLoader(iActivity.getApplicationContext(), iActivity);
    	ImageView publicidadImg = (ImageView)iActivity.findViewById(R.id.publicidad);
    	
    	if(orientacion == Configuration.ORIENTATION_LANDSCAPE){
    		if(publicidadImg != null) {
    			imageLoader.DisplayImage(mDbHelper.getRutaImagenes() + imagenDos, publicidadImg, 2, 4);
    		}
    	} else if(orientacion == Configuration.ORIENTATION_PORTRAIT){
    		if(publicidadImg != null) {
    			imageLoader.DisplayImage(mDbHelper.getRutaImagenes() + imagenUno, publicidadImg, 2, 4);
    		}
    	}
    		
    	if(publicidadImg != null) {
    		publicidadImg.setLayoutParams (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    	}
    	
    	mDbHelper.close();
	}
	
	/**
	 * Both numbers travel as strings, under the extras "publicidad" and "orden".
	 */
	public static void lanzarTarjeta(Activity iActivity, View view, int iOrigen, int tipoMaterial) {
		Intent newActivity = new Intent(iActivity, Tarjeta.class);
    	newActivity.putExtra("publicidad", Integer.toString(iOrigen));
    	newActivity.putExtra("orden", Integer.toString(tipoMaterial));
    	iActivity.startActivity(newActivity);
	}

}
