package com.caltelix.util.woon;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.signature.QueryStringSigningStrategy;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.simple.parser.ParseException;

/**
 * This class provides pre-configured trusted authentication access.
 */
public class TrustedAuthenticator extends Authenticator {

    public String api_host = null;

    public int port = 80;

    public String woonID = "";

    public String deviceID = "";

    /**
     * Constructor that reads the server, port, IDs and credentials from the
     * given configuration.
     * 
     * @param config
     *            Map with authentication credentials.
     */
    public TrustedAuthenticator(Map config) throws IOException, OAuthException,
            OAuthCommunicationException {
        this.config = config;

        // Set consumer key and consumer secret
        this.consumer_key = (String) config.get("consumer_key");
        this.consumer_secret = (String) config.get("consumer_secret");
        // Tokens are added to this consumer later, either from the configuration below or after a
        // successful token request.
        this.consumer = new DefaultOAuthConsumer(consumer_key, consumer_secret);

        // Set API host and port
        this.api_host = (String) config.get("server");
        // The port must be stored as a Long. A missing entry throws NullPointerException and
        // another numeric type throws ClassCastException.
        this.port = ((Long) config.get("port")).intValue();

        // Set Woon ID and device ID
        this.woonID = (String) config.get("woonID");
        this.deviceID = (String) config.get("deviceID");

        // Set access tokens if they exist
        if (config.get("access_token_key") != null) {
            // Only the key is checked, so a missing secret is passed on as null.
            consumer.setTokenWithSecret((String) config.get("access_token_key"),
                    (String) config.get("access_token_secret"));
        }

    }

    public boolean retrieveTrustedAccessToken(String password) throws OAuthCommunicationException,
            OAuthMessageSignerException, IOException, ParseException, OAuthExpectationFailedException, WoonException {

        // Without a device ID the token URL carries the password alone.
        return this.retrieveTrustedAccessToken(null, password);
    }

    /**
     * Retrieve trusted access token from server.
     * 
     * @param deviceId
     *            Device identifier (may be null).
     * @param password
     *            User password.
     * @return True if request was successful, false if it was rejected as
     *         unauthorized.
     * @throws OAuthCommunicationException
     *             Error communicating with server.
     * @throws OAuthMessageSignerException
     *             Signing error.
     * @throws IOException
     *             Input output error.
     * @throws ParseException
     *             Error parsing response.
     * @throws OAuthExpectationFailedException
     *             Authentication error.
     * @throws WoonException
     *             Unexpected reply status or unknown host.
     */
    public boolean retrieveTrustedAccessToken(String deviceId, String password) throws OAuthCommunicationException,
            OAuthMessageSignerException, IOException, ParseException, OAuthExpectationFailedException, WoonException {
        String token_url = "";

        // Password parameter
        Object[] passwordParams = new Object[] { "password", password };

        // Password and device ID parameters
        Object[] deviceParams = new Object[] { "password", password, "device_id", deviceId };

        // Create an OAuth consumer
        OAuthConsumer consumer = new CommonsHttpOAuthConsumer(consumer_key, consumer_secret);

        // The token request goes over the secure protocol to the configured port plus one, so port
        // 80 becomes 81. A null device ID leaves device_id out of the query.
        if (deviceId == null) {
            // Build the URL without device ID
            token_url = RESTUtility.buildFullURL(RESTUtility.secureProtocol(), api_host, port + 1, RESTUtility.buildURL(
                    "/token", this.woonID, passwordParams));
        } else {
            // Build the URL with device ID
            token_url = RESTUtility.buildFullURL(RESTUtility.secureProtocol(), api_host, port + 1, RESTUtility.buildURL(
                    "/token", this.woonID, deviceParams));
        }

        // Query-string signing puts the OAuth parameters into the URL itself, so the signed URL
        // must be the one that is requested.
        consumer.setSigningStrategy(new QueryStringSigningStrategy());
        String signed_url = consumer.sign(token_url);

        // Get HTTP client and request
        HttpGet get = new HttpGet(signed_url);
        HttpClient httpClient = RESTUtility.getSecureClient();

        // Only UnknownHostException is wrapped; other IOExceptions reach the caller unchanged.
        try {
            // Get response
            HttpResponse response = httpClient.execute(get);

            // Get response status
            int status = response.getStatusLine().getStatusCode();

            // An unauthorized reply is reported as false rather than thrown. First the request is
            // aborted, and expired connections and those idle for more than three seconds are
            // closed.
            if (status == 401) {
                // Unauthorized
                get.removeHeaders(signed_url);
                get.abort();
                httpClient.getConnectionManager().closeExpiredConnections();
                httpClient.getConnectionManager().closeIdleConnections(3, TimeUnit.SECONDS);
                return false;
            } else {
                // Valid request, parse token and token secret
                if (status == 200) {
                    // Successful reply
                    Map<?, ?> reply = (Map<?, ?>) RESTUtility.parseAsJSON(response);
                    // The token is stored on the field consumer, not on the local one used for
                    // signing, so later requests are signed with it.
                    this.consumer.setTokenWithSecret((String) reply.get("token"), (String) reply.get("secret"));
                    return true;
                } else {
                    // Unexpected status
                    get.removeHeaders(signed_url);
                    // Any status other than 200 or 401 releases the request the same way, then is
                    // raised with the status line as its message.
                    get.abort();
                    httpClient.getConnectionManager().closeExpiredConnections();
                    httpClient.getConnectionManager().closeIdleConnections(3, TimeUnit.SECONDS);
                    throw new WoonException(response.getStatusLine().toString());
                }
            }

        } catch (UnknownHostException e) {
            // Unknown host
            throw new WoonException(e);
        }

    }

}
