/*
 * Builds three channel-list groups, TV, Radio and HDTV at positions 0, 1 and 2, over a master
 * service list taken from HuActivity.getServiceData(). initGroup must run once before
 * loadServiceList. loadServiceList classifies each service with determineChlistGroup, then fills
 * each group in two passes: count first, then store indexes and handles. The TV group takes both
 * SD and HD TV services, so an HD service appears in both the TV and HDTV groups. Lookups turn
 * group positions into master-list entries and find positions again by handle.
 */
package com.welvavik.mobile.livetv.data.channellist;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.dvbsi.type.HuServiceType;
import com.welvavik.hlib.dvbsi.type.HuVideoType;
import com.welvavik.hlib.error.HuError;
import com.welvavik.hlib.log.Log;
import com.welvavik.mobile.livetv.datatype.channel.HuChannelListGroup;

import java.util.ArrayList;

public class HuChlistMgr {
    /**
     * A group's position here equals the index from getGroupIndex; a second initGroup call appends
     * three more groups that lookups never reach.
     */
    private final ArrayList<HuChlistGroupItem> mGroupList;
    /**
     * Null until loadServiceList runs; the count and item lookups that read it need that call
     * first.
     */
    private ArrayList<HuServiceItemData> mServiceList;
    public static final int mMaxChannelGroupNum = 3; /* TV, RADIO, HDTV */

    public HuChlistMgr() {
        mGroupList = new ArrayList<HuChlistGroupItem>();
    }

    /**
     * Any index outside 0 to 2 falls back to TV.
     */
    private HuChannelListGroup getGroupType(int iGroupIdx) {
        HuChannelListGroup aGroup = HuChannelListGroup.eChlistGroup_Tv;

        switch (iGroupIdx) {
            case 0:
                aGroup = HuChannelListGroup.eChlistGroup_Tv;
                break;
            case 1:
                aGroup = HuChannelListGroup.eChlistGroup_Radio;
                break;
            case 2:
                aGroup = HuChannelListGroup.eChlistGroup_Hdtv;
                break;
            default:
                break;
        }

        return aGroup;
    }

    /**
     * Inverse of getGroupType; any other enum value maps to 0, the TV group.
     */
    private int getGroupIndex(HuChannelListGroup type) {
        int iGroupIdx = 0;

        switch (type) {
            case eChlistGroup_Tv:
                iGroupIdx = 0;
                break;
            case eChlistGroup_Radio:
                iGroupIdx = 1;
                break;
            case eChlistGroup_Hdtv:
                iGroupIdx = 2;
                break;
            default:
                iGroupIdx = 0;
                break;
        }

        return iGroupIdx;
    }

    private HuChlistGroupItem getGroupItemByType(HuChannelListGroup type) {
        // Requires initGroup to have filled the list; otherwise get throws
        // IndexOutOfBoundsException.
        return mGroupList.get(getGroupIndex(type));
    }

    private HuChlistGroupItem getGroupItemByIndex(int idx) {
        if (idx < mMaxChannelGroupNum && idx >= 0) {
            return mGroupList.get(idx);
        } else {
            return null;
        }
    }

    /**
     * A TV service with HD video goes to HDTV and other TV services go to TV; radio goes to Radio,
     * and every other service type defaults to TV.
     */
    private HuChannelListGroup determineChlistGroup(HuServiceItemData aService) {
        HuChannelListGroup aGroup = HuChannelListGroup.eChlistGroup_Tv;
        HuServiceType aSvcType = aService.getSvcType();
        HuVideoType aVideoType = aService.getVideoType();

        switch (aSvcType) {
            case eSvcType_Tv:
                aGroup = (aVideoType == HuVideoType.eVideoType_HD) ? HuChannelListGroup.eChlistGroup_Hdtv : HuChannelListGroup.eChlistGroup_Tv;
                break;
            case eSvcType_Radio:
                aGroup = HuChannelListGroup.eChlistGroup_Radio;
                break;
            default:
                break;
        }

        return aGroup;
    }

    public HuChannelListGroup getChannelListGroup(HuServiceItemData aService) {
        return determineChlistGroup(aService);
    }

    /**
     * Groups start with a count of 0, so their arrays stay unallocated until loadServiceList sets
     * real counts.
     */
    public HuError initGroup() {
        int i;

        for ( i = 0 ; i < mMaxChannelGroupNum ; i++ ) {
            HuChlistGroupItem aGroupItem = new HuChlistGroupItem();

            aGroupItem.setGroupName(getGroupName(i));
            aGroupItem.setGroupType(getGroupType(i));
            aGroupItem.setServiceCount(0);
            mGroupList.add(aGroupItem);
        }

        return HuError.ERR_OK;
    }

