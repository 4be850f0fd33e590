package com.velmevia.android.xdfc;

/**
 * Registro de la app sobre android.util.Log, con la etiqueta "xdfc" cuando no se da otra.
 */
public class Log {
	private static final String TAG = "xdfc";

	public static void d(String mensaje) {
		android.util.Log.d(TAG, String.valueOf(mensaje));
	}

	public static void e(String mensaje) {
		android.util.Log.e(TAG, String.valueOf(mensaje));
	}

	public static void e(String tag, String mensaje) {
		android.util.Log.e(tag == null ? TAG : tag, String.valueOf(mensaje));
	}
}
