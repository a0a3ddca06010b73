package eu.gardaro.game.rollem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import eu.gardaro.dice.Dice;
import eu.gardaro.dice.DiceAnimator;
import eu.gardaro.dice3dfree.Dice3D;
import eu.gardaro.dice3dfree.HomeScreen;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.Screens;
import eu.gardaro.game.DiceColourSelector;
import eu.gardaro.game.DiceGame;
import eu.gardaro.game.DieHolder;

@RunWith(RobolectricTestRunner.class)
public class RollEmTest {
	private ActivityController<Dice3D> mTable;

	/** HomeScreen's Roll 'Em button: Dice3D opens and puts the dice selector over itself. */
	public DiceColourSelector openSelector() {
		HomeScreen home = Screens.home();
		home.findViewById(R.id.newgame_rollem).performClick();
		mTable = Robolectric.buildActivity(Dice3D.class, shadowOf(home).getNextStartedActivity()).setup();
		mTable.pause().stop();
		return Screens.next(mTable.get(), DiceColourSelector.class);
	}

	/** Android returns to the table with the closed screen's result; the throw then settles. */
	public Dice3D backToTable(Activity child) {
		assertTrue(child.isFinishing());
		mTable.restart();
		Screens.returnResult(mTable.get(), child);
		mTable.resume();
		return settle();
	}

	/** A new Roll 'Em game on the dice offered, with its opening throw settled. */
	public ActivityController<Dice3D> play() {
		DiceColourSelector selector = openSelector();
		selector.findViewById(R.id.rollem_accept_button).performClick();
		backToTable(selector);
		return mTable;
	}

	/** Draws frames until the dice are at rest. */
	public Dice3D settle() {
		DiceAnimator animator = ReflectionHelpers.getField(mTable.get(), "mAnimator");
		for (int frame = 0; frame < 100 && animator.rolling(); frame++) {
			Screens.frames(100);
		}
		assertFalse("the dice never came to rest", animator.rolling());
		Screens.frames(100);
		return mTable.get();
	}

	/** The value on top of each die on the table. */
	public static int[] faces(Dice3D table) {
		DiceAnimator animator = ReflectionHelpers.getField(table, "mAnimator");
		int[] faces = new int[DiceAnimator.sShapeCount];
		for (int die = 0; die < faces.length; die++) {
			faces[die] = animator.getUppermostFaceIndex(die) + 1;
		}
		return faces;
	}

	/** Asserts that die on the table shows the pictures of the given kind (its index in the selector). */
	public static void assertShowsKind(Dice3D table, int die, int kind) {
		Object onTable = ReflectionHelpers.<List<?>>getField(ReflectionHelpers.getField(table, "mWorld"), "mShapes").get(die);
		Object ofKind = ReflectionHelpers.<List<?>>getField(table, "mCubes").get(kind);
		assertSame(ReflectionHelpers.<Object[]>getField(ofKind, "mTextures")[0],
				ReflectionHelpers.<Object[]>getField(onTable, "mTextures")[0]);
	}

	/** The new dice button of a game's settings: the first die is swapped for a bone one. */
	public static void newDice(Activity settings) {
		settings.findViewById(R.id.button_new_dice).performClick();
		DiceColourSelector selector = Screens.next(settings, DiceColourSelector.class);
		((GridView) selector.findViewById(R.id.selected_dice_grid)).performItemClick(null, 0, 0);
		((GridView) selector.findViewById(R.id.all_dice_grid)).performItemClick(null, 0, 0);
		selector.findViewById(R.id.rollem_accept_button).performClick();
		Screens.returnResult(settings, selector);
	}

	private static float[] place(Dice3D table, int die) {
		DiceAnimator animator = ReflectionHelpers.getField(table, "mAnimator");
		return new float[] {animator.getLocation(die, 0), animator.getLocation(die, 1)};
	}

	private static int sum(int[] values) {
		int total = 0;
		for (int value : values) {
			total += value;
		}
		return total;
	}

	private static List<Integer> offered(DiceColourSelector selector) {
		GridView chosen = selector.findViewById(R.id.selected_dice_grid);
		List<Integer> dice = new ArrayList<>();
		for (int i = 0; i < chosen.getAdapter().getCount(); i++) {
			dice.add(Dice.getSingletonInstance().getAllDice().indexOf(((DieHolder) chosen.getAdapter().getItem(i)).getDie()));
		}
		return dice;
	}

