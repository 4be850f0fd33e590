/*
 * Loads a web page looked up in the database by the "tipo" and "nombre" arguments, and shows ad
 * images for one ad position beside it. onCreateView opens a new database helper in the static
 * mDbHelper, picks the ad position from the section name and loads the URL. It then either shows
 * the only ad once or starts the runnable from the last saved order. The runnable,
 * onConfigurationChanged and onCreateView share ordenAnuncio, maxAnuncios and the static position.
 */
package com.velmevia.android.xdfc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Shows a section's web page (tipo 1 calendar, 2 standings) for the section "nombre", with the ads
 * of its position. ActivityPrincipal.MostrarFragment opens it with 46 and 47.
 */
public class FragmentWebView extends Fragment {

	/**
	 * Static, so it is shared by every instance and keeps the last value any instance assigned.
	 */
	static private int POSICION_PUBLICIDAD = 10; //Por defecto será Fútbol Sala.
	
	/**
	 * Static and shared: each onCreateView closes the previous helper and opens a new one, so all
	 * instances use the newest.
	 */
	public static DataBaseHelper mDbHelper;
	View rootView;
	
	SharedPreferences prefs;
	
	// Para gestionar la publicidad
	Handler handler = null;
	/**
	 * One-based number of the ad to show next; it wraps back to 1 after maxAnuncios.
	 */
	int ordenAnuncio = 1;
	/**
	 * Stays -1 until onCreateView reads the total for the position.
	 */
	int maxAnuncios = -1;
	
	/**
	 * Shows ad number ordenAnuncio, advances it, saves it and reposts itself every 5 seconds. It
	 * stops rescheduling once getActivity() returns null, and is removed when the view is destroyed.
	 */
	private Runnable runnable = new Runnable() {

		public void run() {
			if (FragmentWebView.this.getActivity() != null) {
				Utils.mostrarImagenes(FragmentWebView.this.getActivity(), rootView, POSICION_PUBLICIDAD, 
						getResources().getConfiguration().orientation, 
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio),
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio),
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio),
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);
						
				// With maxAnuncios 3, order 3 becomes 4 and then resets to 1; with 0 ads the order
				// stays 1.
				ordenAnuncio = ordenAnuncio + 1;
				if (ordenAnuncio > maxAnuncios )
					ordenAnuncio = 1; //Reiniciamos
				
				// Lo guardamos en las preferencias como último anuncio visto.
				prefs = FragmentWebView.this.getActivity().getApplicationContext().getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// Stores the following order, not the one just shown, so a later view resumes on
				// the next ad.
				editor.putInt("PUBLI" + POSICION_PUBLICIDAD, ordenAnuncio);
				editor.commit();				
				
				// Volvemos a planificarlo (5 segundos)
				handler.postDelayed(this, 1000*5);
		    }
		}		
	};	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// La rotacion es de esta vista: se para con ella y la siguiente vista empieza la suya
		if (handler != null) handler.removeCallbacks(runnable);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		rootView = inflater.inflate(R.layout.webview, container, false);
        
        Context mContext = getActivity().getApplicationContext();

        Bundle args = getArguments();
        
        // Inicializar BD
		if (mDbHelper != null) mDbHelper.close();
		// Opened before the argument block because the ad lookups below need it even when there
		// are no arguments.
		mDbHelper = new DataBaseHelper(mContext);
		mDbHelper.open();        
		
        if (args != null) {
            int tipo = args.getInt("tipo");
            String nombre = args.getString("nombre");
            
            WebView webView = (WebView) rootView.findViewById(R.id.webView);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            
            // A name not listed here leaves the position at whatever an earlier instance set, not
            // necessarily 10.
            if (nombre.equals("Fútbol Sala"))
        		POSICION_PUBLICIDAD = 10;
            else if (nombre.equals("Juvenil A"))
        		POSICION_PUBLICIDAD = 11;
    		else if (nombre.equals("Juvenil B"))
    			POSICION_PUBLICIDAD = 11;
    		else if (nombre.equals("Cadete"))
    			POSICION_PUBLICIDAD = 11;
    		else if (nombre.equals("Cadete B"))
    			POSICION_PUBLICIDAD = 11;
    		else if (nombre.equals("Prebenjamín"))
    			POSICION_PUBLICIDAD = 11;
    			
            String webUrl = FragmentWebView.mDbHelper.getUrlSeccion(tipo, nombre);
            // A null or empty URL leaves the WebView without a page.
            if (webUrl != null && !webUrl.equals(""))
            	webView.loadUrl(webUrl);
        }
        
        // Mostrar la cabecera
        maxAnuncios = FragmentWebView.mDbHelper.getPublicidadTotal(POSICION_PUBLICIDAD);
        // With exactly one ad it is drawn once and no handler is created, so onDestroyView has
        // nothing to remove; zero or several ads start the rotation.
        if (maxAnuncios == 1) {
        	Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, 
        			getResources().getConfiguration().orientation, 
        			mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio),
					mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio),
					mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio),
					mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);        	
        } else {
        	prefs = getActivity().getApplicationContext().getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
			// Falls back to 1 when nothing has been saved yet for this position.
			Integer order = prefs.getInt("PUBLI" + POSICION_PUBLICIDAD, 1);
			if (order != null)
				ordenAnuncio = order;
        	
			// Gestión del runnable del thread
	        handler = new Handler();
	        // A zero delay shows the first ad on the next pass of the main looper rather than
	        // waiting 5 seconds.
	        handler.postDelayed(runnable, 0);
        }             
        
        return rootView;
    }
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Redraws the current ad for the new orientation without advancing ordenAnuncio.
        Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, 
        		getResources().getConfiguration().orientation, 
        		mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio),
				mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio),
				mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio),
				mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);
	}
}
