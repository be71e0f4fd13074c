/*
 * Tests the betting table: the popup cursor, where the moving chip stands and what each stake
 * costs, payouts and blinking after a spin, and the broke screen after a loss. play starts a fresh
 * game with the given chips and opens the table; spins use a result fixed with Phone.fixResult.
 */
package roulette;

import static com.selvino.ui.Items.frame;
import static com.selvino.ui.Items.shown;
import static com.selvino.ui.Items.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static roulette.Phone.press;
import static roulette.Phone.waitFor;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.selvino.ui.MenuItem;

public class RoundTest {

    private Roulette game;

    private void play(int chips) throws Exception {
        game = Phone.start(true);
        Roulette.addChips(game, chips);
        press(Canvas.UP, Canvas.FIRE);
    }

    private MenuItem item(String path) {
        return game.findContext(path);
    }

    /** The popup entry that the cursor is on. */
    private int cursor() {
        MenuItem popup = item("main.popup");
        // The cursor sprite sits 4 pixels below the popup top plus 14 per entry, e.g. 32 pixels
        // down gives (32 - 4) / 14 = 2.
        return (popup.child(1).y - popup.y - 4) / 14;
    }

    private void assertAt(MenuItem chip, int x, int y) {
        assertEquals(x, chip.x);
        assertEquals(y, chip.y);
    }

    @Test
    public void playOpensTheTableWhosePopupCursorWraps() throws Exception {
        play(100);
        assertSame(item("main"), game.menuCanvas.listener);
        assertEquals("100", text(item("main.credit")));
        assertTrue(shown(item("main.popup")));
        assertEquals(0, cursor());
        // Each pair is a key and the cursor it should leave; DOWN wraps from 2 to 0, UP from 0 to
        // 2, and LEFT and RIGHT move like UP and DOWN.
        int[][] moves = {{Canvas.DOWN, 1}, {Canvas.DOWN, 2}, {Canvas.DOWN, 0}, {Canvas.UP, 2}, {Canvas.LEFT, 1}, {Canvas.RIGHT, 2}, {Canvas.RIGHT, 0}};
        for (int[] move : moves) {
            press(move[0]);
            assertEquals(move[1], cursor());
        }
    }

    @Test
    public void placeBetMovesTheChipAndPaysTheStakeUpToSevenChips() throws Exception {
        play(100);
        // Child 1 of the table is the first chip; FIRE on Place bet hides the popup and picks it
        // up at frame 1.
        MenuItem chip = item("main").child(1);
        press(Canvas.FIRE);
        assertFalse(shown(item("main.popup")));
        assertEquals(1, frame(chip));
        assertAt(chip, 62, 17);
        press(Canvas.UP);
        // Moving up shifts the chip 6 right and 12 up; RIGHT on the lower row moves it 11 right.
        assertAt(chip, 68, 5);
        press(Canvas.DOWN, Canvas.RIGHT);
        assertAt(chip, 73, 17);
        press(Canvas.LEFT, Canvas.FIRE);
        assertAt(chip, 62, 17);
        assertEquals(0, frame(chip));
        assertEquals("99", text(item("main.credit")));
        assertTrue(shown(item("main.popup")));
        // Chips 2 to 7 each go down with FIRE, FIRE on the start square, so the credit drops to
        // 100 - 7 = 93.
        for (int i = 2; i <= 7; i++) {
            press(Canvas.FIRE, Canvas.FIRE);
            assertEquals(0, frame(item("main").child(i)));
        }
        assertEquals("93", text(item("main.credit")));
        // No chip is left: the cursor is on Spin and skips Place bet both ways.
        assertEquals(1, cursor());
        press(Canvas.UP);
        assertEquals(2, cursor());
        press(Canvas.DOWN);
        assertEquals(1, cursor());
    }

    @Test
    public void spinPaysTheWinnersWhoBlinkThenTheNextRoundOpens() throws Exception {
        Phone.fixResult(1);
        play(100);
        // Three one-chip bets: the start square, one square right, and one square up; then DOWN,
        // FIRE picks Spin.
        press(Canvas.FIRE, Canvas.FIRE);
        press(Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
        press(Canvas.FIRE, Canvas.UP, Canvas.FIRE);
        press(Canvas.DOWN, Canvas.FIRE);
        assertTrue(shown(item("main.wheel")));
        waitFor(() -> shown(item("main.wheel.result")), 10000);
        assertEquals("1", text(item("main.wheel.result")));
        assertEquals(1, frame(item("main.wheel").child(1)));
        waitFor(() -> !shown(item("main.wheel")), 5000);
        // 151 is the 97 left after three stakes plus 54 in winnings; the losing chip 3 is at frame
        // -1 as soon as the wheel hides.
        assertEquals("151", text(item("main.credit")));
        assertEquals(-1, frame(item("main").child(3)));
        MenuItem winner = item("main").child(1);
        waitFor(() -> frame(winner) == 1, 3000);
        waitFor(() -> shown(item("main.popup")), 8000);
        assertEquals(-1, frame(winner));
        // When the popup returns the winner is off again, and the next chip to place is back at
        // index 0.
        assertEquals(0, Roulette.getChipIndex(game));
    }

    @Test
    public void aLossShowsTheBannerThenBrokeWhenTheBetCannotBePaid() throws Exception {
        Phone.fixResult(2);
        game = Phone.start(true);
        Roulette.addChips(game, 10);
        press(Canvas.UP, Canvas.DOWN, Canvas.FIRE);
        MenuTest.choose(2, 3);
        // These keys leave the account screen, open the table and place a bet at the amount from
        // list index 3; the assertion checks that the cursor is on Spin before FIRE starts the
        // spin.
        press(Canvas.UP, Canvas.UP, Canvas.FIRE, Canvas.UP, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE);
        assertEquals(1, cursor());
        press(Canvas.FIRE);
        waitFor(() -> shown(item("main").child(8)), 15000);
        assertEquals(-1, frame(item("main").child(1)));
        waitFor(() -> game.menuCanvas.listener == item("broke"), 8000);
        // The stake was lost and 0 is stored in record 1, so the next bet cannot be paid and the
        // broke screen follows.
        assertEquals("0", Phone.option(1));
    }
}
