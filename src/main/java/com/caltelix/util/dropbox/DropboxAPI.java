package com.caltelix.util.dropbox;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.simple.JSONArray;

import com.caltelix.util.woon.RESTUtility;

/**
 * Client of the cloud storage API: sign-in with e-mail and password, listing, delete, move and
 * file download. Every request after the sign-in is signed with the account's token.
 */
public class DropboxAPI {

	public static class Config {
		public String consumerKey;
		public String consumerSecret;
		public String server;
		public String contentServer;
		public int port;
		/**
		 * 1 after a successful sign-in, 0 otherwise.
		 */
		public int authStatus;
		public String accessTokenKey;
		public String accessTokenSecret;
	}

	public static class ActionResult {
		public int httpCode;

		public boolean isError() {
			return httpCode < 200 || httpCode > 299;
		}
	}

	public static class Entry extends ActionResult {
		public String path;
		public String size;
		public String mime_type;
		public boolean is_dir;
		public ArrayList<Entry> contents;

		Entry(int httpCode) {
			this.httpCode = httpCode;
		}

		Entry(Map<?, ?> map) {
			httpCode = 200;
			path = (String) map.get("path");
			size = (String) map.get("size");
			mime_type = (String) map.get("mime_type");
			is_dir = Boolean.TRUE.equals(map.get("is_dir"));
			Object children = map.get("contents");
			if (children instanceof JSONArray) {
				contents = new ArrayList<Entry>();
				for (Object child : (JSONArray) children) {
					contents.add(new Entry((Map<?, ?>) child));
				}
			}
		}

		/**
		 * The last segment of the path: "/Photos/a.jpg" gives "a.jpg".
		 */
		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}

	/**
	 * A file being downloaded; the caller reads and closes its stream.
	 */
	public static class FileDownload extends ActionResult {
		public InputStream is;
	}

	private Config mConfig;
	private OAuthConsumer mConsumer;

	/**
	 * The one configuration this client keeps; a new one is made when reload is true or none exists
	 * yet. The stream is not read.
	 */
	public Config getConfig(InputStream configFile, boolean reload) {
		if (mConfig == null || reload) {
			mConfig = new Config();
		}
		return mConfig;
	}

	/**
	 * Signs in; on success the account's token goes into the configuration.
	 */
	public Config authenticate(Config config, String email, String password) throws Exception {
		mConfig = config;
		OAuthConsumer consumer = new DefaultOAuthConsumer(config.consumerKey, config.consumerSecret);
		String url = RESTUtility.sign(consumer, RESTUtility.buildFullURL(RESTUtility.secureProtocol(), config.server, config.port,
				RESTUtility.buildURL("/token", null, new Object[] { "email", email, "password", password })));
		HttpResponse response = RESTUtility.getSecureClient().execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() == 200) {
			Map<?, ?> reply = (Map<?, ?>) RESTUtility.parseAsJSON(response);
			return authenticateToken((String) reply.get("token"), (String) reply.get("secret"), config);
		}
		response.getEntity().consumeContent();
		config.authStatus = 0;
		mConsumer = null;
		return config;
	}

	/**
	 * Uses a token kept from an earlier sign-in.
	 */
	public Config authenticateToken(String key, String secret, Config config) {
		mConfig = config;
		mConsumer = new DefaultOAuthConsumer(config.consumerKey, config.consumerSecret);
		mConsumer.setTokenWithSecret(key, secret);
		config.accessTokenKey = key;
		config.accessTokenSecret = secret;
		config.authStatus = 1;
		return config;
	}

	public void deauthenticate() {
		mConsumer = null;
		if (mConfig != null) {
			mConfig.authStatus = 0;
			mConfig.accessTokenKey = null;
			mConfig.accessTokenSecret = null;
		}
	}

	public Entry metadata(String root, String path, int fileLimit, String hash, boolean list) throws Exception {
		HttpResponse response = execute(mConfig.server, RESTUtility.buildURL("/metadata/" + root
				+ RESTUtility.encodePath(path), null, new Object[] { "list", String.valueOf(list), "file_limit",
				String.valueOf(fileLimit), "hash", hash }));
		int status = response.getStatusLine().getStatusCode();
		if (status != 200) {
			response.getEntity().consumeContent();
			return new Entry(status);
		}
		return new Entry((Map<?, ?>) RESTUtility.parseAsJSON(response));
	}

	public ActionResult deleteFile(String root, String path) throws Exception {
		return result(execute(mConfig.server, RESTUtility.buildURL("/fileops/delete", null,
				new Object[] { "root", root, "path", path })));
	}

	public ActionResult moveFile(String root, String fromPath, String toPath) throws Exception {
		return result(execute(mConfig.server, RESTUtility.buildURL("/fileops/move", null,
				new Object[] { "root", root, "from_path", fromPath, "to_path", toPath })));
	}

	/**
	 * Opens a file of the account; range is an HTTP byte range such as "bytes=0-99", or null.
	 */
	public FileDownload getFileStream(String path, String rev, String range) {
		FileDownload download = new FileDownload();
		try {
			HttpGet get = new HttpGet(RESTUtility.sign(mConsumer, RESTUtility.buildFullURL(RESTUtility.secureProtocol(), mConfig.contentServer, mConfig.port,
					RESTUtility.buildURL("/files/dropbox" + RESTUtility.encodePath(path), null, new Object[] { "rev", rev }))));
			if (range != null) {
				get.addHeader("Range", range);
			}
			HttpResponse response = RESTUtility.getSecureClient().execute(get);
			download.httpCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				download.is = entity.getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return download;
	}

	/**
	 * Builds the signed URLs of the account's files; null before a sign-in.
	 */
	public DropboxClient getClientForUrl() {
		if (mConsumer == null) {
			return null;
		}
		return new DropboxClient(mConfig, mConsumer);
	}

	private HttpResponse execute(String host, String target) throws Exception {
		String url = RESTUtility.buildFullURL(RESTUtility.secureProtocol(), host, mConfig.port, target);
		return RESTUtility.getSecureClient().execute(new HttpGet(mConsumer != null ? RESTUtility.sign(mConsumer, url) : url));
	}

	private static ActionResult result(HttpResponse response) throws IOException {
		if (response.getEntity() != null) {
			response.getEntity().consumeContent();
		}
		ActionResult result = new ActionResult();
		result.httpCode = response.getStatusLine().getStatusCode();
		return result;
	}
}
