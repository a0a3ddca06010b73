/*
 * Creates and upgrades the SQLite database behind DiceGameAdapter. It holds one GAME_SETTINGS
 * table with an id, a flags value and a played count, and seeds it with a single row of zeros on
 * creation. The column index constants match the column order DiceGameAdapter requests in its
 * query.
 */
package eu.gardaro.dice3dfree;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DiceGameSqlHelper extends SQLiteOpenHelper {
  
	private static final String TAG = "DiceGameSqlHelper";

	private static final int DATABASE_VERSION = 1;
   
    private static final String DATABASE_NAME = "gamesettingsdata";
    
    private static final String GAME_TABLE_CREATE =
                "create table GAME_SETTINGS (ID integer primary key autoincrement, " +
                "FLAGS long not null, PLAYED short not null);";
    
    public static final String GAME_TABLE_NAME = "GAME_SETTINGS"; 
    
	public static final String KEY_ROWID = "ID";
   
    /**
     * kIdColumn and kRowIdColumn both name column 0, the ID.
     */
    public static final int kIdColumn = 0;  
    public static final int kRowIdColumn = 0;
    
    public static final String KEY_FLAGS = "FLAGS";
    public static final int kFlagsColumn = 1;

    public static final String KEY_PLAYED_GAMES_COUNT = "PLAYED";
    public static final int kCountColumn = 2;
    
    public DiceGameSqlHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(GAME_TABLE_CREATE);
        // The seed row gives the adapter a row to find on a fresh database, starting with flags
        // and count at 0.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_FLAGS, new Long(0));
        initialValues.put(KEY_PLAYED_GAMES_COUNT, new Integer(0));
        db.insert(GAME_TABLE_NAME, null, initialValues);  
    }

    /**
     * Any version change drops the table and recreates it, so the stored flags and count reset to
     * zero.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + GAME_TABLE_NAME);
        onCreate(db);     
    }
}
