/*
 * Stand-in for the remote TV portal (a server on the internet that signs the user in and relays
 * reservations to the set-top box): it serves the /api calls the app makes on its default address,
 * www.rpserver.example, and on the address of its hidden test setting, test.rpserver.example (both
 * mapped to 127.0.0.1 for the JVM), over HTTP and TLS, with the JSON the app reads. It holds one
 * account with one device (the stand-in box) whose connect domain points back at the address
 * asked, the box's channels, guide data computed from the box's schedule for the asked window, programme details
 * with thumbnails it serves, and a reservation list that inserts and deletes change. Every call
 * but Login needs the session cookie that Login hands out.
 */
package standin.portal;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Internet;
import standin.box.SetTopBox;

public final class Portal {

	public static final String HOST = "www.rpserver.example";
	public static final String TEST_HOST = "test.rpserver.example";
	public static final String EMAIL = "viewer@example.com";
	public static final String PASSWORD = "tv-1234";
	public static final String DID = "DID-" + SetTopBox.MAC;
	public static final String MODEL = "HMS-1000S";
	private static final String SESSION_COOKIE = "PORTALSESSION";

	/** One reservation the portal relays to the box. */
	public static final class Reservation {
		public final int index;
		public final SetTopBox.Event event;
		public final int rsvType;
		public final int repeat;

		public Reservation(int index, SetTopBox.Event event, int rsvType, int repeat) {
			this.index = index;
			this.event = event;
			this.rsvType = rsvType;
			this.repeat = repeat;
		}
	}

	private static final Portal PORTAL = new Portal();

	private final Set<String> sessions = new HashSet<>();
	/** The paths asked, in order: the portal's access log. */
	public final List<String> calls = new ArrayList<>();
	public final List<Reservation> reservations = new ArrayList<>();
	/** False while the account hasn't agreed to the portal's privacy policy: its calls after sign-in but the sign-out answer 451. */
	public boolean privacyAgreed = true;
	private int nextIndex = 1;

	private Portal() {
	}

	public static Portal portal() {
		return PORTAL;
	}

	public static void startServing() {
		Internet.serve(HOST, PORTAL::serve);
		Internet.serve(TEST_HOST, PORTAL::serve);
		Internet.serveSecurely(HOST, TEST_HOST);
	}

	public synchronized void reset() {
		sessions.clear();
		calls.clear();
		reservations.clear();
		privacyAgreed = true;
		nextIndex = 1;
	}

