package roulette;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import unnamed.TimerTask;

/**
 * Runs Roulette in MicroEmulator with no display (records in memory) and presses its keys as the
 * phone does.
 */
public final class Phone {

    public static Roulette game;

    /**
     * Starts a new Roulette, the one before being destroyed; fresh: with no options stored.
     */
    public static Roulette launch(boolean fresh) throws Exception {
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] {"--appclassloader", "system", "roulette.Roulette"});
        } else {
            MIDletBridge.getMIDletAccess().destroyApp(true);
            if (fresh) {
                try {
                    RecordStore.deleteRecordStore("options");
                } catch (RecordStoreNotFoundException e) {
                }
            }
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        game = (Roulette) MIDletBridge.getCurrentMIDlet();
        return game;
    }

    /** launch, then waits for the start menu. */
    public static Roulette start(boolean fresh) throws Exception {
        launch(fresh);
        waitFor(() -> game.menuCanvas != null && game.menuCanvas.listener == game.findContext("start"), 10000);
        return game;
    }

    /** Presses the keys of game actions, each once the game has handled the one before. */
    public static void press(int... gameActions) throws InterruptedException {
        for (int action : gameActions) {
            MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(game.canvas.getKeyCode(action));
            CountDownLatch handled = new CountDownLatch(1);
            // Runs after the key on the event thread, then after its task on the timer.
            Display.getDisplay(game).callSerially(() -> new TimerTask() {
                public void run() {
                    handled.countDown();
                }
            }.scheduleNext(1));
            handled.await(10, TimeUnit.SECONDS);
        }
    }

    public static void waitFor(BooleanSupplier condition, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Record id of the "options" store as text. */
    public static String option(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("options", false);
        try {
            return new String(store.getRecord(id));
        } finally {
            store.closeRecordStore();
        }
    }

    /** Makes every spin land on pocket (37 is 00). */
    static void fixResult(int pocket) throws Exception {
        Field random = Roulette.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(null, new Random() {
            public int nextInt() {
                return pocket * 2;
            }
        });
    }
}
