import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {
    private static int x() {
        return GameCanvas.getPlayerX(Handset.canvas);
    }

    private static int y() {
        return GameCanvas.getPlayerY(Handset.canvas);
    }

    /** Holds a key for some ticks, then lets it go. */
    private static void hold(int key, int ticks) {
        Handset.canvas.keyPressed(key);
        Handset.tick(ticks);
        Handset.canvas.keyReleased(key);
    }

    @Test
    public void newGameLoadsStageOneWhereTheShipMovesFiresScoresAndLosesLives() throws Exception {
        Handset.toMenu();
        Handset.toMenuItem(1);
        Handset.tap(Handset.SELECT);
        assertEquals(14, Handset.state());
        Handset.tick(25);
        assertEquals(0xFFA800, Handset.pixel(40, 135));
        assertEquals(14, Handset.state());
        Handset.tickUntil(Handset.PLAYING, 40);
        assertEquals(1, GameCanvas.getStage(Handset.canvas));
        assertEquals(6, Handset.number("lives"));
        assertEquals(0, Handset.number("score"));

        // The ship rises in from below the screen, then answers the keys.
        Handset.tick(20);
        assertEquals(88, x());
        assertEquals(148, y());
        hold(Handset.LEFT, 40);
        assertEquals(3, x());
        hold(Handset.RIGHT, 70);
        assertEquals(173, x());
        hold(52, 1);
        assertEquals(170, x());
        hold(54, 1);
        assertEquals(173, x());
        hold(Handset.UP, 60);
        assertEquals(7, y());
        hold(Handset.DOWN, 70);
        assertEquals(197, y());
        hold(50, 1);
        assertEquals(194, y());
        hold(56, 1);
        assertEquals(197, y());
        hold(Handset.LEFT, 30);

        assertTrue(Handset.active("bulletActive") > 0);

        // The stage's table sends enemies, and the ship's shots destroy them for score.
        int ticks = 0;
        while (Handset.number("score") == 0 && ticks++ < 1500) {
            Handset.tick(1);
        }
        assertTrue(Handset.number("score") > 0);

        // Sooner or later a shot or an enemy hits the ship: a life goes, and the ship comes back.
        while (Handset.flag("playerAlive") && ticks++ < 5000) {
            Handset.tick(1);
        }
        assertEquals(5, Handset.number("lives"));
        assertEquals(Handset.PLAYING, Handset.state());
        for (int i = 0; i < 60 && !Handset.flag("playerAlive"); ++i) {
            Handset.tick(1);
        }
        assertTrue(Handset.flag("playerAlive"));
        assertEquals(88, x());
        assertTrue(y() > 200);
        Handset.tick(20);
        assertFalse(y() > 200);
    }
}
