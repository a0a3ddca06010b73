/*
 * Keeps one player's Farkle scores: a pending score that grows during a turn and a banked score,
 * alongside a static leaderboard that every instance shares. setEnvironment must supply that
 * leaderboard before bankScore, getTotalScore or reset is called. Banking hands the pending amount
 * to the leaderboard and adds it to the banked total, while farkle throws it away. The three ints
 * go through a Parcel in a fixed order, and the leaderboard is not parcelled.
 */
package eu.gardaro.game.farkle;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import eu.gardaro.game.LeaderBoard;

public class FarklePlayerStateTracker implements Parcelable
{	
	private static final String TAG = "FarklePlayerStateTracker";
	
	/**
	 * Static and shared by every tracker, so one call to setEnvironment serves all players.
	 */
	private static LeaderBoard sLeaderboard;
	
	static void setEnvironment(LeaderBoard leaderBoard) {
		sLeaderboard = leaderBoard;
	}

	private int mPlayerIndex;
	
	private int mBankedScore;
	private int mPendingScore;
	
	public FarklePlayerStateTracker(int playerIndex, Farkle game)
	{
		mPlayerIndex = playerIndex;
		mPendingScore = 0;
		mBankedScore = 0;
	}

	public void farkle()
	{
		// reset score to zero
		mPendingScore = 0;
	}

	public void bankScore()
	{
		Log.i(TAG, "bankScore() player:" + mPlayerIndex);
		// The leaderboard is fed before pending is zeroed, because zeroing first would report 0.
		sLeaderboard.addResult(mPlayerIndex, mPendingScore);
		mBankedScore += mPendingScore;
		mPendingScore = 0;
	}

	public void incrementPendingScore(int value)
	{
		mPendingScore += value;
	}

	public int getBankedScore()
	{
		return mBankedScore;
	}

	public int getPendingScore()
	{
		return mPendingScore;
	}

	public int getTotalScore()
	{
		// The total comes from the leaderboard, not from mBankedScore, so the two can differ after
		// a restore, since only the banked field is parcelled.
		return sLeaderboard.getScore(mPlayerIndex);
	}

	public static final Parcelor CREATOR =
		new Parcelor();

	@Override
	public int describeContents()
	{
		return 0;
	}

	private FarklePlayerStateTracker() {}
	
	public static class Parcelor implements Parcelable.Creator<FarklePlayerStateTracker>
	{

	@Override
	public FarklePlayerStateTracker createFromParcel(Parcel source)
	{
		FarklePlayerStateTracker result = new FarklePlayerStateTracker();

		// The read order must match writeToParcel exactly (banked, pending, index), or the fields
		// are swapped.
		result.mBankedScore = source.readInt();
		result.mPendingScore = source.readInt();
		result.mPlayerIndex = source.readInt();

		return result;
	}

	@Override
	public FarklePlayerStateTracker[] newArray(int n)
	{
		return new FarklePlayerStateTracker[n];
	}

	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Log.i(TAG, "onSaveInstanceState()");
		
		dest.writeInt(mBankedScore);
		dest.writeInt(mPendingScore);		
		dest.writeInt(mPlayerIndex);
	}

	public void reset() {
		
		// reset scores
		mBankedScore = 0;
		mPendingScore = 0;
		
		// This resets the whole shared leaderboard, not just this player's entry.
		sLeaderboard.reset();

	}
}
