/*
 * Reads, inserts and deletes dice-selection rows in one SQLite table through a single shared
 * adapter instance. initialiseContext must run first: it stores the Context and creates the
 * instance that getInstance hands out. Each public data method opens a fresh helper and writable
 * database, does its work, then closes it again, so no connection stays open between calls. Rows
 * are filtered by game in Java after the whole table has been read.
 */
package eu.gardaro.game.dicepreference;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class DiceSelectionPreferencesDbAdapter {
	private static final String TAG = "DiceSelectionPreferencesDbAdapter";
	
	private static Context sContext;
	private SQLiteDatabase mDb;
	private DiceSelectionPreferencesSqlHelper mDbHelper;
	
	// Ye olde singleton pattern.
	private DiceSelectionPreferencesDbAdapter() {
	}
	
	/**
	 * Builds a new helper from the stored Context on each call, so sContext must already be set.
	 * getWritableDatabase also creates the table on first use.
	 */
	public DiceSelectionPreferencesDbAdapter open() throws SQLException {
		mDbHelper = new DiceSelectionPreferencesSqlHelper(sContext);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		mDbHelper.close();
	}

	/**
	 * A null rowId stores a NULL key, which lets SQLite assign the next id on insert.
	 */
	static ContentValues createContentValues(Integer rowId, Integer gameId, Integer dieIndex) {
		ContentValues values = new ContentValues();
		values.put(DiceSelectionPreferencesSqlHelper.KEY_ROW_ID, rowId);
		values.put(DiceSelectionPreferencesSqlHelper.GAME_ID, gameId);
		values.put(DiceSelectionPreferencesSqlHelper.DIE_INDEX, dieIndex);
		return values;
	}

	/**
	 * Returns every row, with the cursor moved to the first one. The caller's loop stops once
	 * isAfterLast is true.
	 */
	private Cursor fetchPreferences() throws SQLException {
		Cursor cursor = mDb.query(true, DiceSelectionPreferencesSqlHelper.DICE_SELECTION_TABLE_NAME, new String[] {
				DiceSelectionPreferencesSqlHelper.KEY_ROW_ID,
				DiceSelectionPreferencesSqlHelper.GAME_ID,
				DiceSelectionPreferencesSqlHelper.DIE_INDEX
		}, null, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	public List<DiceSelectionPreferences> getPreferencesForGame(int dicePreferencesGameId) {
		List<DiceSelectionPreferences> preferenceList = new LinkedList<DiceSelectionPreferences>();
		open();
		Cursor cursor = fetchPreferences();
		try {
			while (!cursor.isAfterLast()) {
				int rowId = cursor.getInt(DiceSelectionPreferencesSqlHelper.kRowIdColumn);
				int gameId = cursor.getInt(DiceSelectionPreferencesSqlHelper.kGameIdColumn);
				int dieIndex = cursor.getInt(DiceSelectionPreferencesSqlHelper.kDieIndexColumn);
				// Example: rows (1,5,0), (2,7,3) and (3,5,2) with game 5 give preferences with ids
				// 1 and 3, in cursor order.
				if (gameId == dicePreferencesGameId) {
					DiceSelectionPreferences preferences = new DiceSelectionPreferences(rowId, dicePreferencesGameId, dieIndex);
					preferenceList.add(preferences);
				}
				cursor.moveToNext();
			}
		} finally {
			// Closes the cursor before the database, and does so even if a read throws.
			cursor.close();
			close();
		}
		return preferenceList;
	}
	
	// Ye olde singleton pattern.
	private static DiceSelectionPreferencesDbAdapter sAdapter = null;
	/**
	 * Returns null until initialiseContext has run.
	 */
	public static DiceSelectionPreferencesDbAdapter getInstance() {
		return sAdapter;
	}

	public static void initialiseContext(Context context) {
		sContext = context;
		sAdapter = new DiceSelectionPreferencesDbAdapter();
	}
	
	public void deleteRow(int rowId) {
		open();
		// For rowId 4 the clause is rowId=4.
		String whereClause = DiceSelectionPreferencesSqlHelper.KEY_ROW_ID + "=" + rowId;
		int deleteCount = mDb.delete(DiceSelectionPreferencesSqlHelper.DICE_SELECTION_TABLE_NAME, whereClause, null);
		Log.i(TAG, "deleteRow " + whereClause + " deleteCount=" + deleteCount);
		close();
	}

	public void addPreferenceForGame(int gameId, int dieIndex) {
		// Create record for setting.
		ContentValues values = createContentValues(null, new Integer(gameId), new Integer(dieIndex));
		open();
		mDb.insert(DiceSelectionPreferencesSqlHelper.DICE_SELECTION_TABLE_NAME, null, values);
		close();
	}
}
