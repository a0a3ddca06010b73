/*
 * Throws four dice with one held, runs frames until the animator stops rolling, and checks that
 * the thrown dice rest on the faces the callback chose while the held die keeps its face and spot.
 * The callback records each chosen face in mChosen and keeps the last settled values and a count
 * of settle reports. The controller frees every die except index kHeld.
 */
package eu.gardaro.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class BounceAnimatorTest {

	private static final int kHeld = 1;
	private final Random mRandom = new Random();
	/**
	 * Its length sets the die count; getNextDieValue stores each face index 0..5 it hands out
	 * here, so the settled values can be checked against it.
	 */
	private final int[] mChosen = new int[4];
	private int[] mSettled;
	private int mSettledCount;

	private final DiceController mController = new DiceController() {
		public boolean dieIsFreeToRoll(int dieIndex) {
			return dieIndex != kHeld;
		}

		public int dieCount() {
			return mChosen.length;
		}
	};

	private final I_CasinoCallBack mCallback = new I_CasinoCallBack() {
		public void onDiceDecided(int[] cubeScore) {
		}

		public void onDiceSettled(int[] cubeScore) {
			mSettled = cubeScore;
			mSettledCount++;
		}

		public int getNextDieValue(int index) {
			return mChosen[index] = mRandom.nextInt(6);
		}
	};

	private static void settle(BounceAnimator bouncer) {
		// Fails the test if the dice have not settled within 300 frames.
		for (int frame = 0; bouncer.rolling(); frame++) {
			assertTrue("still rolling after 5 s", frame < 300);
			bouncer.animate();
		}
		// One more frame after rolling() turns false; animate() returns at once then, so a second
		// settle report would show up in mSettledCount.
		bouncer.animate();
	}

	@Test
	public void throwSettlesOnTheGamesFacesAndLeavesTheHeldDie() {
		Context context = RuntimeEnvironment.getApplication();
		DiceAnimator dice = new DiceAnimator(context, mController, mCallback, new DiceSounds(context));
		for (int i = 0; i < mChosen.length; i++) {
			dice.addShape(new Cube(-0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f));
		}
		BounceAnimator bouncer = new BounceAnimator(dice, context, mController, mCallback,
				new DiceSounds(context));
		settle(bouncer); // the opening throw, of every die
		// Read after the opening throw so that the reroll can be checked against them; roll() does
		// not throw the held die.
		int heldFace = dice.getUppermostFaceIndex(kHeld);
		float heldX = dice.getLocation(kHeld, 0);
		float heldY = dice.getLocation(kHeld, 1);

		mSettledCount = 0;
		bouncer.roll();
		settle(bouncer);

		assertEquals(1, mSettledCount);
		for (int i = 0; i < mChosen.length; i++) {
			// Settled values are face index + 1: the held die keeps its earlier face, and the
			// others show the face chosen for them.
			assertEquals(i == kHeld ? heldFace + 1 : mChosen[i] + 1, mSettled[i]);
		}
		// Delta 0: the held die's x and y must not change at all.
		assertEquals(heldX, dice.getLocation(kHeld, 0), 0);
		assertEquals(heldY, dice.getLocation(kHeld, 1), 0);
	}
}
