/*
 * Runs a SelectionCycler in mode 0 against a MenuItem that records every index passed to select.
 * It checks the sequence for in-order, bounce and random runs, with the target's hoverIndex as an
 * extra index that joins the cycle. Each run waits on a latch that the listener counts down when
 * the cycler finishes.
 */
package com.selvino.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SelectionCyclerTest {

    /** The indices that a cycler over from..to selects in mode 0, hoverIndex being the extra one. */
    private static List<Integer> steps(int from, int to, boolean random, boolean bounce, int count, int hoverIndex) throws InterruptedException {
        List<Integer> seen = new ArrayList<>();
        MenuItem target = new MenuItem() {
            public void select(int index, int mode) {
                seen.add(index);
                super.select(index, mode);
            }
        };
        target.hoverFlag = hoverIndex != -1;
        target.hoverIndex = hoverIndex;
        // Setting the start index and then clearing seen leaves only the cycler's own steps in the
        // list.
        target.select(from, 0);
        seen.clear();
        CountDownLatch done = new CountDownLatch(1);
        // Steps come 1 ms apart, the first at once, with no MenuCanvas, so nothing is redrawn.
        new SelectionCycler(0, from, to, random, count, 1, target, bounce, null, item -> done.countDown()).scheduleNext(0);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return seen;
    }

    @Test
    public void inOrderAndBounceShowTheExtraIndexAtTheEndOfEachPeriod() throws Exception {
        assertEquals(Arrays.asList(2, 3, 4, 2, 3, 4, 2), steps(2, 4, false, false, 7, -1));
        // With hoverIndex 9 the period grows to 2, 3, 4, 9, still cut off after count steps.
        assertEquals(Arrays.asList(2, 3, 4, 9, 2, 3, 4), steps(2, 4, false, false, 7, 9));
        // An extra index inside the range is not shown twice.
        assertEquals(Arrays.asList(2, 3, 4, 2), steps(2, 4, false, false, 4, 3));
        // Bounce runs 0 up to 3 and back to 0, then starts a new period at 0, so 0 appears twice
        // in a row.
        assertEquals(Arrays.asList(0, 1, 2, 3, 2, 1, 0, 0, 1), steps(0, 3, false, true, 9, -1));
        assertEquals(Arrays.asList(0, 1, 2, 3, 2, 1, 0, 9, 0), steps(0, 3, false, true, 9, 9));
    }

    @Test
    public void randomStepsNeverRepeatAnIndexOfTheRangeAndTakeTheExtraIndex() throws Exception {
        List<Integer> plain = steps(0, 3, true, false, 200, -1);
        List<Integer> extra = steps(0, 3, true, false, 200, 9);
        assertEquals(200, plain.size());
        for (List<Integer> seen : Arrays.asList(plain, extra)) {
            for (int i = 1; i < seen.size(); i++) {
                // Steps onto 9 are not checked; every other step must differ from the one before.
                if (seen.get(i) != 9) {
                    assertNotEquals(seen.get(i - 1), seen.get(i));
                }
            }
        }
        assertTrue(plain.stream().allMatch(i -> i >= 0 && i <= 3));
        assertTrue(extra.stream().allMatch(i -> i >= 0 && i <= 3 || i == 9));
        assertTrue(extra.contains(9));
    }
}
