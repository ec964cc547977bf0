package unnamed;

import static org.junit.Assert.assertTrue;

/**
 * Drives Guess Who the way a player does: from the selector, through its
 * menus and through the turns of a match.
 */
final class GuessPlay {

    /**
     * Polls the static game state for up to 20 s.
     */
    static void waitState(final int state) {
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return GameLoop.state == state;
            }
        }, 20000);
    }

    /**
     * Menu states are read on the board (state 15), so both conditions must hold.
     */
    static void waitMenuState(final int menuState) {
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return GameLoop.state == 15 && GameLoop.menuState == menuState;
            }
        }, 20000);
    }

    /** Starts the suite, chooses Guess Who and waits for the "music?" question. */
    static GameLoop start(String jad) {
        Suite.start(jad);
        return toQuestion();
    }

    /** Chooses Guess Who on the selector and waits for the "music?" question. */
    static GameLoop toQuestion() {
        Suite.choose(Suite.UP);
        // State 3 is the music question.
        waitState(3);
        // the question is up while the last assets load; keys count after that
        Suite.sleep(3200);
        // Returns the game loop the canvas holds. Callers read the cards and targets from it.
        return GuessCanvas.game;
    }

    /** Answers the music question (on or off) and waits for the main menu. */
    static void toMainMenu(boolean music) {
        // Yes is marked first, and one press of down marks No.
        if (!music) {
            Suite.press(Suite.DOWN);
        }
        Suite.press(Suite.FIRE);
        waitState(4);
    }

    /** Moves the menu mark to an entry (1-based) and chooses it. */
    static void choose(int entry) {
        // The entry must be reachable with down presses, or this never returns.
        while (GameLoop.subState != entry) {
            Suite.press(Suite.DOWN);
        }
        Suite.press(Suite.FIRE);
    }

    /** From the main menu: Play, vs CPU, to the Normal / Hard choice. */
    static void toVersusCpu() {
        choose(1);
        waitState(6);
        choose(2);
        waitState(24);
    }

    /** From the main menu: Play, vs CPU, Normal or Hard, the match length (1, 2 or 3). */
    static void startMatch(boolean hard, int length) {
        toVersusCpu();
        // Normal is entry 1 and Hard entry 2. They lead to states 28 and 29, where the length is
        // chosen.
        choose(hard ? 2 : 1);
        waitState(hard ? 29 : 28);
        choose(length);
        // Menu state 46 comes before the board, and fire leaves it.
        waitMenuState(46);
        Suite.press(Suite.FIRE);
        waitMenuState(1);
    }

    /** In a Yes/No dialog of the board: sets the answer, then confirms it. */
    static void confirm(boolean yes) {
        // paused holds which answer is marked (true for Yes). Right moves the mark to the other
        // answer.
        if (GameLoop.paused != yes) {
            Suite.press(Suite.RIGHT);
        }
        Suite.press(Suite.FIRE);
    }

    /** Moves the board cursor to the card of a character. */
    static void moveTo(GameLoop game, int id) {
        int pos = 0;
        // An id that is not on the board runs past the end of the array.
        while (game.cards[pos].id != id) {
            pos++;
        }
        // Rows first, then columns, six per row. Position 14 is row 2, column 2.
        while (game.cursorPos / 6 < pos / 6) {
            Suite.press(Suite.DOWN);
        }
        while (game.cursorPos / 6 > pos / 6) {
            Suite.press(Suite.UP);
        }
        while (game.cursorPos % 6 < pos % 6) {
            Suite.press(Suite.RIGHT);
        }
        while (game.cursorPos % 6 > pos % 6) {
            Suite.press(Suite.LEFT);
        }
    }

    /** On the board, in the player's turn: Guess, pick the character's card and confirm it. */
    static void guess(GameLoop game, int id) {
        Suite.press(Suite.LEFT_SOFT);
        waitMenuState(2);
        // Down moves from Ask to Guess. The first confirmation switches to card mode.
        Suite.press(Suite.DOWN);
        Suite.press(Suite.FIRE);
        waitMenuState(7);
        confirm(true);
        waitMenuState(1);
        assertTrue(GameLoop.isCardMode);
        moveTo(game, id);
        // The left soft key picks the card under the cursor. The last confirmation shows the
        // result (menu state 5), which fire dismisses.
        Suite.press(Suite.LEFT_SOFT);
        waitMenuState(7);
        confirm(true);
        waitMenuState(5);
        Suite.press(Suite.FIRE);
    }

    /** The true answer to the CPU's question about the player's hidden characters. */
    static boolean truth(GameLoop game) {
        // A question naming one character is true if it is one of the player's. Otherwise the
        // attribute at guessRow and guessCol - 1 decides, as guessCol is 1-based. In Hard either
        // of the two makes it true.
        if (GameLoop.singleTarget) {
            return game.cardA.id == GameLoop.selectedIndex
                || GameLoop.hardMode && game.cardB.id == GameLoop.selectedIndex;
        }
        boolean t = game.cards[game.cardA.id].attributes[GameLoop.guessRow][GameLoop.guessCol - 1];
        return GameLoop.hardMode ? t || game.cards[game.cardB.id].attributes[GameLoop.guessRow][GameLoop.guessCol - 1] : t;
    }

    /** Answers the CPU's question truly and waits for the player's turn. */
    static void cpuTurn(GameLoop game) {
        answer(truth(game));
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return GameLoop.menuState == 1 && GameLoop.inMenuMode;
            }
        }, 30000);
    }

    /** Answers the CPU's question (already flashing on screen) with the given reply. */
    static void answer(boolean yes) {
        // Keys count only once waitingInput is set, after the question is shown (menu state 8).
        waitMenuState(8);
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return GameLoop.waitingInput;
            }
        }, 5000);
        Suite.press(Suite.UP);
        Suite.press(Suite.UP);
        // shadowEnabled holds the marked reply (true for Yes), and right switches it.
        if (GuessCanvas.shadowEnabled != yes) {
            Suite.press(Suite.RIGHT);
        }
        Suite.press(Suite.FIRE);
    }

    /**
     * Plays a tutorial to its end: fire on each text, the left soft key where
     * it asks for it, Yes to end the turn, true answers to the CPU.
     *
     * @return The screens (menu states) that it went through.
     */
    static java.util.Set play(GameLoop game) {
        java.util.Set seen = new java.util.HashSet();
        // Gives up after 120 s. The caller then finds screens missing from the set.
        long end = System.currentTimeMillis() + 120000;
        while (GameLoop.state != 4 && System.currentTimeMillis() < end) {
            int ms = GameLoop.menuState;
            seen.add(new Integer(ms));
            // Off the board and on states 3, 4 and 47 to 50 no key is pressed, and the loop only
            // waits.
            if (GameLoop.state != 15 || ms == 3 || ms == 4 || ms >= 47 && ms <= 50) {
                Suite.sleep(100);
            } else if (ms == 21 || ms == 37 || ms == 51) {
                Suite.press(Suite.LEFT_SOFT);
            } else if (ms == 7) {
                confirm(true);
            } else if (ms == 8) {
                // Answers only once the reply can be taken. Until then it keeps polling.
                if (GameLoop.waitingInput) {
                    answer(truth(game));
                }
                Suite.sleep(100);
            } else {
                Suite.press(Suite.FIRE);
            }
        }
        return seen;
    }
}
