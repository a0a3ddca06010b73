/*
 * Holds one player's id, running score and awards bitmap for the leader board. Ordering is by
 * score with the highest first, and the element can be written to and rebuilt from an Android
 * Parcel so a game can be saved and resumed.
 */
package eu.gardaro.game;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class LeaderBoardElement implements Comparable<LeaderBoardElement>, Parcelable {
  private static final String           TAG = "LeaderBoardElement";
  private long                          mPlayer;
  private int                           mScore;
  private long                          mAwardsBitmap;
  public static final LeaderBoardElementCreator CREATOR = new LeaderBoardElementCreator();

  public LeaderBoardElement(  final long player) {
    mPlayer = player;
    mAwardsBitmap = 0;
  }

  @Override
  public int compareTo(LeaderBoardElement lbe) {
    // Subtracts this score from the other's: with this 5 and the other 8 it returns 3, so this
    // element sorts after the higher one.
    return lbe.mScore - this.mScore; // put big numbers to the front
  }

  public long getPlayer() {
    return mPlayer;
  }

  public int getScore() {
    return mScore;
  }

  public void addScore(final int scoreDelta) {
    mScore += scoreDelta;
  }

  /**
   * ORs the given bits into the bitmap, so awards build up and earlier awards are never cleared.
   */
  public void giveAward(long humanAwards) {
    mAwardsBitmap |= humanAwards;
  }

  private static class LeaderBoardElementCreator implements Parcelable.Creator<LeaderBoardElement> {
    @Override
    public LeaderBoardElement createFromParcel(Parcel sourceParcel) {
      // Must read in the same order writeToParcel writes: player id, score, then awards bitmap.
      LeaderBoardElement lbe = new LeaderBoardElement(sourceParcel.readLong());
      lbe.mScore = sourceParcel.readInt();
      lbe.mAwardsBitmap = sourceParcel.readLong();
      return lbe;
    }

    @Override
    public LeaderBoardElement[] newArray(int size) {
      return new LeaderBoardElement[size];
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel destParcel, int writeFlags) {
    Log.i(TAG, "writeToParcel()");
    // The field order here (player id, score, awards) has to match the reads in createFromParcel.
    destParcel.writeLong(mPlayer);
    destParcel.writeInt(mScore);
    destParcel.writeLong(mAwardsBitmap);
  }

  public long getAwardsBitmap() {
    return mAwardsBitmap;
  }
}
