package com.caltelix.data.tv;

import com.caltelix.data.BaseItem;

/**
 * A TV channel the user added by its stream URL.
 */
public class TvItem extends BaseItem {
	public TvItem() {
		super(TypeItemVideo);
	}
}
