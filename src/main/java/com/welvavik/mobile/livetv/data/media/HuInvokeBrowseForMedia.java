/*
 * Sends DLNA browse requests for the children of a container on the currently selected media
 * server and hands each reply to one registered receiver. A caller first calls
 * initInvokeBrowseForMedia, which sets the receiver and registers this object for browse replies.
 * It then issues requestBrowsData calls and unregisters with removeEventPureBrowseResponse when
 * done.
 */
package com.welvavik.mobile.livetv.data.media;

import com.pelvezo.mxlib.dlna.DMC;
import com.pelvezo.mxlib.dlna.data.dmc.event.PureBrowseResponseParam;
import com.welvavik.hlib.error.HuError;
import com.welvavik.meta.dlna.HuDlna;
import com.caltelix.App;

public class HuInvokeBrowseForMedia implements DMC.EventPureBrowseResponse{

    private static HuInvokeBrowseForMedia huInvokeBrowseForRecordings;

    private HuDlnaReceivedResult receivedResult = null;

    public static HuInvokeBrowseForMedia getInstance() {

        if( huInvokeBrowseForRecordings == null ) {

            synchronized ( HuInvokeBrowseForMedia.class ) {
                if( huInvokeBrowseForRecordings == null ) {
                    huInvokeBrowseForRecordings = new HuInvokeBrowseForMedia();
                }
            }
        }

        return huInvokeBrowseForRecordings;
    }

    public void initInvokeBrowseForMedia(HuDlnaReceivedResult result) {

        this.receivedResult = result;

        DMC.addEventPureBrowseResponse(this);
    }

    public void removeEventPureBrowseResponse() {

        DMC.removeEventPureBrowseResponse(this);
    }

    public int requestBrowsData(String mediaObjectID) {

        invokePureMediaDataBrowse( mediaObjectID, 0 );

        return 0;
    }

    public int requestBrowsData(String mediaObjectID, int startingIndex) {

        invokePureMediaDataBrowse( mediaObjectID, startingIndex );

        return 0;
    }

    /**
     * Asks for direct children with every property ("*") from startingIndex, with no sort criteria
     * and a requested count of 0, which in UPnP ContentDirectory asks for all remaining children.
     */
    private int invokePureMediaDataBrowse(String mediaObjectID, int startingIndex) {

        int iResult = 0;

        String dmsUdn = HuDlna.getInstance().getSelectedDmsUdn();

        iResult = App.common.dmcService.invokePureBrowse(
                dmsUdn, mediaObjectID, "BrowseDirectChildren", "*", startingIndex, 0, "");

        return iResult;
    }

    /**
     * Reports every reply as ERR_OK with the raw result payload, so receivedResult must already
     * have been set by initInvokeBrowseForMedia when a reply arrives.
     */
    public void onPureBrowseResponse(PureBrowseResponseParam param) {

        receivedResult.onReveivedResult(HuError.ERR_OK, param.result );
    }
}
