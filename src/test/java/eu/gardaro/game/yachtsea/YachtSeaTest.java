/*
 * Plays Yacht Sea through its screens. The first test goes from the settings (refused empty
 * choice, help, a new player Bob) to the table, then checks throws, a held die, scoring, the
 * folding panels and the bonus countdown. It then plays every remaining turn to game over, high
 * scores and replay. The second test turns the device and checks that the same activity and game
 * survive. settle waits for the roll hint overlay that returns when the dice rest; cell finds a
 * scoreboard line's alive child, which is visible while that line is open.
 */
package eu.gardaro.game.yachtsea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import eu.gardaro.dice3dfree.Dice3D;
import eu.gardaro.dice3dfree.HomeScreen;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.Screens;
import eu.gardaro.highscore.HighScoreDbAdapter;
import eu.gardaro.players.PlayerModifyCreate;

@RunWith(RobolectricTestRunner.class)
public class YachtSeaTest {
	/**
	 * All thirteen lines, in scoreboard order; the turn loop fills the first one still open.
	 */
	private static final int[] kCells = {R.id.yc_cell_ones, R.id.yc_cell_twos, R.id.yc_cell_threes,
			R.id.yc_cell_fours, R.id.yc_cell_fives, R.id.yc_cell_sixes, R.id.yc_cell_three, R.id.yc_cell_four,
			R.id.yc_cell_five, R.id.yc_cell_small_straight, R.id.yc_cell_big_straight, R.id.yc_cell_full_house,
			R.id.yc_cell_chance};
	private Dice3D mTable;

	private View view(int id) {
		return mTable.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private View cell(int id) {
		// Visible only while the line is still open.
		return view(id).findViewById(R.id.alive);
	}

	/** Lets the dice fly until they settle and the overlay comes back. */
	private void settle() {
		for (int wait = 0; wait < 100 && !view(R.id.player_hint_roll).isShown(); wait++) {
			Screens.frames(100);
		}
		assertTrue("the dice never settled", view(R.id.player_hint_roll).isShown());
	}

	private void roll() {
		view(R.id.roll_button).performClick();
		assertFalse(view(R.id.player_hint_roll).isShown());
		settle();
	}

	/**
	 * Counts the rows fetchAllScores returns, so the test can see the two scores added at game
	 * over.
	 */
	private static int highScores(Application app) {
		HighScoreDbAdapter db = new HighScoreDbAdapter(app).open();
		Cursor scores = db.fetchAllScores(-1, 2);
		int count = scores.getCount();
		scores.close();
		db.close();
		return count;
	}

	/** Two players picked in the settings play the game to its end and replay. */
	@Test
	public void twoPlayersPlayThroughTheScreens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		mTable = Screens.table(R.id.newgame_yachtsea);

		YachtSeaSettings settings = Screens.next(mTable, YachtSeaSettings.class);
		// No player picked yet, so an alert refuses the choice.
		settings.findViewById(R.id.acceptPlayersButton).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.minimum_one_player), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settings.findViewById(R.id.yachtsea_help_button).performClick();
		YachtSeaHelp help = Screens.next(settings, YachtSeaHelp.class);
		help.findViewById(R.id.instructions_ok_button).performClick();
		assertTrue(help.isFinishing());
		settings.findViewById(R.id.button_add_player).performClick();
		PlayerModifyCreate create = Screens.next(settings, PlayerModifyCreate.class);
		((EditText) create.findViewById(R.id.editPlayerName)).setText("Bob");
		create.findViewById(R.id.button_player_detail_accept).performClick();
		// Returning the new player to the settings adds Bob as a third row; the frames redraw the
		// list.
		Screens.returnResult(settings, create);
		Screens.frames(100);
		ListView list = settings.findViewById(R.id.playerListView);
		assertEquals(3, list.getChildCount());
		list.getChildAt(0).findViewById(R.id.button_player_select).performClick();
		// Rows 0 and 2 give Player 1 and Bob.
		list.getChildAt(2).findViewById(R.id.button_player_select).performClick();
		settings.findViewById(R.id.acceptPlayersButton).performClick();
		assertTrue(settings.isFinishing());
		Screens.returnResult(mTable, settings);
		YachtSea game = Screens.game(mTable);

		// The opening throw is the first of the first player's three; a held die keeps its face.
		settle();
		assertEquals("Player 1", text(R.id.playername));
		// After the opening throw two of the turn's three throws are left.
		assertEquals(app.getString(R.string.roll_count_prompt) + 2, text(R.id.yc_roll_count));
		// Touching die 0 holds it, so the next throw leaves its face.
		mTable.onObjectTouched(0);
		int held = game.getDiceFaceValues()[0];
		roll();
		assertEquals(held, game.getDiceFaceValues()[0]);
		roll();
		// After the third throw the roll button hides and the first scoreboard part shows.
		assertEquals(app.getString(R.string.rolling_complete), text(R.id.yc_roll_count));
		assertFalse(view(R.id.roll_button).isShown());
		assertTrue(view(R.id.yc_scoreBoardpt1).isShown());
		int[] faces = game.getDiceFaceValues().clone();
		// A click on the hidden button leaves the faces as they are.
		view(R.id.roll_button).performClick();
		assertArrayEquals(faces, game.getDiceFaceValues());
		assertTrue(view(R.id.player_hint_roll).isShown());

