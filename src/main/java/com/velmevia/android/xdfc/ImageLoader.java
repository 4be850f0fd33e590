package com.velmevia.android.xdfc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Resolves an image key in a fixed order: memory cache, then built-in mipmap names, then file
 * cache, then network. Downloads run on a pool of at most 5 threads. imageViews maps each view to
 * the last key requested for it, so late results for an older key are dropped.
 */
public class ImageLoader {
	
	MemoryCache memoryCache = new MemoryCache();
	FileCache fileCache;
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	ExecutorService executorService;
	Activity actividad;
	Context context;
	
	public ImageLoader(Context context, Activity a){
		this.context = context;
		fileCache = new FileCache(context);
		actividad = a;
		
		//creates a thread pool that reuses a fixed number of threads operating off a shared unbounded queue. At any point, at most nThreads threads will be active processing tasks.
		//If additional tasks are submitted when all threads are active, they will wait in the queue until a thread is available.
		executorService = Executors.newFixedThreadPool(5); 
	}
	
	
	final int stub_id1 = R.mipmap.img;
	final int stub_id2 = R.mipmap.img;
	final int stub_id3 = R.mipmap.img;
	final int stub_id4 = R.mipmap.img;
	final int stub_publi = R.mipmap.noimg;
	
	public void DisplayImage(String url, ImageView imageView, int tipo, int fondo){
		// Registered before any branch, even for built-in names. This way a download still pending
		// for this view's previous key is discarded instead of overwriting the new image.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		
		if ( bitmap != null ) {
			// Imagen guardada en RAM. Se guarda en RAM la reducida.
			imageView.setImageBitmap(bitmap);
		// Imagen del logo interna de la app
		} else if ( (url.equals("e_algeciras")) ) {
			imageView.setImageResource(R.mipmap.e_algeciras);
		} else if ( (url.equals("e_arcos")) ) {
			imageView.setImageResource(R.mipmap.e_arcos);
		} else if ( (url.equals("e_betis")) ) {
			imageView.setImageResource(R.mipmap.e_betis);
		} else if ( (url.equals("e_cabecense")) ) {
			imageView.setImageResource(R.mipmap.e_cabecense);
		} else if ( (url.equals("e_cadiz")) ) {
			imageView.setImageResource(R.mipmap.e_cadiz);
		} else if ( (url.equals("e_ceuta")) ) {
			imageView.setImageResource(R.mipmap.e_ceuta);
		} else if ( (url.equals("e_ciudadlucena")) ) {
			imageView.setImageResource(R.mipmap.e_ciudadlucena);
		} else if ( (url.equals("e_conil")) ) {
			imageView.setImageResource(R.mipmap.e_conil);
		} else if ( (url.equals("e_cordoba")) ) {
			imageView.setImageResource(R.mipmap.e_cordoba);
		} else if ( (url.equals("e_coria")) ) {
			imageView.setImageResource(R.mipmap.e_coria);
		} else if ( (url.equals("e_ecija")) ) {
			imageView.setImageResource(R.mipmap.e_ecija);
		} else if ( (url.equals("e_espelenyo")) ) {
			imageView.setImageResource(R.mipmap.e_espelenyo);
		} else if ( (url.equals("e_gerena")) ) {
			imageView.setImageResource(R.mipmap.e_gerena);
		} else if ( (url.equals("e_guadalcacin")) ) {
			imageView.setImageResource(R.mipmap.e_guadalcacin);
		} else if ( (url.equals("e_lebrijana")) ) {
			imageView.setImageResource(R.mipmap.e_lebrijana);
		} else if ( (url.equals("e_losbarrios")) ) {
			imageView.setImageResource(R.mipmap.e_losbarrios);
		} else if ( (url.equals("e_puentegenil")) ) {
			imageView.setImageResource(R.mipmap.e_puentegenil);
		} else if ( (url.equals("e_sanroque")) ) {
			imageView.setImageResource(R.mipmap.e_sanroquelepe);
		} else if ( (url.equals("e_sevilla")) ) {
			imageView.setImageResource(R.mipmap.e_sevilla);
		} else if ( (url.equals("e_utrera")) ) {
			imageView.setImageResource(R.mipmap.e_utrera);
		} else if ( (url.equals("e_xdfc")) ) {
			imageView.setImageResource(R.mipmap.e_xdfc);
		} else if ( (url.equals("e_xerezcd")) ) {
			imageView.setImageResource(R.mipmap.e_xerezcd);
		} else if ( (url.equals("e_antoniano")) ) {			// SIN ESCUDO ACTUALIZADO
			imageView.setImageResource(R.mipmap.e_utrera);
		} else if ( (url.equals("e_pozoblanco")) ) {		// SIN ESCUDO ACTUALIZADO
			imageView.setImageResource(R.mipmap.e_xdfc);
		} else if ( (url.equals("e_rota")) ) {				// SIN ESCUDO ACTUALIZADO
			imageView.setImageResource(R.mipmap.e_xerezcd);
		} else if ( (url.equals("ca_antequera")) ) {
			imageView.setImageResource(R.mipmap.ca_antequera);
		} else if ( (url.equals("ca_cadiz")) ) {
			imageView.setImageResource(R.mipmap.ca_cadiz);
		} else if ( (url.equals("ca_ceuta")) ) {
			imageView.setImageResource(R.mipmap.ca_ceuta);
		} else if ( (url.equals("ca_cordoba")) ) {
			imageView.setImageResource(R.mipmap.ca_cordoba);
		} else if ( (url.equals("ca_sanroque")) ) {
			imageView.setImageResource(R.mipmap.ca_sanroque);
		} else if ( (url.equals("ca_velez")) ) {
			imageView.setImageResource(R.mipmap.ca_velez);
		} else if ( (url.equals("ca_xerez")) ) {
			imageView.setImageResource(R.mipmap.ca_xerez);
		} else if ( (url.equals("ex_cacerenyo")) ) {
			imageView.setImageResource(R.mipmap.ex_cacerenyo);
		} else if ( (url.equals("ex_coria")) ) {
			imageView.setImageResource(R.mipmap.ex_coria);
		} else if ( (url.equals("ex_donbenito")) ) {
			imageView.setImageResource(R.mipmap.ex_donbenito);
		} else if ( (url.equals("ex_merida")) ) {
			imageView.setImageResource(R.mipmap.ex_merida);
		} else if ( (url.equals("ex_montijo")) ) {
			imageView.setImageResource(R.mipmap.ex_montijo);
		} else if ( (url.equals("ex_villanovense")) ) {
			imageView.setImageResource(R.mipmap.ex_villanovense);
		} else if ( (url.equals("ic_laspalmas")) ) {
			imageView.setImageResource(R.mipmap.ic_laspalmas);
		} else if ( (url.equals("ic_mensajero")) ) {
			imageView.setImageResource(R.mipmap.ic_mensajero);
		} else if ( (url.equals("ic_panaderia")) ) {
			imageView.setImageResource(R.mipmap.ic_panaderia);
		} else if ( (url.equals("ic_sanfernando")) ) {
			imageView.setImageResource(R.mipmap.ic_sanfernando);
		} else if ( (url.equals("ic_tamaraceite")) ) {
			imageView.setImageResource(R.mipmap.ic_tamaraceite);
		} else {
			// Lanza un hilo para buscar la imagen en la carpeta CACHE tras consultarla en el servidor url.
			queuePhoto(url, imageView, tipo, fondo);
			// The placeholder is set right after queuing, and the loaded bitmap replaces it later
			// on the UI thread. fondo 4 gives the ad placeholder, and any value outside 1-4 gives
			// R.mipmap.img.
			if (fondo == 1)
				imageView.setImageResource(stub_id1);
			else if (fondo == 2){
				imageView.setImageResource(stub_id2);
			}else if (fondo == 3)
				imageView.setImageResource(stub_id3);
			else if (fondo == 4)
				imageView.setImageResource(stub_publi);
			else
				imageView.setImageResource(R.mipmap.img);
		}	
	}
	

