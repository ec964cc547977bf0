package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Job 10: the pause menu, by the right soft key and after an interruption. */
public class GuessPauseTest {

    @Test
    public void pauseMenuEntries() {
        GuessPlay.start(null);
        GuessPlay.toMainMenu(true);
        GuessPlay.startMatch(false, 1);

        // Continue
        Suite.press(Suite.RIGHT_SOFT);
        GuessPlay.waitState(16);
        GuessPlay.choose(1);
        // Continue returns to the board (state 15).
        GuessPlay.waitState(15);

        // an interruption: another screen, then the game again
        final GuessCanvas canvas = (GuessCanvas) Suite.current();
        Display display = Display.getDisplay(GameLoop.midlet);
        display.setCurrent(new Form("call"));
        Suite.sleep(500);
        display.setCurrent(canvas);
        GuessPlay.waitState(16);

        // Music off, Instructions, Quit: No, then Yes
        GuessPlay.choose(2);
        GuessPlay.waitState(7);
        GuessPlay.choose(2);
        GuessPlay.waitState(16);
        assertEquals(0, GameLoop.phase);
        // Entry 3 opens the instructions (state 10). The right soft key returns to the pause menu.
        GuessPlay.choose(3);
        GuessPlay.waitState(10);
        Suite.press(Suite.RIGHT_SOFT);
        GuessPlay.waitState(16);
        GuessPlay.choose(4);
        GuessPlay.waitState(32);
        // Quit asks Yes/No (state 32). No stays in the pause menu, and Yes returns to the main
        // menu.
        GuessPlay.choose(1);
        GuessPlay.waitState(16);
        GuessPlay.choose(4);
        GuessPlay.waitState(32);
        GuessPlay.choose(2);
        GuessPlay.waitState(4);
    }
}
