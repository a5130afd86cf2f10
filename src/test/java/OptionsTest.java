/*
 * Opens options (state 3) from menu entry 3, checks that SELECT there leaves the screen in place,
 * and that the left soft key returns to the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void optionsOpenFromTheMenuAndTheLeftSoftKeyGoesBack() throws Exception {
        Handset.toMenu();
        Handset.toMenuItem(3);
        Handset.tap(Handset.SELECT);
        assertEquals(3, Handset.state());
        Handset.tap(Handset.SELECT);
        assertEquals(3, Handset.state());
        Handset.tap(Handset.LEFT_SOFT);
        assertEquals(Handset.MENU, Handset.state());
    }
}
