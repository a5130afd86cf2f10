/*
 * Builds the game canvas once, on the first startApp, and shows it on every start; the constructor
 * keeps the instance in a static field so that static exitApp can end the MIDlet from anywhere.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the one GameCanvas and shows it.
 */
public class ZhuoChongMain extends MIDlet {
    public static boolean exitRequested = false;
    private static ZhuoChongMain instance;
    private GameCanvas canvas;

    public ZhuoChongMain() {
        instance = this;
    }

    protected void startApp() {
        // A start after a pause reuses the existing canvas, so the game carries on from where it
        // was.
        if (this.canvas == null) {
            this.canvas = new GameCanvas(this);
        }

        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void exitApp() {
        instance.notifyDestroyed();
    }
}
