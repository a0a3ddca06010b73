package eu.gardaro.dice;

/**
 * A point (or a direction) in world units.
 */
public class GLVertex
{
    public float x;
    public float y;
    public float z;

    public GLVertex(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
