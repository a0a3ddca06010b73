/*
 * A game preferences screen with a new-dice button. The button opens DiceColourSelector with the
 * game's current dice, passed in under kDiceList, and a fixed count. The chosen indices come back
 * on this activity's own launching intent. Whatever the selector's result, preferences are
 * committed and this screen finishes as soon as it returns.
 */
package eu.gardaro.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import eu.gardaro.dice3dfree.R;

public class GamePreferences extends Preferences {
	private static final String TAG = "GamePreferences";
    private static final int kNewDice = 0;
	private int[] mGameDice;
	public static final String kDiceList = "DiceList";

	@Override
	public int gameSettingsId() {
		return R.layout.gamesettingsnewdice;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")"); 
		Intent answerIntent = getIntent();
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case kNewDice:
				Log.i(TAG, "onActivityResult:New Dice");
				int newDice[] = (data.getExtras().getIntArray(DiceColourSelector.kDiceIndices));
				int prefDiceList[] = new int[mGameDice.length];
				for (int cc=0; cc<newDice.length; cc++) {
					prefDiceList[cc] = newDice[cc];
				}
				answerIntent.putExtra(DiceColourSelector.kDiceIndices, prefDiceList);
				break;
			default:
				break;
			}
		}
		setResult(resultCode, answerIntent);
		onPrefrencesCommit(answerIntent);
   		finish();		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		ImageButton newDiceButton = (ImageButton)findViewById(R.id.button_new_dice);
		newDiceButton.setOnClickListener(new NewDiceButtonListener());
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		mGameDice = b.getIntArray(kDiceList);
	}
	
	 private class NewDiceButtonListener implements View.OnClickListener{		 
		 @Override
		 public void onClick(View v) {
			Log.i(TAG, "NewDiceButtonListener.onClick()"); 
		 	Intent intent = new Intent(GamePreferences.this, DiceColourSelector.class);
			intent.putExtra(DiceColourSelector.kDiceIndices, mGameDice);
			// Equal minimum and maximum keep the selection at the game's dice count.
			intent.putExtra(DiceColourSelector.kMaxDice, mGameDice.length);
			intent.putExtra(DiceColourSelector.kMinDice, mGameDice.length);
		    startActivityForResult(intent,kNewDice);
		 }
	 }
}
