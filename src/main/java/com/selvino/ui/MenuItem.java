package com.selvino.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One node on the screen: a frame of an image, a text, or both, and its children. A screen is the
 * root of such a tree, built from the layout by MIDlet3G.
 */
public class MenuItem {

    /** The box on the screen now; y moves with scrolling. */
    public int x;
    public int y;
    public int width;
    public int height;
    public int scrollY;
    public boolean focusedFlag;
    public int focusedIndex = -1;
    /** Set while one of the children is highlighted, hoverIndex being that child. */
    public boolean hoverFlag;
    public int hoverIndex = -1;

    MIDlet3G midlet;
    MenuItem parent;
    int index;
    Vector children = new Vector();
    Hashtable named = new Hashtable();
    /** Place inside the parent. */
    int offsetX;
    int offsetY;
    Image image;
    /** Where frame 0 lies in the image; frame n is n widths to the right of it. */
    int imageX;
    int imageY;
    /** The frame shown; -1 hides the item. A text "a|b" shows a in frame 0 and b in the others. */
    int state;
    String text;
    Font font;
    int anchor = Graphics.TOP | Graphics.LEFT;
    /** The name of an action for MIDlet3G.menuSelected, or of a screen to open. */
    String action;
    String screen;
    private boolean visible = true;
    private boolean highlighted;
    private int selectedIndex = -1;
    private int animationMode;

    public MenuItem child(int i) {
        return i >= 0 && i < children.size() ? (MenuItem) children.elementAt(i) : null;
    }

    public void setText(String text, Font font, int anchor) {
        this.text = text;
        this.font = font;
        this.anchor = anchor;
    }

    public void setValue(int value) {
        text = Integer.toString(value);
    }

    // Showing or hiding asks for a repaint, as the game's round-end steps draw nothing themselves.
    public void setVisible(boolean visible) {
        this.visible = visible;
        midlet.menuCanvas.redraw();
    }

    boolean isShown() {
        return visible && state != -1;
    }

    public void setItemState(int state, int i) {
        child(i).state = state;
        midlet.menuCanvas.redraw();
    }

    /**
     * Mode 0 selects child index of this item; a mode m above 0 shows frame index of child m.
     */
    public void select(int index, int mode) {
        if (mode == 0) {
            selectedIndex = index;
        } else {
            setItemState(index, mode);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getItemWidth(int i) {
        return child(i).width;
    }

    public int getItemHeight(int i) {
        return child(i).height;
    }

    public void setItemPosition(int i, int x, int y) {
        MenuItem item = child(i);
        item.offsetX = x;
        item.offsetY = y;
        item.place(this.x, this.y);
    }

    /**
     * The first child that is shown, while this item is; else -1.
     */
    public int getActiveItem() {
        for (int i = 0; isShown() && i < children.size(); i++) {
            if (child(i).isShown()) {
                return i;
            }
        }
        return -1;
    }

    public void setAnimationMode(int mode) {
        animationMode = mode;
    }

    /**
     * Steps this item through from..to (see SelectionCycler), the first step after firstDelay ms.
     */
    public void animate(int mode, int from, int to, boolean random, int count, int firstDelay, int delay, boolean bounce, boolean redraw, AnimationListener listener) {
        new SelectionCycler(mode, from, to, random, count, delay, this, bounce, redraw ? midlet.menuCanvas : null, listener).scheduleNext(firstDelay);
    }

    public void animate(int from, int to, boolean random, int count, int firstDelay, int delay, boolean bounce, boolean redraw, AnimationListener listener) {
        animate(animationMode, from, to, random, count, firstDelay, delay, bounce, redraw, listener);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (parent != null) {
            parent.hoverFlag = highlighted;
            parent.hoverIndex = highlighted ? index : -1;
        }
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Runs this entry's action or opens its screen; false when it has neither.
     */
    public boolean fire() {
        if (action != null) {
            ListScreen list = (ListScreen) parent;
            midlet.menuSelected(list, list.itemList, this, list.itemList.items.indexOf(this), action);
        } else if (screen != null) {
            midlet.setContext(screen);
        } else {
            return false;
        }
        return true;
    }

    // A plain item has no keys of its own while focused.
    public boolean up() {
        return false;
    }

    public boolean down() {
        return false;
    }

    public boolean left() {
        return false;
    }

    public boolean right() {
        return false;
    }

    public MenuItem getFocusedItem() {
        return focusedFlag ? child(focusedIndex) : null;
    }

    public int distanceAbove(int fromX, int fromY) {
        return distance(fromY - (y + height), fromX, x, width);
    }

    public int distanceBelow(int fromX, int fromY) {
        return distance(y - fromY, fromX, x, width);
    }

    public int distanceLeft(int fromX, int fromY) {
        return distance(fromX - (x + width), fromY, y, height);
    }

    public int distanceRight(int fromX, int fromY) {
        return distance(x - fromX, fromY, y, height);
    }

    /**
     * gap is how far this item lies the asked way; across measures the point against this item's
     * span at right angles to that way, which counts double. An item that is not that way (gap
     * below 0) scores above every item that is, the farther the other way the lower: the move wraps.
     */
    private static int distance(int gap, int point, int start, int size) {
        int across = point < start ? start - point : point > start + size ? point - start - size : 0;
        return (gap < 0 ? Integer.MAX_VALUE / 2 : 0) + gap + 2 * across;
    }

    /**
     * Adds the shown items under this one that can be fired, in order.
     */
    public void collect(Vector into) {
        for (int i = 0; i < children.size(); i++) {
            MenuItem item = child(i);
            if (item.isShown()) {
                if (item.action != null || item.screen != null) {
                    into.addElement(item);
                }
                item.collect(into);
            }
        }
    }

    public void scrollTo(int x, int y) {
        scrollY = y;
        place(x, y);
    }

    void place(int originX, int originY) {
        x = originX + offsetX;
        y = originY + offsetY;
        for (int i = 0; i < children.size(); i++) {
            child(i).place(x, y);
        }
    }

    void paint(Graphics g) {
        if (!isShown()) {
            return;
        }
        if (image != null) {
            g.drawRegion(image, imageX + state * width, imageY, width, height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0x000000);
        if (highlighted || parent != null && parent.selectedIndex == index) {
            g.fillRect(x, y, width, height);
            g.setColor(0xffffff);
        }
        if (text != null) {
            String shown = text;
            int bar = text.indexOf('|');
            if (bar != -1) {
                shown = state == 0 ? text.substring(0, bar) : text.substring(bar + 1);
            }
            g.setFont(font);
            // An anchor with no horizontal part is taken from the left.
            g.drawString(shown, x + 2, y, (anchor & (Graphics.HCENTER | Graphics.RIGHT)) == 0 ? anchor | Graphics.LEFT : anchor);
        }
        for (int i = 0; i < children.size(); i++) {
            child(i).paint(g);
        }
    }
}