	//Gestión del hilo
	private void queuePhoto(String url, ImageView imageView, int tipo, int fondo)
	{
		PhotoToLoad p = new PhotoToLoad(url, imageView, tipo, fondo);
		executorService.submit(new PhotosLoader(p));
	}
	
	//Descarga de bitmap
	private Bitmap getBitmap(String url, int tipo)
	{	
		// The network is used only when the cached file is missing or cannot be decoded.
		File f = fileCache.getFile(url, tipo);
		
		//comprobamos si la imagen existe en la caché como fichero.
		Bitmap b = decodeFile(f, tipo);
		if ( b != null )
			return b; //utilizamos el existente reducido

		//no existe en la caché, por lo que se descarga del servidor.
		try {
			Bitmap bitmap=null;
			URL imageUrl = new URL(url);
			HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is=conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			
			try {
				Utils.CopyStream(is, os);
			} finally {
				os.close();
				is.close();
				conn.disconnect();
			}
			
			// Leemos la imagen desde el fichero generado
			bitmap = decodeFile(f, tipo);
			// Overwrites the downloaded file with the reduced bitmap, so later decodes read the
			// smaller file.
			Utils.SaveReducedBitmap(bitmap, f); // Se guarda en la CACHE la reducida.
			return bitmap;
		} catch (Throwable ex){
		   ex.printStackTrace();
		   // Lo que se haya escrito en la cache no es una imagen completa
		   f.delete();
		   if ( ex instanceof OutOfMemoryError )
		       memoryCache.clear();
		   return null;
		}
	}

