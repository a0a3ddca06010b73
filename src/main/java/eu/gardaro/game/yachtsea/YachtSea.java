/*
 * Runs a hot-seat, multi-player Yacht-style dice game on top of DiceGameBase, with five dice, up
 * to three rolls per turn and thirteen score cells per player. setupGame, or onContinueGamePhaseI
 * when resuming, builds the leaderboard and one YachtSeaPlayerStateTracker per seat;
 * initialiseScoreView then wires the overlay's cells to their totallers. Each roll goes through
 * onNewRollEvent, which hides the overlay and counts the roll, and then onDiceSettled, which
 * refreshes the scoreboard and lets the cells offer scores. After a score, nextPlayer either ends
 * the game or moves to the next seat and restores the roll count. mRollCount, mHotSeatPlayerIndex
 * and mGameOver are shared by these paths and saved to the bundle.
 */
package eu.gardaro.game.yachtsea;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.gardaro.dice.Dice;
import eu.gardaro.dice.DiceAnimator;
import eu.gardaro.dice.DiceSounds;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.UiThreadHandler;
import eu.gardaro.game.DefaultGameSettings;
import eu.gardaro.game.DiceColourSelector;
import eu.gardaro.game.DiceGameBase;
import eu.gardaro.game.GamePreferences;
import eu.gardaro.game.LeaderBoard;
import eu.gardaro.game.PanelToggler;
import eu.gardaro.game.PlayerHintRollBar;
import eu.gardaro.game.ScoreboardToggler;
import eu.gardaro.game.dicepreference.DiceSelectionPreferences;

import java.util.ArrayList;

public class YachtSea extends DiceGameBase {
	private static final String TAG = "YachtSea";
	private static final int kNumberOfDice = 5;
	
	/**
	 * Text colour of the points still needed for the above-line bonus; kBlueBonusColourCompleted
	 * replaces it once none are needed.
	 */
	static final int sBlueBonusColour = 0xff1020ff;
	private static final int kBlueBonusColourCompleted = 0xffa0a0a0;
	/**
	 * updateScoreboard shows this minus the player's above-line total, so a total of 50 shows 13.
	 */
	static final int sBlueBonusThreshold = 63;
	/**
	 * isRollPermitted allows rolling while mRollCount is at most this, which gives three rolls per
	 * turn from a reset count of 1.
	 */
	static final int sMaxRolls = 3;
	
	/**
	 * Bundle keys written by onSaveInstanceState and read back by onContinueGamePhaseI.
	 */
	private static final String kSaveGameOver					= "SaveGameOver";
	private static final String kSaveRollCount					= "SaveRollCount";
	private static final String kSaveHotSeatPlayerIndex			= "SaveHotSeatPlayerIndex";
	private static final String kScoreElements					= "ScoreElements";
	private static final String kScoreScores					= "ScoreScores";

	/**
	 * Distinct powers of two, so each value occupies its own bit.
	 */
	public static final long kCertificate = 1;
	public static final long kbronze = 2;
	public static final long kSilver = 4;
	public static final long kGold = 8;

	/**
	 * Set by onGameOver and cleared by onRestart; while it is set, isRollPermitted refuses every
	 * roll.
	 */
	private boolean mGameOver;
	/**
	 * Number of the next roll in the current turn: 1 after a reset, raised by each roll, and
	 * capped at sMaxRolls + 1 (4), which means rolling is complete.
	 */
	private int mRollCount;
	private	PlayerHintRollBar mPlayerRollBar;
	/**
	 * Seat whose turn it is; it indexes mScores and the leaderboard's players and wraps to 0 after
	 * the last seat.
	 */
	private	int mHotSeatPlayerIndex;
	private LeaderBoard mLeaderBoard;
	private YachtSeaScoreboardToggler mScoreboardToggler;
	private YachtSeaLeaderboardToggler mLeaderBoardToggler;
	/**
	 * Score cells in a fixed order; cell i shows the tracker's score i, so the order must match
	 * the trackers' score indices.
	 */
	private YachtSeaScoreElement mScoreElements[];
	private static final int kScoreElementCount = 13;
	/**
	 * One tracker per leaderboard player, indexed by seat.
	 */
	private YachtSeaPlayerStateTracker mScores[];
	// Set on restart; object selection is ignored until the first roll has settled.
	private boolean mWaitingForFirstRoll;
	
