/*
 * Holds one stored score (who scored it, in which game, an awards bit set and the points) and
 * orders entries so that sorting puts the highest score first.
 */
package eu.gardaro.highscore;

import android.util.Log;

/**
 * 
 * Holds all information stored in a highscore entry of either game. Includes
 * implementation of Comparable to allow proper sort.
 * 
 */
public class HighScore implements Comparable<HighScore> {
	private static final String TAG = "HighScore";
	private long mPlayerId;
	private int mGameId;
	private int mScore;
	private long mAwardBitmap;

	/**
	 * The argument order puts awards before the score, which differs from the field order.
	 */
	public HighScore(long playerId, int gameId, long awardsBitmap, int score) {
		Log.i(TAG, "HighScore()");
		mPlayerId = playerId;
		mGameId = gameId;
		mScore = score;
		mAwardBitmap = awardsBitmap;
	}

	public void setPlayerId(long id) {
		mPlayerId = id;
	}

	public long getPlayerId() {
		return mPlayerId;
	}

	public void setGameId(int id) {
		mGameId = id;
	}

	public long getAwardsBitmap() {
		return mAwardBitmap;
	}

	public void setAwardsBitmap(int bitmap) {
		mAwardBitmap = bitmap;
	}

	public int getGameId() {
		return mGameId;
	}

	public void setScore(int score) {
		mScore = score;
	}

	public int getScore() {
		return mScore;
	}

	@Override
	public int compareTo(HighScore another) {
		// A null argument counts as equal rather than throwing.
		if (another == null)
			return 0;
		Integer ourScore = new Integer(mScore);
		Integer theirScore = new Integer(another.mScore);
		// Comparing theirs against ours gives descending order: with ours at 500 and theirs at 617
		// the result is positive, so this entry sorts after theirs.
		return theirScore.compareTo(ourScore);
	}

}
