/*
 * Stand-in for the home set-top box (a device this machine can't have). It owns its data and
 * computes every answer from it: its identity as a DLNA media server and renderer, its channels
 * (the "tuner" container), its recordings ("My Contents" / "Recordings"), its programme schedule
 * (the "epg" container), what its renderer plays, its capability string and its pairing id.
 * It serves its streams over HTTP on 127.0.0.1, and its remote-access API (pairing, login, remote
 * streams) on port 9251 and, for the PIN and the login token, over TLS only on 9252; the shadows
 * in standin.mxlib answer the DLNA and relay libraries' natives from it.
 */
package standin.box;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;


import standin.Internet;
import standin.mxlib.ShadowDMC;

public final class SetTopBox {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 9100;
	public static final String ADDRESS = "http://" + HOST + ":" + PORT;
	/** The box's remote-access API; its token call goes to the port after it. */
	public static final int REMOTE_ACCESS_PORT = 9251;
	public static final int WAKE_ON_LAN_PORT = 40000;

	public static final String SERVER_UDN = "uuid:5e7b0c00-0000-4000-8000-00a0b0c0d0e1";
	public static final String RENDERER_UDN = "uuid:5e7b0c00-0000-4000-8000-00a0b0c0d0e2";
	public static final String NAME = "Living Room Box";
	public static final String MANUFACTURER = "PELVEZO";
	public static final String MODEL = "HMS1000S";
	public static final String MAC = "00A0B0C0D0E1";

	/** What the box's renderer plays, as its sink protocol infos. */
	public static final String[] RENDERER_SINK = {"http-get:*:video/ts:*", "http-get:*:audio/ts:*", "http-get:*:video/mpeg:*",
			"http-get:*:video/mp2t:*", "http-get:*:video/x-mpegURL:*", "http-get:*:audio/mpeg:*", "http-get:*:image/jpeg:*"};

	/** Most objects one browse reply holds when the request asks for all (count 0). */
	public static final int MAX_RESULTS = 10;

	private static final String DIDL_HEADER = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
			+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">\n";
	private static final String DIDL_FOOTER = "</DIDL-Lite>";
	/** The box labels its transport streams video/ts and audio/ts, as the app reads them. */
	private static final String TS_VIDEO = "http-get:*:video/ts:*";
	private static final String TS_AUDIO = "http-get:*:audio/ts:*";
	private static final String HLS_VIDEO = "http-get:*:video/x-mpegURL:*";
	private static final String HLS_AUDIO = "http-get:*:audio/x-mpegURL:*";
	private static final String JPEG = "http-get:*:image/jpeg:*";

	public static final class Channel {
		public final int handle;
		public final int number;
		public final String name;
		public final boolean radio;
		public final boolean hd;
		public final int onId;
		public final int tsId;
		public final int svcId;
		/** The transponder's frequency: channels on another one than the tuner's can't be watched beside it. */
		public final int freq;

		Channel(int handle, int number, String name, boolean radio, boolean hd, int tsId, int svcId) {
			this.handle = handle;
			this.number = number;
			this.name = name;
			this.radio = radio;
			this.hd = hd;
			this.onId = 1;
			this.tsId = tsId;
			this.svcId = svcId;
			this.freq = hd ? 12188 : 11494;
		}

		public String objectId() {
			return "tuner\\tch_" + handle;
		}

		public String tsUrl() {
			return ADDRESS + "/web/tuner/HCHANNEL:" + handle + ".ts";
		}

		public String hlsUrl() {
			return ADDRESS + "/web/transcoding/HCHANNEL:" + handle + ".m3u8";
		}
	}

	public static final class Recording {
		public final String id;
		/** Its title, which renaming the recording's file on the box changes. */
		public String title;
		public final Channel channel;
		public final long startUtcMillis;
		public final int durationSeconds;
		public final int episode;

		Recording(String id, String title, Channel channel, long startUtcMillis, int durationSeconds, int episode) {
			this.id = id;
			this.title = title;
			this.channel = channel;
			this.startUtcMillis = startUtcMillis;
			this.durationSeconds = durationSeconds;
			this.episode = episode;
		}

