/*
 * Walks the player screens from the home screen: a player is created with a grid picture, renamed
 * from its list row, then selected and removed on accept, checking the visible list and Players
 * storage after each step. Screens.next and Screens.returnResult carry the test between
 * activities, and the helpers read the third list row and fill and accept the editor.
 */
package eu.gardaro.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.gardaro.dice3dfree.HomeScreen;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.Screens;

@RunWith(RobolectricTestRunner.class)
public class PlayerConfigurationTest {

	/** The row of the added player, after the two players that a new database holds. */
	private static View addedRow(ListView list) {
		// Runs tasks queued on the main looper first; getChildAt counts only laid-out visible
		// rows, so index 2 needs all three rows shown.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(2);
	}

	private static String addedName(ListView list) {
		return ((TextView) addedRow(list).findViewById(R.id.text_play_list_name)).getText().toString();
	}

	private static void accept(PlayerModifyCreate editor, String name, PlayerConfiguration players) {
		((EditText) editor.findViewById(R.id.editPlayerName)).setText(name);
		editor.findViewById(R.id.button_player_detail_accept).performClick();
		// Passes the editor's result back to the list screen before the caller reads the list.
		Screens.returnResult(players, editor);
	}

	/** A player is added with a picture from the grid, renamed by tapping the name, then deleted. */
	@Test
	public void playerIsAddedRenamedAndDeleted() {
		Application app = RuntimeEnvironment.getApplication();
		Players.createSingletonInstance(app);
		Players players = Players.getSingletonInstance(app);
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		home.findViewById(R.id.player_configuration).performClick();
		PlayerConfiguration config = Screens.next(home, PlayerConfiguration.class);
		ListView list = config.findViewById(R.id.playerListView);
		// addedRow's index 2 depends on this count.
		assertEquals(2, list.getCount());

		config.findViewById(R.id.button_add_player).performClick();
		PlayerModifyCreate create = Screens.next(config, PlayerModifyCreate.class);
		assertEquals(config.getString(R.string.NewPlayerName),
				((EditText) create.findViewById(R.id.editPlayerName)).getText().toString());
		create.findViewById(R.id.imgPlayerImage).performClick();
		PlayerImageSelector selector = Screens.next(create, PlayerImageSelector.class);
		GridView grid = selector.findViewById(R.id.player_image_selection);
		// Position 5 of the 44 pictures is picked, and the same index comes back from storage as
		// getImageIndex below.
		assertEquals(44, grid.getCount());
		grid.performItemClick(null, 5, 5);
		Screens.returnResult(create, selector);
		// assertSame: the editor must show the very Drawable that Players holds for index 5, not
		// an equal copy.
		assertSame(players.getImage(5), ((ImageView) create.findViewById(R.id.imgPlayerImage)).getDrawable());
		accept(create, "Ann", config);
		assertEquals("Ann", addedName(list));

		addedRow(list).findViewById(R.id.text_play_list_name).performClick();
		PlayerModifyCreate edit = Screens.next(config, PlayerModifyCreate.class);
		assertEquals("Ann", ((EditText) edit.findViewById(R.id.editPlayerName)).getText().toString());
		accept(edit, "Bob", config);
		assertEquals("Bob", addedName(list));
		ArrayList<Player> stored = players.getAllPlayers();
		assertEquals(3, stored.size());
		// Renaming changes the stored player in place: still three players, the third now Bob with
		// the picture chosen at creation.
		assertEquals("Bob", stored.get(2).getName());
		assertEquals(5, stored.get(2).getImageIndex());

		// Selecting a row and accepting removes that player and closes the screen, leaving the two
		// original players in order.
		addedRow(list).findViewById(R.id.button_player_select).performClick();
		config.findViewById(R.id.button_accept_players).performClick();
		assertTrue(config.isFinishing());
		stored = players.getAllPlayers();
		assertEquals(2, stored.size());
		assertEquals("Player 2", stored.get(1).getName());
	}
}
