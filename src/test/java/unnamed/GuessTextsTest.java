package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: Instructions and About scroll; About shows the suite's version. */
public class GuessTextsTest {

    @Test
    public void instructionsScrollAndAboutShowsVersion() {
        GuessPlay.start("suite.jad");
        GuessPlay.toMainMenu(false);
        GuessPlay.choose(3);
        GuessPlay.waitState(10);
        // Two downs scroll. Three ups go past the top and stay at 0.
        Suite.press(Suite.DOWN);
        Suite.press(Suite.DOWN);
        // Gives the key presses time to take effect before the cursor is read.
        Suite.sleep(200);
        assertTrue(GameLoop.screen.listCursor > 0);
        Suite.press(Suite.UP);
        Suite.press(Suite.UP);
        Suite.press(Suite.UP);
        Suite.sleep(200);
        assertEquals(0, GameLoop.screen.listCursor);
        Suite.press(Suite.RIGHT_SOFT);
        GuessPlay.waitState(4);
        // Back on the main menu, the mark stays on Instructions (entry 3).
        assertEquals(3, GameLoop.subState);

        GuessPlay.choose(4);
        GuessPlay.waitState(11);
        // The version text comes from suite.jad.
        assertTrue(GameLoop.screen.aboutText.indexOf("Version 1.0.0") != -1);
        Suite.press(Suite.RIGHT_SOFT);
        GuessPlay.waitState(4);
    }
}
