package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.raldania.selector.GameMIDlet;

import org.junit.Test;

/** Job 1: the selector marks a game with up/down or 2/8 and starts it (here with '5'). */
public class SelectorTest {

    @Test
    public void marksAndStartsHangman() {
        GameMIDlet suite = (GameMIDlet) Suite.start(null);
        // Waits before pressing, so the selector takes the keys.
        Suite.sleep(3300);
        // 8 marks the lower game and 2 the upper one, as down and up do.
        Suite.press('8');
        assertEquals(GameMIDlet.PLAY_HANG, suite.play);
        Suite.press('2');
        assertEquals(GameMIDlet.PLAY_GUESS, suite.play);
        Suite.press(Suite.DOWN);
        assertEquals(GameMIDlet.PLAY_HANG, suite.play);
        // 5 starts the marked game.
        Suite.press('5');
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return Suite.current() instanceof HangmanCanvas;
            }
        }, 5000);
        final HangmanCanvas hangman = (HangmanCanvas) Suite.current();
        // Waits for the Hangman sound question before checking the threads.
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return hangman.state == 8;
            }
        }, 10000);
        // the selector's loop has ended: no thread runs it beside the game
        Object[] traces = Thread.getAllStackTraces().values().toArray();
        for (int t = 0; t < traces.length; t++) {
            StackTraceElement[] trace = (StackTraceElement[]) traces[t];
            for (int i = 0; i < trace.length; i++) {
                assertFalse(trace[i].toString(), trace[i].getClassName().equals(MenuCanvas.class.getName()));
            }
        }
    }
}