	//Reduce Bitmaps para que no se pasen de cierto tamaño antes de cargarse en memoria
	//Decodes image and scales it to reduce memory consumption
	private Bitmap decodeFile(File f, int tipo)
	{
		try {
			//Decodificar bounds de la imagen, el cual devolverá null (no se carga en memoria aún), pero tendrá el tamaño en outWidth, outHeight.
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream entrada = new FileInputStream(f);
			BitmapFactory.decodeStream(entrada, null, o);
			entrada.close();
			
			// Factor de reducción, a menor tamaño, mayor factor de reducción (se calcula luego).
			int IMAGE_MAX_SIZE = 0;
			// Minimum side after halving: tipo 1 is 50, tipo 2 is 200 and tipo 3 is 400. The 200
			// for other values has no effect because scale is computed only for tipo 1-3.
			if ( tipo == 1 ) {
				IMAGE_MAX_SIZE = 50;
			}else if ( tipo == 2 ) {
				IMAGE_MAX_SIZE = 200;
			}else if ( tipo == 3 ) {
				IMAGE_MAX_SIZE = 400;
			}else
				IMAGE_MAX_SIZE = 200;
			
			int scale=1;
			if ( tipo == 1 || tipo == 2 || tipo == 3 ) {
				//Arriba comprobamos la escala de la imagen (con inJustDecodeBounds), ahora iteramos hasta que el tamaño sea menor que el máximo
				int width_tmp=o.outWidth, height_tmp=o.outHeight;
				// Halves while both halves stay at or above the maximum. For example, 1600x1200
				// with tipo 2 becomes 800x600, then 400x300, and stops because 150 < 200, giving
				// scale 4.
				while(true){
					if( width_tmp/2 < IMAGE_MAX_SIZE || height_tmp/2 < IMAGE_MAX_SIZE )
						break;
					width_tmp/=2;
					height_tmp/=2;
					scale*=2;
				}
			}
			
			//Ahora que sabemos el tamaño, la escalamos
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			
			// Para redimensionar imagen.
			Bitmap bmp = null;
			// tipo 4 decodes at full size and is then scaled down to fit at most 107x60 dp, never
			// enlarged. Each axis is scaled separately, so the aspect ratio can change. For
			// example, 400x300 at 160 dpi gives factors 0.2675 and 0.2.
			if ( tipo == 4 ) {
				entrada = new FileInputStream(f);
				bmp = BitmapFactory.decodeStream(entrada, null, o2);
				entrada.close();
				// Un fichero que no se puede decodificar se vuelve a descargar
				if (bmp == null)
					return null;
				int width = bmp.getWidth();
			    int height = bmp.getHeight();
			    int newWidth = dpToPx(context, 107);
			    int newHeight = dpToPx(context, 60);
			    
			    int posibleNewWidth = newWidth;
			    int posibleNewHeight = newHeight;			    
			    
			    // Si la imagen es más pequeña, reducir el tamaño de nuevo para usarlo.
			    if (posibleNewWidth > width) {
			    	posibleNewWidth = width;
			    } 
			    if (posibleNewHeight > height){
			    	posibleNewHeight = height;
			    }
			    
			    // Calcular el factor de escala
			    float scaleWidth = ((float) posibleNewWidth) / width;
			    float scaleHeight = ((float) posibleNewHeight) / height;
			    
			    // Crear una matriz para manipular
			    Matrix matrix = new Matrix();
			    
			    // Escalar el mapa de bits
			    matrix.postScale(scaleWidth, scaleHeight);

				// Crear un nuevo mapa de bits y reescribir la variable.
			    bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
			} else {
				entrada = new FileInputStream(f);
				bmp = BitmapFactory.decodeStream(entrada, null, o2);
				entrada.close();
			}
		    return bmp;
		} catch (IOException e) {
			return null;
		}
	}

