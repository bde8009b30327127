/*
 * Stand-in for the servers on the internet that the app calls by host name (the remote portal, the
 * cloud API): one HTTP server on 127.0.0.1:80, and one over TLS on 127.0.0.1:443 for the names served
 * securely, that hand each request to the stand-in registered for its Host header. The JVM maps those
 * host names to 127.0.0.1 through its hosts file (-Djdk.net.hosts.file=src/test/resources/hosts).
 * It also makes the stand-ins' certificates, which the phone trusts (see Host).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class Internet {

	private static final Map<String, HttpHandler> sites = new HashMap<>();
	private static HttpServer server;
	private static HttpsServer secureServer;
	private static final Set<String> secureHosts = new LinkedHashSet<>();
	private static final char[] STORE_PASSWORD = "standin".toCharArray();
	private static final List<KeyStore> certificates = new ArrayList<>();

	private Internet() {
	}

	/** Serves the host name with the handler, starting the server on first use. */
	public static synchronized void serve(String host, HttpHandler handler) {
		sites.put(host, handler);
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch (IOException e) {
				throw new IllegalStateException("can't serve on 127.0.0.1:80", e);
			}
			server.createContext("/", Internet::dispatch);
			server.start();
		}
	}

	/**
	 * Serves the host names (already served on port 80) over TLS on port 443 too, with a certificate
	 * made for them and the names served securely before (the server starts again with it).
	 */
	public static synchronized void serveSecurely(String... hosts) {
		if (!secureHosts.addAll(Arrays.asList(hosts))) {
			return;
		}
		if (secureServer != null) {
			secureServer.stop(0);
		}
		try {
			secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			secureServer.setHttpsConfigurator(new HttpsConfigurator(
					tls(certificate("internet", hosts[0], "dns:" + String.join(",dns:", secureHosts)))));
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("can't serve on 127.0.0.1:443", e);
		}
		secureServer.createContext("/", Internet::dispatch);
		secureServer.start();
	}

	/** The host name a request was sent to, without its port. */
	public static String host(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		return host == null ? null : host.replaceAll(":\\d+$", "");
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		String host = host(exchange);
		HttpHandler handler;
		synchronized (Internet.class) {
			handler = host == null ? null : sites.get(host);
		}
		if (handler == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		handler.handle(exchange);
	}

	/**
	 * A key and a self-signed certificate for the common name and the subject alternative names (in
	 * keytool's form, "ip:..." or "dns:..."), made with the JDK's keytool.
	 */
	public static synchronized KeyStore certificate(String alias, String name, String alternativeNames)
			throws IOException, GeneralSecurityException {
		File store = File.createTempFile("standin-" + alias, ".p12");
		store.delete();
		store.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + name, "-ext", "SAN=" + alternativeNames,
				"-validity", "3650", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", new String(STORE_PASSWORD)).redirectErrorStream(true).start();
		try {
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool: " + new String(keytool.getInputStream().readAllBytes()));
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, STORE_PASSWORD);
		}
		certificates.add(keys);
		return keys;
	}

	/** A server's TLS context, presenting the key of a store that certificate() made. */
	public static SSLContext tls(KeyStore keys) throws GeneralSecurityException {
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, STORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		return tls;
	}

	/** The phone's TLS context: it trusts every certificate the stand-ins have made. */
	public static synchronized SSLContext trustingStandIns() throws IOException, GeneralSecurityException {
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		for (KeyStore keys : certificates) {
			String alias = keys.aliases().nextElement();
			trusted.setCertificateEntry(alias, keys.getCertificate(alias));
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trusted);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, trust.getTrustManagers(), null);
		return tls;
	}

	/** A request's query parameters, decoded; a parameter without a value maps to "". */
	public static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] parts = pair.split("=", 2);
				query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	/** Sends a body with its content type and status. */
	public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/** A plain picture of one colour, as PNG. */
	public static byte[] png(int width, int height, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	public static void reply(HttpExchange exchange, int status, String json) throws IOException {
		reply(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}
}
