/*
 * Callback that receives messages routed to it by UiThreadHandler.
 */
package eu.gardaro.dice3dfree;

import android.os.Message;

public interface UiHandler {
	
    public void handleMessage(Message msg);
}
