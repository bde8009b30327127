package com.caltelix.util.woon;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

/**
 * Client of the set-top box's remote-access API: the pairing notification and PIN exchange, the
 * token login, and the box's files once logged in. Requests after the login are signed with the
 * login token.
 */
public class WoonAPI {

	/**
	 * Where and as whom the API is reached.
	 */
	public static class Config {
		public String consumerKey;
		public String consumerSecret;
		public String server;
		public String contentServer;
		public int port;
		public String woonID;
		/**
		 * 1 after a successful login, 0 otherwise.
		 */
		public int authStatus;
		public String accessTokenKey;
		public String accessTokenSecret;
	}

	/**
	 * The outcome of a command; httpCode is the reply's status.
	 */
	public static class ActionResult {
		public int httpCode;

		public boolean isError() {
			return httpCode < 200 || httpCode > 299;
		}
	}

	/**
	 * A file or folder on the box; a listed folder carries its children in contents.
	 */
	public static class Entry extends ActionResult {
		public String path;
		public String title;
		public String size;
		public String mime_type;
		public boolean is_dir;
		public boolean is_editable;
		public ArrayList<Entry> contents;

		Entry(int httpCode) {
			this.httpCode = httpCode;
		}

		Entry(Map<?, ?> map) {
			httpCode = 200;
			path = (String) map.get("path");
			title = (String) map.get("title");
			size = (String) map.get("size");
			mime_type = (String) map.get("mime_type");
			is_dir = Boolean.TRUE.equals(map.get("is_dir"));
			is_editable = Boolean.TRUE.equals(map.get("is_editable"));
			Object children = map.get("contents");
			if (children instanceof JSONArray) {
				contents = new ArrayList<Entry>();
				for (Object child : (JSONArray) children) {
					contents.add(new Entry((Map<?, ?>) child));
				}
			}
		}
	}

	private Config mConfig;
	private TrustedAuthenticator mAuthenticator;

	/**
	 * The one configuration this client keeps. A new one is made, read from configFile when given,
	 * when reload is true or none exists yet.
	 */
	public Config getConfig(InputStream configFile, boolean reload) {
		if (mConfig == null || reload) {
			mConfig = new Config();
			if (configFile != null) {
				try {
					Map<?, ?> map = (Map<?, ?>) new JSONParser().parse(new InputStreamReader(configFile, "UTF-8"));
					mConfig.server = (String) map.get("server");
					mConfig.contentServer = (String) map.get("content_server");
					mConfig.consumerKey = (String) map.get("consumer_key");
					mConfig.consumerSecret = (String) map.get("consumer_secret");
					if (map.get("port") != null) {
						mConfig.port = ((Number) map.get("port")).intValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mConfig;
	}

	/**
	 * Logs in with the pairing password; the token goes into the configuration, and authStatus
	 * tells whether the box accepted the password.
	 */
	@SuppressWarnings("unchecked")
	public Config authenticate(Config config, String deviceId, String password) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("consumer_key", config.consumerKey);
		map.put("consumer_secret", config.consumerSecret);
		map.put("server", config.server);
		map.put("port", Long.valueOf(config.port));
		map.put("woonID", config.woonID);
		map.put("deviceID", deviceId);

		TrustedAuthenticator authenticator = new TrustedAuthenticator(map);
		if (authenticator.retrieveTrustedAccessToken(deviceId, password)) {
			config.authStatus = 1;
			config.accessTokenKey = authenticator.getConsumer().getToken();
			config.accessTokenSecret = authenticator.getConsumer().getTokenSecret();
			mAuthenticator = authenticator;
		} else {
			config.authStatus = 0;
			mAuthenticator = null;
		}
		mConfig = config;
		return config;
	}

	/**
	 * Asks the box to show a notification on the TV; for "pairing" it shows the PIN to enter.
	 *
	 * @return null when the box refused
	 */
	public ActionResult notification(Config config, String notificationData) throws IOException {
		ActionResult result = get(config.server, config.port, RESTUtility.buildURL("/notification", config.woonID,
				new Object[] { "data", notificationData }), false);
		return result.isError() ? null : result;
	}

	/**
	 * Sends the PIN shown on the TV, over the secure protocol on the port after the configured one,
	 * where the login token is asked too.
	 *
	 * @return the pairing password the box issued, or null when it refused the PIN
	 */
	public String pairingInit(Config config, String macAddress, String serialNumber, String challenge) throws Exception {
		String url = RESTUtility.buildFullURL(RESTUtility.secureProtocol(), config.server, config.port + 1, RESTUtility.buildURL("/pairinginit",
				config.woonID, new Object[] { "device_id", macAddress, "pin", serialNumber, "challenge", challenge }));
		HttpClient client = RESTUtility.getSecureClient();
		HttpResponse response = client.execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != 200) {
			response.getEntity().consumeContent();
			return null;
		}
		Map<?, ?> reply = (Map<?, ?>) RESTUtility.parseAsJSON(response);
		return (String) reply.get("password");
	}

	/**
	 * Lists a folder of the box, or describes a file.
	 */
	public Entry metadata(String root, String path, int fileLimit, String hash, boolean list) throws Exception {
		String url = signedUrl(mConfig.contentServer, RESTUtility.buildURL("/metadata/" + root + RESTUtility.encodePath(path), mConfig.woonID,
				new Object[] { "list", String.valueOf(list), "file_limit", String.valueOf(fileLimit), "hash", hash }));
		HttpResponse response = RESTUtility.getSecureClient().execute(new HttpGet(url));
		int status = response.getStatusLine().getStatusCode();
		if (status != 200) {
			response.getEntity().consumeContent();
			return new Entry(status);
		}
		return new Entry((Map<?, ?>) RESTUtility.parseAsJSON(response));
	}

	public ActionResult deleteFile(String path) throws Exception {
		return get(mConfig.server, mConfig.port, RESTUtility.buildURL("/delete" + RESTUtility.encodePath(path), mConfig.woonID, null), true);
	}

	public ActionResult renameFile(String path, String newName) throws Exception {
		return get(mConfig.server, mConfig.port, RESTUtility.buildURL("/rename" + RESTUtility.encodePath(path), mConfig.woonID,
				new Object[] { "new_name", newName }), true);
	}

	/**
	 * Builds the URLs of the box's files, signed with the login token; null before a login.
	 */
	public PelreBex getClientForUrl() {
		if (mAuthenticator == null) {
			return null;
		}
		return new PelreBex(mConfig, mAuthenticator.getConsumer());
	}

	private String signedUrl(String host, String target) throws Exception {
		String url = RESTUtility.buildFullURL("http", host, mConfig.port, target);
		if (mAuthenticator == null) {
			return url;
		}
		return RESTUtility.sign(mAuthenticator.getConsumer(), url);
	}

	private ActionResult get(String host, int port, String target, boolean signed) throws IOException {
		String url = RESTUtility.buildFullURL("http", host, port, target);
		try {
			if (signed && mAuthenticator != null) {
				url = RESTUtility.sign(mAuthenticator.getConsumer(), url);
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		HttpResponse response = RESTUtility.getSecureClient().execute(new HttpGet(url));
		if (response.getEntity() != null) {
			response.getEntity().consumeContent();
		}
		ActionResult result = new ActionResult();
		result.httpCode = response.getStatusLine().getStatusCode();
		return result;
	}
}
