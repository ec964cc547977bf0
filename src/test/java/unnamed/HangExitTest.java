package unnamed;

import org.junit.Test;

/** Job 17: Exit on the main menu ends the suite. */
public class HangExitTest {

    @Test
    public void exitEndsTheSuite() {
        HangPlay.start(null);
        HangPlay.toMainMenu(false);
        // Exit is entry 4 (0-based) of the Hangman menu. The canvas must then leave the display.
        HangPlay.choose(4);
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return !(Suite.current() instanceof HangmanCanvas);
            }
        }, 5000);
    }
}
