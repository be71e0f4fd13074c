/*
 * Drives the Roulette game through Phone.start and press to check what the arrow and FIRE keys do.
 * It covers stepping through a list screen with wrap, highlighting before firing, and, on a free
 * layout, choosing the nearest item in the pressed direction and scrolling it into view. Each test
 * builds its screens from layout properties and reads the result from menuCanvas and the items.
 */
package com.selvino.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static roulette.Phone.press;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import roulette.Phone;
import roulette.Roulette;

public class KeyActionTaskTest {

    @Test
    public void listMovesWrapAtBothEndsFromNothingSelected() throws Exception {
        Roulette game = Phone.start(true);
        ItemList list = ((ListScreen) game.menuCanvas.listener).itemList;
        press(Canvas.DOWN);
        // From nothing selected, DOWN lands on the last entry, 2, and the next DOWN wraps to 0, so
        // the start list has three entries; LEFT then steps back like UP and RIGHT forward like
        // DOWN.
        assertEquals(2, list.selectedIndex);
        press(Canvas.DOWN);
        assertEquals(0, list.selectedIndex);
        press(Canvas.LEFT);
        assertEquals(2, list.selectedIndex);
        press(Canvas.UP, Canvas.RIGHT);
        assertEquals(2, list.selectedIndex);
        assertSame(list.items.elementAt(2), game.menuCanvas.selected);
        assertTrue(game.menuCanvas.selected.isHighlighted());
        assertFalse(((MenuItem) list.items.elementAt(1)).isHighlighted());

        // setContext clears the selection, so UP starts from nothing again and lands on the first
        // entry.
        game.setContext("start");
        press(Canvas.UP);
        assertEquals(0, list.selectedIndex);
    }

    @Test
    public void fireHighlightsFirstThenFires() throws Exception {
        Roulette game = Phone.start(true);
        // Nothing selected on a list: FIRE does nothing.
        press(Canvas.FIRE);
        assertSame(game.findContext("start"), game.menuCanvas.listener);
        press(Canvas.UP, Canvas.DOWN);
        // UP then DOWN selects entry 1; taking its highlight away by hand checks that the next
        // FIRE only restores the highlight and stays on start.
        game.menuCanvas.selected.setHighlighted(false);
        press(Canvas.FIRE);
        assertTrue(game.menuCanvas.selected.isHighlighted());
        assertSame(game.findContext("start"), game.menuCanvas.listener);
        press(Canvas.FIRE);
        // The second FIRE runs the entry, which opens the screen account, and setContext leaves
        // nothing selected there.
        assertSame(game.findContext("account"), game.menuCanvas.listener);
        assertNull(game.menuCanvas.selected);
    }

    @Test
    public void arrowsGoToTheNearestItemThatWayAndScroll() throws Exception {
        Roulette game = Phone.start(true);
        // On a screen with nothing to select, an arrow selects nothing.
        game.props.setProperty("bare.children", "note");
        game.props.setProperty("bare.note", "Nothing here");
        game.setContext("bare");
        // run is called directly, so the key is handled on this thread before the assertion; note
        // has no action or screen, so bare has nothing to select.
        new KeyActionTask(game.menuCanvas, game.canvas.getKeyCode(Canvas.DOWN)).run();
        assertNull(game.menuCanvas.selected);
        // A plus of items around c, a farther one below e, and a screen taller than the canvas.
        String[][] items = {{"a", "60", "20"}, {"b", "10", "60"}, {"c", "60", "60"}, {"d", "110", "60"}, {"e", "60", "100"}, {"f", "0", "220"}};
        StringBuffer names = new StringBuffer();
        for (String[] item : items) {
            game.props.setProperty("plus." + item[0] + ".x", item[1]);
            game.props.setProperty("plus." + item[0] + ".y", item[2]);
            game.props.setProperty("plus." + item[0] + ".w", "40");
            game.props.setProperty("plus." + item[0] + ".h", "16");
            game.props.setProperty("plus." + item[0] + ".screen", "start");
            names.append(names.length() == 0 ? "" : ",").append(item[0]);
        }
        game.props.setProperty("plus.children", names.toString());
        game.props.setProperty("plus.h", "250");
        game.setContext("plus");
        MenuItem plus = game.findContext("plus");
        press(Canvas.LEFT);
        assertSame(plus.child(0), game.menuCanvas.selected);
        // Each pair is a key and the child it must select: c is the hub, reached from a, b, d and
        // e, and each way out of it goes to the neighbour that way.
        int[][] moves = {{Canvas.DOWN, 2}, {Canvas.LEFT, 1}, {Canvas.RIGHT, 2}, {Canvas.RIGHT, 3}, {Canvas.LEFT, 2}, {Canvas.DOWN, 4}, {Canvas.UP, 2}, {Canvas.UP, 0}};
        for (int[] move : moves) {
            press(move[0]);
            assertSame(plus.child(move[1]), game.menuCanvas.selected);
        }
        assertFalse(plus.child(2).isHighlighted());
        // Up from the top wraps to the lowest item; it reaches past the bottom, so the screen
        // scrolls to show its bottom.
        press(Canvas.UP);
        assertSame(plus.child(5), game.menuCanvas.selected);
        // The asserted values take the canvas as 176 tall: f spans 220 to 236 on a 250 high
        // screen, so the scroll stops at 176 - 250 = -74, the limit that shows the screen's
        // bottom, and f is drawn at 146.
        assertEquals(176 - 250, plus.scrollY);
        assertEquals(220 + 176 - 250, plus.child(5).y);
        assertTrue(game.menuCanvas.scrolled);
        // b, above the top now, is nearer than e, which is off to the side: b lands at y 0, then a.
        press(Canvas.UP);
        assertSame(plus.child(1), game.menuCanvas.selected);
        assertEquals(0, plus.child(1).y);
        press(Canvas.UP);
        assertSame(plus.child(0), game.menuCanvas.selected);
        assertEquals(0, plus.child(0).y);
        assertEquals(-20, plus.scrollY);
    }
}
