/*
 * Opens the help list from HomeScreen, follows its Yacht Sea and Farkle rows to their help
 * screens, and checks that OK finishes each help screen and then the list itself.
 */
package eu.gardaro.dice3dfree;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import eu.gardaro.game.farkle.FarkleHelp;
import eu.gardaro.game.yachtsea.YachtSeaHelp;

@RunWith(RobolectricTestRunner.class)
public class SystemHelpActivityTest {

	/** Each help row opens its game's help, and OK closes every help screen. */
	@Test
	public void rowsOpenTheirHelpAndOkCloses() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.findViewById(R.id.system_help).performClick();
		SystemHelpActivity help = Screens.next(home, SystemHelpActivity.class);
		help.findViewById(R.id.yachtsea_help_row).performClick();
		closes(Screens.next(help, YachtSeaHelp.class));
		help.findViewById(R.id.farkle_help_row).performClick();
		closes(Screens.next(help, FarkleHelp.class));
		closes(help);
	}

	/**
	 * All three screens share the instructions_ok_button id, and a tap must leave each one
	 * finishing.
	 */
	private static void closes(Activity screen) {
		screen.findViewById(R.id.instructions_ok_button).performClick();
		assertTrue(screen.isFinishing());
	}
}
