package com.welvavik.meta.dlna.tuner;

import com.caltelix.data.dlna.DlnaItem;

/**
 * A channel of the box's tuner, with the channel fields the server adds to its items.
 */
public class DlnaTunerItem extends DlnaItem {
	public int pelvezoCDS_channelNumber;
	public String pelvezoCDS_channelName;
	public String pelvezoCDS_channelGroupName;
	public String pelvezoCDS_channelId;
	public String pelvezoCDS_channelType;
	public String pelvezoCDS_channelDistriNetworkID;
	public String pelvezoCDS_channelDistriNetworkName;
}
