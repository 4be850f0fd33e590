package com.velmevia.android.xdfc;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache en memoria de las imagenes ya reducidas, por url. Guarda las 60 usadas mas recientemente.
 */
public class MemoryCache {
	private static final int MAX_IMAGENES = 60;

	private Map<String, Bitmap> cache = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > MAX_IMAGENES;
				}
			});

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		if (bitmap != null) {
			cache.put(url, bitmap);
		}
	}

	public void clear() {
		cache.clear();
	}
}
