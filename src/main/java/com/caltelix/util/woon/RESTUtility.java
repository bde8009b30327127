package com.caltelix.util.woon;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.signature.QueryStringSigningStrategy;

/**
 * URL building, the HTTP client and JSON reply parsing shared by the remote-access clients.
 */
public class RESTUtility {

	private static final int TIMEOUT_MS = 20000;

	private RESTUtility() {
	}

	/**
	 * The protocol of requests that carry a password or an account's token.
	 */
	public static String secureProtocol() {
		return "https";
	}

	/**
	 * The URL signed with the consumer's token, the signature carried in its query string.
	 */
	public static String sign(OAuthConsumer consumer, String url) throws Exception {
		consumer.setSigningStrategy(new QueryStringSigningStrategy());
		return consumer.sign(url);
	}

	public static String buildFullURL(String protocol, String host, int port, String target) {
		return protocol + "://" + host + ":" + port + target;
	}

	/**
	 * Builds "/{woonID}{url}?name=value&..." from name and value pairs; pairs with a null value are
	 * left out, and values are URL-encoded.
	 */
	public static String buildURL(String url, String woonID, Object[] params) {
		StringBuilder sb = new StringBuilder();
		if (woonID != null && woonID.length() > 0) {
			sb.append('/').append(woonID);
		}
		sb.append(url);
		if (params != null) {
			char separator = '?';
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (params[i + 1] == null) {
					continue;
				}
				sb.append(separator).append(params[i]).append('=').append(encode(params[i + 1].toString()));
				separator = '&';
			}
		}
		return sb.toString();
	}

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Encodes each segment of a path, keeping its slashes.
	 */
	public static String encodePath(String path) {
		StringBuilder sb = new StringBuilder();
		String[] segments = path.split("/", -1);
		for (int i = 0; i < segments.length; i++) {
			if (i > 0) {
				sb.append('/');
			}
			sb.append(encode(segments[i]));
		}
		return sb.toString();
	}

	/**
	 * An HTTP client for both plain and secure requests; secure ones check the server's
	 * certificate against the JVM's trust store.
	 */
	public static HttpClient getSecureClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
		return new DefaultHttpClient(manager, params);
	}

	/**
	 * Parses a 2xx reply's body as JSON.
	 *
	 * @throws WoonException for any other status, with the status line as its message
	 */
	public static Object parseAsJSON(HttpResponse response) throws IOException, ParseException, WoonException {
		int status = response.getStatusLine().getStatusCode();
		if (status < 200 || status > 299) {
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			throw new WoonException(response.getStatusLine().toString());
		}
		InputStreamReader reader = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
		try {
			return new JSONParser().parse(reader);
		} finally {
			reader.close();
		}
	}
}