	private class PhotoToLoad
	{
		public String url;
		public ImageView imageView;
		public int tipo;
		public int fondo;

		public PhotoToLoad(String url, ImageView i, int tipo, int fondo){
			this.url=url; 
			this.imageView=i;
			this.tipo = tipo;
			this.fondo = fondo;
		}
	}

	class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;
		PhotosLoader(PhotoToLoad photoToLoad){
			this.photoToLoad=photoToLoad;
		}

		@Override
		public void run() {
			// Checked before the download to skip work, and again afterwards to drop the result if
			// the view has since asked for another key.
			if ( imageViewReused(photoToLoad) )
				return;
			//La imagen ya ha sido importada en su totalidad, obtenida una versión reducida de la misma, etc.
			Bitmap bmp = getBitmap(photoToLoad.url, photoToLoad.tipo);
			memoryCache.put(photoToLoad.url, bmp); //se guarda en RAM
			if ( imageViewReused(photoToLoad) )
				return;
			BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad, photoToLoad.tipo, photoToLoad.fondo);
			actividad.runOnUiThread(bd); //Propio del Runnable
		}
	}

	/**
	 * True when the view's latest request is for a different key, or when it has no entry.
	 */
	boolean imageViewReused(PhotoToLoad photoToLoad)
	{
		String tag=imageViews.get(photoToLoad.imageView);
		if ( tag==null || !tag.equals(photoToLoad.url) )
			return true;
		return false;
	}

	//Usado para mostrar el bitmap en el UI thread
	class BitmapDisplayer  implements Runnable
	{
		Bitmap bitmap;
		PhotoToLoad photoToLoad;
		int tipo;
		int fondo;
		
		public BitmapDisplayer(Bitmap b, PhotoToLoad p, int tipo, int fondo){
			bitmap=b;
			photoToLoad=p;
			this.tipo = tipo;
			this.fondo = fondo;
		}
		
		public void run()
		{
			// Checked once more on the UI thread because the view may have been rebound while this
			// task was queued.
			if ( imageViewReused(photoToLoad) )
				return;
			if ( bitmap != null )
				photoToLoad.imageView.setImageBitmap(bitmap);
			else
				photoToLoad.imageView.setImageResource(R.mipmap.noimg);
		}
	}

	public void clearCache() {
		memoryCache.clear();
		fileCache.clear();
	}
	
	/**
	 * Converts with densityDpi / 160 and adds 0.5 to round to the nearest pixel. For example, 107
	 * dp at 240 dpi is 160.5, which becomes 161.
	 */
	public static int dpToPx (Context c, int dp) {
		float ret = dp * (c.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		
		return (int) (ret + 0.5f); // Para redondear a entero.
	}
}
