/*
 * Starts the suite with a descriptor that sets the more-games URL and collects every emulator
 * message text in a buffer. It then chooses main menu entry 3 and expects that text to name the
 * URL, the loop to stop and the mark to stay on entry 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Job 11: with URL_ECAP_GMG_GUESS set, More Games requests the URL and closes the game. */
public class GuessMoreGamesTest {

    @Test
    public void moreGamesRequestsTheUrl() {
        final StringBuffer requests = new StringBuffer();
        // The listener is added before start, so no message shown from launch on is missed.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.append(text);
            }
        });
        GameLoop game = GuessPlay.start("moregames.jad");
        GuessPlay.toMainMenu(false);
        assertTrue(game.moreGamesEnabled);
        GuessPlay.choose(3);
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return requests.toString().indexOf("http://localhost/more-games") != -1;
            }
        }, 5000);
        assertFalse(GameLoop.running);
        assertEquals(3, GameLoop.subState);
    }
}
