/*
 * Plays stage 1 with the lives code entered until the level table runs out and a boss target
 * appears. It then checks that the boss enters from above, fires shot kind 5, only takes damage
 * once in place, and scores at least 10000 on death. Last, it checks that the stage message waits
 * for the 48-paint explosion and that play moves on to the bg2 screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {
    @Test
    public void whenTheTableEndsTheBossEntersFiresTakesShotsAndDiesIntoStageClear() throws Exception {
        // The code keeps lives from falling, so the ship lasts the whole stage while standing in
        // the line of fire.
        Handset.cheat();
        Handset.newGame();
        int ticks = 0;
        // Capped at 3000 ticks; bossReady must stay false on every tick before the target exists.
        while (GameCanvas.getTarget(Handset.canvas) == null && ticks++ < 3000) {
            assertFalse(Handset.flag("bossReady"));
            Handset.tick(1);
        }
        PlayerPlane boss = GameCanvas.getTarget(Handset.canvas);
        assertNotNull(boss);
        int[] levelData = (int[]) Handset.read("levelData");
        // The boss shows up only once the table index has reached the table's last entry.
        assertEquals(levelData.length - 1, Handset.number("levelDataIndex"));

        // It comes down from above the screen to y 50, then fires at the ship.
        assertTrue(boss.posY < 0);
        // Each steer moves the ship toward the boss's x and runs one tick; ticks keeps counting
        // against the same cap.
        while (boss.posY < 50 && ticks++ < 3000) {
            Handset.steer(boss.posX);
        }
        assertEquals(50, boss.posY);
        // The ship fired at it all the way in, but it takes no hits until it is in place.
        assertEquals(200, boss.health);
        // A point 40 px left of and 20 px above the boss's position must match the first pixel of
        // boss_1.png, which shows the sprite is drawn.
        assertEquals(Handset.colourOf("/boss_1.png"), Handset.pixel(boss.posX - 40, boss.posY - 20));
        boolean aimedShot = false;
        for (int i = 0; i < 150; ++i) {
            Handset.steer(boss.posX);
            int[] kinds = (int[]) Handset.read("enemyShotKind");
            boolean[] shots = (boolean[]) Handset.read("enemyShotActive");
            for (int j = 0; j < shots.length; ++j) {
                // Any active enemy shot of kind 5 at any of the 150 ticks is enough.
                aimedShot |= shots[j] && kinds[j] == 5;
            }
        }
        assertTrue(aimedShot);
        assertTrue(boss.health < 200);

        int score = Handset.number("score");
        while (boss.alive && ticks++ < 6000) {
            Handset.steer(boss.posX);
        }
        assertFalse(boss.alive);
        assertTrue(Handset.number("score") >= score + 10000);
        // Its explosion runs for 48 paints; the message shows once it has.
        Handset.tick(20);
        assertTrue(boss.explodeFrame > 0 && boss.explodeFrame < 48);
        assertFalse(Handset.flag("bossDying"));
        // The box from (60,87) to (116,101) holds the message; zero blended text pixels over the
        // stage 1 background means it is not drawn yet.
        assertEquals(0, Handset.textPixels(Handset.colourOf("/stage1.png"), 60, 87, 116, 101));
        Handset.tick(40);
        assertEquals(48, boss.explodeFrame);
        assertTrue(Handset.flag("bossDying"));
        assertTrue(Handset.textPixels(Handset.colourOf("/stage1.png"), 60, 87, 116, 101) > 20);
        assertEquals(Handset.PLAYING, Handset.state());
        // Waits for state 12; one more tick then paints the bg2 background and leaves stageBgImage
        // cleared.
        Handset.tickUntil(12, 101);
        Handset.tick(1);
        assertEquals(Handset.colourOf("/bg2.png"), Handset.pixel(10, 150));
        assertNull(Handset.read("stageBgImage"));
    }
}
