package com.caltelix.util.woon;

import java.util.Map;

import oauth.signpost.OAuthConsumer;

/**
 * Base of the authenticators: the configuration they were built from and the OAuth consumer that
 * signs every request once a token is set on it.
 */
public class Authenticator {

	@SuppressWarnings("rawtypes")
	protected Map config;

	protected String consumer_key;

	protected String consumer_secret;

	protected OAuthConsumer consumer;

	public Authenticator() {
	}

	public OAuthConsumer getConsumer() {
		return consumer;
	}
}
