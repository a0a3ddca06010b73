package eu.gardaro.dice;

/**
 * Receives the player's roll requests (shake, roll button) and taps on objects of the table.
 */
public interface I_Roller
{
    void onNewRollAttempt();

    /**
     * @param index the die touched, or the die count when only the table was touched
     */
    void onObjectTouched(int index);
}
