package eu.gardaro.dice;

import android.content.Context;
import android.util.Log;

import java.util.Random;

/**
 * Holds each die's 3D location and shape. It drives the bounce animator, then the reposition
 * animator, at most once per frame interval.
 */
public class DiceAnimator
{
	private final String TAG = "Animator";

    /* Range of positions a die may be placed at */
	private static final float kDieXRange = 7;
	/**
	 * Left limit plus range gives the right limit: -3.5 + 7 = +3.5. The same holds for Y: -5.5 +
	 * 11 = +5.5.
	 */
	private static final float kDieLeftLimit = -3.5f;
	private static final float kDieRightLimit = +3.5f;

	private static final float kDieYRange = 11;
	private static final float kDieBottomLimit = -5.5f;
	private static final float kDieTopLimit = +5.5f;

    @SuppressWarnings("unused")
    private final int kFramesPerSecond = 60;
    /**
     * 1000 / 16 gives at most 62.5 animation steps per second.
     */
    private final long kMillisecondsPerFrame = 16; // just over 60 fps

    private BounceAnimator mBouncer;
    private RepositionAnimator mRepositionAnimator;
    private long mTimestamp;

    /**
     * This is static, so building another animator changes the count seen through every instance.
     */
    public static int sShapeCount;
    private float[][] m3DLocation;
    private GLShape[] mShapes;

    final static int kAxisX = 0;
    final static int kAxisY = 1;
    final static int kAxisZ = 2;

    private static final float kStoreXSize=1.5f;
    private static final float kStoreYSize=1.5f;

    /**
     * Landscape second store column sits one store width to the right of the first: -3.75 + 1.5 =
     * -2.25.
     */
    private static final float kSecondStoreLandscapeY = -6.6f;
  private static final float kSecondStoreLandscapeX = -3.75f+1.5f;

    private static final float kFirstStoreX = -3.75f;
    private static final float kFirstStoreY = +6.6f;
    private static final float kFirstStoreLandscapeX = -3.75f;
    private static final float kFirstStoreLandscapeY = -6.6f;

    private static final float kSecondStoreX = -3.75f;
    private static final float kSecondStoreY = +6-1.5f;
    private static final float kStoreMaxX = 3.75f;
    private static final float kStoreMaxLandscapeY = 6.6f;

    /**
     * kNoStore falls through to the default branch of reposition(), which picks a random free
     * spot.
     */
    public enum DICE_STORES { kNoStore, kFirstStore, kSecondStore };

    private static Random rand = new Random();

    public DiceAnimator(Context theContext, DiceController theController, I_CasinoCallBack theCallback, DiceSounds theSounds)
    {
        Log.i(TAG,"Animator()");

        // The die count is read once here and sizes both arrays. Die indexes run from 0 to
        // count-1.
        sShapeCount = theController.dieCount();

        m3DLocation = new float[sShapeCount][3];
        mShapes = new GLShape[sShapeCount];

        // Fresh float arrays are all zero, so every die gets a random non-overlapping spot here.
        separatePositions(m3DLocation);

        mTimestamp = System.currentTimeMillis();

        mBouncer = new BounceAnimator(this, theContext, theController,theCallback, theSounds);
        mRepositionAnimator = new RepositionAnimator(this, theContext);
    }
    
    public void addShape(GLShape s)
    {
    	// Fills the first empty slot, so shapes must be added in die-index order. Any shape past
    	// the count is dropped with a log.
    	for(int i=0; i< sShapeCount; i++)
    	{
    		if (mShapes[i]==null)
    		{
    			mShapes[i] = s;
    			return;
    		}
    	}
    	Log.wtf(TAG,"Can't add that many shapes");
    }

    /**
     * Replace the shape of an existing die.
     */
    public void replaceShape(int dieIndex,GLShape shape)
    {
      // Only indexes past the end are rejected, so dieIndex must not be negative.
      if (dieIndex >= mShapes.length)
	{
          Log.i(TAG,"Can't replace non-existant shape");
          return;
	}
      shape.setTransform(mShapes[dieIndex].mTransform);
      mShapes[dieIndex] = shape;
      transposeDie(dieIndex);
    }

