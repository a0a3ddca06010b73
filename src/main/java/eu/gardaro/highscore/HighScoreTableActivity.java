/*
 * Builds one text table per game from the stored scores and shows the two tables in two text
 * views. For each game it reads every score row through HighScoreDbAdapter and sorts the list by
 * HighScore's descending order. It then writes one line per entry as rank, score and player name,
 * looking names up in the Players singleton.
 */
package eu.gardaro.highscore;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import eu.gardaro.dice3dfree.R;
import eu.gardaro.game.DiceGame;
import eu.gardaro.players.Player;
import eu.gardaro.players.Players;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 * Shows the high score tables of both games.
 *
 */
public class HighScoreTableActivity extends Activity {
	private static final String TAG = "HighScoreTableActivity";

	private String getHighScoreTable(int gameId) {
		ArrayList<HighScore> scores = new ArrayList<HighScore>();
		
		// The yacht game's table always contains a fixed entry of 617 points with player id -1,
		// which is listed under the name AAA.
		if (gameId == DiceGame.kYachtSea) {
			// We use id -1 as we don't have a player for this score:
			scores.add(new HighScore(-1, DiceGame.kYachtSea, 0x0F, 617));
		}
		
		StringBuilder highScoreText = new StringBuilder();
		HighScoreDbAdapter dbAdapter = new HighScoreDbAdapter(this);
		dbAdapter.open();
		Cursor curs = dbAdapter.fetchAllScores(-1, gameId);
		curs.moveToFirst();
		try {
			// Each row becomes a HighScore, read by the column positions of fetchAllScores'
			// projection.
			while (!curs.isAfterLast()) {
				long playerId = curs.getLong(HighScoreSqlHelper.kPlayerIdColumn);
				long awardsBitmap = curs.getLong(HighScoreSqlHelper.kAwardsBitmapColumn);
				int score = curs.getInt(HighScoreSqlHelper.kScoreColumn);
				HighScore hiScore =
						new HighScore(playerId, gameId, awardsBitmap, score);
				scores.add(hiScore);
			
				curs.moveToNext();
			}
		} finally {
			// Closing in finally releases the cursor and the database even if reading a row
			// throws.
			curs.close();
			dbAdapter.close();
		}
		
		// Werden in die ArrayList nun in der Reihenfolge des letzten Oeffnen nach
		// Id sortirt zurueckgeliefert.
		// Nun wird die Liste in dern richtigen Score sortirung angeordnet.
		Collections.sort(scores);
		// The list is now sorted highest first. Because Collections.sort is stable, the fixed
		// entry, which was added first, stays ahead of a stored score that ties it.
		int rank = 1;
		for (HighScore highScore : scores) {
			highScoreText.append(rank++);
			highScoreText.append(" - ");
			highScoreText.append(highScore.getScore());
			highScoreText.append(" - ");
			if (highScore.getPlayerId() == -1) {
				highScoreText.append("AAA.");
			}
			else {
				Player scorer = Players.getSingletonInstance(this).getPlayer(highScore.getPlayerId());
				// A score whose player can no longer be found is shown under a placeholder string.
				if (scorer == null) {
					highScoreText.append(getString(R.string.dead_player));
				} else {
					highScoreText.append(scorer.getName());
				}
			}
			highScoreText.append('\n');
			// rank is incremented before this test, so after the ninth line it equals 10 and the
			// loop stops, listing at most nine entries.
			if (rank == 10)
				break;
		}
		
		return (highScoreText.toString());
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i(TAG, "onCreate()");
		setContentView(R.layout.high_score);
		TextView textView;
		
		textView = (TextView) findViewById(R.id.yachtSeaScores);
		String scoreTable = getHighScoreTable(DiceGame.kYachtSea);
		textView.setText(scoreTable);
		
		textView = (TextView) findViewById(R.id.farkleScores);
		scoreTable = getHighScoreTable(DiceGame.kSinglePlayerFarkle);
		textView.setText(scoreTable);
	}

}
