/*
 * Keeps one player's Yacht Sea score sheet: 13 combination slots that can each be filled once,
 * plus the 35-point upper-section bonus and the 100-point repeat-yacht bonus. Every score and
 * bonus is also pushed to the shared static leaderboard, and getTotalScore reads the running total
 * back from there rather than summing locally. Bonuses start reward animations through static
 * collaborators, and those collaborators must be installed with setEnvironment before any scoring,
 * total or reset call. Inner callbacks update this tracker once an animation ends and then pass
 * control on. The object can be saved and restored through a Parcel.
 */
package eu.gardaro.game.yachtsea;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import eu.gardaro.dice.DiceSounds;
import eu.gardaro.dice3dfree.RewardAnimator;
import eu.gardaro.dice3dfree.ViewAnimator;
import eu.gardaro.game.LeaderBoard;

class YachtSeaPlayerStateTracker implements Parcelable {

    /**
     * Identifies this player to the leaderboard on every addResult and getScore call.
     */
    private int mPlayerIndex;

    /*
     * Environment.
     */
    private static LeaderBoard sLeaderboard;
    /**
     * Static, so every tracker shares the same collaborators; they stay null until setEnvironment
     * runs, and any scoring call before that throws.
     */
    private static RewardAnimator sRewards;
    private static DiceSounds sDiceSounds;

    public static final Parcelor CREATOR = new YachtSeaPlayerStateTracker.Parcelor();

    private static final String TAG = "YachtSeaPlayerStateTracker";

    /**
     * Slots 0 to 5 make up the upper section summed for the 35-point bonus, and slot 8 holds the
     * yacht score that unlocks the 100-point repeat bonus.
     */
    private static final int kStateTrackerCount    = 13;
    private static final int kYachtSeaComponentIndex = 8;

    /*
     * Maintain the state of what the scores are. -1 indicates a score has not yet been
     * set.
     */
    private int[] mComponentScore;

    /**
     * Holds only bonus points (35 and each 100); combination scores live in mComponentScore.
     */
    private int mBonusScore;
    /**
     * Set by setScore when the bonus is paid, so it is paid once even while the certificate
     * animation still runs.
     */
    private boolean mHasEarnedAboveLineBonus = false;
    /**
     * Counts yacht bonuses whose reward animation has finished, since YachtCallBack raises it;
     * newYachtSea uses it to choose the medal.
     */
    private int mYachtSeaBonusCount = 0;

    /**
     * All slots start at -1, meaning unfilled, so a real score of 0 can still be told apart from
     * an empty slot.
     */
    YachtSeaPlayerStateTracker(int playerIndex) {
        mPlayerIndex = playerIndex;
        mComponentScore = new int[kStateTrackerCount];

        for (int i = 0; i < YachtSeaPlayerStateTracker.kStateTrackerCount; i++) {
            mComponentScore[i] = -1;
        }
    }

    // Bit of a hack for "create from parcel"
    private YachtSeaPlayerStateTracker() {
    }

    /**
     * Must run before any tracker scores, totals or resets, because those methods dereference
     * these statics.
     */
    static void setEnvironment(LeaderBoard leaderboard, RewardAnimator rewards, DiceSounds diceSounds) {
        sLeaderboard = leaderboard;
        sRewards = rewards;
        sDiceSounds = diceSounds;
    }

    /**
     * Unfilled slots are skipped; for example, slots 0 to 5 holding 3, -1, 9, 12, 15, 18 give 57.
     */
    public int getAboveLineTotal() {
        int aboveLineTotal = 0;

        for (int i = 0; i < 6; i++) {
            if (mComponentScore[i] != -1) {
                aboveLineTotal = aboveLineTotal + mComponentScore[i];
            }
        }

        return aboveLineTotal;
    }

    public void setScore(int index, int score, ViewAnimator.CallBack postRewardAnimationCallBack) {
        // A slot is written only once, so a second call for the same index changes nothing and
        // sends nothing to the leaderboard.
        if (mComponentScore[index] == -1) {

            mComponentScore[index] = score;

            sLeaderboard.addResult(mPlayerIndex, score);

            // The flag keeps the bonus to once per game, and only an upper-section score can push
            // the total past YachtSea.sBlueBonusThreshold; the check runs after the new score is
            // stored, so that score is included.
            if (index < 6 &&
                    !mHasEarnedAboveLineBonus &&
                    getAboveLineTotal() >= YachtSea.sBlueBonusThreshold) {

                mBonusScore += 35;
                mHasEarnedAboveLineBonus = true;

                sLeaderboard.addResult(mPlayerIndex, 35);

                // Set off the animation for the above line bonus.
                Log.i(TAG, "Show Certificate Animation");

                // Wraps the caller's callback so it runs only after the certificate animation
                // completes.
                AboveLineCallBack callBack = new AboveLineCallBack(postRewardAnimationCallBack);
                sRewards.rotate(RewardAnimator.REWARD_ID.kCertificate, callBack);

                sDiceSounds.play(DiceSounds.SOUND_ID.kCheering);
            }
        }
    }

    /**
     * Returns 0 for an unfilled slot, so callers that must tell an unfilled slot from a scored 0
     * use isScoreSet.
     */
    public int getScore(int index) {
        return mComponentScore[index] == -1 ? 0 : mComponentScore[index];
    }

    public boolean isScoreSet(int index) {
        return mComponentScore[index] != -1;
    }

