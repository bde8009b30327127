/*
 * Defines a Handler that fans one Parcelable event out to a set of registered listeners. send
 * stores the value under "data" in a Message targeted at this Handler. handleMessage reads it back
 * as Param on the Handler's thread and calls invokeEvent once per listener; invokeEvent is empty
 * here.
 */
package com.pelvezo.mxlib.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import java.util.HashSet;

public interface ServiceBase {
	
	public static class EventBase<T, Param> extends Handler {
		HashSet<T> handlerList = new HashSet<T>();
		
		public void addHandler(T hander) {
			synchronized (handlerList) {
				handlerList.add(hander);
			}
		} 

		public void removeHandler(T handler) {
			synchronized (handlerList) {
				handlerList.remove(handler);
			}
		}
		
		public void cleanupHandler() {
			synchronized (handlerList) {
				handlerList.clear();
			}
		} 

		public void invokeEvent(T sender, Param param) {}
		
		public void send(Parcelable p) {
			Bundle data = new Bundle();
			data.putParcelable("data", p);
			
			Message msg = Message.obtain();
			msg.setData(data);
			msg.setTarget(this);
			msg.sendToTarget();
		}
		
		@SuppressWarnings("unchecked")
		public synchronized void handleMessage(Message msg)  {
			super.handleMessage(msg);
			final Param param = (Param) msg.getData().getParcelable("data");
			synchronized (handlerList) {
				// Iterates over a copy, so an invokeEvent that adds or removes handlers does not
				// disturb the loop.
				for (T t : new HashSet<T>(handlerList)) {	invokeEvent(t, param); }
			}			
		}
	}
	
}
