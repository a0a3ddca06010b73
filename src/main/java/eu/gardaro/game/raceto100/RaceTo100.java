/*
 * Runs a turn-based dice race in which each player's turn is two rolls: the first is not scored
 * and only shows the hint, and the second is added to that player's total on the LeaderBoard.
 * Rolls flow through onNewRollEvent, which hides the score views, and onDiceSettled, which sums
 * the dice, scores or skips the roll, then clears mFirstRoll or moves to the next player. Once any
 * total reaches 100 the round is played out to the last player, after which the game is over and
 * further roll events are ignored. The player ids are kept in the Bundle under
 * RaceTo100Settings.kPlayerIds so a saved game can rebuild its LeaderBoard.
 */
package eu.gardaro.game.raceto100;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import eu.gardaro.dice.Dice;
import eu.gardaro.dice.Dice.DICE_DEFINITIONS;
import eu.gardaro.dice.DiceSounds;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.UiThreadHandler;
import eu.gardaro.game.DiceColourSelector;
import eu.gardaro.game.GamePreferences;
import eu.gardaro.game.LeaderBoard;
import eu.gardaro.game.dicepreference.DiceSelectionPreferences;
import eu.gardaro.game.rollem.RollEm;
import eu.gardaro.players.Player;

public class RaceTo100 extends RollEm {
	private static final String TAG = "RaceTo100";
	/**
	 * Required dice count; a saved dice selection of any other length is replaced by the default
	 * six dice.
	 */
	private static final int kNumberOfDice = 6;

	private TextView mCurrentPlayerScoreView;
	private TextView mLeaderboardTitle;
	private TextView mOverallScoreView;

	Context mContext;
	private int mCurrentPlayerIndex;
	private LeaderBoard mLeaderBoard;
    /**
     * True on the first, unscored roll of the current player's turn; cleared once that roll
     * settles and set again by nextPlayer.
     */
    private boolean mFirstRoll;
    private boolean mGameOver;
    /**
     * Set once any player's total reaches 100; from then on the game ends after the player at the
     * last index finishes a turn.
     */
    private boolean mLastRound;

    private ImageView mPlayerIcon;
    private TextView mPlayerNameView;
	private TextView mHintText;

    public RaceTo100(Context context, DiceSounds diceSounds) {
        super(context, diceSounds);
        mContext = context;
        mCurrentPlayerIndex = 0;
        mFirstRoll = true;
        mGameOver = false;
        mLastRound = false;
    }

    @Override
    public String instructions() {
        Resources res = mContext.getResources();
        return res.getString(R.string.instructions_raceto100);
    }
    @Override
    public int getOverlay() {
        super.getOverlay();
        return R.layout.raceto100_overlay;
    }

	@Override
	public void initialiseScoreView(LinearLayout layout, UiThreadHandler uiHandler) {
		// Views are looked up in the hosting Activity, so mContext must be an Activity; the layout
		// and uiHandler arguments are not used.
		mCurrentPlayerScoreView = (TextView) ((Activity)mContext).findViewById(R.id.raceTo100CurrentScoreView);
		mLeaderboardTitle = (TextView) ((Activity)mContext).findViewById(R.id.raceTo100Leaderboard);
		mOverallScoreView = (TextView) ((Activity)mContext).findViewById(R.id.raceTo100OverallScoreView);
        mPlayerNameView = (TextView) ((Activity)mContext).findViewById(R.id.playername);
        mPlayerIcon = (ImageView) ((Activity)mContext).findViewById(R.id.playerImage);
        mHintText = (TextView) ((Activity)mContext).findViewById(R.id.hintText);
        // displayPlayer reads mLeaderBoard, so setupGame or onContinueGamePhaseI must have created
        // it before this runs.
        displayPlayer();
        mNeedsInitialisation = false;
	}

    private void displayPlayer() {
        Player player = mLeaderBoard.getPlayer(mCurrentPlayerIndex);
        mPlayerNameView.setText(player.getName());
        mPlayerIcon.setImageDrawable(player.getImg());
        mPlayerNameView.setVisibility(View.VISIBLE);
        mPlayerIcon.setVisibility(View.VISIBLE);
    }

	@Override
	public void onNewRollEvent() {
        if( mGameOver )     return;
        mCurrentPlayerScoreView.setVisibility(View.INVISIBLE);
        mLeaderboardTitle.setVisibility(View.INVISIBLE);
        mOverallScoreView.setVisibility(View.INVISIBLE);
        mHintText.setVisibility(View.INVISIBLE);
        mRollButton.setVisibility(View.GONE);
        // freeAlldice is called only before the turn's first roll, not before the scored second
        // roll.
        if (mFirstRoll)
            freeAlldice();
    }

    @Override
	public void onDiceSettled(int [] scores) {
        if( mCurrentPlayerScoreView == null )     return; //game is switching back to menu mode, do nothing
        if( mGameOver )     return;
		// The roll's result is the plain sum of all dice faces, e.g. scores {3,5,1,6,2,4} give 21.
		int result = 0;
		for (int score : scores) {
            result += score;
		}
        if ( mFirstRoll ) {
            // first roll of the turn is not scored, only the hint is shown
            mHintText.setVisibility(View.VISIBLE);
        } else {
            mLeaderBoard.addResult(mCurrentPlayerIndex, result);
            // Reaching 100 does not end the game at once; it only marks the last round so later
            // players still get their turn.
            if (mLeaderBoard.getScore(mCurrentPlayerIndex) >= 100 )    {
                mLastRound = true;
            }
            // With three players, if index 0 reaches 100 then indices 1 and 2 still play and the
            // game ends after index 2's scored roll; if index 2 reaches it, the game ends now.
            if (mLastRound && (mCurrentPlayerIndex == mLeaderBoard.playerCount() - 1)) {
                onGameOver();
            }
            showOverAllScore( );
        }
        // Runs before nextPlayer so the text names the player who just rolled, with the
        // congratulations line in front once the game is over.
        showCurrentScore( result );
        if ( mFirstRoll ) mFirstRoll = false;
        else              nextPlayer();
        mRollButton.setVisibility(View.VISIBLE);
	}

