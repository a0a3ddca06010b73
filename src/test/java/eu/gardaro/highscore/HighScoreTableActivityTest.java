/*
 * Stores two players, has LeaderBoard push their results to two tables, deletes one player, then
 * opens the high-score screen from the home screen and reads both tables' text. The expected
 * strings show each row as rank, score and name ended by a newline, ranked by score, with a 617
 * row that nothing here pushes placed among them.
 */
package eu.gardaro.highscore;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.gardaro.dice3dfree.HomeScreen;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.Screens;
import eu.gardaro.game.LeaderBoard;
import eu.gardaro.players.PlayerDbAdapter;
import eu.gardaro.players.Players;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTableActivityTest {

	/** Scores pushed by finished games show best first, with the fixed 617 and a deleted player. */
	@Test
	public void tablesShowPushedScoresBestFirst() {
		Application app = RuntimeEnvironment.getApplication();
		Players.createSingletonInstance(app);
		PlayerDbAdapter db = new PlayerDbAdapter(app).open();
		long ann = db.createPlayer("Ann", 0);
		long bob = db.createPlayer("Bob", 1);
		db.close();

		LeaderBoard yachtSea = new LeaderBoard(new long[] {ann, bob}, app);
		// The first argument indexes the id array given to the constructor: 0 is Ann, 1 is Bob.
		yachtSea.addResult(0, 300);
		yachtSea.addResult(1, 700);
		yachtSea.pushToHighScoreTable(2, app);
		LeaderBoard farkle = new LeaderBoard(new long[] {ann}, app);
		farkle.addResult(0, 5200);
		farkle.pushToHighScoreTable(3, app);

		// Bob is deleted only after his score is pushed, so his 700 row stays but shows the
		// dead_player string in place of a name.
		db.open();
		db.deletePlayer(bob);
		db.close();

		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.findViewById(R.id.high_score).performClick();
		HighScoreTableActivity table = Screens.next(home, HighScoreTableActivity.class);
		String dead = app.getString(R.string.dead_player);
		assertEquals("1 - 700 - " + dead + "\n2 - 617 - AAA.\n3 - 300 - Ann\n",
				((TextView) table.findViewById(R.id.yachtSeaScores)).getText().toString());
		assertEquals("1 - 5200 - Ann\n", ((TextView) table.findViewById(R.id.farkleScores)).getText().toString());
	}
}
