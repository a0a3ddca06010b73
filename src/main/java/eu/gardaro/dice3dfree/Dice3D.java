/*
 * Runs a 3D dice table. It picks or restores a DiceGame, builds a GL world of cubes plus a table,
 * and passes rolls, animation and touches between the game and a DiceAnimator. Games are built by
 * reflection from a class name, which comes either from a settings activity under
 * kNewlyCreatedGame or from the saved instance bundle. A game must then go through
 * initialiseGameView before it can roll. When the dice settle, the scores are posted through
 * mHandler, and InternalMessageHandler hands them to the game, which may ask for another roll
 * straight away.
 */
package eu.gardaro.dice3dfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import eu.gardaro.dice.Cube;
import eu.gardaro.dice.CubeRenderer;
import eu.gardaro.dice.Dice;
import eu.gardaro.dice.DiceAnimator;
import eu.gardaro.dice.DiceSounds;
import eu.gardaro.dice.GLCasinoSurfaceView;
import eu.gardaro.dice.GLTable;
import eu.gardaro.dice.GLWorld;
import eu.gardaro.dice.I_AnimationCallback;
import eu.gardaro.dice.I_CasinoCallBack;
import eu.gardaro.dice.I_Roller;
import eu.gardaro.dice.I_TableDescriptor;
import eu.gardaro.dice.InputListner;
import eu.gardaro.dice.PlayingAreaDimentions;
import eu.gardaro.dice.preferences.SystemPreferences;
import eu.gardaro.game.DiceColourSelector;
import eu.gardaro.game.DiceGame;
import eu.gardaro.game.farkle.FarkleSettings;
import eu.gardaro.game.raceto100.RaceTo100Settings;
import eu.gardaro.game.rollem.RollEm;
import eu.gardaro.game.yachtsea.YachtSeaSettings;
import eu.gardaro.highscore.HighScoreTableActivity;
import eu.gardaro.players.PlayerConfiguration;
import eu.gardaro.players.Players;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Random;