    /**
     * Reads the leaderboard, so the total includes the bonuses added there by setScore and
     * newYachtSea.
     */
    public int getTotalScore() {
        return sLeaderboard.getScore(mPlayerIndex);
    }

    public int getBonusScore() {
        return mBonusScore;
    }

    public boolean hasEarnedAboveLineBonus() {
        return mHasEarnedAboveLineBonus;
    }

    public int getYachtSeaBonusCount() {
        return mYachtSeaBonusCount;
    }

    public void newYachtSea(ViewAnimator.CallBack postRewardAnimationCallBack) {

        // Pays only once slot 8 holds any recorded value, including 0; ScoreElement calls this
        // before setScore, so a yacht that fills slot 8 for the first time earns no bonus.
        if (mComponentScore[kYachtSeaComponentIndex] != -1) {

            // The count rises only when the animation finishes, so the first bonus shows bronze,
            // the second silver and every later one gold.
            switch (mYachtSeaBonusCount) {
            case 0:
                YachtCallBack callBack = new YachtCallBack(postRewardAnimationCallBack);
                sRewards.rotate(RewardAnimator.REWARD_ID.kBronze, callBack);

                sDiceSounds.play(DiceSounds.SOUND_ID.kCheering);
                break;

            case 1:
                callBack = new YachtCallBack(postRewardAnimationCallBack);
                sRewards.rotate(RewardAnimator.REWARD_ID.kSilver, callBack);

                sDiceSounds.play(DiceSounds.SOUND_ID.kCheering);
                break;

            default:
                callBack = new YachtCallBack(postRewardAnimationCallBack);
                sRewards.rotate(RewardAnimator.REWARD_ID.kGold, callBack);

                sDiceSounds.play(DiceSounds.SOUND_ID.kCheering);
            }

            // The 100 points are added straight away, whatever medal is shown.
            mBonusScore += 100;

            sLeaderboard.addResult(mPlayerIndex, 100);
        }
    }

    /**
     * Logs each slot and stops at the first unfilled one.
     */
    public boolean allScoresSet() {

        for (int i = 0; i < mComponentScore.length; i++) {
            Log.i(TAG, "allScoresSet:"+mComponentScore[i]);
            if (mComponentScore[i] == -1) {
                return false;
            }
        }
        return true;

    }

    /**
     * The write order must match createFromParcel exactly: bonus flag, player index, score array,
     * bonus score, yacht count.
     */
    public void writeToParcel(Parcel out, int arg1) {
        Log.i (TAG, "onSaveInstanceState()");
        int isEarnedAboveLineBonus = mHasEarnedAboveLineBonus ? 1 : 0;
        out.writeInt(isEarnedAboveLineBonus);
        out.writeInt(mPlayerIndex);
        out.writeIntArray(mComponentScore);
        out.writeInt(mBonusScore);
        out.writeInt(mYachtSeaBonusCount);
    }

    /**
     * A non-static inner class, so it sets the enclosing tracker's flag before handing control to
     * the caller's callback.
     */
    private class AboveLineCallBack implements ViewAnimator.CallBack {

        private ViewAnimator.CallBack mPostRewardAnimationCallBack;

        public AboveLineCallBack(ViewAnimator.CallBack postRewardAnimationCallBack) {
            mPostRewardAnimationCallBack = postRewardAnimationCallBack;
        }

        public void callBack() {
            mHasEarnedAboveLineBonus = true;
            mPostRewardAnimationCallBack.callBack();
        }
    }

    private class YachtCallBack implements ViewAnimator.CallBack {

        private ViewAnimator.CallBack mPostRewardAnimationCallBack;

        public YachtCallBack(ViewAnimator.CallBack postRewardAnimationCallBack) {
            mPostRewardAnimationCallBack = postRewardAnimationCallBack;
        }

        /**
         * Raising the count here means the next medal level applies only after this animation has
         * ended.
         */
        public void callBack() {
            mYachtSeaBonusCount++;
            mPostRewardAnimationCallBack.callBack();
        }
    }

    public void reset() {
        mBonusScore = 0;
        mYachtSeaBonusCount = 0;
        mHasEarnedAboveLineBonus = false;

        for (int i = 0; i < kStateTrackerCount; i++) {
            mComponentScore[i] = -1;
        }

        // The leaderboard is static and shared, and its reset takes no player index.
        sLeaderboard.reset();
    }

    public int describeContents() {
        return 0;
    }


    private static class Parcelor implements Parcelable.Creator<YachtSeaPlayerStateTracker> {

        public YachtSeaPlayerStateTracker createFromParcel(Parcel in) {
            // The no-argument constructor leaves mComponentScore null, so every field is filled
            // here before the object is returned.
            YachtSeaPlayerStateTracker playerState = new YachtSeaPlayerStateTracker();

            playerState.mHasEarnedAboveLineBonus = in.readInt() == 1;
            playerState.mPlayerIndex = in.readInt();
            // The array is sized to kStateTrackerCount so it matches the 13 values writeToParcel
            // wrote.
            playerState.mComponentScore = new int[kStateTrackerCount];
            in.readIntArray(playerState.mComponentScore);
            playerState.mBonusScore = in.readInt();
            playerState.mYachtSeaBonusCount = in.readInt();

            return playerState;
        }

        public YachtSeaPlayerStateTracker[] newArray(int numberOfItemsInCreator) {
            return new YachtSeaPlayerStateTracker[numberOfItemsInCreator];
        }
    }
}
