/*
 * Chooses main menu entry 5 twice: entry 1 in the state 33 dialog must return to state 4, and
 * entry 2 must take the canvas off the display and stop the loop.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 5: Exit asks Yes/No; No goes back, Yes ends the suite. */
public class GuessExitTest {

    @Test
    public void noGoesBackYesEnds() {
        GuessPlay.start(null);
        GuessPlay.toMainMenu(false);
        GuessPlay.choose(5);
        GuessPlay.waitState(33);
        GuessPlay.choose(1);
        GuessPlay.waitState(4);
        GuessPlay.choose(5);
        GuessPlay.waitState(33);
        GuessPlay.choose(2);
        // Polls for up to five seconds until another screen is current.
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return !(Suite.current() instanceof GuessCanvas);
            }
        }, 5000);
        assertFalse(GameLoop.running);
    }
}
