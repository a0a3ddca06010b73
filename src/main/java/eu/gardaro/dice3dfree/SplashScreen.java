/*
 * Shows the splash layout while a background thread creates the Dice and Players singletons, then
 * opens HomeScreen and closes itself.
 */
package eu.gardaro.dice3dfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import eu.gardaro.dice.Dice;
import eu.gardaro.players.Players;

public class SplashScreen extends Activity {
    private static final String TAG = "SplashScreen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"onCreate("+savedInstanceState+")");
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.splashscreen);
        
        final Context context = this;
        
        // Loading runs off the main thread so the splash layout can be drawn meanwhile. The
        // finally block starts HomeScreen and finishes this screen even if loading throws.
        Thread thread = new Thread() {

        	public void run() {
        	   try {
        	     SplashScreen.loadResources(context);
        	     Log.i(TAG,"loaded");
        	   } finally {
               	  Intent launch = new Intent();
        		  // HomeScreen is named here by package and class strings, so renaming either one
        		  // means changing these strings too.
        		  launch.setClassName("eu.gardaro.dice3dfree","eu.gardaro.dice3dfree.HomeScreen");
                  startActivity(launch);
                  finish();         	     
        	   }
        	}
        };
        thread.start();
    	
    }
    
    /**
     * Builds the shared Dice and Players instances from the given context; here it runs on the
     * splash thread.
     */
    protected static void loadResources(Context context) {
    	Dice.createSingletonInstance(context);
    	Players.createSingletonInstance(context);
    }
    
	@Override
	public void onRestart () {
		Log.i(TAG,"onRestart()");
		super.onRestart();
	}	 
	
	@Override
	public void onPause () {
		Log.i(TAG,"onPause()");
		super.onPause();
	}	 
	
	@Override
	public void onResume () {
		Log.i(TAG,"onResume()");
		super.onResume();
	}	 
	
	
	@Override
	public void onDestroy () {
		Log.i(TAG,"onDestroy()");
		super.onDestroy();
	}	 
}
