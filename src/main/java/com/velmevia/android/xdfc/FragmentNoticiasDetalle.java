package com.velmevia.android.xdfc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.UnsupportedEncodingException;

/**
 * Desde este fragment se muestra el detalle de las noticias/eventos.
 */

public class FragmentNoticiasDetalle extends Fragment implements LoaderManager.LoaderCallbacks {
	int idSeleccionado;
	/**
	 * Static, so one helper is shared by every instance of this fragment. Each onCreateView closes
	 * the previous one before opening its own.
	 */
	public static DataBaseHelper mDbHelper;
	 ImageLoader imageLoader;
	    Context mContext;
	Handler handler = null;
	/**
	 * Read from each instance's own arguments. Bundle.getInt gives 0 when the key is absent.
	 */
	private int POSICION_PUBLICIDAD=2;
	int ordenAnuncio=1;
	int maxAnuncios=-1;
	SharedPreferences prefs;
	View rootView;
		
	/**
	 * Reads the news id and ad position from the arguments, replaces the shared database helper,
	 * starts loader 1 for the news row and loaders 2-5 for its audios, images, files and videos,
	 * and draws the ad slots. The views are filled later, in onLoadFinished.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	    rootView = inflater.inflate(R.layout.detalle_noticias, container, false);
	    // Stays -1 when there are no arguments, and every loader URI then ends in "/-1".
	    idSeleccionado=-1;

	    	Bundle args = getArguments();
	        if (args!=null)
	        {
	        	idSeleccionado=args.getInt("posicion");
	        	POSICION_PUBLICIDAD = args.getInt("POSICION_PUBLICIDAD");
	        }
	        // The previous helper is closed before the static field is replaced, so it is not left
	        // open.
	        if(mDbHelper!=null) mDbHelper.close();
	        // The application context outlives the activity that the helper would otherwise keep a
	        // reference to.
	        mContext = getActivity().getApplicationContext();
	        mDbHelper = new DataBaseHelper(mContext);
	        mDbHelper.open();
	        
	        // Loader 1 is the news row; 2-5 are its audios, images, files and videos. Their results
	        // are applied in onLoadFinished.
	        getLoaderManager().initLoader(1, null, this);		
	        getLoaderManager().initLoader(2, null, this);
	        getLoaderManager().initLoader(3, null, this);
	        getLoaderManager().initLoader(4, null, this);
	        getLoaderManager().initLoader(5, null, this);
	    
		int orientacion=getResources().getConfiguration().orientation;
		

		// Draws ad slots 0 to 3 for this position. ordenAnuncio is never changed in this fragment,
		// so the first ad in the order is always the one shown.
		Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, orientacion, mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);
		

		return rootView;

	}
	
	
    @Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		// Se vuelve a mostrar la publicidad con la nueva orientación
		super.onConfigurationChanged(newConfig);
		// Read after the super call, so the value reflects the new configuration.
		int orientacion=getResources().getConfiguration().orientation;
	
	    	Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, orientacion, mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);
	}


    /**
     * Método checkAudio
     * 
     * Este método recibe el cursor con los datos de los audios.
     * 
     * Crea un bucle para recorrer todos los audios almacenados y añadirlos uno a uno al layout correspondiente.
     * 
     * Se ejecuta un listener para el evento onClick de la imagen, que a su vez llama a una clase interna anónima desde donde
     * se lanza un Intent de tipo STARTACTIVITY, para abrir el archivo de audio en el reproductor que tenga predeterminado el
     * dispositivo.
     */
    public void checkAudio (Cursor cursor, View rootView){

    	// The container becomes visible only inside the loop, so an empty cursor leaves it in its
    	// layout state. Rows are appended, so a second call with the same cursor adds duplicates.
    	// The cursor ends after its last row and is not closed here.
    	LinearLayout linearAudios = (LinearLayout)rootView.findViewById(R.id.linear_listviewAudio);
    	LayoutInflater inflater;
		View v;
    	cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			linearAudios.setVisibility(View.VISIBLE);
			inflater = (LayoutInflater) getActivity().getApplicationContext()
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.detalle_audio, null);
			ImageView imgAudio = (ImageView)v.findViewById(R.id.detalleAudio);
			
			// "ruta" is a path relative to this base. A null value is concatenated as the text
			// "null", and a missing column throws IllegalArgumentException.
			final String url = "http://estaticos.club.example/media/audio/"+cursor.getString(cursor.getColumnIndexOrThrow("ruta"));
			
