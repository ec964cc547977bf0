package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: Guess Who starts from the selector: logos, "music?", title, main menu. */
public class GuessStartupTest {

    @Test
    public void upThenFireStartsGuessWho() {
        Suite.start(null);
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return Suite.current() instanceof MenuCanvas;
            }
        }, 5000);
        Suite.sleep(3500);
        Suite.press(Suite.UP);
        Suite.press(Suite.FIRE);
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return Suite.current() instanceof GuessCanvas && GameLoop.state == 3;
            }
        }, 15000);
        assertEquals("Music?", GameLoop.screen.dialogTexts[5]);
    }
}
