/*
 * Stand-in for the native push server (libmxdlna_push, libpushJNI): it serves the local files the
 * app registers over HTTP, so a renderer on the network can fetch them. Each registered file gets
 * a URL on the given address, with any extension after its number.
 */
package standin.mxlib;

import com.pelvezo.mxlib.dlna.Push;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@Implements(Push.class)
public class ShadowPush {

	public static final int PORT = 9300;

	private static final Map<String, File> files = new ConcurrentHashMap<>();
	private static final AtomicInteger nextFile = new AtomicInteger(1);
	private static HttpServer server;

	@Implementation
	protected synchronized int create() {
		if (server != null) {
			return 0;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(PORT), 0);
		} catch (IOException e) {
			return 0;
		}
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			File file = files.get(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
			if (file == null || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return 1;
	}

	@Implementation
	protected synchronized void destroy(int pushHandle) {
		if (server != null) {
			server.stop(0);
			server = null;
			files.clear();
		}
	}

	@Implementation
	protected String registerFile(int pushHandle, String ip, String path, String mimeType, String title) {
		if (pushHandle == 0 || server == null || path == null) {
			return null;
		}
		String id = String.valueOf(nextFile.getAndIncrement());
		files.put(id, new File(path));
		return "http://" + ip + ":" + PORT + "/" + id;
	}
}
