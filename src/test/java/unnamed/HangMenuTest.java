package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 14: the in-game menu, by the right soft key and when the suite is paused. */
public class HangMenuTest {

    @Test
    public void continueAndExitToMainMenu() {
        HangmanCanvas game = HangPlay.start(null);
        HangPlay.toMainMenu(false);
        HangPlay.play(0);
        Suite.press(Suite.RIGHT_SOFT);
        HangPlay.waitState(9);
        // Continue is the first entry, and fire on it returns to play (state 3).
        assertEquals("Continue", game.menuItems[0]);
        Suite.press(Suite.FIRE);
        HangPlay.waitState(3);

        // the host pauses the suite during a game
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).pauseApp();
        assertEquals(9, game.state);
        assertEquals(1, game.selectedItem);
        HangPlay.choose(2);
        HangPlay.waitState(2);
        assertEquals(0, game.menuId);
    }
}
