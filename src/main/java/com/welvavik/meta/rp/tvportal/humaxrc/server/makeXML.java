/*
 * Builds XML request bodies as strings by hand, with no XML library. generateEPGlistXML wraps each
 * channel's HSVC, ONID, TSID and SVCID in a Channel element. generateSearchXML puts the escaped
 * criteria text in a Criteria element.
 */
package com.welvavik.meta.rp.tvportal.humaxrc.server;

import java.util.List;

/**
 * The XML bodies the portal clients post: the channels an EPG request is for, and the criteria of
 * an EPG search.
 */
public class makeXML {

	private makeXML() {
	}

	public static String generateEPGlistXML(List<ChannellistVO._Channel> channellist) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ChannelList>");
		// A null list gives an empty ChannelList element instead of failing. The values are ints,
		// so they need no escaping.
		if (channellist != null) {
			for (ChannellistVO._Channel channel : channellist) {
				sb.append("<Channel>")
						.append("<HSVC>").append(channel.HSVC).append("</HSVC>")
						.append("<ONID>").append(channel.ONID).append("</ONID>")
						.append("<TSID>").append(channel.TSID).append("</TSID>")
						.append("<SVCID>").append(channel.SVCID).append("</SVCID>")
						.append("</Channel>");
			}
		}
		return sb.append("</ChannelList>").toString();
	}

	public static String generateSearchXML(String criteria) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Search><Criteria>" + escape(criteria) + "</Criteria></Search>";
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		// & is replaced first, so the & that the later entities add is not escaped twice. Null
		// criteria give an empty Criteria element.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
