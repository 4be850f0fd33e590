/*
 * Shows a league standings table as a list, with a rotating ad strip in the same view.
 * onCreateView opens the shared database helper, starts a CursorLoader whose URI depends on the
 * current season, and chooses between a single fixed ad and a timed rotation. When the load
 * finishes, onLoadFinished wraps the cursor in a Listado adapter, which inflates each row once and
 * fills it through a ViewHolder. The ad rotation shares ordenAnuncio and maxAnuncios with
 * onConfigurationChanged and saves its position in SharedPreferences.
 */
package com.velmevia.android.xdfc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class FragmentClasificacion extends ListFragment implements LoaderManager.LoaderCallbacks {

	private Cursor itemCursor = null;
	
	/**
	 * Static and replaced on every onCreateView, so all instances share the most recently opened
	 * helper. The previous one is closed before it is replaced.
	 */
	public static DataBaseHelper mDbHelper;
	View rootView;
	
	//variables publi
	Handler handler = null;
	SharedPreferences prefs;
	/**
	 * 1-based number of the ad to show next. It wraps back to 1 after maxAnuncios and is restored
	 * from preferences under the key "PUBLI5".
	 */
	int ordenAnuncio = 1;
	/**
	 * Stays -1 until onCreateView reads the ad total for this position.
	 */
	int maxAnuncios = -1;
	
	/**
	 * Ad slot id passed to the helper and to Utils. It also builds the preference key, giving
	 * "PUBLI5".
	 */
	private static final int POSICION_PUBLICIDAD = 5;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = inflater.inflate(R.layout.lista, container, false);		
		
		Context context = getActivity().getApplicationContext();
		
		// Closes the previous shared helper before a new one replaces it, so at most one helper
		// stays open through this field.
		if (mDbHelper != null) mDbHelper.close();
		mDbHelper = new DataBaseHelper(context);
		mDbHelper.open();
		
		// initLoader can call onCreateLoader straight away, which reads mDbHelper, so the helper
		// must be opened before this call.
		getLoaderManager().initLoader(1, null, this);
		
		/*PÚBLICIDAD*/
		maxAnuncios = mDbHelper.getPublicidadTotal(POSICION_PUBLICIDAD);
		
		// With exactly one ad it is drawn once and never rotated. Any other total, including zero,
		// goes to the rotating branch.
		if (maxAnuncios == 1) {								
			//Se obtienen las imagenes para la publicidad y se muestran
			Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, getResources().getConfiguration().orientation, mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);							
		} else {
			prefs = getActivity().getApplicationContext().getSharedPreferences(
					"MisPreferencias", Context.MODE_PRIVATE);
			// Defaults to 1 when nothing is stored, so a new view starts the rotation where the
			// last one stopped.
			Integer oAlmacenado = prefs.getInt("PUBLI"+POSICION_PUBLICIDAD, 1);
			
			if (oAlmacenado != null) {
				//hay un elemento almacenado, se obtiene
				ordenAnuncio = oAlmacenado;
			}
			
			//Se muestra el primer anuncio y se rota cada 5s
			handler = new Handler();
			// A delay of 0 runs the first showing on the next turn of the message loop, not
			// inline.
			handler.postDelayed(runnable, 0);
		}
		
		return rootView;				
	}
	
	/**
	 * Redraws the ad images for the new orientation using the current ordenAnuncio. During
	 * rotation that value has already moved past the ad on screen: with 3 ads and ad 2 showing, it
	 * is 3.
	 */
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		//Cambiamos layout
		Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, getResources().getConfiguration().orientation, mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);
	}
	
	private Runnable runnable = new Runnable() {
		public void run() {
			// Once the fragment is detached the runnable does not repost itself, so the chain
			// ends.
			if (getActivity()!=null) {
				//Se obtienen las imagenes para la publicidad y se muestran
				Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, getResources().getConfiguration().orientation, mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);
				
				ordenAnuncio++;
				// With maxAnuncios 3 the sequence runs 1, 2, 3, 1, and so on.
				if (ordenAnuncio > maxAnuncios) ordenAnuncio = 1;
				
				prefs = getActivity().getApplicationContext().getSharedPreferences(
						"MisPreferencias", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("PUBLI"+POSICION_PUBLICIDAD, ordenAnuncio);
				// commit writes synchronously on every tick, so the next position is stored before
				// the next ad is shown.
				editor.commit();
				
				// Reposts itself, so a new ad is drawn every 5000 ms until onDestroyView removes
				// the callback.
				handler.postDelayed(this,5000);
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
	public Loader onCreateLoader(int id, Bundle args) {        
        Uri uri;
        // Season value 11 selects the coefficient standings. bindView tests the same condition
        // before reading the "coef" column, so both checks must stay in step, because
        // getColumnIndexOrThrow throws when the column is missing.
        if (mDbHelper.getTemporadaActual() == 11) {
        	uri = Uri.parse(DataBaseProvider.CONTENT_URI + "/clasificacion_coef");
        } else {
        	uri = Uri.parse(DataBaseProvider.CONTENT_URI + "/clasificacion");
        }
        
        // Fetch the standings from Uri "uri"
        return new CursorLoader(getActivity(), uri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // Each finished load installs a fresh adapter, which also resets its primero.
        setListAdapter(new Listado(getActivity(),cursor));
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	/**
	 * Renders one standings row per cursor row. newView builds and caches the views, and bindView
	 * fills them again each time a row is recycled.
	 */
	public class Listado extends CursorAdapter {

        LayoutInflater inflater;
        public ImageLoader imageLoader; 
        /**
         * _id of the first row this adapter binds. Only the row with that id shows the header
         * rows.
         */
        int primero = -1;
        
        public Listado(Context context, Cursor cursor) {
            
        	super(context, cursor);
            inflater = LayoutInflater.from(context);
            imageLoader = new ImageLoader(context, getActivity());
        }

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
			ViewHolder holder = (ViewHolder) view.getTag();
			
			// The rank comes only from the cursor position, so the provider's sort order is the
			// table order.
			holder.pos.setText(String.valueOf(cursor.getPosition() + 1));
			
			String auxiliar = cursor.getString(cursor.getColumnIndexOrThrow("auxiliar"));
	        // Codes "1" to "4" get their own background colours. Any other value gets the default
	        // blue-grey.
	        if (auxiliar.equals("1")) {
	        	holder.pos.setBackgroundColor(Color.rgb(0, 100, 0));
	        } else if (auxiliar.equals("2")) {
	        	holder.pos.setBackgroundColor(Color.rgb(0, 0, 139));
	        } else if (auxiliar.equals("3")) {
	        	holder.pos.setBackgroundColor(Color.rgb(255, 215, 0));
	        } else if (auxiliar.equals("4")) {
	        	holder.pos.setBackgroundColor(Color.rgb(255, 69, 0));
	        } else {
	        	holder.pos.setBackgroundColor(Color.rgb(42, 69, 122));
	        }
			holder.pos.setTextColor(Color.rgb(255, 255, 255));
			
			holder.id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
			holder.pj.setText(cursor.getString(cursor.getColumnIndexOrThrow("pj")));
			holder.pg.setText(cursor.getString(cursor.getColumnIndexOrThrow("pg")));
			holder.pe.setText(cursor.getString(cursor.getColumnIndexOrThrow("pe")));
			holder.pp.setText(cursor.getString(cursor.getColumnIndexOrThrow("pp")));
			holder.gf.setText(cursor.getString(cursor.getColumnIndexOrThrow("gf")));
			holder.gc.setText(cursor.getString(cursor.getColumnIndexOrThrow("gc")));
			
			if (mDbHelper.getTemporadaActual() == 11) {
				// Shows the points and the coefficient with two decimals, for example "45 - 1.73".
				// String.format uses the default locale, so the decimal separator can be a comma.
				holder.puntos.setText(cursor.getString(cursor.getColumnIndexOrThrow("puntos")) + " - " + String.format("%.2f", cursor.getDouble(cursor.getColumnIndexOrThrow("coef"))));
			} else {
				holder.puntos.setText(cursor.getString(cursor.getColumnIndexOrThrow("puntos")));
			}
			
			holder.nombre.setText(cursor.getString(cursor.getColumnIndexOrThrow("nombre_corto")));
			holder.url = cursor.getString(cursor.getColumnIndexOrThrow("historia"));
			
			// An empty "historia" value means no image URL is stored. The URL is then built from
			// the "xdfc.escudos" system property, or the default base, followed by the "escudo"
			// file name.
			if (holder.url.equals("")) {
				holder.url = System.getProperty("xdfc.escudos", "http://www.images-host.example/mobile/images/escudos/") + cursor.getString(cursor.getColumnIndexOrThrow("escudo"));
			}
			imageLoader.DisplayImage(holder.url, holder.imagen, 1, 3);
			
			// parseInt throws NumberFormatException if _id is not numeric.
			if (primero == -1) primero = Integer.parseInt(holder.id);
			 
        	// Header rows are set visible or gone on every bind, because a recycled row may have
        	// held the header before.
        	if (Integer.parseInt(holder.id) == primero){
        		holder.categoria.setText(getResources().getString(R.string.clasifTitulo));
        		holder.trClasificacion.setVisibility(View.VISIBLE);
        		holder.trCategoria.setVisibility(View.VISIBLE);
        	} else {
        		holder.trClasificacion.setVisibility(View.GONE);
        		holder.trCategoria.setVisibility(View.GONE);
        	}
			
			//Si estamos en horizontal ponemos los datos completos de PJ, PG, ...
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				holder.pg.setVisibility(View.VISIBLE);
				holder.pe.setVisibility(View.VISIBLE);
				holder.pp.setVisibility(View.VISIBLE);
				holder.gf.setVisibility(View.VISIBLE);
				holder.gc.setVisibility(View.VISIBLE);
				
				holder.tpg.setVisibility(View.VISIBLE);
				holder.tpe.setVisibility(View.VISIBLE);
				holder.tpp.setVisibility(View.VISIBLE);
				holder.tgf.setVisibility(View.VISIBLE);
				holder.tgc.setVisibility(View.VISIBLE);
			} 			
			//Si estamos en vertical ocultamos esos datos
			else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				holder.pg.setVisibility(View.GONE);
				holder.pe.setVisibility(View.GONE);
				holder.pp.setVisibility(View.GONE);
				holder.gf.setVisibility(View.GONE);
				holder.gc.setVisibility(View.GONE);
				
				holder.tpg.setVisibility(View.GONE);
				holder.tpe.setVisibility(View.GONE);
				holder.tpp.setVisibility(View.GONE);
				holder.tgf.setVisibility(View.GONE);
				holder.tgc.setVisibility(View.GONE);
			}
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Every view must come from here, because bindView casts the tag to ViewHolder without
			// checking it.
			View v = inflater.inflate(R.layout.lista_clasificacion, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.pos = v.findViewById(R.id.equipoPos);
            holder.pj = v.findViewById(R.id.equipoPJ);
            holder.pg = v.findViewById(R.id.equipoPG);
            holder.pe = v.findViewById(R.id.equipoPE);
            holder.pp = v.findViewById(R.id.equipoPP);
            holder.gf = v.findViewById(R.id.equipoGF);
            holder.gc = v.findViewById(R.id.equipoGC);
            holder.puntos = v.findViewById(R.id.equipoPuntos);
            holder.nombre = v.findViewById(R.id.equipoNombre);
            holder.imagen = v.findViewById(R.id.equipoEscudo);
            holder.colorPosicion = v.findViewById(R.id.colorPosicion);
            
            holder.categoria = v.findViewById(R.id.clasifCategoria);
            holder.trCategoria = v.findViewById(R.id.categoriaClasif);
            holder.trClasificacion = v.findViewById(R.id.cabeceraClasif);
            
            holder.tpg = v.findViewById(R.id.clasifPG);
            holder.tpe = v.findViewById(R.id.clasifPE);
            holder.tpp = v.findViewById(R.id.clasifPP);
            holder.tgf = v.findViewById(R.id.clasifGF);
            holder.tgc = v.findViewById(R.id.clasifGC);
             
            v.setTag(holder);
            return v;
		}
		
	}
	
	/**
	 * Caches the child views of a row so findViewById runs once per inflated row. id and url hold
	 * values from the row bound last.
	 */
	static class ViewHolder {	
        TextView pos;
    	TextView pj;
        TextView pg;
        TextView pe;
        TextView pp;
        TextView gf;
        TextView gc;
        TextView coef;
        TextView puntos;
        TextView nombre;
        ImageView imagen;
        String id;
        String url;
        TextView colorPosicion;
        TextView categoria;
        TableRow trCategoria;
        TableRow trClasificacion;
        
        TextView tpg;
        TextView tpe;
        TextView tpp;
        TextView tgf;
        TextView tgc;
    }
	
}
