/*
 * Selects menu entry 6 from the main menu, then checks that the canvas's loop flag is off and that
 * the emulator no longer reports this MIDlet as current.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitFromTheMenuEndsTheMidlet() throws Exception {
        Handset.toMenu();
        assertSame(Handset.midlet, MIDletBridge.getCurrentMIDlet());
        Handset.toMenuItem(6);
        Handset.tap(Handset.SELECT);
        assertFalse(Handset.canvas.gameRunning);
        assertNotSame(Handset.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
