/*
 * A dice game mode with no scoring beyond showing each roll's total and counting how often every
 * total occurs. setDice sizes the count array from the number of dice, and onDiceSettled adds up
 * the settled values, bumps the matching count and shows the total in the large or small text
 * view, or both, as the preferences choose. The counts travel out through storeOptions and back in
 * through setGamePreferences, and they are kept across restarts through the saved instance state,
 * so the preferences screen can chart them. initialiseScoreView must run first: until it does,
 * onDiceSettled returns at once.
 */
package eu.gardaro.game.rollem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.gardaro.dice.Dice;
import eu.gardaro.dice.Dice.DICE_DEFINITIONS;
import eu.gardaro.dice.DiceSounds;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.UiThreadHandler;
import eu.gardaro.game.DiceColourSelector;
import eu.gardaro.game.DiceGameBase;
import eu.gardaro.game.GamePreferences;
import eu.gardaro.game.dicepreference.DiceSelectionPreferences;

public class RollEm extends DiceGameBase
{
	private static final String TAG = "RollEm";
	private boolean mUseLargeTotals = true;
	private boolean mUseSmallTotals = false;
	private TextView mLargeScoreView;
	private TextView mSmallScoreView;
	private int[] mFrequencies = null;
	private View mScoreView;
	
	
	public RollEm(Context context,DiceSounds sounds)
	{
		super(context,sounds);
		Log.i(TAG,"RollEm()");
	}
	
	@Override
	protected void setDice(DICE_DEFINITIONS[] dice)
	{
		// One slot per possible total with six faces per die, so the total itself is the index;
		// four dice give 25 slots, 0 to 24.
		mFrequencies = new int[dice.length*6 + 1];
		super.setDice(dice);
	}
	
	@Override
	public void initialiseScoreView(LinearLayout scoreView, UiThreadHandler handler)
	{
		mLargeScoreView = (TextView) ((Activity)mContext).findViewById(R.id.scoreViewLarge);
		mSmallScoreView = (TextView) ((Activity)mContext).findViewById(R.id.scoreViewSmall);
		mNeedsInitialisation = false;
		mScoreView = scoreView;
	}
	
	@Override
	public void onNewRollEvent()
	{
		super.onNewRollEvent();
		// Both totals stay hidden while the dice are moving and are shown again once they settle.
		mLargeScoreView.setVisibility(View.INVISIBLE);
		mSmallScoreView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onDiceSettled(int[] indices)
	{
		// Before initialiseScoreView the roll is neither counted nor passed to the base class.
		if(mLargeScoreView==null)
			return;
		
		int total=0;
		// The values are added as given; for example {3,5,1,6} makes 15 and bumps
		// mFrequencies[15].
		for(int i:indices)
			total+=i;
		
		// A total beyond the end of the array is dropped instead of counted.
		if(mFrequencies.length>total)
			mFrequencies[total]++;
		
		if(mUseLargeTotals==true)
		{
			mLargeScoreView.setText(""+total);
			mLargeScoreView.setVisibility(View.VISIBLE);
		}
		if(mUseSmallTotals==true)
		{
			mSmallScoreView.setText(mContext.getString(R.string.total) + total);
			mSmallScoreView.setVisibility(View.VISIBLE);
		}
		
		super.onDiceSettled(indices);
		
		// Asks the score area to lay out again after the text and visibility changes above.
		mScoreView.requestLayout();
	}

	public String instructions() 
	{
		return mContext.getResources().getString(R.string.instructions_justrolem);
	}
	
	@Override
	public void setGamePreferences(android.os.Bundle  preferences)
	{
		super.setGamePreferences(preferences);
		
		mUseLargeTotals = preferences.getBoolean(RollEmPreferences.kLargeTotals);
		mUseSmallTotals = preferences.getBoolean(RollEmPreferences.kSmallTotals);
		// Replaces the counts wholesale; Bundle.getIntArray gives null when the key is absent.
		mFrequencies = preferences.getIntArray(RollEmPreferences.kGraph);
	}
	
	@Override
	public void storeOptions(Intent preferences)
	{
		preferences.putExtra(RollEmPreferences.kLargeTotals, mUseLargeTotals);
		preferences.putExtra(RollEmPreferences.kSmallTotals, mUseSmallTotals);
		preferences.putExtra(RollEmPreferences.kGraph, mFrequencies);
		preferences.putExtra(GamePreferences.kDiceList, Dice.IntValues(mDiceList));
	}

	@Override
	public void setupGame(Bundle extras)
	{
		// setDice resets the counts before super.setupGame runs. The chosen dice are saved by
		// ordinal under the game's own slot: slot 0 for Roll 'Em, which getDefaultDice reads back.
		DICE_DEFINITIONS[] defs = getDiceFromBundle(extras);
		setDice(defs);
		int[] indices = new int[defs.length];
		for(int i=0;i<indices.length;i++)
			indices[i] = defs[i].ordinal();
		onNewDiceSelected(indices);
		
		super.setupGame(extras);
	}
	
	static public Dice.DICE_DEFINITIONS[] getDefaultDice()
	{
		// Reads the dice saved for this game and falls back to four fixed dice when none are
		// stored.
		Dice.DICE_DEFINITIONS[] definitions = Dice.getDefinitiions(DiceSelectionPreferences.getDicePreferences(kRollEm));
		if(definitions==null || definitions.length==0)
			definitions = new  Dice.DICE_DEFINITIONS[]{Dice.DICE_DEFINITIONS.kbluem, Dice.DICE_DEFINITIONS.kgreenm,
					Dice.DICE_DEFINITIONS.kyellowm, Dice.DICE_DEFINITIONS.kredm};
		
		return definitions;
	}
	
	public DICE_DEFINITIONS[] getDiceFromBundle(Bundle extras)
	{
		// Maps the ordinals that the colour selector put in the extras back to dice definitions.
		return Dice.Definitions(extras.getIntArray(DiceColourSelector.kDiceIndices));
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Uses the same key as the preferences so onContinueGamePhaseI can read the counts back.
		outState.putIntArray(RollEmPreferences.kGraph, mFrequencies);
	}

	@Override
	public void onContinueGamePhaseI(Bundle savedInstanceState)
	{
		super.onContinueGamePhaseI(savedInstanceState);
		// Runs after the base restore, then swaps in the saved counts.
		mFrequencies = savedInstanceState.getIntArray(RollEmPreferences.kGraph);
	}
	
	public int[] getStats()
	{
		// Returns the live array, not a copy, so any change a caller makes alters the counts.
		return mFrequencies;
	}

	@Override
	public void onNewDiceSelected(int[] indices) 
	{
		DiceSelectionPreferences.replaceDicePreferences(kRollEm, indices);
	}

	@Override
	public boolean gameOver() 
	{
		// Always true, so this mode has no game-over condition of its own.
		return true;
	}

	@Override
	public int getOverlay() 
	{
		return R.layout.justrollem_overlay;
	}

}
