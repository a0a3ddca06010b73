package eu.gardaro.players;

import android.graphics.drawable.Drawable;
import android.util.Log;

/**
 * 
 * This class represents a Player in memory.
 * 
 */
public class Player {
	private static final String TAG = "Player";

    /**
     * Our players db ID.
     */
    private long mDbId;
    
    /**
     * The name of this player.
     */
    private String mName;
    
    /**
     * The index into the list of all possible player images.
     */
    private short mImageIndex;
    
    /**
     * The image shown for this player.
     **/
    private Drawable mImg;
    
    /**
     * Package-private, so players are created only inside this package, for example by
     * PlayerDbAdapter.getNewPlayer.
     */
    Player(long dbId, String name, short index, Drawable img) {
    	Log.i(TAG, "Player()");
    	mDbId = dbId;
    	mName = name;
    	mImg = img;
    	mImageIndex = index;
    }
    
    public String getName() {
    	return mName;
    }
    
    public Drawable getImg() {
    	
    	return mImg;
    }
    
    public short getImageIndex() {
    	
    	return mImageIndex;
    }

    /**
     * Sets the player name.
     * @param name
     */
	public void setName(String name) {
		mName = name;
	}

	/**
	 * Sets the player image and its index.
	 * @param index
	 * @param drawable
	 */
	public void setImage(short index, Drawable drawable) {
		mImg = drawable;
		mImageIndex = index;
	}

	public long getId() {
		return mDbId;
	}

	/**
	 * Used by PlayerDbAdapter.commitPlayer, which stores the index as an int.
	 */
	int getImageindex() {
		return mImageIndex;
	}
}
