/*
 * Carries out one key press on a MenuCanvas as a scheduled task. The key code becomes a Canvas
 * game action when the task is made. run() first offers that action to the owner's key handlers in
 * order, and only if none returns false does it apply the built-in behaviour: forward the action
 * to the focused item, move the selection in a list screen, or pick the nearest item in the
 * pressed direction, scroll it into view and highlight it. FIRE first highlights the selected item
 * and fires it on a later press. It reads and writes the owner's listener, selected, scrolled and
 * scroll fields and ends with a redraw.
 */
package com.selvino.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.TimerTask;

public final class KeyActionTask extends TimerTask {

    /**
     * Fixed at construction; a key that maps to none of UP, DOWN, LEFT, RIGHT or FIRE calls no
     * handler method and no item method, and only leads to the redraw.
     */
    private int gameAction;
    private final MenuCanvas owner;

    public KeyActionTask(MenuCanvas owner, int keyCode) {
        this.owner = owner;
        gameAction = owner.canvas.getGameAction(keyCode);
    }

    @Override
    public final void run() {
        // With no listener the task does nothing at all, not even a redraw.
        if (owner.listener == null) {
            return;
        }
        // Stays true while every handler accepts the action; the first handler method that returns
        // false ends the loop and skips all built-in handling below, though the final redraw still
        // runs.
        boolean consumed = true;
        if (owner.keyHandlers != null) {
            for (int idx = 0; consumed && idx < owner.keyHandlers.length; idx++) {
                if (consumed) {
                    switch (gameAction) {
                        case Canvas.UP:
                            if (!owner.keyHandlers[idx].up()) {
                                consumed = false;
                            }
                            break;
                        case Canvas.DOWN:
                            if (!owner.keyHandlers[idx].down()) {
                                consumed = false;
                            }
                            break;
                        case Canvas.LEFT:
                            if (!owner.keyHandlers[idx].left()) {
                                consumed = false;
                            }
                            break;
                        case Canvas.RIGHT:
                            if (!owner.keyHandlers[idx].right()) {
                                consumed = false;
                            }
                            break;
                        case Canvas.FIRE:
                            if (!owner.keyHandlers[idx].fire()) {
                                consumed = false;
                            }
                            break;
                    }
                }
            }
        }
        if (consumed) {
            // A focused item takes the action directly, and the task returns after its own redraw,
            // so the selection and the scroll position are left untouched.
            MenuItem focusedItem = owner.listener.getFocusedItem();
            if (focusedItem != null) {
                if (consumed) {
                    switch (gameAction) {
                        case Canvas.UP:
                            focusedItem.up();
                            break;
                        case Canvas.DOWN:
                            focusedItem.down();
                            break;
                        case Canvas.LEFT:
                            focusedItem.left();
                            break;
                        case Canvas.RIGHT:
                            focusedItem.right();
                            break;
                        case Canvas.FIRE:
                            focusedItem.fire();
                            break;
                    }
                }
                owner.redraw();
                return;
            } else if (gameAction == Canvas.UP || gameAction == Canvas.DOWN || gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT) {
                if (owner.listener instanceof ListScreen) {
                    ItemList list = ((ListScreen) owner.listener).itemList;
                    MenuItem next = null;
                    // Moves wrap around both ends: with three items at index 0, UP or LEFT selects
                    // 2; at index 2, DOWN or RIGHT selects 0. With nothing selected, UP or LEFT
                    // starts at the first item and DOWN or RIGHT at the last.
                    if (list != null && list.items != null && list.items.size() != 0) {
                        switch (gameAction) {
                            case Canvas.UP:
                            case Canvas.LEFT:
                                if (list.selectedIndex == -1) {
                                    list.select(0);
                                } else if (list.selectedIndex > 0) {
                                    list.select(list.selectedIndex - 1);
                                } else {
                                    list.select(list.items.size() - 1);
                                }
                                break;
                            case Canvas.RIGHT:
                            case Canvas.DOWN:
                                if (list.selectedIndex == -1) {
                                    list.select(list.items.size() - 1);
                                } else if (list.selectedIndex < list.items.size() - 1) {
                                    list.select(list.selectedIndex + 1);
                                } else {
                                    list.select(0);
                                }
                                break;
                        }
                        // The item is read back through selectedIndex after select(), and an empty
                        // list leaves next null, which clears the owner's selection.
                        if (list.selectedIndex != -1) {
                            next = (MenuItem) list.items.elementAt(list.selectedIndex);
                        }
                    }
                    owner.selected = next;
                } else {
                    // Items are gathered through the listener's collect() into a Vector, copied
                    // into an array and the Vector emptied.
                    Vector all = new Vector();
                    owner.listener.collect(all);
                    MenuItem[] candidates = new MenuItem[all.size()];
                    for (int i = 0; i < candidates.length; i++) {
                        candidates[i] = (MenuItem) all.elementAt(i);
                    }
                    all.removeAllElements();
                    // With no current selection, the first collected item is taken, if there is one.
                    if (owner.selected == null) {
                        owner.selected = candidates.length > 0 ? candidates[0] : null;
                    } else {
                        // Each other candidate is scored from the midpoint of the selected item's
                        // edge facing the pressed direction, such as the top edge centre (x +
                        // width / 2, y) for UP. The lowest score wins, the strict < keeps the
                        // earlier candidate on a tie, and with no other candidate best stays -1
                        // and the selection is kept.
                        int bestScore = 0;
                        int best = -1;
                        for (int i = 0; i < candidates.length; i++) {
                            MenuItem candidate = candidates[i];
                            if (candidate != owner.selected) {
                                int score = 0;
                                switch (gameAction) {
                                    case Canvas.UP:
                                        score = candidate.distanceAbove(owner.selected.x + (owner.selected.width / 2), owner.selected.y);
                                        break;
                                    case Canvas.DOWN:
                                        score = candidate.distanceBelow(owner.selected.x + (owner.selected.width / 2), owner.selected.y + owner.selected.height);
                                        break;
                                    case Canvas.LEFT:
                                        score = candidate.distanceLeft(owner.selected.x, owner.selected.y + (owner.selected.height / 2));
                                        break;
                                    case Canvas.RIGHT:
                                        score = candidate.distanceRight(owner.selected.x + owner.selected.width, owner.selected.y + (owner.selected.height / 2));
                                        break;
                                }
                                if (best == -1 || score < bestScore) {
                                    best = i;
                                    bestScore = score;
                                }
                            }
                        }
                        if (best != -1) {
                            // The old item loses its highlight before the selection moves; the new
                            // one is highlighted below.
                            owner.selected.setHighlighted(false);
                            owner.selected = candidates[best];
                        }
                    }
                }
                if (owner.selected != null) {
                    // An item above the top gives a scroll position of scrollY minus its y, so
                    // scrollY 40 and y -15 give 55. An item reaching past the canvas bottom
                    // scrolls straight to scrollLimit instead.
                    if (owner.selected.y < 0) {
                        owner.listener.scrollTo(owner.scrollOrigin, owner.listener.scrollY - owner.selected.y);
                        owner.scrolled = true;
                    } else if (owner.selected.y + owner.selected.height > owner.canvas.getHeight()) {
                        owner.listener.scrollTo(owner.scrollOrigin, owner.scrollLimit);
                        owner.scrolled = true;
                    }
                    owner.selected.setHighlighted(true);
                }
            } else if (gameAction == Canvas.FIRE && owner.listener instanceof ListScreen) {
                ItemList list = ((ListScreen) owner.listener).itemList;
                // FIRE in a list screen with no focused item takes the list's current item as the
                // selection, or null when the list is empty or has nothing selected.
                owner.selected = list != null && list.items != null && list.items.size() != 0 && list.selectedIndex != -1
                        ? (MenuItem) list.items.elementAt(list.selectedIndex) : null;
            }
            // The first FIRE on an unhighlighted selection only highlights it; fire() runs on a
            // later FIRE while it is still highlighted.
            if (gameAction == Canvas.FIRE && owner.selected != null) {
                if (owner.selected.isHighlighted()) {
                    owner.selected.fire();
                } else {
                    owner.selected.setHighlighted(true);
                }
            }
        }
        // Reached after built-in handling and also when a handler returned false.
        owner.redraw();
    }
}