	/**
	 * Per die: false means the die has been marked stale but not yet reported by
	 * diePositionIsStale.
	 */
	private	boolean mStaleDieReported[];
	
	private static final int kBlueBonusTracker = R.id.yc_blue_bonus_text;
	
	/**
	 * Most fields are filled later by setupGame or onContinueGamePhaseI rather than here.
	 */
	public YachtSea(Context context, DiceSounds sounds)
	{
		super(context, sounds);
		Log.i(TAG, "YachtSea()");
	    mGameOver = false;
	    mWaitingForFirstRoll = false;
	}
	
	/**
	 * Click handler for the replay button that onGameOver reveals; it hides the button and starts
	 * a new game.
	 */
	private class GameReplay implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mOverlay.findViewById(R.id.replay_game).setVisibility(View.INVISIBLE);
			onRestart();
		}
	}

	
	/**
	 * Records high scores and shows the game-over dialog. The replay button is only revealed by
	 * the dialog's OK button, so a failed show leaves the game stopped with no replay button.
	 */
	private void onGameOver()
	{
		mGameOver = true;
		Resources r = mContext.getResources();
		AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
		ad.setTitle(r.getString(R.string.game_over));
		StringBuilder sb = new StringBuilder(r.getString(R.string.game_over) );
		// A true result adds the new-highscore line to the message.
		boolean newHighScore = mLeaderBoard.pushToHighScoreTable(kYachtSea, mContext);
		if (newHighScore) {
			sb.append("\n");
			sb.append(r.getString(R.string.new_highscore));
		}
		ad.setMessage(sb.toString());
		ad.setNeutralButton(r.getString(R.string.OK) , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				View replay = mOverlay.findViewById(R.id.replay_game);
				replay.setVisibility(View.VISIBLE);
				replay.setOnClickListener(new GameReplay());
			}} );
		// A NotFoundException from showing the dialog is logged instead of being allowed to crash
		// the game.
		try {
			ad.show();
		}
		catch (Resources.NotFoundException e)
		{
			Log.e(TAG,"NotFoundException trying to display a dialog - probably that Motorola error. Try to continue.");
		}
	}
	
	/**
	 * Returns false as soon as any seat has an unset score, and true only when every seat's
	 * tracker reports all scores set.
	 */
	@Override
	public boolean gameOver()
	{
		Log.i(TAG,"gameOver()");
		for(YachtSeaPlayerStateTracker ps:mScores)
			if (!ps.allScoresSet())
			{
				Log.i(TAG,"Keep playing!");
			    return false;
			}
		Log.i(TAG,"Game Over!");
	    return true;
	}
	
	// called by tracker object after every score event.
	void nextPlayer()
	{
		if (gameOver())
			onGameOver();
		else
		{
			// With three players, seat 2 becomes 3, which equals the player count and wraps to 0.
			mHotSeatPlayerIndex++;
			if (mHotSeatPlayerIndex == mLeaderBoard.playerCount()) 
				mHotSeatPlayerIndex = 0;
			if (mOverlay != null)
			{
				Resources r = mContext.getResources();
				mPlayerRollBar.setHint(r.getString(R.string.roll_hint));
				mPlayerRollBar.setPlayer(mLeaderBoard.getPlayer(mHotSeatPlayerIndex));
				mOverlay.setVisibility(View.VISIBLE);
			}
			// Releases the previous player's frozen dice and returns the roll count to 1, so the
			// new player starts with all three rolls.
			freeAlldice();
			resetRollCount();
		}
	}

	/**
	 * Clears the game-over flag, resets every tracker and folds the scoreboard away before handing
	 * the turn to the first seat.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
    	mGameOver = false;
	    // Blocks die selection until onDiceSettled clears this after the first roll.
	    mWaitingForFirstRoll = true;
		for (YachtSeaPlayerStateTracker ps : mScores)
			ps.reset();
		mScoreboardToggler.onFoldUpScoreboard();
	    // Starts at the last seat so that the increment in nextPlayer wraps to seat 0; with four
	    // players, 3 becomes 4 and then 0.
	    mHotSeatPlayerIndex = mLeaderBoard.playerCount()-1;
	    nextPlayer();
	}
	
	private void resetRollCount()
	{
		mRollCount = 1;
		Resources r = mContext.getResources();
		((TextView)mOverlay.findViewById(R.id.yc_roll_count)).setText(
				r.getString(R.string.roll_count_prompt)+mRollCount );
		Log.d(TAG, "reset mRollCount:"+mRollCount);
	}

	/**
	 * Raises the count only while it is at most sMaxRolls, so 3 becomes 4 and shows the
	 * rolling-complete text, and a count of 4 stays at 4.
	 */
	private void incrementRollCount()
	{
		Log.i(TAG,"incrementRollCount() Old mRollCount:"+mRollCount);
		if (mRollCount <= sMaxRolls)
			mRollCount++;
		Resources r = mContext.getResources();
		TextView control = (TextView)mOverlay.findViewById(R.id.yc_roll_count);
		if (mRollCount > sMaxRolls)
			control.setText(r.getString(R.string.rolling_complete));
		else
			control.setText(r.getString(R.string.roll_count_prompt)+mRollCount );
		Log.i(TAG,"incrementRollCount() New mRollCount:"+mRollCount);
	}
	
	@Override
	public void setupGame(Bundle savedInstanceState)
	{
		mStaleDieReported = new boolean[kNumberOfDice];
		Dice.DICE_DEFINITIONS ddArray[] = new Dice.DICE_DEFINITIONS[kNumberOfDice];
		// Saved dice preferences are used only when they hold exactly five definitions; otherwise
		// every die falls back to kbone.
		Dice.DICE_DEFINITIONS dice[] = Dice.getDefinitiions(DiceSelectionPreferences.getDicePreferences(kYachtSea));
		for(int i=0;i<kNumberOfDice;i++){
			if ((dice!=null) && (dice.length==kNumberOfDice))
				ddArray[i]=dice[i];
			else
				ddArray[i]=(Dice.DICE_DEFINITIONS.kbone);
			// All dice start as already reported, so diePositionIsStale reports nothing until a
			// die is marked stale.
			mStaleDieReported[i] = true;
		}
		setDice(ddArray);
		// The bundle must be non-null and hold kPlayerIds, the same key written by
		// onSaveInstanceState.
		long pids[] = savedInstanceState.getLongArray(DefaultGameSettings.kPlayerIds);
		mLeaderBoard = new LeaderBoard(pids, mContext);

		YachtSeaPlayerStateTracker.setEnvironment(mLeaderBoard, mAnimator, mDiceSounds);
		// One tracker per player; the seat index is passed to each tracker.
		mScores = new YachtSeaPlayerStateTracker[mLeaderBoard.playerCount()];
		for(int i=0;i<mLeaderBoard.playerCount();i++)
		{
			mScores[i] = new YachtSeaPlayerStateTracker(i);
		}
		mHotSeatPlayerIndex = 0;

		// Do this at the end. 
		super.setupGame(savedInstanceState);
	}
	
	@Override
	public int getOverlay()
	{
		Log.i(TAG,"getLayout()");
	    return R.layout.yachtsea_overlay;
	}

	
	@Override
	public void initialiseScoreView(LinearLayout layout, UiThreadHandler handler)
	{
		Log.i(TAG,"initialiseScoreView()");
		super.initialiseScoreView(layout,handler);

		
		// Set up the player roll bar.
		mPlayerRollBar = new PlayerHintRollBar(mOverlay.findViewById(R.id.player_hint_roll));
		resetRollCount();
		// Bounce rollcount up to on.
		incrementRollCount();

		
	    // Set up a scoreboardclicklistener on this view
		mScoreboardToggler = new YachtSeaScoreboardToggler();
		mLeaderBoardToggler = new YachtSeaLeaderboardToggler();
	    
		// Cells 0 to 5 score single numbers and cells 6 to 12 score the combinations, in the index
		// order the trackers use.
		mScoreElements = new YachtSeaScoreElement[kScoreElementCount];
		resetScoreElement(0,R.id.yc_cell_ones,R.drawable.score_1s, R.drawable.score_1s_g,YachtSeaTotallerFactory.getSingleNumberTotaller(1));
		resetScoreElement(1,R.id.yc_cell_twos,R.drawable.score_2s, R.drawable.score_2s_g,YachtSeaTotallerFactory.getSingleNumberTotaller(2));
		resetScoreElement(2,R.id.yc_cell_threes,R.drawable.score_3s,R.drawable.score_3s_g,YachtSeaTotallerFactory.getSingleNumberTotaller(3));
		resetScoreElement(3,R.id.yc_cell_fours,R.drawable.score_4s,R.drawable.score_4s_g,YachtSeaTotallerFactory.getSingleNumberTotaller(4));
		resetScoreElement(4,R.id.yc_cell_fives,R.drawable.score_5s,R.drawable.score_5s_g,YachtSeaTotallerFactory.getSingleNumberTotaller(5));
		resetScoreElement(5,R.id.yc_cell_sixes,R.drawable.score_6s,R.drawable.score_6s_g,YachtSeaTotallerFactory.getSingleNumberTotaller(6));
		resetScoreElement(6,R.id.yc_cell_three,R.drawable.score_3,R.drawable.score_3_g,YachtSeaTotallerFactory.getBestNTotaller(3));
		resetScoreElement(7,R.id.yc_cell_four,R.drawable.score_4,R.drawable.score_4_g,YachtSeaTotallerFactory.getBestNTotaller(4));
		resetScoreElement(8,R.id.yc_cell_five,R.drawable.score_5,R.drawable.score_5_g,YachtSeaTotallerFactory.getTheYachtTotaller());
		resetScoreElement(9,R.id.yc_cell_small_straight,R.drawable.score_ss,R.drawable.score_ss_g,YachtSeaTotallerFactory.getSmallStraightTotaller());
		resetScoreElement(10,R.id.yc_cell_big_straight,R.drawable.score_bs,R.drawable.score_bs_g,YachtSeaTotallerFactory.getBigStraightTotaller());
		resetScoreElement(11,R.id.yc_cell_full_house,R.drawable.score_fh,R.drawable.score_fh_g,YachtSeaTotallerFactory.getFullHouseTotaller());
		resetScoreElement(12,R.id.yc_cell_chance,R.drawable.score_mixed,R.drawable.score_mixed_g,YachtSeaTotallerFactory.getSimpleTotaller());
		updateScoreboard(mHotSeatPlayerIndex);
		// Marks the overlay's score view as set up.
		mNeedsInitialisation = false;
	}

	/**
	 * Shows the scores of the seat whose turn it is.
	 */
	void updateScoreboard()
	{
		updateScoreboard(mHotSeatPlayerIndex);
	}

	
	/**
	 * Shows the scores of the player in seat playerIndex.
	 */
	private void updateScoreboard(int playerIndex)
	{
		// Does nothing until the overlay exists.
		if (mOverlay != null)
		{
			YachtSeaPlayerStateTracker playerState = mScores[playerIndex];
			TextView control = (TextView)mOverlay.findViewById(R.id.yc_score_text);
			control.setText(""+playerState.getTotalScore());
			
			control = (TextView)mOverlay.findViewById(kBlueBonusTracker);
			int blueBonus = sBlueBonusThreshold - playerState.getAboveLineTotal();
			control.setTextColor(sBlueBonusColour);
			// At or past the threshold, the counter turns grey and shows 0; a total of 70 gives
			// -7, which is shown as 0.
			if (blueBonus<=0)
			{
				 control.setTextColor(kBlueBonusColourCompleted);
				 blueBonus = 0;
			}
			control.setText(""+blueBonus);
			
			// Cells with a score set show that score, and setFired receives each cell's set state.
			for(int i=0;i<kScoreElementCount;i++)
			{
				boolean isSet = playerState.isScoreSet(i);
				mScoreElements[i].setFired(isSet);
				if (isSet)
				{
					mScoreElements[i].setScore(playerState.getScore(i));
				}
			}
			
			((TextView)mOverlay.findViewById(R.id.leaderboard)).setText(mLeaderBoard.getOverallScoreTable());
			
			control = (TextView)mOverlay.findViewById(R.id.yc_bonus_text);
			control.setText(""+mScores[playerIndex].getBonusScore());

			View bonus = mOverlay.findViewById(R.id.above_the_line_bonus);
			if (mScores[playerIndex].hasEarnedAboveLineBonus())
				bonus.setVisibility(View.VISIBLE);
			else
				bonus.setVisibility(View.INVISIBLE);

			// The three bonus markers show the count up to three, so a count above three shows all
			// of them.
			int ysBonusCount = mScores[playerIndex].getYachtSeaBonusCount();
			bonus = mOverlay.findViewById(R.id.yachsea_bonus1);
			if (ysBonusCount>=1)
				bonus.setVisibility(View.VISIBLE);
			else
				bonus.setVisibility(View.INVISIBLE);

			bonus = mOverlay.findViewById(R.id.yachsea_bonus2);
			if (ysBonusCount>=2)
				bonus.setVisibility(View.VISIBLE);
			else
				bonus.setVisibility(View.INVISIBLE);

			bonus = mOverlay.findViewById(R.id.yachsea_bonus3);
			if (ysBonusCount>=3)
				bonus.setVisibility(View.VISIBLE);
			else
				bonus.setVisibility(View.INVISIBLE);

		}
	}
	
	/**
	 * Binds cell index to its layout position, with the live sprite and greyed-out image taken
	 * from the given drawables; every cell shares the yc_score_text view.
	 */
	private void resetScoreElement(int index, int scorePositionId, int spriteId, int bitmapId, YachtSeaTotaller totaller)
	{
		Log.v(TAG,"resetScoreElement()");
		View position = mOverlay.findViewById(scorePositionId);
	    ImageView image = (ImageView)position.findViewById(R.id.alive);
	    image.setImageDrawable(ContextCompat.getDrawable(mContext,spriteId));
	    TextView text = (TextView)mOverlay.findViewById(R.id.yc_score_text);
		mScoreElements[index] = new YachtSeaScoreElement(this,position, text, totaller, index);
	    image = (ImageView)position.findViewById(R.id.greyedout);
	    image.setImageDrawable(ContextCompat.getDrawable(mContext,bitmapId));
	}
	
	@Override
	public void onDiceSettled(int values[])
	{
		Log.i(TAG,"onDiceSettled()");
		super.onDiceSettled(values);

	    // Enables die selection, which onRestart had blocked.
	    mWaitingForFirstRoll = false;

		if (mOverlay != null)
		{
			mPlayerRollBar.setPlayer(mLeaderBoard.getPlayer(mHotSeatPlayerIndex));
			updateScoreboard(mHotSeatPlayerIndex);
			// Cells receive the values only for a real roll, not when the dice have just been
			// restored.
			if (!mDiceHaveJustBeenRestored)
			for (YachtSeaScoreElement element:mScoreElements)
				element.onDiceSettled(values);
			
			Resources r = mContext.getResources();
			// After the third roll the count is 4, so the bar asks for a score and stops offering
			// a roll.
			if (mRollCount > sMaxRolls)
			{
				mPlayerRollBar.setHint(r.getString(R.string.score_hint));
				mPlayerRollBar.deactivate();
			}
			else
				mPlayerRollBar.setHint(r.getString(R.string.select_dice_hint));

			mScoreboardToggler.onDiceSettled();
			mLeaderBoardToggler.onDiceSettled();
			mOverlay.setVisibility(View.VISIBLE);
			// After the last roll, the scoreboard unfolds on its own so the player can pick a
			// score.
			if (mRollCount>sMaxRolls)
			{
				if (!mScoreboardToggler.isScoreboardVisible())
					mScoreboardToggler.onClick(null); // onClick ignores the view param. 
			}
		}

	}
	
	@Override
	public void onNewRollEvent()
	{
		// Clear view here to indicate to the user that the game has received the new roll input.
		Log.i(TAG,"onNewRollEvent()");
		super.onNewRollEvent();
		if (mOverlay != null)
			mOverlay.setVisibility(View.GONE);
		// The count rises as the roll starts, so when the third roll settles onDiceSettled already
		// sees 4.
		incrementRollCount();
	}
	
	@Override
	public boolean isRollPermitted()
	{
		Log.i(TAG,"isRollPermitted()");
	    // Rolling also stops once the game is over, even with rolls left.
	    return (mRollCount <= sMaxRolls) && !mGameOver;
	}

	// Where must this die be rolled to ?
	// Or basically: is it frozen ?
	// a frozen die is left alone, whereas a released die is stored
	// left or right depending on whether the dice info. panel is in view.
	@Override
	public DiceAnimator.DICE_STORES preferredStore(int index) 
	{
		if (mFrozen[index])
			return DiceAnimator.DICE_STORES.kFirstStore;
		if (mScoreboardToggler.isScoreboardVisible())
			return DiceAnimator.DICE_STORES.kSecondStore;
		return DiceAnimator.DICE_STORES.kNoStore;
	}
	
	/**
	 * The tracker of the seat whose turn it is.
	 */
	YachtSeaPlayerStateTracker getCurrentPlayerState()
	{
		return mScores[mHotSeatPlayerIndex];
	}
	
	/**
	 * Reports a stale die once: after setDiePositionStale(2), the first call for die 2 returns
	 * true and later calls return false until it is marked again.
	 */
	@Override
	public boolean diePositionIsStale(int di)
	{
		if (!mStaleDieReported[di])
		{
			mStaleDieReported[di] = true;
			return true;
		}
		return false;
	}
	

	@Override
	public void setDiePositionStale(int di)
	{
		mStaleDieReported[di] = false;
	}

	/**
	 * Selection is ignored while mWaitingForFirstRoll is set.
	 */
	@Override
	public void onObjectSelected(int index)
	{
		Log.i(TAG,"onObjectSelected()");
		if (!mWaitingForFirstRoll)
			super.onObjectSelected(index);
	}
	
	/*
	 * Marks released dice as stale whenever the scoreboard unfolds.
	 */
	private class YachtSeaScoreboardToggler extends ScoreboardToggler {
	    /**
	     * Tracks three parts of the scoreboard: pt1, pt2 and pt4.
	     */
	    YachtSeaScoreboardToggler()
		{
	    	super(mOverlay);
			ArrayList<View> toTrack = new ArrayList<View>();
			toTrack.add(mOverlay.findViewById(R.id.yc_scoreBoardpt1));
			toTrack.add(mOverlay.findViewById(R.id.yc_scoreBoardpt2));
			toTrack.add(mOverlay.findViewById(R.id.yc_scoreBoardpt4));
			setViews(toTrack);
		}
		
		/**
		 * This matches preferredStore, which sends released dice to the second store while the
		 * scoreboard is visible; frozen dice are left unmarked.
		 */
		@Override
		public void onUnfoldScoreboard(){
			super.onUnfoldScoreboard();
		for(int i=0;i< kNumberOfDice;i++)
			if (!mFrozen[i])
				mStaleDieReported[i] = false;
		}

		@Override
		public Context getContext() {
			return mContext;
		}

		/**
		 * Drops the toggler's slide animator.
		 */
		@Override
		public void tidyMemory() {
			this.mSlideAnimator = null;
		}

	}
	
	/**
	 * Switches between two panels, the score holder opened by the leaderboard button and the
	 * leaderboard holder opened by the target button.
	 */
	private class YachtSeaLeaderboardToggler extends PanelToggler {
	    YachtSeaLeaderboardToggler()
		{
	    	super();
	    	addPanel(mOverlay.findViewById(R.id.yc_score_holder),mOverlay.findViewById(R.id.yc_leaderboard_button));
	    	addPanel(mOverlay.findViewById(R.id.yc_leaderboard_holder),mOverlay.findViewById(R.id.yc_target_button));
		}

		/**
		 * Clears the game's references to the panels, trackers and leaderboard, including
		 * mScoreboardToggler.
		 */
		@Override
		public void tidyMemory() {
			mPlayerRollBar = null;
			mLeaderBoardToggler = null;
			mScoreboardToggler = null;
			mScoreElements = null;
			mLeaderBoard = null;
			mScores = null;
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle state)
	{
		Log.i(TAG,"onSaveInstanceState()");
	    state.putBoolean(kSaveGameOver, mGameOver);
	    Log.d(TAG, "GameOver:"+mGameOver);
	    state.putInt(kSaveRollCount, mRollCount);
	    Log.d(TAG, "RollCount:"+mRollCount);
	    state.putInt(kSaveHotSeatPlayerIndex, mHotSeatPlayerIndex);
	    Log.d(TAG, "mHotSeatPlayerIndex:"+mHotSeatPlayerIndex);
	    // Player ids go under the key that setupGame and onContinueGamePhaseI read.
	    state.putLongArray(DefaultGameSettings.kPlayerIds,mLeaderBoard.getPlayerList());
	    mLeaderBoard.onSaveInstanceState(state);
	    // Cells and trackers are stored as parcelable arrays and cast back one by one on restore.
	    state.putParcelableArray(kScoreElements,mScoreElements);
	    state.putParcelableArray(kScoreScores, mScores);
	    super.onSaveInstanceState(state);
	}

	@Override
	public void onContinueGamePhaseI(Bundle savedInstanceState)
	{
		Log.i(TAG,"onContinueGame()");

	    mGameOver = savedInstanceState.getBoolean(kSaveGameOver);
	    Log.d(TAG, "GameOver:"+mGameOver);
	    mRollCount = savedInstanceState.getInt(kSaveRollCount);
	    // The restored count is one below the saved count, so a saved 3 becomes 2.
	    mRollCount--; // gotta do this everytime.
	    Log.d(TAG, "RollCount:"+mRollCount);
	    mHotSeatPlayerIndex = savedInstanceState.getInt(kSaveHotSeatPlayerIndex);
	    Log.d(TAG, "mHotSeatPlayerIndex:"+mHotSeatPlayerIndex);
	    long pids[] = savedInstanceState.getLongArray(DefaultGameSettings.kPlayerIds);
	    mLeaderBoard = new LeaderBoard(pids, mContext);
	    mLeaderBoard.onContinueGame(savedInstanceState);

		YachtSeaPlayerStateTracker.setEnvironment(mLeaderBoard, mAnimator, mDiceSounds);
		
		Parcelable par[] = savedInstanceState.getParcelableArray(kScoreElements);
		mScoreElements = new YachtSeaScoreElement[par.length];
	    int i=0;
	    for(Parcelable p:par)
	    {
	    	mScoreElements[i++] = (YachtSeaScoreElement)p;
	    }

		// On restore every die is kbone, whatever the saved dice preferences are, and all dice
		// start as already reported.
		Dice.DICE_DEFINITIONS ddArray[] = new Dice.DICE_DEFINITIONS[kNumberOfDice];
		mStaleDieReported = new boolean[kNumberOfDice];
		for(i=0;i< kNumberOfDice;i++){
				ddArray[i]=(Dice.DICE_DEFINITIONS.kbone);
				mStaleDieReported[i] = true;
		}
		setDice(ddArray);

		par = savedInstanceState.getParcelableArray(kScoreScores);
		mScores = new YachtSeaPlayerStateTracker[par.length];
	    i=0;
	    for(Parcelable p:par)
	    {
	    	mScores[i++] = (YachtSeaPlayerStateTracker)p;
	    }
	    // Call the base class - this makes the call to "initialiseScoreView"
	    super.onContinueGamePhaseI(savedInstanceState);
	    // finally, call the setup game method of the base class
		super.setupGame(savedInstanceState);
	}

	/**
	 * Re-enables the roll bar that onDiceSettled deactivates after the last roll.
	 */
	public void activateRollButton()
	{
		mPlayerRollBar.activate();
	}
	
	/**
	 * The togglers' and leaderboard's own tidyMemory run before the fields are nulled. The
	 * leaderboard toggler's tidyMemory nulls mLeaderBoard and mScoreboardToggler, so those two
	 * must be tidied before it.
	 */
	@Override
	public void tidyMemory() {
		super.tidyMemory();
		mLeaderBoard.tidyMemory();
		mScoreboardToggler.tidyMemory();
		mLeaderBoardToggler.tidyMemory();
		mLeaderBoard = null;
		mScoreboardToggler = null;
		mLeaderBoardToggler = null;
		mPlayerRollBar = null;
		mScoreElements = null;
		mScores = null;
		mStaleDieReported = null;
	}



	@Override
	public Intent getAllSettingsIntent() {
		// Minimum and maximum dice are both set to the current count, so the settings screen keeps
		// the number of dice fixed; the dice list is sent under two keys.
		Intent res = new Intent(mContext, GamePreferences.class);
		res.putExtra(DiceColourSelector.kDiceIndices, Dice.IntValues(mDiceList)); // this will tell the screen which dice and which order to display them in.
		res.putExtra(DiceColourSelector.kMaxDice, mDiceList.length);
		res.putExtra(DiceColourSelector.kMinDice, mDiceList.length);
		res.putExtra(GamePreferences.kDiceList, Dice.IntValues(mDiceList));
		return res;
	}

	/**
	 * Saved under kYachtSea, which setupGame reads when the next game is set up.
	 */
	@Override
	public void onNewDiceSelected(int[] newDice) {
		DiceSelectionPreferences.replaceDicePreferences(kYachtSea,newDice);
	}

	/**
	 * No options are stored.
	 */
	@Override
	public void storeOptions(Intent intent) {
	}
}
