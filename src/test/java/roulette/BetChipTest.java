/*
 * Moves one BetChip over the betting layout with moveForward, moveBackward, moveLeft and
 * moveRight. After each move it checks getHitWeight for every pocket from 0 to 37, 37 being the
 * second zero pocket. The asserted weights are 36 over how many numbers the bet covers, rounded
 * down: 36 for one number, 18 for two, 12 for three, 9 for four, 7 for the five numbers 0, 37, 1,
 * 2 and 3, 6 for six, 3 for twelve and 2 for eighteen.
 */
package roulette;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BetChipTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with the chip on the straight
     * bet on 1.
     */
    private final BetChip chip = new BetChip(null, 1, new int[] {4, 30, 56, 22, 4, 12});

    /** Each pocket that the chip wins on (0..37) and the weight, which is 0 for every other. */
    private void assertWins(int weight, int... pockets) {
        // Every pocket is checked, so a win on a pocket that is not listed fails as surely as a
        // listed pocket with the wrong weight.
        for (int pocket = 0; pocket < 38; pocket++) {
            int expected = 0;
            for (int wins : pockets) {
                if (wins == pocket) {
                    expected = weight;
                }
            }
            assertEquals("pocket " + pocket, expected, chip.getHitWeight(pocket));
        }
    }

    @Test
    public void eachBetTypeWinsOnItsNumbersWithItsWeight() {
        assertWins(36, 1);
        chip.moveForward();
        assertWins(18, 1, 2);
        chip.moveRight();
        assertWins(9, 1, 2, 4, 5);
        chip.moveLeft();
        chip.moveForward();
        chip.moveForward();
        chip.moveForward();
        assertWins(36, 3);
        chip.moveForward();
        assertWins(12, 1, 2, 3);
        chip.moveRight();
        assertWins(6, 1, 2, 3, 4, 5, 6);
        chip.moveLeft();
        chip.moveLeft();
        assertWins(7, 0, 37, 1, 2, 3);
        chip.moveForward();
        assertWins(2, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18);
        // Moving right from 1-18 walks the even-money strip: even, the two colour sets, odd, then
        // 19-36.
        chip.moveRight();
        assertWins(2, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36);
        chip.moveRight();
        assertWins(2, 1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36);
        chip.moveRight();
        assertWins(2, 2, 4, 6, 8, 10, 11, 13, 15, 17, 20, 22, 24, 26, 28, 29, 31, 33, 35);
        chip.moveRight();
        assertWins(2, 1, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33, 35);
        chip.moveRight();
        assertWins(2, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36);
        chip.moveForward();
        assertWins(3, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36);
        chip.moveLeft();
        assertWins(3, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24);
    }

    @Test
    public void zeroAndDoubleZeroAreStraightBetsOfTheirOwn() {
        chip.moveLeft();
        assertWins(36, 0);
        chip.moveForward();
        assertWins(36, 37);
        // Forward alternates between 0 and 37.
        chip.moveForward();
        assertWins(36, 0);
    }

    @Test
    public void movesWrapAtTheTableEdges() {
        // Up from row 0 to the column bets, and down from them back to row 0.
        chip.moveLeft();
        chip.moveLeft();
        assertWins(3, 1, 4, 7, 10, 13, 16, 19, 22, 25, 28, 31, 34);
        chip.moveBackward();
        assertWins(3, 3, 6, 9, 12, 15, 18, 21, 24, 27, 30, 33, 36);
        // Forward twice from the column of 3 reaches the column of 2, and right from there reaches
        // 0.
        chip.moveForward();
        chip.moveForward();
        assertWins(3, 2, 5, 8, 11, 14, 17, 20, 23, 26, 29, 32, 35);
        chip.moveRight();
        assertWins(36, 0);
        // Down from the last row to the column bets, and across them: 34 to column 9.
        chip.moveLeft();
        chip.moveLeft();
        assertWins(36, 34);
        chip.moveRight();
        assertWins(3, 1, 4, 7, 10, 13, 16, 19, 22, 25, 28, 31, 34);
        // The dozens wrap within their strip, and the even-money bets within theirs.
        chip.moveRight();
        chip.moveRight();
        chip.moveBackward();
        chip.moveLeft();
        assertWins(3, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36);
        chip.moveRight();
        assertWins(3, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        chip.moveBackward();
        chip.moveLeft();
        assertWins(2, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36);
        chip.moveRight();
        assertWins(2, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18);
    }
}
