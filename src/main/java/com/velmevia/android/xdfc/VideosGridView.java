/*
 * Grid of videos: setVideos wraps the list in a new VideosAdapter built from this view's context
 * and installs it, replacing any earlier adapter.
 */
package com.velmevia.android.xdfc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.List;

public class VideosGridView extends GridView {

	public VideosGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public VideosGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideosGridView(Context context) {
		super(context);
	}

	/**
	 * Each call builds a fresh adapter, so only the latest list is shown.
	 */
	public void setVideos(List<Video> videos) {
		VideosAdapter videosAdapter = new VideosAdapter(getContext(), videos);
		this.setAdapter(videosAdapter);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}
}
