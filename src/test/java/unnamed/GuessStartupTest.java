/*
 * Starts Guess Who and checks the question text and that both logo images are dropped. After music
 * is turned on it expects five main menu entries and the more-games flag off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Job 2: Guess Who starts from the selector: logos, "music?", title, main menu. */
public class GuessStartupTest {

    @Test
    public void upThenFireStartsGuessWho() {
        GameLoop game = GuessPlay.start(null);
        assertEquals("Music?", GameLoop.screen.dialogTexts[5]);
        assertNull(GameLoop.screen.logoImage);
        assertNull(GameLoop.screen.licenseLogoImage);
        GuessPlay.toMainMenu(true);
        assertFalse(game.moreGamesEnabled);
        assertEquals(5, GameLoop.screen.mainMenuItems.length);
        // UP must move the mark to entry 5, the last one.
        Suite.press(Suite.UP);
        assertEquals(5, GameLoop.subState);
    }
}
