package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.Test;

/** Job 6: the normal tutorial walks through a turn and returns to the main menu. */
public class GuessTutorialTest {

    @Test
    public void walkThroughToMainMenu() {
        GameLoop game = GuessPlay.start(null);
        GuessPlay.toMainMenu(false);
        GuessPlay.choose(1);
        GuessPlay.waitState(6);
        GuessPlay.choose(1);
        GuessPlay.waitState(23);
        // Entry 1 is the Normal tutorial.
        GuessPlay.choose(1);
        Set seen = GuessPlay.play(game);
        // play() may return on its timeout, so the main menu is awaited here.
        GuessPlay.waitState(4);
        // board demo, scripted question, the reply, the CPU's question, the end
        int[] screens = {15, 47, 19, 21, 48, 49, 50, 23, 5, 28, 51, 7, 26, 8, 27, 30};
        for (int i = 0; i < screens.length; i++) {
            assertTrue("screen " + screens[i], seen.contains(new Integer(screens[i])));
        }
    }
}
