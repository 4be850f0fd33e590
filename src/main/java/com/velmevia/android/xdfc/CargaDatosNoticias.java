/*
 * Downloads posts from a WordPress REST endpoint in the background, stores them through the shared
 * DataBaseHelper, and then opens the main activity. onPreExecute prepares the ProgressBar.
 * doInBackground checks connectivity and calls updateJSONdata, which reopens the static helper,
 * fetches the posts and writes them one by one while moving the bar; doInBackground then closes
 * the helper. onPostExecute runs next whether or not anything was downloaded: it saves ultimaFecha
 * to preferences when it is set, starts ActivityPrincipal with the title and finishes the calling
 * activity. The Context given must be an Activity, because it is cast to one.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CargaDatosNoticias extends AsyncTask<Void, Void, Boolean> {
    Context mContext;
    ProgressBar pDialog;
    String mensaje;
    /**
     * Static, so every instance of this task shares one helper. updateJSONdata closes any earlier
     * helper before replacing it, and doInBackground closes it after the download.
     */
    public static DataBaseHelper mDbHelper = null;
    SharedPreferences prefs;
    SimpleDateFormat fechaLocal;
    Date dateLocal;
    String strFechaLocal = "";
    String infoFecha = "";
    String infoFechaLocal = "";
    String ultimaFecha = "";
    /**
     * Read from the system property xdfc.wordpress, falling back to the built-in endpoint when
     * that property is not set.
     */
    private static final String SINCRO_URL=System.getProperty("xdfc.wordpress", "https://noticias.example/wp-json/wp/v2/posts");
    String tipo="1";
    int numeroFragment=0;
    String titulo=null;
    private static final String TAG_POSTS="posts";
    private static final String TAG_WP_ID ="id";
    private static final String TAG_WP_TITULO ="title";
    private static final String TAG_WP_RENDER ="rendered";
    private static final String TAG_WP_CONTENIDO ="content";
    private static final String TAG_WP_CATEGORIAS ="categories";

    private JSONArray mArray = null;
    // JSON parser class
    JSONParser jsonParser = new JSONParser();
    private static final String TAG_SQL = "s";
    // JSON Node names
    private static final String TAG_TABLA = "n";
    private static final String TAG_FECHA = "f";

    /**
     * mContext must be an Activity. pDialog receives the download progress, and titulo is
     * forwarded unchanged to ActivityPrincipal as the titulo extra.
     */
    public CargaDatosNoticias(Context mContext, ProgressBar pDialog, String mensaje, String tipo, int numeroFragment, String titulo) {
        this.mContext = mContext;
        this.pDialog = pDialog;
        this.mensaje = mensaje;
        this.tipo = tipo;
        this.numeroFragment = numeroFragment;
        this.titulo = titulo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A determinate bar from 0 to 100 matches the percentages computed per post in
        // updateJSONdata.
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Comprobacion de que disponemos de conexion
        if (Utils.verificaConexion(mContext)) {
            // Only a ParseException from updateJSONdata is caught here, and the helper is closed
            // only when updateJSONdata returns normally.
            try {
                updateJSONdata();
                mDbHelper.close();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                // A Toast must be shown on the UI thread, so the no-connection message is posted
                // there from the background thread.
                public void run() {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.sinConexion), Toast.LENGTH_LONG).show();
                }
            });
        }
        return null;
    }

    @Override
    protected void onPostExecute(Boolean resultado) {
        super.onPostExecute(resultado);

        // This runs even when there was no connection or the download failed, so the next screen
        // opens in every case.
        updatePreferences();
        // The activity is started by this action string, so a matching intent filter must be
        // declared for it.
        Intent intent = new Intent("com.velmevia.android.xdfc.ActivityPrincipal");
        intent.putExtra("titulo", titulo);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }

    private void updatePreferences() {
        // An empty ultimaFecha means there is nothing to save and the stored fechaLocal stays as
        // it was. commit writes synchronously on the calling thread.
        if (!ultimaFecha.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("fechaLocal", ultimaFecha);
            editor.commit();
            strFechaLocal = ultimaFecha;
        }
    }

    public void updateJSONdata() throws ParseException {
        // Releases the helper left by an earlier run before a new one is created and opened.
        if (mDbHelper != null) mDbHelper.close();
        mDbHelper = new DataBaseHelper(mContext);
        mDbHelper.open();

        // Recuperamos la informacion de la aplicacion instalada
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        prefs = mContext.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // Falls back to a built-in default when no fechaLocal has been saved yet. The pattern uses
        // kk, the 1 to 24 hour field. A parse failure is printed and leaves dateLocal unset.
        strFechaLocal = prefs.getString("fechaLocal", "2019-03-13 16:40:00");
        fechaLocal = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        try {
            dateLocal = fechaLocal.parse(strFechaLocal);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // ** DEFINIMOS PARAMETROS DE CONSULTA ** //
        // id del dispositivo
        String android_id = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // version de la aplicacion
        String versionName = packageInfo.versionName;

        // Parametros que vamos a enviar en la peticion
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // _embed asks the WordPress REST API to inline linked resources. The featured image read
        // below comes from that embedded data.
        params.add(new BasicNameValuePair("_embed", ""));
        JSONObject json = jsonParser.makeHttpRequest(SINCRO_URL, "GETWP",params);
        // Si existe algun valor de JSON
        if(json != null){
            // A null response leaves the stored news untouched. A JSONException at any post stops
            // the loop: posts already written are kept and the rest are skipped.
            try {
                // Obtenemos el array JSON
                mArray = json.getJSONArray(TAG_POSTS);
                // Tamaño del array para llevar el control de progreso
                int arraySize = mArray.length();
                // Called once, after the posts array has been read and before the first post is
                // stored, so a response without a posts array never reaches it.
                mDbHelper.borrarNoticias("PORTADA");

                // Recorremos la lista de JSON
                for(int i = 0; i < mArray.length(); i++){
                    JSONObject jsonObject = mArray.getJSONObject(i);
                    // Guardamos los campo:
                    // valor String:
                    String id = jsonObject.getString(TAG_WP_ID);
                    String fecha=jsonObject.getString("date");
                    // Turns the ISO 8601 'T' between date and time into a space, matching the
                    // yyyy-MM-dd kk:mm:ss layout used for local dates.
                    fecha=fecha.replace("T"," ");
                    JSONObject  jsonTitulo= jsonObject.getJSONObject(TAG_WP_TITULO);
                    // This local titulo shadows the field, so the title sent to ActivityPrincipal
                    // stays the one given to the constructor.
                    String titulo=jsonTitulo.getString(TAG_WP_RENDER);
                    JSONObject  jsonContenido= jsonObject.getJSONObject(TAG_WP_CONTENIDO);
                    String contenido=jsonContenido.getString(TAG_WP_RENDER);
                    // Una entrada sin imagen destacada se guarda sin imagen
                    JSONObject imagenesdestacadas= jsonObject.optJSONObject("_embedded");
                    // Each optional step gives null when its part is absent. A post missing
                    // _embedded, wp:featuredmedia or its first entry therefore ends with an empty
                    // image address rather than an exception, and optString gives an empty string
                    // when source_url is missing.
                    JSONArray jsonArrayMin=imagenesdestacadas == null ? null : imagenesdestacadas.optJSONArray("wp:featuredmedia");
                    JSONObject imagenmin=jsonArrayMin == null ? null : jsonArrayMin.optJSONObject(0);
                    String direccionImagen=imagenmin == null ? "" : imagenmin.optString("source_url");
                    // Stored as the JSON text of the array, so categories 3 and 7 become the
                    // string [3,7].
                    String categoria =jsonObject.getJSONArray(TAG_WP_CATEGORIAS).toString();
                    // Guardamos la noticia en la base de datos
                    mDbHelper.actualizaBD("WORDPRESS", id, fecha, titulo, contenido, direccionImagen, categoria);
                    // Progresión
                    int progreso = (i * 100) / arraySize;
                    // The percentage counts the posts written before this one. With 4 posts the
                    // bar shows 0, 25, 50 and 75, so the last value is below 100. An empty array
                    // never enters the loop, so arraySize is never zero here.
                    pDialog.setProgress(progreso);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
