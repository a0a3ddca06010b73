/*
 * Shows the Farkle help layout as its own screen and closes it when the OK button is pressed.
 */
package eu.gardaro.game.farkle;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import eu.gardaro.dice3dfree.R;

public class FarkleHelp extends Activity {

	private final static String TAG = "FarkleHelp";

	/**
	 * Click handler that finishes this activity, closing the help screen.
	 */
	private class OkListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		// The layout must be set before the findViewById call below, or the OK button would not be
		// found.
		setContentView(R.layout.farkle_help);
		//
		// Set up the OK button, which closes the help screen.
		//
		Button button = (Button) findViewById(R.id.instructions_ok_button);
		button.setOnClickListener(new OkListener());
	}

}
