// Stand-in (stubs/) for Play services' Task: already complete; a success listener runs on the main
// thread, after the caller's current work, as the real one does.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
	private final T resultado;

	public Task(T resultado) {
		this.resultado = resultado;
	}

	public Task<T> addOnSuccessListener(Activity activity, final OnSuccessListener<? super T> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onSuccess(resultado);
			}
		});
		return this;
	}
}
