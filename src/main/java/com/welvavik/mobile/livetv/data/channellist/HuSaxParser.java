/*
 * Parses channel-list XML with SAX into the service data returned by HuActivity.getServiceData,
 * then signals the Handler given to the constructor. DataHandler gets callbacks in document order.
 * startElement opens a text buffer and reads the item, channelID and res attributes. characters
 * appends text, and endElement copies the buffered text into the current HuServiceItemData and
 * stores it when its item closes. The map is not cleared here, so parsed items are added or
 * replace entries with the same handle.
 */
package com.welvavik.mobile.livetv.data.channellist;

import android.os.Handler;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.dvbsi.HuServiceTripleId;
import com.welvavik.hlib.log.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class HuSaxParser {
	private Handler mResultHandler = null; 
	
	public HuSaxParser(Handler handler){
		this.mResultHandler = handler;
	}
	
	/**
	 * The result handler is signalled from endDocument, or after an error, which is printed, with
	 * what was parsed before it, as the tuner's load ends on a failed parse.
	 */
	public void requestParseXML_SAXParser(String xml) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			
			XMLReader xr = parser.getXMLReader();
			DataHandler handler = new DataHandler();
			xr.setContentHandler(handler);

			InputStream is = new ByteArrayInputStream(xml.getBytes());
			InputSource inputSource = new InputSource(is);
			xr.parse(inputSource);

		} catch (Exception e) {
			e.printStackTrace();
			// Sends the same message code as endDocument, so the receiver cannot tell a failed
			// parse from a finished one by the code alone.
			mResultHandler.sendEmptyMessage(553648640);
		}
	}

	class DataHandler extends DefaultHandler {
		String elementValue;
		boolean elementOn = false;
		HuServiceItemData data = null;
		String dlnaID = null;

		String title = null;

		String channelID_type;
		String channelID_distriNetworkID;
		String channelID_distriNetworkName;
        String res_protocolInfo;
        String res_resumeUpload;
        
        long startTime_parse;
        HuServiceData serviceDataList;
        
		public DataHandler(){
		    startTime_parse = System.currentTimeMillis();
			serviceDataList = (HuServiceData)HuActivity.getServiceData();
		}
				
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Together with characters(), this collects the text chunks that follow a start tag.
			// Because endElement clears the flag, text that follows a child's end tag is ignored.
			elementOn = true;
			elementValue = "";
			if(qName.equals("item"))
            {
				data = new HuServiceItemData();
				dlnaID = attributes.getValue("id");
				data.setDlnaObjectID_ChannelHandle(dlnaID);
            }
            else if(qName.equals("upnp:channelID"))
            {
            	channelID_type = attributes.getValue("type"); 
            	channelID_distriNetworkID = attributes.getValue("distriNetworkID");
            	channelID_distriNetworkName = attributes.getValue("distriNetworkName");
            }
            else if(qName.equals("res"))
            {
            	res_protocolInfo = attributes.getValue("protocolInfo");
            	res_resumeUpload = attributes.getValue("dlna:resumeUpload");
            }
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			elementOn = false;
			if (qName.equalsIgnoreCase("dc:title")) {
				// The title is kept only in this field, and each later dc:title overwrites it.
				title = elementValue;
			}else if(qName.equalsIgnoreCase("upnp:class")){
				// data is only set at an item start, so these elements appearing before any item
				// throw NullPointerException, which ends the parse through the outer catch.
				data.setMediaClass(elementValue);
			}else if(qName.equalsIgnoreCase("upnp:channelName")){
				data.setChannelName(elementValue);
			}else if(qName.equalsIgnoreCase("upnp:channelNr")){
				// parseInt throws NumberFormatException on a non-numeric channel number, and that
				// also reaches the catch in requestParseXML_SAXParser.
				data.setLcn(Integer.parseInt(elementValue));
			}else if(qName.equalsIgnoreCase("upnp:channelID")){
				data.setTripleId(new HuServiceTripleId(elementValue));
			}else if(qName.equalsIgnoreCase("x_channel_additional_info")){
				data.setXChannelAdditionalInfo(elementValue);
			}else if(qName.equalsIgnoreCase("res")){
				data.setResource(res_protocolInfo, elementValue);
			}else if(qName.equalsIgnoreCase("item")){
				// Stored under the item's handle, so a repeated handle replaces the earlier entry;
				// data is not reset, so later elements still write into this item.
				serviceDataList.putItem(data);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (elementOn) {
				// A SAX parser may deliver one text node in several calls, so chunks are
				// concatenated rather than replaced.
				elementValue = elementValue + new String(ch, start, length);
				
				if(elementValue.contains("WDR HD")){
				    Log.d(null, "");
				}
			}
		}
		
		@Override
		public void endDocument() throws SAXException {
			Log.d(null, "pure parsing Xml time:" + (System.currentTimeMillis() - startTime_parse));
			
			mResultHandler.sendEmptyMessage(553648640);
			super.endDocument();
		}
		
	}

}
