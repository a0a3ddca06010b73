package eu.gardaro.dice;

/**
 * Called by the renderer: animate() once a frame, reorient() when the screen turns.
 */
public interface I_AnimationCallback
{
    void animate();

    void reorient();
}
