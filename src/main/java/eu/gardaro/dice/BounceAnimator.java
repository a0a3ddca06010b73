package eu.gardaro.dice;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import eu.gardaro.dice.preferences.SystemPreferences;

import java.util.Random;

/**
 * The throw: each thrown die falls onto the baize, bounces off the floor and the table's edges
 * while losing energy, and tumbles to rest on a free spot with the face the game chose uppermost.
 * Distances are world units, times are frames.
 */
public class BounceAnimator {

	private static final String TAG = "BounceAnimator";
	private static final float kGravity = 0.025f;
	/** Share of its falling speed that a die keeps when it bounces off the floor */
	private static final float kBounciness = 0.5f;
	/** A landing slower than this ends the bouncing */
	private static final float kLandingSpeed = 0.05f;
	/** Share of the distance still to roll that a die keeps each frame */
	private static final float kSlowing = 0.94f;
	private static final float kRestDistance = 0.005f;
	private static final float kHalfDie = 0.5f;
	private static final long kVibrationMillis = 30;
	/** Quarter turns about x (faces 0, 1, 4, 5) or y (faces 2, 3) that bring face i up */
	private static final int[] kTurnsUp = { 0, -1, -1, 1, 1, 2 };

	private static final Random sRandom = new Random();

	private final DiceAnimator mAnimator;
	private final Context mContext;
	private final DiceController mController;
	private final I_CasinoCallBack mCallback;
	private final DiceSounds mSounds;
	private final boolean[] mThrown;
	private final boolean[] mResting;
	private final int[] mFaces;
	private final float[][] mSpot;
	/** Distance still to roll, unfolded: the table's edges fold it back onto the table */
	private final float[][] mToRoll;
	/** Height above the baize before the lift of a tilted die, and its speed up */
	private final float[] mHeight;
	private final float[] mSpeedZ;
	private final M4[] mRestingTurn;
	private boolean mRolling;
	private boolean mDecided;

	/** Throws every die, so that a game opens with the dice thrown. */
	public BounceAnimator(DiceAnimator animator, Context context, DiceController controller,
			I_CasinoCallBack callback, DiceSounds sounds) {
		Log.i(TAG, "BounceAnimator()");
		mAnimator = animator;
		mContext = context;
		mController = controller;
		mCallback = callback;
		mSounds = sounds;
		int count = controller.dieCount();
		mThrown = new boolean[count];
		mResting = new boolean[count];
		mFaces = new int[count];
		mSpot = new float[count][2];
		mToRoll = new float[count][2];
		mHeight = new float[count];
		mSpeedZ = new float[count];
		mRestingTurn = new M4[count];
		throwDice(true);
	}

	/** Throws the dice that the controller lets roll; held dice keep their place and face. */
	public void roll() {
		throwDice(false);
	}

	public boolean rolling() {
		return mRolling;
	}

	private void throwDice(boolean everyDie) {
		Log.i(TAG, "throwDice(" + everyDie + ")");
		float[][] spots = new float[mThrown.length][3];
		for (int i = 0; i < mThrown.length; i++) {
			mThrown[i] = everyDie || mController.dieIsFreeToRoll(i);
			if (!mThrown[i]) {
				spots[i][0] = mAnimator.getLocation(i, DiceAnimator.kAxisX);
				spots[i][1] = mAnimator.getLocation(i, DiceAnimator.kAxisY);
			}
		}
		// Thrown dice are left at (0, 0, 0), which gets them free spots apart from the held dice.
		DiceAnimator.separatePositions(spots);
		for (int i = 0; i < mThrown.length; i++) {
			if (mThrown[i]) {
				mFaces[i] = mCallback.getNextDieValue(i);
				mSpot[i][0] = spots[i][0];
				mSpot[i][1] = spots[i][1];
				double direction = sRandom.nextDouble() * 2 * Math.PI;
				float reach = 6 + sRandom.nextFloat() * 6;
				mToRoll[i][0] = reach * (float) Math.cos(direction);
				mToRoll[i][1] = reach * (float) Math.sin(direction);
				mHeight[i] = 4 + sRandom.nextFloat() * 2;
				mSpeedZ[i] = 0;
				// Turned about z by quarter turns and at most 8 degrees, so that dice at rest on
				// separated spots do not overlap.
				mRestingTurn[i] = faceUp(mFaces[i]).multiply(rotation(0, 0, 1,
						sRandom.nextInt(4) * Math.PI / 2 + (sRandom.nextFloat() - 0.5f) * 0.28f));
				mResting[i] = false;
			}
		}
		mRolling = true;
		mDecided = false;
		mSounds.play(DiceSounds.SOUND_ID.kRattleInHolder);
	}

