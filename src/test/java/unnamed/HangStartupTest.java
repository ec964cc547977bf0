package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 12: logo, "sound?", cover, main menu. */
public class HangStartupTest {

    @Test
    public void startsToMainMenu() {
        HangmanCanvas game = HangPlay.start(null);
        assertEquals("Do you want sound?", game.strings[11]);
        HangPlay.toMainMenu(true);
        assertEquals(true, game.soundOn);
        String[] items = {"Play", "Sound ON", "Instructions", "About", "Exit"};
        assertEquals(items.length, game.itemCount);
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], game.menuItems[i]);
        }
    }
}
