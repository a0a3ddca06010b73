/*
 * Shows the main menu. Each of eight images gets a listener keyed by its view id. A tap either
 * opens the settings, player, high-score or help screen, or starts a dice game. A game count and a
 * flags word are read from DiceGameAdapter in onCreate, kept in fields, and written back on every
 * game tap. On every tenth game tap, while the reviewed bit is clear, a rate-us dialog is shown in
 * place of the game. Its positive button opens the market page and sets that bit in memory.
 */
package eu.gardaro.dice3dfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import eu.gardaro.dice.preferences.SystemPreferences;
import eu.gardaro.game.Preferences;
import eu.gardaro.game.dicepreference.DiceSelectionPreferences;
import eu.gardaro.highscore.HighScoreTableActivity;
import eu.gardaro.players.PlayerConfiguration;

public class HomeScreen extends Activity {

	private static final String TAG = "HomeScreen";

	/**
	 * Request codes passed to startActivityForResult; onActivityResult only logs them, so they
	 * only tell results apart in the log.
	 */
	private static final int kHighScore = 0;
	private static final int kConfiguration = 1;
	private static final int kHelp = 3;
	private static final int kGame = 4;
	private static final int kVisitMarket = 5;
	
	/**
	 * Bit in mFlags marking that the user accepted the rate-us prompt; once set, the tenth-game
	 * check never fires again.
	 */
	private static final long kHasReviewed = 0x1;
	
 	private static final String kGardaroMarketPage = "https://market.android.com/details?id=eu.gardaro.dice3dfree";
	
	private DiceGameAdapter mGameSettingsDb;
	/**
	 * In-memory copies of the stored values: mGameCount grows by one per game tap, mFlags only
	 * gains kHasReviewed, and both are saved together through updateDiceGame.
	 */
	private long mGameCount;
	private long mFlags;
	

