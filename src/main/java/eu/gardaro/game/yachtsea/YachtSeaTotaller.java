package eu.gardaro.game.yachtsea;

/*
 * The totaller is the key driver in implementing the scoring strategy. There are many of
 * these implementations.
 */
public interface YachtSeaTotaller {

    /**
     * Returns this line's score for the given faces, 1 to 6, or 0 when the dice don't qualify.
     */
    int getScoreFromDice(int[] faceValues);
}
