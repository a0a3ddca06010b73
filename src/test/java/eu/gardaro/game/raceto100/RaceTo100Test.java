/*
 * Drives the Race to 100 game through Robolectric, from the home screen through its settings
 * activity to the Dice3D table, and checks turns, scores, the last round, changed dice and a
 * restored game. openTable and accept go through the real screens and wait on the animated dice.
 * land instead hands chosen faces straight to the table, so scores come out exact. The helpers
 * share mTable, which openTable replaces and the resume test rebuilds, so openTable must run
 * before any other helper.
 */
package eu.gardaro.game.raceto100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import eu.gardaro.dice.Dice;
import eu.gardaro.dice3dfree.Dice3D;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.Screens;
import eu.gardaro.game.GamePreferences;
import eu.gardaro.game.rollem.RollEm;
import eu.gardaro.game.rollem.RollEmTest;
import eu.gardaro.players.PlayerDbAdapter;
import eu.gardaro.players.Players;

@RunWith(RobolectricTestRunner.class)
public class RaceTo100Test {
	/**
	 * Application from Robolectric, used to read string resources and to open the player database.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * Table every helper reads its views from; each call to openTable assigns a fresh one.
	 */
	private Dice3D mTable;

	/**
	 * Casts, so the id must name a TextView.
	 */
	private String text(int id) {
		return ((TextView) mTable.findViewById(id)).getText().toString();
	}

	/**
	 * isShown is true only if the view and all its ancestors are visible, so it catches hidden
	 * parent layouts too.
	 */
	private boolean shown(int id) {
		return mTable.findViewById(id).isShown();
	}

	/** From the home screen through the settings to the table, with the players in the given rows. */
	private RaceTo100Settings openTable(int... rows) {
		mTable = Screens.table(R.id.newgame_raceto100);
		RaceTo100Settings settings = Screens.next(mTable, RaceTo100Settings.class);
		// Lets the settings screen draw, so the player list has its row views before getChildAt
		// reads them.
		Screens.frames(100);
		ListView list = settings.findViewById(R.id.playerListView);
		for (int row : rows) {
			// A row index past the last drawn row makes getChildAt return null and the click
			// throw.
			list.getChildAt(row).findViewById(R.id.button_player_select).performClick();
		}
		return settings;
	}

	private void accept(RaceTo100Settings settings) {
		settings.findViewById(R.id.acceptPlayersButton).performClick();
		// Finishing shows the choice was accepted; with no player picked, an alert shows instead
		// and the screen stays open.
		assertTrue(settings.isFinishing());
		// Hands the settings result back to the table, which starts the game from it.
		Screens.returnResult(mTable, settings);
		// the table opens with the dice thrown: the first player's unscored throw
		settle();
	}

	private void settle() {
		// Up to 100 rounds of 100 frames; roll shows this view is hidden while the dice move, so
		// its return marks the dice at rest.
		for (int wait = 0; wait < 100 && !shown(R.id.raceTo100CurrentScoreView); wait++) {
			Screens.frames(100);
		}
		assertTrue("the dice never settled", shown(R.id.raceTo100CurrentScoreView));
		assertTrue(shown(R.id.roll_button));
	}

	private void roll() {
		mTable.findViewById(R.id.roll_button).performClick();
		assertFalse(shown(R.id.roll_button));
		assertFalse(shown(R.id.raceTo100CurrentScoreView));
		settle();
	}

	/** Reports a throw as the dice animator does once the dice are at rest. */
	private void land(int... faces) {
		// The throw's score is the sum of the faces, e.g. six 6s score 36.
		mTable.onDiceSettled(faces);
		// Runs the UI work posted by the table so the views are updated before the test reads
		// them.
		ShadowLooper.idleMainLooper();
	}

	/** Two players picked in the settings take turns of an unscored and a scored throw. */
	@Test
	public void twoPlayersTakeTurnsThroughTheScreens() {
		// No rows picked, so the accept below must be refused.
		RaceTo100Settings settings = openTable();
		settings.findViewById(R.id.acceptPlayersButton).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mApp.getString(R.string.minimum_one_player), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(settings.isFinishing());
		settings.findViewById(R.id.raceto100_help_button).performClick();
		RaceTo100Help help = Screens.next(settings, RaceTo100Help.class);
		assertEquals(mApp.getString(R.string.instructions_raceto100),
				((TextView) help.findViewById(R.id.instructionsText)).getText().toString());
		help.findViewById(R.id.instructions_ok_button).performClick();
		assertTrue(help.isFinishing());
		ListView list = settings.findViewById(R.id.playerListView);
		list.getChildAt(0).findViewById(R.id.button_player_select).performClick();
		list.getChildAt(1).findViewById(R.id.button_player_select).performClick();
		accept(settings);

		assertTrue(shown(R.id.playername) && shown(R.id.playerImage));
		assertEquals("Player 1", text(R.id.playername));
		assertSame(Players.getSingletonInstance(mApp).getImage(12),
				((ImageView) mTable.findViewById(R.id.playerImage)).getDrawable());
		assertTrue(shown(R.id.hintText));
		// The opening throw is not scored, so the first player's total still reads 0.
		assertTrue(text(R.id.raceTo100CurrentScoreView).endsWith(mApp.getString(R.string.total) + 0));
		assertFalse(shown(R.id.raceTo100OverallScoreView));

		roll();
		// The current score text has three lines: the name, the this-roll label with the value,
		// and the total label with the value; the value is what follows the label.
		String[] lines = text(R.id.raceTo100CurrentScoreView).split("\n");
		String thrown = lines[1].substring(mApp.getString(R.string.this_roll).length());
		assertEquals("Player 1", lines[0]);
		assertEquals(mApp.getString(R.string.total) + thrown, lines[2]);
		// Six dice give 6 at the least and 36 at the most.
		assertTrue(Integer.parseInt(thrown) >= 6 && Integer.parseInt(thrown) <= 36);
		assertTrue(shown(R.id.raceTo100OverallScoreView));
		// The overall board lists each player as score, a dash, the name, and a newline.
		assertTrue(text(R.id.raceTo100OverallScoreView).contains(thrown + "-Player 1\n"));
		assertTrue(text(R.id.raceTo100OverallScoreView).contains("0-Player 2\n"));
		assertFalse(shown(R.id.hintText));
		// A scored throw passes the turn on.
		assertEquals("Player 2", text(R.id.playername));

		// Player 2's first throw is unscored, so the hint is back and the total reads 0.
		roll();
		assertTrue(shown(R.id.hintText));
		assertTrue(text(R.id.raceTo100CurrentScoreView).startsWith("Player 2\n"));
		assertTrue(text(R.id.raceTo100CurrentScoreView).endsWith(mApp.getString(R.string.total) + 0));
		assertEquals("Player 2", text(R.id.playername));
	}

