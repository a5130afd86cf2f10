/*
 * Opens help (state 10) from menu entry 2, which paints over the bg2 background, and leaves it by
 * the left soft key. It then types the code through Handset.cheat and checks that after two deaths
 * in a new game all six lives are still there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpOpensFromTheMenuGoesBackAndItsCodeKeepsLivesFromFalling() throws Exception {
        Handset.toMenu();
        Handset.toMenuItem(2);
        Handset.tap(Handset.SELECT);
        assertEquals(10, Handset.state());
        Handset.tick(1);
        assertEquals(Handset.colourOf("/bg2.png"), Handset.pixel(10, 150));
        Handset.tap(Handset.LEFT_SOFT);
        assertEquals(Handset.MENU, Handset.state());
        assertFalse(Handset.flag("cheatDone"));

        Handset.cheat();
        assertEquals(Handset.MENU, Handset.state());
        assertTrue(Handset.flag("cheatDone"));
        Handset.newGame();
        int deaths = 0;
        for (int i = 0; i < 3000 && deaths < 2; ++i) {
            Handset.tick(1);
            // Counting only the tick where deathTimer is 1 counts each death once rather than on
            // every tick the ship is down.
            if (!Handset.flag("playerAlive") && Handset.number("deathTimer") == 1) {
                ++deaths;
            }
        }
        assertEquals(2, deaths);
        assertEquals(6, Handset.number("lives"));
    }
}
