/*
 * Holds the fixed catalogue of die styles and the integer codes that stand for them. Building the
 * singleton loads six face textures and one 64x64 preview image per style into two static lists,
 * filled in step with each other, and getWholeCubes turns the face lists into textured unit cubes.
 * Static maps translate between style enum values and integer codes. createSingletonInstance must
 * run before getSingletonInstance can return; until then callers wait.
 */
package eu.gardaro.dice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;

import eu.gardaro.dice3dfree.R;
import eu.gardaro.game.dicepreference.DiceSelectionPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton class which keeps constants and provides central access to common
 * resources
 * 
 */
public class Dice {

	public enum DICE_DEFINITIONS {
		kbone,
		kredm,
		kbluem,
		kyellowm,
		kpurplem,
		kredwood,
		kwood,
		kgreenm,
		kswirl,
		klightbluem,
		kcyanm,
		kflurogreenm,
		klightblue,
		korange,
		kpink
	};

	/*
	* Return an array of Definitions for a list of DiceSelectionPreferences
	*/
	static public DICE_DEFINITIONS[] getDefinitiions(List<DiceSelectionPreferences> diceSelections)
	{
		// One slot per selection, in list order.
		DICE_DEFINITIONS[] ret = new DICE_DEFINITIONS[diceSelections.size()];
		int i = 0;
		for(DiceSelectionPreferences p : diceSelections)
		{
			// Treats the stored index as the enum ordinal, so an index outside 0 to 14 throws
			// ArrayIndexOutOfBoundsException instead of giving null.
			ret[i++] = DICE_DEFINITIONS.values()[p.getDieIndex()];
		}
		
		return ret;
	}
	
	private static final String TAG = "Dice";

	/**
	 * Preview entries, appended in the same loading order as sAllDiceFaces, so entry n of each
	 * list describes the same die.
	 */
	private static ArrayList<Die> sAllDice;
	
	private static ArrayList<FaceTextures> sAllDiceFaces;

	private static Dice sSingleton;

	private Dice(Context c) {

		initResources(c);
	}

