/*
 * The host's part of a run under Robolectric (the phone this machine isn't): the system
 * properties the Android runtime always sets and a plain JVM lacks (http.agent), and a media
 * player that plays what the stand-in set-top box serves on the network, and nothing else; the
 * servers it reaches (the box, the portal, the cloud drive) are switched on, and it trusts their certificates.
 * Tests and the start call attach() before the launcher runs.
 */
package standin;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import standin.box.SetTopBox;
import standin.cloud.CloudDrive;
import standin.portal.Portal;

public final class Host {

	private Host() {
	}

	public static void attach() {
		System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
		SetTopBox.startServing();
		Portal.startServing();
		CloudDrive.startServing();
		try {
			// the phone trusts the stand-ins' certificates
			SSLContext phone = Internet.trustingStandIns();
			SSLContext.setDefault(phone);
			HttpsURLConnection.setDefaultSSLSocketFactory(phone.getSocketFactory());
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			String url = ReflectionHelpers.getField(dataSource, "dataSource");
			return SetTopBox.serves(url) ? new ShadowMediaPlayer.MediaInfo(SetTopBox.box().durationMillis(url), 0) : null;
		});
	}
}
