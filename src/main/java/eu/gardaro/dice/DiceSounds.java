/*
 * Plays the game's sound effects, each backed by a raw resource and its own MediaPlayer that is
 * created only when first needed. The constructor maps every SOUND_ID to a DiceSound that holds
 * just the resource id. play(SOUND_ID) checks the ringer mode and the sounds preference, then
 * hands off to that DiceSound, which creates its player if none exists and starts it. onPause
 * releases every player, so the next play of each sound builds a fresh one.
 */
package eu.gardaro.dice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import eu.gardaro.dice.preferences.SystemPreferences;
import eu.gardaro.dice3dfree.R;

import java.util.HashMap;
import java.util.Map;

public class DiceSounds
{
	public enum SOUND_ID
	{
		kRattleInHolder,
		kSelectOn,
		kSelectOff,
		kBounce,
		kTumbleweed,
		kCheering,
		kChaChing,
		kBankCollapse
	};

	private static final float kSoundVolume = 1.0f;

	private final AudioManager mAudioManager;

	private Context mContext;
	private Map<SOUND_ID,DiceSound> mDiceSounds = new HashMap<SOUND_ID, DiceSound>();
	private final String TAG = "DiceSounds";
	
	private class DiceSound
	{
		private MediaPlayer mMplayer;    	
		private int mResource;
		private SOUND_ID mDebugValue;
		
		private void initialise()
		{
			Log.d(TAG, "initialise()"+mDebugValue);
			try
			{
				// MediaPlayer.create returns an already prepared player, or null if it fails;
				// running out of memory while loading is caught and treated the same as null, so
				// the sound just stays silent.
				mMplayer = MediaPlayer.create(mContext, mResource);
			} catch (java.lang.OutOfMemoryError ex)
			{
				Log.e(TAG,"Out of memory error loading sound:"+ex);
				mMplayer = null;                	
			}

			if (mMplayer !=null)
			{
				Log.d(TAG,"setting setOnPreparedListener()"+mDebugValue);

				// Whenever the player reports that it is prepared, playback starts from this
				// callback.
				mMplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					public void onPrepared(final MediaPlayer mp)
					{
						Log.i(TAG,"onPrepared:" + mDebugValue);

						mp.start();
					}

				});
				mMplayer.setVolume(kSoundVolume, kSoundVolume);
				Log.d(TAG, "initialised:"+mDebugValue);
			}
			else
			{
				Log.e(TAG, "null mPlayer:"+mDebugValue);
			}
		}

		DiceSound(int resource, SOUND_ID theDebugValue)
		{
			mResource = resource;
			mDebugValue = theDebugValue;
		}

		public void play()
		{
			try
			{
				Log.d(TAG, "play()"+mDebugValue);
				if (mMplayer == null)
				{
					initialise();
				}
				// Checked again because initialise() may have left the player null; in that case
				// nothing plays and no error reaches the caller.
				if (mMplayer == null)
				{
					return;
				}

				Log.d(TAG, "starting:"+mDebugValue);
				// A player in a released or error state throws IllegalStateException here, which
				// is caught and logged so a sound problem never interrupts the game.
				mMplayer.start();
			}
			catch (IllegalStateException ise)
			{
				Log.e(TAG, "Illegal State exception, for sound:"+mDebugValue);
			}
		}
		
		public void onPause()
		{
			Log.d(TAG, "onPause()");
			if (mMplayer!= null)
			{
				// Releasing frees the player's native resources, and clearing the field makes the
				// next play() call initialise() again.
				mMplayer.release();
				mMplayer = null;
			}    		
		}
	}
	
	public DiceSounds(Context theContext)
	{
		mAudioManager = (AudioManager)theContext.getSystemService(Context.AUDIO_SERVICE);

		mContext = theContext;
		mDiceSounds.put(SOUND_ID.kBounce, new DiceSound(R.raw.dice_landing,SOUND_ID.kBounce));
		mDiceSounds.put(SOUND_ID.kCheering, new DiceSound(R.raw.cheering,SOUND_ID.kCheering));
		mDiceSounds.put(SOUND_ID.kRattleInHolder, new DiceSound(R.raw.rattle_dice,SOUND_ID.kRattleInHolder));
		mDiceSounds.put(SOUND_ID.kSelectOff, new DiceSound(R.raw.unselect,SOUND_ID.kSelectOff));
		mDiceSounds.put(SOUND_ID.kSelectOn, new DiceSound(R.raw.select,SOUND_ID.kSelectOn));
		mDiceSounds.put(SOUND_ID.kTumbleweed, new DiceSound(R.raw.farkle_tumbleweed,SOUND_ID.kTumbleweed));
		mDiceSounds.put(SOUND_ID.kChaChing, new DiceSound(R.raw.cha_ching,SOUND_ID.kChaChing));
		mDiceSounds.put(SOUND_ID.kBankCollapse, new DiceSound(R.raw.building_collapse,SOUND_ID.kBankCollapse));                
	}

	public void play(SOUND_ID sound)
	{
		Log.i(TAG, "play("+sound+")");

		// Only play when the ringer is in normal mode
		//
		if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
		{
			return;
		}
		SystemPreferences prefs = SystemPreferences.getinstance();
		if (prefs == null)
		{
			return;
		}
		if (!prefs.getSounds())
		{
			return;
		}

		Log.d(TAG,"Playing sound " + sound);
		// The constructor puts every SOUND_ID into the map, so this lookup finds an entry for any
		// enum value.
		mDiceSounds.get(sound).play();
	}

	public void onPause()
	{
		Log.i(TAG, "onPause()");
		for (DiceSound d : mDiceSounds.values())
		{
			d.onPause();
		}
	}	
}
