package com.selvino.ui;

/**
 * A screen whose entries are moved through as one list, with wrap at both ends.
 */
public class ListScreen extends MenuItem {

    public ItemList itemList = new ItemList();
}
