package com.velmevia.android.xdfc;

/**
 * Elemento del spinner de jornadas: el numero de jornada y su texto.
 */
public class ArraySpinner {
	int id;
	String texto;

	public ArraySpinner(int id, String texto) {
		this.id = id;
		this.texto = texto;
	}

	@Override
	public String toString() {
		return texto;
	}
}