	/** Chosen dice are thrown and totalled, a tapped die is held, the choice is offered again. */
	@Test
	public void rollEmThrowsTheChosenDiceTotalsThemAndHoldsATappedDie() {
		DiceColourSelector selector = openSelector();
		assertEquals(List.of(2, 7, 3, 1), offered(selector));
		GridView all = selector.findViewById(R.id.all_dice_grid);
		assertEquals(15, all.getAdapter().getCount());
		all.performItemClick(null, 0, 0);
		// an added die alone is a change that back asks to drop
		selector.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog drop = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(drop.isShowing());
		drop.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(selector.isFinishing());
		((GridView) selector.findViewById(R.id.selected_dice_grid)).performItemClick(null, 1, 0);
		assertEquals(List.of(2, 3, 1, 0), offered(selector));
		selector.findViewById(R.id.rollem_accept_button).performClick();

		Dice3D table = backToTable(selector);
		TextView total = table.findViewById(R.id.scoreViewLarge);
		assertTrue(total.isShown());
		assertEquals(String.valueOf(sum(faces(table))), total.getText().toString());

		table.onObjectTouched(3);
		Screens.frames(1000);
		int[] held = faces(table);
		float[] store = place(table, 3);
		assertTrue("the held die is not in the store", store[1] > 6);
		table.findViewById(R.id.roll_button).performClick();
		assertFalse(total.isShown());
		settle();
		assertEquals(held[3], faces(table)[3]);
		assertArrayEquals(store, place(table, 3), 0);
		assertEquals(String.valueOf(sum(faces(table))), total.getText().toString());

		assertEquals(List.of(2, 3, 1, 0), offered(openSelector()));
	}

	/** The selector refuses a 21st die, and a choice of none gives one bone die. */
	@Test
	public void selectorKeepsBetweenOneAndTwentyDice() {
		DiceColourSelector selector = openSelector();
		GridView chosen = selector.findViewById(R.id.selected_dice_grid);
		for (int die = 0; die < 20; die++) {
			((GridView) selector.findViewById(R.id.all_dice_grid)).performItemClick(null, die % 15, 0);
		}
		assertEquals(20, chosen.getAdapter().getCount());
		while (chosen.getAdapter().getCount() > 0) {
			chosen.performItemClick(null, 0, 0);
		}
		selector.findViewById(R.id.rollem_accept_button).performClick();
		Dice3D table = backToTable(selector);
		assertEquals(1, faces(table).length);
		assertShowsKind(table, 0, 0);
	}

	/** The game settings switch the large total for the small one and put new dice on the table. */
	@Test
	public void gameSettingsSwitchTheTotalsAndChangeTheDice() {
		Dice3D table = play().get();
		shadowOf(table).clickMenuItem(R.id.game_settings);
		mTable.pause().stop();
		RollEmPreferences settings = Screens.next(table, RollEmPreferences.class);
		CheckBox large = settings.findViewById(R.id.rollemoptions_largetotal);
		CheckBox small = settings.findViewById(R.id.rollemoptions_smalltotal);
		assertTrue(large.isChecked());
		assertFalse(small.isChecked());
		large.performClick();
		small.performClick();
		newDice(settings);
		backToTable(settings);
		assertShowsKind(table, 3, 0);
		// the new dice show the faces that the game last counted
		assertArrayEquals(Screens.<DiceGame>game(table).getDiceFaceValues(), faces(table));
		table.findViewById(R.id.roll_button).performClick();
		settle();
		TextView shown = table.findViewById(R.id.scoreViewSmall);
		assertFalse(((View) table.findViewById(R.id.scoreViewLarge)).isShown());
		assertTrue(shown.isShown());
		assertEquals(table.getString(R.string.total) + sum(faces(table)), shown.getText().toString());
	}

	/** A recreated game replays its dice, keeps the held die, and counts its next throw. */
	@Test
	public void recreatedGameKeepsItsDiceAndCountsTheNextThrow() {
		Dice3D table = play().get();
		table.onObjectTouched(0);
		Screens.frames(1000);
		int[] before = faces(table);

		mTable.recreate();
		table = settle();
		assertArrayEquals(before, faces(table));
		TextView total = table.findViewById(R.id.scoreViewLarge);
		assertEquals(String.valueOf(sum(before)), total.getText().toString());

		float[] held = place(table, 0);
		table.onObjectTouched(1);
		Screens.frames(1000);
		float[] store = place(table, 1);
		table.findViewById(R.id.roll_button).performClick();
		settle();
		assertEquals(before[0], faces(table)[0]);
		assertEquals(before[1], faces(table)[1]);
		assertArrayEquals(held, place(table, 0), 0);
		assertArrayEquals(store, place(table, 1), 0);
		assertEquals(String.valueOf(sum(faces(table))), total.getText().toString());
		shadowOf(table).clickMenuItem(R.id.game_settings);
		Intent settings = shadowOf(table).getNextStartedActivity();
		assertEquals(3, sum(settings.getIntArrayExtra(RollEmPreferences.kGraph)));
	}
}
