/*
 * Plays Farkle end to end on the Dice3D table opened from the home screen. open() goes through
 * FarkleSettings and its help, chooses players and waits for the first throw; the helpers then
 * play by tapping score cells and the roll and bank buttons. The table's frames throw the dice, so
 * the tests score whatever lands, checking pending score, frozen dice and hot dice after each
 * take. They cover a two-player game to 10000 with replay, ten single-player turns stored as a
 * high score, and a leaderboard kept through a parcelled saved state.
 */
package eu.gardaro.game.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import eu.gardaro.dice3dfree.Dice3D;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.Screens;
import eu.gardaro.highscore.HighScoreDbAdapter;

/** Farkle played from the home screen through FarkleSettings on the 3D table. */
@RunWith(RobolectricTestRunner.class)
public class FarkleTest {
	/**
	 * Eight score cells: a triple of each face, then a single one and a single five; kFaces holds,
	 * at the same index, the face each cell takes.
	 */
	private static final int[] kCells = {R.id.fk_cell_3_ones, R.id.fk_cell_3_twos, R.id.fk_cell_3_threes,
			R.id.fk_cell_3_fours, R.id.fk_cell_3_fives, R.id.fk_cell_3_sixes, R.id.fk_cell_ones, R.id.fk_cell_fives};
	private static final int[] kFaces = {1, 2, 3, 4, 5, 6, 1, 5};
	private Dice3D mTable;
	private Farkle mGame;

	/** What SplashScreen loads, HomeScreen's Farkle button, FarkleSettings (and its help) with the players of the given rows chosen. */
	private void open(int... rows) throws Exception {
		mTable = Screens.table(R.id.newgame_farkle);
		FarkleSettings settings = Screens.next(mTable, FarkleSettings.class);
		settings.findViewById(R.id.farkle_help_button).performClick();
		FarkleHelp help = Screens.next(settings, FarkleHelp.class);
		help.findViewById(R.id.instructions_ok_button).performClick();
		assertTrue(help.isFinishing());
		Screens.choosePlayers(mTable, settings, rows);
		mGame = Screens.game(mTable);
		settle();
	}

