package unnamed;

/**
 * Drives Hangman the way a player does, from the selector on.
 */
final class HangPlay {
    /**
     * Set by start(), which must run before any other helper.
     */
    static HangmanCanvas game;

    static void waitState(final int state) {
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return game.state == state;
            }
        }, 20000);
    }

    /** Starts the suite, chooses Hangman and waits for the "sound?" question. */
    static HangmanCanvas start(String jad) {
        Suite.start(jad);
        // Hangman is the entry below Guess Who on the selector.
        Suite.choose(Suite.DOWN);
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return Suite.current() instanceof HangmanCanvas;
            }
        }, 5000);
        game = (HangmanCanvas) Suite.current();
        // State 8 is the sound question.
        waitState(8);
        return game;
    }

    /** Answers the sound question and waits for the main menu after the cover. */
    static void toMainMenu(boolean sound) {
        Suite.press(sound ? Suite.LEFT_SOFT : Suite.RIGHT_SOFT);
        // State 1 is the cover, and state 2 the main menu after it.
        waitState(1);
        waitState(2);
    }

    /** Moves the menu cursor to an entry (0-based) and chooses it. */
    static void choose(int item) {
        // The item must be reachable with down presses, or this never returns.
        while (game.selectedItem != item) {
            Suite.press(Suite.DOWN);
        }
        Suite.press(Suite.FIRE);
    }

    /** From the main menu: Play and a word set. */
    static void play(int wordSet) {
        choose(0);
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                // Menu 9 is the word-set list.
                return game.menuId == 9;
            }
        }, 5000);
        choose(wordSet);
        waitState(3);
    }

    /** Marks a letter with its keypad key, then tries it with fire. */
    static void tryLetter(char letter) {
        int group = 0;
        int index = 0;
        // Finds the keypad group of the letter. Key '2' serves group 0, '3' group 1, and so on.
        for (int g = 0; g < game.keyGroups.length; g++) {
            for (int i = 0; i < game.keyGroups[g].length; i++) {
                if (game.keyGroups[g][i] == letter) {
                    group = g;
                    index = i;
                }
            }
        }
        // Waits until a second has passed since the last key event, so the presses below start a
        // fresh cycle.
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return game.frameTime >= game.lastEventTime + 1000;
            }
        }, 3000);
        // Each press of the group's key moves to its next letter. Stop when the grid cursor is on
        // the letter.
        while (game.letterGrid[game.cursorRow][game.cursorCol] != letter || game.keyGroup != group) {
            Suite.press('2' + group);
        }
        Suite.press(Suite.FIRE);
    }
}