    public HuError loadServiceList() {
        // The indexes stored in every group point into this list, so replacing it without
        // reloading leaves them stale.
        mServiceList = HuActivity.getServiceData().getServiceList(HuChannelListGroup.eChlistGroup_Tv);
        int iSvcCount;
        int i;

        iSvcCount = mServiceList.size();

        for ( i = 0 ; i < mMaxChannelGroupNum ; i++ ) {
            HuChlistGroupItem aGroupItem = getGroupItemByIndex(i);

            if ( aGroupItem == null ) {
                Log.e(null, i + " - groupItem is null");
                continue;
            }

            HuChannelListGroup aChlGroup = aGroupItem.getGroupType();

            if ( aChlGroup == null ) {
                Log.e(null, "groupType is null");
                continue;
            }

            // E.g. services [SD TV, HD TV, Radio] give TV {0,1}, HDTV {1} and Radio {2}.
            if ( aChlGroup == HuChannelListGroup.eChlistGroup_Tv ) {
                /* Category : TV */
                int iCount=0;

                for ( int j = 0 ; j < iSvcCount ; j++ ) {
                    HuChannelListGroup aGrp = determineChlistGroup(mServiceList.get(j));
                    if ( aGrp == HuChannelListGroup.eChlistGroup_Tv ||
                            aGrp == HuChannelListGroup.eChlistGroup_Hdtv ) {
                        iCount++;
                    }
                }

                Log.d(null, "group (" + aChlGroup.getTypeValue() + ") count = " + iCount);
                // Allocates the arrays from the first pass; the fill loop below must use the same
                // test, or positions and count disagree.
                aGroupItem.setServiceCount(iCount);

                int iArrayIdx=0;

                for ( int j = 0 ; j < iSvcCount ; j++ ) {
                    HuChannelListGroup aGrp = determineChlistGroup(mServiceList.get(j));
                    if ( aGrp == HuChannelListGroup.eChlistGroup_Tv ||
                            aGrp == HuChannelListGroup.eChlistGroup_Hdtv ) {
                        aGroupItem.setServiceIndex(iArrayIdx, j);
                        // The string handle is parsed to int inside setServiceHandle.
                        aGroupItem.setServiceHandle(iArrayIdx, mServiceList.get(j).getSvcHandle());
                        iArrayIdx++;
                    }
                }
            } else {
                // Radio and HDTV groups take only services whose classification matches exactly.
                int iCount=0;

                for ( int j = 0 ; j < iSvcCount ; j++ ) {
                    if ( aChlGroup == determineChlistGroup(mServiceList.get(j)) )
                        iCount++;
                }

                Log.d(null, "group (" + aChlGroup.getTypeValue() + ") count = " + iCount);
                aGroupItem.setServiceCount(iCount);

                int iArrayIdx=0;

                for ( int j = 0 ; j < iSvcCount ; j++ ) {
                    if (aChlGroup == determineChlistGroup(mServiceList.get(j))) {
                        aGroupItem.setServiceIndex(iArrayIdx, j);
                        aGroupItem.setServiceHandle(iArrayIdx, mServiceList.get(j).getSvcHandle());
                        iArrayIdx++;
                    }
                }
            }
        }

        return HuError.ERR_OK;
    }

    public int getServiceCount() {
        return mServiceList.size();
    }

    public int getServiceCount(HuChannelListGroup aChlGroup) {
        HuChlistGroupItem aGroupItem = getGroupItemByType(aChlGroup);

        return aGroupItem.getServiceCount();
    }

    /**
     * Returns null for a position at or past the group's count; otherwise it maps the position to
     * its master-list entry.
     */
    public HuServiceItemData getServiceItem(HuChannelListGroup aChlGroup, int iArrayIndex) {
        HuChlistGroupItem aGroupItem = getGroupItemByType(aChlGroup);

        if (iArrayIndex >= aGroupItem.getServiceCount())
            return null;

        int iSvcIdx = aGroupItem.getServiceIndex(iArrayIndex);

        return mServiceList.get(iSvcIdx);
    }

    /**
     * The index is into the master list, not into a group.
     */
    public HuServiceItemData getServiceItem(int iArrayIndex) {
        return mServiceList.get(iArrayIndex);
    }

    /**
     * Bypasses the groups and asks the shared service data directly.
     */
    public HuServiceItemData getServiceItemByHandle(String iHandle) {
        return HuActivity.getServiceData().getItemByHandle(iHandle);
    }

    /**
     * Uses the service's own classification, so an HD TV service is found in the HDTV group rather
     * than TV; -1 if its handle is absent.
     */
    public int getIndexInGroup(HuServiceItemData aServiceItem) {
        HuChannelListGroup aChlGroup = determineChlistGroup(aServiceItem);
        HuChlistGroupItem aGroupItem = getGroupItemByType(aChlGroup);

        return aGroupItem.findArrayIndexByServiceHandle(aServiceItem.getSvcHandle());
    }

    /**
     * A null service gives -1; otherwise the lookup goes by its handle in the given group.
     */
    public int getIndexInGroup(HuChannelListGroup aChlGroup, HuServiceItemData aServiceItem) {
        if ( aServiceItem == null ) {
            Log.e(null, "service item is null");
            return -1;
        } else {
            return getIndexInGroup(aChlGroup, aServiceItem.getSvcHandle());
        }
    }

    /**
     * A null handle gives -1; a non-numeric handle throws when the group parses it.
     */
    public int getIndexInGroup(HuChannelListGroup aChlGroup, String iHandle) {
        if ( iHandle == null ) {
            Log.e(null, "service item is null");
            return -1;
        }

        HuChlistGroupItem aGroupItem = getGroupItemByType(aChlGroup);

        return aGroupItem.findArrayIndexByServiceHandle(iHandle);
    }

    /**
     * initGroup passes only 0 to 2, so the "All" default is not reached from it.
     */
    private String getGroupName(int iGroupIdx) {
        String aName;

        switch (iGroupIdx) {
            case 0:
                aName = "TV";
                break;
            case 1:
                aName = "Radio";
                break;
            case 2:
                aName = "Hdtv";
                break;
            default:
                aName = "All";
                break;
        }

        return aName;
    }
}
