/*
 * Tests the splash screens, the start menu, the account screen's deposit, withdraw and bet amount
 * lists, and the broke screen reached by playing with no chips. The helpers choose and chips are
 * also used by LifecycleTest and RoundTest, and both assume the account screen is showing.
 */
package roulette;

import static com.selvino.ui.Items.splash;
import static com.selvino.ui.Items.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static roulette.Phone.press;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.selvino.ui.MIDlet3G;

public class MenuTest {

    /** From the account screen: the account entry (0 Deposit .. 2 Bet amount), then a list entry. */
    static void choose(int entry, int listIndex) throws InterruptedException {
        // Takes entry + 1 DOWN presses, so entry 2 (Bet amount) needs three; FIRE then opens that
        // entry's list and UP comes before counting listIndex DOWN presses.
        for (int i = 0; i <= entry; i++) {
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE, Canvas.UP);
        for (int i = 0; i < listIndex; i++) {
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE);
    }

    /**
     * Child 0 of the account context holds the chip line, e.g. "Chips: 10".
     */
    static String chips(Roulette game) {
        return text(game.findContext("account").child(0));
    }

    @Test
    public void startShowsBothSplashesThenTheStartMenuWithNoOptionsStored() throws Exception {
        Roulette game = Phone.launch(true);
        List<Image> shown = new ArrayList<>();
        Phone.waitFor(() -> {
            Image image = game.canvas == null ? null : splash(game);
            // An image is recorded only when it differs from the last one recorded, so a splash
            // polled many times counts once.
            if (image != null && (shown.isEmpty() || shown.get(shown.size() - 1) != image)) {
                shown.add(image);
            }
            return game.menuCanvas != null && game.menuCanvas.listener == game.findContext("start");
        }, 10000);
        assertEquals(2, shown.size());
        assertSame(MIDlet3G.images.get("/splash1.png"), shown.get(0));
        assertSame(MIDlet3G.images.get("/splash2.png"), shown.get(1));
        assertEquals("Chips: 0", chips(game));
        assertEquals(1, Roulette.getBetAmount(game));
    }

    @Test
    public void accountDepositsWithdrawsAndSetsTheBet() throws Exception {
        Roulette game = Phone.start(true);
        press(Canvas.UP, Canvas.DOWN, Canvas.FIRE);
        assertSame(game.findContext("account"), game.menuCanvas.listener);
        // Deposit at list index 0 adds 10 and withdraw at index 0 takes them back; index 3 of each
        // then cancels out.
        choose(0, 0);
        assertSame(game.findContext("account"), game.menuCanvas.listener);
        assertEquals("Chips: 10", chips(game));
        choose(1, 0);
        assertEquals("Chips: 0", chips(game));
        choose(0, 3);
        choose(1, 3);
        assertEquals("Chips: 0", chips(game));
        // Bet amount at index 2 is 5, and it is stored as record 5.
        choose(2, 2);
        assertEquals(5, Roulette.getBetAmount(game));
        assertEquals("5", Phone.option(5));
        // A deposit that would reach 9999 is refused.
        Roulette.addChips(game, 9940);
        // Deposit index 2 adds 50: 9940 + 50 = 9990; a further 10 would give 10000, so the count
        // and record 1 stay at 9990.
        choose(0, 2);
        assertEquals("Chips: 9990", chips(game));
        choose(0, 0);
        assertEquals("Chips: 9990", chips(game));
        assertEquals("9990", Phone.option(1));
        assertSame(game.findContext("account"), game.menuCanvas.listener);
    }

    @Test
    public void playWithTooFewChipsLeadsToBrokeThenAccount() throws Exception {
        Roulette game = Phone.start(true);
        // With 0 chips, opening the table shows the broke screen, whose second entry leads to the
        // account screen.
        press(Canvas.UP, Canvas.FIRE);
        assertSame(game.findContext("broke"), game.menuCanvas.listener);
        press(Canvas.DOWN, Canvas.FIRE);
        assertSame(game.findContext("account"), game.menuCanvas.listener);
    }
}
