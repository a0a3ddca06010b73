/*
 * Holds the dice state shared by the games: the dice definitions, the last face values and per-die
 * frozen flags, plus sounds, the reward animator and the roll button. Tapping a die toggles its
 * frozen flag. Frozen dice go to the first store, and a roll is allowed while any die is unfrozen.
 * State is saved to a Bundle and restored in onContinueGamePhaseI. After a restore, frozen dice
 * roll again and replay their saved faces until onDiceSettled or onRestart clears the restore
 * flag. Subclasses supply the game-specific parts, such as scoring and the response to newly
 * selected dice.
 */
package eu.gardaro.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import eu.gardaro.dice.Dice;
import eu.gardaro.dice.DiceAnimator;
import eu.gardaro.dice.DiceSounds;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.RewardAnimator;
import eu.gardaro.dice3dfree.UiThreadHandler;
import eu.gardaro.game.rollem.RollEmPreferences;

import java.util.Random;

public abstract class DiceGameBase implements DiceGame {
	private static final String kFrozenDice = "FrozenDice";
	private static final String kDiceSet = "diceSet";
	private static final String kDiceFaces = "diceFaceValues";
	private static final String TAG = "DiceGameBase";

	protected boolean mNeedsInitialisation = false;
	protected boolean mSetupComplete = false;
	protected boolean mNewDiceDetected = false;
	protected Context mContext;
	protected Dice.DICE_DEFINITIONS[] mDiceList;
	protected int[] mDiceFaceValues;	
	protected DiceSounds mDiceSounds;
	protected boolean[] mFrozen;
	protected boolean[] mReportedFrozen;
	protected RewardAnimator mAnimator;

	/**
	 * One generator shared by every instance.
	 */
	private static Random rand = new Random();
	/**
	 * While true, dieIsFreeToRoll reports every die as free and getNextDieValue replays the saved
	 * faces.
	 */
	protected boolean mDiceHaveJustBeenRestored;
	protected View mOverlay;
	protected ImageView mRollButton;

	public DiceGameBase(Context context, DiceSounds sounds) {
		Log.i(TAG, "DiceGameBase()");
		mContext = context;
		mDiceSounds = sounds;
		mDiceHaveJustBeenRestored = false;
		mAnimator = RewardAnimator.getAnimator(mContext);
	}

	protected void setDice(Dice.DICE_DEFINITIONS[] newDice) {
		mDiceList = new Dice.DICE_DEFINITIONS[newDice.length];
		mDiceFaceValues = new int[newDice.length];
		//	only reset the game if the dice are different
		if (newDice.length != mDiceList.length) {
			int i = -1;
			boolean animatorReset;
			do {
				animatorReset = newDice[i] != mDiceList[i];
				i++;
			} while (!animatorReset && (i<mDiceList.length));
			if (!animatorReset) {
				return;
			}
		}
		// Fresh arrays leave every face value at zero, which getNextDieValue reads as no saved
		// face, and every die unfrozen.
		mFrozen = new boolean[newDice.length];
		mReportedFrozen = new boolean[newDice.length];
		for (int i = 0; i < newDice.length; i++) {
			mFrozen[i] = false;
			mReportedFrozen[i] = true;
			mDiceList[i] = newDice[i];
		}
	}

	@Override
	public boolean setupComplete() {
		return mSetupComplete;
	}
	
	@Override
	public boolean needsInitialisation() {
		return mNeedsInitialisation;
	}

	@Override
	public void setupGame(Bundle optionBundle) {
		Log.i(TAG, "setupGame()");
		mSetupComplete = true;
		mNeedsInitialisation = true;
	}

