package com.selvino.ui;

/**
 * Told once when a SelectionCycler has run all its steps.
 */
public interface AnimationListener {

    void finishedAnimating(MenuItem item);
}
