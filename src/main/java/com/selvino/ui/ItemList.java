package com.selvino.ui;

import java.util.Vector;

/**
 * The entries of a ListScreen and which one is selected.
 */
public class ItemList {

    public Vector items = new Vector();
    public int selectedIndex = -1;

    /**
     * The highlight moves from the old entry to entry index; -1 leaves none selected.
     */
    public void select(int index) {
        if (selectedIndex != -1) {
            ((MenuItem) items.elementAt(selectedIndex)).setHighlighted(false);
        }
        selectedIndex = index;
        if (index != -1) {
            ((MenuItem) items.elementAt(index)).setHighlighted(true);
        }
    }
}
