package com.velmevia.android.xdfc;

/**
 * Un video del canal: titulo, direccion para verlo y miniatura.
 */
public class Video {
	String titulo;
	String url;
	String miniatura;

	public Video(String titulo, String url, String miniatura) {
		this.titulo = titulo;
		this.url = url;
		this.miniatura = miniatura;
	}
}
