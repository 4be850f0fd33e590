package com.velmevia.android.xdfc;

import android.content.Context;

import java.io.File;

/**
 * Cache de imagenes en ficheros, bajo la carpeta de ficheros de la app (la que vacia "borrar
 * cache"). Cada url y tamanno (tipo) tiene su fichero.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getFilesDir(), "imagenes");
	}

	public File getFile(String url, int tipo) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return new File(cacheDir, tipo + "_" + Integer.toHexString(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
