/*
 * Stand-in for the native side of the library's Common (libmxdlna and its helpers): the natives that
 * read an array kept in native memory, answered from the NativeHeap; a media file's format and MIME
 * type told by its extension (the stand-in reads no codec from a file); and a protocol info written
 * out as a UPnP protocolInfo string with the DLNA fields its flags give.
 */
package standin.mxlib;

import com.pelvezo.mxlib.common.Common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.pelvezo.mxlib.common.data.core.PROTOCOLINFO;
import com.pelvezo.mxlib.common.data.media.MEDIA_INFO;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

@Implements(Common.class)
public class ShadowCommon {

	/** The media formats by extension: the type in bits 8-11 (video, audio, image, subtitle) as MASK_MEDIATYPE reads it. */
	private static final Map<String, Integer> FORMATS = Map.of("mp4", 320, "mpg", 272, "mp3", 544, "wav", 528,
			"jpg", 784, "png", 816, "srt", 1312);
	private static final Map<String, String> MIME_TYPES = Map.of("mp4", "video/mp4", "mpg", "video/mpeg",
			"mp3", "audio/mpeg", "wav", "audio/wav", "jpg", "image/jpeg", "png", "image/png", "srt", "text/srt");

	@Implementation
	protected static String getRefString(int ref) {
		Object value = NativeHeap.get(ref);
		return value instanceof String ? (String) value : null;
	}

	/** The first count strings of the array kept under the reference. */
	@Implementation
	protected static String[] getRefStringArray(int array, int count) {
		Object value = NativeHeap.get(array);
		return value instanceof String[] ? Arrays.copyOf((String[]) value, Math.min(count, ((String[]) value).length)) : null;
	}

	/** Fills the media info under the reference with the format of the file name's extension. */
	@Implementation
	protected static int mediaGetInfoByExtension(String extension, int cmd) {
		Object info = NativeHeap.get(cmd);
		Integer format = FORMATS.get(extensionOf(extension));
		if (!(info instanceof MEDIA_INFO)) {
			return -1;
		}
		((MEDIA_INFO) info).media_format = format == null ? 0 : format;
		return format == null ? -1 : 0;
	}

	@Implementation
	protected static String mediaGetMimetypeByExtension(String ext) {
		return mimeType(ext);
	}

	/** The stand-in reads no codec from a file. */
	@Implementation
	protected static int mediaGetCodecInfo(int mediaformat, int cmd, String codec_id, int type, int value) {
		return -1;
	}

	@Implementation
	protected static String protocolinfoSerialize(int pi_id) {
		Object value = NativeHeap.get(pi_id);
		if (!(value instanceof PROTOCOLINFO)) {
			return null;
		}
		PROTOCOLINFO info = (PROTOCOLINFO) value;
		String mime = info.MimeType == null ? "*" : info.MimeType;
		if (info.DLNA_Major_Version == 0) {
			return "http-get:*:" + mime + ":*";
		}
		int flags = (info.RTSP_Pause != 0 ? 0x02000000 : 0) | (info.TM_S != 0 ? 0x01000000 : 0)
				| (info.TM_I != 0 ? 0x00800000 : 0) | (info.TM_B != 0 ? 0x00400000 : 0)
				| (info.HTTP_Stalling != 0 ? 0x00200000 : 0) | (info.DLNA_Minor_Version >= 5 ? 0x00100000 : 0)
				| (info.LinkProtection != 0 ? 0x00010000 : 0) | (info.ClearText != 0 ? 0x00008000 : 0);
		return "http-get:*:" + mime + ":" + (info.Profile == null ? "" : "DLNA.ORG_PN=" + info.Profile + ";")
				+ "DLNA.ORG_OP=" + info.SupportsTimeBasedSeek + info.SupportsByteBasedSeek
				+ String.format(Locale.US, ";DLNA.ORG_FLAGS=%08x%024d", flags, 0);
	}

	/** The MIME type of a file name's extension, or null for one the stand-in doesn't know. */
	static String mimeType(String fileName) {
		return MIME_TYPES.get(extensionOf(fileName));
	}

	private static String extensionOf(String fileName) {
		return fileName == null ? "" : fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
	}
}
