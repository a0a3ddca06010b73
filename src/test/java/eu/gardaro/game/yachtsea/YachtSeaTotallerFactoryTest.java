/*
 * Scores four fixed rolls with nine factory totallers and compares each roll's results as one
 * array in the order of the static array, so adding or reordering a totaller changes every
 * expected row.
 */
package eu.gardaro.game.yachtsea;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class YachtSeaTotallerFactoryTest {

	private static final YachtSeaTotaller[] kLines = {
			YachtSeaTotallerFactory.getSingleNumberTotaller(2),
			YachtSeaTotallerFactory.getSingleNumberTotaller(6),
			YachtSeaTotallerFactory.getBestNTotaller(3),
			YachtSeaTotallerFactory.getBestNTotaller(4),
			YachtSeaTotallerFactory.getTheYachtTotaller(),
			YachtSeaTotallerFactory.getSmallStraightTotaller(),
			YachtSeaTotallerFactory.getBigStraightTotaller(),
			YachtSeaTotallerFactory.getFullHouseTotaller(),
			YachtSeaTotallerFactory.getSimpleTotaller() };

	private static int[] score(int... dice) {
		int[] scores = new int[kLines.length];
		for (int i = 0; i < kLines.length; i++) {
			scores[i] = kLines[i].getScoreFromDice(dice);
		}
		return scores;
	}

	/** Twos, sixes, 3 and 4 of a kind, yacht, small and big straight, full house, chance. */
	@Test
	public void eachLineScoresOnlyTheDiceItNames() {
		assertArrayEquals(new int[] {2, 6, 0, 0, 0, 25, 30, 0, 20}, score(6, 3, 5, 2, 4));
		assertArrayEquals(new int[] {2, 0, 0, 0, 0, 25, 0, 0, 14}, score(1, 3, 2, 4, 4));
		// Here three of a kind counts only the three fives, 15, the two twos score 4, the full
		// house scores a flat 40 and chance sums all five dice to 19.
		assertArrayEquals(new int[] {4, 0, 15, 0, 0, 0, 0, 40, 19}, score(5, 2, 5, 2, 5));
		assertArrayEquals(new int[] {0, 0, 12, 16, 50, 0, 0, 0, 20}, score(4, 4, 4, 4, 4));
	}
}
