/*
 * Stand-in for the app's servers, which can't be had here: one small HTTP server that the app
 * reaches as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=its port, so every request
 * comes with an absolute URI) and that answers by Host and path: the backend API (Backend), the
 * file hosts (HTTP PUT uploads stored and served back by GET, the update file), the rule pages of
 * www.expertsite.example and www.dialer.example/getrate.php.
 * Start: BackendServer.start() in-process (idempotent), or its main() standalone.
 */
package com.galverel.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {

	public static final int DEFAULT_PORT = 18080;
	private static final Set<String> FILE_HOSTS = Set.of("yun.appservice.example", "imfile.appservice.example",
			"images.example", "cdn.example", "cdn.expert-app.example", "cdn.sample-host.example");

	private static HttpServer server;
	private static Backend backend;
	private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

	private BackendServer() {
	}

	/** Starts the server once, on the port of the system property stub.port (default 18080). */
	public static synchronized void start() {
		start(Integer.getInteger("stub.port", DEFAULT_PORT));
	}

	public static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		backend = new Backend();
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.createContext("/", BackendServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stub");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		server = s;
		System.out.println("[backend stub] listening on 127.0.0.1:" + port);
	}

	/** Completes a pending payment (the payment side never pays by itself); false if there is none. */
	public static boolean completePayment(String orderId) {
		return backend.completePayment(orderId);
	}

	/** An expert answers a question (the expert app's side, which this stand-in doesn't serve). */
	public static void expertAnswer(String expertId, String qid, String msg) {
		backend.expertAnswer(expertId, qid, msg);
	}

	/** The last SMS code logged for a mobile number (what the user would read on the phone). */
	public static String smsCode(String mobile) {
		return backend.smsCode(mobile);
	}

	/** What the backend holds for a user (a copy; null if there is none). */
	public static JsonObject user(String userid) {
		return backend.user(userid);
	}

	/** A file uploaded to the file hosts, by its name (null if there is none). */
	public static byte[] file(String name) {
		return files.get(name);
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", DEFAULT_PORT));
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			String path = uri.getPath(), method = ex.getRequestMethod();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (host.startsWith("api.") && (path.startsWith("/cgibin/") || path.startsWith("/cgibinexpert/"))) {
				Map<String, String> p = params(uri.getRawQuery());
				String text = new String(body, StandardCharsets.UTF_8).trim();
				if (text.startsWith("{")) {
					for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
						p.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
					}
				} else {
					p.putAll(params(text));
				}
				JsonElement reply = backend.call(host + path, p);
				if (reply != null) {
					send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
			} else if (host.equals("www.dialer.example") && path.equals("/getrate.php")) {
				Map<String, String> p = params(uri.getRawQuery());
				JsonObject rate = backend.rate(p.get("username"), p.get("callee"));
				send(ex, 200, "application/json; charset=utf-8", rate.toString().getBytes(StandardCharsets.UTF_8));
				return;
			} else if (host.equals("www.expertsite.example") && backend.seed.getAsJsonObject("pages").has(path)) {
				String title = backend.seed.getAsJsonObject("pages").get(path).getAsString();
				String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			} else if (FILE_HOSTS.contains(host)) {
				String name = path.replaceFirst("@!.*$", ""), fileName = name.substring(name.lastIndexOf('/') + 1);
				if (method.equals("PUT")) {
					files.put(name, body);
					files.put(fileName, body);
					send(ex, 200, "text/plain", new byte[0]);
					return;
				}
				byte[] file = files.containsKey(name) ? files.get(name) : files.get(fileName);
				if (file == null && name.equals(updateFilePath())) {
					file = ("update package " + Backend.s(backend.seed.getAsJsonObject("version"), "version")).getBytes(StandardCharsets.UTF_8);
				}
				if (file != null && method.equals("GET")) {
					send(ex, 200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg", file);
					return;
				}
			}
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String updateFilePath() {
		return URI.create(Backend.s(backend.seed.getAsJsonObject("version"), "upgradeurl")).getPath();
	}

	private static Map<String, String> params(String query) {
		Map<String, String> p = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
