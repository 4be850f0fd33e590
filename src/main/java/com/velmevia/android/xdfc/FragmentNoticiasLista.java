/*
 * Shows a list of news rows, optionally limited to one category, together with the ad slots for
 * the ad position tied to that category. The category argument picks both the ad position and the
 * content URI that loader 1 queries. When the cursor arrives, a Listado adapter binds each row's
 * id, date, HTML title and image. A tapped row's id and the ad position go to the hosting
 * activity, which must implement OnNoticiasSelectedListener.
 */
package com.velmevia.android.xdfc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

/**
 * Desde este fragment se muestra el listado de noticias con sus respectivas imágenes, fecha y titular,
 * filtrado por categoría si se indica alguna.
 */

public class FragmentNoticiasLista extends ListFragment implements LoaderManager.LoaderCallbacks{
	/**
	 * Set in onAttach; receives the row id and ad position of each tapped row.
	 */
	OnNoticiasSelectedListener mCallback;
    private Cursor itemCursor = null;
    SharedPreferences prefs;
    Handler handler = null;
	/**
	 * Static, so every instance shares one helper; onCreateView closes the previous one before
	 * opening its own.
	 */
	public static DataBaseHelper mDbHelper;
	/**
	 * Static as well: a category without its own case in onCreateView keeps whatever value was
	 * last set, starting at 2.
	 */
	private static int POSICION_PUBLICIDAD=2;
	int ordenAnuncio=1;
	int maxAnuncios=-1;
	View rootView;
	/**
	 * Category id from the arguments, where "-1" means all news; onCreateLoader reads it to pick
	 * the URI.
	 */
	String categoria = "";

	
    /**
     * Implemented by the hosting activity; onAttach enforces this with a cast.
     */
    public interface OnNoticiasSelectedListener {
        public void onRowNoticiasSelected(int pos, int POSICION_PUBLICIDAD);
    }
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (OnNoticiasSelectedListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the activity, so a host without the interface fails
            // at attach time rather than on the first click.
            throw new ClassCastException(activity.toString() + " debe implementar OnNoticiasSelectedListener");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
		
	    rootView = inflater.inflate(R.layout.lista, container, false);
		   
	    Context mContext = getActivity().getApplicationContext();
	    
        Bundle args = getArguments();
        if(args!=null)
        {
        	categoria = args.getString("categoria");
		
			if(mDbHelper!=null) mDbHelper.close();
			mDbHelper = new DataBaseHelper(mContext);
	        mDbHelper.open();
	        
	        // Maps the category to an ad position, e.g. "18" gives 9 and "-1" gives 2; any other
	        // value leaves the static field unchanged.
	        if(categoria.equals("-1")) 
	        	POSICION_PUBLICIDAD=2;
	        else if(categoria.equals("4")) 
	        	POSICION_PUBLICIDAD=11;
	        else if(categoria.equals("18")) 
	        	POSICION_PUBLICIDAD=9;
	        else if(categoria.equals("19")) 
	        	POSICION_PUBLICIDAD=10;
	        else if(categoria.equals("2")) 
	        	POSICION_PUBLICIDAD=7;	        	
	    }
	        
	    //Obtenemos el tamaño en píxeles de la pantalla
	    Display display = getActivity().getWindowManager().getDefaultDisplay(); 
	    Point size = new Point();
	   	int width = display.getWidth();
	    int height = display.getHeight();
	    	
		int orientacion=getResources().getConfiguration().orientation;
		
	    // Loader 1 runs the news query built in onCreateLoader; the adapter is only set when it
	    // finishes, so the list stays empty until then.
	    getLoaderManager().initLoader(1, null, this);
			
		// The four getPublicidadLugar calls fetch slots 0 to 3 for the chosen position, all for ad
		// order 1, since ordenAnuncio is not changed in this class.
		Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, orientacion, mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);        
        
