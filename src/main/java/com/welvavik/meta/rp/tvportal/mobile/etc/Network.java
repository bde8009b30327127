/*
 * Sends HTTP POST and GET requests through Apache HttpClient and HTTPS GET requests through
 * HttpsURLConnection, returning the response body as a String, or null on failure. Each request
 * method first resets mErrCode to 0 and sets an error code on each failure path, which the caller
 * reads afterwards with getLastError on the same instance. The POST and GET paths attach the
 * static cookieStore, which all instances share, through a per-request HttpContext, so cookies
 * received by one request are sent with later ones. Gzip-encoded bodies are unzipped and read
 * through streamToString; other bodies are read with EntityUtils.
 */
package com.welvavik.meta.rp.tvportal.mobile.etc;

import android.net.http.AndroidHttpClient;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.settings.HuLiveTvSettings;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class Network {
	/**
	 * Response header name checked to decide whether the body has to be unzipped.
	 */
	private static String CONTENT_ENCODING = "Content-Encoding";
	/**
	 * Sent as the Accept-Encoding value by executeHTTPPOST, and matched as a substring of
	 * Content-Encoding in both POST and GET.
	 */
	private static String mGzipOption = "gzip";

	/**
	 * Result of the last request made on this instance: 0 after success, a nonzero code after a
	 * failure.
	 */
	private int mErrCode = 0;
	/*
	 * Network constructor
	 */
	public Network() {
		// cookieStore is static, so only the first Network constructed allocates it, and later
		// instances reuse the same store.
		if (cookieStore == null) {
			cookieStore = new BasicCookieStore();
		}
	}

	String TAG = Network.class.getSimpleName();

	private static final String URL_DID_NULL_CHECK = "did=null";

	/**
	 * Copies the stream into memory in 2048-byte chunks and decodes the bytes with the platform
	 * default charset. On IOException the trace is printed and the bytes read so far are returned.
	 */
	public static String streamToString(InputStream in) {
		byte[] b = new byte[2048];

		int readBytes = 0;

		ByteArrayOutputStream bao = new ByteArrayOutputStream();

		try {
			// read returns -1 at end of stream, and only readBytes bytes of the buffer are valid
			// on each pass, so a 5000-byte body is written as 2048, 2048 and 904.
			while ((readBytes = in.read(b)) != -1) {
				bao.write(b, 0, readBytes);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(bao.toByteArray());
	}

	/*
	 * HTTP POST
	 */
	public String executeHTTPPOST(String url, String contents, int interval) {
		// Posts contents as a UTF-8 application/xml body, using interval in milliseconds as both
		// the connect and the read timeout. Resetting the code here keeps a failure code from an
		// earlier call from surviving a successful one. A null result with code 0 means a 200
		// response that had no entity.
		mErrCode = 0;
		// A null url or contents, and a did=null URL, both set 0x11010101 without sending
		// anything.
		if (url == null || contents == null) {
			mErrCode = 0x11010101;
			return null;
		}

		if (url.toLowerCase().contains(URL_DID_NULL_CHECK)) {
			mErrCode = 0x11010101;
			return null;
		}

		HttpParams httpParameters = new BasicHttpParams();

		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = interval;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = interval;
		// The same interval is also written under the raw parameter names, the connection-manager
		// timeout as a Long, so an interval of 5000 gives 5000 ms for each of these waits.
		httpParameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, interval);
		httpParameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, interval);
		httpParameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, interval);
		httpParameters.setParameter("http.connection-manager.timeout", new Long(interval));
		httpParameters.setParameter("http.protocol.head-body-timeout", interval);

		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient client = new DefaultHttpClient(httpParameters);

		try {
			HttpPost httpPost = new HttpPost(url);

			httpPost.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			// With expect-continue off, the body is sent together with the headers instead of
			// waiting for a 100-continue reply.
			httpPost.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			httpPost.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, "UTF-8");
			httpPost.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
			httpPost.addHeader("Accept-Encoding", mGzipOption);

			StringEntity se = new StringEntity(contents, "UTF-8");
			
			se.setContentType("application/xml");
			httpPost.setEntity(se);

			// A fresh context per request points at the shared static cookieStore, so cookies from
			// any earlier POST or GET go out, and new ones are stored back there.
			HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			HttpResponse httpResponse = client.execute(httpPost, httpContext);

			int status = httpResponse.getStatusLine().getStatusCode();
			// Non-200 statuses map to 0x11010102 for 4xx, 0x11010103 for 5xx and 0x11010104 for
			// anything else, so a 204 gives 0x11010104. A 451 also calls HuActivity.showPP()
			// before returning.
			if (HttpStatus.SC_OK != status) {
				if (400 <= status && status < 500) {
					mErrCode = 0x11010102;
					if (status == 451) {
						HuActivity.showPP();
					}
					return null;
				} else if (500 <= status && status < 600) {
					mErrCode = 0x11010103;
					return null;
				}
				mErrCode = 0x11010104;
				return null;
			}

			Header header = httpResponse.getFirstHeader(CONTENT_ENCODING);

			String strRet = null;
			HttpEntity resEntity = httpResponse.getEntity();

			if (resEntity != null) {
				// The header is matched by substring, so any Content-Encoding value containing
				// 'gzip' takes the unzip path.
				if ((header != null) && (header.getValue().contains(mGzipOption))) {
					// It might be gzip-encoded, decompress it
					InputStream instream = AndroidHttpClient.getUngzippedContent(resEntity);
					strRet = streamToString(instream);
				} else {
					// EntityUtils takes the charset from the entity's Content-Type and falls back
					// to ISO-8859-1 when none is given.
					strRet = EntityUtils.toString(resEntity);
				}
			}

			return strRet;

		} catch (SocketTimeoutException e) {
			// Each catch shuts down this request's connection manager and records its own code.
			// SocketTimeoutException and ClientProtocolException are both subclasses of
			// IOException, so they must be caught before it to get separate codes.
			if (client != null && client.getConnectionManager() != null) {
				client.getConnectionManager().shutdown();
			}
			mErrCode = 0x11010105;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			if (client != null && client.getConnectionManager() != null) {
				client.getConnectionManager().shutdown();
			}
			mErrCode = 0x11010106;
			e.printStackTrace();
		} catch (IOException e) {
			if (client != null && client.getConnectionManager() != null) {
				client.getConnectionManager().shutdown();
			}
			mErrCode = 0x11010107;
			e.printStackTrace();
		} catch (Exception e) {
			if (client != null && client.getConnectionManager() != null) {
				client.getConnectionManager().shutdown();
			}
			mErrCode = 0x11010108;
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shared by every Network instance and created by the first constructor call.
	 */
	static CookieStore cookieStore;

	/*
	 * HTTP GET
	 */
	public String executeHTTPGET(String url, int interval) {
		// Follows the same flow as executeHTTPPOST with codes in the 0x110102xx set. Only the
		// connect and socket timeouts are set here, and a User-Agent is added that is built from
		// the app version in HuLiveTvSettings and the Android release.
		mErrCode = 0;
		if (url == null) {
			mErrCode = 0x11010201;
			return null;
		}

		if (url.toLowerCase().contains(URL_DID_NULL_CHECK)) {
			mErrCode = 0x11010201;
			return null;
		}

		HttpParams httpParameters = new BasicHttpParams();

		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = interval;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = interval;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);

		String strRet = null;
		try {
			HttpGet httpGet = new HttpGet(url);
			String app_version = HuLiveTvSettings.getInstance().getAppVersion();
			
			httpGet.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			httpGet.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			httpGet.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, "UTF-8");
			httpGet.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
			httpGet.addHeader("Accept-Encoding", "gzip");
			httpGet.addHeader("User-Agent", "Live TV " +  app_version + "(Android Tablet, OS ver :" + android.os.Build.VERSION.RELEASE+ ")");
			
			HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			HttpResponse httpResponse = client.execute(httpGet, httpContext);
			
            // Logs the name of each cookie now held in the shared store, including cookies kept
            // from earlier requests.
            for (Cookie cookie : cookieStore.getCookies()) {
                Log.i("cookieStore", cookie.getName());
            }
            
			int status = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK != status) {
				if (400 <= status && status < 500) {
					mErrCode = 0x11010202;
					if (status == 451) {
						HuActivity.showPP();
					}
					return null;
				} else if (500 <= status && status < 600) {
					mErrCode = 0x11010203;
					return null;
				}
				mErrCode = 0x11010204;
				return null;
			}

			Header header = httpResponse.getFirstHeader(CONTENT_ENCODING);
			HttpEntity resEntity = httpResponse.getEntity();
			if (resEntity != null) {

				if ((header != null) && (header.getValue().contains(mGzipOption))) {
					// It might be gzip-encoded, decompress it
					InputStream instream = AndroidHttpClient.getUngzippedContent(resEntity);
					strRet = streamToString(instream);
				} else {
					strRet = EntityUtils.toString(resEntity);
				}
			}

			return strRet;
			
		} catch (SocketTimeoutException e) {
			if (client != null && client.getConnectionManager() != null) {
				client.getConnectionManager().shutdown();
			}
			mErrCode = 0x11010205;
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			if (client != null && client.getConnectionManager() != null) {
				client.getConnectionManager().shutdown();
			}
			mErrCode = 0x11010206;
			e.printStackTrace();

		} catch (IOException e) {
			if (client != null && client.getConnectionManager() != null) {
				client.getConnectionManager().shutdown();
			}
			mErrCode = 0x11010207;
			e.printStackTrace();
		} catch (Exception e) {
			if (client != null && client.getConnectionManager() != null) {
				client.getConnectionManager().shutdown();
			}
			mErrCode = 0x11010208;
			e.printStackTrace();
		}

		return null;
	}
	
	
	/* executeHTTPSGET
	 * Support HTTPS Get
	 */
	public String executeHTTPSGET(String _url) {		
		
		// Reads the whole body line by line with the platform default charset and sets no explicit
		// timeouts. Lines are rejoined with '\n', so a last line with no newline gains one. No
		// cookies from cookieStore are attached on this path.
		StringBuilder sb = new StringBuilder();
		mErrCode = 0;
		
		if (_url == null) {
			mErrCode = 0x11010301;
			return null;
		}
		
		OutputStreamWriter _writer = null;
		BufferedReader _reader = null;
		java.net.HttpURLConnection urlConn = null;
		try {
			URL url = new URL(_url);
			// The cast throws ClassCastException for a plain http URL, and the generic catch turns
			// that into 0x11010302.
			urlConn = (HttpsURLConnection)url.openConnection();
			
			HttpsURLConnection snsConn = (HttpsURLConnection) urlConn;
			
			// getInputStream throws for error statuses such as 404, so those responses also end in
			// 0x11010302.
			_reader = new BufferedReader(new InputStreamReader(snsConn.getInputStream()));

			String line;
			while ((line = _reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			_reader.close();		
			snsConn.disconnect();			
			
			return  sb.toString() ;
			
		} catch (SocketTimeoutException e) {
			// Cleanup matches the success path: close the reader while ignoring close errors, then
			// disconnect.
			if(_reader != null) {
				try { _reader.close(); } catch(Exception e1) {}
			}
			if(_writer != null) {
				try { _writer.close(); } catch(Exception e1) {}
			}
			if(urlConn != null) urlConn.disconnect();
			
			mErrCode = 0x11010303;
			e.printStackTrace();
		} catch (Exception e) {
			if(_reader != null) {
				try { _reader.close(); } catch(Exception e1) {}
			}
			if(_writer != null) {
				try { _writer.close(); } catch(Exception e1) {}
			}
			if(urlConn != null) urlConn.disconnect();
			
			mErrCode = 0x11010302;
			e.printStackTrace();
        }
		
		return null;
	}
	
	/**
	 * Returns the code left by the most recent request method on this instance; 0 means success or
	 * that no request has been made yet.
	 */
	public int getLastError() {
		return mErrCode;
	}
}
