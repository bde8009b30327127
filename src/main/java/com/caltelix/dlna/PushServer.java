package com.caltelix.dlna;

import com.pelvezo.mxlib.dlna.Push;

/**
 * 전송된 파일들을 Woon Server에서 접근 가능 하도록 IP 주소를 생성한다.
 */
public class PushServer extends Push{
	
	public void start()
	{
		startServer();
	}
	
	public void stop()
	{
		stopServer();
	}
	/**
	 * 컨텐츠 URL생성하여 반환
	 */
	public String createString(String ip, String displayName, String displayType) {
		StringBuilder sb = new StringBuilder();
		
		// The result is registerFile's string plus "." and displayType; displayType "mp4" appends
		// ".mp4".
		sb.append(registerFile(ip, displayName, null, null));
		sb.append(".").append(displayType);
				
		return sb.toString();
	}
}
