package eu.gardaro.dice;

/**
 * Edges of the table in world units.
 */
public interface I_TableDescriptor
{
    float getTableLeft();

    float getTableRight();

    float getTableTop();

    float getTableBottom();
}
