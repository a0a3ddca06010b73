/*
 * Connects one scoring element's views to a FarkleElementController and handles taps on them. When
 * dice settle, onDiceSettled keeps the values in a static array that all elements share and
 * refreshes this element from its controller. A later tap scores those dice, has the controller
 * freeze them and moves the game on. A tap on an element with no score of its own (the bank
 * button) banks the pending score and passes the turn. A static farkled flag, set by onFarkled and
 * cleared by onPlayerHasFinishedTurn, chooses which sound banking plays.
 */
package eu.gardaro.game.farkle;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import eu.gardaro.dice.DiceSounds;
import eu.gardaro.dice3dfree.R;

public class FarkleScoreElement implements View.OnClickListener
{
	private static final String TAG = "FarkleScoreElement";

	private FarkleElementController mController;

	// bank, player's score and button
	private TextView mCellScoreText;
	private TextView mTotalScoreText;
	private TextView mPendingScoreText;
	private View mScoreViewElement;
	
	// from another view
	private ImageButton mFarkledButton;

	private Farkle mGame;
	private DiceSounds mSounds;

	// track current dice
	private static int[] sDiceValues;
	
	/**
	 * Static, so a farkle seen by any element changes the sound of the next bank on every element.
	 */
	private static boolean sFarkled = false;

	static void onPlayerHasFinishedTurn() {
		sFarkled = false;
	}
	
	FarkleScoreElement(Farkle theGame, View aScoreView, TextView bankView,
			TextView pendingView, FarkleElementController aController, ImageButton farkledButton, DiceSounds sounds)
	{
		Log.i(TAG, TAG + "()");

		mFarkledButton = farkledButton;
		mGame = theGame;
		mSounds = sounds;
		
		// The cell text and the tappable area come from this element's own view, while the bank
		// and pending views are passed in and shared.
		mCellScoreText = (TextView) aScoreView.findViewById(R.id.cell_score);

		mTotalScoreText = bankView;
		mPendingScoreText = pendingView;

		mScoreViewElement = aScoreView.findViewById(R.id.alive);

		mController = aController;

		Log.i(TAG, "mCellScoreText:" + mCellScoreText);
		Log.i(TAG, "mTotalScoreText:" + mTotalScoreText);
		Log.i(TAG, "mPendingScoreText:" + mPendingScoreText);

		// An element that never scores shows empty text instead of 0.
		if( mController.hasScore() )
			mCellScoreText.setText("" + 0);
		else
			mCellScoreText.setText("");

		mScoreViewElement.setOnClickListener(this);
		mFarkledButton.setOnClickListener(this);

		aScoreView.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v)
	{
		Log.i(TAG, "onClick() controller is a " +
			mController.getClass() );

		// if the controller is not selectable i.e. no scoring dice
		// are in the current throw then ignore the click
		
		if( !mController.isSelectable() ) {
			Log.i(TAG, "not selectable");
			return;
		}

		FarklePlayerStateTracker tracker = mGame.getCurrentPlayerState();

		// just score & mark dice
		int score = mController.getScoreFromDice(sDiceValues, mGame);
		// A nonzero score is added to pending and the used dice are frozen. The score is then
		// worked out again on the dice still free, so the cell shows what is left. For example,
		// two free 1s show 100, and after one tap the cell shows 100 for the other.
		if (score != 0) {
			tracker.incrementPendingScore(score);
			mGame.onScoreSelected();
			mController.onScoreDice(mGame, sDiceValues);
			refreshAppearance( mController.getScoreFromDice(
					 sDiceValues, mGame ) );
			mPendingScoreText.setText("" + tracker.getPendingScore());
			mGame.onScoringButtonActionCompleted(sDiceValues);
		}

		// no scorable remaining dice -- bank the score!
		if (! mController.hasScore())
		{
			// Banking moves pending into banked, e.g. pending 350 and banked 500 become banked 850
			// and pending 0, before the turn passes.
			tracker.bankScore();
			mController.onScoreDice(mGame, sDiceValues);

			// no point in trying again - everything has farkled
			if(sFarkled) {
				mSounds.play(DiceSounds.SOUND_ID.kBankCollapse);
			}
			else {
				mSounds.play(DiceSounds.SOUND_ID.kChaChing);
			}

			mTotalScoreText.setText("" + tracker.getBankedScore());
			mPendingScoreText.setText("" + tracker.getPendingScore());
			mGame.onScoringButtonActionCompleted(sDiceValues);
			// The views are updated from the current tracker before nextPlayer switches to another
			// one.
			mGame.nextPlayer();
		}
		
		// Runs after every selectable tap, whether the element scored or banked.
		mGame.activateRollButton();

	}

	/**
	 * As dice cease to move they land and this method
	 * is called to display the score each represents.
	 * Returns whether this element scores off them.
	 */
	public boolean onDiceSettled(int[] values) {

		// Every element reads this same array, so onClick only works once this has run for the
		// current throw.
		sDiceValues = values;

		int score = mController.getScoreFromDice(sDiceValues, mGame);
		refreshAppearance( score );

		// can we score off these dice?
		
		if( mController.hasScore() ) {
			mCellScoreText.setText("" + score);
			// True only when this element can score something from the current throw.
			return score > 0;
		}
		
		// this element never scores
		return false;
	}

	void refreshAppearance(int score) {

		Resources resources = mGame.getContext().getResources();
		
		if( mController.isSelectable() ) {
			Log.i(TAG, "refreshAppearance() controller is selectable");
			mScoreViewElement.setVisibility(View.VISIBLE);
			mCellScoreText.setTextColor(
				resources.getColor( R.color.element_selectable ) );
		}
		else {
			Log.i(TAG, "refreshAppearance() controller is NOT selectable");		
			mScoreViewElement.setVisibility(View.GONE);
			mCellScoreText.setTextColor(
				resources.getColor( R.color.element_unselectable ) );
		}

		if( mController.hasScore() ) {
			Log.i(TAG, "refreshAppearance() controller has score");
			mCellScoreText.setText("" + score);			
		}
		else {
			Log.i(TAG, "refreshAppearance() controller has NO score");	
			// Only hidden here, and this method does not make it visible again.
			mCellScoreText.setVisibility(View.GONE);
		}
		
	}

	public void onNewPlayer() {

		// The controller decides which of the farkled button and the score view is shown.
		mController.onNewPlayer(mFarkledButton, mScoreViewElement);
		
		FarklePlayerStateTracker tracker = mGame.getCurrentPlayerState();

		// set its bank account
		mTotalScoreText.setText(""+tracker.getBankedScore());
	
	}

	public void onFarkled() {
		mController.onFarkled(mFarkledButton, mScoreViewElement);
		sFarkled = true;
	}

	public void onGameOver() {
		mController.onGameOver();
	}

	public void onHotDice() {
		mController.onHotDice();		
	}

}
