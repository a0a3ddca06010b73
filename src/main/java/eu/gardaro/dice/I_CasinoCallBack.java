package eu.gardaro.dice;

/**
 * What the bounce animator asks of, and tells, the table's owner during a throw.
 */
public interface I_CasinoCallBack
{
    /**
     * @param cubeScore face values 1..6 of every die, once the faces of a throw are chosen
     */
    void onDiceDecided(int[] cubeScore);

    /**
     * @param cubeScore face values 1..6 of every die, once all dice are at rest
     */
    void onDiceSettled(int[] cubeScore);

    /**
     * @return the face index 0..5 that die index is to show
     */
    int getNextDieValue(int index);
}
