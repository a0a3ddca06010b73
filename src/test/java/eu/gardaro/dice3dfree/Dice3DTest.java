/*
 * Robolectric tests of the Dice3D table activity: its options menu, the back key, touches on the
 * GL view, accelerometer and compass readings for shaking and tilting, and the sound and vibration
 * settings. Games are started through RollEmTest and the Screens helpers, and private fields such
 * as mAnimator, mRenderer and the renderer's eye coordinates are read through ReflectionHelpers.
 * Each test starts with the SystemPreferences singleton cleared, so settings made in one test do
 * not carry into the next.
 */
package eu.gardaro.dice3dfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import eu.gardaro.dice.DiceAnimator;
import eu.gardaro.dice.preferences.SystemPreferences;
import eu.gardaro.game.DiceColourSelector;
import eu.gardaro.game.GamePreferences;
import eu.gardaro.game.farkle.FarkleSettings;
import eu.gardaro.game.raceto100.RaceTo100Settings;
import eu.gardaro.game.rollem.RollEmPreferences;
import eu.gardaro.game.rollem.RollEmTest;
import eu.gardaro.game.yachtsea.YachtSeaSettings;
import eu.gardaro.highscore.HighScoreTableActivity;
import eu.gardaro.players.Player;
import eu.gardaro.players.PlayerConfiguration;
import eu.gardaro.players.PlayerDbAdapter;
import eu.gardaro.players.Players;

@RunWith(RobolectricTestRunner.class)
public class Dice3DTest {
	private final Context mApp = RuntimeEnvironment.getApplication();
	private final RollEmTest mRollEm = new RollEmTest();

	@Before
	public void newProcess() {
		// A test that needs settings calls SystemPreferences.initislise itself after this.
		ReflectionHelpers.setStaticField(SystemPreferences.class, "sInstance", null);
	}

	private static Menu menu(Dice3D table) {
		// The menu is filled by the table's own onCreateOptionsMenu, so the item ids looked up
		// below are the ones it adds.
		Menu menu = new RoboMenu(table);
		table.onCreateOptionsMenu(menu);
		return menu;
	}

	private static String opened(Dice3D table, Menu menu, int item) {
		// The item must be reported as handled; the screen it opened is read as the class name of
		// the next started intent, which also takes that intent off Robolectric's list of started
		// activities.
		assertTrue(table.onOptionsItemSelected(menu.findItem(item)));
		return shadowOf(table).getNextStartedActivity().getComponent().getClassName();
	}

	/** The first stored player chosen in the FarkleSettings that the table opened: a running game. */
	private static Dice3D farkle(Dice3D table) {
		// Chooses stored player 0 in the Farkle settings screen that the table started, then lets
		// Screens.frames run the table on.
		Screens.choosePlayers(table, Screens.next(table, FarkleSettings.class), 0);
		Screens.frames(5000);
		return table;
	}

