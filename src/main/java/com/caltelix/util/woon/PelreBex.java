package com.caltelix.util.woon;

import oauth.signpost.OAuthConsumer;

/**
 * Builds the URLs of the box's files, thumbnails and streams, each signed with the login token, so
 * that a player can fetch them directly.
 */
public class PelreBex {

	private final WoonAPI.Config mConfig;
	private final OAuthConsumer mConsumer;

	PelreBex(WoonAPI.Config config, OAuthConsumer consumer) {
		mConfig = config;
		mConsumer = consumer;
	}

	public String getUrlThumbnail(String path, String thumbSize) {
		return signed(RESTUtility.buildURL("/thumbnails" + RESTUtility.encodePath(path), mConfig.woonID, new Object[] { "size", thumbSize }));
	}

	public String getUrlFile(String path) {
		return signed(RESTUtility.buildURL("/files" + RESTUtility.encodePath(path), mConfig.woonID, null));
	}

	public String getUrlStream(String path, String deviceId) {
		return signed(RESTUtility.buildURL("/stream" + RESTUtility.encodePath(path), mConfig.woonID, new Object[] { "device_id", deviceId }));
	}

	private String signed(String target) {
		try {
			return RESTUtility.sign(mConsumer, RESTUtility.buildFullURL("http", mConfig.contentServer, mConfig.port, target));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
