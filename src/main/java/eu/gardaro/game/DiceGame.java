/*
 * Contract between the dice engine, which it extends as a DiceController, and each playable game.
 * It covers rolling and freezing dice, supplying die values, saving and restoring state in two
 * phases, settings intents, and the score and icon views. The constants number the available
 * games.
 */
package eu.gardaro.game;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import eu.gardaro.dice.DiceAnimator;
import eu.gardaro.dice.DiceController;
import eu.gardaro.dice3dfree.UiThreadHandler;

public interface DiceGame extends DiceController {
    static public final int kRollEm = 0;
    static public final int kFarkle = 1;
    static public final int kYachtSea = 2;
    static public final int kSinglePlayerFarkle = 3;
    static public final int kRaceTo100 = 4;
    
	boolean continuousRoll();
	void tidyMemory();
	void onNewRollEvent();
	void freezeDie(int dieIndex);
	int getNextDieValue(int dieIndex);
	int[] getDiceIndices();
	int[] getDiceFaceValues();
	int getIconViewId();
	boolean gameOver();
	void onNewDiceSelected(int[] newDiceIndices);
	void setGamePreferences(Bundle optionBundle);
	boolean setupComplete();
	boolean needsInitialisation();
	void onSaveInstanceState(Bundle outState);
	void onContinueGamePhaseI(Bundle savedInstanceState);
	void onContinueGamePhaseII(Bundle savedInstanceState);
	void initialiseScoreView(LinearLayout layoutResource, UiThreadHandler motionHandler);
	Intent getAllSettingsIntent();
	int getOverlay();
	boolean supportsDiceSelection();
	void initialiseIconView(ImageView diceRollButton);
	boolean isRollPermitted();
	void storeOptions(Intent intent);
	void setupGame(Bundle savedInstanceState);
	/**
	 * Returns true once after new dice have been selected
	 */
	boolean newDiceDetected();
	void onObjectSelected(int objectNumber);
	DiceAnimator.DICE_STORES preferredStore(int objectNumber);
	boolean diePositionIsStale(int index);
	public void setDiePositionStale(int index);
	/**
	 * DiceGameBase copies these face values and shows the roll button again.
	 */
	void onDiceSettled(int[] faceValues);
	void onDiceDecided(int[] faceValues);
}