	private static boolean back(Dice3D table) {
		// Only an ACTION_DOWN event is sent; the result tells whether the table consumed the key.
		return table.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The options menu starts each screen; multi-player games need a stored player. */
	@Test
	public void menuOpensEachScreenAndNewDiceForAFarkleGame() {
		Dice3D table = mRollEm.play().get();
		Menu menu = menu(table);
		assertEquals(DiceColourSelector.class.getName(), opened(table, menu, R.id.newgame_rollem));
		assertEquals(YachtSeaSettings.class.getName(), opened(table, menu, R.id.newgame_yachtsea));
		assertEquals(RaceTo100Settings.class.getName(), opened(table, menu, R.id.newgame_raceto100));
		assertEquals(RollEmPreferences.class.getName(), opened(table, menu, R.id.game_settings));
		assertEquals(SystemHelpActivity.class.getName(), opened(table, menu, R.id.system_help));
		assertEquals(PlayerConfiguration.class.getName(), opened(table, menu, R.id.player_configuration));
		assertEquals(HighScoreTableActivity.class.getName(), opened(table, menu, R.id.high_score));

		// A stored player exists at this point, so the Farkle item is handled and its settings
		// screen opens.
		assertTrue(table.onOptionsItemSelected(menu.findItem(R.id.newgame_farkle)));
		farkle(table);
		assertTrue(table.onOptionsItemSelected(menu.findItem(R.id.game_settings)));
		// The settings screen opened from a running Farkle game is GamePreferences; its result
		// goes back to the table before the dice shown are checked.
		GamePreferences settings = Screens.next(table, GamePreferences.class);
		RollEmTest.newDice(settings);
		Screens.returnResult(table, settings);
		RollEmTest.assertShowsKind(table, 5, 0);

		PlayerDbAdapter players = new PlayerDbAdapter(mApp).open();
		// With every stored player deleted, none of the multi-player games can start.
		for (Player player : Players.getSingletonInstance(mApp).getAllPlayers()) {
			players.deletePlayer(player.getId());
		}
		for (int game : new int[] {R.id.newgame_yachtsea, R.id.newgame_farkle, R.id.newgame_raceto100}) {
			// Each multi-player item is now refused: it returns false, shows the configure-players
			// alert, and its positive button starts no activity.
			assertFalse(table.onOptionsItemSelected(menu.findItem(game)));
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(table.getString(R.string.configure_players), shadowOf(alert).getMessage().toString());
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertNull(shadowOf(table).getNextStartedActivity());
		}
	}

	/** Back closes Roll 'Em at once, but asks before leaving a running Farkle game. */
	@Test
	public void backClosesRollEmAtOnceAndAsksBeforeLeavingARunningGame() {
		ActivityController<Dice3D> rollEm = mRollEm.play();
		assertTrue(back(rollEm.get()));
		// Roll 'Em asks nothing: back is consumed and the activity finishes at once.
		assertTrue(rollEm.get().isFinishing());
		// Takes the finished activity through the rest of its lifecycle before the Farkle table
		// opens.
		rollEm.pause().stop().destroy();

		Dice3D table = farkle(Screens.table(R.id.newgame_farkle));
		assertTrue(back(table));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(table.getString(R.string.really_quit), shadowOf(quit).getMessage().toString());
		// The negative button keeps the game; idling the main looper lets the dismissal run before
		// isShowing is checked.
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(quit.isShowing());
		assertFalse(table.isFinishing());
		back(table);
		// The positive button confirms leaving, after which the table finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(table.isFinishing());
	}

	/** Touches the GL view above the middle of a die, seen from the eye straight above the table. */
	private static void touch(Dice3D table, int die) {
		// The GL view is the first child of the first child of the content view.
		View gl = ((ViewGroup) ((ViewGroup) table.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		DiceAnimator animator = ReflectionHelpers.getField(table, "mAnimator");
		// CubeRenderer maps the view onto z = 9, x within +-0.909, y within +-1.4545; the eye is at z = 11
		float toTop = (11 - animator.getLocation(die, 2) - 0.5f) / 2;
		// The projected x is divided by the view's full width (twice 0.909) and shifted so that 0
		// is the left edge; for a die at x = 1, z = 0, toTop is (11 - 0 - 0.5) / 2 = 5.25 and x =
		// 1 / 5.25 / 1.818 + 0.5 ≈ 0.605.
		float x = animator.getLocation(die, 0) / toTop / 1.8181818f + 0.5f;
		float y = animator.getLocation(die, 1) / toTop / 2.9090909f + 0.5f;
		// Screen y grows downwards, so the upward fraction is flipped before it is scaled to
		// pixels.
		gl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * gl.getWidth(), (1 - y) * gl.getHeight(), 0));
	}

	private static float eyeHeight(Dice3D table) {
		// The renderer's eye height, which the tests below expect to be 11 while the table is not
		// tilted.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(table, "mRenderer"), "mEyeZ");
	}

	/** Asserts that the eye of the look-at matrix that a frame gives GL is the eye that touches are picked from. */
	private static void assertTouchesPickFromTheDrawnEye(Dice3D table) {
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(table, "mRenderer");
		float[] view = new float[16];
		// A proxy GL10 ignores every call and returns null, keeping only the matrix passed to
		// glMultMatrixf; if a frame passes several, the last one is kept.
		renderer.onDrawFrame((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					if (method.getName().equals("glMultMatrixf")) {
						System.arraycopy(args[0], 0, view, 0, 16);
					}
					return null;
				}));
		String[] eye = {"mEyeX", "mEyeY", "mEyeZ"};
		for (int axis = 0; axis < 3; axis++) {
			// column-major: the eye is minus the rotation's transpose times the translation
			float drawn = -(view[4 * axis] * view[12] + view[4 * axis + 1] * view[13] + view[4 * axis + 2] * view[14]);
			// The 1e-4 tolerance allows for float rounding in the look-at matrix.
			assertEquals(eye[axis], ReflectionHelpers.<Float>getField(renderer, eye[axis]), drawn, 1e-4f);
		}
	}