	    return rootView;

    }
 	
	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		// Se vuelve a mostrar la publicidad con la nueva orientación
		super.onConfigurationChanged(newConfig);
		int orientacion=getResources().getConfiguration().orientation;
		
	    	Utils.mostrarImagenes(getActivity(), rootView, POSICION_PUBLICIDAD, orientacion, mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 0, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 1, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 2, ordenAnuncio), mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD, 3, ordenAnuncio), ordenAnuncio);
	}
	
		
	/**
	 * Cuando se clickea sobre cualquier fila del listado se carga el detalle. 
	 </br> Para ello se llama al método "onRowNoticiasSelected" a través de la redefinición del Listener declarado en el 
	 </br> principio de la clase.
	 */
	public void onListItemClick(ListView l, View view, int pos, long id) {
		// id is the row's _id column, which CursorAdapter requires, cast to int; it is passed with
		// the ad position so the detail screen can show the same ads.
		mCallback.onRowNoticiasSelected((int) id, POSICION_PUBLICIDAD);

	}
	
	/**
	 * Binds cursor rows to lista_noticias views: newView inflates the view and stores its
	 * ViewHolder as the tag, and bindView fills it, so bindView depends on that tag.
	 */
	public class Listado extends CursorAdapter {
		LayoutInflater inflater;
		
        public ImageLoader imageLoader;
		
		public Listado(Context context, Cursor c) {
			super(context, c);
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = new ImageLoader(context, getActivity());
		}

		@Override
		public void bindView(View view, Context context, Cursor c) {
			ViewHolder holder = (ViewHolder) view.getTag();
	        
			holder.id.setText(c.getString(c.getColumnIndexOrThrow("_id")));
			holder.top.setText(c.getString(c.getColumnIndexOrThrow("fechaBuena")));	
			holder.titular.setText(Html.fromHtml(c.getString(c.getColumnIndexOrThrow("titulo"))));
			// The row's image path is appended to the base path the helper returns, and the result
			// is kept on the holder.
			holder.url = mDbHelper.getRutaImagenes()+c.getString(c.getColumnIndexOrThrow("ruta"));
			this.imageLoader.DisplayImage(holder.url, holder.img, 2, 3);
		       
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = inflater.inflate(R.layout.lista_noticias, parent, false);

			ViewHolder holder = new ViewHolder();
			holder.id = (TextView)view.findViewById(R.id.rowId);
			holder.top = (TextView)view.findViewById(R.id.rowTop);
			holder.titular = (TextView)view.findViewById(R.id.rowTitular);
			holder.img = (ImageView)view.findViewById(R.id.rowImg1);
							
			view.setTag(holder);
			
			return view;
		}
	}

	@Override
    public Loader onCreateLoader(int id, Bundle args){
		
		String schemeSpecificPart = "";
		Uri uri = null;
		// Any value other than "-1" is sent as the category segment of the URI, e.g. "4" gives
		// .../noticiasCategoria/4.
		if(!categoria.equals("-1")){
			schemeSpecificPart = DataBaseProvider.CONTENT_URI+"/noticiasCategoria/"+categoria;
			uri = Uri.parse(schemeSpecificPart);
		} else{
		
			schemeSpecificPart = DataBaseProvider.CONTENT_URI+"/noticias";
			uri = Uri.parse(schemeSpecificPart);
		}
		
		
	    return new CursorLoader(getActivity(), uri, null, null, null, null);
	}

		
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor)data;
		// Each finished load installs a new adapter over the newly delivered cursor.
		setListAdapter(new Listado(getActivity(), cursor));	
	}

	
	@Override
	public void onLoaderReset(Loader loader) {

	
	}
	
	
	/**
	 * Caches a row's child views so that bindView avoids findViewById on recycled rows.
	 */
	static class ViewHolder {
		ImageView img;
		TextView titular;
		TextView top;
		TextView id;
		String url;
	}
	
	
}
