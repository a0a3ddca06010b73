/*
 * Holds the user's sound, vibration, tilt, shake and baize settings in one lazily created
 * singleton backed by a single database row. initislise must supply a Context before getinstance
 * is called, otherwise getinstance returns null. The first getinstance reads row 1 through
 * SystemPreferencesDbAdapter and inserts defaults if the row is missing. Each setter writes the
 * whole row back, but only when its value changes.
 */
package eu.gardaro.dice.preferences;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import eu.gardaro.dice3dfree.R;

public class SystemPreferences {
   
   /**
    * Valid baize values; getinstance maps any stored value outside this range to kBaizeGreen.
    */
   public static final int kBaizeGreen = 0;
   public static final int kBaizeGreenZone = 1;
   
   private boolean mSounds;
   private boolean mVibrations;
   private boolean mTilting;
   private boolean mShaking;
   private int     mBaize;

   private static Context sContext  = null;
   private static SystemPreferences sInstance  = null;
   /**
    * Created by the first getinstance and reused by every setter, which reopen and close it around
    * each write.
    */
   private static SystemPreferencesDbAdapter sDbAdapter = null;

   private static final String TAG = "SystemPreferences";


   public static SystemPreferences getinstance()
   {
      if (sInstance == null && sContext != null)
      {
         sDbAdapter = new SystemPreferencesDbAdapter(sContext);
         sDbAdapter.open();
         Cursor cursor = sDbAdapter.fetchPreferences();
         cursor.moveToFirst();
         try
         {
            // An empty cursor means row 1 is absent. The defaults used here (sounds and vibrations
            // on, tilting and shaking off, green baize) are saved at once.
            if (cursor.isAfterLast())
            {
               sInstance = new SystemPreferences(true, true, false, false, kBaizeGreen);
               sDbAdapter.createPreferences(sInstance);
            }
            else
            {
               boolean sounds     = cursor.getInt(SystemPreferencesSqlHelper.kSoundsColumn) != 0;
               boolean vibrations = cursor.getInt(SystemPreferencesSqlHelper.kVibrationsColumn) != 0;
               boolean tilting    = cursor.getInt(SystemPreferencesSqlHelper.kTiltingColumn) != 0;
               boolean shaking    = cursor.getInt(SystemPreferencesSqlHelper.kShakingColumn) != 0;
               int baize          = cursor.getInt(SystemPreferencesSqlHelper.kBaizeColumn);
               // For example, a stored 7 or -1 becomes kBaizeGreen (0).
               if (baize < kBaizeGreen || baize > kBaizeGreenZone)
               {
                  baize = kBaizeGreen;
               }
               sInstance = new SystemPreferences(sounds, vibrations, tilting, shaking, baize);
            }
         }
         finally
         {
            // Runs even if reading fails, so the cursor and database are closed before the next
            // setter reopens them.
            cursor.close();
            sDbAdapter.close();
         }
      }
      return(sInstance);
   }

   private SystemPreferences(boolean sounds, boolean vibrations,
                             boolean tilting, boolean shaking, int baize)
   {
      Log.i(TAG, "SystemPreferences()");
      mSounds     = sounds;
      mVibrations = vibrations;
      mTilting    = tilting;
      mShaking    = shaking;
      mBaize      = baize;
   }

   public void setSounds(boolean sounds)
   {
      // Skipping unchanged values avoids a database write; updatePreferences stores all five
      // settings, not just this one.
      if (mSounds != sounds)
      {
         mSounds = sounds;
         sDbAdapter.open();
         sDbAdapter.updatePreferences(this);
         sDbAdapter.close();
      }
   }

   public boolean getSounds()
   {
      return(mSounds);
   }

   public void setVibrations(boolean vibrations)
   {
      if (mVibrations != vibrations)
      {
         mVibrations = vibrations;
         sDbAdapter.open();
         sDbAdapter.updatePreferences(this);
         sDbAdapter.close();
      }
   }

   public boolean getVibrations()
   {
      return(mVibrations);
   }

   public void setTilting(boolean tilting)
   {
      if (mTilting != tilting)
      {
         mTilting = tilting;
         sDbAdapter.open();
         sDbAdapter.updatePreferences(this);
         sDbAdapter.close();
      }
   }

   public boolean getTilting()
   {
      return(mTilting);
   }

   public void setShaking(boolean shaking)
   {
      if (mShaking != shaking)
      {
         mShaking = shaking;
         sDbAdapter.open();
         sDbAdapter.updatePreferences(this);
         sDbAdapter.close();
      }
   }

   public boolean getShaking()
   {
      return(mShaking);
   }

   public void setBaize(int baize)
   {
      // There is no range check here; getBaizeDrawable treats any value other than kBaizeGreenZone
      // as the plain green baize.
      if (mBaize != baize)
      {
         mBaize = baize;
         sDbAdapter.open();
         sDbAdapter.updatePreferences(this);
         sDbAdapter.close();
      }
   }

   public int getBaize()
   {
      return(mBaize);
   }
   
   public static void initislise(Context context)
   {
      // Must be called before the first getinstance; a later call does not affect an instance
      // already created.
      sContext = context;
   }

	public int getBaizeDrawable() {
		if (mBaize == kBaizeGreenZone) {
			return R.drawable.baizegreenzone;
		} else {
			return R.drawable.baizegreen;
		}
	}
}
