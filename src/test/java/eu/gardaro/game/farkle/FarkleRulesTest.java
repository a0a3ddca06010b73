/*
 * Drives Farkle directly with chosen faces, without the table's dice. setUp stores two players,
 * sets the game up with their ids, inflates its overlay and binds the score and icon views;
 * onDiceSettled then delivers each throw. A cell offers a score when its alive child is visible,
 * and tapping alive takes it. The tests cover offers, frozen dice, hot dice, banking, farkling,
 * the 10000 win and replay.
 */
package eu.gardaro.game.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import eu.gardaro.dice.DiceSounds;
import eu.gardaro.dice3dfree.HomeScreen;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.Screens;
import eu.gardaro.game.DefaultGameSettings;
import eu.gardaro.players.PlayerDbAdapter;
import eu.gardaro.players.Players;

/** The Farkle rules, on a game joined to its overlay as Dice3D joins it, with chosen throws. */
@RunWith(RobolectricTestRunner.class)
public class FarkleRulesTest {
	private HomeScreen mHost;
	private LinearLayout mOverlay;
	private Farkle mGame;

	@Before
	public void setUp() {
		mHost = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// The Players singleton is created for the host before players are stored and the game is
		// built.
		Players.createSingletonInstance(mHost);
		PlayerDbAdapter db = new PlayerDbAdapter(mHost).open();
		// Ann's id comes first in the bundle, and she plays first, as the turn checks below rely
		// on.
		long[] players = {db.createPlayer("Ann", 0), db.createPlayer("Bob", 1)};
		db.close();
		mGame = new Farkle(mHost, new DiceSounds(mHost));
		Bundle choice = new Bundle();
		choice.putLongArray(DefaultGameSettings.kPlayerIds, players);
		mGame.setupGame(choice);
		mOverlay = new LinearLayout(mHost);
		// The game's overlay layout is inflated into a plain LinearLayout, so the views bound
		// below are found by id.
		mHost.getLayoutInflater().inflate(mGame.getOverlay(), mOverlay);
		mGame.initialiseScoreView(mOverlay, null);
		mGame.initialiseIconView((ImageView) mOverlay.findViewById(mGame.getIconViewId()));
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the cell's offered score, or "-" when its alive child is hidden and the throw offers
	 * nothing there.
	 */
	private String offer(int cell) {
		View v = mOverlay.findViewById(cell);
		return v.findViewById(R.id.alive).getVisibility() == View.VISIBLE ? text(v, R.id.cell_score) : "-";
	}

	private void take(int cell) {
		mOverlay.findViewById(cell).findViewById(R.id.alive).performClick();
	}

	/**
	 * A roll: onNewRollEvent starts it, then the given faces land as the settled dice.
	 */
	private void roll(int... faces) {
		mGame.onNewRollEvent();
		mGame.onDiceSettled(faces);
	}

	/**
	 * The bank button is built like a score cell, and tapping its alive child banks.
	 */
	private void bank() {
		take(R.id.fk_bank_button);
	}

	@Test
	public void elementsScoreTheFreeDiceAndFreezeWhatTheyTake() {
		assertFalse("the opening throw is scored before any roll", mGame.isRollPermitted());
		// Faces 5,1,1,1,5,2 offer three ones for 1000, a single one for 100 and a single five for
		// 50; there is only one two and only two fives, so no triple of either.
		mGame.onDiceSettled(new int[] {5, 1, 1, 1, 5, 2});
		assertEquals("1000", offer(R.id.fk_cell_3_ones));
		assertEquals("100", offer(R.id.fk_cell_ones));
		assertEquals("50", offer(R.id.fk_cell_fives));
		assertEquals("-", offer(R.id.fk_cell_3_twos));
		assertEquals("-", offer(R.id.fk_cell_3_fives));
		assertFalse(mGame.isRollPermitted());

		// Taking three ones freezes dice 1 to 3, so no free one is left for the single-one cell.
		take(R.id.fk_cell_3_ones);
		assertEquals("1000", text(mOverlay, R.id.fk_this_turn_score));
		assertEquals("-", offer(R.id.fk_cell_ones));
		// Only one five is taken: die 0 freezes, while die 4 still shows a five, so the cell keeps
		// offering 50 and the turn reaches 1000 + 50 = 1050.
		take(R.id.fk_cell_fives);
		assertEquals("50", offer(R.id.fk_cell_fives));
		assertEquals("1050", text(mOverlay, R.id.fk_this_turn_score));
		boolean[] free = {false, false, false, false, true, true};
		for (int i = 0; i < 6; i++) {
			assertEquals("die " + i, free[i], mGame.dieIsFreeToRoll(i));
		}
		assertTrue(mGame.isRollPermitted());

		// Only free dice 4 and 5, showing 1 and 4, count: the frozen ones make no triple and the
		// frozen five earns nothing, leaving a single one for 100.
		roll(5, 1, 1, 1, 1, 4);
		assertEquals("frozen dice score no more", "-", offer(R.id.fk_cell_3_ones));
		assertEquals("-", offer(R.id.fk_cell_fives));
		assertEquals("100", offer(R.id.fk_cell_ones));
		assertEquals("1050", text(mOverlay, R.id.fk_this_turn_score));
	}

	@Test
	public void takingAllSixDiceGivesHotDice() {
		// Faces 1,5,1,5,1,5 hold three ones (1000) and three fives (500); taking both uses all six
		// dice for 1500 and frees every die.
		mGame.onDiceSettled(new int[] {1, 5, 1, 5, 1, 5});
		take(R.id.fk_cell_3_ones);
		take(R.id.fk_cell_3_fives);
		assertEquals("1500", text(mOverlay, R.id.fk_this_turn_score));
		for (int i = 0; i < 6; i++) {
			assertTrue("die " + i, mGame.dieIsFreeToRoll(i));
		}
		// Freed dice keep their faces but offer nothing until the next roll.
		assertEquals("-", offer(R.id.fk_cell_ones));
		assertTrue(mGame.isRollPermitted());
		roll(1, 2, 3, 4, 6, 6);
		assertEquals("100", offer(R.id.fk_cell_ones));
	}

	@Test
	public void bankingPassesTheTurnFarklingLosesItAndTenThousandEndsTheGame() {
		mGame.onDiceSettled(new int[] {1, 1, 1, 2, 3, 4});
		// Each round, Ann takes three ones and banks, reaching 1000 × turn, while Bob takes a
		// single one and then farkles. On turn 10 Ann reaches 10000, and the loop stops before Bob
		// plays.
		for (int turn = 1; turn <= 10; turn++) {
			take(R.id.fk_cell_3_ones);
			bank();
			assertTrue(text(mOverlay, R.id.leaderboard).contains(1000 * turn + "-Ann"));
			if (turn == 10) {
				break;
			}
			assertEquals("Bob", text(mOverlay, R.id.playername));
			assertEquals("0", text(mOverlay, R.id.fk_score_text));
			roll(1, 2, 3, 4, 6, 6);
			take(R.id.fk_cell_ones);
			roll(1, 2, 3, 4, 6, 6);
			// After a farkle the bank button shows its third_state child in place of alive, and
			// Bob's pending 100 is dropped.
			View farkled = mOverlay.findViewById(R.id.fk_bank_button).findViewById(R.id.third_state);
			assertEquals(View.VISIBLE, farkled.getVisibility());
			assertEquals(View.GONE, mOverlay.findViewById(R.id.fk_bank_button).findViewById(R.id.alive).getVisibility());
			assertEquals(0, mGame.getCurrentPlayerState().getPendingScore());
			// Tapping the farkled button passes the turn with 0 banked for Bob.
			farkled.performClick();
			assertTrue(text(mOverlay, R.id.leaderboard).contains("0-Bob"));
			assertEquals("Ann", text(mOverlay, R.id.playername));
			assertEquals(View.GONE, farkled.getVisibility());
			// Ann's next throw, which the top of the loop scores.
			roll(1, 1, 1, 2, 3, 4);
		}
		assertTrue(mGame.gameOver());
		assertEquals(10000, mGame.getCurrentPlayerState().getBankedScore());
		assertFalse(mGame.isRollPermitted());
		// Lets 5 seconds of main-looper time pass before the replay button is checked.
		Screens.frames(5000);
		View replay = mOverlay.findViewById(R.id.replay_game);
		assertEquals(View.VISIBLE, replay.getVisibility());
		// Replay resets the banked scores to 0, gives Ann the first turn and allows a roll.
		replay.performClick();
		assertFalse(mGame.gameOver());
		assertEquals(0, mGame.getCurrentPlayerState().getBankedScore());
		assertTrue(text(mOverlay, R.id.leaderboard).contains("0-Ann"));
		assertEquals("Ann", text(mOverlay, R.id.playername));
		assertTrue(mGame.isRollPermitted());
	}
}
