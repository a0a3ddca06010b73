/*
 * Shows a help menu whose rows open the YachtSea and Farkle help screens and whose OK button
 * closes the menu.
 */
package eu.gardaro.dice3dfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import eu.gardaro.game.farkle.FarkleHelp;
import eu.gardaro.game.yachtsea.YachtSeaHelp;

public class SystemHelpActivity extends Activity {
    private static final String TAG = "SystemHelpActivity";
    
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    	Log.i(TAG,"onCreate()");

        setContentView(R.layout.system_help);
        // Listeners are attached by view id from system_help, so that layout must hold all three
        // ids or findViewById returns null here.
        findViewById(R.id.instructions_ok_button).setOnClickListener(new OkListener());
        
        findViewById(R.id.yachtsea_help_row).setOnClickListener(new YachtSeaHelpListener());
        findViewById(R.id.farkle_help_row).setOnClickListener(new FarkleHelpListener());

    }

    private class YachtSeaHelpListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
	        // The application context only names the target class for the intent; this activity
	        // starts it, so the help screen opens in this task above the menu.
	        Context context = getApplicationContext();
	        // Create intent to show the screen that will show the details.
	        Intent launchGameScreenIntent = new Intent(context, YachtSeaHelp.class);
	        startActivity(launchGameScreenIntent);
		}
 
    }
    
    private class FarkleHelpListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
	        Context context = getApplicationContext();
	        // Create intent to show the screen that will show the details.
	        Intent launchGameScreenIntent = new Intent(context, FarkleHelp.class);
	        startActivity(launchGameScreenIntent);
		}
 
    }
    
    private class OkListener implements View.OnClickListener {

        public void onClick(View view) {
        	// Finishing returns to the screen that started this one, which is the home screen when
        	// opened from there.
        	finish();
        }
    }
}