			imgAudio.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View view) {
	    			// If no installed app handles ACTION_VIEW for this URL, startActivity throws
	    			// ActivityNotFoundException and the toast is not shown.
	    			Intent reproducirIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    			startActivity(reproducirIntent);
	    			String mensaje = getResources().getString(R.string.cargandoAudio)+"...";
	    			Toast.makeText(getActivity(), mensaje, Toast.LENGTH_SHORT).show();
	    		} 
	    	});

			//añadimos al layout
			linearAudios.addView(v);
			cursor.moveToNext();
		}
    }
    
    
    /**
     * Método checkFile
     * 
     * Este método recibe el cursor con los datos de los archivos.
     * 
     * Crea un bucle para recorrer todos los archivos almacenados y añadirlos uno a uno al layout correspondiente 
     * con el título del archivo.
     * 
     * Se ejecuta un listener para el evento onClick de la imagen, que a su vez llama a una clase interna anónima desde donde
     * se lanza un Intent de tipo STARTACTIVITY, para abrir el link del archivo en el navegador predeterminado de la aplicación.
     */
    public void checkFile (Cursor cursor, View rootView) throws UnsupportedEncodingException{
    	// Same pattern as checkAudio. One row is added per file with its "titulo", and the
    	// container stays hidden when the cursor is empty.
    	LinearLayout linearFiles = (LinearLayout)rootView.findViewById(R.id.linear_listviewFile);
    	LayoutInflater inflaterF;
		View vFile;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			linearFiles.setVisibility(View.VISIBLE);

			inflaterF = (LayoutInflater) getActivity().getApplicationContext()
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vFile = inflaterF.inflate(R.layout.detalle_file, null);
			
			TextView titulo = (TextView)vFile.findViewById(R.id.detalleFileTitulo);
			ImageView imgFile = (ImageView)vFile.findViewById(R.id.detalleFileImg);
			final String url = "http://www.club.example/media/files/"+cursor.getString(cursor.getColumnIndexOrThrow("ruta"));

			Log.d("xdfc",url);
			
			titulo.setText(cursor.getString(cursor.getColumnIndexOrThrow("titulo")));
			imgFile.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View view) {
	    			Intent descargarFileIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    			startActivity(descargarFileIntent);
	    			String mensaje = getResources().getString(R.string.cargandoFichero)+"...";
	    			Toast.makeText(getActivity(), mensaje, Toast.LENGTH_SHORT).show();
	    		} 
	    	});

			//añadimos al layout
			linearFiles.addView(vFile);
			cursor.moveToNext();
		}
    }
	
    
    /**
     * Método checkImagen
     * 
     * Este método recibe como parámetro el cursor con los datos de las imágenes relacionadas con la noticia.
     * 
     * En caso de que el cursor tenga resultados, se muestra la imagen que redirige a la galería de imágenes.
     * 
     * Se ejecuta un listener para el evento onClick de la imagen, que a su vez llama a una clase interna anónima desde donde
     * se lanza un Intent de tipo STARTACTIVITY, para abrir el activity "Imagenes" y mostrar la galería con todas las 
     * imágenes relacionadas con esa noticia/evento.
     */
    
    public void checkImagen (Cursor cursor, View rootView){

    	LinearLayout linearImagenes = (LinearLayout)rootView.findViewById(R.id.linear_listviewImagen);
    	
		// Only the row count is used. The gallery activity queries its own images by
		// idSeleccionado.
		if(cursor.getCount()>0){
			ImageView detalle_imagenes = (ImageView)rootView.findViewById(R.id.galeriaDisponible);
			detalle_imagenes.setVisibility(View.VISIBLE);
			detalle_imagenes.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View view) {
	    			Intent imagenesIntent = new Intent(getActivity(), Imagenes.class);
	    			imagenesIntent.putExtra("idNoticia", idSeleccionado);
	    			startActivity(imagenesIntent);
	    			String mensaje = getResources().getString(R.string.cargandoGaleria)+"...";
	    			Toast.makeText(getActivity(), mensaje, Toast.LENGTH_SHORT).show();
	    		} 
	    	});
		}
    }
    
    /**
     * Método checkVideo
     * 
     * Este método recibe el cursor con los datos de los videos.
     * 
     * Crea un bucle para recorrer todos los videos almacenados y añadirlos uno a uno al layout correspondiente.
     * 
     * Se ejecuta un listener para el evento onClick de la imagen, que a su vez llama a una clase interna anónima desde donde
     * se lanza un Intent de tipo STARTACTIVITY, para abrir el video en la aplicación de Youtube en el dispositivo, o bien en el
     * navegador en el caso de no encontrar la aplicación.
     */
    public void checkVideo (Cursor cursor, View rootView) {

    	LinearLayout linear_videos = (LinearLayout)rootView.findViewById(R.id.linear_listviewVideo);
    	LayoutInflater inflaterV;
		View vVideo;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
	
		inflaterV = (LayoutInflater) getActivity().getApplicationContext()
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vVideo = inflaterV.inflate(R.layout.detalle_video, null);
		// Set on every row, and never reached when the cursor is empty.
		linear_videos.setVisibility(View.VISIBLE);
		ImageView imgVideo = (ImageView)vVideo.findViewById(R.id.detalleVideo);

		// "code" is appended as the YouTube video id. ACTION_VIEW lets the YouTube app open it if
		// installed, otherwise a browser.
		final String urlVideo = "https://www.youtube.com/watch?v="+cursor.getString(cursor.getColumnIndexOrThrow("code"));

		imgVideo.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View view) {
    			Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlVideo));
    			startActivity(videoIntent);
    			String mensaje = getResources().getString(R.string.cargandoVideo)+"...";
    			Toast.makeText(getActivity(), mensaje, Toast.LENGTH_SHORT).show();

    		} 
    	});

		//añadimos al layout
		linear_videos.addView(vVideo);
		cursor.moveToNext();
		}
    }	
	
	/**
	 * Maps the loader id to a provider path that ends in idSeleccionado. An id outside 1 to 5
	 * leaves uri null.
	 */
	@Override
    public Loader onCreateLoader(int id, Bundle args){
		
		String schemeSpecificPart = "";
		Uri uri = null;
		switch (id) {
	    	case 1:	schemeSpecificPart=DataBaseProvider.CONTENT_URI+"/noticias/"+idSeleccionado;
	    			uri = Uri.parse(schemeSpecificPart);
		    break;
	    	case 2:	schemeSpecificPart=DataBaseProvider.CONTENT_URI+"/audiosNoticia/"+idSeleccionado;
	    			uri = Uri.parse(schemeSpecificPart);
	    	break;
	    	case 3:	schemeSpecificPart=DataBaseProvider.CONTENT_URI+"/imagenesNoticia/"+idSeleccionado;
	    			uri = Uri.parse(schemeSpecificPart);
	    	break;
	    	case 4:	schemeSpecificPart=DataBaseProvider.CONTENT_URI+"/filesNoticia/"+idSeleccionado;
	    			uri = Uri.parse(schemeSpecificPart);
	    	break;
	    	case 5:	schemeSpecificPart=DataBaseProvider.CONTENT_URI+"/videosNoticia/"+idSeleccionado;
	    			uri = Uri.parse(schemeSpecificPart);
	    	break;
		}
		
	    // The null projection, selection and sort leave the columns and order to the provider.
	    return new CursorLoader(getActivity(), uri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor)data;
		
		TextView id = null;
		TextView titulo = null;
		TextView subtitulo = null;
		TextView descripcion = null;
		TextView fechaBuena = null;
		
		// Loader 1 fills the news fields; 2-5 hand their rows to the check methods.
		if (loader.getId()==1){
			// The row is expected to exist. On an empty cursor moveToFirst returns false, and the
			// column reads below throw.
			cursor.moveToFirst();

			id = (TextView)rootView.findViewById(R.id.detalleId);
			fechaBuena = (TextView)rootView.findViewById(R.id.detalleTop);
			titulo = (TextView)rootView.findViewById(R.id.detalleTitulo);
			subtitulo = (TextView)rootView.findViewById(R.id.detalleSubtitulo);
			descripcion = (TextView)rootView.findViewById(R.id.detalleDescripcion);
			
			id.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
			fechaBuena.setText(cursor.getString(cursor.getColumnIndexOrThrow("fechaBuena")));
			// Only the title is parsed as HTML. The subtitle and body are set as plain text.
			titulo.setText(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("titulo"))));
			
			subtitulo.setText(cursor.getString(cursor.getColumnIndexOrThrow("subtitulo")));
			descripcion.setText(cursor.getString(cursor.getColumnIndexOrThrow("desarrollo")));
			descripcion.setLinkTextColor(Color.rgb(42, 69, 122));
				 
		    // The image URL is the helper's base path followed by the row's "ruta".
		    String imgLoc = mDbHelper.getRutaImagenes()+cursor.getString(cursor.getColumnIndexOrThrow("ruta"));
			ImageView imgDetalle = (ImageView)rootView.findViewById(R.id.detalleImg2);
			imageLoader = new ImageLoader(mContext,getActivity());
		    imageLoader.DisplayImage(imgLoc, imgDetalle, 3, 2);
		}
		else if (loader.getId()==2) checkAudio(cursor, rootView);
		else if (loader.getId()==3) checkImagen(cursor, rootView);
		else if (loader.getId()==4) {
			try {
				checkFile(cursor, rootView);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else if (loader.getId()==5) checkVideo(cursor, rootView);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		
	}


}
