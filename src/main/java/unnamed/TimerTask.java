package unnamed;

import java.util.Timer;

/**
 * A task that runs on the one shared timer thread, so that no two tasks ever overlap. A task can
 * schedule itself again from its own run.
 */
public abstract class TimerTask {

    private static final Timer TIMER = new Timer();

    public abstract void run();

    /**
     * Runs this task (again) after delay ms. A java.util.TimerTask runs only once, so each run gets
     * a fresh one.
     */
    public final void scheduleNext(int delay) {
        TIMER.schedule(new java.util.TimerTask() {
            public void run() {
                try {
                    TimerTask.this.run();
                } catch (Throwable e) {
                    // One failing task must not end the timer thread that all the others share.
                    e.printStackTrace();
                }
            }
        }, delay);
    }
}