	@Override
	public void onNewRollEvent() {
		// mRollButton stays null until initialiseIconView runs.
		if (mRollButton!= null) {
			mRollButton.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dieIsFreeToRoll(int dieNumber) {
		return !mFrozen[dieNumber] || mDiceHaveJustBeenRestored;
	}

	@Override
	public int dieCount() {
		return mDiceList.length;
	}

	@Override
	public int[] getDiceIndices() {
		return Dice.IntValues(mDiceList);
	}

	@Override
	public int[] getDiceFaceValues() {
		// Returns the live array, so callers see later updates from onDiceSettled.
		return mDiceFaceValues;
	}

	protected void freeAlldice() {
		for(int cc=0; cc < mFrozen.length; cc++) {
			mFrozen[cc] = false;
		}
	}

	@Override
	public void onDiceSettled(int[] faceValues) {
		// faceValues must not be longer than the dice list. mRollButton must already have been set
		// by initialiseIconView, because this method uses it without a null check.
		for (int i = 0; i < faceValues.length; i++) {
			mDiceFaceValues[i] = faceValues[i];
		}
		mRollButton.setVisibility(View.VISIBLE);
		mDiceHaveJustBeenRestored = false;
	}

	@Override
	public void initialiseIconView(ImageView rollButton) {
		Log.i(TAG, "initialiseIconView()");
		this.mRollButton = rollButton;
	}

	@Override
	public void freezeDie(int dieNumber) {
		mFrozen[dieNumber] = true;
	}

	@Override
	public void onObjectSelected(int objectNumber) {
		// Taps on objects past the last die, or in games without dice selection, are ignored. The
		// sound reflects the state before the toggle, so freezing a die plays the on sound.
		if (!supportsDiceSelection()) return;
		if (objectNumber >= mDiceList.length) return;
		if (!mFrozen[objectNumber]) {
			mReportedFrozen[objectNumber] = true;
			mDiceSounds.play(DiceSounds.SOUND_ID.kSelectOn);
		} else {
			mDiceSounds.play(DiceSounds.SOUND_ID.kSelectOff);
		}
		mFrozen[objectNumber] = !mFrozen[objectNumber];
	}
		
	@Override
	public DiceAnimator.DICE_STORES preferredStore(int objectNumber) {
		if (mFrozen[objectNumber] && supportsDiceSelection())
			return DiceAnimator.DICE_STORES.kFirstStore;
		return DiceAnimator.DICE_STORES.kNoStore;
	}
		
	@Override
	public boolean isRollPermitted() {
		// Any unfrozen die permits a roll; if all dice are frozen, or there are no dice at all,
		// the result is false.
		for (boolean frozen:mFrozen) {
			if (frozen == false) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void initialiseScoreView(LinearLayout layoutResource, UiThreadHandler motionHandler) {
		Log.i(TAG, "initialiseScoreView()");
		mOverlay = layoutResource;
		mOverlay.setVisibility(View.GONE);
		// The overlay layout must contain the rewardAnimation view, which the animator draws into.
		ImageView animatorView = (ImageView)mOverlay.findViewById(R.id.rewardAnimation);
		mAnimator.setImageView(animatorView);
	}

	public Context getContext() {
		return mContext;
	}
	
	@Override
	public void onSaveInstanceState(Bundle toSave) {
		Log.i(TAG, "onSaveInstanceState()");
		// onContinueGamePhaseI reads back these same three keys.
		toSave.putBooleanArray(kFrozenDice, mFrozen);
		toSave.putIntArray(kDiceSet, Dice.IntValues(mDiceList));
		toSave.putIntArray(kDiceFaces, mDiceFaceValues);
		Log.d(TAG, "savedInstanceState has " +
				toSave.getIntArray(kDiceSet).length +
				" dice elements");
	}

	@Override
	public void onContinueGamePhaseI(Bundle savedInstanceState) {
		Log.i(TAG, "onContinueGame()");
		mFrozen = savedInstanceState.getBooleanArray(kFrozenDice);
		// The reported flags all start false after a restore.
		mReportedFrozen = new boolean[mFrozen.length];
		mDiceList = Dice.Definitions(savedInstanceState.getIntArray(kDiceSet));
		mDiceFaceValues = savedInstanceState.getIntArray(kDiceFaces);
		Log.d(TAG, "mDiceList has " + mDiceList.length + " elements");
		mDiceHaveJustBeenRestored = true;
		mSetupComplete = true;
	}

	@Override
	public void onContinueGamePhaseII(Bundle savedInstanceState) {
	}

	@Override
	public int getNextDieValue(int dieIndex) {
		// Right after a restore, reuse the saved face values instead of rolling at random.
		if (mDiceHaveJustBeenRestored && (mDiceFaceValues[dieIndex] != 0)) {
			// Stored faces start at 1 while generated values start at 0, hence the minus one. For
			// example, a saved face of 4 returns 3, which matches the 0 to 5 range of
			// rand.nextInt(6).
			return (mDiceFaceValues[dieIndex]-1);
		}
		return rand.nextInt(6);
	}

	public void onRestart() {
		// Unfreezes every die for a new round and stops replaying the saved faces.
		mDiceHaveJustBeenRestored = false;
		freeAlldice();
	}

	@Override
	public boolean newDiceDetected() {
		if (mNewDiceDetected) {
			mNewDiceDetected = false;
			return true;
		}
		return false;
	}

	@Override
	public Intent getAllSettingsIntent() {
		// Minimum and maximum are both the current dice count, so the selector hands back exactly
		// that many dice. For example, with 5 dice, removing two and adding one leaves four, which
		// is padded back to five on accept.
		Intent allIntents = new Intent(mContext, RollEmPreferences.class);
		allIntents.putExtra(DiceColourSelector.kDiceIndices, Dice.IntValues(mDiceList));
		allIntents.putExtra(DiceColourSelector.kMaxDice, mDiceList.length);
		allIntents.putExtra(DiceColourSelector.kMinDice, mDiceList.length);
		return allIntents;
	}

	@Override
	public void setGamePreferences(Bundle optionBundle) {
		int[] newDice = optionBundle.getIntArray(DiceColourSelector.kDiceIndices);
		// Only a bundle carrying dice indices changes the dice. The one-shot flag lets
		// newDiceDetected report the change once, and then the subclass gets the raw indices.
		if (newDice != null) {
			Log.i(TAG, "New Dice detected");
			mDiceList = Dice.Definitions(newDice);
			mNewDiceDetected = true;
			onNewDiceSelected(newDice);
		}
	}
	
	@Override
	public void tidyMemory() {
		// After this, any method that uses these fields throws NullPointerException, so the game
		// cannot be used again.
		mAnimator = null;
		mContext = null;

		mDiceFaceValues = null;
		mDiceList = null;
		mFrozen = null;
		mOverlay = null;
		mReportedFrozen = null;
		mRollButton = null;
	}

	@Override
	public int getIconViewId() {
		return R.id.roll_button;
	}

	@Override
	public boolean continuousRoll() {
		return false;
	}


	@Override
	public boolean supportsDiceSelection() {
		return true;
	}

	@Override
	public void onDiceDecided(int[] faceValues) {
		// OVERRIDE Ignore by default
	}

	@Override
	public boolean diePositionIsStale(int index) {
		return false;
	}

	@Override
	public void setDiePositionStale(int index) {
		// OVERRIDE Ignore by default
	}

}
