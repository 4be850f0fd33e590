/*
 * Runs a background sync that downloads database changes, applies them locally, and then opens the
 * main screen. doInBackground checks connectivity and calls updateJSONdata. That method POSTs the
 * last sync time, app version, device id and tipo to the sync service. It passes each returned
 * table name and statement to DataBaseHelper.actualizaBD while advancing the progress bar. The
 * newest returned timestamp is kept in ultimaFecha. onPostExecute stores it and starts
 * ActivityPrincipal with the titulo extra before finishing the caller, whether or not a sync ran.
 */
package com.velmevia.android.xdfc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CargaDatos extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Static, so a later run closes the helper an earlier run opened before making a new one.
	 */
	public static DataBaseHelper mDbHelper;
	Date dateLocal;
	SimpleDateFormat fechaLocal;
	SharedPreferences prefs;
	/**
	 * ultimaFecha stays empty unless a record newer than the stored sync time arrives;
	 * updatePreferences writes only in that case.
	 */
	String strFechaLocal ="", infoFecha="", infoFechaLocal="", ultimaFecha = "";
	String titulo = null;
	
	private JSONArray mArray = null;

	// URL of the sync service
	private static final String SINCRO_URL = System.getProperty("xdfc.sincro", "http://www.sync-server.example/mobile/sincro.php");
	private static final String TAG_POSTS = "posts";
	private static final String TAG_SQL = "s";
	private static final String TAG_FECHA = "f";
	private static final String TAG_TABLA = "n";

	// JSON Parser
	JSONParser jsonParser = new JSONParser();
	Context mContext;
	ProgressBar pDialog;
	String mensaje;
	String tipo = "1";
	int numeroFragment = 0;

	/**
	 * The context must be an Activity: the offline toast and the final finish() both cast it.
	 */
	public CargaDatos(Context context, ProgressBar pd, String mensaje, String tipo, int n, String titulo) {
		this.mContext = context;
		this.pDialog = pd;
		this.mensaje = mensaje;
		this.tipo = tipo;
		this.numeroFragment = n;
		this.titulo = titulo;
	}

	protected void onPreExecute() {

		super.onPreExecute();

		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
	}

	protected Boolean doInBackground(Void... params) {

		boolean isOnline = Utils.verificaConexion(mContext);

		// This runs on a worker thread, so the offline toast is posted to the UI thread.
		// onPostExecute still runs afterwards and moves on to the main screen.
		if (isOnline) {
			try {
				updateJSONdata();
				mDbHelper.close();
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}
		else {
			((Activity) this.mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.sinConexion), Toast.LENGTH_LONG).show();
				}
			});	        
		}

		return null;
	}

	protected void onPostExecute(Boolean result) {

		super.onPostExecute(result);
		
		updatePreferences();
		
		Intent intent = new Intent("com.velmevia.android.xdfc.ActivityPrincipal");
		intent.putExtra("titulo", titulo);
		mContext.startActivity(intent);
		((Activity) mContext).finish();
	}

	private void updatePreferences() {
		
		// Writes only when a newer timestamp was seen, so the stored sync point never moves
		// backwards. An offline run or an empty response keeps the old value.
		if (!ultimaFecha.equals("")) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("fechaLocal", ultimaFecha);
			editor.commit();	
			strFechaLocal = ultimaFecha;
		}
	}

	public void updateJSONdata() throws ParseException {

		if (mDbHelper != null) {
			mDbHelper.close();
		}
		mDbHelper = new DataBaseHelper(mContext);
		mDbHelper.open();
		PackageInfo info = null;
		try {
			info = mContext.getPackageManager().getPackageInfo
					(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
		}
		
		prefs = mContext.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// Reads the last sync time in yyyy-MM-dd kk:mm:ss format, falling back to a fixed default
		// on the first run. kk is the 1-24 hour field.
		strFechaLocal = prefs.getString("fechaLocal", "2019-03-13 16:40:00");
		fechaLocal = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		try {
			dateLocal = fechaLocal.parse(strFechaLocal);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		String androidId = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(),
		android.provider.Settings.Secure.ANDROID_ID);	
		String versionApp = info.versionName;

		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fechaLocal", strFechaLocal));
		params.add(new BasicNameValuePair("versionApp", versionApp));
		params.add(new BasicNameValuePair("ccc", androidId));
		params.add(new BasicNameValuePair("tipo", tipo));

		// Getting JSON from URL
		JSONObject json = jsonParser.makeHttpRequest(SINCRO_URL, "POST", params);

		try {
			if (json != null) {

				mArray = json.getJSONArray(TAG_POSTS);
				int total = mArray.length();

				// looping through All values
				for (int i = 0; i < mArray.length(); i++) {

					// Each post carries table name "n", statement "s" and timestamp "f". The
					// statement is applied before its timestamp is compared.
					JSONObject c = mArray.getJSONObject(i);

					// Storing each json item in variable
					String NombreTabla = c.getString(TAG_TABLA);
					String Sql = c.getString(TAG_SQL);

					mDbHelper.actualizaBD(NombreTabla, Sql);

					String Fecha = c.getString(TAG_FECHA);
					if (Fecha != null) {
						SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
						Date date = formatoDelTexto.parse(Fecha);
						infoFecha = date.toString();
						infoFechaLocal = dateLocal.toString();
						// Keeps the maximum timestamp. For example, with a stored time of 10:00
						// and records at 11:00 then 10:30, ultimaFecha ends at 11:00, because
						// 10:30 is not after the updated dateLocal.
						if (date.compareTo(dateLocal) > 0) {
							ultimaFecha = Fecha;
							dateLocal = fechaLocal.parse(Fecha);	
						}

					}

					// Progress uses the index before the loop increments it. With 4 posts the bar
					// shows 0, 25, 50 and 75, so this loop never sets it to 100.
					int ret = (i * 100) / total;
					pDialog.setProgress(ret);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