    public void onNewRollEvent(DiceController theController)
    {
    	Log.i(TAG,"onNewRollEvent()");
        // Restarting the clock makes the first frame after a roll wait a full interval.
        mTimestamp = System.currentTimeMillis();
        mBouncer.roll();
        mRepositionAnimator.roll(theController);
    }

    /**
     * Whether the dice are still rolling.
     */
    public boolean rolling()
    {
      return mBouncer.rolling();
    }

    /**
     * Animate the dice: first the bouncing, then the repositioning.
     */
    public void animate()
    {
      Log.v(TAG, "animate()");

    	// The animate() routine is called as often as possible, but that might be more
    	//  often than 60 fps.  Short-circuit, to reduce amount of calculations required.
    	if ((System.currentTimeMillis() - mTimestamp) < kMillisecondsPerFrame)
    	{
    		return;
    	}

      mBouncer.animate();
      mRepositionAnimator.animate();

      // The time is taken after both animators run, so their own run time counts toward the
      // interval.
      mTimestamp = System.currentTimeMillis();
    }
    
    /**
     * Check if this 2D position is close to any other die in the list.
     * The die at uppermostDieIndex is ignored.
     * 
     * @return True only if the dice might overlap
     */
    private static boolean isOverlapping(
    		float[][] diceLocations,
    		float uppermostDieX,
    		float uppermostDieY,
    		int uppermostDieIndex)
    {
    	// Dice overlap when both axis distances are under 1.14. For example, (0,0) and (1.0,0.5)
    	// overlap, but (0,0) and (1.2,0) do not. Passing -1 as the index checks every die.
    	for (int i=0; i < diceLocations.length; i++)
    	{
    		if (  
    				i!=uppermostDieIndex
    				&&
    				Math.abs(diceLocations[i][kAxisX] - uppermostDieX) < 1.14f
    				&&
    				Math.abs(diceLocations[i][kAxisY] - uppermostDieY) < 1.14f
    		)
    		{
    			return true;
    		}
    	}
    	return false;
    }


    public float getLocation(int dieIndex, int axis)
    {
      return m3DLocation[dieIndex][axis];
    }
    
    public void setLocation(int dieIndex, int axis, float f)
    {
      m3DLocation[dieIndex][axis] = f;
    }

    public void incrementLocation(int dieIndex, int axis, float increment)
    {
        m3DLocation[dieIndex][axis] += increment;
    }

    public void transposeDie(int dieIndex)
    {
      mShapes[dieIndex].transpose(m3DLocation[dieIndex][kAxisX],m3DLocation[dieIndex][kAxisY],m3DLocation[dieIndex][kAxisZ]);
    }

    public int getUppermostFaceIndex(int dieIndex)
    {
      return mShapes[dieIndex].getUppermostFaceIndex();
    }

    static void separatePositions(float theLocations[][])
    {
		for(float[] currentDie : theLocations)
		{
	        // Only a die still at the exact origin counts as unplaced. Dice already placed keep
	        // their spot, and unplaced dice at (0,0) still block spots near the origin.
	        if ((currentDie[kAxisX]==0) && (currentDie[kAxisY]==0) && (currentDie[kAxisZ]==0))
			{
				float x;
				float y;

				// Put it in a free spot on the screen
				//
				do
				{
					// nextFloat() is in [0,1), so x falls in [-3.5, 3.5) and y in [-5.5, 5.5). The
					// loop repeats until no die is within the overlap box.
					x = rand.nextFloat()*kDieXRange + kDieLeftLimit;
					y = rand.nextFloat()*kDieYRange + kDieBottomLimit;
				} while (isOverlapping(theLocations,x,y,-1));

				currentDie[kAxisX] = x;
				currentDie[kAxisY] = y;
			}
		}
	}

