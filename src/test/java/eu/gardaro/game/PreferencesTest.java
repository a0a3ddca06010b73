/*
 * Checks the Preferences screen against what SystemPreferences reads from storage. Each checkbox
 * must open showing its stored value, OK must save the flipped values and finish with RESULT_OK,
 * and back must finish without saving. stored() forces a fresh read each time, and toggleAll()
 * records each box before clicking it.
 */
package eu.gardaro.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import eu.gardaro.dice.preferences.SystemPreferences;
import eu.gardaro.dice3dfree.HomeScreen;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.Screens;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/**
	 * Checkbox ids, in the same order as the values stored() returns: sounds, vibrations, tilt,
	 * shake.
	 */
	private static final int[] BOXES = {R.id.dice_sounds_checkbox, R.id.dice_vibrations_checkbox,
			R.id.dice_tilt_checkbox, R.id.dice_shake_checkbox};

	/** Drops the process-wide instance, so the next getinstance reads the database again. */
	private static boolean[] stored() throws Exception {
		Field instance = SystemPreferences.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		SystemPreferences p = SystemPreferences.getinstance();
		return new boolean[] {p.getSounds(), p.getVibrations(), p.getTilting(), p.getShaking()};
	}

	private static Preferences open(HomeScreen home) {
		home.findViewById(R.id.settings).performClick();
		return Screens.next(home, Preferences.class);
	}

	/**
	 * Returns each box's state from before its click and then flips it; for example, a stored
	 * {true, false, true, false} comes back as is and leaves {false, true, false, true} on screen.
	 */
	private static boolean[] toggleAll(Activity screen) {
		boolean[] shown = new boolean[BOXES.length];
		for (int i = 0; i < BOXES.length; i++) {
			CheckBox box = screen.findViewById(BOXES[i]);
			shown[i] = box.isChecked();
			box.performClick();
		}
		return shown;
	}

	/** The checkboxes show the stored values; OK saves the changes, back drops them. */
	@Test
	public void okSavesTheSettingsAndBackLeavesThemAlone() throws Exception {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		// Read before the screen opens, so the boxes are compared with storage rather than with
		// themselves.
		boolean[] before = stored();
		Preferences screen = open(home);
		assertArrayEquals(before, toggleAll(screen));
		screen.findViewById(R.id.button_settings_ok).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		boolean[] saved = stored();
		for (int i = 0; i < BOXES.length; i++) {
			// Each saved value must be the opposite of the value stored before.
			assertEquals(!before[i], saved[i]);
		}

		screen = open(home);
		// The reopened screen shows the saved values, so the first save reached storage.
		assertArrayEquals(saved, toggleAll(screen));
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		// Back, after every box was flipped, leaves storage as it was.
		assertArrayEquals(saved, stored());
	}
}
