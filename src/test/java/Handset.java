import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts ZhuoChongMain in MicroEmulator's headless host, once per JVM, and drives its canvas as
 * the handset and the canvas's own loop do: key codes, and ticks as run() makes them.
 */
final class Handset {
    static final int UP = -1;
    static final int DOWN = -6;
    static final int LEFT = -2;
    static final int RIGHT = -5;
    static final int SELECT = -20;
    static final int LEFT_SOFT = -21;
    static final int RIGHT_SOFT = -22;
    static final int MENU = 2;
    static final int PLAYING = 8;
    static ZhuoChongMain midlet;
    static GameCanvas canvas;
    static Image screen;

    private Handset() {
    }

    /** Starts the MIDlet and stops the canvas's own loop, so that the tests make every tick. */
    static GameCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[]{"--appclassloader", "system", "ZhuoChongMain"});
            midlet = (ZhuoChongMain) MIDletBridge.getCurrentMIDlet();
            for (int i = 0; i < 500 && canvas == null; ++i) {
                Thread.sleep(10);
                canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
            }
            canvas.gameRunning = false;
            ((Thread) read("gameThread")).join();
            screen = Image.createImage(176, 220);
        }
        return canvas;
    }

    /** One pass of run(): logic unless paused, music, then the paint that repaint() asks for. */
    static void tick(int count) {
        for (int i = 0; i < count; ++i) {
            if ((Boolean) read("running")) {
                canvas.updateState();
            }
            canvas.updateMusic();
            canvas.renderScene(screen.getGraphics());
        }
    }

    static void tap(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    static int state() {
        return number("state");
    }

    /** Ticks until the state is the one given, failing after the limit. */
    static int tickUntil(int state, int limit) {
        int ticks = 0;
        while (ticks < limit && state() != state) {
            tick(1);
            ++ticks;
        }
        if (state() != state) {
            throw new AssertionError("state " + state() + " after " + limit + " ticks, not " + state);
        }
        return ticks;
    }

    /** To the main menu: past the splash, or out of play by the right soft key. */
    static void toMenu() throws Exception {
        start();
        if (state() == PLAYING) {
            tap(RIGHT_SOFT);
        }
        tickUntil(MENU, 400);
    }

    /** Steps the menu to an entry with the right key. */
    static void toMenuItem(int item) {
        for (int i = 0; i < 8 && number("menuItem") != item; ++i) {
            tap(RIGHT);
        }
        if (number("menuItem") != item) {
            throw new AssertionError("menu has no entry " + item);
        }
    }

    /** New Game from the menu, through its loading screen into stage 1. */
    static void newGame() throws Exception {
        toMenu();
        toMenuItem(1);
        tap(SELECT);
        tickUntil(PLAYING, 100);
    }

    /** Types the help screen's code (2 2 8 8 4 6 4 6 5), which keeps lives from falling. */
    static void cheat() throws Exception {
        toMenu();
        toMenuItem(2);
        tap(SELECT);
        for (int key : new int[]{50, 50, 56, 56, 52, 54, 52, 54, 53}) {
            tap(key);
        }
        tap(LEFT_SOFT);
    }

    /** Holds left or right for one tick, toward x. */
    static void steer(int x) {
        canvas.keyReleased(LEFT);
        canvas.keyReleased(RIGHT);
        int playerX = GameCanvas.getPlayerX(canvas);
        if (x < playerX - 2) {
            canvas.keyPressed(LEFT);
        } else if (x > playerX + 2) {
            canvas.keyPressed(RIGHT);
        }
        tick(1);
    }

    /** Plays under the boss once it is out, until play ends. */
    static void playStage(int limit) {
        for (int ticks = 0; ticks < limit && state() == PLAYING; ++ticks) {
            PlayerPlane boss = GameCanvas.getTarget(canvas);
            steer(boss != null && boss.alive ? boss.posX : 88);
        }
    }

    /** The colour at a point of the last painted screen. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * Counts the pixels in a box that blend white or red text over a flat background: the
     * antialiased strokes of the game's messages.
     */
    static int textPixels(int background, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; ++y) {
            for (int x = left; x < right; ++x) {
                int colour = pixel(x, y);
                int red = colour >> 16;
                int green = colour >> 8 & 0xFF;
                int blue = colour & 0xFF;
                double alpha = (red - (background >> 16)) / (255.0 - (background >> 16));
                double white = Math.abs(green - blend(background >> 8 & 0xFF, 255, alpha)) + Math.abs(blue - blend(background & 0xFF, 255, alpha));
                double redText = Math.abs(green - blend(background >> 8 & 0xFF, 0, alpha)) + Math.abs(blue - blend(background & 0xFF, 0, alpha));
                count += alpha > 0.2 && Math.min(white, redText) < 8 ? 1 : 0;
            }
        }
        return count;
    }

    private static double blend(int from, int to, double alpha) {
        return from + (to - from) * alpha;
    }

    /** The colour of an image resource's first pixel. */
    static int colourOf(String resource) throws Exception {
        return colourOf(Image.createImage(resource));
    }

    static int colourOf(Image image) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** How many slots of one of the canvas's pools (an active-flag array) are in use. */
    static int active(String pool) {
        int count = 0;
        for (boolean slot : (boolean[]) read(pool)) {
            count += slot ? 1 : 0;
        }
        return count;
    }

    static int number(String name) {
        return (Integer) read(canvas, name);
    }

    static boolean flag(String name) {
        return (Boolean) read(canvas, name);
    }

    static Object read(String name) {
        return read(canvas, name);
    }

    /** Reads a field by reflection; nothing is written. */
    static Object read(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
