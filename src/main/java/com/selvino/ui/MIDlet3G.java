package com.selvino.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.TimerTask;

/**
 * A MIDlet whose screens are MenuItem trees, built from the layout resource on first use. Keys go
 * to the screen shown, through menuCanvas.
 */
public abstract class MIDlet3G extends MIDlet {

    private static final String LAYOUT = "/layout.txt";
    private static final String[] SPLASHES = {"/splash1.png", "/splash2.png"};
    /** Images by path. */
    public static Hashtable images;
    public ScreenCanvas canvas;
    public MenuCanvas menuCanvas;
    public PropertyTable props;
    public Font font;
    private final Hashtable screens = new Hashtable();

    /**
     * Reads through the class, not Image.createImage(path): the game's static block loads its
     * images before the MIDlet exists.
     */
    public static Image openImage(String path) throws IOException {
        return Image.createImage(MIDlet3G.class.getResourceAsStream(path));
    }

    /**
     * The first start: reads the layout, makes the canvas, lets the game load, then shows the
     * splashes in turn and the screen "start".
     */
    public void startApp() {
        props = new PropertyTable();
        try {
            readLayout();
        } catch (IOException e) {
            debug("layout", e);
        }
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        canvas = new ScreenCanvas(this);
        menuCanvas = new MenuCanvas(canvas);
        startAppImpl();
        new TimerTask() {
            private int shown;

            public void run() {
                if (shown < SPLASHES.length) {
                    canvas.splash = (Image) images.get(SPLASHES[shown++]);
                    canvas.repaint();
                    scheduleNext(getIntProperty("splash.time", 1500));
                } else {
                    canvas.splash = null;
                    setContext("start");
                }
            }
        }.scheduleNext(0);
        Display.getDisplay(this).setCurrent(canvas);
    }

    /**
     * Lines of key=value; lines that are empty or start with # are skipped.
     */
    private void readLayout() throws IOException {
        InputStream in = getClass().getResourceAsStream(LAYOUT);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        String all = new String(bytes.toByteArray(), "UTF-8");
        for (int start = 0, end; start < all.length(); start = end + 1) {
            end = all.indexOf('\n', start);
            if (end == -1) {
                end = all.length();
            }
            String line = all.substring(start, end).trim();
            int equals = line.indexOf('=');
            if (equals > 0 && !line.startsWith("#")) {
                props.setProperty(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
            }
        }
    }

    /** The game's own part of the first start. */
    public abstract void startAppImpl();

    public void pauseApp() {
        // The framework keeps its screens as they are while paused.
    }

    /**
     * Called when a list entry that names an action fires; index is the entry's place in list.
     */
    public abstract void menuSelected(ListScreen screen, ItemList list, MenuItem entry, int index, String action);

    /**
     * "main.wheel.result" is the child "result" of the child "wheel" of the screen "main"; null when
     * any of them is absent.
     */
    public MenuItem findContext(String path) {
        int dot = path.indexOf('.');
        String name = dot == -1 ? path : path.substring(0, dot);
        MenuItem item = (MenuItem) screens.get(name);
        if (item == null) {
            if (props.getProperty(name + ".children") == null) {
                return null;
            }
            item = build(name, null, 0);
            item.scrollTo(0, 0);
            screens.put(name, item);
        }
        while (dot != -1 && item != null) {
            int next = path.indexOf('.', dot + 1);
            item = (MenuItem) item.named.get(next == -1 ? path.substring(dot + 1) : path.substring(dot + 1, next));
            dot = next;
        }
        return item;
    }

    /**
     * Builds the item at path from the layout: its text is the value of path itself, the rest the
     * values of path.x, .y, .w, .h, .image, .ix, .iy, .action, .screen, .list and .children.
     */
    private MenuItem build(String path, MenuItem parent, int index) {
        MenuItem item = "true".equals(props.getProperty(path + ".list")) ? new ListScreen() : new MenuItem();
        item.midlet = this;
        item.parent = parent;
        item.index = index;
        item.offsetX = getIntProperty(path + ".x", 0);
        item.offsetY = getIntProperty(path + ".y", 0);
        item.width = getIntProperty(path + ".w", 0);
        item.height = getIntProperty(path + ".h", 0);
        String image = props.getProperty(path + ".image");
        if (image != null) {
            item.image = (Image) images.get(image);
        }
        item.imageX = getIntProperty(path + ".ix", 0);
        item.imageY = getIntProperty(path + ".iy", 0);
        item.text = props.getProperty(path);
        item.font = font;
        item.action = props.getProperty(path + ".action");
        item.screen = props.getProperty(path + ".screen");
        String names = props.getProperty(path + ".children");
        for (int start = 0, end; names != null && start < names.length(); start = end + 1) {
            end = names.indexOf(',', start);
            if (end == -1) {
                end = names.length();
            }
            String name = names.substring(start, end).trim();
            MenuItem child = build(path + "." + name, item, item.children.size());
            item.children.addElement(child);
            item.named.put(name, child);
        }
        if (item instanceof ListScreen) {
            item.collect(((ListScreen) item).itemList.items);
        }
        return item;
    }

    /**
     * Shows the screen name and sends it the keys, with nothing selected and no scroll.
     */
    public void setContext(String name) {
        MenuItem screen = findContext(name);
        if (menuCanvas.selected != null) {
            menuCanvas.selected.setHighlighted(false);
            menuCanvas.selected = null;
        }
        if (screen instanceof ListScreen) {
            ((ListScreen) screen).itemList.select(-1);
        }
        menuCanvas.scrollOrigin = 0;
        screen.scrollTo(0, 0);
        menuCanvas.scrollLimit = Math.min(0, canvas.getHeight() - screen.height);
        menuCanvas.listener = screen;
        menuCanvas.redraw();
    }

    public int getIntProperty(String key, int defaultValue) {
        try {
            return Integer.parseInt(props.getProperty(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void debug(String where, Throwable e) {
        System.out.println(where + ": " + e);
        e.printStackTrace();
    }
}
