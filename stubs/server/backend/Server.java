/*
 * Back-end replacement (test code, not part of the app): the HTTP side. Listens on port 80
 * (HttpServer) and 443 (HttpsServer, key store from -Dstub.keystore, password "changeit") at
 * -Dstub.address (default 127.0.0.1), to which the hosts file maps every host the app names.
 * POST /index.php?...&a=ACTION with a form body: checks `sig` as ServiceApi.getSigAndParam
 * makes it (code 99 when wrong) and runs the action (Actions). GET of any other path serves a
 * stored file: /inspection-images/<path> (the image URL) or /<path>.
 * Tests use it through Backend, which reaches the one instance in the JVM.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class Server {

	private static HttpServer http;
	private static Store store;
	private static Actions actions;
	/** Actions whose next call fails with code 1, as a server error answers. */
	private static final List<String> refused = new ArrayList<String>();
	/** Actions whose next answer lacks a field in the last record of its data, by action. */
	private static final Map<String, String> broken = new HashMap<String, String>();

	static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		reset();
		String address = System.getProperty("stub.address", "127.0.0.1");
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		};
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", handler);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		http = HttpServer.create(new InetSocketAddress(address, 80), 0);
		http.createContext("/", handler);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		System.out.println("[backend] listening on " + address + ":80 and :443");
	}

	/**
	 * Robolectric puts its Conscrypt provider first, and the JDK's TLS classes cannot initialise
	 * with it (its EC parameters refuse some curves), which breaks every later HTTPS use in the
	 * JVM, client or server. So they are initialised here, with that provider taken out for a
	 * moment; this must come before anything else in the JVM uses HTTPS. Handshakes then work
	 * with the provider back in place.
	 */
	private static SSLContext sslContext() throws Exception {
		Provider[] providers = Security.getProviders();
		for (Provider p : providers) {
			if (p.getName().startsWith("Conscrypt")) {
				Security.removeProvider(p.getName());
			}
		}
		try {
			SSLContext ssl = sslContextWithKeys();
			ssl.createSSLEngine();
			return ssl;
		} finally {
			for (int i = 0; i < providers.length; i++) {
				if (providers[i].getName().startsWith("Conscrypt")) {
					Security.insertProviderAt(providers[i], i + 1);
				}
			}
		}
	}

	private static SSLContext sslContextWithKeys() throws Exception {
		char[] password = "changeit".toCharArray();
		String path = System.getProperty("stub.keystore");
		if (path == null) {
			throw new IllegalStateException("-Dstub.keystore is not set (the pom's surefire argLine sets it)");
		}
		KeyStore keys = KeyStore.getInstance("JKS");
		InputStream in = new FileInputStream(path);
		try {
			keys.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	/** Reloads the seed: accounts, tables and images as shipped; no SMS codes, feedback or uploads. */
	static synchronized void reset() throws IOException {
		store = new Store(new File(System.getProperty("stub.seed", "stubs/seed")));
		actions = new Actions(store);
		refused.clear();
		broken.clear();
	}

	static synchronized void refuse(String action) {
		refused.add(action);
	}

	static synchronized void breakNext(String action, String field) {
		broken.put(action, field);
	}

	/** Removes the field from the last record of data: an array, or each array of an object. */
	private static void dropLast(JsonElement data, String field) {
		if (data.isJsonArray() && data.getAsJsonArray().size() > 0) {
			JsonArray rows = data.getAsJsonArray();
			rows.get(rows.size() - 1).getAsJsonObject().remove(field);
		} else if (data.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
				dropLast(e.getValue(), field);
			}
		}
	}

	static synchronized String smsCode(String phone) {
		return store.smsCodes.get(phone);
	}

	static synchronized String user(String account) {
		for (JsonObject u : store.all("users")) {
			if (Store.text(u, "account").equals(account)) {
				return strip(u).toString();
			}
		}
		return null;
	}

	static synchronized String feedback() {
		return store.feedback.toString();
	}

	static synchronized String record(String table, int id) {
		JsonObject row = store.get(table, id);
		return row == null ? null : (Store.KEYS.containsKey(table) ? Store.out(table, row) : strip(row)).toString();
	}

	static synchronized String stored(String table, int id) {
		JsonObject row = store.get(table, id);
		return row == null ? null : strip(row).toString();
	}

	static synchronized byte[] file(String path) {
		return store.files.get(path);
	}

	private static JsonObject strip(JsonObject row) {
		JsonObject o = row.deepCopy();
		o.remove("_t");
		return o;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("/index.php".equals(path)) {
				Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
				Map<String, String> params = form(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
				JsonObject answer;
				synchronized (Server.class) {
					if (!signed(params)) {
						answer = Actions.answer(99, "bad sig");
					} else if (refused.remove(query.get("a"))) {
						answer = Actions.answer(1, "");
					} else {
						try {
							answer = actions.run(query.get("a"), params);
							if (broken.containsKey(query.get("a"))) {
								dropLast(answer.get("data"), broken.remove(query.get("a")));
							}
						} catch (RuntimeException e) {
							answer = Actions.answer(97, String.valueOf(e));
						}
					}
				}
				send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				String name = path.startsWith("/inspection-images/") ? path.substring(19) : path.substring(1);
				byte[] bytes = file(name);
				if (bytes == null) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					send(exchange, 200, bytes.length > 1 && bytes[1] == 'P' ? "image/png" : "image/jpeg", bytes);
				}
			}
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Parses a query string or form-urlencoded body. */
	private static Map<String, String> form(String text) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return map;
	}

	/** sig = MD5 of the sorted "key=value" strings of every other parameter joined by "&", plus "&YOUR_SIGN_SALT". */
	static boolean signed(Map<String, String> params) {
		List<String> parts = new ArrayList<String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!"sig".equals(e.getKey())) {
				parts.add(e.getKey() + "=" + e.getValue());
			}
		}
		Collections.sort(parts);
		return md5(String.join("&", parts) + "&YOUR_SIGN_SALT").equals(params.get("sig"));
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
