/*
 * Slides dice to chosen x,y spots over a fixed number of frames, using DiceAnimator's location
 * setters. reposition sets a target and a per-frame step for one die. animate must then be called
 * once per frame to advance every moving die. disallowedLandingSpot checks a new spot against all
 * stored targets.
 */
package eu.gardaro.dice;

import android.content.Context;
import android.util.Log;

public class RepositionAnimator {
	
	private final String TAG = "RepositionAnimator";
	
	private boolean[] mMoving;
	private float[][] m3DTarget;
	private float[][] m3DMomentum;
	private static final int kFrameCount = 10;
	private static final float kTransposeHeight = 2.0f;
	private static final float kProximityThreshold = 0.05f;
	private DiceAnimator mAnimator;
	
	/**
	 * Every array is sized by DiceAnimator.sShapeCount, so die indices must stay below it.
	 */
	public RepositionAnimator(DiceAnimator anim, Context context) {
		Log.i(TAG, "RepositionAnimator()");
		mAnimator = anim;
		mMoving = new boolean[DiceAnimator.sShapeCount];
		m3DTarget = new float[DiceAnimator.sShapeCount][3];
		m3DMomentum = new float[DiceAnimator.sShapeCount][3];
	}
	
	public void reposition(int die, float x, float y){
		Log.v(TAG, "reposition()");
		float currentX = mAnimator.getLocation(die, DiceAnimator.kAxisX);
		float currentY = mAnimator.getLocation(die, DiceAnimator.kAxisY);
		
		float changeX = x - currentX;
		float changeY = y - currentY;
		
		// Each step is one tenth of the distance: moving from x=0 to x=3 gives 0.3 per frame,
		// reaching the target after ten animate calls.
		m3DMomentum[die][DiceAnimator.kAxisX] = changeX / kFrameCount;
		m3DMomentum[die][DiceAnimator.kAxisY] = changeY / kFrameCount;
		m3DTarget[die][DiceAnimator.kAxisX] = x;
		m3DTarget[die][DiceAnimator.kAxisY] = y;
		mMoving[die] = true;
	}
	
	public void animate(){
		Log.v(TAG, "animate()");
		for(int die = 0; die < DiceAnimator.sShapeCount; die ++){
			if(mMoving[die]){
				mAnimator.incrementLocation(die, DiceAnimator.kAxisX, m3DMomentum[die][DiceAnimator.kAxisX]);
				mAnimator.incrementLocation(die, DiceAnimator.kAxisY, m3DMomentum[die][DiceAnimator.kAxisY]);
				// A moving die is held at height 2 until it arrives, then dropped to 0.
				mAnimator.setLocation(die, DiceAnimator.kAxisZ, kTransposeHeight);
				
				float currentX = mAnimator.getLocation(die, DiceAnimator.kAxisX);
				float currentY = mAnimator.getLocation(die, DiceAnimator.kAxisY);
				
				// Float steps may not land exactly on the target, so arrival is accepted within
				// 0.05 on both axes.
				if( Math.abs(currentX-m3DTarget[die][DiceAnimator.kAxisX]) < kProximityThreshold &&
						Math.abs(currentY-m3DTarget[die][DiceAnimator.kAxisY]) < kProximityThreshold ){
					mAnimator.setLocation(die, DiceAnimator.kAxisZ, 0.0f);
					mMoving[die] = false;
				}
				mAnimator.transposeDie(die);
			}
		}
	}
	
	public void roll(DiceController dc){
		Log.i(TAG, "roll()");
		for(int die = 0; die < DiceAnimator.sShapeCount; die++){
			if(dc.dieIsFreeToRoll(die)){	
				mMoving[die] = false;
				// Moves the stored targets of dice about to roll, so they stop blocking their old
				// spots and block around (-2,-2) instead.
				m3DTarget[die][DiceAnimator.kAxisX] = -2.0f;
				m3DTarget[die][DiceAnimator.kAxisY] = -2.0f;
				m3DTarget[die][DiceAnimator.kAxisZ] = 10.0f;
			}
		}
	}

	public boolean disallowedLandingSpot(float x, float y) {
		for (float[] dest : m3DTarget) {
			// Rejects any spot within 1.14 on both axes of any die's target, including dice that
			// are not moving; targets never set are still (0,0).
			if (Math.abs(dest[DiceAnimator.kAxisX] - x) < 1.14f && Math.abs(dest[DiceAnimator.kAxisY] - y) < 1.14f) {
				return true;
			}
		}
		return false;
	}
}
