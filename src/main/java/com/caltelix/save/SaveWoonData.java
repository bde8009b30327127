package com.caltelix.save;

import java.io.Serializable;

import com.pelvezo.mxlib.ra.data.rac.WID_CONNECTION_DATA;

/**
 * One registered box, kept across starts: its pairing id, its description and the password used
 * with it.
 */
public class SaveWoonData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String pin_code;
	public String desc;
	public String password;

	public SaveWoonData(WID_CONNECTION_DATA data) {
		pin_code = data.wid;
		desc = data.desc;
	}
}
