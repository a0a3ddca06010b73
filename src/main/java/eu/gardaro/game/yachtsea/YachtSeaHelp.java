/*
 * Shows the game's instructions from the yachtsea_help layout and closes the screen when its OK
 * button is pressed.
 */
package eu.gardaro.game.yachtsea;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import eu.gardaro.dice3dfree.R;

public class YachtSeaHelp extends Activity {
	
	private static final String TAG = "YachtSeaHelp";

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.i(TAG,"onCreate()");
        setContentView(R.layout.yachtsea_help);
        
		Button button = (Button)findViewById(R.id.instructions_ok_button );
		button.setOnClickListener(new OkListener());

    }
    
	/**
	 * Calls finish, which ends this activity and closes the help screen.
	 */
	private class OkListener implements View.OnClickListener	{
		@Override
		public void onClick(View v) {
			finish();
		}
	}


}