	/** A touch picks the die under it; shake and tilt, sounds and vibration follow the settings. */
	@Test
	public void touchShakeTiltSoundsAndVibrationsOnTheTable() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every media source reports a 100 ms duration, and the shadow of each player created is
		// collected so the sounds played can be checked later.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		SensorManager sensors = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		// Both sensors are registered before the table opens, so that it can listen to them.
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(compass);
		SystemPreferences.initislise(mApp);
		SystemPreferences prefs = SystemPreferences.getinstance();
		// Sounds and vibration start off, so the opening throw must play nothing and vibrate for
		// no time; shaking and tilting start on.
		prefs.setSounds(false);
		prefs.setVibrations(false);
		prefs.setShaking(true);
		prefs.setTilting(true);
		Vibrator vibrator = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);

		Dice3D table = mRollEm.play().get();
		assertTrue(players.isEmpty());
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		DiceAnimator animator = ReflectionHelpers.getField(table, "mAnimator");
		touch(table, 2);
		Screens.frames(1000);
		// After the touch and some frames, the touched die's y must be above 6.
		assertTrue("the touched die is not in the store", animator.getLocation(2, 1) > 6);

		View total = table.findViewById(R.id.scoreViewLarge);
		// Gravity alone leaves the total shown; a 30 m/s² sideways jolt counts as a shake, which
		// hides the total and starts a throw.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
		assertTrue(total.isShown());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 0, 9.8f}).build());
		assertFalse(total.isShown());
		assertTrue(animator.rolling());
		mRollEm.settle();

		assertEquals(11, eyeHeight(table), 0);
		// Gravity partly along y, together with a compass reading, tilts the view: after some
		// frames the eye is lower than 10.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 4, 9}).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] {0, 20, -40}).build());
		Screens.frames(100);
		assertTrue(eyeHeight(table) < 10);
		// The tilted eye must still be the one the frame draws from, or touches would be cast from
		// a point other than the one seen.
		assertTouchesPickFromTheDrawnEye(table);

		prefs.setSounds(true);
		prefs.setVibrations(true);
		// With sounds and vibration on, a roll must play the landing sound and vibrate for 30 ms,
		// the length BounceAnimator gives a bounce.
		table.findViewById(R.id.roll_button).performClick();
		mRollEm.settle();
		// The landing sound is matched by its android.resource URI, built from the package name
		// and the raw resource id.
		DataSource landing = DataSource.toDataSource("android.resource://" + mApp.getPackageName() + "/" + R.raw.dice_landing);
		assertTrue(players.stream().anyMatch(player -> landing.equals(player.getDataSource())));
		assertEquals(30, shadowOf(vibrator).getMilliseconds());

		prefs.setShaking(false);
		prefs.setTilting(false);
		// With both settings off, the same jolt starts no throw, and the compass reading leaves
		// the eye at height 11.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {-30, 0, 9.8f}).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(compass, new float[] {0, 20, -40}).build());
		assertFalse(animator.rolling());
		Screens.frames(100);
		assertEquals(11, eyeHeight(table), 0);
	}
}
