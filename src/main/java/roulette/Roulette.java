/*
 * Runs a roulette game inside a menu-driven MIDlet. Menu actions handle deposits, withdrawals, the
 * bet size and starting play, and while a round is on the menu canvas the key methods drive it. A
 * round places up to seven bets, one chip at a time, through a popup with place bet, spin and exit
 * entries; spin starts the wheel animation, whose end hands over to a WheelSpinner, and
 * package-level static accessors expose the round's state while finishWinningRound and
 * finishLosingRound end it. gameState gates every key method, and STATE_BUSY during a step keeps
 * keys without effect. Chips, sound, vibration, backlight and the bet size live in the record
 * store "options" as records 1 to 5.
 */
package roulette;

import com.selvino.ui.AnimationListener;
import com.selvino.ui.ItemList;
import com.selvino.ui.KeyHandler;
import com.selvino.ui.ListScreen;
import com.selvino.ui.MIDlet3G;
import com.selvino.ui.MenuItem;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import unnamed.KaladorFP;

public class Roulette extends MIDlet3G implements AnimationListener, KeyHandler, Runnable {

    /**
     * Shared by every instance and handed out through getRandom().
     */
    private static Random random = new Random();
    private static final int BET_CHIP_COUNT = 7;
    /**
     * One-byte records for a false and a true flag; readFlag treats any non-zero first byte as
     * true.
     */
    private static final byte[] FALSE_RECORD = new byte[]{0};
    private static final byte[] TRUE_RECORD = new byte[]{15};
    /**
     * Open only while options are loaded or saved, and set to null afterwards.
     */
    private RecordStore optionsStore;
    private boolean soundEnabled;
    private boolean vibrationEnabled;
    private boolean backlightEnabled;
    /**
     * Set by pauseApp; makes the next start resume the round instead of reloading options, and
     * keeps the finish helpers waiting.
     */
    private boolean paused;
    private static final int STATE_READY = 0;
    private static final int STATE_BUSY = 1;
    private static final int STATE_NONE = 3;
    private static final int STATE_SPINNING = 4;
    private static final int STATE_BET_POPUP = 5;
    private static final int STATE_ANIMATING_RESULT = 6;
    private static final int STATE_CONFIRMING_EXIT = 7;
    private static final int POPUP_PLACE_BET = 0;
    private static final int POPUP_SPIN = 1;
    private static final int POPUP_EXIT = 2;
    private static final int SPIN_STEPS = 30;
    private static final int SPIN_FIRST_DELAY = 200;
    private static final int SPIN_STEP_DELAY = 200;
    private static final int TABLE_LAYOUT_SIZE = 6;
    /**
     * Deposits are taken only while the new total stays below this value.
     */
    private static final int MAXIMUM_CREDIT = 9999;
    private static final int[] DEPOSIT_AMOUNTS = {10, 20, 50, 100};
    private static final int[] WITHDRAW_AMOUNTS = {20, 50, 100};
    private static final int[] BET_AMOUNTS = {1, 2, 5, 10};
    private static final String PROPERTY_CREDIT = "account.text";
    private int chips;
    private int gameState;
    /**
     * Monitor for the timed waits in setSureVisible and the finish helpers; created in legacyInit.
     */
    public Integer wakeUpLock;
    private BetChip[] betChips;
    /**
     * Read from main.value0 to main.value5 and handed to every BetChip.
     */
    private int[] tableLayout;
    private int tableLayoutSize;
    private static final String[] IMAGE_PATHS;
    private MenuItem mainPanel;
    private MenuItem wheel;
    private MenuItem popup;
    private MenuItem resultPanel;
    /**
     * Chip being placed next, which also counts the bets placed in this round, up to
     * BET_CHIP_COUNT.
     */
    private int chipIndex;
    /**
     * Popup cursor geometry: entry n is drawn at (indexX, indexY + n * indexOffset).
     */
    private int indexX;
    private int indexY;
    private int indexOffset;
    private int selection;
    private int betAmount;

