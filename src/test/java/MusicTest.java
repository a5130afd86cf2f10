/*
 * Checks the static music player: started once the splash ends, turned off and back on by
 * selecting menu entry 5, and stopped and restarted in play by the left soft key, which pauses and
 * resumes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {
    @Test
    public void theMusicRowTurnsThePlayerOnAndOffAndPauseMutesIt() throws Exception {
        Handset.toMenu();
        assertEquals(Player.STARTED, GameCanvas.musicPlayer.getState());
        Handset.toMenuItem(5);
        Handset.tap(Handset.SELECT);
        // The player's state is read after a tick because each Handset tick runs updateMusic,
        // which applies the change.
        Handset.tick(1);
        assertNotEquals(Player.STARTED, GameCanvas.musicPlayer.getState());
        Handset.tap(Handset.SELECT);
        Handset.tick(1);
        assertEquals(Player.STARTED, GameCanvas.musicPlayer.getState());

        Handset.newGame();
        Handset.tap(Handset.LEFT_SOFT);
        Handset.tick(1);
        assertNotEquals(Player.STARTED, GameCanvas.musicPlayer.getState());
        Handset.tap(Handset.LEFT_SOFT);
        Handset.tick(1);
        assertEquals(Player.STARTED, GameCanvas.musicPlayer.getState());
    }
}
