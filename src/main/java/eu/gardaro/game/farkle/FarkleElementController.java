package eu.gardaro.game.farkle;

import android.view.View;

/**
 * Farkle uses score elements. Each holds a controller that controls the
 * response when that individual score is available. 
 *
 */
public interface FarkleElementController {
	/**
	 * Called when the player has farkled.
	 * @param view Score view.
	 * @param thirdStateImage
	 */
	public abstract void onFarkled(View view, View thirdStateImage);

	/**
	 * Called at the end of a player's turn.
	 * @param view Score view.
	 * @param thirdStateImage
	 */
	public abstract void onNewPlayer(View view, View thirdStateImage);

	
	/**
	 * Called to score the given dice.
	 * @param game game object.
	 * @param dieValues
	 */
	public abstract void onScoreDice(Farkle game, int[] dieValues);
	/**
	 * @return True if the element has a score from the current dice set for
	 * this score element.
	 */
	public abstract boolean hasScore();
	/**
	 * @return True if the associated score is collectible.
	 */
	public abstract boolean isSelectable();
	/**
	 * @param selectedDice Current values of dice.
	 * @return The value of the score.
	 */
	public abstract int getScoreFromDice(int[] selectedDice, Farkle game);
	/**
	 * Called when the player has reached, or exceeded, the target score.
	 */
	public abstract void onGameOver();
	/**
	 * Called when all dice have just been scored. Prepare to start scoring again
	 * with a new dice set.
	 */
	public abstract void onHotDice();
}
