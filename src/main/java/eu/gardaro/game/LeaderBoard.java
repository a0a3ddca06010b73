/*
 * Tracks each player's score and awards for one game, and later writes them to the per-game high
 * score store. Each player gets one LeaderBoardElement that is held in two lists at once: one in
 * order of play and one sorted by score. A result changes the shared element through the
 * order-of-play list, and the sorted list is then re-sorted, so both lists stay in step. Player
 * names and images come from the Players singleton, looked up by id through the static context.
 */
package eu.gardaro.game;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import eu.gardaro.highscore.HighScore;
import eu.gardaro.highscore.HighScoreDbAdapter;
import eu.gardaro.highscore.HighScoreSqlHelper;
import eu.gardaro.players.Player;
import eu.gardaro.players.Players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeaderBoard {
  private static final String    TAG                      = "LeaderBoard";
  private static final String    kLeaderBoardElementCount = "LeaderBoardElementCount";
  private static final String    kOrderOfPlay             = "OrderOfPlay";
  /**
   * Ranking view of the same element objects held in mOrderOfPlay, re-sorted after every addResult
   * so index 0 has the highest score.
   */
  private ArrayList<LeaderBoardElement> mSortedLeaderBoard;
  /**
   * Index i is the i-th player to play; addResult, getScore and getPlayer take this index, and
   * saved state is written in this order.
   */
  private ArrayList<LeaderBoardElement> mOrderOfPlay;
  /**
   * Static, so every LeaderBoard shares the context passed to the most recently constructed
   * instance.
   */
  static Context                 sContext;

  /**
   * Please construct this object with the @see{Context}. If, for example
   * called from a TextView, one can use getContext() with the appropriate
   * Context.
   */
  public LeaderBoard(long[] playerIds, Context context) {
    sContext = context;
    mSortedLeaderBoard = new ArrayList<LeaderBoardElement>();
    mOrderOfPlay = new ArrayList<LeaderBoardElement>();
    // Players are added in the order getPlayers(playerIds) returns them, and that order sets the
    // order of play.
    for (final Player player: Players.getSingletonInstance(sContext).getPlayers(playerIds)) {
      Log.i(TAG, "LeaderBoard() adding player '" + player.getName() + "'");
      addPlayer(player);
    }
  }

  public Player getPlayer(final int orderOfPlayIndex) {
    final Long uniqueId = mOrderOfPlay.get(orderOfPlayIndex).getPlayer();
    return Players.getSingletonInstance(sContext).getPlayer(uniqueId);
  }

  /**
   * Rank is 1-based, so rank 1 reads index 0, the top score. Collections.sort is stable, so
   * players with equal scores keep their earlier relative order.
   */
  public Player getPlayerByRank(final int rank) {
    final Long uniqueId = mSortedLeaderBoard.get(rank - 1).getPlayer();
    return Players.getSingletonInstance(sContext).getPlayer(uniqueId);
  }

  public void addResult(final int playerNumber, final int scoreDelta) {
    Log.i(TAG, "addResult() adding result for player " + playerNumber);
    mOrderOfPlay.get(playerNumber).addScore(scoreDelta);
    // Only mSortedLeaderBoard needs sorting, because the element updated through mOrderOfPlay is
    // the same object it holds.
    Collections.sort(mSortedLeaderBoard);
  }

  public int getScore(final int playerNumber) {
    return mOrderOfPlay.get(playerNumber).getScore();
  }

  public int playerCount() {
    return mOrderOfPlay.size();
  }

  /**
   * Builds one line per player in rank order, score then a dash then the name. A player with 12
   * points adds the line "12-" followed by that name, after the leading newline.
   */
  public String getOverallScoreTable() {
    final StringBuilder sb = new StringBuilder();
    sb.append("\n");
    for (LeaderBoardElement lbe: mSortedLeaderBoard) {
      sb.append(lbe.getScore());
      sb.append("-");
      final Long playerId = lbe.getPlayer();
      sb.append(Players.getSingletonInstance(sContext).getPlayer(playerId.longValue()).getName());
      sb.append("\n");
    }
    return sb.toString();
  }

  /**
   * The single new element goes into both lists, which is what keeps order of play and ranking
   * pointing at the same objects.
   */
  public void addPlayer(final Player player) {
    LeaderBoardElement lbe = new LeaderBoardElement(player.getId());
    mSortedLeaderBoard.add(lbe);
    mOrderOfPlay.add(lbe);
  }

  /**
   * Opens the adapter, copies each cursor row into a HighScore for the given player and game type,
   * then closes the cursor and the adapter before sorting.
   */
  public List<HighScore> getHighScoreTable(long player, int gameType, Context ctx) {
    final HighScoreDbAdapter highScoreDbHelper = new HighScoreDbAdapter(ctx);
    highScoreDbHelper.open();
    final Cursor c = highScoreDbHelper.fetchAllScores(player, gameType);
    c.moveToFirst();
    final List<HighScore> ret = new ArrayList<HighScore>();
    while (!c.isAfterLast()) {
      final long playerId = c.getLong(HighScoreSqlHelper.kPlayerIdColumn);
      final long awards = c.getInt(HighScoreSqlHelper.kAwardsBitmapColumn);
      final int score = c.getInt(HighScoreSqlHelper.kScoreColumn);
      ret.add(new HighScore(playerId, gameType, awards, score));
      c.moveToNext();
    }
    c.close();
    highScoreDbHelper.close();
    Collections.sort(ret);
    return ret;
  }

  /**
   * Save the current player results into the highscore table of gameType.
   * Among the results may be those of human players who have won or lost
   * and thus have an awards bitmap.
   */
  public boolean pushToHighScoreTable(final int gameType, final Context ctx) {
    boolean highScoretableChanged = false;
    for (LeaderBoardElement lbe: mSortedLeaderBoard) {
      final int score = lbe.getScore();
      final long awardsBitmap = lbe.getAwardsBitmap();
      final long playerId = lbe.getPlayer();
      List<HighScore> highscoreTable = getHighScoreTable(playerId, gameType, ctx);
      Log.i(TAG, "Current High scores for game " + gameType + " has " + highscoreTable.size() + " elements");
      // A score is stored if the player has fewer than ten entries, or if it beats the entry at
      // index 9. With ten entries and 40 at index 9, a score of 45 is stored and a score of 40 is
      // not.
      if (highscoreTable.size() < 10 || highscoreTable.get(9).getScore() < score) {
        final HighScoreDbAdapter highScoreDbHelper = new HighScoreDbAdapter(ctx);
        highScoreDbHelper.open();
        final HighScore highScore = new HighScore(playerId, gameType, awardsBitmap, score);
        highScoreDbHelper.createHighScore(highScore);
        highScoreDbHelper.close();
        highScoretableChanged = true;
      }
    }
    return highScoretableChanged;
  }

  public void onSaveInstanceState(Bundle outState) {
    Log.i(TAG, "onSaveInstanceState()");
    final int numberOfLbes = mOrderOfPlay.size();
    outState.putInt(kLeaderBoardElementCount, numberOfLbes);
    // Only the order-of-play list goes into the bundle, and each element parcels its id, score
    // and awards bitmap.
    outState.putParcelableArrayList(kOrderOfPlay, mOrderOfPlay);
  }

  /**
   * Adds the saved scores onto the current elements by index and ORs in the saved awards, so the
   * board must already hold the same players in the same order, with at least as many elements as
   * were saved.
   */
  public void onContinueGame(final Bundle extras) {
    Log.i(TAG, "onContinueGame()");
    final ArrayList<LeaderBoardElement> saved = extras.getParcelableArrayList(kOrderOfPlay);
    for (int i = 0; i < saved.size(); i++) {
      addResult(i, saved.get(i).getScore());
      mOrderOfPlay.get(i).giveAward(saved.get(i).getAwardsBitmap());
    }
  }

  /**
   * Get the currently recorded list of playerIds
   */
  public long[] getPlayerList() {
    final long[] uniqueIdentifiers = new long[mOrderOfPlay.size()];
    int i=0;
    for (LeaderBoardElement elem: mOrderOfPlay) {
      uniqueIdentifiers[i++] = elem.getPlayer();
    }
    return uniqueIdentifiers;
  }

  /**
   * resets the points of this leaderboard to zero
   */
  public void reset() {
    // Adding the negated score brings each score to 0; the awards bitmap is left as it is.
    for (LeaderBoardElement item: mSortedLeaderBoard) {
      item.addScore(-item.getScore());
    }
  }

  /**
   * Empties both lists and then sets them to null, so any later call that reads either list will
   * throw.
   */
  public void tidyMemory() {
    if (null != mOrderOfPlay) {
      ArrayList<LeaderBoardElement> rip = new ArrayList<LeaderBoardElement>();
      for (LeaderBoardElement o: mOrderOfPlay) {
        rip.add(o);
      }
      mOrderOfPlay.removeAll(rip);
    }
    mOrderOfPlay = null;
    if (null != mSortedLeaderBoard) {
      ArrayList<LeaderBoardElement> rip = new ArrayList<LeaderBoardElement>();
      for (LeaderBoardElement o: mSortedLeaderBoard) {
        rip.add(o);
      }
      mSortedLeaderBoard.removeAll(rip);
    }
    mSortedLeaderBoard = null;
  }
}