	/** Reaching 100 before the last player starts the last round, which the players after finish. */
	@Test
	public void lastRoundIsPlayedOutAfterOneReachesAHundred() {
		// A third player row appears in the settings list, after Player 1 and Player 2.
		PlayerDbAdapter db = new PlayerDbAdapter(mApp).open();
		db.createPlayer("Cy", 0);
		db.close();
		accept(openTable(0, 1, 2));
		String congratulation = mApp.getString(R.string.congratulations_message1) + " Cy"
				+ mApp.getString(R.string.congratulations_message2);
		// Sums are 6, 34 and 36. Turns run Player 1, Player 2, Cy: after eight, Player 1 has
		// 6+6+6=18, Player 2 34+34+34=102 and Cy 36+36=72.
		int[][] scored = {{1, 1, 1, 1, 1, 1}, {6, 6, 6, 6, 5, 5}, {6, 6, 6, 6, 6, 6}};
		// eight turns of 6, 34 and 36 in order; each after the opening throw starts unscored
		for (int turn = 0; turn < 8; turn++) {
			if (turn > 0) {
				// The first turn's unscored throw was the opening throw made in accept.
				land(2, 2, 2, 2, 2, 2);
			}
			land(scored[turn % 3]);
		}
		assertEquals("\n102-Player 2\n72-Cy\n18-Player 1\n", text(R.id.raceTo100OverallScoreView));
		// Player 2 passed 100 but Cy, seated after, still has a turn, so nobody is congratulated
		// yet.
		assertFalse(text(R.id.raceTo100CurrentScoreView).contains(mApp.getString(R.string.congratulations_message1)));
		assertEquals("Cy", text(R.id.playername));
		land(2, 2, 2, 2, 2, 2);
		// Cy's 72+36=108 overtakes Player 2's 102.
		land(scored[2]);
		assertEquals("\n108-Cy\n102-Player 2\n18-Player 1\n", text(R.id.raceTo100OverallScoreView));
		// The winner is the highest score at the end of the round, not the first player past 100.
		assertTrue(text(R.id.raceTo100CurrentScoreView).startsWith(congratulation + "\nCy\n"));
		String shownBefore = text(R.id.raceTo100CurrentScoreView);
		// After the game ends, further throws change neither the message nor the board.
		land(6, 6, 6, 6, 6, 6);
		land(6, 6, 6, 6, 6, 6);
		assertEquals(shownBefore, text(R.id.raceTo100CurrentScoreView));
		assertEquals("\n108-Cy\n102-Player 2\n18-Player 1\n", text(R.id.raceTo100OverallScoreView));
	}

	/** New dice from the game settings come back in the next game; Roll 'Em keeps its own dice. */
	@Test
	public void newDiceAreKeptForTheNextGame() {
		// A one-player game, so the game settings can be opened from the table menu.
		accept(openTable(0));
		shadowOf(mTable).clickMenuItem(R.id.game_settings);
		GamePreferences settings = Screens.next(mTable, GamePreferences.class);
		// Removes the first chosen die and adds the first die of the full list.
		RollEmTest.newDice(settings);
		Screens.returnResult(mTable, settings);
		// The sixth die, index 5, now shows kind 0.
		RollEmTest.assertShowsKind(mTable, 5, 0);

		accept(openTable(0));
		// A new game keeps the changed dice: die 0 shows the green kind and die 5 still kind 0.
		RollEmTest.assertShowsKind(mTable, 0, Dice.IntValue(Dice.DICE_DEFINITIONS.kgreenm));
		RollEmTest.assertShowsKind(mTable, 5, 0);
		// Roll 'Em still offers its own four default dice.
		assertEquals(4, RollEm.getDefaultDice().length);
	}

	/** A game brought back from its saved state keeps the players' scores. */
	@Test
	public void resumedGameKeepsTheScores() {
		accept(openTable(0, 1));
		// Player 1's scored throw: 36.
		land(6, 6, 6, 6, 6, 6);
		Bundle saved = new Bundle();
		// Fills the bundle as Android does before the activity is destroyed.
		mTable.onSaveInstanceState(saved);
		// A new Dice3D built from the same intent and the saved bundle; mTable is replaced so the
		// helpers read the new table.
		mTable = Robolectric.buildActivity(Dice3D.class, mTable.getIntent()).setup(saved).get();
		settle();
		land(1, 1, 1, 1, 1, 1);
		// the replayed throw is Player 1's unscored one; the 36 before and the 6 now add up
		assertEquals("\n42-Player 1\n0-Player 2\n", text(R.id.raceTo100OverallScoreView));
	}
}
