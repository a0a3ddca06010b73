package eu.gardaro.dice3dfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import eu.gardaro.game.DiceGame;

/** Moves between screens as Android would, for the tests. */
public final class Screens {
	private Screens() {
	}

	/** Loads what SplashScreen loads, then opens the home screen, as the app starts. */
	public static HomeScreen home() {
		SplashScreen.loadResources(RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(HomeScreen.class).setup().get();
	}

	/** Taps a game's button on the home screen and opens the table that it starts. */
	public static Dice3D table(int gameButton) {
		HomeScreen home = home();
		home.findViewById(gameButton).performClick();
		return next(home, Dice3D.class);
	}

	/** The game that the table is playing. */
	@SuppressWarnings("unchecked")
	public static <T extends DiceGame> T game(Dice3D table) {
		return (T) ReflectionHelpers.getField(table, "mGame");
	}

	/** Opens the activity that {@code from} started last, which must be of the given class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result that {@code child} set back to {@code parent}, which started it for a result. */
	public static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Ticks the players in the given rows of a game's settings, accepts them and hands them to the table. */
	public static void choosePlayers(Dice3D table, Activity settings, int... rows) {
		ListView list = settings.findViewById(R.id.playerListView);
		for (int row : rows) {
			list.getChildAt(row).findViewById(R.id.button_player_select).performClick();
		}
		settings.findViewById(R.id.acceptPlayersButton).performClick();
		returnResult(table, settings);
	}

	/** Lets the main looper run, so the GL stand-in draws frames and the dice move, for that long. */
	public static void frames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
