// Stand-in for the servers the Go Sukabumi app calls: its API on signup.example
// (POIs, comments/tips, register, login), the news feed on feed.example, the tweet
// search on search.twitter.com, and the POI/profile images on signup.example/images.
// Written for tests and local runs here; the app reaches it through the JVM proxy
// settings (http.proxyHost/http.proxyPort), so requests arrive with absolute URIs.
// Usage (from the project root): java stubs/StubServer.java PORT   (0 = any free port)
// Data dir: system property stubs.data, default stubs/data (relative to the working dir).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the JSON data files into in-memory lists once at startup, then sends every request to one
 * synchronized handler that serves one request at a time, picks a reply by host and path, and
 * answers 404 for anything it does not route; comments and users added by requests change only
 * those lists and are gone when the process exits.
 */
public class StubServer {
	static Path dataDir;
	static List<Object> pois, comments, users, news, tweets;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		dataDir = Paths.get(System.getProperty("stubs.data", "stubs/data"));
		pois = list(load("poi.json"), "poi");
		comments = list(load("comments.json"), "comment");
		users = list(load("users.json"), "users");
		news = list(load("news.json"), "items");
		tweets = list(load("tweets.json"), "results");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		System.out.println("PORT " + server.getAddress().getPort());
		System.out.flush();
	}

	static Object load(String name) throws IOException {
		return new Json(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8)).value();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object root, String key) {
		return root instanceof List ? (List<Object>) root : (List<Object>) ((Map<String, Object>) root).get(key);
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = ex.getRequestHeaders().getFirst("Host");
				if (host == null) host = "";
			}
			host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
			Map<String, String> p = form(uri.getRawQuery());
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			route(ex, host, path, p);
		} catch (Exception e) {
			send(ex, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void route(HttpExchange ex, String host, String path, Map<String, String> p) throws IOException {
		String api = "/api/index.php/";
		if (host.equals("signup.example") && path.startsWith(api)) {
			switch (path.substring(api.length()).replaceAll("/+$", "")) {
			case "poi/update": poiUpdate(ex, p); return;
			case "comment/list": commentList(ex, p); return;
			case "comment/add": commentAdd(ex, p); return;
			case "user/register": register(ex, p); return;
			case "user/login": login(ex, p); return;
			}
		} else if (host.equals("signup.example") && path.matches("/images/(poi|profile)/[^/]+")) {
			String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1).replace("+", "%2B"), StandardCharsets.UTF_8);
			Path f = name.contains("/") || name.contains("..") ? null : dataDir.resolve("images").resolve(name);
			if (f != null && Files.isRegularFile(f)) {
				send(ex, 200, "image/png", Files.readAllBytes(f));
				return;
			}
		} else if (host.equals("feed.example") && path.matches("/feed/?")) {
			rss(ex);
			return;
		} else if (host.equals("search.twitter.com") && path.equals("/search.json")) {
			String q = p.getOrDefault("q", "").toLowerCase(Locale.ROOT);
			List<Object> out = new ArrayList<>();
			for (Object t : tweets) {
				Map<String, Object> m = obj(t);
				if (str(m, "text").toLowerCase(Locale.ROOT).contains(q) || str(m, "from_user").toLowerCase(Locale.ROOT).contains(q)) out.add(m);
			}
			json(ex, 200, map("results", out));
			return;
		}
		send(ex, 404, "text/plain", ("not found: " + host + path).getBytes(StandardCharsets.UTF_8));
	}

	static void poiUpdate(HttpExchange ex, Map<String, String> p) throws IOException {
		LocalDate since;
		try {
			// month is 0-based, as java.util.Date.getMonth() gives it
			since = LocalDate.of(Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")) + 1, Integer.parseInt(p.get("day")));
		} catch (Exception e) {
			json(ex, 400, map("status", "failed", "message", "day, month (0-based) and year are required"));
			return;
		}
		List<Object> out = new ArrayList<>();
		for (Object o : pois) {
			String d = str(obj(o), "modified_Date");
			if (d.length() >= 10 && !LocalDate.parse(d.substring(0, 10)).isBefore(since)) out.add(o);
		}
		json(ex, 200, map("poi", out));
	}

	static void commentList(HttpExchange ex, Map<String, String> p) throws IOException {
		String poi = p.get("poiID");
		List<Object> out = new ArrayList<>();
		for (Object c : comments)
			if (poi == null || poi.equals(str(obj(c), "poi_ID"))) out.add(c);
		json(ex, 200, map("comment", out));
	}

	static void commentAdd(HttpExchange ex, Map<String, String> p) throws IOException {
		String text = p.getOrDefault("comment", "");
		if (text.trim().isEmpty()) {
			json(ex, 200, map("status", "failed", "message", "Comment is empty"));
			return;
		}
		long max = 0;
		for (Object c : comments) max = Math.max(max, Long.parseLong(str(obj(c), "_id")));
		String id = String.valueOf(max + 1);
		String when = p.getOrDefault("waktu", "");
		if (when.isEmpty()) when = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		comments.add(map("_id", id, "comment_ID", id, "user_ID", p.getOrDefault("user_id", p.getOrDefault("user_ID", "")),
				"comment", text, "datetime", when, "poi_ID", p.getOrDefault("poi_ID", p.getOrDefault("poiID", ""))));
		json(ex, 200, map("status", "success", "comment_ID", id));
	}

	static void register(HttpExchange ex, Map<String, String> p) throws IOException {
		String id = p.getOrDefault("user_ID", ""), pw = p.getOrDefault("password", "");
		String err = id.isEmpty() || pw.isEmpty() ? "user_ID and password are required" : findUser(id) != null ? "User ID already exists" : null;
		if (err != null) {
			json(ex, 200, map("status", "failed", "message", err));
			return;
		}
		Map<String, Object> u = new LinkedHashMap<>();
		for (String k : new String[] { "user_ID", "password", "email", "mobile", "first_Name", "last_Name", "gender" })
			u.put(k, p.getOrDefault(k, ""));
		users.add(u);
		json(ex, 200, map("status", "success"));
	}

	static void login(HttpExchange ex, Map<String, String> p) throws IOException {
		Map<String, Object> u = findUser(p.getOrDefault("user_ID", ""));
		if (u == null || !str(u, "password").equals(p.getOrDefault("password", ""))) {
			json(ex, 200, map("status", "failed", "message", "Wrong username or password"));
			return;
		}
		json(ex, 200, map("status", "success", "data", map("user_ID", str(u, "user_ID"), "password", str(u, "password"),
				"first_Name", str(u, "first_Name"), "last_Name", str(u, "last_Name"))));
	}

	static Map<String, Object> findUser(String id) {
		for (Object o : users)
			if (str(obj(o), "user_ID").equals(id)) return obj(o);
		return null;
	}

	static void rss(HttpExchange ex) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
		sb.append("<title>Berita Sukabumi</title><link>http://feed.example/</link><description>Berita terbaru seputar Sukabumi</description>\n");
		for (Object o : news) {
			Map<String, Object> m = obj(o);
			sb.append("<item>");
			for (String k : new String[] { "title", "link", "description", "pubDate" })
				sb.append('<').append(k).append('>').append(xml(str(m, k))).append("</").append(k).append('>');
			sb.append("</item>\n");
		}
		sb.append("</channel></rss>\n");
		send(ex, 200, "application/rss+xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	static Map<String, String> form(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) return m;
		for (String kv : raw.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Object o) {
		return (Map<String, Object>) o;
	}

	static String str(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v == null ? "" : v.toString();
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static void json(HttpExchange ex, int code, Object v) throws IOException {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		send(ex, code, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static void write(StringBuilder sb, Object v) {
		if (v instanceof Map || v instanceof List) {
			boolean isMap = v instanceof Map;
			sb.append(isMap ? '{' : '[');
			String sep = "";
			for (Object o : isMap ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
				sb.append(sep);
				sep = ",";
				if (!isMap) { write(sb, o); continue; }
				write(sb, ((Map.Entry<?, ?>) o).getKey());
				sb.append(':');
				write(sb, ((Map.Entry<?, ?>) o).getValue());
			}
			sb.append(isMap ? '}' : ']');
		} else if (v instanceof String) {
			sb.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c == '\n') sb.append("\\n");
				else if (c == '\r') sb.append("\\r");
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		} else sb.append(v);
	}

	// Minimal JSON reader for the data files (objects, arrays, strings, numbers, literals).
	static class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				char end = c == '{' ? '}' : ']';
				i++;
				ws();
				if (s.charAt(i) == end) { i++; return c == '{' ? m : l; }
				do {
					ws();
					if (c == '[') l.add(value());
					else { String k = string(); ws(); expect(':'); m.put(k, value()); }
					ws();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != end) throw new IllegalArgumentException("expected " + end + " at " + i);
				return c == '{' ? m : l;
			}
			if (c == '"') return string();
			int st = i;
			while (i < s.length() && "+-.0123456789eEtruefalsn".indexOf(s.charAt(i)) >= 0) i++;
			String t = s.substring(st, i);
			if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
			if (t.equals("null")) return null;
			return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
		}

		String string() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c != '\\') { sb.append(c); continue; }
				c = s.charAt(i++);
				if (c == 'u') { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
				else sb.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
			}
			return sb.toString();
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}

		void expect(char c) {
			if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + i);
		}
	}
}
