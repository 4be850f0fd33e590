// Stand-in (stubs/) for the servers that the app talks to and that cannot be had here: the sync
// server, the club's WordPress, the push registration server, the image host, the video channel
// (YouTube Data API playlistItems) and Twitter's API. JDK only; it serves the data files in
// stubs/datos, where {servidor} becomes its own address and {dia:+N} the date N days from today.
// Start alone: java stubs/servidor/stubs/ServidorStub.java <puerto>
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ServidorStub {
	private static final Pattern FECHA = Pattern.compile("\"f\"\\s*:\\s*\"([^\"]*)\"");
	private static final Pattern DIA = Pattern.compile("\\{dia:([+-]\\d+)\\}");
	private static final Pattern TAMANNO = Pattern.compile("_(\\d+)x(\\d+)\\.png$");

	private final HttpServer http;
	private final Path datos;
	/** Registros de push: username -> token ("" si esta inactivo). */
	public final Map<String, String> registros = new ConcurrentHashMap<>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	public ServidorStub(int puerto, Path datos) throws IOException {
		this.datos = datos;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		http.createContext("/mobile/sincro.php", this::sincro);
		// Query parameters such as page or per_page, and the request method, are ignored, and the
		// whole wordpress.json file comes back each time, unlike the WordPress REST API, which
		// pages the posts list and honours its filter parameters.
		http.createContext("/wp-json/wp/v2/posts", e -> responder(e, 200, "application/json", fichero("wordpress.json")));
		http.createContext("/mobile/gcm_index.php", this::push);
		http.createContext("/imagenes/", this::imagen);
		http.createContext("/escudos/", this::imagen);
		http.createContext("/youtube/v3/playlistItems", this::playlist);
		http.createContext("/oauth2/token", this::token);
		http.createContext("/1.1/statuses/user_timeline.json", this::timeline);
		http.start();
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void parar() {
		http.stop(0);
	}

	/** Apunta la app (System properties que lee donde define cada url) a este servidor. */
	public void apuntarApp() {
		System.setProperty("xdfc.sincro", base() + "/mobile/sincro.php");
		System.setProperty("xdfc.wordpress", base() + "/wp-json/wp/v2/posts");
		System.setProperty("xdfc.push", base() + "/mobile/gcm_index.php");
		System.setProperty("xdfc.escudos", base() + "/escudos/");
		System.setProperty("xdfc.youtube", base() + "/youtube/v3/playlistItems");
		System.setProperty("xdfc.twitter", base());
	}

	/** Filas de datos con fecha posterior a fechaLocal. */
	private void sincro(HttpExchange e) throws IOException {
		Map<String, String> p = parametros(e);
		String fechaLocal = p.get("fechaLocal");
		if (!e.getRequestMethod().equals("POST") || fechaLocal == null || p.get("tipo") == null) {
			responder(e, 400, "application/json", "{\"error\":\"faltan fechaLocal o tipo\"}");
			return;
		}
		List<String> filas = new ArrayList<>();
		for (String linea : fichero("sincro.jsonl").split("\n")) {
			Matcher m = FECHA.matcher(linea);
			if (m.find() && m.group(1).compareTo(fechaLocal) > 0) filas.add(linea);
		}
		responder(e, 200, "application/json", "{\"posts\":[" + String.join(",", filas) + "]}");
	}

	/** Registro (usersave) o baja (userinactive) de un usuario de push. */
	private void push(HttpExchange e) throws IOException {
		Map<String, String> p = parametros(e);
		String tag = p.get("tag"), usuario = p.get("username"), token = p.get("gcmcode");
		boolean ok = usuario != null && !usuario.isEmpty() && ("userinactive".equals(tag)
				|| ("usersave".equals(tag) && token != null && !token.isEmpty()));
		if (ok) registros.put(usuario, "usersave".equals(tag) ? token : "");
		responder(e, 200, "application/json", "{\"success\":\"" + (ok ? 1 : 0) + "\"}");
	}

	/** Imagen de relleno con su nombre: el tamanno va en el nombre (_ANCHOxALTO.png). */
	private void imagen(HttpExchange e) throws IOException {
		String nombre = e.getRequestURI().getPath().replaceFirst(".*/", "");
		Matcher m = TAMANNO.matcher(nombre);
		int ancho = 120, alto = 120;
		if (m.find()) {
			ancho = Integer.parseInt(m.group(1));
			alto = Integer.parseInt(m.group(2));
		}
		BufferedImage img = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((nombre.hashCode() & 0xff) / 255f, 0.6f, 0.55f));
		g.fillRect(0, 0, ancho, alto);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, Math.min(alto / 4, 28))));
		g.drawString(nombre.replaceFirst("_\\d+x\\d+\\.png$", ""), 6, alto / 2 + 8);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		e.getResponseHeaders().set("Content-Type", "image/png");
		e.sendResponseHeaders(200, png.size());
		e.getResponseBody().write(png.toByteArray());
		e.close();
	}

	private void playlist(HttpExchange e) throws IOException {
		String lista = parametros(e).getOrDefault("playlistId", "");
		// Only playlistId is read: no API key is asked for and pageToken or maxResults have no
		// effect, so the whole file is one response, unlike the YouTube Data API, which requires a
		// key or OAuth token and splits results into pages.
		if (!lista.matches("[A-Za-z0-9_-]+") || !Files.exists(datos.resolve("playlist-" + lista + ".json"))) {
			responder(e, 404, "application/json", "{\"error\":{\"code\":404,\"message\":\"playlistNotFound\"}}");
			return;
		}
		responder(e, 200, "application/json", fichero("playlist-" + lista + ".json"));
	}

	/** Autenticacion solo de aplicacion: Basic y grant_type=client_credentials dan un token nuevo. */
	private void token(HttpExchange e) throws IOException {
		String auth = e.getRequestHeaders().getFirst("Authorization");
		// Any header that starts with "Basic " passes, and the credentials in it are never decoded
		// or checked, unlike Twitter, which answers 403 when the consumer key and secret do not
		// match.
		if (auth == null || !auth.startsWith("Basic ") || !"client_credentials".equals(parametros(e).get("grant_type"))) {
			responder(e, 403, "application/json", "{\"errors\":[{\"code\":99,\"message\":\"Unable to verify your credentials\"}]}");
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		responder(e, 200, "application/json", "{\"token_type\":\"bearer\",\"access_token\":\"" + token + "\"}");
	}

	/** Tweets de la cuenta, solo con un token que este servidor haya dado. */
	private void timeline(HttpExchange e) throws IOException {
		String auth = e.getRequestHeaders().getFirst("Authorization");
		// Only screen_name picks the account here, unlike Twitter's user_timeline, which also
		// accepts user_id.
		String cuenta = parametros(e).getOrDefault("screen_name", "");
		if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
			responder(e, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		} else if (!cuenta.matches("\\w+") || !Files.exists(datos.resolve("tweets-" + cuenta + ".json"))) {
			responder(e, 404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
		} else {
			responder(e, 200, "application/json", fichero("tweets-" + cuenta + ".json"));
		}
	}

	private String fichero(String nombre) throws IOException {
		String texto = new String(Files.readAllBytes(datos.resolve(nombre)), StandardCharsets.UTF_8).replace("{servidor}", base());
		Matcher m = DIA.matcher(texto);
		StringBuffer sb = new StringBuffer();
		while (m.find()) m.appendReplacement(sb, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
		m.appendTail(sb);
		return sb.toString();
	}

	/** Parametros de la url y, en un POST, del formulario. */
	private static Map<String, String> parametros(HttpExchange e) throws IOException {
		String consulta = e.getRequestURI().getRawQuery() == null ? "" : e.getRequestURI().getRawQuery();
		if (e.getRequestMethod().equals("POST")) {
			consulta += "&" + new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> p = new HashMap<>();
		for (String par : consulta.split("&")) {
			if (par.isEmpty()) continue;
			int i = par.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	private static void responder(HttpExchange e, int codigo, String tipo, String cuerpo) throws IOException {
		byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
		e.sendResponseHeaders(codigo, bytes.length);
		try (OutputStream os = e.getResponseBody()) {
			os.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		ServidorStub servidor = new ServidorStub(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/datos"));
		System.out.println("Servidor de stubs en " + servidor.base());
	}
}
