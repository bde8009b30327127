/*
 * Parses DIDL-Lite XML with an XmlPullParser in one of two ways. loadToServiceData rebuilds a
 * HuServiceData channel map from item elements. parserForMediaData collects media items, plus the
 * ids and child counts of selected containers. Both walk start-tag, text and end-tag events in a
 * single pass: they keep the latest text node in a local and apply it when the matching end tag
 * arrives. parserForMediaData also rebuilds each item's XML as a string, using getTagString for
 * opening tags and elementValueAndClosingTag for values and closing tags, and wraps it in the
 * stored DIDL-Lite root tag. Both methods are static synchronized, so calls on the class run one
 * at a time.
 */
package com.welvavik.mobile.livetv.data.channellist;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.dvbsi.HuServiceTripleId;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.data.media.HuMediaItem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HuPullParser {
	
	/**
	 * Container titles that parserForMediaData records; a dc:title ending outside an open item is
	 * compared with each entry using exact, case-sensitive equals.
	 */
	private static String[] checkTitleArray = {
		"My Contents", "Recordings", "Detachable Recordings", "USB Recordings" 
	}; 
	
	/**
	 * Replaces the contents of the target map, then turns each item element into a
	 * HuServiceItemData keyed by its handle. A null xml returns before anything is cleared. Any
	 * parse or conversion error is printed and stops the loop, leaving only the items stored
	 * before it. A null serviceDataList falls back to the activity's service data.
	 */
	public static synchronized void loadToServiceData(String xml, HuServiceData serviceDataList){
        if(xml == null){
            return ;
        }

		XmlPullParserFactory pullParserFactory;
	    try {
	        pullParserFactory = XmlPullParserFactory.newInstance();
	        XmlPullParser parser = pullParserFactory.newPullParser();
	        InputStream is = new ByteArrayInputStream(xml.getBytes());
	        
	        parser.setInput(is, null);
	        
	        // Holds the item being built; it is not reset after the item is stored, so later end
	        // tags write into the last item until the next item start replaces it.
	        HuServiceItemData data = null;
            if(serviceDataList == null){
                serviceDataList = (HuServiceData)HuActivity.getServiceData();
            }
	        
	        serviceDataList.clear();
	        
	        String currentTagString = null;
	        String resourceProtocolInfo = null;
	        
	        long startTime_parse = System.currentTimeMillis();
	        
            int eventType = parser.getEventType();
            while( eventType != XmlPullParser.END_DOCUMENT ){
                switch( eventType ){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
    
                        if(tag.equals("item"))
                        {
                            data = new HuServiceItemData();
                            data.setDlnaObjectID_ChannelHandle(parser.getAttributeValue(null,"id"));
                        }
                        else if(tag.equals("upnp:channelID"))
                        {
                            String type = parser.getAttributeValue(null,"type");
                            String cNetworkID = parser.getAttributeValue(null,"distriNetworkID");
                            String cNetworkName = parser.getAttributeValue(null,"distriNetworkName");
                        }
                        else if(tag.equals("res"))
                        {
                            resourceProtocolInfo = parser.getAttributeValue(null,"protocolInfo");
                            String res_resumeUpload = parser.getAttributeValue(null,"dlna:resumeUpload");
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Only the latest text event is kept, so an element with no text of its
                        // own takes whatever text event came before it, such as whitespace between
                        // tags.
                        currentTagString = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = parser.getName();
                        
                        if(data != null){
                            if(endTag.equalsIgnoreCase("dc:title")){
                                // the title is not stored
                            }else if(endTag.equalsIgnoreCase("upnp:class")){
                                data.setMediaClass(currentTagString);
                            }else if(endTag.equalsIgnoreCase("upnp:channelName")){
                                data.setChannelName(currentTagString);
                            }else if(endTag.equalsIgnoreCase("upnp:channelNr")){
                                // Integer.parseInt throws on a missing or non-numeric channel
                                // number, which ends the whole parse through the catch below.
                                data.setLcn(Integer.parseInt(currentTagString));
                            }else if(endTag.equalsIgnoreCase("upnp:channelID")){
                                data.setTripleId(new HuServiceTripleId(currentTagString));
                            }else if(endTag.equalsIgnoreCase("x_channel_additional_info")){
                                data.setXChannelAdditionalInfo(currentTagString);
                            }else if(endTag.equalsIgnoreCase("res")){
                                data.setResource(resourceProtocolInfo, currentTagString);
                            }else if(endTag.equalsIgnoreCase("item")){
                                // The index is the map size before insertion, so items A, B get 0
                                // and 1. If A then repeats, it gets 2 and replaces the first A,
                                // the size stays 2, and the next new item also gets 2.
                                data.setServiceIndex(serviceDataList.size());
                                serviceDataList.putItem(data);
                            }
                        }

                        break;
                }
                
                eventType = parser.next();
            }

	        Log.d(null, "pure parsing Xml pull parser time:" + (System.currentTimeMillis() - startTime_parse));
	        
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
    /**
     * Appends to the three caller-owned lists without clearing them. Each item element yields one
     * HuMediaItem. Each container whose title matches checkTitleArray adds its childCount and id
     * at the same position in containerCount and containerID. A null xml throws at getBytes and is
     * caught, and any error stops the parse, keeping what was added before it.
     */
    public static synchronized void parserForMediaData(String xml, List<String> containerID, List<Integer> containerCount, List<HuMediaItem> mediaItemList) {
        XmlPullParserFactory pullParserFactory;
        try {
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            InputStream is = new ByteArrayInputStream(xml.getBytes());
            
            Log.d(HuPullParser.class.getSimpleName(), xml);
            
            parser.setInput(is, null);
            
            HuMediaItem mediaItem = null;
            int eventType = parser.getEventType();
            String text = null;
            String item_id = null;
            int item_childCount = 0;
            String res_protocolInfo = null;
            String metaDataHeader = null;//DIDL-Lite line
            String metaData = null;
            // True between an item's start and end tags; it tells a dc:title end whether the title
            // belongs to an item or to the latest container.
            boolean isItemOpen = false;
            
            while( eventType != XmlPullParser.END_DOCUMENT ){
                switch( eventType ){
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    
                    String startTag = parser.getName();
                    
                    switch(tagStringToTag(startTag)){
                        case DIDL_Lite:
                            metaDataHeader = getTagString(parser)+"\n";
                            break;
                        case CONTAINER:
                            item_id = parser.getAttributeValue(null,"id");
                            // Integer.valueOf throws on a missing or non-numeric childCount,
                            // ending the whole parse.
                            item_childCount = Integer.valueOf(parser.getAttributeValue(null,"childCount"));
                            break;
                        case ITEM:
                            // Starting metaData here drops whatever earlier elements appended to
                            // it, so only the item's own tags end up in its metadata.
                            metaData = getTagString(parser)+"\n";
                            
                            item_id = parser.getAttributeValue(null,"id");
                            mediaItem = new HuMediaItem();
                            isItemOpen = true;
                            break;
                        case DC_TITLE:
                            metaData += getTagString(parser);
                            break;
                        case UPNP_CLASS:
                            metaData += getTagString(parser);
                            break;
                        case DC_CREATOR:
                            metaData += getTagString(parser);
                            break;
                        case X_CHANNEL_ADDITIONAL_INFO:
                            metaData += getTagString(parser);   
                            break;
                        case RES:
                            metaData += getTagString(parser);
                            
                            res_protocolInfo = parser.getAttributeValue(null,"protocolInfo");
                            break;
                        case UNKOWN:
                            Log.e("HuPullParser", "START_TAG : No Matched Tag");
                            break;
                    }             
                    
                    break;
                case XmlPullParser.TEXT:
                    
                    text = parser.getText();
                    
                    break;
                case XmlPullParser.END_TAG:
                    
                    String endTag = parser.getName();
                    
                    switch(tagStringToTag(endTag)){
                        case ITEM:
                            mediaItem.setDlnaObjectID(item_id);
                            mediaItem.setItemId(item_id);
                            
                            metaData += elementValueAndClosingTag("", endTag);
                            // For an item holding only a title, this gives the root start tag and
                            // newline, then the item start tag and newline, then for example the
                            // dc:title tag, News and its closing tag and newline, then the closing
                            // item tag and newline, then the closing DIDL-Lite tag.
                            String metaDataRoot = metaDataHeader + metaData + "</DIDL-Lite>";
                            mediaItem.setMetaData(metaDataRoot);
                            
                            mediaItemList.add(mediaItem);
                            
                            isItemOpen = false;

                            break;
                        case DC_TITLE:
                            
                            // A title inside an item becomes the program title. Outside one, it
                            // belongs to the latest container, which is recorded only on an exact
                            // match, so the two container lists stay the same length and aligned.
                            if(isItemOpen){
                                mediaItem.setProgramTitle(text);
                                metaData += elementValueAndClosingTag(text, endTag);
                            }else{
                                for(String checkTitle : checkTitleArray){
                                    if(checkTitle.equals(text)){
                                        containerCount.add(item_childCount);
                                        containerID.add(item_id);
                                        break;
                                    }
                                }
                            }
                            break;
                        case UPNP_CLASS:
                            metaData += elementValueAndClosingTag(text, endTag);
                            break;
                        case DC_CREATOR:
                            metaData += elementValueAndClosingTag(text, endTag);
                            break;
                        case X_CHANNEL_ADDITIONAL_INFO:
                            // mediaItem is null until the first item start tag, so this element
                            // appearing before any item throws and ends the parse.
                            mediaItem.parseForAdditionalInfo(text);
                            metaData += elementValueAndClosingTag(text, endTag);
                            break;
                        case RES:
                            mediaItem.setResource(res_protocolInfo, text);
                            metaData += elementValueAndClosingTag(text, endTag);
                            break;
                        case UNKOWN:
                            Log.e("HuPullParser", "END_TAG : No Matched Tag");
                            break;
                    }             
                            
                    break;
                }
                eventType = parser.next();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Replaces & before < and >, so the & in the added entities is not escaped again; then appends
     * the closing tag and a newline. For example, "a<b" with dc:title gives a&lt;b, then the
     * closing dc:title tag and a newline. A null text becomes the word null through string
     * concatenation.
     */
    private static String elementValueAndClosingTag(String text, String endTag){
        return (text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")) + "</"+endTag+">\n";
    }
    
    /**
     * Rebuilds the opening tag from the parser's current start tag, inserting attribute values as
     * the parser returns them; an item with id 5 and restricted 1 gives <item id="5"
     * restricted="1">.
     */
    private static String getTagString(XmlPullParser parser){
        String temp = "<" + parser.getName();
        
        for(int i=0; i<parser.getAttributeCount(); i++){
            temp += (" "+parser.getAttributeName(i) +"=\"" + parser.getAttributeValue(i)+"\"");    
        }
        
        return temp + ">";
    }
    
    private enum TAG{
        UNKOWN,
        DIDL_Lite,
        CONTAINER,
        ITEM,
        DC_TITLE,
        UPNP_CLASS,
        DC_CREATOR,
        X_CHANNEL_ADDITIONAL_INFO,
        RES,
    }
    
    /**
     * Compares the whole name, prefix included, ignoring case; any other name, and null, gives
     * UNKOWN.
     */
    private static TAG tagStringToTag(String string){
        TAG tag = TAG.UNKOWN;
        
        if("container".equalsIgnoreCase(string)){
            tag = TAG.CONTAINER;
        }else if("item".equalsIgnoreCase(string)){
            tag = TAG.ITEM;
        }else if("dc:title".equalsIgnoreCase(string)){
            tag = TAG.DC_TITLE;
        }else if("x_channel_additional_info".equalsIgnoreCase(string)){
            tag = TAG.X_CHANNEL_ADDITIONAL_INFO;
        }else if("res".equalsIgnoreCase(string)){
            tag = TAG.RES;
        }else if("DIDL-Lite".equalsIgnoreCase(string)){
            tag = TAG.DIDL_Lite;
        }else if("upnp:class".equalsIgnoreCase(string)){
            tag = TAG.UPNP_CLASS;
        }else if("dc:creator".equalsIgnoreCase(string)){
            tag = TAG.UPNP_CLASS;
        }
        
        return tag;
    }
}
