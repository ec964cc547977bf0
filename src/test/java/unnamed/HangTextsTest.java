package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 15: Instructions and About scroll; About fills in the suite's properties. */
public class HangTextsTest {

    @Test
    public void instructionsAndAbout() {
        HangmanCanvas game = HangPlay.start("suite.jad");
        HangPlay.toMainMenu(false);
        HangPlay.choose(2);
        HangPlay.waitState(6);
        // The text is longer than the screen, and each key scrolls it by one.
        assertTrue(game.maxScroll > 0);
        Suite.press(Suite.DOWN);
        assertEquals(1, game.scrollOffset);
        Suite.press(Suite.UP);
        assertEquals(0, game.scrollOffset);
        Suite.press(Suite.RIGHT_SOFT);
        HangPlay.waitState(2);
        // Back on the main menu, the mark stays on Instructions.
        assertEquals(2, game.selectedItem);

        HangPlay.choose(3);
        HangPlay.waitState(7);
        // strings[10] is the About text, filled in from the properties in suite.jad.
        String about = game.strings[10];
        assertTrue(about, about.indexOf("Version 1.0.0") != -1 && about.indexOf("LQME10001") != -1
            && about.indexOf("210000") != -1 && about.indexOf("1024") != -1);
        Suite.press(Suite.RIGHT_SOFT);
        HangPlay.waitState(2);
    }
}
