package eu.gardaro.game.farkle;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.gardaro.dice.DiceSounds;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.UiThreadHandler;

/**
 * Single-player Farkle, with the game cut to a fixed number of turns. The counter is set in
 * setupGame, goes down on each nextPlayer, is saved and restored with the instance state and is
 * shown in the overlay. The game is over once it falls below one, and game over then pushes the
 * leaderboard into the single-player high-score table.
 */
public class SinglePlayerFarkle extends Farkle
{
	private static final String TAG = "SinglePlayerFarkle";

	public SinglePlayerFarkle(Context context, DiceSounds sounds)
	{
		super(context, sounds);

		Log.i(TAG, TAG + "()");

	}

	private static final String kSaveRemainingTurns = "RemainingTurns";
	/**
	 * The number of turns in a game.
	 */
	private static final int kTurnsPerGame = 10;
	private int mRemainingTurns;
	
	@Override
	public boolean gameOver() {
		Log.i(TAG, "gameOver check");
		// Starting from 10, ten nextPlayer calls bring the counter to 0, which ends the game.
		return (mRemainingTurns < 1);
	}

	@Override
	void onGameOver() {
		Log.i(TAG, "onGameOver");		
		super.onGameOver();
		mLeaderBoard.pushToHighScoreTable(kSinglePlayerFarkle, mContext);
	}

	@Override
	public void nextPlayer() {
		Log.i(TAG, "nextPlayer()");
		// The counter goes down before the superclass switches player, so the overlay below shows
		// the new count.
		mRemainingTurns--;
		super.nextPlayer();

		// refresh the UI
		if(mOverlay!=null) {
			// mOverlay can be null before initialiseScoreView has run, so the label is updated
			// only when it exists.
			TextView tv = (TextView)mOverlay.findViewById(
				R.id.fk_singleplayer_turns);
			tv.setText(""+mRemainingTurns);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle state)
	{
		Log.i(TAG, "onSaveInstanceState()");

		// how many rounds left?
		state.putInt(kSaveRemainingTurns, mRemainingTurns);

		super.onSaveInstanceState(state);
	}

	@Override
	public void initialiseScoreView(LinearLayout layout,
		UiThreadHandler handler) {
		
		Log.i(TAG, "initialiseScoreView()");
		
		super.initialiseScoreView(layout, handler);

		TextView tv = (TextView)mOverlay.findViewById(
			R.id.fk_singleplayer_turns);
		tv.setVisibility(View.VISIBLE);
		tv = (TextView)mOverlay.findViewById(
			R.id.fk_singleplayer_turns_title);
		tv.setVisibility(View.VISIBLE);

		tv = (TextView)mOverlay.findViewById(
			R.id.fk_singleplayer_turns);
		tv.setText(""+mRemainingTurns);

	}
	
	@Override
	public void onContinueGamePhaseI(Bundle savedInstanceState) {

		Log.i(TAG, "onContinueGamePhaseI()");
		
		// Bundle.getInt gives 0 when the key is missing, which would make gameOver true at once.
		mRemainingTurns =
			savedInstanceState.getInt(kSaveRemainingTurns);

		// now we have the number of turns we can
		// continue on the remaining game state
		super.onContinueGamePhaseI(savedInstanceState);

	}

	@Override
	public void setupGame(Bundle savedInstanceState) {

		Log.i(TAG, "SinglePlayerFarkle()");

		// The full turn count is set before the superclass sets the game up.
		mRemainingTurns = kTurnsPerGame;

		// continue on the remaining game state
		super.setupGame(savedInstanceState);

	}

	@Override
	public void onRestart() {

		Log.i(TAG, "onRestart()");

		// antidote to next player decrement
		mRemainingTurns = kTurnsPerGame + 1;
		
		// 11 means that one following nextPlayer decrement brings it to 10.
		super.onRestart();
	
	}
	
}
