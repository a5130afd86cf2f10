/*
 * Pauses play in two ways, by the left soft key and by showing another screen in place of the
 * canvas. It checks that the frame count stops, that a key pressed while paused is dropped, and
 * that play resumes by the same route.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {
    /**
     * Polls up to 300 times at 10 ms, about 3 seconds, because hiding or showing the canvas
     * changes running outside the test's own calls.
     */
    private static void waitFor(boolean running) throws InterruptedException {
        for (int i = 0; i < 300 && Handset.flag("running") != running; ++i) {
            Thread.sleep(10);
        }
        assertEquals(running, Handset.flag("running"));
    }

    @Test
    public void theLeftSoftKeyOrHidingTheCanvasPausesAndResumes() throws Exception {
        Handset.newGame();
        Handset.tick(30);
        Handset.tap(Handset.LEFT_SOFT);
        assertFalse(Handset.flag("running"));
        int frame = GameCanvas.getFrame(Handset.canvas);
        Handset.canvas.keyPressed(Handset.LEFT);
        Handset.tick(10);
        // With running false, tick skips updateState, so ten ticks leave the frame unchanged.
        assertEquals(frame, GameCanvas.getFrame(Handset.canvas));
        assertFalse(Handset.flag("movingLeft"));
        assertEquals(0x2D2C28, Handset.pixel(5, 85));
        Handset.tap(Handset.LEFT_SOFT);
        assertTrue(Handset.flag("running"));
        Handset.tick(10);
        // Each of the ten ticks after resuming advances the frame by one.
        assertEquals(frame + 10, GameCanvas.getFrame(Handset.canvas));

        Display display = Display.getDisplay(Handset.midlet);
        display.setCurrent(new Form("call"));
        waitFor(false);
        Handset.tick(10);
        // The hidden canvas stays paused through ten ticks, so the frame is still the resumed
        // count.
        assertEquals(frame + 10, GameCanvas.getFrame(Handset.canvas));
        display.setCurrent(Handset.canvas);
        waitFor(true);
        Handset.tick(1);
        assertEquals(frame + 11, GameCanvas.getFrame(Handset.canvas));
    }
}
