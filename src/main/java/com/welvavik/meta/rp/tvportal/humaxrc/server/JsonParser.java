/*
 * Turns JSON response text from a server into value objects: sign-in and sign-out results, device
 * lists, channel lists, EPG listings and searches, program details, reservation lists and plain
 * status and message replies. Each parsing method is static and keeps no state between calls. Each
 * one builds the top-level JSONObject, creates its result, then copies fields by fixed key names
 * with the org.json getters, in order. Any exception is printed and swallowed. A caller therefore
 * gets null when the top-level text cannot be parsed, and a partly filled result when a later
 * field is missing or has the wrong type.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

import android.net.ParseException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * Status value that reservationlist and epgsearch treat as a failed reply. The comparison is
	 * exact and case-sensitive, so "False" does not match.
	 */
	public static final String STR_FALSE = "false";

	public JsonParser() {
	}

	/**
	 * Keeps at most one device. It is the Devices entry whose DID equals DefaultDID, or the first
	 * entry when DefaultDID is absent.
	 */
	public static SigninVO signin(String _response) {
		SigninVO _result = null;
		try {
			JSONObject js = new JSONObject(_response);
			_result = new SigninVO();
			_result.Status = js.getString("Status");
			_result.EMail = js.getString("EMail");
			_result.CustName = js.getString("CustName");
			_result.CreateDate = js.getString("CreateDate");
			_result.LastLoginTime = js.getString("LastLoginTime");
			// DefaultDID is optional. When the key is missing, its exception is caught here so
			// parsing continues and the field stays null, which selects the first-device branch
			// below.
			try {
				_result.DefaultDID = js.getString("DefaultDID");
			} catch (Exception e) {
				e.printStackTrace();
			}
			JSONArray jsonarray = js.getJSONArray("Devices");

			_result.Devices = new ArrayList<SigninVO._Device>();

			// A single device object is filled and then added, so Devices holds exactly one
			// element whenever parsing reaches the add.
			SigninVO._Device device = new SigninVO._Device();
			if (_result.DefaultDID != null) {
				// Every entry is scanned. If several share the DefaultDID, the last one's values
				// overwrite the earlier ones. If none match, the added device keeps default values
				// (null strings, TimeZone 0).
				for (int i = 0; i < jsonarray.length(); i++) {
					// Each element is turned back into text and parsed into its own JSONObject
					// before its fields are read.
					JSONObject jsonobject = new JSONObject(jsonarray.getJSONObject(i).toString());
					if (_result.DefaultDID.equals(jsonobject.getString("DID"))) {
						device.DID = jsonobject.getString("DID");
						device.MACAddress = jsonobject.getString("MACAddress");
						device.SystemID = jsonobject.getString("SystemID");
						device.SWVer = jsonobject.getString("SWVer");
						device.ModelName = jsonobject.getString("ModelName");
						device.ConnectDomain = jsonobject.getString("ConnectDomain");
						device.TimeZone = jsonobject.getInt("TimeZone");
					}
				}
			} else {
				// With no DefaultDID the first entry is used. An empty Devices array makes
				// getJSONObject(0) throw, and the outer catch swallows it, leaving Devices an
				// empty list.
				JSONObject jsonobject = new JSONObject(jsonarray.getJSONObject(0).toString());
				device.DID = jsonobject.getString("DID");
				device.MACAddress = jsonobject.getString("MACAddress");
				device.SystemID = jsonobject.getString("SystemID");
				device.SWVer = jsonobject.getString("SWVer");
				device.ModelName = jsonobject.getString("ModelName");
				device.ConnectDomain = jsonobject.getString("ConnectDomain");
				device.TimeZone = jsonobject.getInt("TimeZone");
			}
			_result.Devices.add(device);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;
	}

	/**
	 * Reads only Status. A reply without it yields a SignoutVO whose Status is null.
	 */
	public static SignoutVO signout(String _response) {
		SignoutVO _result = null;
		try {
			JSONObject js = new JSONObject(_response);
			_result = new SignoutVO();
			_result.Status = js.getString("Status");

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;
	}

	/**
	 * Unlike signin, keeps every entry of Devices in array order, using the signin device type. An
	 * entry missing any field ends the loop, and the list keeps only the devices added before it.
	 */
	public static DeviceListModel deviceListModel(String _response) {
		DeviceListModel _result = null;
		try {
			JSONObject js = new JSONObject(_response);
			_result = new DeviceListModel();
			_result.Status = js.getString("Status");
			JSONArray jsonarray = js.getJSONArray("Devices");
			_result.Devices = new ArrayList<SigninVO._Device>();

			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobject = new JSONObject(jsonarray.getJSONObject(i).toString());
				SigninVO._Device device = new SigninVO._Device();
				device.DID = jsonobject.getString("DID");
				device.MACAddress = jsonobject.getString("MACAddress");
				device.SystemID = jsonobject.getString("SystemID");
				device.SWVer = jsonobject.getString("SWVer");
				device.ModelName = jsonobject.getString("ModelName");
				device.ConnectDomain = jsonobject.getString("ConnectDomain");
				device.TimeZone = jsonobject.getInt("TimeZone");
				_result.Devices.add(device);

			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;
	}

	/**
	 * Channel entries are read from the array under the key "Devices", one _Channel per element,
	 * in order. The identifiers use getInt, so a value that is not a number aborts the loop.
	 */
	public static ChannellistVO Channellist(String _response) {
		ChannellistVO _result = null;
		try {
			JSONObject js = new JSONObject(_response);
			_result = new ChannellistVO();
			_result.Status = js.getString("Status");
			JSONArray jsonarray = js.getJSONArray("Devices");
			_result.Channel = new ArrayList<ChannellistVO._Channel>();

			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobject = new JSONObject(jsonarray.getJSONObject(i).toString());
				ChannellistVO._Channel channel = new ChannellistVO._Channel();
				channel.SID = jsonobject.getInt("SID");
				channel.Name = jsonobject.getString("Name");
				channel.ONID = jsonobject.getInt("ONID");
				channel.SVCID = jsonobject.getInt("SVCID");
				channel.TSID = jsonobject.getInt("TSID");
				channel.HSVC = jsonobject.getInt("HSVC");
				channel.LogoUrl = jsonobject.getString("LogoUrl");
				channel.CHNum = jsonobject.getInt("CHNum");

				_result.Channel.add(channel);

			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;
	}
	
	/**
	 * Builds one _EPG per element of the EPG array, keeping order. Start and End are read as long.
	 */
	public static EPGlistVO EPGlist(String _response) {
		EPGlistVO _result = null;

		try {
			JSONObject js = new JSONObject(_response);
			_result = new EPGlistVO();
			_result.Status = js.getString("Status");
			JSONArray jsonarray = js.getJSONArray("EPG");
			_result.EPG = new ArrayList<EPGlistVO._EPG>();

			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobject = new JSONObject(jsonarray.getJSONObject(i).toString());
				EPGlistVO._EPG epgItem = new EPGlistVO._EPG();
				epgItem.UniqueID = jsonobject.getInt("UniqueID");
				epgItem.Name = jsonobject.getString("Name");
				epgItem.SID = jsonobject.getInt("SID");
				epgItem.ONID = jsonobject.getInt("ONID");
				epgItem.TSID = jsonobject.getInt("TSID");
				epgItem.SVCID = jsonobject.getInt("SVCID");
				epgItem.Start = jsonobject.getLong("Start");
				epgItem.HSVC = jsonobject.getInt("HSVC");
				epgItem.End = jsonobject.getLong("End");
				epgItem.Text = jsonobject.getString("Text");
				// Genre fields are narrowed by casting, which keeps only the low bits. A Genre1 of
				// 200 becomes -56 as a byte, and a Genre2 of 70000 becomes 4464 as a short.
				epgItem.Genre1 = (byte) jsonobject.getInt("Genre1");
				epgItem.Genre2 = (short) jsonobject.getInt("Genre2");
				epgItem.Thumbnail = jsonobject.getString("Thumbnail");
				epgItem.IsRecordable = jsonobject.getBoolean("IsRecordable");

				_result.EPG.add(epgItem);

			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;
	}

	/**
	 * Fills a single _Program from the Program field and its nested SeriesList array.
	 */
	public static ProgramdetailVO programdetail(String _response) {
		ProgramdetailVO _result = null;
		try {

			JSONObject js = new JSONObject(_response);
			_result = new ProgramdetailVO();
			_result.Status = js.getString("Status");

			// Program is fetched with getString and parsed as its own JSONObject, and every
			// _Program field is read from that object.
			JSONObject jsonarray = new JSONObject(js.getString("Program"));

			_result.Program = new ProgramdetailVO._Program();
			_result.Program.SID = jsonarray.getInt("SID");
			_result.Program.UniqueID = jsonarray.getInt("UniqueID");
			_result.Program.Start = jsonarray.getLong("Start");
			_result.Program.End = jsonarray.getLong("End");
			_result.Program.Title = jsonarray.getString("Title");
			_result.Program.Genre1 = (byte) jsonarray.getInt("Genre1");
			_result.Program.Genre2 = (short) jsonarray.getInt("Genre2");
			_result.Program.Director = jsonarray.getString("Director");
			_result.Program.Actor = jsonarray.getString("Actor");
			_result.Program.ShortText = jsonarray.getString("ShortText");
			_result.Program.LongText = jsonarray.getString("LongText");
			_result.Program.Thumbnail = jsonarray.getString("Thumbnail");
			_result.Program.Rating = jsonarray.getString("Rating");

			_result.Program.SeriesID = jsonarray.getInt("SeriesID");
			_result.Program.SeriesNumber = jsonarray.getString("SeriesNumber");
			_result.Program.Relay = jsonarray.getInt("Relay");

			// SeriesList is required. If it is missing, the exception leaves Program with its
			// scalar fields set but with SeriesList null and SeriesCount 0.
			JSONArray siriesArray = jsonarray.getJSONArray("SeriesList");

			_result.Program.SeriesList = new ArrayList<ProgramdetailVO._SeriesList>();

			for (int i = 0; i < siriesArray.length(); i++) {
				JSONObject jsonobject = new JSONObject(siriesArray.getJSONObject(i).toString());
				ProgramdetailVO._SeriesList seriesList = new ProgramdetailVO._SeriesList();
				seriesList.UniqueID = jsonobject.getInt("UniqueID");
				seriesList.EpisodeName = jsonobject.getString("EpisodeName");
				seriesList.Start = jsonobject.getLong("Start");
				seriesList.End = jsonobject.getLong("End");
				seriesList.SeriesNumber = jsonobject.getString("SeriesNumber");
				_result.Program.SeriesList.add(seriesList);
			}

			// SeriesCount is the entry count minus one: 4 series entries give 3, and an empty
			// array gives -1.
			if (siriesArray != null)
				_result.Program.SeriesCount = siriesArray.length()-1;

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;
	}
	
	/**
	 * When Status is exactly "false", the method stops after Status and leaves Reservationlist
	 * null. Any other Status requires the RPAction array.
	 */
	public static ReservationlistVO reservationlist (String _response) {
		ReservationlistVO _result = null;

		try {
			JSONObject js = new JSONObject(_response);
			_result = new ReservationlistVO();
			_result.Status = js.getString("Status");
			
			if (!_result.Status.equals(STR_FALSE))
			{
				_result.Reservationlist = new ArrayList<ReservationlistVO._Reservation>();
				JSONArray jsonarray = js.getJSONArray("RPAction");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject = new JSONObject(jsonarray.getJSONObject(i).toString());
					ReservationlistVO._Reservation reservation = new ReservationlistVO._Reservation();
					reservation.RPIndex = jsonobject.getInt("RPIndex");
					reservation.MACAddress = jsonobject.getString("MACAddress");
					// PID and the type, repeat, result and action codes are cast to short, so only
					// their low 16 bits are kept; for example, 70000 becomes 4464.
					reservation.PID = (short) jsonobject.getInt("PID");
					reservation.SID = jsonobject.getInt("SID");
					reservation.BID = jsonobject.getInt("BID");
					
					// SeriesID may be JSON null, which getString reports as the text "null". That
					// text, in any letter case, is skipped and SeriesID stays 0. A missing key
					// throws and ends parsing, dropping this reservation and any later ones.
					if ( (jsonobject.getString("SeriesID") != null)
							&& (!jsonobject.getString("SeriesID").equalsIgnoreCase("null")))
						reservation.SeriesID = jsonobject.getInt("SeriesID");
					reservation.StartDate = jsonobject.getLong("StartDate");
					reservation.EndDate = jsonobject.getLong("EndDate");
					reservation.RsvType = (short) jsonobject.getInt("RsvType");
					reservation.RPRepeat = (short) jsonobject.getInt("RPRepeat");
					reservation.RPResult = (short) jsonobject.getInt("RPResult");
					reservation.LastUpdateDate= jsonobject.getString("LastUpdateDate");
					reservation.RPAction = (short) jsonobject.getInt("RPAction");
					reservation.HSVC = jsonobject.getInt("HSVC");
					reservation.Title = jsonobject.getString("Title");
					reservation.StationName = jsonobject.getString("StationName");


					_result.Reservationlist.add(reservation);
				}				
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;
	}
	
	/**
	 * Reads Status, then Message. If Message is missing, Status is still set on the returned
	 * object.
	 */
	public static SetReservationVO setReservation(String _response) {
		SetReservationVO _result = null;
		try {
			JSONObject js = new JSONObject(_response);
			_result = new SetReservationVO();
			_result.Status = js.getString("Status");
			_result.Message = js.getString("Message");

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;
	}
	
	/**
	 * Same two-field read as setReservation. A missing Message leaves it null while Status stays
	 * set.
	 */
	public static ResultModel Result(String _response) {
		ResultModel _result = null;
		try {
			JSONObject js = new JSONObject(_response);
			_result = new ResultModel();
			_result.Status = js.getString("Status");
			_result.Message = js.getString("Message");

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;
	}

	/**
	 * A Status of exactly "false" returns at once with EPG null. Otherwise each EPG entry becomes
	 * one _EPGSearch, which also carries the channel number, name and logo URL.
	 */
	public static EPGSearchModel epgsearch(String _response) {
		EPGSearchModel _result = null;

		try {
			JSONObject js = new JSONObject(_response);
			_result = new EPGSearchModel();
			_result.Status = js.getString("Status");
			
			if (_result.Status.equals(STR_FALSE)) return _result;
			
			JSONArray jsonarray = js.getJSONArray("EPG");
			_result.EPG = new ArrayList<EPGSearchModel._EPGSearch>();

			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobject = new JSONObject(jsonarray.getJSONObject(i).toString());
				EPGSearchModel._EPGSearch epgitem = new EPGSearchModel._EPGSearch();
				epgitem.UniqueID = jsonobject.getInt("UniqueID");
				epgitem.Name = jsonobject.getString("Name");
				epgitem.SID = jsonobject.getInt("SID");
				epgitem.ONID = jsonobject.getInt("ONID");
				epgitem.TSID = jsonobject.getInt("TSID");
				epgitem.SVCID = jsonobject.getInt("SVCID");
				epgitem.Start = jsonobject.getLong("Start");
				epgitem.End = jsonobject.getLong("End");
				epgitem.Text = jsonobject.getString("Text");
				epgitem.Genre1 = (byte) jsonobject.getInt("Genre1");
				epgitem.Genre2 = (short) jsonobject.getInt("Genre2");
				epgitem.CHNum = jsonobject.getInt("CHNum");
				// The JSON key is CHName, while the target field is ChName.
				epgitem.ChName = jsonobject.getString("CHName");
				epgitem.CHLogoUrl = jsonobject.getString("CHLogoUrl");
				epgitem.HSVC = jsonobject.getInt("HSVC");
				_result.EPG.add(epgitem);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;
	}

}
