// Stand-in for the portal's API server, used by the tests and the start command: the HTTP, HTTPS and proxy side.
package com.meltanix.readle.apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The portal's API server on this machine. The app's placeholder hosts stay as written: start() points the JVM's
 * proxy settings at an HttpServer (plain http) and at a CONNECT front that tunnels https to an HttpsServer whose
 * certificate is target/stub-keystore.p12 (made by keytool in the build; without it there is no https).
 * Like a portal behind TLS, it takes a password, access_token or userauth only over https.
 */
public final class PortalStandIn {
	static final String KEYSTORE = "target/stub-keystore.p12";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final PortalApi api;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "portal-stand-in");
		t.setDaemon(true);
		return t;
	});
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket front;

	private PortalStandIn(JsonObject data) {
		api = new PortalApi(data);
	}

	/** Loads portal-data.json afresh, starts the servers on free ports and sets the proxy properties. */
	public static PortalStandIn start() throws Exception {
		JsonObject data;
		try (InputStream in = PortalStandIn.class.getResourceAsStream("/portal-data.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		PortalStandIn s = new PortalStandIn(data);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.http.createContext("/", s::handle);
		s.http.setExecutor(s.pool);
		s.http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.http.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");
		if (new File(KEYSTORE).isFile()) {
			s.startHttps();
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(s.front.getLocalPort()));
		} else {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		return s;
	}

	public void stop() {
		http.stop(0);
		if (https != null)
			https.stop(0);
		try {
			if (front != null)
				front.close();
		} catch (IOException e) {
		}
		pool.shutdownNow();
	}

	/** What the writes stored, by kind (comment, tipoff, feedback, upload, signup, article, vote, member, seccode). */
	public JsonArray kept(String kind) {
		return api.kept.get(kind);
	}

	private void startHttps() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/", this::handle);
		https.setExecutor(pool);
		https.start();
		front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		pool.execute(() -> {
			while (!front.isClosed()) {
				try {
					Socket c = front.accept();
					pool.execute(() -> tunnel(c));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	/** CONNECT goes to the TLS listener; anything else is passed to the plain listener as it came. */
	private void tunnel(Socket c) {
		try {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int ch;
			while ((ch = in.read()) != -1) {
				head.write(ch);
				String h = head.toString(StandardCharsets.ISO_8859_1);
				if (h.endsWith("\r\n\r\n") || head.size() > 16384)
					break;
			}
			boolean connect = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
			Socket up = new Socket("127.0.0.1", (connect ? https.getAddress() : http.getAddress()).getPort());
			if (connect) {
				c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				c.getOutputStream().flush();
			} else {
				up.getOutputStream().write(head.toByteArray());
			}
			pool.execute(() -> pipe(in, up));
			pipe(up.getInputStream(), c);
		} catch (IOException e) {
			try {
				c.close();
			} catch (IOException e2) {
			}
		}
	}

	private static void pipe(InputStream in, Socket to) {
		try {
			in.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			try {
				to.close();
			} catch (IOException e2) {
			}
		}
	}

	// ---- requests

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			Map<String, String> p = form(uri.getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
			List<JsonObject> files = new ArrayList<>();
			if (type.startsWith("multipart/form-data"))
				p.putAll(multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), files));
			else if (body.length > 0)
				p.putAll(form(new String(body, StandardCharsets.UTF_8)));
			String app = p.get("app"), controller = p.get("controller"), action = p.get("action");
			if (app == null || controller == null || action == null) {
				String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
				String where = PortalApi.html(host.replaceAll(":\\d+$", "") + uri.getRawPath());
				send(ex, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + where
						+ "</title></head><body><h1>" + where + "</h1><p>门户网页（测试替身）</p></body></html>");
			} else if (!(ex instanceof HttpsExchange) && (p.containsKey("password") || p.containsKey("access_token") || p.containsKey("userauth"))) {
				send(ex, "application/json; charset=utf-8", GSON.toJson(PortalApi.fail("密码和令牌只收HTTPS")));
			} else {
				send(ex, "application/json; charset=utf-8", GSON.toJson(api.call(controller, action, p, files)));
			}
		} catch (RuntimeException e) {
			send(ex, "application/json; charset=utf-8", GSON.toJson(PortalApi.fail("服务器错误：" + e)));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	/** Form or query pairs read as PHP does: "optionid[] " is "optionid", repeated keys comma-joined. */
	static Map<String, String> form(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null)
			return m;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = key(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8));
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			// Repeated keys are comma-joined in this stub, unlike PHP, where a repeated plain key
			// keeps only its last value and a key ending in [] collects its values into an array.
			m.merge(k, v, (a, b) -> a + "," + b);
		}
		return m;
	}

	private static String key(String k) {
		k = k.trim();
		return k.endsWith("[]") ? k.substring(0, k.length() - 2).trim() : k;
	}

	/** Text parts become fields; each file part is noted (field name, file name, type, size) in files. */
	static Map<String, String> multipart(byte[] body, String contentType, List<JsonObject> files) {
		Map<String, String> m = new LinkedHashMap<>();
		String boundary = contentType.replaceAll("(?i)^.*boundary=\"?([^\";]+)\"?.*$", "$1");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int from = headEnd + 4, to = next - 2;
			String name = key(String.valueOf(param(head, "[;\\s]name=\"([^\"]*)\""))), file = param(head, "filename=\"([^\"]*)\"");
			if (file == null) {
				m.merge(name, new String(body, from, Math.max(0, to - from), StandardCharsets.UTF_8), (a, b) -> a + "," + b);
			} else {
				JsonObject f = new JsonObject();
				f.addProperty("name", name);
				f.addProperty("filename", file);
				f.addProperty("type", String.valueOf(param(head, "(?i)content-type:\\s*([^\\r\\n]+)")));
				f.addProperty("size", Math.max(0, to - from));
				files.add(f);
			}
			at = next;
		}
		return m;
	}

	private static String param(String head, String regex) {
		Matcher mt = Pattern.compile(regex).matcher(head);
		return mt.find() ? mt.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
