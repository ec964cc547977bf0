package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 16: sound on and off from the main menu and from the in-game menu. */
public class HangSoundTest {

    @Test
    public void soundFromBothMenus() {
        final HangmanCanvas game = HangPlay.start(null);
        HangPlay.toMainMenu(true);
        // Here 0 is a valid track number for mainMusic.
        assertTrue(game.mainMusic >= 0);
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return game.musicPlayer.isReady(game.mainMusic);
            }
        }, 5000);
        // Entry 1 toggles sound. The label follows, and the playing track is no longer ready.
        HangPlay.choose(1);
        assertFalse(game.soundOn);
        assertEquals("Sound OFF", game.menuItems[1]);
        assertFalse(game.musicPlayer.isReady(game.mainMusic));
        HangPlay.choose(1);
        assertTrue(game.soundOn);
        assertEquals("Sound ON", game.menuItems[1]);

        HangPlay.play(0);
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return game.musicPlayer.isReady(game.gameMusic);
            }
        }, 5000);
        Suite.press(Suite.RIGHT_SOFT);
        HangPlay.waitState(9);
        // The in-game menu has the same toggle at entry 1, and it stops the game track too.
        HangPlay.choose(1);
        assertFalse(game.soundOn);
        assertEquals("Sound OFF", game.menuItems[1]);
        assertFalse(game.musicPlayer.isReady(game.gameMusic));
    }
}
