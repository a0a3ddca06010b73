package eu.gardaro.dice;

/**
 * Turns a touch into the index of the object under it.
 */
public interface I_GLTouchHandler
{
    /**
     * @param x 0 (left) to 1 (right) across the view
     * @param y 0 (bottom) to 1 (top) up the view
     * @return the index of the object touched, or -1 for none
     */
    int onTouch(float x, float y);
}
