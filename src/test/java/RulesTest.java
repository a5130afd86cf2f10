/*
 * Checks the canvas's rules from a started or new game: the aiming helper, how the enemy, bullet
 * and enemy shot pools reuse and fill their slots, the grace period after a spawn and after key 0,
 * how item slots trail the ship, and what happens when the item queue is full or empty.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that the jobs rest on, each from a new game. */
public class RulesTest {
    /**
     * Paints without running logic, to advance explosions that count paints rather than ticks.
     */
    private static void paint(int count) {
        for (int i = 0; i < count; ++i) {
            Handset.canvas.renderScene(Handset.screen.getGraphics());
        }
    }

    @Test
    public void aimingGivesNineOnTheLongerAxisAndScalesTheOtherTruncated() throws Exception {
        GameCanvas canvas = Handset.start();
        // From (0,0) to (30,10) with factor 2, x is the longer axis and gets 9*2 = 18, and y gets
        // 18*10/30 = 6.
        assertArrayEquals(new int[]{18, 6}, canvas.aimVelocity(0, 0, 30, 10, 2));
        assertArrayEquals(new int[]{-9, -3}, canvas.aimVelocity(0, 0, -30, -10, 1));
        assertArrayEquals(new int[]{-3, -9}, canvas.aimVelocity(0, 0, -10, -30, 1));
        // Here y is longer and gets 9, and x is 7*9/20 = 3.15, truncated to 3.
        assertArrayEquals(new int[]{3, 9}, canvas.aimVelocity(0, 0, 7, 20, 1));
        assertArrayEquals(new int[]{-36, 36}, canvas.aimVelocity(0, 0, -5, 5, 4));
        // When source and target are the same point the result is still {9, 9}.
        assertArrayEquals(new int[]{9, 9}, canvas.aimVelocity(4, 4, 4, 4, 1));
    }

    @Test
    public void poolSlotsAreReusedOnlyWhenFreeAndAFullPoolDropsTheNewcomer() throws Exception {
        Handset.newGame();
        GameCanvas canvas = Handset.canvas;
        boolean[] enemies = (boolean[]) Handset.read("enemyActive");
        canvas.spawnEnemyAt(3, 50, 50, 2);
        assertTrue(enemies[0]);
        canvas.destroyEnemy(0);
        // A new game starts at 0, so destroying this enemy gives 100 points.
        assertEquals(100, Handset.number("score"));
        // The slot waits for its 12-paint explosion before it is taken again.
        canvas.spawnEnemyAt(3, 50, 50, 2);
        assertFalse(enemies[0]);
        assertTrue(enemies[1]);
        paint(11);
        // After 11 paints slot 0 is still exploding and the new enemy goes elsewhere; the 12th
        // paint frees it.
        canvas.spawnEnemyAt(3, 50, 50, 2);
        assertFalse(enemies[0]);
        paint(1);
        canvas.spawnEnemyAt(3, 50, 50, 2);
        assertTrue(enemies[0]);

        for (int i = 0; i < 40; ++i) {
            canvas.spawnBullet(0, 0, -90, 88, 100);
            canvas.spawnEnemyShot(2, 88, 20, 0, 10);
        }
        // The bullet pool fills at 30 and drops the other 10, while all 40 enemy shots find slots.
        assertEquals(30, Handset.active("bulletActive"));
        assertEquals(40, Handset.active("enemyShotActive"));
        for (int i = 0; i < 70; ++i) {
            canvas.spawnEnemyShot(2, 88, 20, 0, 10);
        }
        // 110 enemy shots into a pool of 100 leave it full, with the last 10 dropped.
        assertEquals(100, Handset.active("enemyShotActive"));
    }

    @Test
    public void hitsAreIgnoredDuringTheGracePeriodAfterSpawnAndBomb() throws Exception {
        Handset.newGame();
        GameCanvas canvas = Handset.canvas;
        // A new game opens a grace period lasting 60 ticks: kills during the first 59 ticks are
        // ignored, and the one after the 60th lands.
        canvas.killPlayer();
        assertTrue(Handset.flag("playerAlive"));
        Handset.tick(59);
        canvas.killPlayer();
        assertTrue(Handset.flag("playerAlive"));
        Handset.tick(1);
        canvas.killPlayer();
        assertFalse(Handset.flag("playerAlive"));
        assertEquals(5, Handset.number("lives"));

        // The ship comes back once 40 paints have shown its explosion, with a new grace period.
        Handset.tick(40);
        assertFalse(Handset.flag("playerAlive"));
        Handset.tick(1);
        assertTrue(Handset.flag("playerAlive"));
        canvas.killPlayer();
        assertTrue(Handset.flag("playerAlive"));
        // The respawn sets a new grace period, read here as 59.
        assertEquals(59, Handset.number("graceTimer"));
        Handset.tap(48);
        // Key 0 with items queued sets the grace timer to 30, which again blocks the kill below.
        assertEquals(30, Handset.number("graceTimer"));
        canvas.killPlayer();
        assertTrue(Handset.flag("playerAlive"));
        assertEquals(5, Handset.number("lives"));
    }

    @Test
    public void itemsTrailTheShipAndAFullQueueTurnsPickupsIntoPoints() throws Exception {
        Handset.newGame();
        GameCanvas canvas = Handset.canvas;
        int[] itemX = (int[]) Handset.read("itemX");
        int[] itemY = (int[]) Handset.read("itemY");
        Handset.tick(30);
        int x = GameCanvas.getPlayerX(canvas);
        int y = GameCanvas.getPlayerY(canvas);
        for (int i = 0; i < 6; ++i) {
            assertEquals(x, itemX[i]);
            // Slot i sits 18 + 10*i px below the ship, so slot 0 is at y+18 and slot 5 at y+68.
            assertEquals(y + 18 + 10 * i, itemY[i]);
        }
        // Each paint, each slot takes the place of the one before it, 10 px lower.
        Handset.canvas.keyPressed(Handset.LEFT);
        Handset.tick(1);
        Handset.canvas.keyReleased(Handset.LEFT);
        // One tick to the left moves slot 0 with the ship, 3 px over, while slot 1 takes slot 0's
        // old place at y+28.
        assertEquals(x - 3, itemX[0]);
        assertEquals(x, itemX[1]);
        assertEquals(y + 28, itemY[1]);
        assertEquals(x, itemX[5]);

        int[] types = (int[]) Handset.read("itemType");
        canvas.addItem(4);
        canvas.addItem(2);
        canvas.addItem(1);
        assertArrayEquals(new int[]{1, 2, 3, 4, 2, 1}, types);
        int score = Handset.number("score");
        // With all six slots filled, a further pickup is not queued and adds 1000 points instead.
        canvas.addItem(3);
        assertArrayEquals(new int[]{1, 2, 3, 4, 2, 1}, types);
        assertEquals(score + 1000, Handset.number("score"));

        // Key 0 spends the head item; with the queue empty it does nothing.
        for (int i = 0; i < 6; ++i) {
            Handset.tap(48);
        }
        // Six presses of key 0 spend the queue from the head until every slot is 0.
        assertArrayEquals(new int[6], types);
        // 60 ticks let the last press's 30-tick grace run out; a press on an empty queue then
        // fires nothing and leaves the timer at 0.
        Handset.tick(60);
        int bullets = Handset.active("bulletActive");
        Handset.tap(48);
        assertEquals(bullets, Handset.active("bulletActive"));
        assertEquals(0, Handset.number("graceTimer"));
    }
}
