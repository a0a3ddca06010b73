/*
 * Reads and writes the single settings row of the game database, which holds a flags value and a
 * played-games count. Each public call opens the database through a fresh DiceGameSqlHelper,
 * queries or updates it, and closes it again. The constructor reads the row's id once, and
 * updateDiceGame writes only that row.
 */
package eu.gardaro.dice3dfree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DiceGameAdapter {
	
	   
    private static final String TAG = "DiceGameAdapter";
    private SQLiteDatabase database;
    private DiceGameSqlHelper dbHelper;
    private Context mContext;
    /**
     * Id of the settings row; it stays -1 when the table is empty, and then updates match no row
     * and return false.
     */
    private int mOnlyRowId = -1;

	public DiceGameAdapter(Context context) {
        this.mContext = context;
        setRowId();
    }

	public DiceGameAdapter open() throws SQLException {
        dbHelper = new DiceGameSqlHelper(mContext);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }
    
    private void setRowId() {
    	open();
        Cursor cursor = fetchGameSettings();
        try {
        	if (cursor.isAfterLast()) Log.e(TAG, "No values returned when retrieving rowId");
        	if (! cursor.isAfterLast()) mOnlyRowId = cursor.getInt(DiceGameSqlHelper.kRowIdColumn);
        } finally {
        	cursor.close();
        	close();
        }
    }
    
    /**
     * Like getGameCount, returns 0 when the table holds no row.
     */
    public long getFlags() {
    	long flag = 0;
    	open();
        Cursor cursor = fetchGameSettings();
        try {
        	if (cursor.isAfterLast()) Log.e(TAG, "No values returned when retrieving flags");
        	if (! cursor.isAfterLast()) flag = cursor.getLong(DiceGameSqlHelper.kFlagsColumn);
        } finally {
        	cursor.close();
        	close();
        }
        return flag;
    }
    
    public long getGameCount() {
    	long count = 0;
    	open();
        Cursor cursor = fetchGameSettings();
        try {
        	if (cursor.isAfterLast()) Log.e(TAG, "No values returned when retrieving gamecount");
        	if (! cursor.isAfterLast()) count = cursor.getLong(DiceGameSqlHelper.kCountColumn);
        } finally {
        	cursor.close();
        	close();
        }
        return count;
    }
    
	/**
	 * Replaces both values in the one settings row; returns true when at least one row changed.
	 */
	public boolean updateDiceGame(long flags, long count) {
        boolean result = false;
        ContentValues values = createContentValues(
        		new Long(flags), new Long(count));
      
        open();
        result = database.update(DiceGameSqlHelper.GAME_TABLE_NAME, values, 
        		DiceGameSqlHelper.KEY_ROWID + "=" + mOnlyRowId, null) > 0;
    	close();
    	return result;
    } 
 
    private  ContentValues createContentValues(Long bitFlags, Long playedCount) {
        ContentValues values = new ContentValues(); 
        values.put(DiceGameSqlHelper.KEY_FLAGS, bitFlags);
        values.put(DiceGameSqlHelper.KEY_PLAYED_GAMES_COUNT, playedCount);
        return values;
    }
    
    /**
     * Runs a distinct query over all rows, with the columns in the order the helper's column
     * constants expect. The cursor is left on the first row, or reports isAfterLast when empty,
     * which is the case the callers test for.
     */
    private  Cursor fetchGameSettings() throws SQLException {
        Cursor cursor = 
        	database.query(true, DiceGameSqlHelper.GAME_TABLE_NAME, new String[] {
                DiceGameSqlHelper.KEY_ROWID,
                DiceGameSqlHelper.KEY_FLAGS,
                DiceGameSqlHelper.KEY_PLAYED_GAMES_COUNT
            }, 
            null, 
            null, 
            null, 
            null, 
            null,
            null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
}
