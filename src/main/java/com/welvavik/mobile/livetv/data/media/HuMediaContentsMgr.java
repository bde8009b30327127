/*
 * Keeps the list of recordings found on the selected DLNA media server, caches it in a serialized
 * file and builds sorted views of it for display. requestMediaListToSTB starts a walk of the
 * server's container tree at object "0", and every browse reply comes back through
 * onReveivedResult. That method requests the children of each container it finds, gathers items at
 * the media-file level into tmpFullList and pages with a starting index until the child count is
 * reached. At the end, watched data is carried over, recordingsList is replaced and the handler is
 * notified; the walk state lives in static fields.
 */
package com.welvavik.mobile.livetv.data.media;

import android.os.Handler;
import android.util.Log;

import com.welvavik.hlib.error.HuError;
import com.welvavik.mobile.livetv.data.channellist.HuPullParser;
import com.welvavik.mobile.livetv.main.HuLiveTvAppMainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HuMediaContentsMgr implements HuDlnaReceivedResult {

    private String TAG = HuMediaContentsMgr.class.getSimpleName();

    private static HuMediaContentsMgr huRecordingsMgr = null;

    /**
     * tmpList holds the items parsed from the latest reply, tmpFullList gathers them across the
     * replies of one walk, and recordingsList is the list handed to readers.
     */
    private static ArrayList<HuMediaItem> tmpList = null;
    private static ArrayList<HuMediaItem> tmpFullList = null;
    private static ArrayList<HuMediaItem> recordingsList = null;

    public final static int PROGRAMME_TYPE_NUM = 0;
    public final static int CHANNEL_TYPE_NUM = 1;
    public final static int DAY_OF_WEEK_TYPE_NUM = 2;

    private String ROOT_OBJECT_ID = "0";
    /**
     * Tree levels: 0 for the root reply, 1 for the reply listing recordings containers, 2 for
     * replies listing media files; containerDepth counts the container-listing replies handled
     * since the walk began and is compared against these.
     */
    private static int MY_CONTENTS_DEPTH = 0;
    private static int RECORDINGS_CONTAINER_DEPTH = 1;
    private static int MEDIA_FILE_DEPTH = 2;
    private static int containerDepth = 0;
    /**
     * Number of media-file replies still awaited; it is set from the container count seen at depth
     * 1 and lowered by one per reply at depth 2.
     */
    private static int recordingContainerCount = 0;
    private static boolean isProgressing = false;

    /**
     * Both are overwritten for each container in the request loop, so afterwards they hold the ID
     * and child count of the last container requested, which paging then uses.
     */
    private static int containerChildCount = 0;
    private static String containerObjectID = "";

    //cache data save & load
    private final static String LIVETVAPP_RECORDINGS_FILE_NAME = "livetv_recordingList.ser";
    private String LIVETVAPP_RECORDINGS_FILE_PATH = null;

    private Handler evtHandler = null;

    /**
     * The three lists are created only here, so instance methods that read them rely on
     * getInstance having run first.
     */
    public static HuMediaContentsMgr getInstance() {

        if (huRecordingsMgr == null) {

            synchronized (HuMediaContentsMgr.class) {

                if (huRecordingsMgr == null) {

                    huRecordingsMgr = new HuMediaContentsMgr();

                    recordingsList = new ArrayList<>();

                    tmpList = new ArrayList<>();

                    tmpFullList = new ArrayList<>();
                }
            }
        }

        return huRecordingsMgr;
    }

    public static boolean isPrograssing() {

        return isProgressing;
    }

    public int recordingsListCount() {

        return recordingsList.size();
    }

    /**
     * Linear search of recordingsList with a case-insensitive ID match; it returns the first match
     * or null, and objectID must not be null.
     */
    public HuMediaItem getMediaItem(String objectID) {

        for (HuMediaItem item : recordingsList) {

            String itemID = item.getItemId();

            if(objectID.equalsIgnoreCase(itemID)) {

                return item;
            }

        }

        return null;
    }

    /**
     * Writes recordingsList with Java serialization to a file in the app data directory. If the
     * directory is unset nothing is written, and I/O errors are printed and otherwise ignored.
     */
    public void saveRecordingsList() {

        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;

        if (HuLiveTvAppMainActivity.APP_DATA_DIR == null) {

            Log.e(TAG, "Can't Save Recordings File");

            return;
        }

        LIVETVAPP_RECORDINGS_FILE_PATH =  HuLiveTvAppMainActivity.APP_DATA_DIR + File.separator + LIVETVAPP_RECORDINGS_FILE_NAME;

        try {

            fileOut = new FileOutputStream(LIVETVAPP_RECORDINGS_FILE_PATH);

            out = new ObjectOutputStream(fileOut);

            out.writeObject(recordingsList);

        }  catch (IOException fe) {
            fe.printStackTrace();
        } finally {

            try {
                if (out != null) out.close();
                if (fileOut != null) fileOut.close();
            }  catch (IOException re) {
                re.printStackTrace();
            }
        }
    }

    /**
     * Replaces recordingsList with the list read back from the same file. If the directory is
     * unset, the file is missing or reading fails, the current list is kept.
     */
    public void loadRecordingsList() {

        FileInputStream fileIn = null;
        ObjectInputStream in = null;

        if (HuLiveTvAppMainActivity.APP_DATA_DIR == null) {

            Log.e(TAG, "Can't Load Recordings File");

            return;
        }

        LIVETVAPP_RECORDINGS_FILE_PATH = HuLiveTvAppMainActivity.APP_DATA_DIR + File.separator + LIVETVAPP_RECORDINGS_FILE_NAME;

        try {

            fileIn = new FileInputStream(LIVETVAPP_RECORDINGS_FILE_PATH);

            in = new ObjectInputStream(fileIn);

            // This unchecked cast needs the stream to hold the ArrayList written by
            // saveRecordingsList.
            recordingsList = (ArrayList<HuMediaItem>) in.readObject();


        }  catch (IOException fe) {
            fe.printStackTrace();
        } catch (ClassNotFoundException ce) {
            ce.printStackTrace();
        } finally {

            try {
                if (fileIn != null) fileIn.close();
                if (in != null) in.close();
            }  catch (IOException re) {
                re.printStackTrace();
            }
        }

    }

    public void requestMediaListToSTB(Handler handler) {

        // Only one walk runs at a time. A second request gets message 989855746 on its own handler
        // and is dropped, and evtHandler keeps the first caller's handler.
        if(isProgressing) {

            Log.i(TAG, "Now In Progress");

            if(handler != null) {

                // browsing is already in progress
                handler.sendEmptyMessage(989855746);
            }

            return;
        }

        // Items from the previous walk are discarded, while recordingsList stays readable until
        // the new walk ends.
        tmpFullList.clear();

        isProgressing = true;

        // Registers this manager as the reply receiver before the root request, since replies
        // reach only a registered listener.
        HuInvokeBrowseForMedia.getInstance().initInvokeBrowseForMedia(this);

        HuInvokeBrowseForMedia.getInstance().requestBrowsData(ROOT_OBJECT_ID);

        evtHandler = handler;
    }

    public void removeEventPureBrowseResponseForRecordings() {

        HuInvokeBrowseForMedia.getInstance().removeEventPureBrowseResponse();
    }

    /**
     * Called once per browse reply; each reply either lists containers, which are then requested,
     * or lists items, and the static fields carry the walk across calls.
     */
    public void onReveivedResult(HuError error, Object result) {

        ArrayList<String> objectIDList = new ArrayList<String>();
        ArrayList<Integer> childCountList = new ArrayList<Integer>();

        // A failed reply or a null result ends the whole walk: the state is reset, the listener is
        // removed and the handler gets 989855745, the same code used on success, while
        // recordingsList is left as it was.
        if(error != HuError.ERR_OK || result == null) {

            isProgressing = false;

            containerDepth = MY_CONTENTS_DEPTH;
            recordingContainerCount = MY_CONTENTS_DEPTH;

            HuInvokeBrowseForMedia.getInstance().removeEventPureBrowseResponse();

            if (evtHandler != null) {
                evtHandler.sendEmptyMessage(989855745);
            }

            return;
        }

        if(error == HuError.ERR_OK) {

            if(result != null) {

                String xmlString = (String)result;

                tmpList.clear();

                // Fills objectIDList and childCountList with the containers in the reply and
                // tmpList with its media items.
                HuPullParser.parserForMediaData( xmlString, objectIDList, childCountList, tmpList );

                if(!objectIDList.isEmpty()) {

                    // The post-increment tests the depth before counting this reply, so the reply
                    // listing the recordings containers sets the awaited count. For example, three
                    // containers set it to 3 and the depth becomes 2.
                    if(containerDepth++ == RECORDINGS_CONTAINER_DEPTH) {

                        recordingContainerCount = objectIDList.size();
                    }

                    for( String requestMediaId : objectIDList) {

                        containerObjectID = requestMediaId;

                        // indexOf returns the first match, so a duplicate container ID takes the
                        // child count of its first occurrence.
                        int containerIndexId  = objectIDList.indexOf(requestMediaId);

                        containerChildCount = childCountList.get(containerIndexId);

                        // Requests go out back to back without waiting, and each reply re-enters
                        // this method.
                        HuInvokeBrowseForMedia.getInstance().requestBrowsData(requestMediaId);
                    }

                } else {

                    // A reply with no containers before the media-file level means the server
                    // offers no recordings containers, so the cached list is cleared and the walk
                    // ends.
                    if(containerDepth == MY_CONTENTS_DEPTH || containerDepth == RECORDINGS_CONTAINER_DEPTH) {

                        //No recordings container content was received
                        isProgressing = false;

                        containerDepth = MY_CONTENTS_DEPTH;
                        recordingContainerCount = MY_CONTENTS_DEPTH;

                        recordingsList.clear();

                        if (evtHandler != null) {
                            evtHandler.sendEmptyMessage(989855745);
                        }

                        return;

                    } else if(containerDepth == MEDIA_FILE_DEPTH) {

                        //Decrease requested container count
                        --recordingContainerCount;

                        // Each reply's tmpList is appended to the full list. Only when every
                        // outstanding container has answered does processing continue.
                        tmpFullList.addAll(tmpList);

                        // Only the last awaited reply continues; earlier replies just add their
                        // items and return.
                        if( recordingContainerCount == 0 ) {

                            // Paging compares the total gathered from all containers with the
                            // child count of the last container requested. For example, 100 items
                            // against 120 children raises the awaited count back to 1 and requests
                            // containerObjectID again from index 100.
                            if(tmpFullList.size() < containerChildCount) {

                                recordingContainerCount++;

                                int startingIndex = tmpFullList.size();

                                HuInvokeBrowseForMedia.getInstance().requestBrowsData(containerObjectID, startingIndex);

                                return;
                            }

                            isProgressing = false;

                            containerDepth = MY_CONTENTS_DEPTH;

                            HuInvokeBrowseForMedia.getInstance().removeEventPureBrowseResponse();

                            // Copies duration, watched duration and the watched-to-end flag from
                            // matching cached items onto the new items before they replace the
                            // cache, so viewing progress survives a refresh.
                            compareList( tmpFullList, recordingsList);

                            recordingsList.clear();

                            recordingsList.addAll(tmpFullList);

                            if (evtHandler != null) {
                                evtHandler.sendEmptyMessage(989855745);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a sorted copy of recordingsList for the group's view type, rotated to start at today
     * for the day view and with separator rows added; recordingsList itself is not reordered.
     */
    public List<HuMediaItem> getRecordingType(HuRecordingsListGroup group) {

        int typeNum = group.getTypeNum();

        Comparator<HuMediaItem> comparator = createComparator(typeNum);

        List<HuMediaItem> tmpList = new ArrayList<>();

        tmpList.addAll(recordingsList);

        Collections.sort(tmpList, comparator);

        if (typeNum == DAY_OF_WEEK_TYPE_NUM) {

            // Today's abbreviated English day name, such as "Wed", in the same form as the
            // HuDayOfWeek abbreviations.
            String today = new SimpleDateFormat("E", new Locale("en")).format(new Date());

            tmpList = dayOfWeekSorting(tmpList,today);
        }

        addSeparateBar(tmpList, typeNum);

        return tmpList;
    }

    /**
     * Inserts a separator row before each run of items that share a label. The channel view uses
     * "%04d %s" of number and name (channel 7 named "News" gives "0007 News"), a negative channel
     * gets an empty label, and the day view uses the day abbreviation. The programme view and an
     * empty list get no separators.
     */
    private void addSeparateBar(List<HuMediaItem> tmpList, int typeNum) {

        if(typeNum == PROGRAMME_TYPE_NUM) {

            return;
        }

        if(tmpList.size() == 0) {

            return;
        }

        String separateStr;

        HuMediaItem item = tmpList.get(0);

        if(CHANNEL_TYPE_NUM == typeNum) {

            if(item.getChannelNo() < 0) {

                separateStr = "";
            } else {

                separateStr = String.format("%04d %s", item.getChannelNo(), item.getChannelName());
            }

        } else {
            separateStr = tmpList.get(0).getDayOfWeek().getDayOfWeek();
        }

        addSeparteBarItem(tmpList, 0, separateStr);

        // the list grows as separators are inserted
        for( int i = 1; i < tmpList.size(); i++ ) {

            item = tmpList.get(i);

            String nextStr;

            if (CHANNEL_TYPE_NUM == typeNum) {

                if(item.getChannelNo() < 0) {

                    nextStr =  "";
                } else {

                    nextStr =  String.format("%04d %s", item.getChannelNo(), item.getChannelName());
                }

            } else {

                nextStr = tmpList.get(i).getDayOfWeek().getDayOfWeek();
            }

            // After a separator goes in at index i, the item moves to i+1, where the next pass
            // finds its label unchanged. So each run gets exactly one separator, and separators
            // themselves are never compared.
            if( !separateStr.equalsIgnoreCase(nextStr)) {

                separateStr = nextStr;

                addSeparteBarItem(tmpList, i, separateStr);
            }
        }
    }

    /**
     * A separator is a HuMediaItem whose item flag is false, with its label stored as the
     * programme title.
     */
    private void addSeparteBarItem(List<HuMediaItem> list, int index, String addNext) {

        HuMediaItem separteItem = new HuMediaItem();

        separteItem.setItem(false);

        separteItem.setProgramTitle(addNext);

        list.add(index, separteItem);
    }

    /**
     * The programme view puts the newest recording first, the channel view sorts by ascending
     * channel number, and the day view runs Sunday (0) to Saturday (6), both newest first within a
     * group. A pair where either date is null compares as equal, and any other typeNum yields
     * null.
     */
    private Comparator<HuMediaItem> createComparator(final int typeNum) {

        Comparator<HuMediaItem> comparator = null;

        if (typeNum == PROGRAMME_TYPE_NUM) {

            comparator = new Comparator<HuMediaItem>() {

                public int compare(HuMediaItem left, HuMediaItem right) {

                    if(left.getRecordingDate() != null && right.getRecordingDate() != null) {

                        return right.getRecordingDate().compareTo(left.getRecordingDate());
                    } else {

                        return 0;
                    }
                }

            };

        } else if ( typeNum == CHANNEL_TYPE_NUM ) {

            comparator = new Comparator<HuMediaItem>() {

                public int compare(HuMediaItem left, HuMediaItem right) {

                    if(left.getRecordingDate() != null && right.getRecordingDate() != null) {

                        int leftNum = left.getChannelNo();

                        int rightNum = right.getChannelNo();

                        if (leftNum == rightNum) {

                            return right.getRecordingDate().compareTo(left.getRecordingDate());
                        } else if (leftNum > rightNum) {

                            return 1;
                        }

                        return -1;
                    } else {

                        return 0;
                    }
                }

            };

        } else if ( typeNum == DAY_OF_WEEK_TYPE_NUM ) {

            comparator = new Comparator<HuMediaItem>() {

                public int compare(HuMediaItem left, HuMediaItem right) {

                    if(left.getRecordingDate() != null && right.getRecordingDate() != null) {

                        int leftNum = left.getDayOfWeek().getDayOfWeekNum();

                        int rightNum = right.getDayOfWeek().getDayOfWeekNum();

                        if (leftNum == rightNum) {

                            return right.getRecordingDate().compareTo(left.getRecordingDate());
                        } else if (leftNum > rightNum) {

                            return 1;
                        }

                        return -1;
                    } else {

                        return 0;
                    }
                }

            };
        }

        return comparator;
    }

    /**
     * Rotates the sorted list so the first item recorded on today's weekday leads, followed by the
     * rest and then the earlier days. With today "Wed" the order is Wed to Sat, then Sun to Tue,
     * and with no item on today's day the copy is returned unchanged.
     */
    private List<HuMediaItem> dayOfWeekSorting(List<HuMediaItem> listVal, String today) {

        List<HuMediaItem> list = new ArrayList<>(listVal);

        int listSize = listVal.size();

        for(int i = 0; i < listSize; i++) {

            String dayOfweek = listVal.get(i).getDayOfWeek().getDayOfWeek();

            if( today.equalsIgnoreCase(dayOfweek)) {

                list.clear();

                list.addAll(listVal.subList(i, listSize));

                list.addAll(listVal.subList(0, i));

                break;
            }

        }

        return list;
    }

    /**
     * For each origin item, copies duration and watch state from every compare item with the same
     * ID (case-insensitive), so with duplicates the last match wins; returns whether any item
     * matched.
     */
    private boolean compareList(List<HuMediaItem> origin, List<HuMediaItem> compare) {

        boolean isMetaDataUpdated = false;

        for (HuMediaItem item : origin) {

            String serverItemId = item.getItemId();

            for(HuMediaItem savedItem : compare) {

                String cacheItemId = savedItem.getItemId();

                if(serverItemId.equalsIgnoreCase(cacheItemId)) {

                    item.setDuration(savedItem.getDuration());

                    item.setWatchedDuration(savedItem.getWatchedDuration());

                    item.setWatchedToEnd(savedItem.isWatchedToEnd());

                    isMetaDataUpdated = true;
                }

            }

        }

        return isMetaDataUpdated;
    }

}
