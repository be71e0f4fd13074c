/*
 * Steps a MenuItem's selection through a range of indices, one step per run, as a repeating timer
 * task. Each run picks the next index in random, back-and-forth or wrapping-forward order, selects
 * it on the target with the given mode and asks the canvas to redraw. It then schedules itself
 * again after delay until repeatCount steps are done, when the listener is told the animation
 * finished; a repeatCount of 0 repeats without end.
 */
package com.selvino.ui;

import java.util.Random;

import unnamed.TimerTask;

public final class SelectionCycler extends TimerTask {

    private int mode;
    private int rangeStart;
    private int rangeLength;
    private int step = 0;
    private int repeatCount;
    private int delay;
    private boolean bounce;
    private MenuItem target;
    private MenuCanvas tickListener;
    private AnimationListener listener;
    private Random random;

    public SelectionCycler(int mode, int rangeStart, int rangeEnd, boolean randomized, int repeatCount, int delay, MenuItem target, boolean bounce, MenuCanvas tickListener, AnimationListener listener) {
        this.mode = mode;
        this.rangeStart = rangeStart;
        this.repeatCount = repeatCount;
        this.delay = delay;
        this.target = target;
        this.bounce = bounce;
        this.tickListener = tickListener;
        this.listener = listener;
        // rangeEnd is inclusive: a range of 2 to 5 gives rangeLength 4.
        this.rangeLength = rangeEnd - rangeStart + 1;
        // Random stepping needs at least three indices: with two, the only move is one step.
        if (rangeLength < 3) {
            randomized = false;
        }
        if (randomized) {
            random = new Random();
        }
    }

    public final void run() {
        // In mode 0 the target's focused, else hover, index is kept as an extra step when it lies
        // outside the cycled range; -1 means there is none.
        int excluded = -1;
        if (mode == 0) {
            if (target.focusedFlag && target.focusedIndex != -1) {
                excluded = target.focusedIndex;
            } else if (target.hoverFlag && target.hoverIndex != -1) {
                excluded = target.hoverIndex;
            }
            // an index outside the cycled range is shown as one extra step
            if (excluded == -1 || excluded >= rangeStart && excluded < rangeStart + rangeLength) {
                excluded = -1;
            }
        }
        if (random != null) {
            int span = rangeLength - (excluded == -1 ? 1 : 0);
            // Offset 0 shows the extra index; every other offset is 1 to rangeLength - 1 from the
            // current index, so a random step never stays in place. For rangeLength 5, current 4
            // and offset 2 the next index is (2 + 4 + 5) % 5 = 1.
            int offset = Math.abs(random.nextInt()) % span;
            if (offset == 0 && excluded != -1) {
                target.select(excluded, mode);
            } else {
                if (excluded == -1) {
                    offset++;
                }
                int current = target.getSelectedIndex() - rangeStart;
                int next = (offset + current % rangeLength + rangeLength) % rangeLength;
                target.select(rangeStart + next, mode);
            }
        } else if (bounce) {
            // For rangeLength 4, max is 7, and each 7-step cycle gives offsets 0,1,2,3,2,1,0; with
            // an extra index the cycle is 8 steps and its last step shows that index.
            int max = (rangeLength << 1) - 1;
            int normalized = step % (excluded == -1 ? max : max + 1);
            if (normalized >= rangeLength && normalized != max) {
                normalized = (rangeLength << 1) - normalized - 2;
            }
            if (normalized == max) {
                target.select(excluded, mode);
            } else {
                target.select(rangeStart + normalized, mode);
            }
        } else {
            // Forward order wraps every rangeLength steps, or rangeLength + 1 with an extra index,
            // whose turn comes after the last index of the range.
            int normalized = step % (excluded == -1 ? rangeLength : rangeLength + 1);
            if (normalized == rangeLength) {
                target.select(excluded, mode);
            } else {
                target.select(rangeStart + normalized, mode);
            }
        }
        if (tickListener != null) {
            tickListener.redraw();
        }
        step++;
        if (step < repeatCount || repeatCount == 0) {
            scheduleNext(delay);
        } else if (listener != null) {
            listener.finishedAnimating(target);
        }
    }
}
