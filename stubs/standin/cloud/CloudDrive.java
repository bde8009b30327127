/*
 * Stand-in for the cloud storage API the app's cloud client calls (api.dropbox.com for sign-in,
 * listings and file operations, api-content.dropbox.com for file contents and thumbnails), on the
 * shared stand-in over TLS (a plain HTTP call is refused), its host names mapped to 127.0.0.1 for
 * the JVM. It holds one account and its files, and computes each answer from them; every call but
 * the token needs the token it issued.
 */
package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import standin.Internet;

public final class CloudDrive {

	public static final String API_HOST = "api.dropbox.com";
	public static final String CONTENT_HOST = "api-content.dropbox.com";
	public static final String EMAIL = "viewer@example.com";
	public static final String PASSWORD = "cloud-1234";

	private static final CloudDrive DRIVE = new CloudDrive();

	/** The account's files by path, with their contents; a folder is a path with null contents. */
	public final Map<String, byte[]> files = new TreeMap<>();
	private final Set<String> tokens = new HashSet<>();

	private CloudDrive() {
		files.put("/Videos", null);
		files.put("/Videos/holiday.mp4", new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		files.put("/Music", null);
		files.put("/Music/song.mp3", new byte[] {'I', 'D', '3', 3});
		files.put("/notes.txt", "remember the match".getBytes(StandardCharsets.UTF_8));
	}

	public static CloudDrive drive() {
		return DRIVE;
	}

	public static void startServing() {
		Internet.serve(API_HOST, DRIVE::serve);
		Internet.serve(CONTENT_HOST, DRIVE::serve);
		Internet.serveSecurely(API_HOST, CONTENT_HOST);
	}

	private synchronized void serve(HttpExchange exchange) throws IOException {
		if (!(exchange instanceof HttpsExchange)) {
			Internet.reply(exchange, 403, "{\"error\":\"TLS required\"}");
			return;
		}
		String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
		Map<String, String> query = Internet.parseQuery(exchange.getRequestURI().getRawQuery());
		if ("/token".equals(path)) {
			if (EMAIL.equals(query.get("email")) && PASSWORD.equals(query.get("password"))) {
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				Internet.reply(exchange, 200, "{\"token\":\"" + token + "\",\"secret\":\"" + UUID.randomUUID() + "\"}");
			} else {
				Internet.reply(exchange, 401, "{\"error\":\"Unauthorized\"}");
			}
			return;
		}
		if (!tokens.contains(query.get("oauth_token"))) {
			Internet.reply(exchange, 401, "{\"error\":\"Unauthorized\"}");
			return;
		}
		if (path.startsWith("/metadata/dropbox")) {
			String target = path.substring("/metadata/dropbox".length());
			String entry = entry(target.isEmpty() ? "/" : target, true);
			Internet.reply(exchange, entry == null ? 404 : 200, entry == null ? "{\"error\":\"Not found\"}" : entry);
		} else if ("/fileops/delete".equals(path) && files.containsKey(query.get("path"))) {
			String gone = query.get("path");
			files.keySet().removeIf(name -> name.equals(gone) || name.startsWith(gone + "/"));
			Internet.reply(exchange, 200, "{}");
		} else if ("/fileops/move".equals(path) && files.containsKey(query.get("from_path"))
				&& !files.containsKey(query.get("to_path"))) {
			files.put(query.get("to_path"), files.remove(query.get("from_path")));
			Internet.reply(exchange, 200, "{}");
		} else if (path.startsWith("/files/dropbox") && files.get(path.substring("/files/dropbox".length())) != null) {
			Internet.reply(exchange, 200, "application/octet-stream", files.get(path.substring("/files/dropbox".length())));
		} else if (path.startsWith("/thumbnails/dropbox") && files.get(path.substring("/thumbnails/dropbox".length())) != null) {
			Internet.reply(exchange, 200, "image/png", Internet.png(64, 64, 0x208040));
		} else {
			Internet.reply(exchange, 404, "{\"error\":\"Not found\"}");
		}
	}

	/** A file or folder as the API lists it; a folder lists its direct children when asked. */
	private String entry(String path, boolean withContents) {
		boolean folder = "/".equals(path) || (files.containsKey(path) && files.get(path) == null);
		if (!folder && !files.containsKey(path)) {
			return null;
		}
		StringBuilder json = new StringBuilder("{\"path\":\"" + path + "\",\"is_dir\":" + folder);
		if (!folder) {
			json.append(",\"size\":\"").append(files.get(path).length).append("\",\"mime_type\":\"").append(mimeType(path)).append("\"");
		}
		if (folder && withContents) {
			json.append(",\"contents\":[");
			String prefix = "/".equals(path) ? "/" : path + "/";
			boolean first = true;
			for (String name : files.keySet()) {
				if (name.startsWith(prefix) && name.indexOf('/', prefix.length()) < 0) {
					json.append(first ? "" : ",").append(entry(name, false));
					first = false;
				}
			}
			json.append("]");
		}
		return json.append("}").toString();
	}

	private static String mimeType(String path) {
		return path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".mp3") ? "audio/mpeg" : "text/plain";
	}
}
