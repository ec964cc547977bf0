package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: music on plays the track of each phase; off stops it. */
public class GuessMusicTest {

    /**
     * Waits until the player is on the track and has it ready. -1 means no track, so readiness is
     * not checked.
     */
    static void waitTrack(final int track) {
        Suite.waitFor(new Suite.Condition() {
            public boolean holds() {
                return GameLoop.musicPlayer.current == track && (track == -1 || GameLoop.musicPlayer.isReady(track));
            }
        }, 10000);
    }

    @Test
    public void tracksFollowThePhase() {
        GameLoop game = GuessPlay.start(null);
        GuessPlay.toMainMenu(true);
        assertTrue(GameLoop.mainMusic > 0);
        waitTrack(GameLoop.mainMusic);

        // main menu: Music off, then on again
        GuessPlay.choose(2);
        GuessPlay.waitState(7);
        GuessPlay.choose(2);
        GuessPlay.waitState(4);
        // Music off leaves the player on -1.
        waitTrack(-1);
        GuessPlay.choose(2);
        GuessPlay.waitState(7);
        GuessPlay.choose(1);
        GuessPlay.waitState(4);
        waitTrack(GameLoop.mainMusic);

        // a match plays the game track, a won round the "won" track
        GuessPlay.startMatch(false, 2);
        waitTrack(GameLoop.gameMusic);
        GuessPlay.guess(game, game.targetA.id);
        GuessPlay.waitMenuState(6);
        waitTrack(GameLoop.goodMusic);

        // pause menu: Music off stops it
        Suite.press(Suite.RIGHT_SOFT);
        GuessPlay.waitState(16);
        GuessPlay.choose(2);
        GuessPlay.waitState(7);
        GuessPlay.choose(2);
        GuessPlay.waitState(16);
        waitTrack(-1);
        // Music off also sets phase to 0.
        assertEquals(0, GameLoop.phase);
    }
}
