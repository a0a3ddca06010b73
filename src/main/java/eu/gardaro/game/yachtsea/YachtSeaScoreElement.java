/*
 * Drives one clickable row of the score sheet. It previews the row's score after each roll,
 * commits that score for the current player when tapped, and then hands the turn on. A static flag
 * shared by every row allows only one row to be chosen per settled roll: onDiceSettled clears it,
 * and a click or onPlayerHasFinishedTurn sets it. A row's own mFired flag greys it out once it is
 * used. Only the turn flag and combination index go through the Parcel.
 */
package eu.gardaro.game.yachtsea;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.ViewAnimator;

/**
 * Represents a line of scorings.
 */
public class YachtSeaScoreElement implements View.OnClickListener, Parcelable {

    private YachtSea        mGame;

    /**
     * True once this row has been scored; it blocks further clicks and keeps the committed value
     * on screen instead of live previews.
     */
    private boolean         mFired;

    private View            mScoreViewElement;

    private TextView        mCellScoreText;

    private TextView        mTotalScoreText;

    private YachtSeaTotaller mTotaller;

    public static final Parcelor CREATOR = new YachtSeaScoreElement.Parcelor();

    private int                 mYcCombinationIndex;

    /**
     * Static and shared by every row, so committing one row locks all rows until the next
     * onDiceSettled.
     */
    private static boolean      sPlayerHasFinishedTurn = false;

    private static final String TAG = "YachtSeaScoreElement";

    static void onPlayerHasFinishedTurn() {
        sPlayerHasFinishedTurn = true;
    }

    /**
     * mGame must be assigned before setFired, because setFired reads colours through mGame's
     * context.
     */
    YachtSeaScoreElement(YachtSea game, View parent, TextView totalScoreElement,
            YachtSeaTotaller totaller, int ycCombinationIndex) {

        mGame = game;
        mScoreViewElement = parent.findViewById(R.id.alive);

        mCellScoreText = (TextView) parent.findViewById(R.id.cell_score);

        mTotalScoreText = totalScoreElement;

        mTotaller
                = totaller;
        mYcCombinationIndex = ycCombinationIndex;

        setFired(false);
        setScore(0);

        mScoreViewElement.setOnClickListener(this);

        parent.setVisibility(View.VISIBLE);
    }

    // Little hack to satisfy the parcel mechanism.
    private YachtSeaScoreElement() {
    }

    public void onClick(View view) {

        // Ignores a tap on a used row, or any tap after a row was already chosen for this roll.
        if (mFired || sPlayerHasFinishedTurn) {
            return;
        }

        // The turn is locked before any scoring, so a second tap arriving during the work below is
        // rejected.
        sPlayerHasFinishedTurn = true;
        setFired(true);

        int[] faceValues = mGame.getDiceFaceValues();
        YachtSeaPlayerStateTracker playerState = mGame.getCurrentPlayerState();
        int[] frequency = YachtSeaTotallerFactory.frequencies(faceValues);

        // A face seen five times is a yacht; the bonus check runs before setScore, so the yacht
        // slot is still unfilled the first time a yacht is entered there.
        for (int freqVal : frequency) {
            if (freqVal == 5) {
                // then we have a hit
                playerState.newYachtSea(new PostRewardAnimationCallBack());
                break;
            }
        }

        playerState.setScore(mYcCombinationIndex, mTotaller
                .getScoreFromDice(faceValues), new PostRewardAnimationCallBack());

        // Read after setScore and newYachtSea, so the shown total already includes any bonus paid
        // by this tap.
        mTotalScoreText.setText("" + playerState.getTotalScore());
        mGame.updateScoreboard();
        mGame.activateRollButton();
        mGame.nextPlayer();
    }

    /**
     * Used rows keep their committed number; open rows show what this roll would score, for
     * example 12 on the fours row for 4, 4, 1, 4, 6.
     */
    public void onDiceSettled(int[] faceValues) {
        if (!mFired) {
            mCellScoreText.setText(""
                    + mTotaller.getScoreFromDice(faceValues));
        }

        // The dice have settled, so the player may now choose a score.
        sPlayerHasFinishedTurn = false;
    }

    /**
     * Using the row hides the clickable view and switches the text to the unselectable colour;
     * clearing it does the reverse.
     */
    public void setFired(boolean enable) {

        mFired = enable;

        Resources res = mGame.getContext().getResources();

        if (enable) {
            mScoreViewElement.setVisibility(View.GONE);
            mCellScoreText.setTextColor(res
                    .getColor(R.color.element_unselectable));
        } else {
            mScoreViewElement.setVisibility(View.VISIBLE);
            mCellScoreText
                    .setTextColor(res.getColor(R.color.element_selectable));
        }
    }

    public void setScore(int score) {

        mCellScoreText.setText("" + score);
    }

    public void setScore(String scoreMsg) {
        mCellScoreText.setText(scoreMsg);
    }

    /**
     * The static turn flag is saved with each row and restored into the shared static by
     * createFromParcel.
     */
    public void writeToParcel(Parcel out, int arg1) {
        Log.i(TAG, "onSaveInstanceState()");
        int playerHasFinished = sPlayerHasFinishedTurn ? 1 : 0;
        out.writeInt(playerHasFinished);
        out.writeInt(mYcCombinationIndex);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Refreshes the scoreboard once a reward animation ends, so the screen picks up the final
     * bonus state.
     */
    private class PostRewardAnimationCallBack implements ViewAnimator.CallBack {

        public void callBack() {
            mGame.updateScoreboard();
        }

    }

    public static class Parcelor
                                       implements
                                       Parcelable.Creator<YachtSeaScoreElement> {

        public YachtSeaScoreElement createFromParcel(Parcel in) {

            Log.i(TAG, "createFromParcel(" + in + ")");

            YachtSeaScoreElement scoreElement = new YachtSeaScoreElement();

            // Writes the shared static, so restoring any row resets the turn lock for all rows.
            sPlayerHasFinishedTurn = in.readInt() == 1;
            Log.i(TAG, "createFromParcel() sPlayerHasFinishedTurn"
                    + sPlayerHasFinishedTurn);
            scoreElement.mYcCombinationIndex = in.readInt();
            Log.i(TAG, "createFromParcel() mYcCombinationIndex"
                    + scoreElement.mYcCombinationIndex);

            return scoreElement;
        }

        public YachtSeaScoreElement[] newArray(int numberOfItemsInCreator) {
            return new YachtSeaScoreElement[numberOfItemsInCreator];
        }

    }
}