public class Dice3D extends Activity implements I_AnimationCallback,
		I_CasinoCallBack, I_TableDescriptor, I_Roller {

	private static final String TAG = "Dice3D";
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, and
	 * kRevisedGameSettings and kPreferences are handled the same way.
	 */
	private static final int kNewGame = 0;
	private static final int kRevisedGameSettings = 1;
	private static final int kPreferences = 2;
	/**
	 * Extra key holding the menu item id that onCreate passes to optionsItemSelected when the
	 * activity starts a brand new game.
	 */
	static final String kGameId = "GameId";
	/**
	 * Key for the game's class name in the saved instance bundle; onCreate restores a game only
	 * when this key is present.
	 */
	private static final String kGameClassName = "GameClassName";
	private DiceGame mGame;
	private GLCasinoSurfaceView mGLView;
	private InputListner mGestureMotionScanner;
	private GestureDetector mGestureScanner;
	/**
	 * Extra key under which a settings activity returns the fully qualified DiceGame class name
	 * that newRawGame loads.
	 */
	public static final String kNewlyCreatedGame = "NewlyCreatedGame";
	/**
	 * Bundle key carrying the settled scores from onDiceSettled to InternalMessageHandler.
	 */
	private final String kMsgScore = "kMsgScore";
	private CubeRenderer mRenderer;
	private GLWorld mWorld;
	private DiceAnimator mAnimator;
	private DiceSounds mSounds;
	/**
	 * Template cubes filled by Dice in onCreate; makeGLWorld and replaceDice copy from them by die
	 * index, so the templates themselves never go into the world.
	 */
	private ArrayList<Cube> mCubes = new ArrayList<Cube>();
	float mCurrentAngle;
	float mEndAngle;
	Random mRandom = new Random(System.currentTimeMillis());
	/**
	 * Id under which InternalMessageHandler is registered with mHandler; onDiceSettled puts it in
	 * each message so the message reaches that handler.
	 */
	private static final String kHandlerId = "InternalHandler";
	final UiThreadHandler mHandler = new UiThreadHandler();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       	Log.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			
			// A kNewGame result replaces the game. Settings and preferences results both update
			// the current game, swap the dice when the game reports new ones, and rebuild the
			// table from the current baize preference.
			switch (requestCode) {
			case kNewGame:
				Log.i(TAG, "onActivityResult:new Game");
				onNewGame(extras);
				break;
			case kRevisedGameSettings:
			case kPreferences:
				Log.i(TAG, "onActivityResult:revised game settings");
				mGame.setGamePreferences(extras);
				if (mGame.newDiceDetected()) {
					replaceDice(extras.getIntArray(DiceColourSelector.kDiceIndices));
				}
				replaceBaize(SystemPreferences.getinstance().getBaizeDrawable());
				break;
			default:
				Log.w(TAG, "onActivityResult:Mystery Request Code("
						+ requestCode + ")");
				break;
			}
		} else {
			Log.w(TAG, "onActivityResult:NOT OK(" + resultCode + ")");
			// User cancelled, so cancel unless it's the initial game we are
			// setting up
			if (mGame == null) {
				// this is the case when we are setting up the first game
				finish();
			}
		}
	}

    /**
     * Rebuilds world and animator slots 0..n-1. Slot i gets a fresh copy of template
     * diceIndices[i]; for example, {2,0} puts a copy of template 2 in slot 0 and a copy of
     * template 0 in slot 1. Each index must address both mCubes and an existing slot.
     */
    private void replaceDice(int[] diceIndices) {
		int index;
		for (index=0;index<diceIndices.length; index++) {
			Cube cube = new Cube(mCubes.get(diceIndices[index]));
			cube.generate();
			mWorld.replaceShape(index, cube);
			mAnimator.replaceShape(index, cube);
		}
			
	}
    
	/**
	 * The table is the last shape because makeGLWorld adds it after all the dice, so index
	 * shapeCount()-1 addresses it. Only the world's shape is swapped; the animator is not told.
	 */
	private void replaceBaize(int resourceId) {
		Log.i(TAG, "replaceBaize()");
		int baize = mWorld.shapeCount() - 1;
		GLTable newTable = PlayingAreaDimentions.getTableSetup(this,resourceId);
		mWorld.replaceShape(baize,newTable);
		
	}

	/**
	 * A new animator and view are built only when the game asks for initialisation. Otherwise the
	 * current view is kept. A game that could not be made is handled as a cancelled choice: the
	 * current game stays, and with none the table closes.
	 */
	void onNewGame(Bundle bundle) {
		Log.i(TAG, "onNewGame()");
		DiceGame game = newGame(bundle);
		if (game == null) {
			if (mGame == null) {
				finish();
			}
			return;
		}
		mGame = game;
		if (mGame.needsInitialisation()) {
			// The animator must exist before initialiseGameView, because makeGLWorld adds every
			// cube to it.
			mAnimator = new DiceAnimator(this, mGame, this, mSounds);
			initialiseGameView();
		}
	}

	/**
	 * Loads the class by its fully qualified name and calls its public (Context, DiceSounds)
	 * constructor, so every game class needs that constructor and mSounds must already be set.
	 * Lookup, access and construction failures are passed to the caller.
	 */
	private DiceGame newRawGame(String gamename) throws Exception {
		Class<?>[] parameters = new Class<?>[] { Context.class,
				DiceSounds.class };
		Constructor<?> gameConstructor = Class.forName(gamename).getConstructor(
				parameters);
		DiceGame newgame = (DiceGame) gameConstructor.newInstance(this, mSounds);
		return newgame;
	}

	/**
	 * Creates the game and lets it configure itself from the same bundle. Any exception, including
	 * one from a missing name, is logged and becomes null, which onNewGame treats as a cancelled
	 * choice.
	 */
	private DiceGame newGame(Bundle bundle) {
		DiceGame newgame = null;
		String gamename = bundle.getString(kNewlyCreatedGame);
		Log.i(TAG, "newGame()" + gamename);
		try {
			newgame = newRawGame(gamename);
			newgame.setupGame(bundle);
		} catch (Exception e) {
			Log.e(TAG, "newGame() Exception:" + e.getClass().getCanonicalName());
			Log.e(TAG, "Message:" + e.getMessage());
			Log.e(TAG, "Details:", e);
			newgame = null;
		}
		return newgame;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		switch (keyCode) {

		// Back ends the activity at once when the game is over and asks for confirmation
		// otherwise; with no game yet it falls through to the default handling.
		case KeyEvent.KEYCODE_BACK:
			if (mGame != null) {
				if (mGame.gameOver()) {
					finish();
				} else {
					alertMessage(R.string.quit, R.string.really_quit, R.string.yes, R.string.no);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Shows a non-cancellable yes/no dialog built from string resources; the negative button only
	 * dismisses it, and the positive one finishes the activity.
	 */
	private void alertMessage(final int title, final int message, final int yes, final int no)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }
                    )
            .setPositiveButton(yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                    		finish();
                        }

                    });
        
        // An inflation failure while showing is logged and swallowed, so play continues without
        // the dialog.
        try {
        	ad.show();
        } catch (InflateException e) {
        	Log.e(TAG, "InflateException trying to display a dialog. Try to continue."); 
        }
    }	
	
	/**
	 * Builds a new world with one copy of a template cube per die index of the game, in the game's
	 * order, then adds the table as the last shape. Each copy is also added to the animator, so
	 * mAnimator must be set first.
	 */
	private void makeGLWorld() {
		Log.i(TAG, "makeGLWorld()");
		mWorld = new GLWorld();
		for (int dieindex : mGame.getDiceIndices()) {
			// Indices past the end of the template list wrap round; with 6 templates, index 8
			// becomes 8 % 6 = 2.
			if (dieindex >= mCubes.size()) {
				dieindex = dieindex % mCubes.size();
			}
			// A null template is skipped, so that die gets no shape in the world or the animator.
			if (mCubes.get(dieindex) != null) {
				Cube cube = new Cube(mCubes.get(dieindex));
				mWorld.addShape(cube);
				mAnimator.addShape(cube);
			}
		}
		
		SystemPreferences prefs = SystemPreferences.getinstance();
		int resourceId;
		// Without a preferences instance, the green baize drawable is used.
		if (prefs == null) {
			resourceId = R.drawable.baizegreenzone;
		} else {
			resourceId = prefs.getBaizeDrawable();
		}
		mWorld.addShape(PlayingAreaDimentions.getTableSetup(this,resourceId));
		mWorld.generate();
	}

	/**
	 * Only the class name is stored here; the game writes its own state into the same bundle, and
	 * onCreate later reads it back in two phases.
	 */
	@Override
	public void onSaveInstanceState(Bundle cache) {
		Log.i(TAG, "onSaveInstanceState()");
		if (mGame != null) {
			Log.i(TAG, "Current game will be saved");
			cache.putString(kGameClassName, mGame.getClass().getName());
			mGame.onSaveInstanceState(cache);
		}
		super.onSaveInstanceState(cache);
	}

	/**
	 * Recreates the game from the saved class name and lets it read the first part of its state.
	 * This runs before the animator and view exist; phase II runs after initialiseGameView.
	 */
	private void onContinueGamePhaseI(Bundle bundle) {
		String gameclass = bundle.getString(kGameClassName);
		Log.i(TAG, "restoring a game of class:" + gameclass);
		mGame = null;
		try {
			mGame = newRawGame(gameclass);
		} catch (Exception e) {
			Log.e(TAG, "Could not create game of class:" + gameclass + "\n"
					+ e.getMessage());
		}
		if (mGame == null) {
			Log.wtf(TAG, "no game was created");
		}
		mGame.onContinueGamePhaseI(bundle);
	}

	private void onContinueGamePhaseII(Bundle bundle) {
		mGame.onContinueGamePhaseII(bundle);
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
		// Before a game exists, neither the input listener nor the GL view is resumed.
		if (mGame == null) return; 
		if (mGestureMotionScanner != null) {
			mGestureMotionScanner.onResume();
		}
		if (mGLView != null) {
			mGLView.onResume();
		}
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause()");
		super.onPause();
		mGestureMotionScanner.onPause();
		if (mGLView != null) {
			mGLView.onPause();
		}
		mSounds.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
		tidyMemory();
	}

	/**
	 * Lets the game release its own resources, then drops the references to the game, sounds,
	 * input, view, cubes and animator, so none of them may be used after onDestroy.
	 */
	private void tidyMemory() {
		if (mGame != null) {
			mGame.tidyMemory();
		}
		mGame = null;
		mSounds = null;
		mGestureMotionScanner = null;
		mGestureScanner = null;
		mGLView = null;
		mCubes = null;
		mAnimator = null;
	}

	@Override
	protected void onStart() {
		Log.i(TAG, "onStart()");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop()");
		super.onStop();
	}

	@Override
	protected void onRestart() {
		Log.i(TAG, "onRestart()");
		super.onRestart();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		mGame = null;
		final Bundle extras = getIntent().getExtras();
		// When state is being restored, the resources that SplashScreen loads are loaded again
		// before anything uses them.
		if (savedInstanceState != null) {
			Log.i(TAG, "Resourse Reload Required");
			SplashScreen.loadResources(this);
		}
		// The handler is registered before any roll can settle, because onDiceSettled posts its
		// messages under kHandlerId.
		UiHandler handler = new InternalMessageHandler();
		mHandler.registerHandler(handler, kHandlerId);
	
		mSounds = new DiceSounds(this);
		mGestureMotionScanner = new InputListner(this,
				(SensorManager) getSystemService(SENSOR_SERVICE));
		mGestureScanner = new GestureDetector(this, mGestureMotionScanner);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
		}
		
		// The templates must be in mCubes before any game builds its world.
		Dice.getSingletonInstance().getWholeCubes(mCubes);

		// A new game is chosen in another activity, so on this path mGame stays null until
		// onActivityResult delivers the game. A restore runs in the fixed order phase I, animator,
		// view, phase II. The fallback opens the roll-em dice chooser.
		if ((savedInstanceState == null) && (extras != null)) {	
			// this is a brand new game from selection menu
			Log.i(TAG, "Start new game");
			optionsItemSelected(extras.getInt(kGameId));

		} else if (savedInstanceState != null && savedInstanceState.getString(kGameClassName) != null) {
			// this is a resume of a previous game
			Log.i(TAG, "Restart in-progress game");
			onContinueGamePhaseI(savedInstanceState);
			mAnimator = new DiceAnimator(this, mGame, this, mSounds);
			initialiseGameView();
			onContinueGamePhaseII(savedInstanceState);

		} else {
			// we don't know what to do - just try starting a new game of rollem
			Log.e(TAG,
					"No GameClassName in saved instance - starting as if from scratch");
			optionsItemSelected(R.id.newgame_rollem);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any configuration change locks the activity to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touches go to the gesture detector, which reports them to mGestureMotionScanner.
		return mGestureScanner.onTouchEvent(me);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.options, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return optionsItemSelected(item.getItemId());
	}

	/**
	 * Shared by the options menu and onCreate; returns true when an activity was started. Game
	 * choices open a settings screen whose result comes back to onActivityResult as kNewGame.
	 */
	boolean optionsItemSelected(int itemId) {
		Log.i(TAG, "optionsItemSelected(" + itemId + ")");
		Intent intent;
		switch (itemId) {
		case R.id.newgame_rollem:
			intent = new Intent(this, DiceColourSelector.class);
			Dice.DICE_DEFINITIONS[] dice_to_offer;
			// Roll-em offers the current game's dice if there is a game, otherwise its default
			// dice, and allows 1 to 20 dice.
			if (mGame != null) {				
				dice_to_offer = Dice.Definitions(mGame.getDiceIndices());
			} else {
				dice_to_offer = RollEm.getDefaultDice();
			}
			intent.putExtra(DiceColourSelector.kDiceIndices, Dice.IntValues(dice_to_offer));
			intent.putExtra(DiceColourSelector.kMaxDice, 20); 
			intent.putExtra(DiceColourSelector.kMinDice, 1);
			startActivityForResult(intent, kNewGame);
			return true;

		case R.id.newgame_yachtsea:
			// The multiplayer games need at least one configured player; otherwise an alert is
			// shown and nothing starts.
			if (Players.getSingletonInstance(this).getAllPlayers().size() == 0) {
				noPlayersConfiguredAlert();
				return false;
			} else {
				intent = new Intent(this, YachtSeaSettings.class);
				Log.i(TAG, "startActivityForResult(YachtSeaSettings)");
				startActivityForResult(intent, kNewGame);
				return true;
			}

		case R.id.newgame_raceto100:
			if (Players.getSingletonInstance(this).getAllPlayers().size() == 0) {
				noPlayersConfiguredAlert();
				return false;
			} else {
				intent = new Intent(this, RaceTo100Settings.class);
				startActivityForResult(intent, kNewGame);
				return true;
			}

		case R.id.newgame_farkle:
			if (Players.getSingletonInstance(this).getAllPlayers().size() == 0) {
				noPlayersConfiguredAlert();
				return false;
			} else {
				intent = new Intent(this, FarkleSettings.class);
				startActivityForResult(intent, kNewGame);
				return true;
			}
			
		case R.id.game_settings: {
			// The game supplies its own settings intent and stores its current options in it; a
			// null intent means the game has no settings.
			intent = mGame.getAllSettingsIntent();
			if (intent == null) {
				return false;
			}
			mGame.storeOptions(intent);
			startActivityForResult(intent, kPreferences);
			return true;
		}
			
		case R.id.system_help:	
			startActivity(new Intent(this,SystemHelpActivity.class));
			return true;
			
		case R.id.player_configuration: 
			startActivity(new Intent(this,PlayerConfiguration.class));
			return true;
			
		case R.id.high_score:
			startActivity(new Intent(this,HighScoreTableActivity.class));
			return true;
				
		default:
			return false;
		}
	}

	private void noPlayersConfiguredAlert() {
		Log.i(TAG, "noPlayersConfiguredAlert()");
		Resources res = Dice3D.this.getResources();
		final String msg = res.getString(R.string.configure_players);
		new AlertDialog.Builder(Dice3D.this).setMessage(msg)
				.setPositiveButton(res.getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int i) {
							}
						}).show();
	}
	

	/**
	 * Needs mGame and mAnimator. Builds the world and a renderer sized to the display, then stacks
	 * the game's inflated overlay above the GL surface in a FrameLayout that becomes the content
	 * view. Touch handling on the surface starts off and is turned on only when the dice settle.
	 */
	private void initialiseGameView() {
		Log.i(TAG, "initialiseGameView()");
		makeGLWorld();
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		mRenderer = new CubeRenderer(mWorld, this, width, height,
				mGestureMotionScanner, this);
		Log.i(TAG, "Retrieve Overlay");
		LinearLayout overlay = new LinearLayout(this);
		getLayoutInflater().inflate(mGame.getOverlay(), overlay);
		mGLView = new GLCasinoSurfaceView(getApplication(), this);
		mGLView.setRenderer(mRenderer);
		mGLView.setTouchHandler(null);
		ViewGroup gameView = new FrameLayout(this);
		gameView.addView(mGLView);
		gameView.addView(overlay);
		setContentView(gameView);
		mGame.initialiseScoreView(overlay, mHandler);
		// findViewById searches the content view, so the icon lookup must follow setContentView;
		// if the overlay has the icon, clicking it attempts a roll.
		ImageView button = (ImageView) findViewById(mGame.getIconViewId());
		if (button != null) {
			mGame.initialiseIconView(button);
			button.setOnClickListener(new ClickListener());
		}
	}

	private class ClickListener implements View.OnClickListener {

		public void onClick(View view) {
			onNewRollAttempt();
		}
	}

	/**
	 * The roll is ignored when there is no animator, while the dice are still rolling, or when the
	 * game forbids it. Otherwise touch selection is turned off for the roll, the game updates
	 * first, and then the animator starts the roll.
	 */
	@Override
	public void onNewRollAttempt() {
		Log.i(TAG, "onNewRollAttempt()");
		if (mAnimator == null) {
			return;
		}
		if (mAnimator.rolling()) {
			Log.i(TAG, "Already rolling");
			return;
		}
		if (mGame.isRollPermitted() == false) {
			Log.d(TAG, "Roll not permitted");
			return;
		} else {
			Log.d(TAG, "Roll permitted");
		}
		mGLView.setTouchHandler(null);
		mGame.onNewRollEvent();
		Log.i(TAG, "onNewRollAttempt() - Game Roll event complete");
		mAnimator.onNewRollEvent(mGame);
	}

	/**
	 * Does nothing until the game reports that setup is complete. Dice the game has marked stale
	 * are moved to the store the game prefers, using the renderer's orientation, before the
	 * animator advances.
	 */
	@Override
	public void animate() {
		Log.v(TAG, "animate()");
		if (mAnimator == null) {
			Log.e(TAG, "animate() no Animator");
			return;
		}
		if (mGame.setupComplete() == false) {
			Log.v(TAG, "animate() - still setting up");
			return;
		}

		for (int dieIndex = 0; dieIndex < mGame.dieCount(); dieIndex++) {
			Log.v(TAG, "dieIndex=" + dieIndex);
			if (mGame.diePositionIsStale(dieIndex)) {
				Log.v(TAG, "diePositionIsStale " + dieIndex); 
				DiceAnimator.DICE_STORES store = mGame.preferredStore(dieIndex);
				mAnimator.reposition(dieIndex, store, mRenderer.isLandscape());
			}
		}
		mAnimator.animate();
	}

	/**
	 * Hands the decided values straight to the game; unlike onDiceSettled, nothing is posted
	 * through the handler.
	 */
	@Override
	public void onDiceDecided(int[] cubeScore) {
		mGame.onDiceDecided(cubeScore);
	}

	/**
	 * Posts the scores as a message tagged with kHandlerId so InternalMessageHandler can deliver
	 * them, then gives the renderer back to the surface as its touch handler so dice can be
	 * selected again.
	 */
	@Override
	public void onDiceSettled(int[] cubeScore) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString(UiThreadHandler.kHandlerId, kHandlerId);
		b.putIntArray(kMsgScore, cubeScore);
		msg.setData(b);
		mHandler.sendMessage(msg);
		mGLView.setTouchHandler(mRenderer);
	}

	/**
	 * The table edges come from PlayingAreaDimentions, the same class that builds the table shape.
	 */
	@Override
	public float getTableBottom() {
		return PlayingAreaDimentions.getTableBottom();
	}

	@Override
	public float getTableTop() {
		return PlayingAreaDimentions.getTableTop();
	}

	@Override
	public float getTableRight() {
		return PlayingAreaDimentions.getTableRight();
	}

	@Override
	public float getTableLeft() {
		return PlayingAreaDimentions.getTableLeft();
	}

	@Override
	public void onObjectTouched(int index) {
		mGame.onObjectSelected(index);
		if (index == mGame.dieCount()) {
			// there is no cube in this position
			return;
		}
		if (mGame.supportsDiceSelection() && (index < mGame.dieCount())) {
			DiceAnimator.DICE_STORES store = mGame.preferredStore(index);
			mAnimator.reposition(index, store, mRenderer.isLandscape());
		}

	}

	@Override
	public int getNextDieValue(int index) {

		return mGame.getNextDieValue(index);
	}

	@Override
	public void reorient() {
		Log.i(TAG, "reorient()");
		for (int index = 0; index < mGame.dieCount(); index++) {
			mGame.setDiePositionStale(index);
		}
	}

	/**
	 * Receives the settled scores posted by onDiceSettled and gives them to the game. In
	 * continuous roll mode it then starts the next roll, which still goes through the checks in
	 * onNewRollAttempt.
	 */
	private class InternalMessageHandler implements UiHandler {

		@Override
		public void handleMessage(Message message) {
			int[] cubeScore = message.getData().getIntArray(kMsgScore);
			mGame.onDiceSettled(cubeScore);
			if (mGame.continuousRoll()) {
				onNewRollAttempt();
			}
		}
	}
}
