/*
 * Shows a club's details as label/value rows and rotates ad images for one ad slot beside them.
 * When the view is built, a loader queries the provider's club path, and onLoadFinished fills the
 * rows from the first cursor row. Non-empty social columns become clickable links, and rows whose
 * column is empty are hidden. Meanwhile the static database helper counts the ads for slot 3. With
 * exactly one ad it is drawn once; otherwise a handler reruns the runnable every five seconds, and
 * each pass draws the current ad and advances a 1-based order saved in shared preferences.
 * onConfigurationChanged redraws the current ad for the new orientation, and onDestroyView stops
 * the rotation.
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
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

	public class FragmentClub extends Fragment implements LoaderManager.LoaderCallbacks {

		TextView tx;
		View rootView;
		public static DataBaseHelper mDbHelper;
		Handler handler = null;
		/**
		 * 1-based order of the ad to draw next; it climbs to maxAnuncios and wraps back to 1, and
		 * it is seeded from preferences before the rotation starts.
		 */
		int ordenAnuncio = 1;
		/**
		 * Ad count for POSICION_PUBLICIDAD, read from the helper in onCreateView and -1 until
		 * then; it bounds the wrap of ordenAnuncio and chooses between a single draw and the
		 * rotating handler.
		 */
		int maxAnuncios = -1;
		/**
		 * Slot used for every ad lookup, for the preference key PUBLI3 and for
		 * Utils.mostrarImagenes.
		 */
		private static final int POSICION_PUBLICIDAD = 3;
		SharedPreferences prefs;

		/**
		 * Each pass draws the ad at ordenAnuncio, advances and saves the order, then reposts
		 * itself five seconds later, so the loop keeps going until onDestroyView removes it or the
		 * fragment is detached.
		 */
		private Runnable runnable = new Runnable() {
		    public void run() {
		    	// Once the fragment is detached, getActivity() returns null and the pass neither
		    	// draws nor reposts, which also ends the loop.
		    	if (getActivity()!=null)
		    	{
		    		// The four lookups fetch entries 0 to 3 for this slot and order, and they are
		    		// handed to Utils.mostrarImagenes with the current orientation.
		    		Utils.mostrarImagenes(getActivity(),rootView,POSICION_PUBLICIDAD,getResources().getConfiguration().orientation,
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD,0,ordenAnuncio),
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD,1,ordenAnuncio),
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD,2,ordenAnuncio),
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD,3,ordenAnuncio),
						ordenAnuncio);

		    			//Vamos actualizando el orden del anuncio a mostrar
						ordenAnuncio++;
						// Wrap example: with maxAnuncios 3 the order goes 1, 2, 3, then 4 > 3
						// resets it to 1.
						if (ordenAnuncio>maxAnuncios) ordenAnuncio=1;
						// The next order is committed under PUBLI3, so a new instance of this
						// fragment resumes the rotation at the following ad instead of at 1.
						prefs = getActivity().getApplicationContext().getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("PUBLI"+POSICION_PUBLICIDAD,ordenAnuncio);
							editor.commit();
					handler.postDelayed(this, 5000); //cada 5 segundos se actualiza la imagen publicit.
				}
		    }
		};

		/**
		 * Removing the callback is what ends the loop started in onCreateView; handler stays null
		 * when only one ad exists, which is why it is checked first.
		 */
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// La rotacion es de esta vista: se para con ella y la siguiente vista empieza la suya
			if (handler != null) handler.removeCallbacks(runnable);
		}
		
		/**
		 * Inflates rootView before starting the loader because onLoadFinished writes into it, and
		 * a loader that already holds data can deliver it right away. The ad lookups that follow
		 * rely on mDbHelper having been opened, by this call or an earlier instance.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			rootView = inflater.inflate(R.layout.club_info,container, false);

			final Context mContext = getActivity().getApplicationContext();

			Bundle args = getArguments();
			if (args != null) {
				String info = args.getString("info");
				// mDbHelper is static and is opened only when arguments are present, after the
				// previous one is closed. The ad lookups below and in the runnable need it set.
				if (mDbHelper != null) mDbHelper.close();
				mDbHelper = new DataBaseHelper(mContext);
				mDbHelper.open();
			}

			// Id 1 ties this loader to onCreateLoader below; if a loader with this id already
			// exists, LoaderManager reuses it instead of creating a new one.
			getLoaderManager().initLoader(1, null, this);


			//Cuantos anuncios hay de ese tipo?
			maxAnuncios = mDbHelper.getPublicidadTotal(POSICION_PUBLICIDAD);

			// A single ad needs no rotation, so it is drawn once with ordenAnuncio still at its
			// default 1, and no handler is created.
			if (maxAnuncios==1)
			{
				//Si hay 1, es directo.
				Utils.mostrarImagenes(getActivity(),rootView,POSICION_PUBLICIDAD,getResources().getConfiguration().orientation,
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD,0,ordenAnuncio),
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD,1,ordenAnuncio),
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD,2,ordenAnuncio),
						mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD,3,ordenAnuncio),
						ordenAnuncio);


			}
			else
			{
				//Vamos con el handler
				prefs = getActivity().getApplicationContext().getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
				// Defaults to 1 when nothing was saved; otherwise the order stored by the last
				// pass is where this rotation resumes.
				Integer pos = prefs.getInt("PUBLI"+POSICION_PUBLICIDAD,1);
				if (pos != null)
				{ordenAnuncio=pos;}

				// The Handler binds to the looper of the thread running onCreateView, so every
				// pass of the runnable touches the views on that thread.
				handler = new Handler();
				// Posting with zero delay still runs the first pass on a later turn of the message
				// loop, after onCreateView has returned rootView.
				handler.postDelayed(runnable, 0); //el run se ejecuta inmediatamente.
			}
	  		return rootView; 
		}
		
		/**
		 * Redraws the ad at the current order so the images match the new orientation; the order
		 * and the five-second timer are left untouched.
		 */
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			Utils.mostrarImagenes(getActivity(),rootView,POSICION_PUBLICIDAD,getResources().getConfiguration().orientation,
					mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD,0,ordenAnuncio),
					mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD,1,ordenAnuncio),
					mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD,2,ordenAnuncio),
					mDbHelper.getPublicidadLugar(POSICION_PUBLICIDAD,3,ordenAnuncio),
					ordenAnuncio);
		}

		
		@Override
		public Loader onCreateLoader(int id, Bundle args) {
			// No projection, selection or sort order is given, so every column and row the
			// provider returns for the club path reaches onLoadFinished.
			Uri baseUri = Uri.parse(DataBaseProvider.CONTENT_URI + "/club");
			return new CursorLoader(getActivity(),baseUri,null,null,null,null);
		}

		/**
		 * Only the first cursor row is used; with an empty cursor nothing is written and the
		 * layout keeps its inflated content. Rows 1 to 6, 14 and 15 are always filled, while rows
		 * 7 to 13 are shown only when their column is non-empty.
		 */
		@Override
		public void onLoadFinished(Loader loader, Object data) {
			Cursor cr = (Cursor) data;
			// The cursor is positioned on its first row before reading, so any later rows are
			// ignored.
			cr.moveToFirst();
			int count = cr.getCount();
			if (count > 0)
			{
				tx =(TextView) rootView.findViewById(R.id.equipoT1);
				tx.setText(R.string.nombreClub);
				tx =(TextView) rootView.findViewById(R.id.equipoD1);
				tx.setText(cr.getString(cr.getColumnIndexOrThrow("nombre")));

				tx =(TextView) rootView.findViewById(R.id.equipoT2);
				tx.setText(R.string.nombreCortoClub);
				tx =(TextView) rootView.findViewById(R.id.equipoD2);
				tx.setText(cr.getString(cr.getColumnIndexOrThrow("nombre_corto")));

				tx =(TextView) rootView.findViewById(R.id.equipoT3);
				tx.setText(R.string.fundacionClub);
				tx =(TextView) rootView.findViewById(R.id.equipoD3);
				tx.setText(cr.getString(cr.getColumnIndexOrThrow("fundacion")));

				tx =(TextView) rootView.findViewById(R.id.equipoT4);
				tx.setText(R.string.estadioClub);
				tx =(TextView) rootView.findViewById(R.id.equipoD4);
				tx.setText(cr.getString(cr.getColumnIndexOrThrow("estadio")));

				tx =(TextView) rootView.findViewById(R.id.equipoT5);
				tx.setText(R.string.aforoClub);
				tx =(TextView) rootView.findViewById(R.id.equipoD5);
				tx.setText(cr.getString(cr.getColumnIndexOrThrow("aforo")));

				tx =(TextView) rootView.findViewById(R.id.equipoT6);
				tx.setText(R.string.direccionClub);
				tx =(TextView) rootView.findViewById(R.id.equipoD6);
				tx.setText(cr.getString(cr.getColumnIndexOrThrow("direccion")));

				//Para el resto son links
				if (!cr.getString(cr.getColumnIndexOrThrow("web")).equals(""))
				{
					tx =(TextView) rootView.findViewById(R.id.equipoT7);
					tx.setText(R.string.webClub);
					tx =(TextView) rootView.findViewById(R.id.equipoD7);
					tx.setText(Html.fromHtml("<a href="+cr.getString(cr.getColumnIndexOrThrow("web"))+">"+cr.getString(cr.getColumnIndexOrThrow("web"))+"</a>"));
					tx.setMovementMethod(LinkMovementMethod.getInstance());
					// All seven link rows use this same link colour, rgb(42,69,122).
					tx.setLinkTextColor(Color.rgb(42,69,122));
				}
				else
				{
					// esconder las TEXTVIEW
					tx =(TextView) rootView.findViewById(R.id.equipoT7);
					tx.setVisibility(View.GONE);
					tx =(TextView) rootView.findViewById(R.id.equipoD7);
					tx.setVisibility(View.GONE);
				}

				// Same show-or-hide pattern as the web row, applied to the facebook column in row
				// 8.
				if (!cr.getString(cr.getColumnIndexOrThrow("facebook")).equals(""))
				{
					tx =(TextView) rootView.findViewById(R.id.equipoT8);
					tx.setText(R.string.facebookClub);
					tx =(TextView) rootView.findViewById(R.id.equipoD8);
					tx.setText(Html.fromHtml("<a href="+cr.getString(cr.getColumnIndexOrThrow("facebook"))+">"+cr.getString(cr.getColumnIndexOrThrow("facebook"))+"</a>"));
					tx.setMovementMethod(LinkMovementMethod.getInstance());
					tx.setLinkTextColor(Color.rgb(42,69,122));
				}
				else
				{
					// esconder las TEXTVIEW
					tx =(TextView) rootView.findViewById(R.id.equipoT8);
					tx.setVisibility(View.GONE);
					tx =(TextView) rootView.findViewById(R.id.equipoD8);
					tx.setVisibility(View.GONE);
				}


				// Same pattern for the twitter column in row 9.
				if (!cr.getString(cr.getColumnIndexOrThrow("twitter")).equals(""))
				{
					tx =(TextView) rootView.findViewById(R.id.equipoT9);
					tx.setText(R.string.twitterClub);
					tx =(TextView) rootView.findViewById(R.id.equipoD9);
					tx.setText(Html.fromHtml("<a href="+cr.getString(cr.getColumnIndexOrThrow("twitter"))+">"+cr.getString(cr.getColumnIndexOrThrow("twitter"))+"</a>"));
					tx.setMovementMethod(LinkMovementMethod.getInstance());
					tx.setLinkTextColor(Color.rgb(42,69,122));
				}
				else
				{
					// esconder las TEXTVIEW
					tx =(TextView) rootView.findViewById(R.id.equipoT9);
					tx.setVisibility(View.GONE);
					tx =(TextView) rootView.findViewById(R.id.equipoD9);
					tx.setVisibility(View.GONE);
				}

				// Same pattern for the youtube column in row 10.
				if (!cr.getString(cr.getColumnIndexOrThrow("youtube")).equals(""))
				{
					tx =(TextView) rootView.findViewById(R.id.equipoT10);
					tx.setText(R.string.youtubeClub);
					tx =(TextView) rootView.findViewById(R.id.equipoD10);
					tx.setText(Html.fromHtml("<a href="+cr.getString(cr.getColumnIndexOrThrow("youtube"))+">"+cr.getString(cr.getColumnIndexOrThrow("youtube"))+"</a>"));
					tx.setMovementMethod(LinkMovementMethod.getInstance());
					tx.setLinkTextColor(Color.rgb(42,69,122));
				}
				else
				{
					// esconder las TEXTVIEW
					tx =(TextView) rootView.findViewById(R.id.equipoT10);
					tx.setVisibility(View.GONE);
					tx =(TextView) rootView.findViewById(R.id.equipoD10);
					tx.setVisibility(View.GONE);
				}


				// Same pattern for the instagram column in row 11.
				if (!cr.getString(cr.getColumnIndexOrThrow("instagram")).equals(""))
				{
					tx =(TextView) rootView.findViewById(R.id.equipoT11);
					tx.setText(R.string.instagramClub);
					tx =(TextView) rootView.findViewById(R.id.equipoD11);
					tx.setText(Html.fromHtml("<a href="+cr.getString(cr.getColumnIndexOrThrow("instagram"))+">"+cr.getString(cr.getColumnIndexOrThrow("instagram"))+"</a>"));
					tx.setMovementMethod(LinkMovementMethod.getInstance());
					tx.setLinkTextColor(Color.rgb(42,69,122));
				}
				else
				{
					// esconder las TEXTVIEW
					tx =(TextView) rootView.findViewById(R.id.equipoT11);
					tx.setVisibility(View.GONE);
					tx =(TextView) rootView.findViewById(R.id.equipoD11);
					tx.setVisibility(View.GONE);
				}

				// Same pattern for the pinterest column in row 12.
				if (!cr.getString(cr.getColumnIndexOrThrow("pinterest")).equals(""))
				{
					tx =(TextView) rootView.findViewById(R.id.equipoT12);
					tx.setText(R.string.pinterestClub);
					tx =(TextView) rootView.findViewById(R.id.equipoD12);
					tx.setText(Html.fromHtml("<a href="+cr.getString(cr.getColumnIndexOrThrow("pinterest"))+">"+cr.getString(cr.getColumnIndexOrThrow("pinterest"))+"</a>"));
					tx.setMovementMethod(LinkMovementMethod.getInstance());
					tx.setLinkTextColor(Color.rgb(42,69,122));
				}
				else
				{
					// esconder las TEXTVIEW
					tx =(TextView) rootView.findViewById(R.id.equipoT12);
					tx.setVisibility(View.GONE);
					tx =(TextView) rootView.findViewById(R.id.equipoD12);
					tx.setVisibility(View.GONE);
				}

				// Same pattern for the google column in row 13.
				if (!cr.getString(cr.getColumnIndexOrThrow("google")).equals(""))
				{
					tx =(TextView) rootView.findViewById(R.id.equipoT13);
					tx.setText(R.string.googleClub);
					tx =(TextView) rootView.findViewById(R.id.equipoD13);
					tx.setText(Html.fromHtml("<a href="+cr.getString(cr.getColumnIndexOrThrow("google"))+">"+cr.getString(cr.getColumnIndexOrThrow("google"))+"</a>"));
					tx.setMovementMethod(LinkMovementMethod.getInstance());
					tx.setLinkTextColor(Color.rgb(42,69,122));
				}
				else
				{
					// esconder las TEXTVIEW
					tx =(TextView) rootView.findViewById(R.id.equipoT13);
					tx.setVisibility(View.GONE);
					tx =(TextView) rootView.findViewById(R.id.equipoD13);
					tx.setVisibility(View.GONE);
				}


				// Rows 14 and 15 are filled unconditionally, just like rows 1 to 6.
				tx =(TextView) rootView.findViewById(R.id.equipoT14);
				tx.setText(R.string.presidenteClub);
				tx =(TextView) rootView.findViewById(R.id.equipoD14);
				tx.setText(cr.getString(cr.getColumnIndexOrThrow("presidente")));

				tx =(TextView) rootView.findViewById(R.id.equipoT15);
				tx.setText(R.string.entrenadorClub);
				tx =(TextView) rootView.findViewById(R.id.equipoD15);
				tx.setText(cr.getString(cr.getColumnIndexOrThrow("entrenador")));

			}
		}

		/**
		 * No cursor reference is kept outside onLoadFinished, so there is nothing to release here.
		 */
		@Override
		public void onLoaderReset(Loader arg0) {
		}	 
	 }