	private View view(int id) {
		return mTable.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Draws frames until the thrown dice lie still and the score card is up. */
	private void settle() {
		// Draws up to 100 steps of 100 ms, about 10 seconds, until the roll hint shows, then 1.5
		// seconds more before the check.
		for (int i = 0; i < 100 && !view(R.id.player_hint_roll).isShown(); i++) {
			Screens.frames(100);
		}
		Screens.frames(1500);
		assertTrue("the dice never settled", view(R.id.player_hint_roll).isShown());
	}

	private void roll() {
		// Copied, so the check below compares with the faces from before the throw even if the
		// game reuses its array.
		int[] before = mGame.getDiceFaceValues().clone();
		boolean[] held = new boolean[6];
		for (int i = 0; i < 6; i++) {
			held[i] = !mGame.dieIsFreeToRoll(i);
		}
		view(R.id.roll_button).performClick();
		// The hint hides as soon as the roll starts.
		assertFalse(view(R.id.player_hint_roll).isShown());
		settle();
		for (int i = 0; i < 6; i++) {
			if (held[i]) {
				assertEquals("held die " + i, before[i], mGame.getDiceFaceValues()[i]);
			}
		}
	}

	private int free() {
		int free = 0;
		for (int i = 0; i < 6; i++) {
			free += mGame.dieIsFreeToRoll(i) ? 1 : 0;
		}
		return free;
	}

	/** Takes every score the card offers; returns whether that gave hot dice. */
	private boolean takeAll() {
		FarklePlayerStateTracker player = mGame.getCurrentPlayerState();
		// Scans the cells and takes the first that offers a score. Setting c to -1 restarts the
		// scan at cell 0, because each take changes what every cell offers. The scan ends when no
		// cell offers or when all six dice are free.
		for (int c = 0; c < kCells.length; c++) {
			View cell = view(kCells[c]);
			if (!cell.findViewById(R.id.alive).isShown()) {
				continue;
			}
			int offer = Integer.parseInt(((TextView) cell.findViewById(R.id.cell_score)).getText().toString());
			int pending = player.getPendingScore();
			int free = free();
			boolean[] wasFree = new boolean[6];
			for (int i = 0; i < 6; i++) {
				wasFree[i] = mGame.dieIsFreeToRoll(i);
			}
			cell.findViewById(R.id.alive).performClick();
			assertEquals(pending + offer, player.getPendingScore());
			assertEquals("" + player.getPendingScore(), text(R.id.fk_this_turn_score));
			// All six dice free after a take means hot dice: every die scored and all are thrown
			// again.
			if (free() == 6) {
				return true;
			}
			// A triple freezes three dice and a single freezes one; for example, 6 free dice minus
			// three ones leaves 3.
			assertEquals(free - (c < 6 ? 3 : 1), free());
			for (int i = 0; i < 6; i++) {
				// Each die newly frozen must show the face of the cell just taken.
				if (wasFree[i] && !mGame.dieIsFreeToRoll(i)) {
					assertEquals(kFaces[c], mGame.getDiceFaceValues()[i]);
				}
			}
			c = -1;
		}
		return false;
	}

	/** The farkled button in the bank's place passes the turn with nothing banked. */
	private void passFarkle() {
		FarklePlayerStateTracker player = mGame.getCurrentPlayerState();
		int banked = player.getBankedScore();
		assertEquals(View.GONE, view(R.id.fk_bank_button).findViewById(R.id.alive).getVisibility());
		// After a farkle, the third_state child replaces the bank's alive child; tapping it keeps
		// the banked score and clears the pending one.
		view(R.id.fk_bank_button).findViewById(R.id.third_state).performClick();
		assertEquals(banked, player.getBankedScore());
		assertEquals(0, player.getPendingScore());
	}

	private boolean farkled() {
		return view(R.id.fk_bank_button).findViewById(R.id.third_state).isShown();
	}

	private void bank() {
		FarklePlayerStateTracker player = mGame.getCurrentPlayerState();
		// Banking adds the pending score to the banked one; the leaderboard shows the total before
		// a dash, for example 1500-.
		int total = player.getBankedScore() + player.getPendingScore();
		view(R.id.fk_bank_button).findViewById(R.id.alive).performClick();
		assertEquals(total, player.getBankedScore());
		assertTrue(text(R.id.leaderboard).contains(total + "-"));
	}

	@Test
	public void twoPlayersPlayFarkleToTenThousand() throws Exception {
		open(0, 1);
		assertFalse(mGame instanceof SinglePlayerFarkle);
		// Before any score is taken the roll button is hidden, so the click below throws nothing
		// and the hint stays.
		assertFalse("the roll waits for a score", view(R.id.roll_button).isShown());
		view(R.id.roll_button).performClick();
		assertTrue(view(R.id.player_hint_roll).isShown());
		// Touching die 0 does not hold it: a dialog points to the score card and the die stays
		// free.
		mTable.onObjectTouched(0);
		assertEquals(mTable.getString(R.string.use_scoreboard_text),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(mGame.dieIsFreeToRoll(0));
		// Plays by a fixed plan: pass a farkle; after hot dice, or with three or more free dice
		// and under 300 pending, roll again; otherwise bank. After a pass or a bank, another
		// player's turn starts with all six dice free.
		while (!mGame.gameOver()) {
			FarklePlayerStateTracker player = mGame.getCurrentPlayerState();
			if (farkled()) {
				passFarkle();
			} else if (takeAll() || (free() >= 3 && player.getPendingScore() < 300)) {
				assertTrue(view(R.id.roll_button).isShown());
				roll();
				continue;
			} else {
				bank();
			}
			if (!mGame.gameOver()) {
				assertNotSame(player, mGame.getCurrentPlayerState());
				assertEquals(6, free());
				roll();
			}
		}
		assertTrue(mGame.getCurrentPlayerState().getBankedScore() >= 10000);
		Screens.frames(2000);
		assertTrue(view(R.id.replay_game).isShown());
		view(R.id.replay_game).performClick();
		assertFalse(mGame.gameOver());
		// After replay the leaderboard lists both players at 0, one score-name line each.
		assertTrue(text(R.id.leaderboard).matches("\\n0-.*\\n0-.*\\n"));
		roll();
	}

	@Test
	public void onePlayerHasTenTurnsAndAHighScore() throws Exception {
		open(0);
		assertTrue(mGame instanceof SinglePlayerFarkle);
		assertTrue(view(R.id.fk_singleplayer_turns).isShown());
		// Counts turns down from 10 on the turns text; each turn takes every score and banks, or
		// passes a farkle, and there is no roll after the last.
		for (int left = 10; left > 0; left--) {
			assertEquals("" + left, text(R.id.fk_singleplayer_turns));
			if (farkled()) {
				passFarkle();
			} else {
				takeAll();
				bank();
			}
			if (left > 1) {
				roll();
			}
		}
		assertTrue(mGame.gameOver());
		Screens.frames(2000);
		assertTrue(view(R.id.replay_game).isShown());
		// The final bank is stored as a high score: the first row returned by fetchAllScores(-1,
		// 3) holds it in column 3.
		HighScoreDbAdapter scores = new HighScoreDbAdapter(mTable).open();
		Cursor c = scores.fetchAllScores(-1, 3);
		assertTrue(c.moveToFirst());
		assertEquals(mGame.getCurrentPlayerState().getBankedScore(), c.getInt(3));
		c.close();
		scores.close();
	}

	/** A game with banked points, brought back from its parcelled saved state, keeps its leaderboard. */
	@Test
	public void recreatedGameKeepsTheLeaderboard() throws Exception {
		open(0, 1);
		// Throws 1,1,1,2,3,4 through the table, so player 1 banks exactly 1000 with three ones,
		// since the leftover 2, 3 and 4 offer nothing.
		mTable.onDiceSettled(new int[] {1, 1, 1, 2, 3, 4});
		Screens.frames(100);
		takeAll();
		bank();
		roll();
		String board = text(R.id.leaderboard);
		assertTrue(board.matches("\\n1000-Player 1\\n0-.*\\n"));
		// The saved state goes through a Parcel and back, so only what survives parcelling can
		// restore the game.
		Bundle saved = new Bundle();
		mTable.onSaveInstanceState(saved);
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle restored = parcel.readBundle(getClass().getClassLoader());
		parcel.recycle();
		// A new table is built from the same intent and set up with the restored bundle; its
		// leaderboard must read as before.
		mTable = Robolectric.buildActivity(Dice3D.class, mTable.getIntent()).setup(restored).get();
		mGame = Screens.game(mTable);
		settle();
		assertEquals(board, text(R.id.leaderboard));
	}
}
