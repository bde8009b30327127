/*
 * Stand-in for android.net.http.AndroidHttpClient of the platform's legacy HTTP library
 * (org.apache.http.legacy), which android-all 15 leaves out and no served package holds.
 * Only the one member the app calls: getUngzippedContent.
 */
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public final class AndroidHttpClient {

	private AndroidHttpClient() {
	}

	/** The entity's content, unzipped when its Content-Encoding says gzip. */
	public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
		InputStream responseStream = entity.getContent();
		if (responseStream == null) {
			return null;
		}
		Header header = entity.getContentEncoding();
		if (header != null && header.getValue() != null && header.getValue().toLowerCase().contains("gzip")) {
			return new GZIPInputStream(responseStream);
		}
		return responseStream;
	}
}
