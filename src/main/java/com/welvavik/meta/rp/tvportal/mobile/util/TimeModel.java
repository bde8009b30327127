/*
 * Holds a start and end time in two forms, as text and as long values. The long constructor fills
 * both forms, storing the decimal text of each number. The String constructor leaves both longs at
 * 0, and each setter changes one form without touching the other.
 */
package com.welvavik.meta.rp.tvportal.mobile.util;

public class TimeModel {

	private String startTime;
	private String endTime;	
	private long startTimel;
	private long endTimel;

	public TimeModel(String startTime, String endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}	

	public TimeModel(long st, long et) {
		this.startTimel = st;
		this.endTimel = et;

		this.startTime = String.valueOf(startTimel);
		this.endTime = String.valueOf(endTimel);
	}	
	
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public long getStartTimel() {
		return startTimel;
	}

	public void setStartTimel(long startTimel) {
		this.startTimel = startTimel;
	}

	public long getEndTimel() {
		return endTimel;
	}

	public void setEndTimel(long endTimel) {
		this.endTimel = endTimel;
	}
}
