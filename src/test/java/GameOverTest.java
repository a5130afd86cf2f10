/*
 * Loses every life while standing still, then checks when the game-over message appears and the
 * two ways back to the main menu: waiting for it, or pressing the right soft key. Pressed before
 * 40 ticks, that key only opens the menu with the game still held, and resume returns to play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverTest {
    /** Starts a game and waits, standing still, until the last life is lost. */
    private static void loseEveryLife() throws Exception {
        Handset.newGame();
        for (int i = 0; i < 20000 && Handset.number("lives") > 0; ++i) {
            Handset.tick(1);
        }
        assertEquals(0, Handset.number("lives"));
        // gameOverTimer reads 0 on the tick the last life goes, so the tick counts below start
        // from the loss.
        assertEquals(0, Handset.number("gameOverTimer"));
    }

    private static boolean gameOverShown() throws Exception {
        // More than 40 blended text pixels in this box over the stage 1 background counts as the
        // message being shown.
        return Handset.textPixels(Handset.colourOf("/stage1.png"), 60, 100, 116, 118) > 40;
    }

    @Test
    public void gameOverReturnsToTheMenuByItselfOrByTheRightSoftKeyAfterFortyTicks() throws Exception {
        loseEveryLife();
        Handset.tick(39);
        assertFalse(gameOverShown());
        Handset.tick(1);
        assertTrue(gameOverShown());
        // 40 ticks to the message plus 61 more puts the return to the menu 101 ticks after the
        // last life; it lands on entry 1 with no game held.
        assertEquals(61, Handset.tickUntil(Handset.MENU, 100));
        assertEquals(1, Handset.number("menuItem"));
        assertFalse(Handset.flag("inGame"));

        // Before 40 ticks the right soft key only opens the menu, and resume goes back.
        loseEveryLife();
        Handset.tick(39);
        Handset.tap(Handset.RIGHT_SOFT);
        assertEquals(Handset.MENU, Handset.state());
        assertTrue(Handset.flag("inGame"));
        // Entry 7, resume, is offered only while a game is held.
        Handset.toMenuItem(7);
        Handset.tap(Handset.SELECT);
        assertEquals(Handset.PLAYING, Handset.state());
        Handset.tick(1);
        Handset.tap(Handset.RIGHT_SOFT);
        assertEquals(Handset.MENU, Handset.state());
        assertEquals(1, Handset.number("menuItem"));
        assertFalse(Handset.flag("inGame"));
    }
}
