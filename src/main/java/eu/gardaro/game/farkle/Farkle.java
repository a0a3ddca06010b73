package eu.gardaro.game.farkle;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.gardaro.dice.Dice;
import eu.gardaro.dice.DiceAnimator;
import eu.gardaro.dice.DiceSounds;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.RewardAnimator;
import eu.gardaro.dice3dfree.UiThreadHandler;
import eu.gardaro.dice3dfree.ViewAnimator;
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

/**
 * Farkle game played hot-seat: players take turns, and the game ends when the player whose turn
 * has just ended has a banked score of at least kTargetScore.
 */
public class Farkle extends DiceGameBase {

	/**
	 * Compared with >= in gameOver(), so banking exactly 10000 ends the game.
	 */
	private static final int kTargetScore = 10000;

	private static final String TAG = "Farkle";
	/** Number of dice. */
	final static int kNumberOfDice = 6;
	/** Elements of the score panel */
	private FarkleScoreElement[] mScoreElements;
	/** Class that decides how to switch between the panel and the leaderboard. */
	private FarkleLeaderboardToggler mLeaderBoardToggler;
	/** Leaderboard of all players. */
	protected LeaderBoard mLeaderBoard;
	/** Record of player's scores */
	private FarklePlayerStateTracker mScores[];
	/** Record of whether a stale position has already been reported for each die. */
	private boolean[] mStaleDieReported;
	/** Record of new player status, i.e. whether a new player has yet to play */
	private boolean mNewPlayer;
	/** Record of score selector status which needs to be preserved */
	private boolean mScoreSelected;
	/** Set at the start of a new game until the first turn has ended. */
	private boolean mNewGame;

	/** Id of game state record */
	private static final String kNewPlayer = "SaveGameOver";
	/** Game state record is for Score Selected */
	private static final String kScoreSelected = "ScoreSelected";
	/** Id of game state record */
	private static final String kSaveHotSeatPlayerIndex = "SaveHotSeatPlayerIndex";
	/** State of the score trackers */
	private static final String kScoreTrackers = "ScoreTrackers";

	/** Player roll hint bar */
	protected PlayerHintRollBar mPlayerRollBar;
	/** Class that decides how to switch between the scoreboard and the play area. */
	private ScoreboardToggler mScoreboardToggler;
	/** Number of player whose turn it is */
	private int mHotSeatPlayerIndex;

	public Farkle(Context context, DiceSounds sounds) {
		super(context, sounds);
		Log.i(TAG, "Farkle()");
		mNewGame = true;
		mNewPlayer = true;
	}

	/**
	 * Images come from the cell's own layout, but the banked and this-turn text views are looked
	 * up in the whole overlay, so every element shares the same two text views.
	 */
	private void resetScoreElement(int index, int layoutId, int imageId,
			int inactiveId, int thirdStateImageId, FarkleElementController controller) {
		View v = mOverlay.findViewById(layoutId);
		ImageView ov = (ImageView) v.findViewById(R.id.alive);
		ov.setImageDrawable(ContextCompat.getDrawable(mContext, imageId));
		TextView bankedScore = (TextView) mOverlay.findViewById(R.id.fk_score_text);
		TextView thisTurnScore = (TextView) mOverlay.findViewById(R.id.fk_this_turn_score);
		ov = (ImageView) v.findViewById(R.id.greyedout);
		ov.setImageDrawable(ContextCompat.getDrawable(mContext, inactiveId));
		ImageButton thirdStateImage = (ImageButton) v
				.findViewById(R.id.third_state);
		thirdStateImage.setImageDrawable(ContextCompat.getDrawable(mContext,
				thirdStateImageId));
		mScoreElements[index] = new FarkleScoreElement(this, v, bankedScore,
				thisTurnScore, controller, thirdStateImage, mDiceSounds);
	}

	@Override
	public int getOverlay() {
		Log.i(TAG, "getLayout()");
		return R.layout.farkle_overlay;
	}

