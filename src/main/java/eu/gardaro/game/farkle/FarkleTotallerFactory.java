/*
 * Builds the FarkleElementController objects that scoring elements drive: triple totallers,
 * single-die totallers and a bank button. Each controller works out a score from the current dice,
 * counting only dice the game reports as free to roll. It records whether it can be selected, and
 * in onScoreDice it freezes the dice it used. Selectability is set as a side effect of
 * getScoreFromDice, so that call must come before isSelectable for each throw.
 */
package eu.gardaro.game.farkle;

import android.util.Log;
import android.view.View;

public class FarkleTotallerFactory
{

	private static final String TAG = "FarkleTotallerFactory";

	public static FarkleElementController get3Totaller(int faceValue)
	{
		int score = 0;

		// Three 1s score 1000, and any other triple scores 100 times its face, e.g. three 4s give
		// 400.
		if (faceValue == 1)
		{
			score = 1000;
			return new Totaller3(faceValue, score);
		}

		score = 100 * faceValue;
		return new Totaller3(faceValue, score);
	}

	public static FarkleElementController getTotaller(int faceValue)
	{
		int score = 0;

		// A single 1 scores 100, and every other face value passed here scores 50.
		if (faceValue == 1)
		{
			score = 100;
			return new Totaller(faceValue, score);
		}

		score = 50;

		return new Totaller(faceValue, score);
	}

	public static FarkleElementController getBankButton() {
		return new Bankbutton();
	}
	
	/**
	 * The bank button carries no score of its own; it swaps in the
	 * farkled button when the player farkles.
	 */
	private static class Bankbutton implements FarkleElementController {

		/**
		 * This is set by the calls below, not by dice matching.
		 */
		boolean mIsSelectable = false;
		
		public Bankbutton() {
		}
		
		@Override
		public int getScoreFromDice(int[] values, Farkle game) {
			
			Log.i(TAG,
				"Totaller.Bankbutton.getScoreFromDice()");
			
			// Working out a score always makes the bank button selectable, even though it returns
			// 0. That sends a tap past the scoring branch and into banking.
			mIsSelectable = true;
			return 0;
		}

	    @Override
		public void onScoreDice(Farkle game, int[] dice) {
			mIsSelectable = false;
		}

		public boolean isSelectable() {
			return mIsSelectable;
		}
		
		public void onNewPlayer(View farkledButton, View scoreView) {
			mIsSelectable = false;
			farkledButton.setVisibility(View.GONE);
			scoreView.setVisibility(View.VISIBLE);
		}

		public void onFarkled(View farkledButton, View scoreView) {
			mIsSelectable = true;
			farkledButton.setVisibility(View.VISIBLE);
			scoreView.setVisibility(View.GONE);
		}
		
		public void onGameOver() {
			mIsSelectable = false;
		}

		public void onHotDice() {
			mIsSelectable = true;		
		}

		public boolean hasScore() {
			// no score can ever be associated with this 
			return false;
		}
	}
	
	private static class Totaller3 implements FarkleElementController {
		
		int mFaceValue;
		int mScoreValue;
		boolean mIsSelectable = false;
		
		public Totaller3(int faceValue, int score) {
			mFaceValue = faceValue;
			mScoreValue = score;
		}
		
		@Override
		public int getScoreFromDice(int[] values, Farkle game) {
			
			// Null input clears the flag and scores nothing.
			if( (values == null) || (game == null) ) {
				mIsSelectable = false;
				return 0;
			}
			
			int dupCount = 0;
			// Only free dice count, and four or more matches still give one triple's score, e.g.
			// four free 2s give 200.
			for( int i = 0; i < values.length; i++ ) {
				if( (values[i] == mFaceValue) && game.dieIsFreeToRoll(i) ) {
					++dupCount;
				}
			}			

			// need three matching dice
			if( dupCount >= 3 ) {
				mIsSelectable = true;
				return mScoreValue;
			}

			mIsSelectable = false;
			return 0;
		}

	    @Override
		public void onScoreDice(Farkle game, int[] dice) {

			int count = 0;
	    	// At most three matching free dice are frozen, so a fourth stays free for another
	    	// element.
	    	for( int i = 0; (i < Farkle.kNumberOfDice) && (count < 3); i++ ) {
	    		if( (dice[i] == mFaceValue) && game.dieIsFreeToRoll(i) ) {
	    			game.freezeDie(i);
	    			++count;
	    		}
	    	}
			mIsSelectable = false;
		}

		public boolean isSelectable() {
			return mIsSelectable;
		}
		
		public void onNewPlayer(View farkledButton, View scoreView) {
			mIsSelectable = false;
		}

		public void onFarkled(View farkledButton, View scoreView) {
			mIsSelectable = false;
		}
		
		public void onGameOver() {
			mIsSelectable = false;
		}

		public void onHotDice() {
			mIsSelectable = false;		
		}

		public boolean hasScore() {
			return true;
		}
	}

	private static class Totaller implements FarkleElementController
	{
		
		boolean mIsSelectable = false;

		int mFaceValue;
		int mScoreValue;

		public Totaller(int value, int score)
		{
			mFaceValue = value;
			mScoreValue = score;
		}

		@Override
		public int getScoreFromDice(int[] values, Farkle game) {
						
			// Null input returns 0 and leaves mIsSelectable as it was.
			if( (values == null) || (game == null) ) {
				Log.i(TAG,
					"Totaller.getScoreFromDice() Null value detected");
				return 0;
			}
				
			mIsSelectable = false;
			
			// The score is for a single die, returned at the first free match however many there
			// are.
			for( int i = 0; i < values.length; i++ ) {
				if( (values[i] == mFaceValue) && game.dieIsFreeToRoll(i) ) {
					mIsSelectable = true;
					return mScoreValue;
				}
			}
			
			return 0;
		}

		@Override
		public void onScoreDice(Farkle game, int[] dice)
		{
			boolean found = false;

	    	// Only the first matching free die is frozen. If another matching free die remains,
	    	// the method returns early with the flag still true, so a second tap can score it.
	    	for( int i = 0; i < Farkle.kNumberOfDice; i++ ) {
	    		if( (dice[i] == mFaceValue) && game.dieIsFreeToRoll(i) ) {
	    			
	    			// all instances will score anyway
	    			// this shortcut optimises away subsequent visits
	    			// but prevents us clearing the selectable flag
	    			if( found ) {
	    				Log.d(TAG,
	    					"don't mark the element as unselectable");
	    				return;
	    			}
	    			
	    			if( !found ) {
		    			game.freezeDie(i);
	    				Log.d(TAG,
		    				"found");	    				
		    			found = true;
	    			}
	    		}
	    	}

			// This is reached only when at most one matching free die was found.
			mIsSelectable = false;
			Log.d(TAG,
    			"mIsSelectable = false");	    				

		}

		public boolean isSelectable()
		{
			return mIsSelectable;
		}
		
		public void onNewPlayer(View farkledButton, View scoreView) {
			mIsSelectable = false;
		}

		public void onFarkled(View farkledButton, View scoreView) {
			mIsSelectable = false;
		}

		public void onGameOver() {
			mIsSelectable = false;
		}

		public void onHotDice() {
			mIsSelectable = false;
		}
		
		public boolean hasScore() {
			return true;
		}
	}
}
