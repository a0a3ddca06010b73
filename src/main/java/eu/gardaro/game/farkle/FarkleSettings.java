/*
 * A settings screen for Farkle built on DefaultGameSettings. It supplies its own layout, makes a
 * help button open FarkleHelp, and picks the game class to launch from the chosen player count.
 */
package eu.gardaro.game.farkle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import eu.gardaro.dice3dfree.R;
import eu.gardaro.game.DefaultGameSettings;

public class FarkleSettings extends DefaultGameSettings
{

	private static final String TAG = "FarkleSettings";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.i(TAG, "onCreate()");
		
		super.onCreate(savedInstanceState);

        // implement help button action
        ImageButton help = (ImageButton)findViewById(R.id.farkle_help_button);
        // The listener is an inner class, so it can start an activity from this screen.
        help.setOnClickListener(new FarkleSettings.HelpListener());
		
	}

	@Override
	public String getGameClass()
	{
		// one player runs the single player variant
		if( mPlayerCount == 1 ) {
			Log.i(TAG, "Single player game");
			return SinglePlayerFarkle.class.getName();
		}
		return Farkle.class.getName();
	}
	
    @Override
	public int getLayout() {
		return R.layout.farkle_settings;
	}
    
    // listen for the help button
    private class HelpListener implements View.OnClickListener {
    	@Override    	
        public void onClick(View v) {
    		Log.i(TAG, "HelpListener.onClick");
    		// Opens FarkleHelp as a new activity, started from the application context.
    		Context context = getApplicationContext();
            Intent aGeneralHelpIntent = new Intent( context, FarkleHelp.class);
            startActivity(aGeneralHelpIntent);
    	}
    }
 
}
