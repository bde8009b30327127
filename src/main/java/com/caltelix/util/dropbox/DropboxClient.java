/*
 * Builds full https URLs for an account's files, thumbnails and streams on the content server and
 * port of the shared configuration. Each public method goes through signed, so the query string
 * carries the token's signature.
 */
package com.caltelix.util.dropbox;

import oauth.signpost.OAuthConsumer;

import com.caltelix.util.woon.RESTUtility;

/**
 * Builds the URLs of the account's files, thumbnails and streams, each signed with its token.
 */
public class DropboxClient {

	private final DropboxAPI.Config mConfig;
	private final OAuthConsumer mConsumer;

	DropboxClient(DropboxAPI.Config config, OAuthConsumer consumer) {
		mConfig = config;
		mConsumer = consumer;
	}

	public String getUrlThumbnail(String path, String size) {
		// Path "/My Photos/a.jpg" with size "s" gives
		// "/thumbnails/dropbox/My%20Photos/a.jpg?size=s" before signing.
		return signed("/thumbnails/dropbox" + RESTUtility.encodePath(path), new Object[] { "size", size });
	}

	public String getUrlFile(String path) {
		return signed("/files/dropbox" + RESTUtility.encodePath(path), null);
	}

	public String getUrlStream(String path) {
		return signed("/files/dropbox" + RESTUtility.encodePath(path), new Object[] { "stream", "true" });
	}

	private String signed(String target, Object[] params) {
		try {
			return RESTUtility.sign(mConsumer, RESTUtility.buildFullURL(RESTUtility.secureProtocol(), mConfig.contentServer, mConfig.port,
					RESTUtility.buildURL(target, null, params)));
		} catch (Exception e) {
			e.printStackTrace();
			// A signing failure returns an empty string instead of throwing.
			return "";
		}
	}
}
