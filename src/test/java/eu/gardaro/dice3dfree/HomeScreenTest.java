/*
 * Checks that HomeScreen's Farkle button starts the Dice3D table nine times and then, on the tenth
 * tap, shows a rating dialog instead of a game. After the dialog's positive button, later taps
 * start the table again, and so do taps on a newly built HomeScreen.
 */
package eu.gardaro.dice3dfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Taps the Farkle button and returns the intent it started, or null if nothing started; each
	 * call takes the next recorded start, so a later call sees only later starts.
	 */
	private static Intent startGame(HomeScreen home) {
		home.findViewById(R.id.newgame_farkle).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/** The tenth game start asks for a rating; after Yes no later start asks, across restarts. */
	@Test
	public void tenthGameStartAsksForARatingUntilReviewed() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		for (int game = 1; game < 10; game++) {
			assertEquals(Dice3D.class.getName(), startGame(home).getComponent().getClassName());
		}
		// The tenth tap starts no activity, because the rating dialog takes its place.
		assertNull(startGame(home));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted on the main looper, so the ACTION_VIEW start is recorded
		// before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
		assertEquals(Dice3D.class.getName(), startGame(home).getComponent().getClassName());
		assertEquals(Dice3D.class.getName(), startGame(home).getComponent().getClassName());

		// A fresh HomeScreen shows that the answer outlasts the activity: taps 13 to 20 each start
		// the table, passing the button's id as the GameId extra.
		home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		for (int game = 13; game <= 20; game++) {
			Intent launch = startGame(home);
			assertEquals(R.id.newgame_farkle, launch.getIntExtra("GameId", 0));
		}
	}
}
