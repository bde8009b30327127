/*
 * Reduces a URL to its bare host: it trims whatever follows the port, strips an http or https
 * prefix, then drops the port. Null gives an empty string.
 */
package com.welvavik.hlib.iputil;

import com.welvavik.hlib.error.HuError;

public class HuIpUtil {
	
	public static String getPureIPAddress(String ipaddress) {
		if (ipaddress == null)
			return "";
		
		// cut off whatever follows the port
		int nIndexDot = ipaddress.indexOf(":", "http://".length());
		if (nIndexDot != -1) {
			ipaddress = ipaddress.substring(0, Math.min(nIndexDot + 5, ipaddress.length()));
		}
		
		// delete http://
		if (ipaddress.indexOf("http://") >= 0) {
			ipaddress = ipaddress.substring("http://".length());
		}
			
		// delete https://
		if (ipaddress.indexOf("https://") >= 0) {
			ipaddress = ipaddress.substring("https://".length());
		}
		
		// delete :port
		int nIndex;
		if ((nIndex = ipaddress.indexOf(":")) >= 0) {
			ipaddress = ipaddress.substring(0, nIndex);
		}
		
		return ipaddress;
    }

    public static HuError init() {
        return HuError.ERR_OK;
    }
}
