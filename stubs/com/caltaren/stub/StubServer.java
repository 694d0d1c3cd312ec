// Stand-in for the servers that the code names: the download hosts (*.store.example, down.mirror.example),
// the checksum service (checksum.example/md5.php) and the ad server. One small HTTP server on port 80 of
// the address that those hosts resolve to (a hosts file points them at this machine). It serves what the
// links name: the download demo's file and each app that ads.json links (made at start), and the ad images.
package com.caltaren.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	/** The host whose address the server listens on. */
	public static final String HOST = "down.store.example";
	/** The download demo screen's link: it redirects to DEMO + ".mpk" on an mpk host, a 3 MB file (three parts). */
	public static final String DEMO = "/mpk/313750";

	private final HttpServer server;
	private final File root;
	private final Map<String, String> redirects = new ConcurrentHashMap<String, String>();
	/** The ad server's answers, by endpoint ("down.php", or "down.php?appid=102" for one query value). */
	public static final File ADS = new File("stubs/com/caltaren/stub/ads.json");
	/** Files served when root lacks them: the ad images that ads.json links (ads/*.png). */
	public static final File FILES = new File("stubs/com/caltaren/stub/files");
	private final Map<String, String> ads = new ConcurrentHashMap<String, String>();
	private final Map<String, String> adRequests = new ConcurrentHashMap<String, String>();
	/** false: the server ignores Range headers and always sends the whole file. */
	public volatile boolean ranges = true;
	/** Milliseconds to wait after each 8 KB of a file (a slow host); 0: full speed. */
	public volatile int delay = 0;
	/** Each request as "path" or "path Range-header", in order of arrival. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	private StubServer(File root) throws IOException {
		this.root = root;
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(ADS.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				ads.put(key, data.get(key).toString());
			}
			serveDownloads(data);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		make(DEMO + ".mpk", 3 << 20);
		redirect(DEMO, "http://mpka.store.example" + DEMO + ".mpk");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 16);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	/** Serves the files under root. */
	public static StubServer start(File root) throws IOException {
		return new StubServer(root);
	}

	public void stop() {
		server.stop(0);
	}

	public File root() {
		return root;
	}

	/** Writes into root a 300 KB file at the path of each "download" link in the ad server's answers. */
	private void serveDownloads(Object json) throws IOException, JSONException {
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				if (key.equals("download")) {
					make(URI.create(object.getString(key)).getPath(), 300 << 10);
				} else {
					serveDownloads(object.get(key));
				}
			}
		}
	}

	/** A file of size random bytes (the same for the same path) at path under root. */
	private void make(String path, int size) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		byte[] data = new byte[size];
		new Random(path.hashCode()).nextBytes(data);
		Files.write(file.toPath(), data);
	}

	/** A request for path is answered with a 302 to location. */
	public void redirect(String path, String location) {
		redirects.put(path, location);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String rangeHeader = ex.getRequestHeaders().getFirst("Range");
			requests.add(rangeHeader == null ? path : path + " " + rangeHeader);
			String location = redirects.get(path);
			if (location != null) {
				ex.getResponseHeaders().set("Location", location);
				ex.sendResponseHeaders(302, -1);
			} else if (path.endsWith("/md5.php")) {
				md5(ex);
			} else if (ads.containsKey(path.substring(path.lastIndexOf('/') + 1))) {
				ad(ex, path.substring(path.lastIndexOf('/') + 1));
			} else {
				File file = new File(root, path);
				serveFile(ex, file.isFile() ? file : new File(FILES, path));
			}
		} finally {
			ex.close();
		}
	}

	private void md5(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> form = parseForm(query == null ? body : query + "&" + body);
		String answer = "{\"status\":0}";
		String url = form.get("url");
		if (url != null) {
			File file = new File(root, URI.create(url).getPath());
			if (file.isFile()) {
				answer = "{\"status\":1,\"data\":{\"md5\":\"" + md5(file) + "\"}}";
			}
		}
		send(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	/** A test's change of an ad endpoint's answer (key as in ads.json). */
	public void answer(String key, String json) {
		ads.put(key, json);
	}

	/** The query and form body of the last request to an ad endpoint, or null. */
	public String adRequest(String name) {
		return adRequests.get(name);
	}

	private void ad(HttpExchange ex, String name) throws IOException {
		String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		adRequests.put(name, query + "&" + body);
		String answer = ads.get(name);
		for (String pair : query.split("&")) {
			answer = ads.containsKey(name + "?" + pair) ? ads.get(name + "?" + pair) : answer;
		}
		send(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	private void serveFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long length = file.length();
		long from = 0, to = length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		boolean partial = ranges && range != null && range.startsWith("bytes=");
		if (partial) {
			String[] bounds = range.substring(6).split("-", -1);
			from = Long.parseLong(bounds[0].trim());
			if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
				to = Math.min(to, Long.parseLong(bounds[1].trim()));
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		if (ranges) {
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		}
		long count = Math.max(0, to - from + 1);
		ex.sendResponseHeaders(partial ? 206 : 200, count == 0 ? -1 : count);
		if (count == 0 || "HEAD".equals(ex.getRequestMethod())) {
			return;
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] buffer = new byte[8192];
			while (count > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				if (delay > 0) {
					Thread.sleep(delay);
				}
				count -= n;
			}
		} catch (IOException | InterruptedException e) {
			// the client closed the connection (a paused download)
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> parseForm(String text) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static String md5(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
