package com.velmevia.android.xdfc;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * XDFC TV: los videos de la lista de reproduccion del canal del club (YouTube Data API v3,
 * playlistItems), en lista (vertical) o rejilla (horizontal). Al pulsar uno se reproduce.
 */
public class MainActivity2 extends Fragment {
	private static final String PLAYLIST_URL = System.getProperty("xdfc.youtube", "https://www.googleapis.com/youtube/v3/playlistItems");
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.videos, container, false);
		new CargaVideos(getString(R.string.youtubeListaReproduccion), getString(R.string.youtubeClave)).execute();
		return rootView;
	}

	public class CargaVideos extends AsyncTask<Void, Void, List<Video>> {
		String lista;
		String clave;

		public CargaVideos(String lista, String clave) {
			this.lista = lista;
			this.clave = clave;
		}

		@Override
		protected List<Video> doInBackground(Void... args) {
			List<Video> videos = new ArrayList<Video>();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("part", "snippet"));
			params.add(new BasicNameValuePair("maxResults", "25"));
			params.add(new BasicNameValuePair("playlistId", lista));
			params.add(new BasicNameValuePair("key", clave));
			JSONObject json = new JSONParser().makeHttpRequest(PLAYLIST_URL, "GET", params);
			try {
				JSONArray items = json.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
					videos.add(new Video(snippet.getString("title"),
							"https://www.youtube.com/watch?v=" + snippet.getJSONObject("resourceId").getString("videoId"),
							snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url")));
				}
			} catch (Exception e) {
				Log.e("XDFC TV", "Sin videos: " + e);
			}
			return videos;
		}

		@Override
		protected void onPostExecute(final List<Video> videos) {
			if (getActivity() == null) return;
			View lista = rootView.findViewById(R.id.videos);
			if (lista instanceof VideosGridView) {
				((VideosGridView) lista).setVideos(videos);
			} else {
				((VideosListView) lista).setVideos(videos);
			}
			((AdapterView<?>) lista).setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videos.get(position).url)));
					Toast.makeText(getActivity(), getResources().getString(R.string.cargandoVideo) + "...", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