		// Scoring chance fills it for the first player, shows the total and passes the turn to Bob.
		int chance = faces[0] + faces[1] + faces[2] + faces[3] + faces[4];
		cell(R.id.yc_cell_chance).performClick();
		assertEquals("" + chance, text(R.id.yc_score_text));
		assertFalse(cell(R.id.yc_cell_chance).isShown());
		assertTrue(text(R.id.leaderboard).contains(chance + "-Player 1"));
		assertEquals("Bob", text(R.id.playername));
		// Bob's count already reads 1 when his turn starts.
		assertEquals(app.getString(R.string.roll_count_prompt) + 1, text(R.id.yc_roll_count));
		roll();
		assertEquals("0", text(R.id.yc_score_text));

		// The scoreboard and the leaderboard panel fold and unfold.
		assertFalse(view(R.id.yc_scoreBoardpt1).isShown());
		view(R.id.toggleScoreBoardMore).performClick();
		assertTrue(view(R.id.yc_scoreBoardpt2).isShown());
		assertTrue(cell(R.id.yc_cell_chance).isShown());
		view(R.id.toggleScoreBoardLess).performClick();
		// Lets the fold animation finish before the second part is checked as hidden.
		Screens.frames(2000);
		assertFalse(view(R.id.yc_scoreBoardpt2).isShown());
		view(R.id.yc_leaderboard_button).performClick();
		assertTrue(view(R.id.yc_leaderboard_holder).isShown());
		assertFalse(view(R.id.yc_score_holder).isShown());
		view(R.id.yc_target_button).performClick();
		assertTrue(view(R.id.yc_score_holder).isShown());
		assertFalse(view(R.id.yc_leaderboard_holder).isShown());

		// Bob's sixes count down the bonus.
		int sixes = 0;
		for (int face : game.getDiceFaceValues()) {
			// Only dice showing 6 count, each as 6.
			sixes += face == 6 ? 6 : 0;
		}
		cell(R.id.yc_cell_sixes).performClick();
		// The bonus text shows what is still needed to reach 63.
		assertEquals("" + (63 - sixes), text(R.id.yc_blue_bonus_text));

		// Every other line, turn by turn, then game over, high scores and replay.
		int before = highScores(app);
		// Thirteen lines for two players, less the two lines already filled, leave 24 turns,
		// alternating from Player 1.
		for (int turn = 0; turn < 24; turn++) {
			assertEquals(turn % 2 == 0 ? "Player 1" : "Bob", text(R.id.playername));
			roll();
			int line = 0;
			while (cell(kCells[line]).getVisibility() != View.VISIBLE) {
				line++;
			}
			cell(kCells[line]).performClick();
		}
		assertTrue(game.gameOver());
		alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertTrue(shadowOf(alert).getMessage().toString().startsWith(app.getString(R.string.game_over)));
		// Game over records one high score per player.
		assertEquals(before + 2, highScores(app));
		// The neutral button closes the alert and brings up the replay button.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screens.frames(100);
		assertTrue(view(R.id.replay_game).isShown());
		view(R.id.replay_game).performClick();
		assertFalse(view(R.id.replay_game).isShown());
		assertFalse(game.gameOver());
		assertEquals("Player 1", text(R.id.playername));
		roll();
		assertEquals("0", text(R.id.yc_score_text));
		assertEquals(View.VISIBLE, cell(R.id.yc_cell_chance).getVisibility());
	}

	/** Turning the device to landscape keeps the running game's table, scores, seat and held dice. */
	@Test
	public void turningTheDeviceKeepsTheRunningGame() {
		HomeScreen home = Screens.home();
		home.findViewById(R.id.newgame_yachtsea).performClick();
		ActivityController<Dice3D> controller =
				Robolectric.buildActivity(Dice3D.class, shadowOf(home).getNextStartedActivity()).setup();
		mTable = controller.get();
		// Picks the first two rows and accepts them.
		Screens.choosePlayers(mTable, Screens.next(mTable, YachtSeaSettings.class), 0, 1);
		YachtSea game = Screens.game(mTable);
		settle();
		cell(R.id.yc_cell_chance).performClick();
		roll();
		mTable.onObjectTouched(1);
		String board = text(R.id.leaderboard);
		String seat = text(R.id.playername);
		String throwsLeft = text(R.id.yc_roll_count);
		int[] faces = game.getDiceFaceValues().clone();

		// Adds the landscape qualifier before the configuration change.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The same instance means the activity handled the change without being recreated.
		assertTrue(controller.get() == mTable);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mTable.getRequestedOrientation());
		assertTrue(Screens.game(mTable) == game);
		// The board shows Player 1 with a positive score and the other player at 0.
		assertTrue(board.matches("\\n[1-9]\\d*-Player 1\\n0-.*\\n"));
		assertEquals(board, text(R.id.leaderboard));
		assertEquals(seat, text(R.id.playername));
		assertEquals(throwsLeft, text(R.id.yc_roll_count));
		assertArrayEquals(faces, game.getDiceFaceValues());
		// Die 1, touched before the turn, is still held.
		assertFalse(game.dieIsFreeToRoll(1));
		roll();
		assertEquals(faces[1], game.getDiceFaceValues()[1]);
	}
}
