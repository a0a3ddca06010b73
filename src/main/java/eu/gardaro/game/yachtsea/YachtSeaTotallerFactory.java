/*
 * Builds the scoring rule for each Yacht Sea combination. Each rule is a small class behind the
 * YachtSeaTotaller interface, and each turns an array of face values into points. Most rules first
 * count how often each face 1 to 6 appears with frequencies; the straight rules then measure the
 * longest run of consecutive faces present with longestRun. The static getters create a new rule
 * object on every call.
 */
package eu.gardaro.game.yachtsea;

public class YachtSeaTotallerFactory {

    /**
     * Faces must lie between 1 and 6; any other value indexes outside the 6-slot array and throws,
     * for example 3, 3, 5, 1, 3 gives counts 1, 0, 3, 0, 1, 0.
     */
    static int[] frequencies(int[] faceValues) {

        int[] frequency = new int[6];

        for (int index = 0; index < faceValues.length; index++) {

            frequency[faceValues[index] - 1]++;

        }
        return frequency;
    }

    /*
     * Longest run first! Get the frequencies. Work through the list incrementing running
     * count if frequency > 0 otherwise dumping the longest run and setting the running
     * count to zero.
     */
    private static int longestRun(int[] faceValues) {

        // A face count of zero ends a run, and the best run so far is kept; for 1, 2, 3, 4, 6 the
        // counts are 1, 1, 1, 1, 0, 1, so the run of 4 is saved at the gap and then the run of 1
        // is lost to it.
        int longestRun = 0;
        int rollingCount = 0;

        int[] frequency = frequencies(faceValues);

        for (int freqRun : frequency) {

            if (freqRun == 0) {

                rollingCount = rollingCount > longestRun ? rollingCount
                        : longestRun;

                longestRun = rollingCount;
                rollingCount = 0;

            } else {
                rollingCount++;
            }
        }

        // A run that reaches face 6 never meets a zero, so it is compared once more here.
        longestRun = rollingCount > longestRun ? rollingCount : longestRun;

        return longestRun;
    }

    public static YachtSeaTotaller getSingleNumberTotaller(int face) {
        return new SingleNumberTotaller(face);
    }


    public static YachtSeaTotaller getBestNTotaller(int n) {
        return new BestNTotaller(n);
    }


    public static YachtSeaTotaller getTheYachtTotaller() {
        return new TheYachtTotaller();
    }

    public static YachtSeaTotaller getSimpleTotaller() {
        return new SimpleTotaller();
    }

    public static YachtSeaTotaller getFullHouseTotaller() {
        return new FullHouseTotaller();
    }

    public static YachtSeaTotaller getSmallStraightTotaller() {
        return new SmallStraightTotaller();
    }


    public static YachtSeaTotaller getBigStraightTotaller() {
        return new BigStraightTotaller();
    }

    private static class FullHouseTotaller implements YachtSeaTotaller {

        public int getScoreFromDice(int[] faceValues) {

            boolean pair = false;
            boolean triple = false;

            int[] frequency = frequencies(faceValues);

            for (int freqRun : frequency) {
                if (freqRun == 3)  {
                    triple = true;
                }
                if (freqRun == 2) {
                    pair = true;
                }
            }

            // Needs one face exactly three times and another exactly twice, so 2, 2, 5, 5, 5
            // scores 40 while five of a kind scores 0.
            return triple && pair ? 40 : 0;
        }
    }

    private static class SmallStraightTotaller implements YachtSeaTotaller {

        public int getScoreFromDice(int[] faceValues) {
            // Any four consecutive faces score 25, for example 3, 4, 5, 6, 6.
            return longestRun(faceValues) >= 4 ? 25 : 0;
        }
    }

    private static class BigStraightTotaller implements YachtSeaTotaller {

        public int getScoreFromDice(int[] faceValues) {
            // Five consecutive faces score 30, which can only be 1 to 5 or 2 to 6.
            return longestRun(faceValues) == 5 ? 30 : 0;
        }
    }

    private static class SingleNumberTotaller implements YachtSeaTotaller {

        int mFaceToCount;

        SingleNumberTotaller(int face) {
            mFaceToCount = face;
        }

        /**
         * Adds only the dice showing the chosen face, for example face 4 on 4, 4, 1, 4, 6 gives
         * 12.
         */
        public int getScoreFromDice(int[] faceValues) {

            int scoreFromDice = 0;

            for (int index = 0; index < faceValues.length; index++) {

                if (faceValues[index] == mFaceToCount) {
                    scoreFromDice += faceValues[index];
                }

            }

            return scoreFromDice;
        }
    }

    /*
     * The best n totaller finds the first face repeated at least the required number of
     * times and scores that face multiplied by the required number.
     */
    private static class BestNTotaller implements YachtSeaTotaller {

        private int mNumberOfDice;

        BestNTotaller(int numberOfDice) {
            mNumberOfDice = numberOfDice;
        }

        /**
         * Scores n times the lowest face that appears at least n times, not the sum of the dice,
         * so 5, 5, 5, 5, 2 with n = 3 gives 15, and 2, 2, 6, 6, 1 with n = 2 gives 4.
         */
        public int getScoreFromDice(int[] faceValues) {
            int[] frequency = new int[6];

            for (int index = 0; index < faceValues.length; index++) {

                frequency[faceValues[index] - 1]++;
            }

            for (int index = 0; index < frequency.length; index++) {

                if (frequency[index] >= mNumberOfDice) {

                    return mNumberOfDice * (index + 1);
                }
            }

            // Can't calculate anything.
            return 0;
        }
    }

    private static class TheYachtTotaller implements YachtSeaTotaller {

        /**
         * Five of one face scores 50, and anything else scores 0.
         */
        public int getScoreFromDice(int[] faceValues) {

            int[] frequency = frequencies(faceValues);

            for (int freqValue : frequency) {
                if (freqValue == 5) {
                    return 50;
                }
            }

            return 0;
        }
    }

    private static class SimpleTotaller implements YachtSeaTotaller {

        public int getScoreFromDice(int[] faceValues) {

            int scoreFromDice = 0;

            // A null array scores 0; otherwise the result is the plain sum of the faces.
            if (faceValues != null) {

                for (int index = 0; index < faceValues.length; index++) {

                    scoreFromDice += faceValues[index];
                }
            }
            return scoreFromDice;
        }
    }
}
