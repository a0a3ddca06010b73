/*
 * Runs SplashScreen, waits for it to start HomeScreen, then checks that the home screen's eight
 * image buttons are shown and clickable, and prints what it displays. A second test checks that
 * each constant in R matches the type and entry name its resource reports.
 */
package eu.gardaro.dice3dfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.gardaro.dice.Dice;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The splash screen loads the dice and players on its thread, then opens the home screen. */
	@Test
	public void splashScreenOpensHomeScreenWithEightButtons() throws Exception {
		// The home screen's start is read from the application's shadow, which is polled while the
		// splash screen's loading thread runs.
		Application app = RuntimeEnvironment.getApplication();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = null;
		// Polls every 50 ms for at most 600 tries, about 30 seconds, and stops at the first
		// started intent.
		for (int wait = 0; wait < 600 && next == null; wait++) {
			Thread.sleep(50);
			next = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull("SplashScreen never started the home screen", next);
		assertTrue(splash.isFinishing());
		// Loading has built the dice singleton by the time the home screen is started.
		assertNotNull(Dice.getSingletonInstance());
		assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());

		HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
		// Four game starts and four other screens; each button must be shown and have a click
		// listener.
		int[] buttons = {R.id.newgame_rollem, R.id.newgame_yachtsea, R.id.newgame_farkle, R.id.newgame_raceto100,
				R.id.settings, R.id.player_configuration, R.id.high_score, R.id.system_help};
		for (int id : buttons) {
			ImageView button = home.findViewById(id);
			assertTrue(button.isShown());
			assertTrue(button.hasOnClickListeners());
		}
		System.out.println("HomeScreen shows:");
		print(home.getWindow().getDecorView(), home.getResources());
	}

	/**
	 * Walks the view tree depth first, printing non-empty texts and, for image views with an id,
	 * their resource entry name; a hidden view ends its branch, children included.
	 */
	private static void print(View view, Resources res) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.getId() != View.NO_ID) {
			System.out.println("  button: " + res.getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), res);
			}
		}
	}

	/** Every id in R either has no resource or the resource of its own type and name. */
	@Test
	public void everyIdInRNamesItsOwnResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Each nested class of R, such as id or string, stands for one resource type, and each of
		// its fields is read as an int id.
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				String name;
				try {
					name = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
				} catch (Resources.NotFoundException absent) {
					continue;
				}
				// Expects, for example, id/settings to be the type and entry name the resources
				// give for that field's number.
				assertEquals(type.getSimpleName() + "/" + field.getName(), name);
			}
		}
	}
}