	/**
	 * Builds a dialog that can't be cancelled, so it closes only through its two buttons, and the
	 * negative one only logs. The positive one opens the market page and sets kHasReviewed in
	 * mFlags, which reaches storage only with the next updateDiceGame call, that is, the next game
	 * tap.
	 */
	private void alertMessage(int titleId,int messageId,int positiveId,int negativeId){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert)
               .setTitle(titleId)
               .setMessage(messageId)
               .setCancelable(false)
               .setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       Log.d(TAG,"alertMessage() false");
                   }
               })
               .setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       Log.d(TAG,"alertMessage() true");
                       Intent market = new Intent(Intent.ACTION_VIEW,Uri.parse(kGardaroMarketPage));
                       startActivityForResult(market,kVisitMarket);
                       mFlags |= HomeScreen.kHasReviewed;
                   }
               });
        builder.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate("+savedInstanceState+")");
		// Preference singletons are set up before super.onCreate, so they exist before the layout
		// is inflated and the listeners below are attached.
		SystemPreferences.initislise(this);
		DiceSelectionPreferences.initialise(this);
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.homescreen);
		} catch (OutOfMemoryError problem ) {
			Log.e(TAG,"Out OF MEMORY:"+problem);
			// If inflating the layout runs out of memory, the process is ended with status 0
			// rather than left without a content view.
			System.exit(0);
		}
		
		ImageView image;
		
		image = (ImageView) findViewById(R.id.newgame_rollem);
		image.setOnClickListener(new Clicklistener(R.id.newgame_rollem));
		
		image = (ImageView) findViewById(R.id.newgame_yachtsea);
		image.setOnClickListener(new Clicklistener(R.id.newgame_yachtsea));

		image = (ImageView) findViewById(R.id.newgame_farkle);
		image.setOnClickListener(new Clicklistener(R.id.newgame_farkle));

		image = (ImageView) findViewById(R.id.newgame_raceto100);
		image.setOnClickListener(new Clicklistener(R.id.newgame_raceto100));

		image = (ImageView) findViewById(R.id.settings);
		image.setOnClickListener(new Clicklistener(R.id.settings));

		image = (ImageView) findViewById(R.id.player_configuration);
		image.setOnClickListener(new Clicklistener(R.id.player_configuration));

		image = (ImageView) findViewById(R.id.high_score);
		image.setOnClickListener(new Clicklistener(R.id.high_score));

		image = (ImageView) findViewById(R.id.system_help);
		image.setOnClickListener(new Clicklistener(R.id.system_help));
		
		// Stored values are read once here; after this they change only in the fields until a game
		// tap writes them back.
		mGameSettingsDb = new DiceGameAdapter(this);
		mGameCount = mGameSettingsDb.getGameCount();
		mFlags = mGameSettingsDb.getFlags();
		Log.i(TAG,"There have been "+mGameCount+" games. Flags = "+mFlags);
	}
	
	/**
	 * Maps a tapped image's view id to an action. The settings, players, high-score and help ids
	 * open those screens; any other id counts as a game, which here means the four new-game
	 * images.
	 */
	private class Clicklistener implements View.OnClickListener {
		private int mNewGameId;
		
		public Clicklistener(int newGameId) {
			mNewGameId = newGameId;
		}
		
		@Override
		public void onClick(View view) {
			// Settings and help keep kHelp as their request code; only the players, high-score and
			// game paths set their own.
			int requestfor = kHelp;
			Log.i(TAG,"HomeScreen.Clicklistener.onClick");
			Intent launch = null;
			boolean handled = true;
			
			switch (mNewGameId) {
			case R.id.settings:
				Log.d(TAG, "R.id.settings");
				launch = new Intent(HomeScreen.this,
						Preferences.class);
				break;
			case R.id.player_configuration:
				launch = new Intent(HomeScreen.this,
						PlayerConfiguration.class);
				requestfor = kConfiguration;
				break;
			case R.id.high_score:
				launch = new Intent(HomeScreen.this,
						HighScoreTableActivity.class);
				requestfor = kHighScore;
				break;
			case R.id.system_help:
				launch = new Intent(HomeScreen.this,
						SystemHelpActivity.class);
				break;
			default:
				handled = false;
				break;
			}
			
			if( !handled ){
				// Have played a game, check to see if we should prompt for a review.
				mGameCount++;

				Log.i(TAG,"Recorded "+mGameCount+" games.");
				mGameSettingsDb.updateDiceGame( mFlags,mGameCount);
				requestfor = kGame;
				// Example: with 9 stored games, the next game tap makes mGameCount 10 and 10 % 10
				// is 0, so unless the reviewed bit is set the dialog appears and launch stays
				// null, and that tap starts no game. The count of 10 is already saved, so the
				// following tap gives 11 and starts the game.
				if( ((mGameCount % 10) == 0) && ((mFlags & kHasReviewed)==0)){
					alertMessage( R.string.rate_us_title,R.string.rate_us_message,R.string.rate_us_yes,R.string.rate_us_no);
				} else {
					launch = new Intent(HomeScreen.this,Dice3D.class);
					// The tapped view id tells Dice3D which game to run.
					launch.putExtra(Dice3D.kGameId, mNewGameId);
				}
			}
			
			if(launch != null) {
				Log.i(TAG,"Invoking intent.");
			    startActivityForResult(launch,requestfor);
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"onActivityResult() request="+requestCode+", result="+resultCode);
	}
	
	@Override
	public void onRestart () {
		Log.i(TAG,"onRestart()");
		super.onRestart();
	}	 
	
	@Override
	public void onPause () {
		Log.i(TAG,"onPause()");
		super.onPause();
	}	 
	
	@Override
	public void onResume () {
		Log.i(TAG,"onResume()");
		super.onResume();
	}	 
	
	
	@Override
	public void onDestroy () {
		Log.i(TAG,"onDestroy()");
		super.onDestroy();
	}	 


}
