/*
 * Creates and seeds the SQLite database that stores players as rows of id, name and image index.
 * The column index constants follow the column order of the create statement, so readers can fetch
 * values by position. On first creation the table gets two default players, and any version change
 * drops the table and rebuilds it with only those two defaults.
 */
package eu.gardaro.players;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Handles the creation of the database used to store player information.
 */
public class PlayerSqlHelper extends SQLiteOpenHelper {
    private static final String TAG = "PlayerSqlHelper";

    private static final String DATABASE_NAME = "playerdata";

    private static final int DATABASE_VERSION = 2;

    public static final String PLAYER_TABLE_NAME = "players";
    public static final String KEY_ROWID = "_id";
    public static final String KEY_PLAYER_NAME = "name";
    public static final String KEY_IMAGE_INDEX = "image";

    /**
     * Positions 0, 1 and 2 match the column order in PLAYER_TABLE_CREATE, so they are valid only
     * for cursors whose columns come back in that same order.
     */
    public static final int kIdColumn = 0;
    public static final int kNameColumn = 1;
    public static final int kImageIndexColumn = 2;

    /**
     * Database creation sql statement
     */
    private static final String PLAYER_TABLE_CREATE =
            "create table " + PLAYER_TABLE_NAME + " (" +
                    KEY_ROWID + " integer primary key autoincrement, " +
                    KEY_PLAYER_NAME + " text not null, " +
                    KEY_IMAGE_INDEX + " short not null);";

    PlayerSqlHelper(Context context) {
        // Passing a null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(PLAYER_TABLE_CREATE);

        ContentValues values = new ContentValues();
        // Seeds two default players whose image values 12 and 13 are positions in the image list
        // kept by Players.
        values.put(KEY_PLAYER_NAME, "Player 1");
        values.put(KEY_IMAGE_INDEX, 12);
        database.insert(PLAYER_TABLE_NAME, null, values);

        values = new ContentValues();
        values.put(KEY_PLAYER_NAME, "Player 2");
        values.put(KEY_IMAGE_INDEX, 13);
        database.insert(PLAYER_TABLE_NAME, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Old rows are not migrated: the table is dropped and onCreate leaves only the two default
        // players.
        db.execSQL("DROP TABLE IF EXISTS " + PLAYER_TABLE_NAME);
        onCreate(db);
    }
}
