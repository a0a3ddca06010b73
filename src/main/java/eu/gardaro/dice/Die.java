/*
 * Holds a die's name, image and value, fixed at construction and exposed only through getters;
 * memoryTidy drops the image reference while the name and value stay readable.
 */
package eu.gardaro.dice;

import android.graphics.drawable.Drawable;
import android.util.Log;

public class Die
{
    private final static String TAG = "Die";
	private String mName;
	private Drawable mImg;
	private String mVal;
	
	static boolean initialised = false;

	public Die(String name, Drawable drawable, String value)
	{
		Log.i(TAG,"Die()");
		mName = name;
		mImg = drawable;
		mVal = value;
	}

	public String getName()
	{
		return mName;
	}

	public Drawable getImg()
	{
		return mImg;
	}

	public String getVal()
	{
		return mVal;
	}

	
	public void memoryTidy()
	{
		mImg = null;
	}
}
