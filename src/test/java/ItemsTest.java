import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemsTest {
    @Test
    public void aCarrierDropsItsItemThePickupIsQueuedAndKeyZeroFiresTheHeadItem() throws Exception {
        Handset.cheat();
        Handset.newGame();
        int[] types = (int[]) Handset.read("itemType");
        assertArrayEquals(new int[]{1, 2, 3, 0, 0, 0}, types);

        // The first carrier of stage 1 holds item 1; shot down, it drops it, and the ship sits
        // under it to take it.
        int ticks = 0;
        while (Handset.active("bombActive") == 0 && ticks++ < 3000) {
            Handset.tick(1);
        }
        assertTrue(Handset.active("bombActive") > 0);
        while (Handset.active("bombActive") > 0 && ticks++ < 3000) {
            Handset.steer(((int[]) Handset.read("bombX"))[0]);
        }
        assertArrayEquals(new int[]{1, 2, 3, 1, 0, 0}, types);

        // Key 0 waits for an enemy shot in the air, then clears it and fires item 1's three
        // shots of kind 1.
        while (Handset.active("enemyShotActive") == 0 && ticks++ < 3000) {
            Handset.tick(1);
        }
        assertTrue(Handset.active("enemyShotActive") > 0);
        int[] queued = types.clone();
        Handset.tap(48);
        assertEquals(0, Handset.active("enemyShotActive"));
        assertArrayEquals(new int[]{queued[1], queued[2], queued[3], queued[4], queued[5], 0}, types);
        int kindOne = 0;
        boolean[] bullets = (boolean[]) Handset.read("bulletActive");
        int[] kinds = (int[]) Handset.read("bulletKind");
        for (int i = 0; i < bullets.length; ++i) {
            kindOne += bullets[i] && kinds[i] == 1 ? 1 : 0;
        }
        assertEquals(3, kindOne);
    }
}
