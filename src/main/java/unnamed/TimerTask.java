package unnamed;

import java.util.Vector;

/**
 * A task that runs on the one shared timer thread, so that no two tasks ever overlap. Tasks run in
 * the order they are due, and those due at the same time in the order they were scheduled (the
 * wheel's colour frames must step before the ball that ends the spin). A task can schedule itself
 * again from its own run.
 */
public abstract class TimerTask {

    /** Tasks by due time. */
    private static final Vector QUEUE = new Vector();
    private static Thread thread;
    private long due;

    public abstract void run();

    /**
     * Runs this task (again) after delay ms.
     */
    public final void scheduleNext(int delay) {
        synchronized (QUEUE) {
            due = System.currentTimeMillis() + delay;
            int i = QUEUE.size();
            while (i > 0 && ((TimerTask) QUEUE.elementAt(i - 1)).due > due) {
                i--;
            }
            QUEUE.insertElementAt(this, i);
            if (thread == null) {
                thread = new Thread() {
                    public void run() {
                        runTasks();
                    }
                };
                thread.start();
            }
            QUEUE.notify();
        }
    }

    private static void runTasks() {
        while (true) {
            TimerTask task;
            synchronized (QUEUE) {
                long wait = 0;
                while (QUEUE.isEmpty() || (wait = ((TimerTask) QUEUE.elementAt(0)).due - System.currentTimeMillis()) > 0) {
                    try {
                        QUEUE.wait(wait);
                    } catch (InterruptedException ignore) {
                    }
                }
                task = (TimerTask) QUEUE.elementAt(0);
                QUEUE.removeElementAt(0);
            }
            try {
                task.run();
            } catch (Throwable e) {
                // One failing task must not end the thread that all the others share.
                e.printStackTrace();
            }
        }
    }
}
