package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13: each word set, keypad and grid, a word won and a word lost, the next word. */
public class HangPlayTest {

    @Test
    public void playEachWordSet() {
        HangmanCanvas game = HangPlay.start(null);
        HangPlay.toMainMenu(false);
        // Four word sets, 0 to 3. Each returns to the main menu except the last, which goes on to
        // the next word.
        for (int set = 0; set < 4; set++) {
            HangPlay.play(set);
            assertEquals(set, game.wordSet);
            // the words come in their shuffled order, from the first on
            String[] order = game.words;
            // words holds the shuffled order, and play starts at its first word.
            assertEquals(order[0], game.currentWord);
            for (int w = 0; w < game.words.length; w++) {
                for (int i = 0; i < game.words[w].length(); i++) {
                    // Every word must be plain A to Z, since only those letters can be tried.
                    assertTrue(game.words[w], "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(game.words[w].charAt(i)) != -1);
                }
            }
            // win: try each letter of the word
            String word = game.currentWord;
            // Stops once the state leaves 3, since a repeated letter can finish the word early.
            for (int i = 0; i < word.length() && game.state == 3; i++) {
                HangPlay.tryLetter(word.charAt(i));
            }
            HangPlay.waitState(4);
            Suite.press(Suite.FIRE);
            // After a win (state 4), fire leads to state 11. The word order must be unchanged.
            HangPlay.waitState(11);
            assertArrayEquals(order, game.words);
            if (set < 3) {
                Suite.press(Suite.RIGHT_SOFT);
                HangPlay.waitState(2);
            }
        }

        // next word; keypad groups cycle, arrows move on the grid and skip its blank cell
        Suite.press(Suite.FIRE);
        HangPlay.waitState(3);
        // Five presses of 9 cycle through its group and land on W, at row 2, column 4.
        for (int i = 0; i < 5; i++) {
            Suite.press('9');
        }
        assertEquals('W', game.currentChar);
        assertEquals(2, game.cursorRow);
        assertEquals(4, game.cursorCol);
        Suite.press(Suite.DOWN);
        assertEquals('E', game.currentChar);
        Suite.press(Suite.UP);
        assertEquals('W', game.currentChar);
        // Four rights from W reach A, skipping the blank cell.
        Suite.press(Suite.RIGHT);
        Suite.press(Suite.RIGHT);
        Suite.press(Suite.RIGHT);
        Suite.press(Suite.RIGHT);
        assertEquals('A', game.currentChar);
        Suite.press(Suite.LEFT);
        Suite.press('7');
        Suite.press('7');
        Suite.press('7');
        assertEquals('R', game.currentChar);
        Suite.press(Suite.DOWN);
        assertEquals('I', game.currentChar);
        assertEquals(0, game.cursorRow);

        // seven misses lose the word; a miss tried again is not counted
        String misses = "";
        // Collects the first seven letters that are not in the word, so each one is a sure miss.
        for (char c = 'A'; misses.length() < 7; c++) {
            if (game.currentWord.indexOf(c) == -1) {
                misses += c;
            }
        }
        for (int i = 0; i < 7; i++) {
            assertEquals(3, game.state);
            HangPlay.tryLetter(misses.charAt(i));
            assertEquals(i + 1, game.wrongGuesses);
            if (i == 0) {
                // The same miss tried again must leave the count at 1.
                HangPlay.tryLetter(misses.charAt(0));
                assertEquals(1, game.wrongGuesses);
            }
        }
        // Seven misses lose the word (state 5) and show every letter.
        HangPlay.waitState(5);
        for (int i = 0; i < game.revealed.length; i++) {
            assertTrue(game.revealed[i]);
        }
    }
}
