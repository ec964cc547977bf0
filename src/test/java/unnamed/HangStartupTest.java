package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 12: logo, "sound?", cover, main menu. */
public class HangStartupTest {

    @Test
    public void startsToMainMenu() throws Exception {
        HangmanCanvas game = HangPlay.start(null);
        assertEquals("Do you want sound?", game.strings[11]);
        // renderer is private, so it is read by reflection.
        Field field = HangmanCanvas.class.getDeclaredField("renderer");
        field.setAccessible(true);
        GameRenderer renderer = (GameRenderer) field.get(game);
        Suite.press(Suite.LEFT_SOFT);
        HangPlay.waitState(1);
        // the cover slides up to the menu from the middle of the screen, where the cover screen drew it
        int top = 299 / 2 - renderer.coverImage.getHeight() / 2;
        long end = System.currentTimeMillis() + 20000;
        boolean menu = false;
        // Checks every 2 ms, and for 500 ms more after the main menu appears.
        while (System.currentTimeMillis() < end) {
            assertTrue("cover at " + renderer.coverY, renderer.coverY <= top);
            if (game.state == 2 && !menu) {
                menu = true;
                end = System.currentTimeMillis() + 500;
            }
            Suite.sleep(2);
        }
        // Sound on (left soft key) gives "Sound ON" among exactly five entries.
        assertEquals(2, game.state);
        assertEquals(true, game.soundOn);
        String[] items = {"Play", "Sound ON", "Instructions", "About", "Exit"};
        assertEquals(items.length, game.itemCount);
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], game.menuItems[i]);
        }
    }
}
