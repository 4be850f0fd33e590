package com.velmevia.android.xdfc;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Filas de VideosListView y VideosGridView: la miniatura y el titulo de cada video.
 */
public class VideosAdapter extends BaseAdapter {
	List<Video> videos;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public VideosAdapter(Context context, List<Video> videos) {
		this.videos = videos;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context.getApplicationContext(), (Activity) context);
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Video getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.fila_video, parent, false);
		}
		Video video = videos.get(position);
		((TextView) view.findViewById(R.id.videoTitulo)).setText(video.titulo);
		imageLoader.DisplayImage(video.miniatura, (ImageView) view.findViewById(R.id.videoImg), 2, 3);
		return view;
	}
}
