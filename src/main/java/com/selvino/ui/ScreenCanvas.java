/*
 * Paints a splash image or the current screen's MenuItem tree over white, and turns each key press
 * into a KeyActionTask on the shared timer, so keys are handled on the timer thread in the order
 * they come. Sound, vibration and backlight each have an on flag that starts from the layout;
 * setMode plays a tone, and startEffects and stopEffects run or stop vibration and backlight
 * flashing.
 */
package com.selvino.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * The lcdui Canvas of a MIDlet3G: it paints the current screen (or a splash), hands keys to the
 * timer, and owns sound, vibration and backlight.
 */
public class ScreenCanvas extends Canvas {

    private static final int EFFECT_TIME = 500;
    private final MIDlet3G midlet;
    Image splash;
    private boolean soundEnabled;
    private boolean vibrationEnabled;
    private boolean backlightEnabled;

    /**
     * The defaults read the layout through midlet, so props must already be loaded; startApp reads
     * the layout before it makes this canvas.
     */
    ScreenCanvas(MIDlet3G midlet) {
        this.midlet = midlet;
        soundEnabled = defaultSoundEnabled();
        vibrationEnabled = defaultVibrationEnabled();
        backlightEnabled = defaultBacklightEnabled();
    }

    /**
     * The whole canvas is cleared first because paint draws only the items that are shown; a
     * splash, while set, hides the screen.
     */
    protected void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (splash != null) {
            g.drawImage(splash, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else if (midlet.menuCanvas.listener != null) {
            midlet.menuCanvas.listener.paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        new KeyActionTask(midlet.menuCanvas, keyCode).scheduleNext(0);
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    /**
     * A missing or non-numeric value gives the default 1, so only an explicit 0 turns this off.
     */
    public boolean defaultSoundEnabled() {
        return midlet.getIntProperty("default.sound", 1) != 0;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public void setVibrationEnabled(boolean enabled) {
        vibrationEnabled = enabled;
    }

    public boolean defaultVibrationEnabled() {
        return midlet.getIntProperty("default.vibration", 1) != 0;
    }

    public boolean isBacklightEnabled() {
        return backlightEnabled;
    }

    public void setBacklightEnabled(boolean enabled) {
        backlightEnabled = enabled;
    }

    public boolean defaultBacklightEnabled() {
        return midlet.getIntProperty("default.backlight", 1) != 0;
    }

    /**
     * The sound cue of a game mode: 0 a round opens, 2 a win, 3 a loss.
     */
    public void setMode(int mode) {
        if (soundEnabled) {
            try {
                // Mode 0 gives a short 150 ms tone and every other mode one of EFFECT_TIME ms, at
                // volume 80; modes other than 2 and 3 use the note of mode 0.
                Manager.playTone(mode == 2 ? 84 : mode == 3 ? 48 : 72, mode == 0 ? 150 : EFFECT_TIME, 80);
            } catch (Exception e) {
                // A tone that fails is logged and dropped, so the caller carries on.
                midlet.debug("tone", e);
            }
        }
    }

    public void startEffects() {
        effects(EFFECT_TIME);
    }

    public void stopEffects() {
        effects(0);
    }

    // 0 ms stops what runs.
    private void effects(int time) {
        Display display = Display.getDisplay(midlet);
        if (vibrationEnabled) {
            display.vibrate(time);
        }
        if (backlightEnabled) {
            display.flashBacklight(time);
        }
    }
}