    static {
        // Images are loaded once for the class; a path that fails to load is left out of the table
        // without stopping the others.
        images = new Hashtable();
        IMAGE_PATHS = new String[]{"/splash1.png", "/splash2.png", "/table.png", "/menu.png", "/wheel.png", "/wedge.png"};
        for (int i = 0; i < IMAGE_PATHS.length; i++) {
            try {
                Image image = openImage(IMAGE_PATHS[i]);
                if (image != null) {
                    images.put(IMAGE_PATHS[i], image);
                }
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Any failure while saving or clearing is ignored, so notifyDestroyed2 is always reached.
     */
    public void legacyDestroy(boolean unconditional) throws MIDletStateChangeException {
        paused = false;
        gameState = STATE_NONE;
        try {
            saveOptions();
            menuCanvas.pop(this);
            clearRound();
        } catch (Throwable ignore) {
        }

        notifyDestroyed2();
    }

    @Override
    public void pauseApp() {
        // The game leaves the menu canvas but gameState is kept, so startAppImpl can push it back
        // and restart a spin.
        super.pauseApp();
        menuCanvas.pop(this);
        paused = true;
    }

    public void legacyStart() {
        // A start after a pause calls startAppImpl directly, without the superclass's startApp.
        if (!paused) {
            super.startApp();
        } else {
            startAppImpl();
        }
    }

    public void startAppImpl() {
        if (!paused) {
            try {
                try {
                    // Records are read by id: 1 credit, 2 to 4 the sound, vibration and backlight
                    // flags, 5 the bet amount. An unreadable number falls back to 0 chips or a bet
                    // of 1, and a store that can't be opened resets both.
                    optionsStore = RecordStore.openRecordStore("options", false);
                    try {
                        chips = Integer.parseInt(new String(optionsStore.getRecord(1)));
                    } catch (Exception ignore) {
                        chips = 0;
                    }
                    soundEnabled = readFlag(2, canvas.defaultSoundEnabled());
                    vibrationEnabled = readFlag(3, canvas.defaultVibrationEnabled());
                    backlightEnabled = readFlag(4, canvas.defaultBacklightEnabled());
                    try {
                        betAmount = Integer.parseInt(new String(optionsStore.getRecord(5)));
                    } catch (Exception ignore) {
                        betAmount = 1;
                    }
                    canvas.setSoundEnabled(soundEnabled);
                    canvas.setVibrationEnabled(vibrationEnabled);
                    canvas.setBacklightEnabled(backlightEnabled);
                    optionsStore.closeRecordStore();
                } catch (Exception ignore) {
                    chips = 0;
                    betAmount = 1;
                }
                optionsStore = null;
                // Refreshed even when loading failed, then showing 0 chips.
                props.setProperty(PROPERTY_CREDIT, new StringBuffer().append("Chips: ").append(Integer.toString(chips)).toString());
            } catch (Throwable ignore) {
            }
        } else {
            // Resuming: the game returns to the canvas only if a round was under way, and an
            // interrupted spin starts again from the beginning.
            paused = false;
            if (gameState != STATE_NONE) {
                menuCanvas.push(this);
            }
            if (gameState == STATE_SPINNING) {
                startSpin();
            }
        }
    }

    /**
     * Returns defaultValue when the record is missing, empty or unreadable.
     */
    private boolean readFlag(int recordId, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            byte[] record = optionsStore.getRecord(recordId);
            if (record != null) {
                value = (record[0] != 0);
            }
        } catch (Throwable ignore) {
        }
        return value;
    }

    private void saveOptions() {
        // The flags are taken from the canvas first, so its current settings are what gets saved.
        soundEnabled = canvas.isSoundEnabled();
        vibrationEnabled = canvas.isVibrationEnabled();
        backlightEnabled = canvas.isBacklightEnabled();
        props.setProperty(PROPERTY_CREDIT, new StringBuffer().append("Chips: ").append(Integer.toString(chips)).toString());
        MenuItem account = findContext("account");
        if (account != null && account.child(0) != null) {
            account.child(0).setText(new StringBuffer().append("Chips: ").append(Integer.toString(chips)).toString(), font, Graphics.TOP);
        }
        try {
            // Deleting and rebuilding the store gives the five records ids 1 to 5, in the order
            // startAppImpl reads them.
            RecordStore.deleteRecordStore("options");
        } catch (Throwable ignore) {
        }
        try {
            optionsStore = RecordStore.openRecordStore("options", true);
            byte[] credit = Integer.toString(chips).getBytes();
            // If one add fails, the records after it are skipped but the store is still closed.
            try {
                optionsStore.addRecord(credit, 0, credit.length);
                optionsStore.addRecord(toRecord(soundEnabled), 0, 1);
                optionsStore.addRecord(toRecord(vibrationEnabled), 0, 1);
                optionsStore.addRecord(toRecord(backlightEnabled), 0, 1);
                byte[] bet = Integer.toString(betAmount).getBytes();
                optionsStore.addRecord(bet, 0, bet.length);
            } catch (Throwable ignore) {
            }
            optionsStore.closeRecordStore();
            optionsStore = null;
        } catch (Throwable ignore) {
        }
    }

    private static byte[] toRecord(boolean enabled) {
        return enabled ? TRUE_RECORD : FALSE_RECORD;
    }

    public void menuSelected(ListScreen screen, ItemList list, MenuItem parent, int index, String action) {
        try {
            if (action.equals("exit")) {
                destroyApp2(false);
            } else if (action.equals("play")) {
                // Play needs at least one bet's worth of chips; otherwise the broke screen is
                // shown.
                if (chips < betAmount) {
                    exitTo(false, "broke");
                    return;
                }
                gameState = STATE_BUSY;
                canvas.setMode(0);
                menuCanvas.push(this);
                setContext("main");
                if (mainPanel == null) {
                    mainPanel = findContext("main");
                }
                // The table layout main.value0..main.value5 and the popup cursor layout are read
                // once and kept. The chips are made again for each round.
                if (tableLayout == null) {
                    tableLayout = new int[tableLayoutSize];
                    for (int i = 0; i < tableLayoutSize; i++) {
                        tableLayout[i] = getIntProperty(new StringBuffer().append("main.value").append(Integer.toString(i)).toString(), 0);
                    }
                }
                if (popup == null) {
                    popup = findContext("main.popup");
                    indexX = getIntProperty("main.popup.index.x", 0);
                    indexY = getIntProperty("main.popup.index.y", 0);
                    indexOffset = getIntProperty("main.popup.index.offset", 0);
                }
                // Chips are numbered 1 to 7 and all share the same tableLayout.
                betChips = new BetChip[BET_CHIP_COUNT];
                for (int i = 0; i < BET_CHIP_COUNT; i++) {
                    betChips[i] = new BetChip(mainPanel, i + 1, tableLayout);
                }
                showCredit();
                resetRound();
            } else if (action.equals("deposit")) {
                // A deposit that would bring the credit to MAXIMUM_CREDIT or more is dropped but
                // the options are still saved; with 9990 chips a deposit of 10 is refused.
                if (chips + DEPOSIT_AMOUNTS[index] < MAXIMUM_CREDIT) {
                    chips += DEPOSIT_AMOUNTS[index];
                }
                saveOptions();
                setContext("account");
            } else if (action.equals("withdraw")) {
                // Index 3 withdraws everything; the other indices take the listed amount, stopping
                // at zero.
                if (index == 3) {
                    chips = 0;
                } else {
                    chips -= WITHDRAW_AMOUNTS[index];
                    if (chips < 0) {
                        chips = 0;
                    }
                }
                saveOptions();
                setContext("account");
            } else if (action.equals("betAmount")) {
                betAmount = BET_AMOUNTS[index];
                saveOptions();
                setContext("account");
            }
        } catch (Throwable e) {
            // Any failure in a menu action is passed to debug instead of being thrown.
            debug("menu", e);
        }
    }

    /**
     * FIRE in READY places a bet on the current chip and opens the popup. In BET_POPUP it carries
     * out the chosen popup entry.
     */
    public boolean fire() {
        if (gameState == STATE_READY) {
            gameState = STATE_BUSY;
            betChips[chipIndex].highlight();
            // The bet is paid as the chip is placed, so the credit shown drops at once.
            chips -= betAmount;
            showCredit();
            chipIndex++;
            popup.setVisible(true);
            // The cursor starts on "place bet" only if a chip is left and another bet can be paid,
            // else on "spin".
            if (chipIndex < BET_CHIP_COUNT && chips >= betAmount) {
                selection = POPUP_PLACE_BET;
            } else {
                selection = POPUP_SPIN;
            }
            popup.setItemPosition(1, indexX, indexY + indexOffset * selection);
            gameState = STATE_BET_POPUP;
        } else if (gameState == STATE_BET_POPUP) {
            // The guard repeats the test used to offer place bet, so FIRE there does nothing when
            // no chip is left or the bet can't be paid.
            if (selection == POPUP_PLACE_BET && chipIndex < BET_CHIP_COUNT && chips >= betAmount) {
                // No key method acts in STATE_BUSY, so keys pressed during these steps are ignored.
                gameState = STATE_BUSY;
                // The next chip goes on the table, and READY lets the arrow keys move it.
                betChips[chipIndex].show();
                popup.setVisible(false);
                menuCanvas.flush();
                gameState = STATE_READY;
            } else if (selection == POPUP_SPIN) {
                gameState = STATE_BUSY;
                // After the seventh bet chipIndex equals BET_CHIP_COUNT, and there is no chip left
                // to hide.
                if (chipIndex < BET_CHIP_COUNT) {
                    betChips[chipIndex].hide();
                }
                popup.setVisible(false);
                menuCanvas.flush();
                startSpin();
            } else if (selection == POPUP_EXIT) {
                // With no bet placed the round is left at once with a save; otherwise the sure
                // prompt waits in CONFIRMING_EXIT for LEFT to leave or RIGHT to stay.
                if (chipIndex == 0) {
                    popup.setVisible(false);
                    exitTo(true, "start");
                } else {
                    gameState = STATE_BUSY;
                    setSureVisible(true);
                    gameState = STATE_CONFIRMING_EXIT;
                }
            }
        }
        // Returning false keeps KeyActionTask from passing the key to later handlers or its
        // built-in handling.
        return false;
    }

    public boolean up() {
        if (gameState == STATE_READY) {
            betChips[chipIndex].moveLeft();
        } else if (gameState == STATE_BET_POPUP) {
            selection--;
            // Moving up wraps to POPUP_EXIT, and skips POPUP_PLACE_BET when no chip is left or the
            // bet can't be paid.
            if (selection < POPUP_PLACE_BET || (selection == POPUP_PLACE_BET && (chipIndex == BET_CHIP_COUNT || chips < betAmount))) {
                selection = POPUP_EXIT;
            }
            popup.setItemPosition(1, indexX, indexY + selection * indexOffset);
        }
        return false;
    }

    public boolean down() {
        if (gameState == STATE_READY) {
            betChips[chipIndex].moveRight();
        } else if (gameState == STATE_BET_POPUP) {
            selection++;
            // Moving down past POPUP_EXIT wraps to the first entry that can be chosen: place bet
            // when a chip is left and the bet can be paid, else spin.
            if (selection == POPUP_EXIT + 1) {
                if (chipIndex < BET_CHIP_COUNT && chips >= betAmount) {
                    selection = POPUP_PLACE_BET;
                } else {
                    selection = POPUP_SPIN;
                }
            }
            popup.setItemPosition(1, indexX, indexY + selection * indexOffset);
        }
        return false;
    }

    public boolean left() {
        if (gameState == STATE_READY) {
            betChips[chipIndex].moveBackward();
        } else if (gameState == STATE_BET_POPUP) {
            selection--;
            if (selection < POPUP_PLACE_BET || (selection == POPUP_PLACE_BET && (chipIndex == BET_CHIP_COUNT || chips < betAmount))) {
                selection = POPUP_EXIT;
            }
            popup.setItemPosition(1, indexX, indexY + selection * indexOffset);
        } else if (gameState == STATE_CONFIRMING_EXIT) {
            // Confirming the exit clears the round without giving back the chips already bet,
            // takes the game off the canvas and saves.
            gameState = STATE_BUSY;
            setSureVisible(false);
            clearRound();
            menuCanvas.pop(this);
            setContext("start");
            saveOptions();
        }
        return false;
    }

    public boolean right() {
        if (gameState == STATE_READY) {
            betChips[chipIndex].moveForward();
        } else if (gameState == STATE_BET_POPUP) {
            selection++;
            if (selection == POPUP_EXIT + 1) {
                if (chipIndex < BET_CHIP_COUNT && chips >= betAmount) {
                    selection = POPUP_PLACE_BET;
                } else {
                    selection = POPUP_SPIN;
                }
            }
            popup.setItemPosition(1, indexX, indexY + selection * indexOffset);
        } else if (gameState == STATE_CONFIRMING_EXIT) {
            // Declining the exit hides the prompt and returns to the popup with the cursor still
            // on exit.
            gameState = STATE_BUSY;
            setSureVisible(false);
            menuCanvas.flush();
            gameState = STATE_BET_POPUP;
        }
        return false;
    }

    /**
     * Number, pound and star keys have no effect in the game.
     */
    public boolean number(int value) {
        return false;
    }

    public boolean pound() {
        return false;
    }

    public boolean star() {
        return false;
    }

    /**
     * Shows the wheel and starts two animations of SPIN_STEPS steps on it; only the second reports
     * its end to this object, through finishedAnimating.
     */
    private void startSpin() {
        gameState = STATE_SPINNING;
        wheel.setVisible(true);
        wheel.setAnimationMode(5);
        wheel.select(0, 1);
        wheel.animate(1, 3, 5, false, SPIN_STEPS, SPIN_FIRST_DELAY, SPIN_STEP_DELAY, false, true, null);
        wheel.animate(0, 4, false, SPIN_STEPS, SPIN_FIRST_DELAY, SPIN_STEP_DELAY, false, true, this);
    }

    private void showCredit() {
        MenuItem creditItem = findContext("main.credit");
        if (creditItem != null) {
            creditItem.setValue(chips);
        }
    }

    /**
     * gameState is set last, so keys stay without effect while the chips, wheel, result and prompt
     * are hidden and the cursor returns to place bet. wheel and resultPanel are looked up on first
     * use and kept until clearRound.
     */
    private void resetRound() {
        for (int i = 0; i < BET_CHIP_COUNT; i++) {
            betChips[i].hide();
        }
        chipIndex = 0;
        if (wheel == null) {
            wheel = findContext("main.wheel");
        }
        wheel.setVisible(false);
        wheel.select(-1, 2);
        if (resultPanel == null) {
            resultPanel = findContext("main.wheel.result");
        }
        resultPanel.setVisible(false);
        selection = POPUP_PLACE_BET;
        popup.setItemPosition(1, indexX, indexY);
        popup.setVisible(true);
        mainPanel.select(-1, 8);
        setSureVisible(false);
        menuCanvas.flush();
        gameState = STATE_BET_POPUP;
    }

    /**
     * Releases every chip and drops the cached items; only tableLayout is kept, so the next play
     * reads the popup and its cursor values again.
     */
    private void clearRound() {
        gameState = STATE_NONE;
        if (betChips != null) {
            for (int i = 0; i < BET_CHIP_COUNT; i++) {
                betChips[i].release();
                betChips[i] = null;
            }
            betChips = null;
        }
        resultPanel = null;
        wheel = null;
        popup = null;
        mainPanel = null;
    }

    private void exitTo(boolean saveNeeded, String nextContext) {
        if (saveNeeded) {
            saveOptions();
        }
        clearRound();
        menuCanvas.pop(this);
        setContext(nextContext);
    }

    /**
     * After showing or hiding the prompt the calling thread waits up to 400 ms on wakeUpLock.
     */
    private void setSureVisible(boolean visible) {
        MenuItem sure = findContext("main.sure");
        if (sure != null) {
            sure.setVisible(visible);
        }
        synchronized (wakeUpLock) {
            try {
                wakeUpLock.wait(400L);
            } catch (InterruptedException ignore) {
            }
        }
    }

    public void fired(MenuItem option) {
    }

    public void childFired(MenuItem menuItem, MenuItem child) {
    }

    /**
     * Only the end of a spin is handled; the result goes to a new WheelSpinner.
     */
    public void finishedAnimating(MenuItem option) {
        if (gameState == STATE_SPINNING) {
            gameState = STATE_ANIMATING_RESULT;
            new WheelSpinner(this).start();
        }
    }

    public void run() {
    }

    static Random getRandom() {
        return random;
    }

    static MenuItem getWheel(Roulette roulette) {
        return roulette.wheel;
    }

    static MenuItem getResultPanel(Roulette roulette) {
        return roulette.resultPanel;
    }

    static boolean isPaused(Roulette roulette) {
        return roulette.paused;
    }

    static int getChipIndex(Roulette roulette) {
        return roulette.chipIndex;
    }

    static BetChip[] getBetChips(Roulette roulette) {
        return roulette.betChips;
    }

    /**
     * Adds amount, which may be negative, and returns the new total; no limit is applied here.
     */
    static int addChips(Roulette roulette, int amount) {
        return roulette.chips += amount;
    }

    static int getBetAmount(Roulette roulette) {
        return roulette.betAmount;
    }

    static void refreshCredit(Roulette roulette) {
        roulette.showCredit();
    }

    /**
     * Plays the win effects for about 500 ms, then waits 4.5 s more, repeating that wait while
     * paused, before the next round.
     */
    static void finishWinningRound(Roulette roulette) {
        roulette.canvas.setMode(2);
        roulette.canvas.startEffects();
        synchronized (roulette.wakeUpLock) {
            try {
                roulette.wakeUpLock.wait(500L);
            } catch (InterruptedException ignore) {
            }
        }
        roulette.canvas.stopEffects();
        // keep waiting while the application is paused
        do {
            synchronized (roulette.wakeUpLock) {
                try {
                    roulette.wakeUpLock.wait(4500L);
                } catch (InterruptedException ignore) {
                }
            }
        } while (roulette.paused);
        roulette.resetRound();
    }

    /**
     * Waits 5 s, repeated while paused, then leaves for the broke screen if another bet can't be
     * paid, or starts a new round.
     */
    static void finishLosingRound(Roulette roulette) {
        roulette.mainPanel.select(0, 8);
        roulette.canvas.setMode(3);
        // keep waiting while the application is paused
        do {
            synchronized (roulette.wakeUpLock) {
                try {
                    roulette.wakeUpLock.wait(5000L);
                } catch (InterruptedException ignore) {
                }
            }
        } while (roulette.paused);
        if (roulette.chips < roulette.betAmount) {
            roulette.exitTo(true, "broke");
            return;
        }
        roulette.resetRound();
    }

    public void legacyInit() {
        // wakeUpLock must exist before any wait on it, and on a fresh start this runs before
        // legacyStart.
        wakeUpLock = new Integer(0);
        tableLayoutSize = TABLE_LAYOUT_SIZE;
        paused = false;
        gameState = STATE_NONE;
    }

    public final void startApp() {
        // The result picks the path: 0 runs init and start, 2 only start, any other value neither.
        int fp_startApp = KaladorFP.fp_startApp(this);
        if (fp_startApp == 0) {
            legacyInit();
            legacyStart();
        } else if (fp_startApp == 2) {
            legacyStart();
        }
    }

    public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // Cleanup runs first; a true result from fp_destroyApp then refuses the destroy by
        // throwing.
        legacyDestroy(unconditional);
        if (KaladorFP.fp_destroyApp(unconditional)) {
            throw new MIDletStateChangeException();
        }
    }

    /**
     * Same cleanup for calls from the game itself, such as the exit menu action, with the
     * exception swallowed.
     */
    public final void destroyApp2(boolean unconditional) {
        try {
            legacyDestroy(unconditional);
        } catch (MIDletStateChangeException ignore) {
        }
    }

    public final void notifyDestroyed2() {
        // notifyDestroyed is called only when fp_notifyDestroyed returns false.
        if (!KaladorFP.fp_notifyDestroyed()) {
            notifyDestroyed();
        }
    }

}