		public String tsUrl() {
			return ADDRESS + "/web/media/" + id + ".ts";
		}
	}

	/** One programme of the schedule, computed from a channel and a slot. */
	public static final class Event {
		public final Channel channel;
		/** channel number * 1,000,000 + the slot's number, unique across channels. */
		public final int eventId;
		public final String title;
		public final String description;
		/** The main genre, as the ordinal the portal's genre field carries. */
		public final int genre;
		public final long startUtcMillis;
		public final long endUtcMillis;

		Event(Channel channel, int eventId, String title, String description, int genre, long start, long end) {
			this.channel = channel;
			this.eventId = eventId;
			this.title = title;
			this.description = description;
			this.genre = genre;
			this.startUtcMillis = start;
			this.endUtcMillis = end;
		}
	}

	private static final SetTopBox BOX = new SetTopBox();
	private static HttpServer httpServer;

	public boolean online;
	public String capability;
	public String pairingId;
	public final List<Channel> channels = new ArrayList<>();
	public final List<Recording> recordings = new ArrayList<>();
	/** What the renderer plays: its URI, its DIDL-Lite metadata and its transport state. */
	public String rendererUri;
	public String rendererMetaData;
	public String rendererState;
	/** Minutes each programme of the schedule lasts. */
	public int slotMinutes;
	/** The PIN the box shows on the TV after a pairing notification, or null. */
	public String shownPin;
	/** The pairing passwords the box issued, by device id, and the login tokens with their secrets. */
	public final Map<String, String> pairingPasswords = new HashMap<>();
	public final Map<String, String> tokens = new HashMap<>();
	/** How many wake-on-LAN magic packets for its MAC the box has received. */
	public int wakeUps;
	private int updateId;

	private SetTopBox() {
		reset();
	}

	public static SetTopBox box() {
		return BOX;
	}

	/** The box as it comes: switched on, no pairing needed, its renderer showing channel 3. */
	public synchronized void reset() {
		online = true;
		capability = "HX_CL:5,HX_TUNER:2,HX_N_WOON";
		pairingId = "WOON_" + MAC;
		slotMinutes = 30;
		channels.clear();
		// the first two carry the service ids of channels the app holds logos of
		channels.add(new Channel(0x10001, 1, "Channel One", false, false, 1101, 28106));
		channels.add(new Channel(0x10002, 2, "Channel Two HD", false, true, 1079, 28007));
		channels.add(new Channel(0x10003, 3, "News 24", false, false, 1, 103));
		channels.add(new Channel(0x10004, 101, "Radio Classic", true, false, 1, 104));
		channels.add(new Channel(0x10005, 102, "Radio Pop", true, false, 1, 105));
		recordings.clear();
		String[] titles = {"Evening News", "Nature Hour", "Cooking Today", "Late Film"};
		long day = 24L * 3600 * 1000;
		long base = utcMidnight(System.currentTimeMillis()) - 6 * day + 18L * 3600 * 1000;
		for (int i = 0; i < 12; i++) {
			Channel channel = channels.get(i % 3);
			recordings.add(new Recording("rec_" + (i + 1), titles[i % titles.length], channel,
					base + (i / 2) * day + (i % 2) * 3600 * 1000L, 1800 + 600 * (i % 3), i / titles.length + 1));
		}
		tvShows(channels.get(2));
		rendererState = "PLAYING";
		updateId = 1;
		shownPin = null;
		pairingPasswords.clear();
		tokens.clear();
		wakeUps = 0;
	}

