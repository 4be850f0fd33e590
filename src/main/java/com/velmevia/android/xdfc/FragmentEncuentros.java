/*
 * Shows one season's matches for the current division, one round at a time, and rotates ad images
 * on the same screen. onCreateView opens the database helper, reads the current season and
 * division, and fills a spinner with every round that has a date. Choosing a round makes fillData
 * query that round's matches and hand the cursor to the Listado adapter, which binds each row to a
 * ViewHolder made in newView. The ad state (ordenAnuncio, maxAnuncios, handler) is shared by
 * onCreateView, the runnable, onConfigurationChanged and onDestroyView.
 */
package com.velmevia.android.xdfc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.ListFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class FragmentEncuentros extends ListFragment {
	private Cursor itemCursor = null;
	Handler handler = null;
	/**
	 * Which ad of the slot is shown, counted from 1; the runnable cycles it from 1 up to
	 * maxAnuncios.
	 */
	int ordenAnuncio = 1; 
	int maxAnuncios = -1;
	int divisionActual = -1;
	int temporadaActual = -1;
	private Spinner spinnerJornadas;
	Context mContext;
	/**
	 * Static, so all instances share one helper; each onCreateView replaces and reopens it, and
	 * the spinner, the list and the ad code all read through it.
	 */
	public static DataBaseHelper mDbHelper;
	View rootView;
	/**
	 * Ad slot number used in every publicity query and in the preference key PUBLI5.
	 */
	private static final int POSICION_PUBLICIDAD = 5;
	SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = inflater.inflate(R.layout.lista_spinner, container, false);

		mContext = this.getActivity().getApplicationContext();
	    // Creación de la base de datos
    	mDbHelper = new DataBaseHelper(mContext);
    	mDbHelper.open();

		// Temporada y división actual
		divisionActual = mDbHelper.getDivisionActual();
		temporadaActual = mDbHelper.getTemporadaActual();

		// Spinner Jornadas
    	spinnerJornadas = (Spinner)rootView.findViewById(R.id.spinner1);
	    // The listener is attached before fillSpinner runs, so the selection made there reaches
	    // fillData. The round number passed is the selected item's own round.
	    spinnerJornadas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	        public void onItemSelected(AdapterView<?> parentView, View spinner, int pos, long id) {
	        	fillData(temporadaActual, divisionActual, ((ArraySpinner)parentView.getItemAtPosition(pos)).id);
	        }
	
	        public void onNothingSelected(AdapterView<?> parentView) {
	        } 
	    });

		//Relleno el Spinner con los datos
		fillSpinner(temporadaActual, divisionActual);

		// Mostrar Publicidad
		maxAnuncios = mDbHelper.getPublicidadTotal(POSICION_PUBLICIDAD);
		// With exactly one ad the images are drawn once and never rotate; any other count, zero
		// included, starts the timed rotation.
		if(maxAnuncios == 1) {
			Utils.mostrarImagenes(this.getActivity(), rootView, POSICION_PUBLICIDAD, getResources().getConfiguration().orientation,
					mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio),
					mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio),
					ordenAnuncio);
		}
		else {
			prefs = this.getActivity().getApplicationContext().getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
			// Resumes from the position saved by the last rotation step, defaulting to 1; the
			// saved value is already the ad due next.
			Integer orden = prefs.getInt("PUBLI"+POSICION_PUBLICIDAD, 1);
			if(orden != null)
				ordenAnuncio = orden;

	        handler = new Handler();
	        // A zero delay runs the first rotation step on a later pass of the main loop, after
	        // this view has been returned.
	        handler.postDelayed(runnable, 0);
		}
		return rootView;
	}

	 // Para girar la pantalla
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
		// Redraws the ad images for the new orientation; while rotating, ordenAnuncio has already
		// moved on, so this shows the ad due next rather than the one on screen.
		Utils.mostrarImagenes(this.getActivity(), this.rootView, POSICION_PUBLICIDAD, this.getResources().getConfiguration().orientation, 
				mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio),
				mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio),
				ordenAnuncio);
    }

   // Para Animación de publicidad
    private Runnable runnable = new Runnable() {
        public void run() {
        	// Ends the loop once the fragment is detached, since getResources and the preferences
        	// need an activity.
        	if (getActivity() != null) {
				Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, getResources().getConfiguration().orientation,
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio),
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio),
						ordenAnuncio);
				// Advance and wrap: with maxAnuncios 3 the order runs 1, 2, 3, 1; with 0 it stays
				// at 1.
				ordenAnuncio++;
				if (ordenAnuncio > maxAnuncios)
					ordenAnuncio = 1;

				// Guardo el anuncio que se muestra actualmente
				prefs = getActivity().getApplicationContext().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("PUBLI" + POSICION_PUBLICIDAD, ordenAnuncio);
				// commit writes synchronously, so the saved position is stored before the next
				// step is queued.
				edit.commit();

				// Re-posts itself every five seconds; the chain ends only through the activity
				// check above or the removal in onDestroyView.
				handler.postDelayed(this, 5000);
			}
        }
    };

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// La rotacion es de esta vista: se para con ella y la siguiente vista empieza la suya
		if (handler != null) handler.removeCallbacks(runnable);
	}
    
	/**
	 * Builds the round list and picks the first round whose day has not yet ended. Rounds without
	 * a date are left out, so positions and round numbers can differ: if round 2 has no date,
	 * rounds 1 and 3 sit at positions 0 and 1, which is why the listener reads the item's id
	 * rather than its position.
	 */
	private void fillSpinner(int temporada, int division) {
		int jornadas = 0, i = 0, posJornadaSiguiente = -1;
		Date actual = null, otraFecha = null;
		String numJornada = "", fecha = "", fechaNormal = "", textoJornada = "";
		
		jornadas = mDbHelper.getJornadasTemporada(temporada, division);
		actual = new Date();
		
		LinkedList<ArraySpinner> items = new LinkedList<ArraySpinner>();
		while(i < jornadas) {
			i++;
			numJornada = this.getResources().getString(R.string.jornadaPortada)+" "+i;
			fecha = mDbHelper.getFechaJornadaTemporadaEquipo(temporada, division, i);
			fechaNormal = mDbHelper.getFechaNormalJornadaTemporadaEquipo(temporada, division, i);

			// Aseguro que existe fecha en esa jornada
			if(fecha != null && !fecha.equals("")) {
				textoJornada = numJornada+" - "+fecha;
				items.add(new ArraySpinner(i,textoJornada));
				// Appending the last second of the day keeps a round counted as upcoming for the
				// whole of its match day; kk reads hours 1 to 24.
				fechaNormal = fechaNormal+" 23:59:59";
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				try {
					otraFecha = df.parse(fechaNormal);
				} catch (ParseException e) {			
					e.printStackTrace();
				}
				// Only the first round still in the future is kept, by its position in the spinner.
				if(posJornadaSiguiente == -1)
					if(otraFecha.compareTo(actual) > 0)
						posJornadaSiguiente = items.size()-1;
			}
		}

		// Inicializamos el adapter con la lista de datos
		JornadasSpinnerAdapter adapter = new JornadasSpinnerAdapter(mContext, items);
		spinnerJornadas.setAdapter(adapter);

		// Ponemos por defecto la jornada próxima a jugarse
		spinnerJornadas.setSelection(posJornadaSiguiente);

		// Pongo la primera jornada de la temporada actual por defecto
		fillData(temporadaActual, divisionActual, 1);
	}

	// Relleno la lista con datos
	private void fillData(int temporada, int division, int jornada) {
		// Each call makes a new cursor and a new Listado with its own ImageLoader;
		// startManagingCursor ties the cursor's life to the activity's.
		itemCursor = mDbHelper.getEncuentrosJornada(temporada, division, jornada);
		this.getActivity().startManagingCursor(itemCursor);
		Listado items = new Listado(this.getActivity(), itemCursor);
		setListAdapter(items);
	}	
	
	static class ViewHolder {
		ImageView escudoLocal, escudoVisitante;
		TextView fecha, local, visitante, resultado;
		String  urlLocal, urlVisitante;
	    int estado;
	    TableRow encuentros;
	}

	/**
	 * Cursor-backed adapter for the match rows: newView inflates a row and caches its views in a
	 * ViewHolder tag, and bindView fills that holder from the current cursor row.
	 */
	public class Listado extends CursorAdapter {
	    LayoutInflater inflater;
		public ImageLoader imageLoader; 

	    public Listado(Context applicationContext, Cursor itemCursor) {
	    	super(applicationContext, itemCursor);
	    	inflater = LayoutInflater.from(applicationContext);
	    	this.imageLoader = new ImageLoader(applicationContext, getActivity());
	    } 

	    @Override
	    public void bindView(View row, Context context, Cursor cursor) {

	    	// The holder comes from the tag set in newView; rows are recycled, so every field
	    	// below is set again on each bind.
	    	ViewHolder holder = (ViewHolder)row.getTag();

	    	// Obtengo el valor
	        holder.fecha.setText(cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena")));
	        // Oculto la fecha
	        holder.fecha.setVisibility(View.GONE);
	        // Names pass through Html.fromHtml, so the name comparison further down sees the
	        // decoded text.
	        holder.local.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("nombreLocal"))));
	        holder.visitante.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("nombreVisitante"))));
	        // Guardo el estado
	        holder.estado = cursor.getInt(cursor.getColumnIndexOrThrow("estado"));
	        // Only state 5 shows the stored goals; every other state shows a bare dash.
	        if(holder.estado == 5)
	        	holder.resultado.setText(cursor.getString(cursor.getColumnIndexOrThrow("golesLocal"))+" - "+cursor.getString(cursor.getColumnIndexOrThrow("golesVisitante")));
	        else
	        	holder.resultado.setText(" - ");
	        
	        // Escudo local -> Historia !!!
	     	holder.urlLocal = cursor.getString(cursor.getColumnIndexOrThrow("historiaLocal"));
	     	// A non-empty historia column is used as the shield image address; an empty one falls
	     	// back to the base address from the xdfc.escudos system property plus the shield file
	     	// name.
	     	if(holder.urlLocal.equals(""))
	     		holder.urlLocal = System.getProperty("xdfc.escudos", "http://www.appmaker.example/mobile/images/escudos/")+cursor.getString(cursor.getColumnIndexOrThrow("escudoLocal"));

	    	// Escudo visitante -> Historia !!!
		    holder.urlVisitante = cursor.getString(cursor.getColumnIndexOrThrow("historiaVisitante")); 
		    if(holder.urlVisitante.equals(""))
		    	holder.urlVisitante = System.getProperty("xdfc.escudos", "http://www.appmaker.example/mobile/images/escudos/")+cursor.getString(cursor.getColumnIndexOrThrow("escudoVisitante"));
		    
	        // Si es azulgrana pongo el texto en blanco y el original el azul
	        if(holder.local.getText().toString().equals("Xerez D.F.C.") || holder.visitante.getText().toString().equals("Xerez D.F.C.")){
	        	holder.encuentros.setBackgroundColor(Color.rgb(42,69,122));
	        	holder.local.setTextColor(Color.rgb(255,255,255));
	        	holder.local.setBackgroundColor(Color.rgb(42,69,122));
	        	holder.visitante.setTextColor(Color.rgb(255,255,255));
	        	holder.visitante.setBackgroundColor(Color.rgb(42,69,122));
	        	holder.resultado.setTextColor(Color.rgb(255,255,255));
	        	holder.resultado.setBackgroundColor(Color.rgb(42,69,122));
			}
	        else {
	        	holder.encuentros.setBackgroundColor(Color.rgb(255,255,255));
	        	holder.local.setBackgroundColor(Color.rgb(255,255,255));
	        	holder.local.setTextColor(Color.rgb(42,69,122));
	        	holder.visitante.setBackgroundColor(Color.rgb(255,255,255));
	        	holder.visitante.setTextColor(Color.rgb(42,69,122));
	        	holder.resultado.setBackgroundColor(Color.rgb(255,255,255));
	        	holder.resultado.setTextColor(Color.rgb(42,69,122));
	        }

	        // Actualizo el escudo
			this.imageLoader.DisplayImage(holder.urlLocal, holder.escudoLocal, 1, 3);
			this.imageLoader.DisplayImage(holder.urlVisitante, holder.escudoVisitante, 1, 3);
	    } 

	    @Override
	    public View newView(Context context, Cursor cursor, ViewGroup parent) {

	        // Inflated without attaching to parent; the list attaches the returned row itself.
	        View view = inflater.inflate(R.layout.lista_encuentros, parent, false);
	        
	        ViewHolder holder = new ViewHolder();
	        holder.escudoLocal = (ImageView)view.findViewById(R.id.encuentrosEscudoLocal);
	        holder.escudoVisitante = (ImageView)view.findViewById(R.id.encuentrosEscudoVisitante);
	        holder.fecha = (TextView)view.findViewById(R.id.encuentrosFecha);
	        holder.local = (TextView)view.findViewById(R.id.encuentrosLocal);
	        holder.visitante = (TextView)view.findViewById(R.id.encuentrosVisitante);
	        holder.resultado = (TextView)view.findViewById(R.id.encuentrosResultado);
	        holder.encuentros = (TableRow)view.findViewById(R.id.encuentros);

            view.setTag(holder);
	        
	        return view;
	    }
  }
}
