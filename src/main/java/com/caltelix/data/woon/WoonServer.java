/*
 * Server entry of type 1 that logs in through the shared WoonWorker and creates WoonItemLists for
 * browsing it.
 */
package com.caltelix.data.woon;

import com.caltelix.data.BaseItemList;
import com.caltelix.data.BaseServer;
import com.caltelix.worker.WoonWorker;

public class WoonServer extends BaseServer
{
	public String host;
	public int port;
	public String password;
	public int checkTime;
	public int reachable;
	public int idStatus;
	WoonWorker mWoonWorker;
	
	public WoonServer()
	{
		super(1);
		mWoonWorker = WoonWorker.getSharedWoonWorker();
	}

	@Override
	public BaseItemList createItemList()
	{
		// Each list gets the same shared worker as this server.
		return new WoonItemList(mWoonWorker);
	}

	@Override
	public void tryLogin(EventLoginHandler handler)
	{
		mEventLoginHandler = handler;
		
		mWoonWorker.login(ID, host, port, password, new WoonWorker.EventLoginHandler() 
		{
			
			@Override
			public void onLoginResult(int status) 
			{
				// Worker status 0 is translated to LOGIN_RESULT_SUCCESS; any other status is
				// passed through unchanged.
				if (status == 0)
				{
					invokeLoginResult(BaseServer.LOGIN_RESULT_SUCCESS);
				}
				else
				{
					invokeLoginResult(status);
				}
        	}
		});
	}
	
	
	
	@Override
	public boolean isLogin()
	{
		// Always reports not logged in, whatever the login result was.
		return false;
	}
}
