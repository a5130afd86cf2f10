/*
 * Holds left for 200 ticks, opens the menu with the right soft key, waits 20 ticks and resumes. It
 * then checks that the frame, score, ship x and the enemy array are as they were, and that the
 * held key was dropped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class InGameMenuTest {
    @Test
    public void theRightSoftKeyInPlayOpensTheMenuAndResumeReturnsToTheSameGame() throws Exception {
        Handset.newGame();
        Handset.canvas.keyPressed(Handset.LEFT);
        Handset.tick(200);
        int frame = GameCanvas.getFrame(Handset.canvas);
        int score = Handset.number("score");
        int x = GameCanvas.getPlayerX(Handset.canvas);
        Object enemies = Handset.read("enemyX");
        Handset.tap(Handset.RIGHT_SOFT);
        assertEquals(Handset.MENU, Handset.state());
        // In a game the menu opens on entry 7, resume, so SELECT returns to play at once.
        assertEquals(7, Handset.number("menuItem"));
        Handset.tick(20);
        Handset.tap(Handset.SELECT);
        assertEquals(Handset.PLAYING, Handset.state());
        assertEquals(frame, GameCanvas.getFrame(Handset.canvas));
        assertEquals(score, Handset.number("score"));
        assertEquals(x, GameCanvas.getPlayerX(Handset.canvas));
        // assertSame checks for the very same array object, so resuming did not rebuild the enemy
        // pool.
        assertSame(enemies, Handset.read("enemyX"));
        // LEFT was pressed and never released, yet it no longer moves the ship after resuming.
        assertEquals(false, Handset.flag("movingLeft"));
    }
}
