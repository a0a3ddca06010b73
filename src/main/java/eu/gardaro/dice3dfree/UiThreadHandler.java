/*
 * Dispatches each message to the UiHandler registered under the string stored at kHandlerId in the
 * message's data bundle.
 */
package eu.gardaro.dice3dfree;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class UiThreadHandler extends Handler {
	public final static String  kHandlerId     = "handlerId";
	
	HashMap<String,UiHandler> mHandlerMap  = new HashMap<String,UiHandler>();
	
	/**
	 * Registering again under the same id replaces the earlier handler.
	 */
	public void registerHandler(UiHandler handler,String id) {
		mHandlerMap.put(id, handler);
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		String handlerId = data.getString(kHandlerId);
		UiHandler handler = mHandlerMap.get(handlerId);
		
		// Messages whose id is missing or unregistered are dropped.
		if(handler != null) {
			handler.handleMessage(msg);
		}
	}
	
}