	private synchronized void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = Internet.parseQuery(exchange.getRequestURI().getRawQuery());
		calls.add(path);
		try {
			if (path.startsWith("/thumbnail/") || path.startsWith("/logo/")) {
				Internet.reply(exchange, 200, "image/png", Internet.png(120, 68, path.startsWith("/logo/") ? 0x2060a0 : 0x806020));
				return;
			}
			if ("/api/Login".equals(path)) {
				login(exchange, query);
				return;
			}
			if (!sessions.contains(session(exchange))) {
				Internet.reply(exchange, 401, "{\"Status\":\"false\",\"Message\":\"Sign in first\"}");
				return;
			}
			if (!privacyAgreed && !"/api/Logout".equals(path)) {
				Internet.reply(exchange, 451, "{\"Status\":\"false\",\"Message\":\"Agree to the privacy policy first\"}");
				return;
			}
			JSONObject answer;
			switch (path) {
			case "/api/Logout":
				sessions.remove(session(exchange));
				answer = status(true);
				break;
			case "/api/GetDeviceList":
				answer = status(true).put("Devices", new JSONArray().put(device(exchange)));
				break;
			case "/api/GetChannelList":
				answer = DID.equals(query.get("did")) ? status(true).put("Devices", channels()) : status(false);
				break;
			case "/api/GetEPGList":
			case "/api/GetEPGPFList":
				answer = DID.equals(query.get("did")) ? status(true).put("EPG", epg(path, query, body(exchange))) : status(false);
				break;
			case "/api/GetProgram":
				answer = program(query);
				break;
			case "/api/GetReservationList":
				answer = DID.equals(query.get("did")) ? status(true).put("RPAction", reservationList()) : status(false);
				break;
			case "/api/ReservationInsert":
				answer = insert(query);
				break;
			case "/api/ReservationDelete":
				answer = delete(query);
				break;
			default:
				Internet.reply(exchange, 404, "{\"Status\":\"false\"}");
				return;
			}
			Internet.reply(exchange, 200, answer.toString());
		} catch (JSONException | RuntimeException | ParseException e) {
			Internet.reply(exchange, 400, "{\"Status\":\"false\",\"Message\":\"" + e.getClass().getSimpleName() + "\"}");
		}
	}

	private static JSONObject status(boolean ok) throws JSONException {
		return new JSONObject().put("Status", ok ? "true" : "false");
	}

	private void login(HttpExchange exchange, Map<String, String> query) throws IOException {
		try {
			if (!EMAIL.equalsIgnoreCase(query.get("usernm")) || !PASSWORD.equals(query.get("pwd"))) {
				Internet.reply(exchange, 200, status(false).put("Message", "Wrong e-mail or password").toString());
				return;
			}
			String session = UUID.randomUUID().toString();
			sessions.add(session);
			exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
			JSONObject answer = status(true).put("EMail", EMAIL).put("CustName", "Viewer")
					.put("CreateDate", "2026-01-01").put("LastLoginTime", utc(System.currentTimeMillis()))
					.put("DefaultDID", DID).put("Devices", new JSONArray().put(device(exchange)));
			Internet.reply(exchange, 200, answer.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static JSONObject device(HttpExchange exchange) throws JSONException {
		return new JSONObject().put("DID", DID).put("MACAddress", SetTopBox.MAC).put("SystemID", "0001")
				.put("SWVer", "1.00").put("ModelName", MODEL).put("ConnectDomain", Internet.host(exchange)).put("TimeZone", 0);
	}

	/** The box's channels: SID is the service id, HSVC the low 16 bits of the box's service handle. */
	private static JSONArray channels() throws JSONException {
		JSONArray list = new JSONArray();
		for (SetTopBox.Channel channel : SetTopBox.box().channels) {
			list.put(new JSONObject().put("SID", channel.svcId).put("Name", channel.name).put("ONID", channel.onId)
					.put("SVCID", channel.svcId).put("TSID", channel.tsId).put("HSVC", channel.handle & 0xffff)
					.put("LogoUrl", "http://" + HOST + "/logo/" + channel.svcId + ".png").put("CHNum", channel.number));
		}
		return list;
	}

	private static SetTopBox.Channel channelByHsvc(int hsvc) {
		for (SetTopBox.Channel channel : SetTopBox.box().channels) {
			if ((channel.handle & 0xffff) == hsvc) {
				return channel;
			}
		}
		return null;
	}

	/**
	 * The events of the asked channels (hsvc, or the HSVC elements of the posted channel list):
	 * those overlapping [sdt, edt) for GetEPGList, the one on air at sdt and the cnt-1 after it for
	 * GetEPGPFList.
	 */
	private static JSONArray epg(String path, Map<String, String> query, String body) throws JSONException, ParseException {
		List<SetTopBox.Channel> asked = new ArrayList<>();
		if (query.containsKey("hsvc")) {
			asked.add(channelByHsvc(Integer.parseInt(query.get("hsvc"))));
		}
		Matcher hsvc = Pattern.compile("<HSVC>(\\d+)</HSVC>").matcher(body);
		while (hsvc.find()) {
			asked.add(channelByHsvc(Integer.parseInt(hsvc.group(1))));
		}
		long from = utcMillis(query.get("sdt"));
		JSONArray list = new JSONArray();
		for (SetTopBox.Channel channel : asked) {
			if (channel == null) {
				continue;
			}
			List<SetTopBox.Event> events;
			if (path.endsWith("PFList")) {
				int count = Integer.parseInt(query.getOrDefault("cnt", "2"));
				events = SetTopBox.box().schedule(channel, from, from + 1);
				long next = events.get(events.size() - 1).endUtcMillis;
				events.addAll(SetTopBox.box().schedule(channel, next, next + (count - 1) * SetTopBox.box().slotMinutes * 60000L));
			} else {
				events = SetTopBox.box().schedule(channel, from, utcMillis(query.get("edt")));
			}
			for (SetTopBox.Event event : events) {
				list.put(new JSONObject().put("UniqueID", event.eventId).put("Name", event.title).put("SID", channel.svcId)
						.put("ONID", channel.onId).put("TSID", channel.tsId).put("SVCID", channel.svcId)
						.put("Start", event.startUtcMillis / 1000).put("End", event.endUtcMillis / 1000)
						.put("HSVC", channel.handle & 0xffff).put("Text", event.description).put("Genre1", event.genre)
						.put("Genre2", 0).put("Thumbnail", thumbnail(event)).put("IsRecordable", !channel.radio));
			}
		}
		return list;
	}

	private static String thumbnail(SetTopBox.Event event) {
		return "http://" + HOST + "/thumbnail/" + event.eventId + ".png";
	}

	/** A programme by its channel (hsvc, or SID) and start time (sdt) or id (BID), with its series. */
	private static JSONObject program(Map<String, String> query) throws JSONException, ParseException {
		SetTopBox.Event event = null;
		if (query.containsKey("BID")) {
			event = SetTopBox.box().event(Integer.parseInt(query.get("BID")));
		} else if (query.containsKey("hsvc") && query.containsKey("sdt")) {
			SetTopBox.Channel channel = channelByHsvc(Integer.parseInt(query.get("hsvc")));
			long at = utcMillis(query.get("sdt"));
			event = channel == null ? null : SetTopBox.box().schedule(channel, at, at + 1).get(0);
		}
		if (event == null || !DID.equals(query.get("did"))) {
			return status(false);
		}
		JSONArray series = new JSONArray();
		long day = 24L * 3600 * 1000;
		int number = episode(event);
		int episode = number;
		for (SetTopBox.Event other : SetTopBox.box().schedule(event.channel, event.startUtcMillis, event.startUtcMillis + 3 * day)) {
			if (other.title.equals(event.title)) {
				series.put(new JSONObject().put("UniqueID", other.eventId).put("EpisodeName", other.title + " " + episode)
						.put("Start", other.startUtcMillis / 1000).put("End", other.endUtcMillis / 1000)
						.put("SeriesNumber", String.valueOf(episode)));
				episode++;
			}
		}
		JSONObject program = new JSONObject().put("SID", event.channel.svcId).put("UniqueID", event.eventId)
				.put("Start", event.startUtcMillis / 1000).put("End", event.endUtcMillis / 1000).put("Title", event.title)
				.put("Genre1", event.genre).put("Genre2", 0).put("Director", "").put("Actor", "")
				.put("ShortText", event.description).put("LongText", event.description + ", every day at this time.")
				.put("Thumbnail", thumbnail(event)).put("Rating", "0").put("SeriesID", seriesId(event))
				.put("SeriesNumber", String.valueOf(number)).put("Relay", 0).put("SeriesList", series);
		return status(true).put("Program", program);
	}

	/** A programme's episode: its title's airings on its channel counted from today's first, at UTC midnight or after, which is 1. */
	private static int episode(SetTopBox.Event event) {
		long today = SetTopBox.utcMidnight(System.currentTimeMillis());
		int episode = 0;
		for (SetTopBox.Event other : SetTopBox.box().schedule(event.channel, today, event.startUtcMillis + 1)) {
			if (other.title.equals(event.title)) {
				episode++;
			}
		}
		return episode;
	}

	private static int seriesId(SetTopBox.Event event) {
		return event.channel.number * 100 + Math.abs(event.title.hashCode() % 100);
	}

	private JSONArray reservationList() throws JSONException {
		JSONArray list = new JSONArray();
		for (Reservation reservation : reservations) {
			SetTopBox.Event event = reservation.event;
			list.put(new JSONObject().put("RPIndex", reservation.index).put("MACAddress", SetTopBox.MAC).put("PID", 0)
					.put("SID", event.channel.svcId).put("BID", event.eventId)
					.put("SeriesID", reservation.repeat == 4 ? String.valueOf(seriesId(event)) : "null")
					.put("StartDate", event.startUtcMillis / 1000).put("EndDate", event.endUtcMillis / 1000)
					.put("RsvType", reservation.rsvType).put("RPRepeat", reservation.repeat).put("RPResult", 0)
					.put("LastUpdateDate", utc(System.currentTimeMillis())).put("RPAction", 0)
					.put("HSVC", event.channel.handle & 0xffff).put("Title", event.title).put("StationName", event.channel.name));
		}
		return list;
	}

	private JSONObject insert(Map<String, String> query) throws JSONException {
		SetTopBox.Event event = SetTopBox.box().event(Integer.parseInt(query.get("BID")));
		if (!DID.equals(query.get("did")) || event == null || event.channel.svcId != Integer.parseInt(query.get("SID"))) {
			return status(false).put("Message", "No such programme");
		}
		for (Reservation reservation : reservations) {
			if (reservation.event.eventId == event.eventId) {
				return status(false).put("Message", "Already reserved");
			}
		}
		reservations.add(new Reservation(nextIndex++, event, Integer.parseInt(query.get("rsvtype")),
				Integer.parseInt(query.get("rpRepeat"))));
		return status(true).put("Message", "Reserved");
	}

	private JSONObject delete(Map<String, String> query) throws JSONException {
		int index = Integer.parseInt(query.get("idx"));
		if (DID.equals(query.get("did")) && reservations.removeIf(reservation -> reservation.index == index)) {
			return status(true).put("Message", "Deleted");
		}
		return status(false).put("Message", "No such reservation");
	}

	private static String session(HttpExchange exchange) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String[] pair = cookie.trim().split("=", 2);
					if (pair.length == 2 && SESSION_COOKIE.equals(pair[0])) {
						return pair[1];
					}
				}
			}
		}
		return null;
	}

	private static String body(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Times in queries are UTC yyyyMMddHHmmss. */
	private static long utcMillis(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(text).getTime();
	}

	private static String utc(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(millis);
	}
}
