/*
 * Wins one match at each of the three length choices and checks the stored record string after
 * each. It then checks that the Hard choice is no longer skipped once every flag is set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: winning a 1-, 3- and 5-round match stores each flag; all three open Hard. */
public class GuessRecordsTest {

    static String record() throws Exception {
        // Reads the first record of the store as one UTF string; openRecord returns null if the
        // store can't be read.
        return TextUtils.openRecord("BD_QuienEsQuien").readUTF();
    }

    /** Wins every round of a match by guessing right in the first turn. */
    static void winMatch(GameLoop game, int length, int rounds) {
        GuessPlay.startMatch(false, length);
        for (int r = 0; r < rounds; r++) {
            // Every round after the first opens with the CPU's question, answered truly.
            if (r > 0) {
                GuessPlay.cpuTurn(game);
            }
            GuessPlay.guess(game, game.targetA.id);
            GuessPlay.waitMenuState(6);
            assertEquals(r + 1, game.rightCount);
            Suite.press(Suite.FIRE);
            GuessPlay.waitMenuState(9);
            Suite.press(Suite.FIRE);
        }
        // A menuState 10 screen may follow the last round; one fire passes it before the Yes/No
        // dialog.
        if (GameLoop.menuState == 10) {
            Suite.press(Suite.FIRE);
        }
        GuessPlay.waitMenuState(7);
        GuessPlay.confirm(false);
        GuessPlay.waitState(4);
    }

    @Test
    public void threeMatchLengthsOpenHard() throws Exception {
        GameLoop game = GuessPlay.start(null);
        GuessPlay.toMainMenu(false);
        // Hard is skipped while it is greyed
        GuessPlay.toVersusCpu();
        // While Hard is greyed, a single DOWN from entry 1 lands on entry 3.
        Suite.press(Suite.DOWN);
        assertEquals(3, GameLoop.subState);
        GuessPlay.choose(3);
        GuessPlay.waitState(6);
        GuessPlay.choose(3);
        GuessPlay.waitState(4);

        winMatch(game, 1, 1);
        assertEquals("1100", record());
        assertFalse(GameLoop.allSolved);
        winMatch(game, 2, 3);
        assertEquals("1110", record());
        winMatch(game, 3, 5);
        assertEquals("1111", record());
        assertTrue(GameLoop.allSolved);

        GuessPlay.toVersusCpu();
        Suite.press(Suite.DOWN);
        assertEquals(2, GameLoop.subState);
    }
}
