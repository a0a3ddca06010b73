package eu.gardaro.highscore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * Access layer to Table "highscores" of the app's data base storing all highscores
 * of all games.
 *
 */
public class HighScoreDbAdapter {
    private HighScoreSqlHelper mDbHelper;
    private SQLiteDatabase mDdatabase;
    private Context mContext;

    public HighScoreDbAdapter(Context c) {
        mContext = c;
    }

    // ---opens the database---
    public HighScoreDbAdapter open() throws SQLException {
        mDbHelper = new HighScoreSqlHelper(mContext);
        mDdatabase = mDbHelper.getWritableDatabase();
        return this;
    }

    // ---closes the database---
    public void close() {
        // Only valid after open(), since mDbHelper is null until then.
        mDbHelper.close();
    }

    //---insert a highscore into the database---
    public long createHighScore(HighScore score) {
		Long playerId = new Long(score.getPlayerId());
		Integer gameId = new Integer(score.getGameId());
		Long awardsBitmap = new Long(score.getAwardsBitmap());
		Integer theScore = new Integer(score.getScore());
        ContentValues initialValues = new ContentValues();
        initialValues.put(HighScoreSqlHelper.PLAYER_ID, playerId);
        initialValues.put(HighScoreSqlHelper.GAME_ID, gameId);
        initialValues.put(HighScoreSqlHelper.AWARDS, awardsBitmap);
        initialValues.put(HighScoreSqlHelper.SCORE, theScore);
        // Returns the new row id, or -1 if the insert failed.
        return mDdatabase.insert(HighScoreSqlHelper.HIGHSCORE_TABLE_NAME, null, initialValues);
    }

    //---retrieves all the scores of a specific game, optionally of one player only (-1 for all)---
    public Cursor fetchAllScores(long playerId, int gameId) {
    	// Builds the filter from the numeric ids: gameId 2 and playerId 5 give "gameId=2 and
    	// playerId=5". There is no sort order, so callers must sort the rows themselves.
    	String queryString = (HighScoreSqlHelper.GAME_ID + "=" + gameId);
    	if (playerId != -1) {
    		queryString += " and " + HighScoreSqlHelper.PLAYER_ID + "=" + playerId;
    	}
        // The projection order must match kPlayerIdColumn..kAwardsBitmapColumn in
        // HighScoreSqlHelper.
        return mDdatabase.query(
        		HighScoreSqlHelper.HIGHSCORE_TABLE_NAME,
        		new String[] {
        				HighScoreSqlHelper.KEY_ROW_ID,
        				HighScoreSqlHelper.PLAYER_ID,
        				HighScoreSqlHelper.GAME_ID,
        				HighScoreSqlHelper.SCORE,
        				HighScoreSqlHelper.AWARDS
        		}, queryString, null, null, null, null, null);
    }
}
