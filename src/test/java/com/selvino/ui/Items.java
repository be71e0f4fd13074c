package com.selvino.ui;

import javax.microedition.lcdui.Image;

/** What the screen shows of an item, for the tests. */
public final class Items {

    public static String text(MenuItem item) {
        return item.text;
    }

    public static int frame(MenuItem item) {
        return item.state;
    }

    public static boolean shown(MenuItem item) {
        return item.isShown();
    }

    public static Image splash(MIDlet3G midlet) {
        return midlet.canvas.splash;
    }
}
