package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: a one-round match against the CPU, from the main menu back to it. */
public class GuessMatchTest {

    @Test
    public void askEndTurnAnswerGuess() {
        GameLoop game = GuessPlay.start(null);
        GuessPlay.toMainMenu(false);
        GuessPlay.startMatch(false, 1);
        // 24 cards fill the board six to a row, as moveTo's division by 6 assumes.
        assertEquals(24, game.cards.length);

        // Ask: Gender, "Is your character a man?"; the CPU answers from its character
        Suite.press(Suite.LEFT_SOFT);
        GuessPlay.waitMenuState(2);
        Suite.press(Suite.FIRE);
        Suite.press(Suite.FIRE);
        Suite.press(Suite.FIRE);
        GuessPlay.waitMenuState(5);
        // hintEnabled holds the CPU's reply, which must equal attribute [0][0] of the CPU's
        // character.
        assertEquals(game.cards[game.targetA.id].attributes[0][0], GuessCanvas.hintEnabled);
        Suite.press(Suite.FIRE);
        GuessPlay.waitMenuState(1);
        assertTrue(GameLoop.isDirectMode);

        // flip a card, end the turn
        Suite.press(Suite.FIRE);
        // The cursor starts on position 0, so the fire above laid that card down.
        assertEquals(false, game.cards[0].active);
        Suite.press(Suite.LEFT_SOFT);
        GuessPlay.waitMenuState(7);
        GuessPlay.confirm(true);

        // the CPU asks; it drops every character that the true answer rules out
        boolean yes = GuessPlay.truth(game);
        GuessPlay.answer(yes);
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return GameLoop.menuState == 1 && GameLoop.inMenuMode;
            }
        }, 30000);
        // Every character left standing must give the same answer as the reply. Some must fall and
        // some must stay.
        int standing = 0;
        for (int k = 0; k < 24; k++) {
            if (game.targets[k].active) {
                standing++;
                assertEquals(yes, game.cards[k].attributes[GameLoop.guessRow][GameLoop.guessCol - 1]);
            }
        }
        assertTrue(standing > 0 && standing < 24);

        // guess right: round won, match won, no more play
        GuessPlay.guess(game, game.targetA.id);
        GuessPlay.waitMenuState(6);
        assertEquals(1, game.rightCount);
        // After the result, No in the Yes/No dialog goes back to the main menu (state 4).
        Suite.press(Suite.FIRE);
        GuessPlay.waitMenuState(9);
        Suite.press(Suite.FIRE);
        GuessPlay.waitMenuState(7);
        GuessPlay.confirm(false);
        GuessPlay.waitState(4);
    }
}
