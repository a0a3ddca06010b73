package eu.gardaro.dice;

/**
 * Implemented per game. DiceAnimator reads dieCount() once, when it is built.
 */
public interface DiceController
{
    /**
     * @param dieIndex
     * @return True if the die may be rolled
     */
    boolean dieIsFreeToRoll(int dieIndex);

    /**
     * @return Number of dice in this game
     */
    int dieCount();
}
