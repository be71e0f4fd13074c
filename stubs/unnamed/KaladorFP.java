/*
 * Stand-in for the outside KaladorFP wrapper, which can't be had. It answers as a wrapper that adds
 * nothing: a MIDlet's first start is a fresh start, every later one a resume, and destroyApp and
 * notifyDestroyed go on as the MIDlet itself does them.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class KaladorFP {

    // The MIDlet that has started once; a new instance starts from scratch again.
    private static MIDlet started;

    /** 0 on the first call for a MIDlet (start from scratch), 2 on every later call (a resume). */
    public static synchronized int fp_startApp(MIDlet midlet) {
        if (started != midlet) {
            started = midlet;
            return 0;
        }
        return 2;
    }

    /** false: destroyApp goes on. */
    public static boolean fp_destroyApp(boolean unconditional) {
        return false;
    }

    /** false: the MIDlet calls notifyDestroyed itself. */
    public static boolean fp_notifyDestroyed() {
        return false;
    }
}
