/*
 * Stand-in for the servers on the internet that the app calls by host name on the HTTP port (the
 * remote portal, the cloud API): one HTTP server on 127.0.0.1:80 that hands each request to the
 * stand-in registered for its Host header. The JVM maps those host names to 127.0.0.1 through its
 * hosts file (-Djdk.net.hosts.file=src/test/resources/hosts).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class Internet {

	private static final Map<String, HttpHandler> sites = new HashMap<>();
	private static HttpServer server;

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

	private static void dispatch(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		HttpHandler handler;
		synchronized (Internet.class) {
			handler = host == null ? null : sites.get(host.replaceAll(":\\d+$", ""));
		}
		if (handler == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		handler.handle(exchange);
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
