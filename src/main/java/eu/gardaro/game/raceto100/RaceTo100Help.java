/*
 * Shows the instructions string passed in the launching Intent's extras under kInstructionsText,
 * and closes when the OK button is pressed.
 */
package eu.gardaro.game.raceto100;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import eu.gardaro.dice3dfree.R;

public class RaceTo100Help extends Activity {
	public static final String kInstructionsText = "text";
	private static final String TAG = "RaceTo100Help";
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		Bundle bundle = getIntent().getExtras();
		// The Intent must carry extras; the text is put into the view only after setContentView
		// has inflated the layout.
		String instructions = bundle.getString(kInstructionsText); 
		setContentView(R.layout.justrollem_instructions);
		Button okButton = (Button) findViewById(R.id.instructions_ok_button);
		okButton.setOnClickListener(new OkListener());
		TextView instructionTextView = (TextView) findViewById(R.id.instructionsText);
		instructionTextView.setText(instructions);
	}

	private class OkListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
