package com.selvino.ui;

/**
 * Takes the game keys before a MenuCanvas screen does. A handler that returns false ends the chain.
 */
public interface KeyHandler {

    boolean up();

    boolean down();

    boolean left();

    boolean right();

    boolean fire();
}
