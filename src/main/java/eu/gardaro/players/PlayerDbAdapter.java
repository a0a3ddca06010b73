/*
 * Wraps the players table. open obtains a writable database through PlayerSqlHelper, and close
 * releases it. The create, update, delete and fetch methods each run a single statement, keyed by
 * row id where one row is meant. getNewPlayer and commitPlayer link rows with in-memory Player
 * objects. open must be called before any other method, since every statement uses the database
 * field that open sets.
 */
package eu.gardaro.players;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

/**
 * 
 * Access layer to Table "players" of the app's data base storing all
 * players and their icons used by all games.
 *
 */
public class PlayerDbAdapter {
    private PlayerSqlHelper dbHelper;
    private SQLiteDatabase database;
    private Context mContext;

    public PlayerDbAdapter(Context c) {
        mContext = c;
    }

    // ---opens the database---
    public PlayerDbAdapter open() throws SQLException {
        dbHelper = new PlayerSqlHelper(mContext);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    // ---closes the database---
    public void close() {
        dbHelper.close();
    }

    //---insert a player into the database---
    public long createPlayer(String name, int image) {
        ContentValues initialValues = createContentValues(name, image);

        // insert returns the new row id, or -1 if the insert fails.
        return database.insert(PlayerSqlHelper.PLAYER_TABLE_NAME, null, initialValues);
    }

    //---updates a player---
    private boolean updatePlayer(long rowIndex, String name, int image) {
        ContentValues updateValues = createContentValues(name, image);

        // The row is chosen by id alone. The result is true when at least one row changed and
        // false for an id with no row.
        return database.update(PlayerSqlHelper.PLAYER_TABLE_NAME, updateValues, PlayerSqlHelper.KEY_ROWID + "=" + rowIndex, null) > 0;
    }

    //---deletes a particular player---
    public boolean deletePlayer(long rowIndex) {
        // The result is true only if a row with this id existed and was removed.
        return database.delete(PlayerSqlHelper.PLAYER_TABLE_NAME,
        		PlayerSqlHelper.KEY_ROWID + "=" + rowIndex, null) > 0;
    }

    //---retrieves all the players---
    public Cursor fetchAllPlayers() {
        return database.query(
        		PlayerSqlHelper.PLAYER_TABLE_NAME,
        		new String[] {
        				PlayerSqlHelper.KEY_ROWID,
        				PlayerSqlHelper.KEY_PLAYER_NAME,
        				PlayerSqlHelper.KEY_IMAGE_INDEX
        		}, null, null, null, null, null);
    }

    //---retrieves a particular player---
    public Cursor fetchPlayer(long rowIndex) throws SQLException {
        Cursor cursor =
                database.query(true,
                		PlayerSqlHelper.PLAYER_TABLE_NAME,
                        new String[] {
                			PlayerSqlHelper.KEY_ROWID,
            				PlayerSqlHelper.KEY_PLAYER_NAME,
            				PlayerSqlHelper.KEY_IMAGE_INDEX
                        },
                        PlayerSqlHelper.KEY_ROWID + "=" + rowIndex, null,
                        null, null, null, null);
        // The cursor is moved to the first row. For an unknown id it is empty, so callers must
        // check it before reading columns.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    private ContentValues createContentValues(String name, int image) {
        ContentValues values = new ContentValues();
        values.put(PlayerSqlHelper.KEY_PLAYER_NAME, name);
        // The index is boxed as an Integer, so a short passed by callers is stored as a plain
        // integer value.
        values.put(PlayerSqlHelper.KEY_IMAGE_INDEX, Integer.valueOf(image));
        return values;
    }

	public Player getNewPlayer(String name, short imageIndex, Drawable img) {
    	// The row id returned by the insert becomes the Player's id, which links the object to its
    	// row for later commitPlayer and deletePlayer calls.
    	long playerId = createPlayer(name, imageIndex);
    	return new Player(playerId, name, imageIndex, img);
	}
	
	public void commitPlayer(Player thePlayer) {
		// Overwrites the name and image index of the row whose id the Player carries.
		updatePlayer(thePlayer.getId(), thePlayer.getName(), thePlayer.getImageindex());
	}
}