    /** Apply the given transform to the die */
	public void transformShape(int dieIndex, M4 transform) 
	{
		GLShape aDie = mShapes[dieIndex];
		aDie.setTransform(transform);
		aDie.transform();
	}

	/**
	 * Picks the next free slot for die i, then hands the target to the reposition animator. Die i
	 * is excluded from the overlap test so it never blocks itself.
	 */
	public void reposition(int i, 
			DICE_STORES store,
			boolean isLandscape)
	{
		Log.i(TAG, "reposition()");
		float x,y;
		
		if (isLandscape)
		{
			x = kFirstStoreLandscapeX;
			// One step before the first store row
			y = -8.1f;
			switch (store)
			{
			case kFirstStore:
				Log.i(TAG,"Landscape reposition store 1");
				// Try to put it in a free spot in the first store
				//
				do
				{
					// The first step gives -8.1 + 1.5, about -6.6. A column holds -6.6, -5.1, ...
					// 5.4, and the next step to 6.9 exceeds 6.6, moving one column right.
					y += kStoreYSize;

					if (y > kStoreMaxLandscapeY)
					{
						x += kStoreXSize;
						y = kFirstStoreLandscapeY;
					}
				} while (isOverlapping(m3DLocation,x,y,i) 
						|| mRepositionAnimator.disallowedLandingSpot(x,y));
				break;
				
			case kSecondStore:
				x = kSecondStoreLandscapeX;

				// Try to put it in a free spot in the second store
				//
				do
				{
					y += kStoreYSize;
					if (y > kStoreMaxLandscapeY)
					{
						x += kStoreXSize;
						y = kSecondStoreLandscapeY;
					}
				} while (isOverlapping(m3DLocation,x,y,i) 
						|| mRepositionAnimator.disallowedLandingSpot(x,y));
				break;
				
			default:
				do
			{
				// Put it in a free spot on the screen
				//
				x = rand.nextFloat()*kDieXRange + kDieLeftLimit;
				y = rand.nextFloat()*kDieYRange + kDieBottomLimit;
			} while (isOverlapping(m3DLocation,x,y,i) 
				|| mRepositionAnimator.disallowedLandingSpot(x,y));
				break;
			}
		}
		else // Portrait
		{
			// The first step gives -5.25 + 1.5 = -3.75. A row holds six slots, -3.75 to 3.75, and
			// the next step to 5.25 wraps to a row 1.5 lower.
			x = -3.75f-1.5f;
			y = kFirstStoreY;
			switch (store)
			{
				
			case kFirstStore:
				// Try to put it in a free spot in the first store
				//
				do
				{
					x += kStoreXSize;

					if (x > kStoreMaxX)
					{
						y -= kStoreYSize;
						x = kFirstStoreX;
					}
				} while (isOverlapping(m3DLocation,x,y,i)
						|| mRepositionAnimator.disallowedLandingSpot(x,y));
				break;
				
			case kSecondStore:

				x = -3.75f-1.5f;
				// kSecondStoreY is 6 - 1.5 = 4.5.
				y = kSecondStoreY;

				// Try to put it in a free spot in the second store
				//
				do
				{
					x += kStoreXSize;
					if (x > kStoreMaxX)
					{
						y -= kStoreYSize;
						x = kSecondStoreX;
					}
				} while (isOverlapping(m3DLocation,x,y,i)
						|| mRepositionAnimator.disallowedLandingSpot(x,y));
				break;
				
			default:
				do
			{
				// Put it in a free spot on the screen
				//
				x = rand.nextFloat()*kDieXRange + kDieLeftLimit;
				y = rand.nextFloat()*kDieYRange + kDieBottomLimit;
			} while (isOverlapping(m3DLocation,x,y,i)
				|| mRepositionAnimator.disallowedLandingSpot(x,y));
				break;
			}
		}
		mRepositionAnimator.reposition(i, x, y);
	}
}
