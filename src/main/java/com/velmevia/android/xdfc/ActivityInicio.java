/*
 * Splash activity that works out whether to register or deactivate this device's Firebase token
 * with a push server, shows any notification text carried by the launching intent, and then runs
 * the startup synchronization. The preference file "MisPreferencias" is the shared state. tokenFB1
 * holds the last token the server accepted, mToken1 the newest token and PUSH1 whether push is
 * enabled. Synchronization opens the database to show the cover advertising for position 0, closes
 * it, and starts the CargaDatos and CargaDatosNoticias tasks. registrarUsuario posts form data on
 * a background thread and updates tokenFB1 in onPostExecute only when the reply is an exact
 * success.
 */
package com.velmevia.android.xdfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;

public class ActivityInicio extends Activity{
	/**
	 * Public and static, and replaced with a fresh helper on every sincronizar call.
	 */
	public static DataBaseHelper mDbHelper;
    /**
     * Advertising position passed both to getPublicidadLugar and to Utils.mostrarPortada.
     */
    private static final int POSICION_PUBLICIDAD = 0;	
    String strFechaLocal = "";	
	String infoFecha = "";
	String infoFechaLocal = "";
	String ultimaFecha = "";
	Date dateLocal;
	ProgressBar progressBar = null;
	JSONParser jsonParser = new JSONParser();
	ImageView img = null;
	String titulo = "";
	Activity act = null;
	SharedPreferences prefs;
	SimpleDateFormat fechaLocal;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inicio);
		System.gc();
		
		act = this;
		img = (ImageView) findViewById(R.id.splash);
		
		progressBar = (ProgressBar) findViewById(R.id.Progressbar);
		progressBar.setScaleY(3f);
		progressBar.setProgress(0);
		
		prefs = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
        // If no date is stored, this default string is parsed instead. If parsing fails, the
        // exception is only printed and dateLocal stays null.
        strFechaLocal = prefs.getString("fechaLocal", "2019-03-13 16:40:00");
        fechaLocal = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        try {
        	  dateLocal = fechaLocal.parse(strFechaLocal);
        } catch (ParseException e) {
                e.printStackTrace();
        }
        
        // This final local shadows the prefs field so the anonymous listener can capture it. It
        // reads the same preference file through the application context.
        final SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
        
        // The listener is registered with this activity as its scope, so Play services removes it
        // when the activity stops.
        FirebaseInstanceId.getInstance().getInstanceId()
				.addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
					@Override
					public void onSuccess(InstanceIdResult instanceIdResult) {
                        String nToken = instanceIdResult.getToken();
						// The "-1" default means no token has been registered yet, so any real
						// token differs and the first launch with PUSH1 at "1" registers.
						String token = prefs.getString("tokenFB1", "-1");
						
						Editor editor = prefs.edit();
						// mToken1 is overwritten with the newest token whether or not any
						// registration follows.
						editor.putString("mToken1", nToken);
						editor.commit();
						
						String valor_actual_push = prefs.getString("PUSH1", "1");
						
						// If the token differs from the stored one and push is on, it is
						// registered (valor 1). If it matches and push is off, the user is marked
						// inactive (valor 0). Every other combination sends nothing.
						if(token != null && !token.equals(nToken) && valor_actual_push.equals("1")){
							//tenemos el token guardado, guardamos el nuevo y lo registramos en la app
							new registrarUsuario(nToken,1).execute();
						}
						if(token != null && token.equals(nToken) && valor_actual_push.equals("0")){
							//el token es igual, pero estábamos inactivos
							new registrarUsuario(nToken,0).execute();
						}
					}
				});
        
        Intent intent = getIntent();
          Bundle bundle = intent.getExtras();
          
          if (getIntent().getExtras() != null) {
                for (String key : getIntent().getExtras().keySet()) {
                    // Bundle.getString returns null for extras that are not strings, so those are
                    // logged as null.
                    String value = getIntent().getExtras().getString(key);
                    Log.d("FIREBASE", "Key: " + key + " Value: " + value);
                }
          }
          
        String mensaje = "";
        
        if(bundle != null){
	          
        	// The app's own keys titulo and notificacion are tried first, falling back to title
        	// and body.
        	titulo = bundle.getString("titulo");
          	mensaje = bundle.getString("notificacion");
          	if (titulo == null){
          		//NOTIFICACIONES DEL SISTEMA
          		titulo = bundle.getString("title");
          	}
  			if (titulo == null) {
  				titulo = "";
  			}
  			if (mensaje == null){
  				//NOTIFICACIONES DEL SISTEMA
          		mensaje = bundle.getString("body");
  			}
  			
  			// With a message, synchronization waits until the user presses accept. The dialog is
  			// not cancelable, so back cannot skip it.
  			if (mensaje != null && !mensaje.equals("")){
  				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityInicio.this);
              	builder.setMessage(mensaje)
              	       .setTitle(titulo)
              	       .setCancelable(false)
              	       .setNeutralButton(getResources().getString(R.string.aceptar),
              	           new DialogInterface.OnClickListener() {
              	               public void onClick(DialogInterface dialog, int id) {
              	                    dialog.cancel();
              	                    sincronizar(progressBar);
              	               }
              	           });
              	AlertDialog alert = builder.create();
              	alert.show();
              	
            }else{
            	try{
              	  // Without a message, synchronization starts on the main thread one second later.
              	  new Handler().postDelayed(new Runnable() {
              	        public void run() {
              	        	sincronizar(progressBar);
              	        }
              	  }, 1000);
              	}catch(Exception e){
              		e.printStackTrace();
              	}
            }
        }else{
        	try{
          	  new Handler().postDelayed(new Runnable() {
          	        public void run() {
          	        	sincronizar(progressBar);
          	        }
          	  }, 1000);
          	}catch(Exception e){
          		e.printStackTrace();
          	}
        }
        
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Landscape and portrait each select their own splash image. Any other orientation keeps
		// the current one.
		if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ){
            img.setImageResource(R.mipmap.xerezh);
        } else if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ){
            img.setImageResource(R.mipmap.xerez);
        }
	}
	
	/**
	 * progressBar is handed unchanged to both loading tasks.
	 */
	public void sincronizar(final ProgressBar progressBar){
		ActivityInicio.mDbHelper = new DataBaseHelper(this.getApplicationContext());
	    mDbHelper.open();
	    
	    if (mDbHelper != null){
			//MOSTRAMOS LAS PORTADAS 
			Utils.mostrarPortada(act, 
					POSICION_PUBLICIDAD, 
					getResources().getConfiguration().orientation,
					mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, 1),
					mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, 1),
					mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, 1),
					mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, 1));
		}
		
		// The database is closed before the loading tasks are started.
		mDbHelper.close();
		// Both tasks get the same "1", 0 and notification title, which is empty when no
		// notification arrived.
		new CargaDatos(this,progressBar, getResources().getString(R.string.cargandoDatos),"1",0,titulo).execute();
		new CargaDatosNoticias(this,progressBar, getResources().getString(R.string.cargandoDatos),"1",0,titulo).execute();
	}
	
	/**
	 * Builds a form-urlencoded body in which each key and value is URL-encoded as UTF-8 and the
	 * pairs are joined with "&". For example, {tag=usersave, username=abc} gives
	 * "tag=usersave&username=abc". Pair order follows HashMap iteration, which is unspecified.
	 */
	private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
	    StringBuilder result = new StringBuilder();
	    boolean first = true;
	    for(Entry<String, String> entry : params.entrySet()){
	        if (first)
	            first = false;
	        else
	            result.append("&");

	        result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
	        result.append("=");
	        result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
	    }

	    return result.toString();
	} 
	
	/**
	 * With valor 1 the task sends tag usersave plus the token. With valor 0 it sends userinactive
	 * with only the device id.
	 */
	public class registrarUsuario extends AsyncTask<String, Void, String> {

		String regId = "";
		int valor = 0;
		
		public registrarUsuario(String regId, int valor) {
			this.regId = regId;
			this.valor = valor;
		}
		
		@Override
		protected void onPostExecute(String resultado) {
			
			Editor editor = prefs.edit();
			// doInBackground always returns a non-null string. Only the exact text {"success":"1"}
			// counts as success, so error strings or other replies leave tokenFB1 unchanged and
			// the comparison in onCreate repeats the request on a later launch.
			if (valor == 1 && resultado.equals("{\"success\":\"1\"}")){
				editor.putString("tokenFB1", this.regId);
				editor.commit();	
				}
			else if (valor == 0 && resultado.equals("{\"success\":\"1\"}")){
				// Resetting to "-1" makes a later launch with PUSH1 at "1" register the current
				// token again.
				editor.putString("tokenFB1", "-1");
				editor.commit();
				}
		}

		@Override
		protected void onPreExecute() {

		}
 
		@Override
		protected String doInBackground(String... params) {

			// The endpoint can be overridden with the system property xdfc.push. Otherwise the
			// built-in URL is used.
			String url = System.getProperty("xdfc.push", "https://www.push-server.example/mobile/gcm_index.php");
			HashMap<String, String> postDataParams = new HashMap<String, String>();
			try {
	            URL obj = new URL(url);

	            // The device's ANDROID_ID is sent as the username.
	            String android_id = Secure.getString(getApplicationContext().getContentResolver(), Secure.ANDROID_ID); 
	            if (valor == 1){
	            	postDataParams.put("tag", "usersave");
	            	postDataParams.put("username", android_id);
	            	postDataParams.put("gcmcode", this.regId);
		        }else{
		        	postDataParams.put("tag", "userinactive");
		        	postDataParams.put("username", android_id);
		        }
	            
	            HttpURLConnection conn = (HttpURLConnection) obj.openConnection();

	            // A connect or read timeout after 15 seconds throws, and the error ends up as an
	            // "Exception: ..." result.
	            conn.setReadTimeout(15000 /* milliseconds */);
	            conn.setConnectTimeout(15000 /* milliseconds */);
	            conn.setRequestMethod("POST");
	            conn.setDoInput(true);
	            conn.setDoOutput(true);


	            OutputStream os = conn.getOutputStream();
	            BufferedWriter writer = new BufferedWriter(
	                    new OutputStreamWriter(os, "UTF-8"));
	            // The request body is written and both streams are closed before getResponseCode,
	            // which sends the request and waits for the reply.
	            writer.write(getPostDataString(postDataParams));

	            writer.flush();
	            writer.close();
	            os.close();

	            int responseCode=conn.getResponseCode();

	            // HTTP_OK is the 200 constant inherited from HttpURLConnection, so this check also
	            // works for plain http URLs.
	            if (responseCode == HttpsURLConnection.HTTP_OK) {

	                BufferedReader in=new BufferedReader(
	                        new InputStreamReader(
	                                conn.getInputStream()));

	                StringBuffer sb = new StringBuffer("");
	                String line="";

	                // Only the first line of the response is read
	                while((line = in.readLine()) != null) {

	                    sb.append(line);
	                    break;
	                }

	                in.close();
	                // Any text after the first line of the reply is ignored.
	                return sb.toString();

	            }
	            else {
	                // A status other than 200 yields "false : " plus the code, which onPostExecute
	                // treats as failure.
	                return new String("false : "+responseCode);
	            }
	        }
	        catch(Exception e){
	            return new String("Exception: " + e.getMessage());
	        }

		}

	}

}
