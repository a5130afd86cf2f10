/*
 * Steps a simulated handset through start-up, tapping SELECT and advancing ticks, and checks the
 * pixel colour at fixed points against each logo image, the loading bar colour and the title image
 * in turn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashShowsThreeLogosInTurnThenTheLoadingBarThenTheMenu() throws Exception {
        Handset.start();
        Handset.tick(1);
        assertTrue(Handset.number("loadTimer") < 100);
        assertEquals(Handset.colourOf("/net.png"), Handset.pixel(88, 102));
        Handset.tap(Handset.SELECT);
        Handset.tick(1);
        assertEquals(Handset.colourOf("/sp.png"), Handset.pixel(88, 102));
        // Fifty idle ticks leave the second logo up, so it is left by the tap, not by time.
        Handset.tick(50);
        assertEquals(Handset.colourOf("/sp.png"), Handset.pixel(88, 102));
        Handset.tap(Handset.SELECT);
        Handset.tick(1);
        assertEquals(Handset.colourOf("/cp.png"), Handset.pixel(88, 102));
        // The bar grows 2 px a tick from the left of its frame.
        Handset.tick(20);
        assertEquals(0xFFA800, Handset.pixel(40, 135));
        // After twenty ticks the bar has passed x=40 but not x=130.
        assertEquals(0xFFFFFF, Handset.pixel(130, 135));
        // Thirty more ticks carry the bar past x=130.
        Handset.tick(30);
        assertEquals(0xFFA800, Handset.pixel(130, 135));
        Handset.tickUntil(Handset.MENU, 20);
        Handset.tick(1);
        assertEquals(Handset.colourOf("/title.png"), Handset.pixel(10, 10));
    }
}
