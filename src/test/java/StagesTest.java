/*
 * Plays all four stages with the lives code entered. For each stage it checks the background and
 * that a new level table is loaded, that the boss uses that stage's image, settles and then roams
 * within a set box, and that stage 2's boss fires new shots on ticks 10, 20 and 30 of each cycle.
 * Clearing a stage leads through state 12 and loading to the next stage; after stage 4 comes state
 * 13 and then the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StagesTest {
    /** Per stage: where each boss settles once in, as x and y ranges {x min, x max, y min, y max}. */
    private static final int[][] BOSS_RANGES = {
        {90, 90, 50, 68},
        {40, 142, 30, 132},
        {56, 120, 50, 102},
        {30, 150, 40, 46},
    };

    @Test
    public void confirmOnStageClearLoadsEachNextStageThenTheEndingReturnsToTheMenu() throws Exception {
        Handset.cheat();
        Handset.newGame();
        int[] previousTable = null;
        for (int stage = 1; stage <= 4; ++stage) {
            assertEquals(stage, GameCanvas.getStage(Handset.canvas));
            Handset.tick(1);
            assertEquals(Handset.colourOf("/stage" + stage + ".png"), Handset.pixel(10, 150));
            Handset.tick(30);
            int[] table = (int[]) Handset.read("levelData");
            // Each stage's table must differ from the last; for stage 1 the null previous table
            // never equals it.
            assertFalse(Arrays.equals(previousTable, table));
            previousTable = table;

            int ticks = 0;
            while (GameCanvas.getTarget(Handset.canvas) == null && ticks++ < 3000) {
                Handset.steer(88);
            }
            PlayerPlane boss = GameCanvas.getTarget(Handset.canvas);
            assertEquals(Handset.colourOf("/boss_" + stage + ".png"), Handset.colourOf(boss.sprite));
            int[] range = BOSS_RANGES[stage - 1];
            while (boss.posY != range[2] && ticks++ < 3000) {
                Handset.steer(boss.posX);
            }
            int[] seen = {boss.posX, boss.posX, boss.posY, boss.posY};
            // Stage 2's boss opens each cycle with a pair of shots on its ticks 10, 20 and 30.
            int[] pairs = new int[40];
            for (int i = 0; i < 1000 && boss.alive; ++i) {
                // Cloned so the flags from before the tick survive even if the tick changes the
                // same array; a slot that was off and is now on is a new shot.
                boolean[] before = ((boolean[]) Handset.read("enemyShotActive")).clone();
                Handset.steer(boss.posX);
                boolean[] after = (boolean[]) Handset.read("enemyShotActive");
                // Only stage 2 and boss ticks below 40 are counted, which keeps the index inside
                // pairs.
                for (int j = 0; stage == 2 && boss.tick < 40 && j < after.length; ++j) {
                    pairs[boss.tick] += after[j] && !before[j] ? 1 : 0;
                }
                // The position after death is left out of the box.
                if (boss.alive) {
                    seen = new int[]{Math.min(seen[0], boss.posX), Math.max(seen[1], boss.posX),
                            Math.min(seen[2], boss.posY), Math.max(seen[3], boss.posY)};
                }
            }
            assertTrue("stage " + stage + " boss in " + Arrays.toString(seen), seen[0] >= range[0] && seen[1] <= range[1] && seen[2] >= range[2] && seen[3] <= range[3]);
            // Width plus height of the box seen must exceed 10 px, so the boss really moved.
            assertTrue(seen[1] - seen[0] + seen[3] - seen[2] > 10);
            for (int tick = 1; tick < 40 && stage == 2; ++tick) {
                // Ticks that are multiples of 10 must bring new shots, and every other tick none.
                assertEquals("shots on tick " + tick, tick % 10 == 0, pairs[tick] > 0);
            }

            Handset.playStage(20000);
            if (stage < 4) {
                // After stages 1 to 3 play stops in state 12; the right soft key goes straight to
                // the loading screen, state 14.
                assertEquals(12, Handset.state());
                Handset.tap(Handset.RIGHT_SOFT);
                assertEquals(14, Handset.state());
                Handset.tickUntil(Handset.PLAYING, 70);
            }
        }
        // Clearing stage 4 ends in state 13, painted over the bg2 background, and the right soft
        // key returns to the menu with no game held.
        assertEquals(13, Handset.state());
        Handset.tick(1);
        assertEquals(Handset.colourOf("/bg2.png"), Handset.pixel(10, 150));
        Handset.tap(Handset.RIGHT_SOFT);
        assertEquals(Handset.MENU, Handset.state());
        assertFalse(Handset.flag("inGame"));
    }
}
