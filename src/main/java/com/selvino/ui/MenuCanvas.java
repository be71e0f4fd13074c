package com.selvino.ui;

import javax.microedition.lcdui.Canvas;

/**
 * The state behind the screen: which MenuItem is shown and gets the keys, what is selected and
 * scrolled, and the key handlers that come first.
 */
public class MenuCanvas {

    public Canvas canvas;
    /** The screen shown; null while keys should do nothing. */
    public MenuItem listener;
    public KeyHandler[] keyHandlers;
    public MenuItem selected;
    public int scrollOrigin;
    /** The scroll that shows the bottom of the screen. */
    public int scrollLimit;
    /** Set when a key scrolls; every paint draws the whole screen anyway. */
    public boolean scrolled;

    public MenuCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void push(KeyHandler handler) {
        int count = keyHandlers == null ? 0 : keyHandlers.length;
        KeyHandler[] grown = new KeyHandler[count + 1];
        if (count != 0) {
            System.arraycopy(keyHandlers, 0, grown, 0, count);
        }
        grown[count] = handler;
        keyHandlers = grown;
    }

    public void pop(KeyHandler handler) {
        for (int i = 0; keyHandlers != null && i < keyHandlers.length; i++) {
            if (keyHandlers[i] == handler) {
                KeyHandler[] shrunk = new KeyHandler[keyHandlers.length - 1];
                System.arraycopy(keyHandlers, 0, shrunk, 0, i);
                System.arraycopy(keyHandlers, i + 1, shrunk, i, shrunk.length - i);
                keyHandlers = shrunk;
                return;
            }
        }
    }

    public void redraw() {
        canvas.repaint();
    }

    /**
     * Returns once the screen has been painted.
     */
    public void flush() {
        redraw();
        canvas.serviceRepaints();
    }
}
