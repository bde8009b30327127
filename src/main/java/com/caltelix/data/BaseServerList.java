/*
 * Server list with no loading of its own: refreshData does nothing.
 */
package com.caltelix.data;

public class BaseServerList extends BaseList {
	public BaseServerList(int list_type) {
		super(list_type);
	}

	@Override
	public void refreshData() {
	}
}
