package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the selector starts the marked game. */
public class SelectorTest {

    @Test
    public void downThenFireStartsHangman() {
        Suite.start(null);
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return Suite.current() instanceof MenuCanvas;
            }
        }, 5000);
        Suite.sleep(3500);
        Suite.press(Suite.DOWN);
        Suite.press(Suite.FIRE);
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return Suite.current() instanceof HangmanCanvas;
            }
        }, 5000);
        final HangmanCanvas hangman = (HangmanCanvas) Suite.current();
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return hangman.state == 8;
            }
        }, 10000);
        assertEquals("Do you want sound?", hangman.strings[11]);
    }
}
