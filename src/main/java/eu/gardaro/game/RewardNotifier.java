package eu.gardaro.game;

/**
 * The interface through which a game can set awards / penalties
 */
public interface RewardNotifier {
  /**
   * A game reports an award or penalty as a single int value.
   */
  public void reward(int reward);
}
