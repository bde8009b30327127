/*
 * Checks that getPureIPAddress keeps only the host address from a full URL or a host:port string,
 * and returns an empty string for null.
 */
package com.welvavik.hlib.iputil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HuIpUtilTest {

	@Test
	public void locationUrlOfTheBoxGivesItsAddress() {
		assertEquals("127.0.0.1", HuIpUtil.getPureIPAddress("http://127.0.0.1:4004/dms/description.xml"));
		assertEquals("10.0.0.7", HuIpUtil.getPureIPAddress("10.0.0.7:9251"));
		assertEquals("", HuIpUtil.getPureIPAddress(null));
	}
}