    private void onGameOver() {
        mGameOver = true;
    }

    @Override
    public boolean gameOver() {
        return mGameOver;
    }


    private void showCurrentScore(int result) {
        Player player = mLeaderBoard.getPlayer(mCurrentPlayerIndex);
        StringBuilder stringBuilder = new StringBuilder();
        if( mGameOver ) {
            // The winner is whoever holds rank 1 on the LeaderBoard, which need not be the player
            // who just rolled.
            Player winner = mLeaderBoard.getPlayerByRank(1);
            stringBuilder.append(mContext.getString(R.string.congratulations_message1)).append(" ").
                    append(winner.getName()).append(mContext.getString(R.string.congratulations_message2)).
                    append("\n");
        }
		StringBuilder currentText = stringBuilder.append(player.getName()).append("\n").
        append(mContext.getString(R.string.this_roll)).append(result).append("\n").
        append(mContext.getString(R.string.total)).append(mLeaderBoard.getScore(mCurrentPlayerIndex));
		mCurrentPlayerScoreView.setText(currentText.toString());
		mCurrentPlayerScoreView.setVisibility(View.VISIBLE);
	}

	private void showOverAllScore() {
		mOverallScoreView.setText(mLeaderBoard.getOverallScoreTable());
		mOverallScoreView.setVisibility(View.VISIBLE);
		mLeaderboardTitle.setVisibility(View.VISIBLE);
	}

	private void nextPlayer() {
		mCurrentPlayerIndex++;
        mFirstRoll = true;
		// Wraps to the first player, e.g. with three players index 2 becomes 3 and is reset to 0.
		if (mCurrentPlayerIndex == mLeaderBoard.playerCount()) {
			mCurrentPlayerIndex = 0;
		}
        displayPlayer();
	}

    @Override
    public void setupGame(Bundle savedInstanceState) {
            // normal game setup
            setPlayers( savedInstanceState.getLongArray(RaceTo100Settings.kPlayerIds));
        super.setupGame(savedInstanceState);
    }

    @Override
    public DICE_DEFINITIONS[] getDiceFromBundle(Bundle savedInstanceState) {
        // The Bundle is not read; dice come from the saved kRaceTo100 preferences, which
        // onNewDiceSelected writes.
        List<DiceSelectionPreferences> settingsdice = DiceSelectionPreferences.getDicePreferences(kRaceTo100);
        DICE_DEFINITIONS [] savedDice = Dice.getDefinitiions(settingsdice);
        if( savedDice == null || savedDice.length != kNumberOfDice) {
            return new DICE_DEFINITIONS[]{DICE_DEFINITIONS.kbluem, DICE_DEFINITIONS.kgreenm,
                    DICE_DEFINITIONS.kyellowm, DICE_DEFINITIONS.kredm,
                    DICE_DEFINITIONS.korange, DICE_DEFINITIONS.kflurogreenm};
        }
        return savedDice;
    }

	private void setPlayers(long[] playerList) {
        mLeaderBoard = new LeaderBoard(playerList, mContext);
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState()");
		// Player ids are stored under the same key that setupGame and onContinueGamePhaseI read
		// back.
		outState.putLongArray(RaceTo100Settings.kPlayerIds, mLeaderBoard.getPlayerList());
		mLeaderBoard.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onContinueGamePhaseI(Bundle savedInstanceState) {
        super.onContinueGamePhaseI(savedInstanceState);
        // The LeaderBoard has to be rebuilt from the saved ids before it can restore its own state
        // from the same Bundle.
        setPlayers(savedInstanceState.getLongArray(RaceTo100Settings.kPlayerIds));
        mLeaderBoard.onContinueGame(savedInstanceState);
		super.onContinueGamePhaseI(savedInstanceState);
	}

    @Override
    public void setGamePreferences(Bundle bundle) {
        // The dice are replaced, and kept for the next game, only when the indices convert to a
        // non-null list; otherwise the current dice are kept.
        int[] newDice = bundle.getIntArray(DiceColourSelector.kDiceIndices);
        DICE_DEFINITIONS [] diceList = Dice.Definitions(newDice);
        if( diceList != null) {
           Log.i(TAG, "New Dice detected");
           mDiceList = diceList;
           mNewDiceDetected = true;
           // Persists the indices as the kRaceTo100 dice preference that getDiceFromBundle reads
           // for the next game.
           onNewDiceSelected(newDice);
        }
    }

    @Override
    public Intent getAllSettingsIntent() {
        Intent settingsIntent = new Intent(mContext, GamePreferences.class);
        settingsIntent.putExtra(DiceColourSelector.kDiceIndices, Dice.IntValues(mDiceList));
        // The current dice count is passed as both minimum and maximum, e.g. 6 and 6 with the
        // default dice.
        settingsIntent.putExtra(DiceColourSelector.kMaxDice, mDiceList.length);
        settingsIntent.putExtra(DiceColourSelector.kMinDice, mDiceList.length);
        settingsIntent.putExtra(GamePreferences.kDiceList, Dice.IntValues(mDiceList));
        return settingsIntent;
    }

    @Override
    public void onNewDiceSelected(int [] dice) {
        DiceSelectionPreferences.replaceDicePreferences(kRaceTo100, dice);
    }
}