	/** Moves each thrown die a frame. */
	public void animate() {
		if (!mRolling) {
			return;
		}
		boolean settled = true;
		for (int i = 0; i < mThrown.length; i++) {
			if (mThrown[i] && !mResting[i]) {
				step(i);
				settled &= mResting[i];
			}
		}
		if (!mDecided) {
			mDecided = true;
			mCallback.onDiceDecided(faceValues(false));
		}
		if (settled) {
			Log.i(TAG, "settled");
			mRolling = false;
			mCallback.onDiceSettled(faceValues(true));
		}
	}

	private void step(int i) {
		mSpeedZ[i] -= kGravity;
		mHeight[i] += mSpeedZ[i];
		if (mHeight[i] <= 0) {
			mHeight[i] = 0;
			if (mSpeedZ[i] < -kLandingSpeed) {
				mSpeedZ[i] *= -kBounciness;
				land();
			} else {
				mSpeedZ[i] = 0;
			}
		}
		float[] toRoll = mToRoll[i];
		toRoll[0] *= kSlowing;
		toRoll[1] *= kSlowing;
		float distance = (float) Math.hypot(toRoll[0], toRoll[1]);
		M4 turn = mRestingTurn[i];
		float z = mHeight[i];
		if (z == 0 && mSpeedZ[i] == 0 && distance < kRestDistance) {
			mResting[i] = true;
		} else {
			// Rolls over the axis across its way, a radian for each half die still to roll.
			turn = turn.multiply(rotation(-toRoll[1] / distance, toRoll[0] / distance, 0,
					distance / kHalfDie));
			// Lifts a tilted die so that its lowest corner stays on the baize.
			z += kHalfDie * (Math.abs(turn.m[0][2]) + Math.abs(turn.m[1][2])
					+ Math.abs(turn.m[2][2]) - 1);
		}
		float x = mResting[i] ? mSpot[i][0] : mSpot[i][0] + toRoll[0];
		float y = mResting[i] ? mSpot[i][1] : mSpot[i][1] + toRoll[1];
		mAnimator.setLocation(i, DiceAnimator.kAxisX, fold(x,
				PlayingAreaDimentions.getTableLeft(), PlayingAreaDimentions.getTableRight()));
		mAnimator.setLocation(i, DiceAnimator.kAxisY, fold(y,
				PlayingAreaDimentions.getTableBottom(), PlayingAreaDimentions.getTableTop()));
		mAnimator.setLocation(i, DiceAnimator.kAxisZ, z);
		mAnimator.transformShape(i, turn);
		mAnimator.transposeDie(i);
	}

	/** Reflects v off the table's edges (less half a die) until it lies between them. */
	private static float fold(float v, float low, float high) {
		low += kHalfDie;
		float width = high - kHalfDie - low;
		float m = (v - low) % (2 * width);
		if (m < 0) {
			m += 2 * width;
		}
		return low + (m <= width ? m : 2 * width - m);
	}

	private void land() {
		mSounds.play(DiceSounds.SOUND_ID.kBounce);
		SystemPreferences prefs = SystemPreferences.getinstance();
		if (prefs != null && prefs.getVibrations()) {
			Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(kVibrationMillis);
			}
		}
	}

	/**
	 * @param atRest false while thrown dice are still moving: they count with their chosen face
	 * @return the uppermost face index + 1 of every die
	 */
	private int[] faceValues(boolean atRest) {
		int[] values = new int[mThrown.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = 1 + (mThrown[i] && !atRest ? mFaces[i] : mAnimator.getUppermostFaceIndex(i));
		}
		return values;
	}

	/** The turn that brings face up (see Cube). */
	private static M4 faceUp(int face) {
		boolean aboutY = face == 2 || face == 3;
		return rotation(aboutY ? 0 : 1, aboutY ? 1 : 0, 0, kTurnsUp[face] * Math.PI / 2);
	}

	/** A turn by angle radians about the unit axis (x, y, z), for M4's row vectors. */
	private static M4 rotation(float x, float y, float z, double angle) {
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		float t = 1 - c;
		M4 r = new M4();
		r.m[0][0] = t * x * x + c;
		r.m[0][1] = t * x * y + s * z;
		r.m[0][2] = t * x * z - s * y;
		r.m[1][0] = t * x * y - s * z;
		r.m[1][1] = t * y * y + c;
		r.m[1][2] = t * y * z + s * x;
		r.m[2][0] = t * x * z + s * y;
		r.m[2][1] = t * y * z - s * x;
		r.m[2][2] = t * z * z + c;
		r.m[3][3] = 1;
		return r;
	}
}
