/*
 * Defines the dice-selection table and the SQLite database that holds it, and seeds one default
 * row when the database is first created. Its column names and index constants are shared with the
 * adapter, which reads cursor columns by position.
 */
package eu.gardaro.game.dicepreference;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import eu.gardaro.game.DiceGame;

public class DiceSelectionPreferencesSqlHelper extends SQLiteOpenHelper {
	private static final String TAG = "DiceSelectionPreferencesSqlHelper";

	public static final String DICE_SELECTION_TABLE_NAME = "DiceSelection";
	public static final String KEY_ROW_ID = "rowId";
	public static final String GAME_ID = "game_id";
	public static final String DIE_INDEX = "die_index";
	/**
	 * These positions must match the column order the adapter asks for: row id, game id, die
	 * index.
	 */
	public static final int kRowIdColumn = 0;
	public static final int kGameIdColumn = 1;
	public static final int kDieIndexColumn = 2;
	
	private static final String SETTINGS_TABLE_CREATE = "create table " + DICE_SELECTION_TABLE_NAME + " (" +
		KEY_ROW_ID + " integer primary key autoincrement, " +
		GAME_ID + " integer not null, " +
		DIE_INDEX + " integer not null" +
	");";

	private static final String DATABASE_NAME = DICE_SELECTION_TABLE_NAME;
	private static final int DATABASE_VERSION = 1;

	DiceSelectionPreferencesSqlHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.i(TAG, "onCreate()");
		database.execSQL(SETTINGS_TABLE_CREATE);
		// Runs only when the database file does not exist yet. It seeds die index 0 for
		// DiceGame.kYachtSea with the explicit row id -1.
		database.insert(DICE_SELECTION_TABLE_NAME, null, DiceSelectionPreferencesDbAdapter.createContentValues(
				new Integer(-1), new Integer(DiceGame.kYachtSea), new Integer(0)));
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