	@Override
	public void onObjectSelected(int selectedIndex) {
		// Any selection other than index dieCount() raises an advisory dialog whose only button
		// just dismisses it; the selection still reaches the base class either way.
		if (selectedIndex != dieCount()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.use_scoreboard_title)
					.setMessage(R.string.use_scoreboard_text)
					.setCancelable(false)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
								}
							});
			try {
				builder.show();
			} catch (Resources.NotFoundException e) {
				Log.e(TAG,
						"NotFoundException trying to display a dialog - probably that Motorola error. Try to continue.");
			}
		}
		super.onObjectSelected(selectedIndex);
	}

	@Override
	public void onNewRollEvent() {
		Log.i(TAG, "onNewRollEvent");
		// A new roll needs a fresh score selection before the next one, so both flags are cleared
		// before the base class handles the roll.
		mScoreSelected = false;
		mNewPlayer = false;
		super.onNewRollEvent();
		if (mOverlay != null) {
			mOverlay.setVisibility(View.GONE);
			Log.i(TAG, "Overlay visiblility:" + mOverlay.getVisibility());
		}
	}

	@Override
	public boolean diePositionIsStale(int dieIndex) {
		// Reports staleness at most once per die; the flag is re-armed by setDiePositionStale,
		// freezeDie, restored frozen dice and unfolding the scoreboard.
		if (mStaleDieReported[dieIndex]) {
			return false;
		}
		mStaleDieReported[dieIndex] = true;
		return true;
	}

	@Override
	public void setDiePositionStale(int dieIndex) {
		mStaleDieReported[dieIndex] = false;
	}

	@Override
	public void initialiseScoreView(LinearLayout preRenderedPanel,
			UiThreadHandler handler) {
		Log.i(TAG, "initialiseScoreView()");
		super.initialiseScoreView(preRenderedPanel, handler);
		mLeaderBoardToggler = new FarkleLeaderboardToggler();
		mScoreboardToggler = new FarkleScoreboardToggler();
		mPlayerRollBar = new PlayerHintRollBar(
				mOverlay.findViewById(R.id.player_hint_roll));
		mPlayerRollBar.activate();
		// Nine elements: slots 0-5 are three of a kind for faces 1-6, 6 is single ones, 7 is
		// single fives and 8 is the bank button. Every slot must be filled, because most loops
		// over this array do not check for null.
		mScoreElements = new FarkleScoreElement[9];

		resetScoreElement(0, R.id.fk_cell_3_ones, R.drawable.score_3x1,
				R.drawable.score_3x1_g, R.drawable.score_broken_bank,
				FarkleTotallerFactory.get3Totaller(1));
		resetScoreElement(1, R.id.fk_cell_3_twos, R.drawable.score_3x2,
				R.drawable.score_3x2_g, R.drawable.score_broken_bank,
				FarkleTotallerFactory.get3Totaller(2));
		resetScoreElement(2, R.id.fk_cell_3_threes, R.drawable.score_3x3,
				R.drawable.score_3x3_g, R.drawable.score_broken_bank,
				FarkleTotallerFactory.get3Totaller(3));
		resetScoreElement(3, R.id.fk_cell_3_fours, R.drawable.score_3x4,
				R.drawable.score_3x4_g, R.drawable.score_broken_bank,
				FarkleTotallerFactory.get3Totaller(4));
		resetScoreElement(4, R.id.fk_cell_3_fives, R.drawable.score_3x5,
				R.drawable.score_3x5_g, R.drawable.score_broken_bank,
				FarkleTotallerFactory.get3Totaller(5));
		resetScoreElement(5, R.id.fk_cell_3_sixes, R.drawable.score_3x6,
				R.drawable.score_3x6_g, R.drawable.score_broken_bank,
				FarkleTotallerFactory.get3Totaller(6));

		resetScoreElement(6, R.id.fk_cell_ones, R.drawable.score_1s,
				R.drawable.score_1s_g, R.drawable.score_broken_bank,
				FarkleTotallerFactory.getTotaller(1));
		resetScoreElement(7, R.id.fk_cell_fives, R.drawable.score_5s,
				R.drawable.score_5s_g, R.drawable.score_broken_bank,
				FarkleTotallerFactory.getTotaller(5));

		resetScoreElement(8, R.id.fk_bank_button, R.drawable.score_bank,
				R.drawable.score_bank_g, R.drawable.score_broken_bank,
				FarkleTotallerFactory.getBankButton());

		updateScoreboard();

		mNeedsInitialisation = false;
	}

	/**
	 * Put the scores and names of all players onto the leaderboard.
	 */
	private void updateScoreboard() {
		Log.i(TAG, "updateScoreboard()");
		if (mOverlay != null) {
			TextView scoreboard = (TextView) mOverlay
					.findViewById(R.id.leaderboard);
			String scoreText = mLeaderBoard.getOverallScoreTable();
			scoreboard.setText(scoreText);
			Log.i(TAG, "scoreText='" + scoreText + "'");
		}
	}

	@Override
	public void onDiceSettled(int[] diceValues) {
		Log.i(TAG, "onDiceSettled()");
		if (mDiceHaveJustBeenRestored) {
			// After a restore, frozen dice are re-armed so they can report a stale position again.
			for (int i = 0; i < kNumberOfDice; i++) {
				if (mFrozen[i]) {
					// Let this die report that it has become stale.
					mStaleDieReported[i] = false;
				}
			}
		}
		super.onDiceSettled(diceValues);
		Log.i(TAG, "Overlay:" + mOverlay);
		if (mOverlay != null) {
			// Show the current player and disable the roll button.
			mPlayerRollBar.setPlayer(mLeaderBoard
					.getPlayer(mHotSeatPlayerIndex));
			mPlayerRollBar.deactivate();

			boolean scored = false;
			for (FarkleScoreElement element : mScoreElements) {
				// Uses |= rather than || so that every element sees the settled dice, even after
				// one has already scored.
				scored |= element.onDiceSettled(diceValues);
			}
			Resources res = mContext.getResources();
			String screenText = res.getString(R.string.select_dice_hint);
			mPlayerRollBar.setHint(screenText);
			mScoreboardToggler.onDiceSettled();
			mLeaderBoardToggler.onDiceSettled();
			mOverlay.setVisibility(View.VISIBLE);
			Log.i(TAG, "Overlay visiblility:" + mOverlay.getVisibility());
			// No element can score this roll, so the turn is a farkle.
			if (!scored) {
				onFarkled();
			} else {
				if (!mScoreboardToggler.isScoreboardVisible()) {
					// onClick toggles the scoreboard, so it is only called while the scoreboard is
					// hidden.
					mScoreboardToggler.onClick(null);
				}
			}
		}
	}

	/**
	 * Code in response to a Farkling roll.
	 */
	private void onFarkled() {
		Log.i(TAG, "Farkled!");
		// The callback unfolds the scoreboard once the farkle animation has finished.
		mAnimator.pulse(RewardAnimator.REWARD_ID.kFarkled, new AnimCbClickToggler());
		mDiceSounds.play(DiceSounds.SOUND_ID.kTumbleweed);
		// The farkle is recorded against the current player's tracker.
		FarklePlayerStateTracker tracker = getCurrentPlayerState();
		tracker.farkle();
		TextView currentScoreText = (TextView) mOverlay
				.findViewById(R.id.fk_this_turn_score);
		currentScoreText.setText("Farkled!");
		for (FarkleScoreElement element : mScoreElements) {
			element.onFarkled();
		}
	}

	@Override
	public DiceAnimator.DICE_STORES preferredStore(int dieIndex) {
		// Frozen dice go to the first store; free dice go to the second store only while the
		// scoreboard is shown.
		if (mFrozen[dieIndex]) {
			return DiceAnimator.DICE_STORES.kFirstStore;
		}
		if (mScoreboardToggler.isScoreboardVisible()) {
			return DiceAnimator.DICE_STORES.kSecondStore;
		}
		return DiceAnimator.DICE_STORES.kNoStore;
	}

	@Override
	public void freezeDie(int dieIndex) {
		// Dice that are already frozen are left untouched.
		if (dieIsFreeToRoll(dieIndex)) {
			super.freezeDie(dieIndex);
			// The die may report a stale position again
			mReportedFrozen[dieIndex] = false;
			mStaleDieReported[dieIndex] = false;
		}
	}

	/**
	 * Called when a player has finished and it is another player's turn to
	 * begin scoring.
	 */
	public void nextPlayer() {
		Log.i(TAG, "nextPlayer()");
		// The game-over check comes before the index advances, so it tests the player who has just
		// finished.
		FarkleScoreElement.onPlayerHasFinishedTurn();
		mNewGame = false;
		updateScoreboard();
		if (gameOver()) {
			onGameOver();
			return;
		}
		mHotSeatPlayerIndex++;
		// Wraps round the players, e.g. with 3 players the turns run 0, 1, 2, 0.
		if (mHotSeatPlayerIndex == mLeaderBoard.playerCount()) {
			mHotSeatPlayerIndex = 0;
		}
		mScoreSelected = false;
		mNewPlayer = true;
		// With a single player there is no other player's score to toggle to.
		if (mLeaderBoard.playerCount() > 1) {
			mLeaderBoardToggler.onClick(mOverlay);
		}
		for (FarkleScoreElement element : mScoreElements) {
			element.onNewPlayer();
			element.refreshAppearance(0);
		}
		if (mOverlay != null) {
			Resources res = mContext.getResources();
			String screenText = res.getString(R.string.roll_hint);
			mPlayerRollBar.setHint(screenText);
			mPlayerRollBar.setPlayer(mLeaderBoard
					.getPlayer(mHotSeatPlayerIndex));
			mPlayerRollBar.activate();
			mOverlay.setVisibility(View.VISIBLE);
		}
		// All dice are released for the next player's first roll.
		freeAlldice();
	}

	/**
	 * Game over screen has shown. Do what needs to be done to allow the user to
	 * continue.
	 */
	void onGameOver() {
		Log.i(TAG, "onGameOver()");
		// When the certificate animation ends, GameReplay shows the replay notice.
		mAnimator.rotate(RewardAnimator.REWARD_ID.kCertificate, new GameReplay());
		mDiceSounds.play(DiceSounds.SOUND_ID.kCheering);
		for (FarkleScoreElement element : mScoreElements) {
			element.onGameOver();
			element.refreshAppearance(0);
		}
		mScoreSelected = false;
	}

	@Override
	public void onRestart() {
		super.onRestart();
		mNewPlayer = true;
		for (FarklePlayerStateTracker t : mScores) {
			t.reset();
		}
		// Set to the last player so the increment in nextPlayer() wraps to player 0. Before that,
		// nextPlayer() checks gameOver() against that player's reset tracker.
		mHotSeatPlayerIndex = mLeaderBoard.playerCount() - 1;
		nextPlayer();
	}

	/**
	 * Called to determine whether the game is over - i.e. whether the current
	 * player has reached the target score.
	 * 
	 * @return True if the game is over.
	 */
	@Override
	public boolean gameOver() {
		Log.i(TAG, "gameOver check" + mScores[mHotSeatPlayerIndex].getBankedScore() + ">="
				+ kTargetScore);
		// Only the current hot-seat player is checked.
		return mScores[mHotSeatPlayerIndex].getBankedScore() >= kTargetScore;
	}

	/**
	 * @return the state of the player whose turn it is
	 */
	public FarklePlayerStateTracker getCurrentPlayerState() {
		return mScores[mHotSeatPlayerIndex];
	}

	@Override
	public void onSaveInstanceState(Bundle myState) {
		Log.i(TAG, "onSaveInstanceState()");
		// The key string differs from the field name; changing it would stop states saved under
		// the old key from restoring.
		myState.putBoolean(kNewPlayer, mNewPlayer);
		myState.putBoolean(kScoreSelected, mScoreSelected);
		myState.putInt(kSaveHotSeatPlayerIndex, mHotSeatPlayerIndex);
		long[] players = mLeaderBoard.getPlayerList();
		// Same key that setupGame() reads from the app state.
		myState.putLongArray(DefaultGameSettings.kPlayerIds, players);
		mLeaderBoard.onSaveInstanceState(myState);
		myState.putParcelableArray(kScoreTrackers, mScores);
		super.onSaveInstanceState(myState);
	}

	@Override
	public void onContinueGamePhaseI(Bundle restoredState) {
		Log.i(TAG, "onContinueGamePhaseI()");
		mNewPlayer = restoredState.getBoolean(kNewPlayer);
		mScoreSelected = restoredState.getBoolean(kScoreSelected);
		mHotSeatPlayerIndex = restoredState.getInt(kSaveHotSeatPlayerIndex);
		long players[] = restoredState.getLongArray(DefaultGameSettings.kPlayerIds);
		internalSetup(players);
		mLeaderBoard.onContinueGame(restoredState);
		Parcelable scoreTrackers[] = restoredState
				.getParcelableArray(kScoreTrackers);
		mScores = new FarklePlayerStateTracker[scoreTrackers.length];
		int index = 0;
		// getParcelableArray returns a Parcelable[], which cannot be cast as a whole, so each
		// element is cast and copied.
		for (Parcelable p : scoreTrackers) {
			mScores[index++] = (FarklePlayerStateTracker) p;
		}
		FarklePlayerStateTracker.setEnvironment(mLeaderBoard);
		super.onContinueGamePhaseI(restoredState);
	}

	@Override
	public void onContinueGamePhaseII(Bundle savedInstanceState) {
		// The base class restores the overlay first; the score texts are then filled in from the
		// current player's tracker.
		super.onContinueGamePhaseII(savedInstanceState);
		TextView bankedScoreText = (TextView) mOverlay
				.findViewById(R.id.fk_score_text);
		TextView thisTurnScoreText = (TextView) mOverlay
				.findViewById(R.id.fk_this_turn_score);
		bankedScoreText
				.setText("" + mScores[mHotSeatPlayerIndex].getBankedScore());
		thisTurnScoreText.setText(""
				+ mScores[mHotSeatPlayerIndex].getPendingScore());
	}

	/**
	 * Code that is common to initial set-up and after being killed.
	 */
	private void internalSetup(long[] players) {
		Log.i(TAG, "internalSetup()");
		// All entries start true, meaning there is no stale position to report until a die is
		// re-armed.
		mStaleDieReported = new boolean[kNumberOfDice];
		Dice.DICE_DEFINITIONS[] dice = new Dice.DICE_DEFINITIONS[kNumberOfDice];
		Dice.DICE_DEFINITIONS[] preferredDice = Dice
				.getDefinitiions(DiceSelectionPreferences
						.getDicePreferences(kFarkle));
		for (int i = 0; i < kNumberOfDice; i++) {
			// Falls back to kbone dice unless the saved preference holds exactly six definitions.
			if (preferredDice == null || preferredDice.length != kNumberOfDice) {
				dice[i] = Dice.DICE_DEFINITIONS.kbone;
			} else {
				dice[i] = preferredDice[i];
			}
			// No stale position to report yet
			mStaleDieReported[i] = true;
		}
		setDice(dice);
		mLeaderBoard = new LeaderBoard(players, mContext);
		FarklePlayerStateTracker.setEnvironment(mLeaderBoard);
		Log.i(TAG, "There are " + players.length + " players");
	}

	@Override
	public void setupGame(Bundle appState) {
		Log.i(TAG, "setupGame()");
		long[] players = appState.getLongArray(DefaultGameSettings.kPlayerIds);
		internalSetup(players);
		// One tracker per player, constructed with that player's index.
		mScores = new FarklePlayerStateTracker[mLeaderBoard.playerCount()];
		for (int i = 0; i < mLeaderBoard.playerCount(); ++i) {
			mScores[i] = new FarklePlayerStateTracker(i, this);
		}
		mHotSeatPlayerIndex = 0;
		super.setupGame(appState);
	}

	/**
	 * The user may roll at the start of a player's turn, or once a score has
	 * been selected.
	 * 
	 * @return True if the roll button is active.
	 */
	@Override
	public boolean isRollPermitted() {
		Log.i(TAG, "isRollPermitted() NewPlayer=" + mNewPlayer);
		// Order matters. A new game blocks rolling until nextPlayer() or onScoreSelected() clears
		// the flag. A player starting a turn may always roll. Otherwise a score must first be
		// selected, and then the base class rules apply.
		if (mNewGame) {
			return false;
		}
		if (mNewPlayer) {
			return true;
		}
		if (!mScoreSelected) {
			return false;
		}
		return super.isRollPermitted();
	}

	/**
	 * Marks the end of the scoring phase and the start of the next roll.
	 */
	public void onScoreSelected() {
		mScoreSelected = true;
		mNewGame = false;
	}

	/**
	 * Called when a scoring button action has completed. Refreshes all scoring
	 * elements and checks for hot dice.
	 * 
	 * @param scoringDice
	 *            Values of the scoring dice. These are NOT the currently frozen
	 *            dice.
	 */
	public void onScoringButtonActionCompleted(int[] scoringDice) {
		// Elements are re-evaluated against the dice still available for scoring.
		for (FarkleScoreElement element : mScoreElements) {
			element.onDiceSettled(scoringDice);
		}
		int count = 0;
		for (boolean f : mFrozen) {
			if (f) {
				count++;
			}
		}
		// All six dice frozen means every die has scored: hot dice.
		if (count == kNumberOfDice) {
			onHotDice();
		}
	}

	/**
	 * Called when all dice have been scored. Frees all dice so that they can be
	 * rolled again.
	 */
	private void onHotDice() {
		// Dice are unfrozen directly, and mScoreSelected is set so the player may roll all six
		// again without another selection.
		for (int i = 0; i < mFrozen.length; ++i) {
			mFrozen[i] = false;
		}
		mScoreSelected = true;
		mAnimator.rotate(RewardAnimator.REWARD_ID.kHotDice, null);
		mDiceSounds.play(DiceSounds.SOUND_ID.kCheering);
		for (FarkleScoreElement element : mScoreElements) {
			if (element != null) {
				element.onHotDice();
			}
		}
	}

	/**
	 * Reactivates the roll button.
	 */
	public void activateRollButton() {
		mPlayerRollBar.activate();
	}

	@Override
	public void tidyMemory() {
		// Everything is released here, so the game must be set up and initialised again before
		// reuse.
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
		Intent settingsActivity = new Intent(mContext, GamePreferences.class);
		// Minimum and maximum are both the current count, which keeps the number of dice fixed.
		settingsActivity.putExtra(DiceColourSelector.kDiceIndices, Dice.IntValues(mDiceList));
		settingsActivity.putExtra(DiceColourSelector.kMaxDice, mDiceList.length);
		settingsActivity.putExtra(DiceColourSelector.kMinDice, mDiceList.length);
		settingsActivity.putExtra(GamePreferences.kDiceList, Dice.IntValues(mDiceList));
		return settingsActivity;
	}

	@Override
	public void onNewDiceSelected(int[] diceIndices) {
		// Slot 1 is the same preference slot that internalSetup() reads.
		DiceSelectionPreferences.replaceDicePreferences(kFarkle, diceIndices);
	}

	@Override
	public void storeOptions(Intent intent) {
		// Do nothing. Settings are managed by a separate activity.
	}

	@Override
	public boolean supportsDiceSelection() {
		return false;
	}

	/**
	 * Class that takes over control of what happens when either the scoreboard
	 * or the leaderboard is displayed. The class works out which elements of
	 * the screen need to be hidden when one or other is displayed.
	 * 
	 */
	private class FarkleLeaderboardToggler extends PanelToggler {

		/**
		 * Construct with knowledge of which elements of the screen with which
		 * to work.
		 */
		FarkleLeaderboardToggler() {
			// Two panels: the score holder paired with the leaderboard button, and the leaderboard
			// paired with the target button. mOverlay must already be set, which is why this is
			// built in initialiseScoreView() after the base class.
			super();
			addPanel(mOverlay.findViewById(R.id.fk_score_holder),
					mOverlay.findViewById(R.id.fk_leaderboard_button));
			addPanel(mOverlay.findViewById(R.id.fk_leaderboard),
					mOverlay.findViewById(R.id.fk_target_button));
		}
	}

	/**
	 * Class that takes over control of what happens when either the scoreboard
	 * or the play area is displayed. The class works out which elements of the
	 * screen need to be hidden when one or other is displayed.
	 * 
	 */
	private class FarkleScoreboardToggler extends ScoreboardToggler {

		/**
		 * Construct with knowledge of which elements of the screen with which
		 * to work.
		 */
		FarkleScoreboardToggler() {
			super(mOverlay);
			// Creating this toggler clears any score selection.
			mScoreSelected = false;
			ArrayList<View> labels = new ArrayList<View>();
			labels.add(mOverlay.findViewById(R.id.fk_scoreBoardpt1));
			labels.add(mOverlay.findViewById(R.id.fk_scoreBoardpt2));
			labels.add(mOverlay.findViewById(R.id.fk_scoreBoardpt3));
			labels.add(mOverlay.findViewById(R.id.fk_scoreBoardpt4));
			setViews(labels);
		}

		@Override
		public void onUnfoldScoreboard() {
			super.onUnfoldScoreboard();
			// Only free dice are re-armed; frozen dice keep their reported state.
			for (int i = 0; i < kNumberOfDice; i++) {
				if (!mFrozen[i]) {
					// Now the die can report when it has become stale.
					mStaleDieReported[i] = false;
				}
			}
		}

		@Override
		public Context getContext() {
			return mContext;
		}
	}

	/**
	 * Message handler that allows a new game to be started from the game over
	 * notice.
	 */
	private class GameReplay implements View.OnClickListener, ViewAnimator.CallBack {

		@Override
		public void onClick(View invisibleLeaderboard) {
			// Hides the replay notice and starts a new game with scores reset.
			mOverlay.findViewById(R.id.replay_game).setVisibility(View.INVISIBLE);
			onRestart();
		}

		@Override
		public void callBack() {
			// The overlay may already be gone when the animation ends.
			if (mOverlay == null) {
				return;
			}
			View gameNotifier = mOverlay.findViewById(R.id.replay_game);
			if (gameNotifier != null) {
				gameNotifier.setVisibility(View.VISIBLE);
				gameNotifier.setOnClickListener(this);
			}
		}

	}

	/**
	 * Message handler that unfolds the scoreboard once the Farkle animation
	 * has finished.
	 */
	private class AnimCbClickToggler implements ViewAnimator.CallBack {
		@Override
		public void callBack() {
			// onClick toggles, so it is skipped if the scoreboard is already showing.
			if (!mScoreboardToggler.isScoreboardVisible()) {
				mScoreboardToggler.onClick(null);
			}
		}
	}

}
