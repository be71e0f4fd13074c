/*
 * Drives Roulette in MicroEmulator through Phone and checks its lifecycle: leaving the table or
 * the start menu, destroyApp, pause and resume, and options that outlive a restart. Phone.start
 * with true deletes the "options" store first, so only the restart with false reads back what an
 * earlier start saved.
 */
package roulette;

import static com.selvino.ui.Items.frame;
import static com.selvino.ui.Items.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static roulette.Phone.press;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.selvino.ui.PropertyTable;

public class LifecycleTest {

    private Roulette game;

    /**
     * A null handler array counts as not handling keys; otherwise the game must be one of its
     * entries.
     */
    private boolean handlesKeys() {
        return game.menuCanvas.keyHandlers != null && Arrays.asList(game.menuCanvas.keyHandlers).contains(game);
    }

    @Test
    public void exitInThePopupLeavesAtOnceOrAfterTheSureMessage() throws Exception {
        game = Phone.start(true);
        Roulette.addChips(game, 100);
        // UP, FIRE opens the table; with no bet placed, the third popup entry (DOWN twice from 0)
        // leaves for the start menu at once.
        press(Canvas.UP, Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertSame(game.findContext("start"), game.menuCanvas.listener);
        assertFalse(handlesKeys());

        // This time one chip is staked first (FIRE, FIRE from Place bet), so the same exit shows
        // the sure message; RIGHT declines it, while FIRE then LEFT confirms.
        press(Canvas.UP, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
        assertTrue(shown(game.findContext("main.sure")));
        press(Canvas.RIGHT);
        assertFalse(shown(game.findContext("main.sure")));
        assertTrue(shown(game.findContext("main.popup")));
        press(Canvas.FIRE, Canvas.LEFT);
        assertSame(game.findContext("start"), game.menuCanvas.listener);
        assertFalse(handlesKeys());
        // 99 in record 1 is 100 less the one chip staked before leaving.
        assertEquals("99", Phone.option(1));
    }

    @Test
    public void exitOnTheStartMenuAndDestroyAppSaveTheOptions() throws Exception {
        game = Phone.start(true);
        Roulette.addChips(game, 30);
        press(Canvas.DOWN, Canvas.FIRE);
        // DOWN, FIRE on the start menu exits, and the chips are already saved in record 1.
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
        assertEquals("30", Phone.option(1));

        game = Phone.start(true);
        Roulette.addChips(game, 40);
        MIDletBridge.getMIDletAccess(game).destroyApp(true);
        assertEquals("40", Phone.option(1));
    }

    @Test
    public void pauseTakesTheGameOffAndResumeRestartsACutOffSpin() throws Exception {
        Phone.fixResult(2);
        game = Phone.start(true);
        Roulette.addChips(game, 100);
        press(Canvas.UP, Canvas.FIRE);
        MIDletAccess phone = MIDletBridge.getMIDletAccess(game);
        PropertyTable props = game.props;
        phone.pauseApp();
        assertFalse(handlesKeys());
        // The stub wrapper answers every later startApp for the same MIDlet as a resume, so the
        // property table must be the same object.
        phone.startApp();
        assertTrue(handlesKeys());
        assertSame(props, game.props);

        press(Canvas.DOWN, Canvas.FIRE);
        phone.pauseApp();
        Thread.sleep(2000);
        phone.startApp();
        // The first spin would have shown black by now; the one started again still turns.
        Thread.sleep(5000);
        assertTrue(frame(game.findContext("main.wheel").child(1)) >= 3);
        Phone.waitFor(() -> shown(game.findContext("main.popup")), 12000);
    }

    @Test
    public void optionsAreKeptAcrossStarts() throws Exception {
        game = Phone.start(true);
        Roulette.addChips(game, 70);
        press(Canvas.UP, Canvas.DOWN, Canvas.FIRE);
        MenuTest.choose(2, 1);
        game.canvas.setSoundEnabled(false);
        game.canvas.setVibrationEnabled(false);
        game = Phone.start(false);
        assertEquals("Chips: 70", MenuTest.chips(game));
        assertEquals(2, Roulette.getBetAmount(game));
        assertFalse(game.canvas.isSoundEnabled());
        assertFalse(game.canvas.isVibrationEnabled());
        assertTrue(game.canvas.isBacklightEnabled());
    }
}