	public synchronized Channel channelByHandle(int handle) {
		for (Channel channel : channels) {
			if (channel.handle == handle) {
				return channel;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- content directory

	/** A browse answer: the DIDL-Lite text, how many objects it holds and how many there are. */
	public static final class BrowseResult {
		public final String didl;
		public final int numberReturned;
		public final int totalMatches;
		public final int updateId;

		BrowseResult(String didl, int numberReturned, int totalMatches, int updateId) {
			this.didl = didl;
			this.numberReturned = numberReturned;
			this.totalMatches = totalMatches;
			this.updateId = updateId;
		}
	}

	/** The DIDL-Lite fragments of the children of a container, or null when there is no such container. */
	private List<String> children(String objectId) {
		List<String> list = new ArrayList<>();
		if ("0".equals(objectId)) {
			list.add(container("tuner", "0", "Tuner", channels.size()));
			list.add(container("mc", "0", "My Contents", 1));
			list.add(container("epg", "0", "EPG", schedule(System.currentTimeMillis() - 3600 * 1000L,
					System.currentTimeMillis() + 6 * 3600 * 1000L).size()));
		} else if ("tuner".equals(objectId)) {
			for (Channel channel : channels) {
				list.add(channelItem(channel));
			}
		} else if ("mc".equals(objectId)) {
			list.add(container("rec", "mc", "Recordings", recordings.size()));
		} else if ("rec".equals(objectId)) {
			for (Recording recording : recordings) {
				list.add(recordingItem(recording));
			}
		} else if ("epg".equals(objectId)) {
			for (Event event : schedule(System.currentTimeMillis() - 3600 * 1000L,
					System.currentTimeMillis() + 6 * 3600 * 1000L)) {
				list.add(epgItem(event));
			}
		} else {
			return null;
		}
		return list;
	}

	private String metadata(String objectId) {
		for (Channel channel : channels) {
			if (channel.objectId().equals(objectId)) {
				return channelItem(channel);
			}
		}
		for (Recording recording : recordings) {
			if (recording.id.equals(objectId)) {
				return recordingItem(recording);
			}
		}
		return null;
	}

	/**
	 * Browses the box: "BrowseDirectChildren" answers the children from start, count of them
	 * (0 = as many as one reply holds); "BrowseMetadata" answers the object itself. Null for an
	 * unknown object.
	 */
	public synchronized BrowseResult browse(String objectId, String flag, int start, int count) {
		if ("BrowseMetadata".equals(flag)) {
			String item = metadata(objectId);
			return item == null ? null : new BrowseResult(DIDL_HEADER + item + DIDL_FOOTER, 1, 1, updateId);
		}
		List<String> all = children(objectId);
		if (all == null) {
			return null;
		}
		int from = Math.min(Math.max(start, 0), all.size());
		int to = Math.min(all.size(), from + (count > 0 ? count : MAX_RESULTS));
		StringBuilder didl = new StringBuilder(DIDL_HEADER);
		for (String fragment : all.subList(from, to)) {
			didl.append(fragment);
		}
		didl.append(DIDL_FOOTER);
		return new BrowseResult(didl.toString(), to - from, all.size(), updateId);
	}

	private static String container(String id, String parentId, String title, int childCount) {
		return "<container id=\"" + id + "\" parentID=\"" + parentId + "\" childCount=\"" + childCount
				+ "\" restricted=\"1\">\n<dc:title>" + escape(title) + "</dc:title>\n"
				+ "<upnp:class>object.container</upnp:class>\n</container>\n";
	}

	/** A box whose capability says HX_N_TRANS has no transcoder: its channels come as TS only. */
	private boolean transcodes() {
		return !capability.contains("HX_N_TRANS");
	}

	private String channelItem(Channel channel) {
		return "<item id=\"" + channel.objectId() + "\" parentID=\"tuner\" restricted=\"1\">\n"
				+ "<dc:title>" + String.format(Locale.US, "%04d", channel.number) + " " + escape(channel.name) + "</dc:title>\n"
				+ "<upnp:class>object.item." + (channel.radio ? "audioItem.audioBroadcast" : "videoItem.videoBroadcast") + "</upnp:class>\n"
				+ "<upnp:channelName>" + escape(channel.name) + "</upnp:channelName>\n"
				+ "<upnp:channelNr>" + channel.number + "</upnp:channelNr>\n"
				+ "<upnp:channelID type=\"DVB\" distriNetworkID=\"" + channel.onId + "\" distriNetworkName=\"Sat\">"
				+ channel.onId + "," + channel.tsId + "," + channel.svcId + "</upnp:channelID>\n"
				+ "<x_channel_additional_info>on_id=" + channel.onId + ",ts_id=" + channel.tsId + ",svc_id=" + channel.svcId
				+ ",video_type=" + (channel.hd ? "HD" : "SD") + ",cas_type=FTA,delivery_type=SAT,satellite_type=ASTRA_1"
				+ ",freq=" + channel.freq + ",pol=H,conn=TwoSame,userlock=0</x_channel_additional_info>\n"
				+ "<res protocolInfo=\"" + (channel.radio ? TS_AUDIO : TS_VIDEO) + "\">" + channel.tsUrl() + "</res>\n"
				+ (transcodes() ? "<res protocolInfo=\"" + (channel.radio ? HLS_AUDIO : HLS_VIDEO) + "\">" + channel.hlsUrl() + "</res>\n" : "")
				+ "</item>\n";
	}

	private static String recordingItem(Recording recording) {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		return "<item id=\"" + recording.id + "\" parentID=\"rec\" restricted=\"0\">\n"
				+ "<dc:title>" + escape(recording.title) + "</dc:title>\n"
				+ "<upnp:class>object.item.videoItem</upnp:class>\n"
				+ "<x_channel_additional_info>rec_duration=" + recording.durationSeconds
				+ ",episode_number=" + recording.episode + ",season_number=1"
				+ ",channel_number=" + recording.channel.number + ",channel_name=\"" + escape(recording.channel.name) + "\""
				+ ",video_type=\"" + (recording.channel.hd ? "HD" : "SD") + "\""
				+ ",rec_starttime=\"" + iso.format(new Date(recording.startUtcMillis)) + "\""
				+ ",record_id=\"" + recording.id + "\"</x_channel_additional_info>\n"
				+ "<res protocolInfo=\"" + TS_VIDEO + "\">" + recording.tsUrl() + "</res>\n"
				+ "<res protocolInfo=\"" + HLS_VIDEO + "\">" + ADDRESS + "/web/media/" + recording.id + ".m3u8</res>\n"
				+ "<res protocolInfo=\"" + JPEG + "\">" + ADDRESS + "/web/thumbnail/" + recording.id + ".png</res>\n"
				+ "</item>\n";
	}

	private static String epgItem(Event event) {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		Channel channel = event.channel;
		return "<item id=\"epg_" + channel.handle + "_" + event.eventId + "\" parentID=\"epg\" restricted=\"1\">\n"
				+ "<dc:title>" + escape(event.title) + "</dc:title>\n"
				+ "<dc:description>" + escape(event.description) + "</dc:description>\n"
				+ "<upnp:class>object.item.epgItem.videoProgram</upnp:class>\n"
				+ "<upnp:channelID type=\"DVB\">" + channel.onId + "," + channel.tsId + "," + channel.svcId + "</upnp:channelID>\n"
				+ "<upnp:scheduledStartTime>" + iso.format(new Date(event.startUtcMillis)) + "</upnp:scheduledStartTime>\n"
				+ "<upnp:scheduledEndTime>" + iso.format(new Date(event.endUtcMillis)) + "</upnp:scheduledEndTime>\n"
				+ "</item>\n";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- schedule

	private static final String[] PROGRAMMES = {"Morning Show", "Evening News", "Nature Hour", "Cooking Today",
			"Late Film", "Sports Desk", "Music Box", "Quiz Night"};
	// show, news, education, hobbies, movie, sports, music, show
	private static final int[] GENRES = {3, 2, 9, 10, 1, 4, 6, 3};

	/** The UTC midnight that begins the day of the given time. */
	public static long utcMidnight(long millis) {
		long day = 24L * 3600 * 1000;
		return millis - Math.floorMod(millis, day);
	}

	/** The events of every channel that overlap [fromUtc, toUtc), in slots of slotMinutes from UTC midnight. */
	public synchronized List<Event> schedule(long fromUtc, long toUtc) {
		List<Event> events = new ArrayList<>();
		for (Channel channel : channels) {
			events.addAll(schedule(channel, fromUtc, toUtc));
		}
		return events;
	}

	public synchronized List<Event> schedule(Channel channel, long fromUtc, long toUtc) {
		List<Event> events = new ArrayList<>();
		long slot = slotMinutes * 60 * 1000L;
		for (long start = Math.floorDiv(fromUtc, slot) * slot; start < toUtc; start += slot) {
			events.add(event(channel, start / slot));
		}
		return events;
	}

	/** The event of the given id, or null. */
	public synchronized Event event(int eventId) {
		for (Channel channel : channels) {
			if (channel.number == eventId / 1000000) {
				long slots = System.currentTimeMillis() / (slotMinutes * 60 * 1000L);
				// the slot's number is the slot count from 1970 modulo a million: take the nearest such slot
				long slotIndex = slots - Math.floorMod(slots, 1000000L) + eventId % 1000000;
				if (slotIndex - slots > 500000) {
					slotIndex -= 1000000;
				} else if (slots - slotIndex > 500000) {
					slotIndex += 1000000;
				}
				return event(channel, slotIndex);
			}
		}
		return null;
	}

	private Event event(Channel channel, long slotIndex) {
		long slot = slotMinutes * 60 * 1000L;
		int programme = (int) Math.floorMod(slotIndex + channel.number, (long) PROGRAMMES.length);
		String title = PROGRAMMES[programme];
		return new Event(channel, channel.number * 1000000 + (int) Math.floorMod(slotIndex, 1000000L), title,
				title + " on " + channel.name, GENRES[programme], slotIndex * slot, (slotIndex + 1) * slot);
	}

	// ---------------------------------------------------------------- renderer

	/** The renderer's answer to X_GetFlingInfo: what it plays and its metadata. */
	public synchronized String[] flingInfo() {
		return new String[] {rendererUri, rendererMetaData};
	}

	/** The TV shows the channel from the box's tuner: its renderer holds the channel's stream and item. */
	public synchronized void tvShows(Channel channel) {
		rendererUri = channel.tsUrl();
		rendererMetaData = DIDL_HEADER + channelItem(channel) + DIDL_FOOTER;
	}

	public synchronized void rendererSetUri(String uri, String metaData) {
		rendererUri = uri;
		rendererMetaData = metaData;
		rendererState = "STOPPED";
	}

	public synchronized void rendererStop() {
		rendererState = "STOPPED";
	}

	public synchronized void rendererPlay() {
		rendererState = "PLAYING";
	}

	// ---------------------------------------------------------------- HTTP

	/** Starts the box's HTTP server on 127.0.0.1 once per process. */
	public static synchronized void startServing() {
		if (httpServer != null) {
			return;
		}
		try {
			httpServer = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
		} catch (IOException e) {
			throw new IllegalStateException("the stand-in box can't serve on " + ADDRESS, e);
		}
		httpServer.createContext("/", BOX::serve);
		httpServer.start();
		Thread wol = new Thread(SetTopBox::listenForWakeUp, "standin-box-wol");
		wol.setDaemon(true);
		wol.start();
		try {
			HttpServer remote = HttpServer.create(new InetSocketAddress(HOST, REMOTE_ACCESS_PORT), 0);
			remote.createContext("/", BOX::serveRemote);
			remote.start();
			HttpsServer token = HttpsServer.create(new InetSocketAddress(HOST, REMOTE_ACCESS_PORT + 1), 0);
			token.setHttpsConfigurator(new HttpsConfigurator(Internet.tls(Internet.certificate("box", HOST, "ip:" + HOST))));
			token.createContext("/", BOX::serveRemote);
			token.start();
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("the stand-in box can't serve its remote access", e);
		}
	}

	/** The box in standby listens for wake-on-LAN on UDP 40000: a magic packet for its MAC wakes it. */
	private static void listenForWakeUp() {
		try (DatagramSocket socket = new DatagramSocket(null)) {
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(WAKE_ON_LAN_PORT));
			byte[] mac = new byte[6];
			for (int i = 0; i < 6; i++) {
				mac[i] = (byte) Integer.parseInt(MAC.substring(2 * i, 2 * i + 2), 16);
			}
			while (true) {
				DatagramPacket packet = new DatagramPacket(new byte[256], 256);
				socket.receive(packet);
				byte[] data = packet.getData();
				boolean magic = packet.getLength() >= 102;
				for (int i = 0; magic && i < 102; i++) {
					magic = data[i] == (i < 6 ? (byte) 0xff : mac[i % 6]);
				}
				if (magic) {
					synchronized (BOX) {
						BOX.wakeUps++;
						BOX.online = true;
					}
					ShadowDMC.announce(true);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("the stand-in box can't listen for wake-on-LAN", e);
		}
	}

	/**
	 * The box's remote-access API, /{pairing id}/...: notification (shows a new PIN on the TV),
	 * pairinginit (on the secure port: the PIN shown gives a pairing password), token (on the secure
	 * port: a pairing password gives a login token), and stream (a channel, for a login token).
	 */
	private void serveRemote(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/", 4);
		Map<String, String> query = Internet.parseQuery(exchange.getRequestURI().getRawQuery());
		int status = 404;
		String json = null;
		byte[] stream = null;
		synchronized (this) {
			if (online && path.length >= 3 && pairingId.equals(path[1])) {
				String call = path[2];
				if (("pairinginit".equals(call) || "token".equals(call)) && !(exchange instanceof HttpsExchange)) {
					status = 403;
				} else if ("notification".equals(call) && "pairing".equals(query.get("data"))) {
					shownPin = String.format(Locale.US, "%04d", new Random().nextInt(10000));
					status = 200;
				} else if ("pairinginit".equals(call)) {
					if (shownPin != null && shownPin.equals(query.get("pin"))) {
						String password = UUID.randomUUID().toString();
						pairingPasswords.put(query.get("device_id"), password);
						shownPin = null;
						status = 200;
						json = "{\"password\":\"" + password + "\"}";
					} else {
						status = 403;
					}
				} else if ("token".equals(call)) {
					String password = pairingPasswords.get(query.get("device_id"));
					if (password != null && password.equals(query.get("password"))) {
						String token = UUID.randomUUID().toString();
						String secret = UUID.randomUUID().toString();
						tokens.put(token, secret);
						status = 200;
						json = "{\"token\":\"" + token + "\",\"secret\":\"" + secret + "\"}";
					} else {
						status = 401;
					}
				} else if (!tokens.containsKey(query.get("oauth_token"))) {
					status = 401;
				} else if ("metadata".equals(call) && path.length == 4 && path[3].startsWith("Woon")) {
					json = fileEntry(path[3].substring("Woon".length()), true);
					status = json == null ? 404 : 200;
				} else if (("delete".equals(call) || "rename".equals(call)) && path.length == 4) {
					Recording recording = recordingFile("/" + path[3]);
					if (recording != null && "delete".equals(call)) {
						recordings.remove(recording);
						status = 200;
					} else if (recording != null && query.get("new_name") != null) {
						recording.title = query.get("new_name").replaceAll("\\.ts$", "");
						status = 200;
					}
				} else if ("stream".equals(call) && path.length == 4) {
					String objectId = path[3].startsWith("/") ? path[3].substring(1) : path[3];
					for (Channel channel : channels) {
						if (channel.objectId().equals(objectId)) {
							stream = transportStream(channel.handle);
							status = 200;
						}
					}
				}
			}
		}
		byte[] body = stream != null ? stream : json != null ? json.getBytes(StandardCharsets.UTF_8) : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", stream != null ? "video/mp2t" : "application/json");
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/** True when the box serves the URL (the host's media player asks this before it plays). */
	public static boolean serves(String url) {
		if (url == null || !url.startsWith("http://" + HOST + ":")) {
			return false;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("HEAD");
			int code = connection.getResponseCode();
			connection.disconnect();
			return code == 200;
		} catch (IOException e) {
			return false;
		}
	}

	/** How long what the URL streams lasts: a recording's length; a live channel runs on (a day of it). */
	public synchronized int durationMillis(String url) {
		for (Recording recording : recordings) {
			if (url.contains("/web/media/" + recording.id + ".")) {
				return recording.durationSeconds * 1000;
			}
		}
		return 24 * 3600 * 1000;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		String type = "application/octet-stream";
		synchronized (this) {
			if (online) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				if (path.startsWith("/web/tuner/HCHANNEL:") || path.startsWith("/web/transcoding/HCHANNEL:")) {
					Channel channel = parseHandle(name) == null ? null : channelByHandle(parseHandle(name));
					if (channel != null && name.toLowerCase(Locale.US).endsWith(".m3u8")) {
						body = playlist(channel.tsUrl()).getBytes(StandardCharsets.UTF_8);
						type = "application/vnd.apple.mpegurl";
					} else if (channel != null && name.toLowerCase(Locale.US).endsWith(".ts")) {
						body = transportStream(channel.handle);
						type = "video/mp2t";
					}
				} else if (path.startsWith("/web/media/") || path.startsWith("/web/thumbnail/")) {
					String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
					for (Recording recording : recordings) {
						if (!recording.id.equals(id)) {
							continue;
						}
						if (name.endsWith(".m3u8")) {
							body = playlist(recording.tsUrl()).getBytes(StandardCharsets.UTF_8);
							type = "application/vnd.apple.mpegurl";
						} else if (name.endsWith(".ts")) {
							body = transportStream(recording.id.hashCode());
							type = "video/mp2t";
						} else if (name.endsWith(".png")) {
							body = Internet.png(160, 90, 0x305070 + 0x200000 * (recording.channel.number % 4));
							type = "image/png";
						}
					}
				}
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(200, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/** The box's files: the folder /Recordings, holding each recording as a .ts file. */
	private Recording recordingFile(String path) {
		for (Recording recording : recordings) {
			if (("/Recordings/" + recording.id + ".ts").equals(path)) {
				return recording;
			}
		}
		return null;
	}

	/** A file or folder of the box as the remote-access API lists it, with its contents for a folder. */
	private String fileEntry(String path, boolean withContents) {
		if (path.isEmpty() || "/".equals(path) || "/Recordings".equals(path)) {
			boolean root = path.length() <= 1;
			StringBuilder entry = new StringBuilder("{\"path\":\"" + (root ? "/" : path) + "\",\"title\":\""
					+ (root ? "" : "Recordings") + "\",\"is_dir\":true,\"is_editable\":false");
			if (withContents) {
				entry.append(",\"contents\":[");
				if (root) {
					entry.append(fileEntry("/Recordings", false));
				} else {
					for (int i = 0; i < recordings.size(); i++) {
						entry.append(i > 0 ? "," : "").append(fileEntry("/Recordings/" + recordings.get(i).id + ".ts", false));
					}
				}
				entry.append("]");
			}
			return entry.append("}").toString();
		}
		Recording recording = recordingFile(path);
		if (recording == null) {
			return null;
		}
		return "{\"path\":\"" + path + "\",\"title\":\"" + recording.title.replace("\"", "'") + ".ts\",\"size\":\""
				+ transportStream(0).length + "\",\"mime_type\":\"video/mp2t\",\"is_dir\":false,\"is_editable\":true}";
	}

	private static Integer parseHandle(String name) {
		int colon = name.indexOf(':');
		int dot = name.indexOf('.');
		if (colon < 0 || dot < colon) {
			return null;
		}
		try {
			return Integer.parseInt(name.substring(colon + 1, dot));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String playlist(String segmentUrl) {
		return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:"
				+ (System.currentTimeMillis() / 2000) + "\n#EXTINF:2.0,\n" + segmentUrl + "\n";
	}

	/** A few MPEG transport stream packets of the given program: sync byte, PID, then stuffing. */
	private static byte[] transportStream(int program) {
		byte[] stream = new byte[188 * 8];
		for (int packet = 0; packet < 8; packet++) {
			int offset = packet * 188;
			stream[offset] = 0x47;
			stream[offset + 1] = (byte) (0x40 | ((program >> 8) & 0x1f));
			stream[offset + 2] = (byte) program;
			stream[offset + 3] = (byte) (0x10 | (packet & 0x0f));
			for (int i = 4; i < 188; i++) {
				stream[offset + i] = (byte) 0xff;
			}
		}
		return stream;
	}
}
