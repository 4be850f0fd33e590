package com.velmevia.android.xdfc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import androidx.fragment.app.ListFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tweets recientes de la cuenta del club (tipo 1) o de la de futbol sala (tipo 2). Se autentica
 * solo como aplicacion (oauth2/token, respuesta en Authenticated) y lee el user_timeline.
 */
public class FragmentTwitter extends ListFragment {
	private static final String TWITTER_URL = System.getProperty("xdfc.twitter", "https://api.twitter.com");
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lista, container, false);
		int tipo = getArguments().getInt("tipo");
		String cuenta = getString(tipo == 2 ? R.string.twitterCuentaFutbolSala : R.string.twitterCuentaClub);
		new CargaTweets(cuenta, getString(R.string.twitterConsumerKey), getString(R.string.twitterConsumerSecret)).execute();
		return rootView;
	}

	public class CargaTweets extends AsyncTask<Void, Void, List<HashMap<String, String>>> {
		String cuenta, clave, secreto;

		public CargaTweets(String cuenta, String clave, String secreto) {
			this.cuenta = cuenta;
			this.clave = clave;
			this.secreto = secreto;
		}

		@Override
		protected List<HashMap<String, String>> doInBackground(Void... args) {
			try {
				return leerTweets(autenticar(clave, secreto), cuenta);
			} catch (Exception e) {
				Log.e("Twitter", "Sin tweets: " + e);
				return new ArrayList<HashMap<String, String>>();
			}
		}

		@Override
		protected void onPostExecute(List<HashMap<String, String>> tweets) {
			if (getActivity() != null) mostrarTweets(tweets);
		}
	}

	/**
	 * Pide el token de aplicacion: POST oauth2/token con las credenciales en Basic.
	 */
	Authenticated autenticar(String clave, String secreto) throws Exception {
		String credenciales = URLEncoder.encode(clave, "UTF-8") + ":" + URLEncoder.encode(secreto, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(TWITTER_URL + "/oauth2/token").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credenciales.getBytes("UTF-8"), Base64.NO_WRAP));
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		OutputStream os = conn.getOutputStream();
		os.write("grant_type=client_credentials".getBytes("UTF-8"));
		os.close();

		JSONObject json = new JSONObject(leer(conn));
		Authenticated auth = new Authenticated();
		auth.access_token = json.getString("access_token");
		auth.token_type = json.getString("token_type");
		return auth;
	}

	/**
	 * Lee el user_timeline de la cuenta con el token. Un token rechazado no da ningun tweet.
	 */
	List<HashMap<String, String>> leerTweets(Authenticated auth, String cuenta) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(TWITTER_URL + "/1.1/statuses/user_timeline.json?screen_name="
				+ URLEncoder.encode(cuenta, "UTF-8")).openConnection();
		conn.setRequestProperty("Authorization", "Bearer " + auth.access_token);

		List<HashMap<String, String>> tweets = new ArrayList<HashMap<String, String>>();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return tweets;
		JSONArray timeline = new JSONArray(leer(conn));
		for (int i = 0; i < timeline.length(); i++) {
			HashMap<String, String> tweet = new HashMap<String, String>();
			tweet.put("fecha", timeline.getJSONObject(i).getString("created_at"));
			tweet.put("texto", timeline.getJSONObject(i).getString("text"));
			tweets.add(tweet);
		}
		return tweets;
	}

	void mostrarTweets(List<HashMap<String, String>> tweets) {
		if (tweets.isEmpty()) {
			HashMap<String, String> aviso = new HashMap<String, String>();
			aviso.put("fecha", "");
			aviso.put("texto", getString(R.string.noInfo));
			tweets.add(aviso);
		}
		setListAdapter(new SimpleAdapter(getActivity(), tweets, R.layout.fila_tweet,
				new String[] { "fecha", "texto" }, new int[] { R.id.tweetFecha, R.id.tweetTexto }));
	}

	private String leer(HttpURLConnection conn) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = in.readLine()) != null) sb.append(line);
		in.close();
		return sb.toString();
	}
}
