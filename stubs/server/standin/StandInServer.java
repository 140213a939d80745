// Stand-in for the two servers the app talks to and that can't be had here: the match-video search
// server (db.fightvids.example) and YouTube's old video-title API (gdata.youtube.com). It answers on
// a loopback port from one data file, and points the JVM's HTTP proxy settings at itself, so the
// app's own URLs reach it unchanged.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer implements HttpHandler {

	public static final File DATA = new File("stubs/server/standin/matches.json");
	static final int PAGE_SIZE = 10;

	private final JSONObject data;

	private StandInServer(JSONObject data) {
		this.data = data;
	}

	/** Starts a server on a free loopback port answering from the given file, and proxies HTTP to it. */
	public static HttpServer start(File dataFile) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new StandInServer(data));
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String titlePath = "/feeds/api/videos/";
		String answer = null;
		try {
			if ("gdata.youtube.com".equals(uri.getHost()) && uri.getPath().startsWith(titlePath)) {
				String title = data.getJSONObject("titles").optString(uri.getPath().substring(titlePath.length()), null);
				if (title != null) {
					answer = new JSONObject().put("data", new JSONObject().put("title", title)).toString();
				}
			} else if ("db.fightvids.example".equals(uri.getHost())) {
				answer = search(query(uri.getRawQuery()));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = (answer == null ? "Not found" : answer + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : "application/json");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/**
	 * The default listing (no filter, no page) is the latest page without counts; a search is the
	 * requested page of the matching rows with their counts.
	 */
	private String search(Map<String, String> params) throws JSONException {
		JSONArray all = data.getJSONArray("matches");
		JSONArray matching = new JSONArray();
		int groups = 0, lastGroup = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (matches(row, "1", params) && matches(row, "2", params)) {
				matching.put(row);
				if (groups == 0 || row.getInt("group") != lastGroup) {
					groups++;
					lastGroup = row.getInt("group");
				}
			}
		}
		boolean listing = params.size() == 1 && params.containsKey("json");
		String page = params.get("page");
		int first = (page == null || page.isEmpty() ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
		JSONArray rows = new JSONArray();
		for (int i = first; i < Math.min(first + PAGE_SIZE, matching.length()); i++) {
			rows.put(matching.get(i));
		}
		JSONObject answer = new JSONObject().put("data", rows);
		if (!listing) {
			answer.put("counts", new JSONArray().put(String.valueOf(matching.length())).put(groups));
		}
		return answer.toString();
	}

	/** "---" is any arcana or character and an empty player any player; characters come by query name. */
	private boolean matches(JSONObject row, String side, Map<String, String> params) throws JSONException {
		String arcana = params.get("arcana" + side);
		String character = params.get("character" + side);
		String player = params.get("player" + side);
		String p = "p" + side + "_";
		if (arcana != null && !arcana.equals("---") && !arcana.equalsIgnoreCase(row.getString(p + "arcana"))) {
			return false;
		}
		if (character != null && !character.equals("---")
				&& !data.getJSONObject("characters").optString(character, character).equals(row.getString(p + "character"))) {
			return false;
		}
		return player == null || player.isEmpty() || player.equalsIgnoreCase(row.getString(p + "name_en"))
				|| player.equals(row.getString(p + "name_jp"));
	}
}
