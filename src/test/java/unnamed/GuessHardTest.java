package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Set;

import org.junit.Test;

/** Job 9: with the three records, the Hard tutorial and a Hard match with two characters each. */
public class GuessHardTest {

    @Test
    public void hardTutorialAndMatch() throws Exception {
        Suite.start(null);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // A stored string of four 1s marks every match length as won, which opens Hard (allSolved
        // below).
        new DataOutputStream(bos).writeUTF("1111");
        TextUtils.writeRecord("BD_QuienEsQuien", bos);
        // The record is written before Guess Who is chosen, so the game finds it when it starts.
        final GameLoop game = GuessPlay.toQuestion();
        GuessPlay.toMainMenu(false);
        assertTrue(GameLoop.allSolved);

        // Tutorial > Hard
        GuessPlay.choose(1);
        GuessPlay.waitState(6);
        GuessPlay.choose(1);
        GuessPlay.waitState(23);
        GuessPlay.choose(2);
        Set seen = GuessPlay.play(game);
        // The Hard tutorial must pass through menu states 32, 2 and 45.
        assertTrue(seen.contains(new Integer(32)) && seen.contains(new Integer(2)) && seen.contains(new Integer(45)));

        // vs CPU > Hard > 1 round: the first right guess marks the card, the second wins
        GuessPlay.startMatch(true, 1);
        // In Hard the player's two characters (cardA, cardB) differ, and so do the CPU's (targetA,
        // targetB).
        assertTrue(game.cardA.id != game.cardB.id && game.targetA.id != game.targetB.id);
        // The first right guess only marks the card and stays on the board (menu state 1).
        GuessPlay.guess(game, game.targetA.id);
        GuessPlay.waitMenuState(1);
        assertTrue(GameLoop.cardPicked);
        assertEquals(game.targetA.id, GameLoop.lastSolvedCard);
        // End the turn with Yes and answer the CPU truly before guessing the second character.
        Suite.press(Suite.LEFT_SOFT);
        GuessPlay.waitMenuState(7);
        GuessPlay.confirm(true);
        GuessPlay.cpuTurn(game);
        GuessPlay.guess(game, game.targetB.id);
        GuessPlay.waitMenuState(6);
        assertEquals(1, game.rightCount);
    }
}
