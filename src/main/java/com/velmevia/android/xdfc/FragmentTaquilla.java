/*
 * Shows the club's ticket office text and cycles the ads for position 8. onCreateView reads the
 * first row from getTaquilla and renders its informacion column as HTML, or shows a no-info
 * message when there are no rows. If exactly one ad exists, it is drawn once. Otherwise a Handler
 * runs a runnable that draws the current ad order, advances it and saves it to shared preferences
 * every five seconds, until onDestroyView removes the runnable.
 */
package com.velmevia.android.xdfc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentTaquilla extends Fragment{
	View rootView;
	public static DataBaseHelper mDbHelper;
	Handler handler = null;
	/**
	 * Fixed ad position for this screen; it also forms the preference key "PUBLI8".
	 */
	private static final int POSICION_PUBLICIDAD=8;
	/**
	 * Current ad order, from 1 to maxAnuncios; it is restored from preferences before rotation
	 * starts.
	 */
	int ordenAnuncio=1;
	int maxAnuncios=-1;
	SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	    rootView = inflater.inflate(R.layout.taquilla, container, false);
	    
	    Context mContext = getActivity().getApplicationContext();
        // The helper is static and shared, so the one opened by an earlier instance is closed
        // before it is replaced.
        if (mDbHelper != null) mDbHelper.close();
        mDbHelper = new DataBaseHelper(mContext);
        mDbHelper.open();
	    Cursor cursor = mDbHelper.getTaquilla();

        
	    TextView titulo1 = (TextView)rootView.findViewById(R.id.equipoT1);
		TextView descripcion1 = (TextView)rootView.findViewById(R.id.equipoD1);
	    
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			titulo1.setText(R.string.taquillaClub);		
			descripcion1.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("informacion"))));			
		}
		else{
			titulo1.setVisibility(View.GONE);
			descripcion1.setText(R.string.noInfo);
		}
		// The cursor is only needed for the text above, so it is closed before the ad code runs.
		cursor.close();
		
		
		 maxAnuncios=mDbHelper.getPublicidadTotal(POSICION_PUBLICIDAD);
		 if(maxAnuncios==1){
			 int orientacion=getResources().getConfiguration().orientation;
				
			 Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, orientacion, mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);	 
		 }
		 else{
			prefs = getActivity().getApplicationContext().getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);		 
			// Defaults to 1 when no order has been saved, so the first run starts with the first
			// ad.
			Integer dato = prefs.getInt("PUBLI"+POSICION_PUBLICIDAD,1); //obtenemos el dato de las preferencias y se le pone el segundo parámetro si no lo encuentra
			if(dato!=null) ordenAnuncio = dato;
			handler = new Handler();
			// A delay of 0 draws the first ad at once; after that, the runnable reposts itself.
			handler.postDelayed(runnable, 0); //el 0 significa que se ejecutará la primera vez sin esperar
		 }
			
	    return rootView;

	}
	
	private Runnable runnable = new Runnable() {
	      @Override 
	      public void run() {
	    		// Once the fragment is detached, the runnable skips both the drawing and the
	    		// repost, which ends the loop.
	    		if(getActivity()!=null){
		    		int orientacion=getResources().getConfiguration().orientation;
		    	
		    		Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, orientacion, mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);
		    		
		        	ordenAnuncio++;
		    		// Wraps around: with maxAnuncios 3, order 3 is shown, becomes 4, and is reset
		    		// to 1 before it is saved. With 0 ads, the order is reset to 1 on every run.
		    		if(ordenAnuncio>maxAnuncios) ordenAnuncio=1;
		    	
		    		prefs = getActivity().getApplicationContext().getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);		 
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("PUBLI"+POSICION_PUBLICIDAD, ordenAnuncio); //valores para guardar
					// commit writes synchronously, so the saved order is the next ad to show when
					// the screen is opened again.
					editor.commit(); //guarda los cambios
		   	     
		    		handler.postDelayed(this, 5000); // 5 segundos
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
	public void onConfigurationChanged(final Configuration newConfig)
	{
		// Se vuelve a mostrar la publicidad con la nueva orientación
		super.onConfigurationChanged(newConfig);
		int orientacion=getResources().getConfiguration().orientation;
	    
		// Redraws with the current order, which the runnable has already moved one past the ad
		// last shown.
		Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, orientacion, mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);
   	
	}
	
}