	// Singleton, so cannot be called until construction to activity is
	// complete
	public static Dice getSingletonInstance() {

		// Polls every 100 ms until createSingletonInstance assigns the field; an interrupt is only
		// logged and the loop keeps waiting.
		while (sSingleton == null) {
			Log.i(TAG, "Waiting for Dice to be created");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Log.e(TAG, "FATAL. Interrupted while waiting for Dice to be created");
			}
		}
		return sSingleton;
	}

	public static void createSingletonInstance(Context c) {

		// Each call builds a new instance, and its constructor first releases the dice and
		// textures loaded by any earlier one.
		sSingleton = new Dice(c);

	}

	// Size down an image resource.
	private static Drawable sizeImgResource(Context ctx, int resId) {
		Drawable drawable = ContextCompat.getDrawable(ctx, resId);
		// Sets fixed 64x64 bounds for use as a small preview image.
		if (drawable != null)
			drawable.setBounds(0, 0, 64, 64);
		else
			throw new OutOfMemoryError("Unable to load resource:"+resId);
		return drawable;
	}

	private void initFace(Context c,
			int resIdBase1, int resIdBase2, int resIdBase3,
            int resIdBase4, int resIdBase5, int resIdBase6) {

	FaceTextures thisDie = new FaceTextures();
	
	// Texture i is later applied to cube face i by getWholeCubes, so the argument order fixes
	// which image lands on which face.
	thisDie.set(0, new GLTexture(c, resIdBase1));
	thisDie.set(1, new GLTexture(c, resIdBase2));
	thisDie.set(2, new GLTexture(c, resIdBase3));
	thisDie.set(3, new GLTexture(c, resIdBase4));
	thisDie.set(4, new GLTexture(c, resIdBase5));
	thisDie.set(5, new GLTexture(c, resIdBase6));

	sAllDiceFaces.add(thisDie);
}
	
	
	/**
	 * Loads all textures.
	 * 
	 * @param c
	 *            the current Activity
	 */
	private void initResources(Context c) {

		Log.i(TAG, "initResources()");
		// Drops lists left by a previous instance before the fields are replaced; on the first
		// call both are null and nothing happens.
		memoryTidy();

		sAllDice = new ArrayList<Die>();
		
		sAllDiceFaces = new ArrayList<FaceTextures>();
	

		try {

			// Every style is loaded as an initFace call followed by one sAllDice.add, which keeps
			// the two lists the same length and aligned.
			initFace(c,
					R.drawable.df_bone1, R.drawable.df_bone2, R.drawable.df_bone3,
					R.drawable.df_bone4, R.drawable.df_bone5, R.drawable.df_bone6);
			sAllDice.add(new Die("Bone Die", sizeImgResource(c,R.drawable.df_bone1),
					"bone"));
			
			initFace(c,
					R.drawable.df_redm1, R.drawable.df_redm2, R.drawable.df_redm3,
					R.drawable.df_redm4, R.drawable.df_redm5, R.drawable.df_redm6);
			sAllDice.add(new Die("Red Translucent Die", sizeImgResource(c,R.drawable.df_redm2),
			"red"));

			initFace(c,
					R.drawable.df_bluem1, R.drawable.df_bluem2, R.drawable.df_bluem3,
					R.drawable.df_bluem4, R.drawable.df_bluem5, R.drawable.df_bluem6);
			sAllDice.add(new Die("Blue Translucent Die", sizeImgResource(c,R.drawable.df_bluem3),
					"blue"));

			initFace(c,
					R.drawable.df_yellowm1, R.drawable.df_yellowm2, R.drawable.df_yellowm3,
					R.drawable.df_yellowm4, R.drawable.df_yellowm5, R.drawable.df_yellowm6);
			sAllDice.add(new Die("Yellow Marble Die", sizeImgResource(c,R.drawable.df_yellowm4),
					"yellow"));

			initFace(c,
					R.drawable.df_purplem1, R.drawable.df_purplem2, R.drawable.df_purplem3,
					R.drawable.df_purplem4, R.drawable.df_purplem5, R.drawable.df_purplem6);
			sAllDice.add(new Die("Purple Marble Die", sizeImgResource(c,R.drawable.df_purplem5),
					"purple"));

			
			initFace(c,
					R.drawable.df_redwood1, R.drawable.df_redwood2, R.drawable.df_redwood3, 
					R.drawable.df_redwood4, R.drawable.df_redwood5, R.drawable.df_redwood6);
			sAllDice.add(new Die("Redwood Die", sizeImgResource(c,R.drawable.df_redwood6),
					"redwood"));

			initFace(c,
					R.drawable.df_wood1, R.drawable.df_wood2, R.drawable.df_wood3,
					R.drawable.df_wood4, R.drawable.df_wood5, R.drawable.df_wood6);
			sAllDice.add(new Die("Pinewood Die", sizeImgResource(c,R.drawable.df_wood1),
					"pine"));
			
			initFace(c,
					R.drawable.df_greenm1, R.drawable.df_greenm2, R.drawable.df_greenm3,
					R.drawable.df_greenm4, R.drawable.df_greenm5, R.drawable.df_greenm6);
			sAllDice.add(new Die("Green Marble Die", sizeImgResource(c,R.drawable.df_greenm2),
					"green"));

			initFace(c,
					R.drawable.df_swirl1, R.drawable.df_swirl2, R.drawable.df_swirl3,
					R.drawable.df_swirl4, R.drawable.df_swirl5, R.drawable.df_swirl6);
			sAllDice.add(new Die("Swirly Die", sizeImgResource(c,R.drawable.df_swirl3),
					"swirl"));

			initFace(c,
					R.drawable.df_lightbluem1, R.drawable.df_lightbluem2, R.drawable.df_lightbluem3,
					R.drawable.df_lightbluem4, R.drawable.df_lightbluem5, R.drawable.df_lightbluem6);
			sAllDice.add(new Die("Lightblue Marble Die", sizeImgResource(c,R.drawable.df_lightbluem4),
					"lightblueM"));

			initFace(c,
					R.drawable.df_flurogreen1, R.drawable.df_flurogreen2, R.drawable.df_flurogreen3,
					R.drawable.df_flurogreen4, R.drawable.df_flurogreen5, R.drawable.df_flurogreen6);
			sAllDice.add(new Die("Flurescent Green Die", sizeImgResource(c,R.drawable.df_flurogreen5),
					"flurogreen"));

			initFace(c,
					R.drawable.df_orange1, R.drawable.df_orange2, R.drawable.df_orange3,
					R.drawable.df_orange4, R.drawable.df_orange5, R.drawable.df_orange6);
			sAllDice.add(new Die("Orange Die", sizeImgResource(c,R.drawable.df_orange6),
					"orange"));

			initFace(c,
					R.drawable.df_pink1, R.drawable.df_pink2, R.drawable.df_pink3,
					R.drawable.df_pink4, R.drawable.df_pink5, R.drawable.df_pink6);
			sAllDice.add(new Die("Pink Die", sizeImgResource(c,R.drawable.df_pink1),
					"pink"));

			initFace(c,
					R.drawable.df_cyan1, R.drawable.df_cyan2, R.drawable.df_cyan3,
					R.drawable.df_cyan4, R.drawable.df_cyan5, R.drawable.df_cyan6);
			sAllDice.add(new Die("Cyan Die", sizeImgResource(c,R.drawable.df_cyan2),
					"cyan"));

			initFace(c,
					R.drawable.df_lightblue1, R.drawable.df_lightblue2, R.drawable.df_lightblue3,
					R.drawable.df_lightblue4, R.drawable.df_lightblue5, R.drawable.df_lightblue6);
			sAllDice.add(new Die("Lightblue Die", sizeImgResource(c,R.drawable.df_lightblue3),
					"lightblue"));

		} catch (OutOfMemoryError e) {

			Log.e(TAG, "Out of memory while loading dice textures:"
					+ e.getMessage());

			// Any failure while loading ends the process, so the lists are never left half filled
			// for callers.
			System.exit(-1);

		}

	}

	/**
	 * Forces de-referencing, necessary in order to avoid recursive memory leaks
	 * after switching activities
	 * 
	 */
	private void memoryTidy() {
		if (sAllDice != null) {
			// Removed items are gathered first and removed after the loop, because removing from
			// the list while iterating it with for-each would throw
			// ConcurrentModificationException.
			ArrayList<Die> rip = new ArrayList<Die>();
			for (Die die : sAllDice) {
				// Lets each die and texture set clear its own references before the lists drop
				// them.
				die.memoryTidy();
				rip.add(die);
			}
			sAllDice.removeAll(rip);
		}

		if (sAllDiceFaces != null) {
			ArrayList<FaceTextures> rip = new ArrayList<FaceTextures>();
			for (FaceTextures faces : sAllDiceFaces) {
				faces.memoryTidy();
				rip.add(faces);
			}
			sAllDiceFaces.removeAll(rip);
		}
		
		sAllDice = null;
		sAllDiceFaces = null;
	
	}

	/**
	 * Fill the supplied Arraylist with all supported cubes with textures
	 * attatched
	 * 
	 * @param cubes
	 */
	public void getWholeCubes(ArrayList<Cube> cubes) {

		// Appends to whatever the caller's list already holds, one cube per loaded style, in
		// loading order.
		for(FaceTextures thisDiceFaces : sAllDiceFaces)
		{
			// A unit cube centred on the origin, 0.5 in every direction.
			Cube c = new Cube(-0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f);
			cubes.add(c);
			for (int face = 0; face < 6; face++) {
				// Face index matches the slot filled by initFace.
				c.setFaceTexture(face, thisDiceFaces.get(face));
			}
		}
	}

	/*
	 * Map between GL Dice definitions (kbone etc)and integers.
	 */
	static 
	private final SparseArray<DICE_DEFINITIONS> sDiceMap = new SparseArray<>();
	
	/**
	 * Inverse of sDiceMap, used by IntValue and IntValues.
	 */
	static 
	private final HashMap<DICE_DEFINITIONS, Integer> sReverseDiceMap = new HashMap<>();
    // Load the static map
    static {		
    	// The integer code given here equals each value's ordinal, so these codes agree with the
    	// ordinals used by getDefinitiions.
    	sDiceMap.put(0, DICE_DEFINITIONS.kbone);
    	sDiceMap.put(1, DICE_DEFINITIONS.kredm);
    	sDiceMap.put(2, DICE_DEFINITIONS.kbluem);
    	sDiceMap.put(3, DICE_DEFINITIONS.kyellowm);
    	sDiceMap.put(4, DICE_DEFINITIONS.kpurplem);  
    	sDiceMap.put(5, DICE_DEFINITIONS.kredwood);
    	sDiceMap.put(6, DICE_DEFINITIONS.kwood);
    	sDiceMap.put(7, DICE_DEFINITIONS.kgreenm);
    	sDiceMap.put(8, DICE_DEFINITIONS.kswirl);
    	sDiceMap.put(9, DICE_DEFINITIONS.klightbluem);
    	sDiceMap.put(10, DICE_DEFINITIONS.kcyanm);
    	sDiceMap.put(11, DICE_DEFINITIONS.kflurogreenm);
    	sDiceMap.put(12, DICE_DEFINITIONS.klightblue);
    	sDiceMap.put(13, DICE_DEFINITIONS.korange);
    	sDiceMap.put(14, DICE_DEFINITIONS.kpink);
    	// Walks i down from the number of enum values to fill the reverse map from sDiceMap, so
    	// IntValue inverts Definition for each code 0 to 14.
    	int i = DICE_DEFINITIONS.values().length;
    	while (i-- >= 0)
    	{
    		sReverseDiceMap.put(sDiceMap.get(i), i);
    	}
    }	
    
	/**
	 * Returns the Dice definitions for an array of integer values
	 */
	 public static DICE_DEFINITIONS[] Definitions(int[] values) {

	 DICE_DEFINITIONS[] definitions = new DICE_DEFINITIONS[values.length];

	 for (int i = 0; i < values.length; i++) {
	 Log.d(TAG, "Definitions() i=" + i + ", Def(i)=" +
	 Definition(values[i]));
	 // Codes that are not in sDiceMap yield null entries in the result.
	 definitions[i] = Definition(values[i]);
	 }

	 return definitions;
	 }

	 public static DICE_DEFINITIONS Definition(int i) {
		 // SparseArray.get returns null for a code that has no entry.
		 return sDiceMap.get(i);
	    }	

	 public static int[] IntValues(DICE_DEFINITIONS[] defs) {

		 int[] values = new int[defs.length];

		 for (int i = 0; i < values.length; i++) {
			 // Unboxing the map result throws NullPointerException for a definition that has no
			 // entry, such as a null element.
			 values[i] = sReverseDiceMap.get(defs[i]);
		 }

		 return values;
	 }

	 
	 /**
	  * Returns an integer when passed a die definition
	  */
	 public static int IntValue(DICE_DEFINITIONS a) {

		 // Same unboxing rule: a value not in the reverse map throws NullPointerException.
		 return sReverseDiceMap.get(a);
	 }

	 /*
	  * All the texture for a number of faces of one die. POJO not dealing with
	  * packaging or resource management *
	  */
	 private class FaceTextures {
		 /**
		  * Six slots, indexed 0 to 5 by face.
		  */
		 GLTexture allTexturesForOneDie[] = new GLTexture[6];

		 void set(int face, GLTexture t) {
			 allTexturesForOneDie[face] = t;
		 }

		 GLTexture get(int face) {
			 return allTexturesForOneDie[face];
		 }

		public void memoryTidy() {
			for(int i=0; i<allTexturesForOneDie.length; i++)
			{
				allTexturesForOneDie[i] = null;
			}
			// After this, set and get throw NullPointerException, so the object must not be used
			// again.
			allTexturesForOneDie = null;
			
		}
	 }

	public ArrayList<Die> getAllDice() {
		// Returns the static list itself, so changes made by callers affect every holder of the
		// singleton.
		return sAllDice;
	}
 
}
