package eu.gardaro.game.dicepreference;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class DiceSelectionPreferences {
	private static final String TAG = "SystemPreferences";
	private int mGameId;
	private int mDieIndex;
	private int mId;

	DiceSelectionPreferences(int id, int gameId, int dieIndex) {
		Log.i(TAG, "DiceSelectionPreferences()");
		mId = id;
		setGameId(gameId);
		setDieIndex(dieIndex);
	}

	public int getGameId() {
		return mGameId;
	}

	public void setGameId(int gameId) {
		this.mGameId = gameId;
	}

	public int getDieIndex() {
		return mDieIndex;
	}

	public void setDieIndex(int dieIndex) {
		this.mDieIndex = dieIndex;
	}

	public int getId() {
		return mId;
	}
	
	// This is a bit convoluted, but is just getting dice preferences for the selected dice gameId. It calls
	// getPreferencesForGame() on the instance of DiceSelectionPreferencesDbAdapter and returns the result.
	public static List<DiceSelectionPreferences> getDicePreferences(int dicePreferencesGameId) {
		// This returns null, not an empty list, when initialise has not run. A game with no stored
		// rows gives an empty list.
		DiceSelectionPreferencesDbAdapter dbAdapter = DiceSelectionPreferencesDbAdapter.getInstance();
		if (dbAdapter != null) {
			return dbAdapter.getPreferencesForGame(dicePreferencesGameId);
		} else {
			return null;
		}
	}

	/**
	 * Must run before getDicePreferences or replaceDicePreferences, because the adapter instance
	 * stays null until then.
	 */
	public static void initialise(Context context) {
		DiceSelectionPreferencesDbAdapter.initialiseContext(context);
	}
	
	/**
	 * This deletes every stored row for the game, then adds one row per array entry. Duplicates in
	 * the array become duplicate rows.
	 */
	public static void replaceDicePreferences(int newGameId, int[] newDicePreferences) {
		DiceSelectionPreferencesDbAdapter dbAdapter = DiceSelectionPreferencesDbAdapter.getInstance();
		
		List<DiceSelectionPreferences> preferencesList = dbAdapter.getPreferencesForGame(newGameId);
		for (DiceSelectionPreferences preferences : preferencesList) {
			dbAdapter.deleteRow(preferences.getId());
		}
		
		// At this point we should have no preferences for the given gameId
		for (int preferenceIndex: newDicePreferences) {
			dbAdapter.addPreferenceForGame(newGameId, preferenceIndex);
		}
	}
}
