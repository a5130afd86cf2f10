import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {
    private static int item() {
        return Handset.number("menuItem");
    }

    @Test
    public void leftAndRightStepTheEntriesOnReleaseAndResumeIsOfferedOnlyInAGame() throws Exception {
        Handset.toMenu();
        Handset.tick(5);
        assertEquals(1, item());
        Handset.canvas.keyPressed(Handset.RIGHT);
        assertEquals(1, item());
        Handset.canvas.keyReleased(Handset.RIGHT);
        assertEquals(2, item());
        // A step restarts the blink, so the new label shows after two ticks.
        assertEquals(0, Handset.number("menuBlink"));
        // Music came on at the end of the splash, so its row shows as on (5).
        Handset.tap(Handset.RIGHT);
        Handset.tap(Handset.RIGHT);
        assertEquals(5, item());
        Handset.tap(Handset.SELECT);
        assertEquals(4, item());
        Handset.tap(Handset.LEFT);
        Handset.tap(Handset.RIGHT);
        assertEquals(4, item());
        Handset.tap(Handset.RIGHT);
        assertEquals(6, item());
        Handset.tap(Handset.RIGHT);
        assertEquals(1, item());
        Handset.tap(Handset.LEFT);
        assertEquals(6, item());

        Handset.newGame();
        Handset.tap(Handset.RIGHT_SOFT);
        assertEquals(Handset.MENU, Handset.state());
        assertEquals(7, item());
        Handset.tap(Handset.RIGHT);
        assertEquals(1, item());
        Handset.tap(Handset.LEFT);
        assertEquals(7, item());
    }
}
