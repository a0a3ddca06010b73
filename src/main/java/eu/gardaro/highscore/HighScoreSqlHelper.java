/*
 * Creates and upgrades the SQLite schema for the highscore table: an autoincrement row id plus
 * player, game, awards and score integers, all non-null. The column name constants are shared with
 * the adapter that builds inserts and queries against the table.
 */
package eu.gardaro.highscore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 
 * Database layer of SQL SQLite used to define table "highscores" storing all highscores
 * of all games.
 *
 */
public class HighScoreSqlHelper extends SQLiteOpenHelper {
	public static final String KEY_ROW_ID = "rowId";
	public static final String PLAYER_ID = "playerId";
	public static final String GAME_ID = "gameId";
	public static final String AWARDS = "awards";
	public static final String SCORE = "score";

	/**
	 * These are cursor positions for a query whose projection lists row id, player, game, score
	 * and awards in that order, as fetchAllScores does. They are not the creation order, where
	 * awards comes before score.
	 */
	public static final int kPlayerIdColumn = 1;
	public static final int kGameIdColumn = 2;
	public static final int kScoreColumn = 3;
	public static final int kAwardsBitmapColumn = 4;

	public static final String HIGHSCORE_TABLE_NAME = "highscores";

	private static final String HIGHSCORE_TABLE_CREATE =
			"create table " + HIGHSCORE_TABLE_NAME + " " +
			"(" + KEY_ROW_ID + " integer primary key autoincrement," +
			" " + PLAYER_ID + " integer not null," +
			" " + GAME_ID + " integer not null," +
			" " + AWARDS + " integer not null," +
			" " + SCORE + " integer not null);";

	private static final String DATABASE_NAME = "highscoredata";
	private static final int DATABASE_VERSION = 2;

	private static final String TAG = "HighScoreSqlHelper";

	HighScoreSqlHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(HIGHSCORE_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases from version 1 lack the awards column. Adding it with default 0 keeps the
		// non-null constraint valid for existing rows, which then read an awards value of 0.
		if(oldVersion < 2) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion);
			db.execSQL("ALTER TABLE " + HIGHSCORE_TABLE_NAME  + " ADD COLUMN " +
						AWARDS + " integer not null DEFAULT 0;");
		}
	}

}
