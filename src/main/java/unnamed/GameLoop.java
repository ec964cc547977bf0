/*
 * Runs the game's controller thread, which every tick of about 60 ms advances a two-level state
 * machine, keeps the music in line with the phase value and asks the canvas to repaint. The first
 * level, state, drives loading, menus, pause and exit; the second, menuState, drives the steps of
 * a match while state is 15. Nearly all data is in static fields shared with GuessCanvas, and
 * input arrives as key codes that GuessCanvas.consumeKey takes off the canvas one at a time. A
 * match deals two shuffled boards of 24 CharacterInfo objects, one the player marks by hand and
 * one the CPU clears itself, and alternates player and CPU questions until rightCount or
 * wrongCount reaches attempts. musicPlayer must be assigned before start, and initialize and
 * loadRecords must run before shuffleCards or saveRecords, because those methods index the arrays
 * the first two create.
 */
package unnamed;

import com.raldania.selector.GameMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;


/**
 * Most fields are static so GuessCanvas and the static helpers can read and change them directly,
 * which means every instance shares one game state; the object is its own Runnable so the
 * constructor can hand it to the thread it creates.
 */
public final class GameLoop implements Runnable {
	/** The game canvas. */
	public static GuessCanvas screen;
	/** Current state. */
	public static byte state;
	/** Current substate. */
	public static byte subState;
	/** Next state. */
	public static byte nextState;
	/**
	 * Postponed state.
	 * 
	 */
	public static byte pendingState;
	/**
	 * Tick counter for the scripted key presses.
	 * 
	 */
	public static byte tickCounter = 0;

	/**
	 * To control a defined sequence of key presses.
	 * 
	 */
	public static byte stage = 0;

	/**
	 * True for the guided sessions started from state 23, false after any main menu choice;
	 * handleBoard, handleQuestionMenu, answerQuestion, handleAnswer, handleContinue and
	 * updateCpuQuestion branch on it to step through the fixed chain of menuState screens instead
	 * of the normal match loop.
	 */
	public static boolean inGame;
	/**
	 * Step inside state 15, dispatched by updateGame; values 1 to 10 form the normal match loop,
	 * 13, 14 and 46 are short overlays, and the other values form chains of screens in the guided
	 * sessions.
	 */
	public static byte menuState;

	/**
	 * Music control value read by updateMusic: 0 stops, 1 keeps the chosen track playing, 3 and 4
	 * switch tracks, 5 and 6 start a result track, and 2 and 7 are left alone.
	 */
	public static byte phase;

	/**
	 * Which of the first two music tracks is played.
	 * 
	 */
	public static boolean selectFirst;
	/**
	 * The music player.
	 * 
	 */

	public static SoundPlayer musicPlayer;
	/**
	 * Music track ids.
	 * 
	 */
	public static byte mainMusic;
	/**
	 * Played in phase 1 when selectFirst is false, that is, during a match.
	 */
	public static byte gameMusic;
	/**
	 * Started once when phase moves from 5 to 7 after a won round.
	 */
	public static byte goodMusic;
	/**
	 * Started once when phase moves from 6 to 7 after a lost round.
	 */
	public static byte badMusic;
	/**
	 * True only when setMode got false for both flags; handleBoard then opens the question menu
	 * rather than the continue screen.
	 */
	public static boolean inMenuMode;
	/**
	 * When set, a player's answer is judged by comparing the card under the cursor with the hidden
	 * character's id, not by a trait.
	 */
	public static boolean isCardMode;
	/**
	 * Direct-mode flag set by setMode; handleContinue passes it back to setMode to return to the
	 * same board mode.
	 */
	public static boolean isDirectMode;
	/**
	 * Group index at the first level of the question menu; the value equal to questionModes.length
	 * is the extra entry that leaves the menu.
	 */
	public static byte subMenu;
	/**
	 * Row of menuTable at the second level of the question menu; -1 means the menu is still at
	 * group level.
	 */
	public static byte row;
	/**
	 * Column of menuTable[row] at the third level; -1 means the menu is not at column level, and
	 * the last column is the entry that goes back.
	 */
	public static byte column;
	/**
	 * Two-way choice on the continue screen, flipped by '\004' or '\006' and cleared whenever
	 * openContinueScreen runs; handleContinue picks its branch from it on confirm.
	 */
	public static boolean paused;
	/**
	 * Waiting for the player's reply.
	 * 
	 */
	public static boolean waitingInput;
	/**
	 * Row and column of the question chosen by the CPU.
	 * 
	 */

	public static byte guessRow;
	/**
	 * One-based column of the CPU's question; attributes are read at guessCol - 1, so the values 1
	 * to length - 1 drawn in chooseCpuQuestion map to columns 0 to length - 2.
	 */
	public static byte guessCol;
	/**
	 * Slot index into targets when singleTarget is set, chosen in chooseCpuQuestion as the id of
	 * the first active target.
	 */
	public static byte selectedIndex; // CPU selected character;
	/**
	 * When set, the next confirm on the continue screen ends the match, either restarting it or
	 * leaving for the main menu.
	 */
	public static boolean replyPending;
	/**
	 * Built by readCodeKeys from '1' and '3' presses; reset to an empty string each time the pause
	 * menu opens, so it must be set before state 16 runs.
	 */
	public static String enteredCode;
	/**
	 * The game thread.
	 * 
	 */
	private Thread thread;
	/**
	 * Is the thread running?
	 * 
	 */
	public static boolean running;
	/**
	 * Its decimal text's first character is the first character of the saved record.
	 */
	public static byte saveVersion = 1;
	/**
	 * Hard mode?
	 * 
	 */
	public static boolean hardMode;
	/**
	 * Which of the three match lengths were won.
	 * 
	 */
	public static boolean[] solvedFlags;

	/**
	 * True only when all three solvedFlags are set; it unlocks item 2 in the menus that use
	 * cycleSelectionBounded.
	 */
	public static boolean allSolved;
	/**
	 * Board the player marks by hand with moveCursor; the array index is the board slot and the id
	 * is the character, a permutation of 0 to 23 after shuffleCards.
	 */
	public CharacterInfo[] cards;
	/**
	 * Board the CPU clears through eliminateTarget; indexed and shuffled the same way as cards.
	 */
	public CharacterInfo[] targets;
	/**
	 * Character the player's replies to CPU questions are checked against in isMismatched;
	 * shuffleCards keeps its id different from targetA's.
	 */
	public CharacterInfo cardA;
	/**
	 * Second character checked in isMismatched, picked only in hard mode with an id different from
	 * cardA and targetA.
	 */
	public CharacterInfo cardB;
	/**
	 * Character the player's own questions are answered about in answerQuestion and the guided
	 * screens.
	 */
	public CharacterInfo targetA;
	/**
	 * Second character for the player's questions, picked only in hard mode with an id distinct
	 * from targetA, cardA and cardB.
	 */
	public CharacterInfo targetB;
	/**
	 * Source for the shuffles, the hidden characters and the CPU's random questions.
	 */
	public Random random;
	/**
	 * The game cursor.
	 * 
	 */
	public byte cursorPos;
	/**
	 * To know to where to scroll.
	 * 
	 */
	public byte scrollOffset;
	/**
	 * Are the card slots raised?
	 * 
	 */
	public static boolean slotsRaised;
	/**
	 * Rounds needed to win the match.
	 * 
	 */
	public byte attempts;

	public boolean interrupted = false;

	/** Application version string retrieved from MIDlet-Version. */
	public String appVersion;

	/**
	 * Rounds ended by endRound(false); the match is lost when it equals attempts.
	 */
	public byte wrongCount;
	/**
	 * Rounds ended by endRound(true); the match is won when it equals attempts.
	 */
	public byte rightCount;
	/**
	 * Result of the last round; checkMatchResult and handleContinue start the next round with the
	 * CPU's turn when true and with the overlay and the player's board when false.
	 */
	public boolean lastWasRight;
	/**
	 * Show hint screen?
	 * 
	 */
	public static boolean hintPending;
	/**
	 * To defer some halts.
	 * 
	 */
	public static byte delayTimer;
	/**
	 * To store the character combinations. Negative for false.
	 * 
	 */
	public static byte[] history;
	/**
	 * Counter for the previous array.
	 * 
	 */
	public static byte historyCount;
	/**
	 * Player or CPU has picked a character?
	 * 
	 */
	public static boolean firstPicked;
	/**
	 * Hard mode only: set by the first correct card guess, whose id goes to lastSolvedCard, so a
	 * second correct guess on another card is needed to win the round.
	 */
	public static boolean cardPicked;
	/**
	 * Set when group 1 of the question menu is confirmed; handleContinue clears it and routes to
	 * the board or back to the question menu.
	 */
	public static boolean hintRequested;
	/**
	 * To keep track of card or target picked.
	 * 
	 */
	public static byte lastTarget;
	/**
	 * Id of the first correctly guessed card in hard mode, or -1 after shuffleCards.
	 */
	public static byte lastSolvedCard;
	/**
	 * To keep track of time or ticks.
	 * 
	 */
	public static byte waitTicks = 0;
	/**
	 * Set to 30 by openCpuQuestion and counted down once per tick before a reply is accepted,
	 * about 1.8 s at 60 ms a tick; any pending key cuts it to zero.
	 */
	public static byte flashTicks;

	// MoreGames support
	public String moreGamesUrl = null;
	/**
	 * Adds an extra main menu item at position 3, so every later item's number is one higher.
	 */
	public boolean moreGamesEnabled = false;
	/**
	 * Kept static so static code can read app properties, request the platform URL and end the
	 * application.
	 */
	public static GameMIDlet midlet;

	/**
	 * Stores the midlet, then builds the canvas with this object; the thread is created here but
	 * only started by start.
	 */
	public GameLoop(final GameMIDlet gameMidlet) {
		midlet = gameMidlet;
		random = new Random();
		screen = new GuessCanvas(this);
		thread = new Thread(this);
		appVersion = gameMidlet.getAppProperty("MIDlet-Version");
		try {
			// The extra menu item is enabled only when the property exists and is longer than five
			// characters; any exception while reading it leaves the item off.
			moreGamesUrl = gameMidlet.getAppProperty("URL_ECAP_GMG_GUESS");
			if ((moreGamesUrl != null) && (moreGamesUrl.length() > 5)) {
				moreGamesEnabled = true;
				System.out.println("MoreGames Enabled -> '" + moreGamesUrl + "'");
			}
		} catch (final Exception e) {
			moreGamesUrl = null;
			moreGamesEnabled = false;
		}
	}

	/**
	 * Start the game loop.
	 * 
	 */
	public final void start() {
		// State 0 with subState 1 is set before the thread starts so the first tick begins
		// loading.
		state = 0;
		subState = 1;
		running = true;
		thread.start();
	}

	/**
	 * The loop. The C in MVC.
	 * 
	 */

	public final void run() {
		// t1 is reused each tick to measure how long the update and repaint took.
		long t1 = 0;
		while (running) {
			final long t0 = System.currentTimeMillis();
			updateState();
			updateMusic();
			// serviceRepaints makes the paint finish before the next update changes the shared
			// fields.
			screen.repaint();
			screen.serviceRepaints();
			// Paces each frame to about 60 ms: a tick that took 20 ms sleeps 40 ms, while one that
			// took 60 ms or more still sleeps 5 ms so other threads get time.
			if (((t1 = System.currentTimeMillis()) - t0) < 60) {
				sleep(60 - (int) (t1 - t0));
			} else {
				// Must sleep
				sleep(5);
			}
		}
		// Reached once running turns false, from state 12 or from the platform request in the main
		// menu.
		midlet.notifyDestroyed();
	}

	/**
	 * Pause the thread for x milliseconds.
	 * 
	 * @param millis How much time you wanna sleep.
	 */

	private static void sleep(final int millis) {
		// An interrupt only cuts the pause short; it is swallowed and the loop goes on.
		try {
			Thread.sleep(millis);
		} catch (final InterruptedException e) {
		}
	}

	/**
	 * Keeps the music in line with the current phase.
	 * 
	 */
	private static void updateMusic() {
		// Runs once per tick after updateState, so a phase change made in a tick takes effect on
		// the music in that same tick.
		switch (phase) {
		case 0:
			// With music off, any track still recorded as current is stopped.
			if (musicPlayer.current != -1) {
				musicPlayer.stop(musicPlayer.current);
				return;
			}
			break;

		// Starts the chosen track when nothing is current or when the player reports that the
		// current track is not ready.
		case 1:
			if (musicPlayer.current == -1) {
				if (selectFirst) {
					musicPlayer.play(mainMusic);
					return;
				} else {
					musicPlayer.play(gameMusic);
					return;
				}
			}
			if (!musicPlayer.isReady(musicPlayer.current)) {
				if (selectFirst) {
					musicPlayer.play(mainMusic);
					return;
				} else {
					musicPlayer.play(gameMusic);
					return;
				}
			}
			break;

		// Switches to the main track: stops the game track, flips selectFirst and returns to phase
		// 1 so the next tick starts the main track.
		case 3:
			phase = 1;
			musicPlayer.stop(gameMusic);
			selectFirst = true;
			return;

		// Switches to the game track the same way, from the main track.
		case 4:
			phase = 1;
			musicPlayer.stop(mainMusic);
			selectFirst = false;
			return;

		// Moving to phase 7 makes the result track start only once; phase 7 falls to the default
		// case, so nothing changes until handleContinue or checkMatchResult sets phase 1 again.
		case 5:
			phase = 7;
			musicPlayer.stop(gameMusic);
			musicPlayer.play(goodMusic);
			return;

		case 6:
			phase = 7;
			musicPlayer.stop(gameMusic);
			musicPlayer.play(badMusic);
			return;
		// Phase 2, set during loading, and phase 7 need no action.
		default:
			return;
		}
	}

	/**
	 * The most important method - The heart of the game.
	 * 
	 */
	private void updateState() {
		// Handles one screen per tick; most menus call cycleSelection to move subState and then
		// act on the confirm key '\005'.
		switch (state) {

		case 0: // Loading
			// First tick loads one asset group, then hands over to the second loading step; phase
			// 2 keeps updateMusic idle.
			screen.loadAssets(new byte[] {99});
			state = 1;
			phase = 2;
			break;

		// Loads the next groups, frees the first one and keeps this screen up for at least 2.7 s:
		// loading that took 900 ms is followed by 1800 ms of sleep; input is not handled meanwhile
		// since everything runs on the game thread.
		case 1: {
			sleep(100);
			long t0 = System.currentTimeMillis();
			screen.loadAssets(new byte[] {98, 97, 4, 96, 11});
			screen.unloadAssets(new byte[] {99});
			screen.loadAssets(new byte[] {19});
			long t1 = 0;
			if (((t1 = System.currentTimeMillis()) - t0) < 2700) {
				sleep((int) (2700 - (t1 - t0)));
			}
			System.gc();
			sleep(200);

			state = 31;
			break;
		}

		// Second loading screen, same 2.7 s minimum, ending in state 3 with the first item
		// selected.
		case 31: {
			sleep(100);
			long t0 = System.currentTimeMillis();
			screen.loadAssets(new byte[] {14, 1, 2, 3});
			screen.unloadAssets(new byte[] {19});
			screen.loadAssets(new byte[] {9, 5, 13});
			state = 3;
			GuessCanvas.clearWordCache();
			screen.loadAssets(new byte[] {95});
			subState = 1;
			state = 3;
			screen.resetCursor();
			long t1 = 0;
			if (((t1 = System.currentTimeMillis()) - t0) < 2700) {
				sleep((int) (2700 - (t1 - t0)));
			}
			GuessCanvas.clearWordCache();
			System.gc();
			sleep(200);
			// Drops any key pressed while loading so it cannot select an item on the next screen.
			GuessCanvas.pressedKey = -1;
			break;
		}
		// subState 2 reloads the menu assets and goes to the main menu; any other choice returns
		// to pendingState, which the pause menu sets to 16.
		case 32: // Quit to the main menu?
			cycleSelection(2);
			if (GuessCanvas.consumeKey('\005', true)) {
				GuessCanvas.clearWordCache();
				if (subState == 2) {
					subState = 1;
					loadMenuAssets();
					state = 4;
					return;
				}
				state = pendingState;
				screen.resetCursor();
				return;
			}
			break;

		// subState 2 ends the program through state 12, stopping the music first if it is on; the
		// other choice returns to the main menu.
		case 33: // Exit?
			cycleSelection(2);
			if (GuessCanvas.consumeKey('\005', true)) {
				GuessCanvas.clearWordCache();
				if (subState == 2) {
					state = 12;
					if (phase == 1) {
						phase = 0;
					}
				} else {
					state = 4;
				}
			}
			break;
		case 12: // Exit
			// Makes the run loop exit, which then calls notifyDestroyed.
			running = false;
			return;

		// Startup music choice: item 1 sets phase 1 with the main track, item 2 sets phase 0, and
		// both go on to the splash screen 26.
		case 3: // Music on or off
			cycleSelection(2);
			if (GuessCanvas.consumeKey('\005', true)) {
				GuessCanvas.clearWordCache();
				phase = 1;
				selectFirst = true;
				if (subState == 2) {
					phase = 0;
				}
				subState = 1;
				state = 26;
				return;
			}
			break;

		// With the extra item enabled the list has six entries and the extra one is third, so
		// items 3 to 5 of the plain list become 4 to 6.
		case 4: // Main menu
			if (moreGamesEnabled) {
				cycleSelection(6);
			} else {
				cycleSelection(5);
			}
			if (GuessCanvas.consumeKey('\005', true)) {
				GuessCanvas.clearWordCache();
				inGame = false;
				hardMode = false;
				if (moreGamesEnabled) {
					switch (subState) {
					case 1:
						state = 6;
						break;

					case 2:
						state = 7;
						pendingState = 4;
						subState = 1;
						break;

					// Ends the game loop and the music before asking the platform to open the URL;
					// a failing request is ignored.
					case 3:
						running = false;
						midlet.running = false;
						try {
							musicPlayer.stop(musicPlayer.current);
							musicPlayer.stop(mainMusic);
							sleep(100);
							midlet.platformRequest(moreGamesUrl);
						} catch (final Exception e) {
						}
						// This branch returns here, so the common reset of subState to 1 below is
						// skipped.
						subState = 3;
						screen.resetCursor();
						return;

					case 4:
						// nextState tells screen 10 to return to the main menu.
						nextState = 4;
						state = 10;
						screen.listCursor = 0;
						break;

					case 5:
						state = 11;
						screen.listCursor = 0;
						break;

					case 6:
						// Prepares the wrapped text shown by the exit confirmation in state 33.
						screen.wrapText(screen.extraLinesB[0]);
						state = 33;
						break;
					}
				} else {
					switch (subState) {
					case 1:
						state = 6;
						break;

					case 2:
						state = 7;
						pendingState = 4;
						subState = 1;
						break;

					case 3:
						nextState = 4;
						state = 10;
						screen.listCursor = 0;
						break;

					case 4:
						state = 11;
						screen.listCursor = 0;
						break;

					case 5:
						screen.wrapText(screen.extraLinesB[0]);
						state = 33;
						break;
					}
				}
				// Every other item lands on the first entry of the next screen.
				subState = 1;
				screen.resetCursor();
				return;
			}
			break;

		// Item 1 leads to the guided session menu 23, item 2 to the CPU match menu 24, item 3 back
		// to the main menu.
		case 6: // Game mode menu
			cycleSelection(3);
			if (GuessCanvas.consumeKey('\005', true)) {
				GuessCanvas.clearWordCache();
				switch (subState) {
				case 1:
					state = 23;
					break;

				case 2:
					state = 24;
					break;

				case 4:
					state = 4;
					break;

				case 3:
					state = 4;
					break;
				}
				subState = 1;
				screen.resetCursor();
				return;
			}
			break;

		// Reached from the main menu with pendingState 4 or from the pause menu with pendingState
		// 16; choosing item 2 turns the music off, otherwise phase 1 turns it on.
		case 7: // Music setting
			cycleSelection(2);
			if (GuessCanvas.consumeKey('\005', true)) {
				GuessCanvas.clearWordCache();
				phase = 1;
				if (subState == 2) {
					phase = 0;
				}
				subState = 2;
				state = pendingState;
				// Asset 95 is loaded when the pause menu opens this screen and freed again on the
				// way back.
				if (pendingState == 16) {
					screen.unloadAssets(new byte[] {95});
				}
				screen.resetCursor();
				return;
			}
			break;

		// Item 2 can only be reached once allSolved is set, because cycleSelectionBounded skips it
		// otherwise.
		case 23: // Choose mode menu
			cycleSelectionBounded(3, 2);
			if (GuessCanvas.consumeKey('\005', true)) {
				GuessCanvas.clearWordCache();
				switch (subState) {
				case 1:
					loadGameAssets(false);
					state = 15;
					// setMode also writes menuState, so it has to run before the menuState value
					// that starts the guided chain.
					setMode(false, false);
					menuState = 15;
					screen.listCursor = 0;
					inGame = true;
					GuessCanvas.pressedKey = -1;
					break;

				case 2:
					hardMode = true;
					loadGameAssets(true);
					state = 15;
					setMode(false, false);
					menuState = 32;
					screen.listCursor = 0;
					inGame = true;
					GuessCanvas.pressedKey = -1;
					break;

				case 3:
					state = 6;
					break;
				}
				subState = 1;
				screen.resetCursor();
				return;
			}
			break;

		// Item 2, hard mode, is skipped by cycleSelectionBounded until allSolved is set.
		case 24: // Choose CPU submenu. Normal or Hard.
			cycleSelectionBounded(3, 2);
			if (GuessCanvas.consumeKey('\005', true)) {
				GuessCanvas.clearWordCache();
				switch (subState) {
				case 1:
					state = 28;
					hardMode = false;
					break;

				case 2:
					state = 29;
					hardMode = true;
					break;

				case 3:
					state = 6;
					break;
				}
				subState = 1;
				screen.resetCursor();
				return;
			}
			break;

		case 26: // Splash, left on a key press or after a timeout
			waitTicks++;
			if ((GuessCanvas.consumeKey('\005', true) || (waitTicks > 24))) {
				GuessCanvas.clearWordCache();
				screen.titleSlide = 74;
				screen.resetCursor();
				state = 4;
				return;
			}
			break;

		// Items 1, 2 and 3 set the rounds to win to 1, 3 and 5: subState 2 gives attempts 3; item
		// 4 goes back and clears hardMode.
		case 28:
		case 29: // Match length
			cycleSelection(4);
			if (GuessCanvas.consumeKey('\005', true)) {
				GuessCanvas.clearWordCache();
				if (subState < 4) {
					attempts = subState;
					if (subState == 2) {
						attempts = 3;
					} else if (subState == 3) {
						attempts = 5;
					}
					// hardMode is already set by state 24, so the matching asset list is loaded
					// before the match opens with the overlay of menuState 46.
					loadGameAssets(hardMode);
					state = 15;
					showOverlay();
					GuessCanvas.pressedKey = -1;
				} else {
					state = 24;
					hardMode = false;
				}
				subState = 1;
				screen.resetCursor();
				return;
			}
			break;

		// readCodeKeys collects digits while the menu is shown; the four items resume, open the
		// music setting, open screen 10, or ask to quit, each returning here through pendingState
		// or nextState.
		case 16: // Pause menu
			cycleSelection(4);
			readCodeKeys();
			if (GuessCanvas.consumeKey('\005', true)) {
				GuessCanvas.clearWordCache();
				if (enteredCode.compareTo("") == 0) {
					solvedFlags[0] = true;
					solvedFlags[1] = true;
					solvedFlags[2] = true;
					saveRecords();
				}
				switch (subState) {
				case 1:
					state = 15;
					break;

				case 2:
					pendingState = 16;
					state = 7;
					screen.loadAsset((byte) 95);
					// Tells the canvas that the screen behind the next view has to be redrawn.
					GuessCanvas.redrawPending = true;
					break;

				case 3:
					nextState = 16;
					state = 10;
					screen.listCursor = 0;
					GuessCanvas.redrawPending = true;
					break;

				case 4:
					screen.wrapText(screen.introLines[0]);
					pendingState = 16;
					state = 32;
					GuessCanvas.redrawPending = true;
					break;
				}
				subState = 1;
				screen.resetCursor();
				return;
			}
			break;

		// Left with '\r'; it returns to nextState with subState 3, the item that opened it, which
		// becomes 4 in the main menu when the extra item shifts the list.
		case 10: // ? screen
			moveListCursor();
			if (GuessCanvas.consumeKey('\r', true)) {
				GuessCanvas.clearWordCache();
				state = nextState;
				subState = 3;
				if (state == 4) {
					subState = 3;
				}
				screen.resetCursor();
				if (moreGamesEnabled && state == 4) {
					subState++;
				}
				return;
			}
			break;

		// Returns to the main menu item that opened it: 4, or 5 with the extra item.
		case 11: // ! screen
			moveListCursor();
			if (GuessCanvas.consumeKey('\r', true)) {
				GuessCanvas.clearWordCache();
				state = 4;
				subState = 4;
				screen.resetCursor();
				if (moreGamesEnabled) {
					subState++;
				}
				return;
			}
			break;

		case 15: // Game running
			// Opening the pause menu does not skip updateGame, so the match step still runs once
			// in this tick.
			if (GuessCanvas.consumeKey('\r', true)) {
				GuessCanvas.clearWordCache();
				state = 16;
				subState = 1;
				enteredCode = "";
				screen.resetCursor();
			}
			updateGame();
			return;
		}
	}

	/**
	 * Moves the menu selection up or down, wrapping around.
	 * 
	 * @param max Number of items in the menu.
	 */
	private static void cycleSelection(final int max) {
		// Key '\b' moves to the next item and '\002' to the previous one, wrapping between 1 and
		// max: with max 3, the next item after 3 is 1; only one key is taken per tick.
		if (GuessCanvas.consumeKey('\b', true)) {
			subState++;
			if (subState > max) {
				subState = 1;
				return;
			}
		} else if (GuessCanvas.consumeKey('\002', true)) {
			subState--;
			if (subState < 1) {
				subState = (byte) max;
				return;
			}
		}
	}

	/**
	 * Cyclic selector that skips the given item while not everything is solved.
	 * 
	 * @param max  Number of items in the menu.
	 * @param skip Index of the menu item to skip (1-based index).
	 */
	private static void cycleSelectionBounded(int max, int skip) {
		// After wrapping, landing on skip while allSolved is false takes one more step in the same
		// direction: with max 3 and skip 2, moving on from 1 gives 3 and moving back from 3 gives
		// 1.
		if (GuessCanvas.consumeKey('\b', true)) {
			subState++;
			if (subState > max) {
				subState = 1;
			}
			if (subState == skip) {
				if (!allSolved) {
					subState++;
					if (subState > max) {
						subState = 1;
						return;
					}
				}
			}
		} else if (GuessCanvas.consumeKey('\002', true)) {
			subState--;
			if (subState < 1) {
				subState = (byte) max;
			}
			if (subState == skip) {
				if (!allSolved) {
					subState--;
					if (subState < 1) {
						subState = (byte) max;
					}
				}
			}
		}
	}

	/**
	 * Handling the player typing (for the codes).
	 * 
	 */
	private static void readCodeKeys() {
		// At most one digit is added per tick because the first match returns.
		if (GuessCanvas.consumeKey('\001', true)) {
			enteredCode = enteredCode + '1';
			return;
		}
		if (GuessCanvas.consumeKey('\003', true)) {
			enteredCode = enteredCode + '3';
		}
	}

	/**
	 * Game control...
	 * 
	 */
	private void updateGame() {
		// Each case handles one step; most guided cases move the list cursor and advance to a
		// fixed next step on '\005', resetting the list cursor for the next text.
		switch (menuState) {
		case 51:
		// Case 51 is reached from menuState 28 and is handled exactly like the board.
		case 1: // Board
			handleBoard();
			return;
		case 2: // Question menu
			handleQuestionMenu();
			return;
		case 3:
			answerQuestion();
			return;
		case 4: // CPU turn
			startCpuQuestion();
			return;
		case 5:
			handleAnswer();
			return;
		case 6: // Round result
			confirmRoundResult();
			return;
		case 7:
			handleContinue();
			return;
		case 8: // CPU question
			updateCpuQuestion();
			return;
		case 9: // Match result
			checkMatchResult();
			return;
		case 10:
			moveListCursor();
			// Shown after a match that completed all three lengths; it then goes to the continue
			// screen set to end the match.
			if (GuessCanvas.consumeKey('\005', true)) {
				replyPending = true;
				menuState = 7;
				return;
			}
			break;
		// Hint overlay that leads to the CPU's turn.
		case 13:
			toggleCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				closeHintToCpuTurn();
				return;
			}
			break;
		// Hint overlay that returns to the board in question mode.
		case 14:
			if (GuessCanvas.consumeKey('\005', true)) {
				closeHintToBoard();
				return;
			}
			break;
		case 15:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 16;
				screen.listCursor = 0;
				return;
			}
			break;
		case 16:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 17;
				screen.listCursor = 0;
				return;
			}
			break;
		case 17:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 47;
				screen.listCursor = 0;
				return;
			}
			break;
		case 19:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 21;
				screen.listCursor = 0;
				return;
			}
			break;
		// The player moves freely over the board; '\f' starts the scripted walk through the
		// question menu from group level.
		case 21:
			moveCursor();
			if (GuessCanvas.consumeKey('\f', true)) {
				menuState = 48;
				subMenu = 0;
				row = -1;
				column = -1;
				screen.resetCursor();
				screen.listCursor = 0;
				return;
			}
			break;
		case 23:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				screen.listCursor = 0;
				// Sets hintEnabled to the true answer about targetA before the reply screen shows
				// it.
				if (isCardMode) {
					GuessCanvas.hintEnabled = targetA.id == cards[cursorPos].id;
				} else {
					GuessCanvas.hintEnabled = targetA.attributes[row][column];
				}
				openReplyScreen();
				screen.listCursor = 0;
				return;
			}
			break;
		case 24:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 25;
				screen.listCursor = 0;
				return;
			}
			break;
		case 25:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 26;
				screen.listCursor = 0;
				return;
			}
			break;
		case 26:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				startCpuTurn();
				screen.listCursor = 0;
				return;
			}
			break;
		case 27:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 29;
				screen.listCursor = 0;
				return;
			}
			break;

		// Confirm puts the board in direct mode and moves to 51, which handleBoard treats like the
		// board.
		case 28:
			moveListCursor();
			toggleCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				setMode(true, false);
				screen.listCursor = 0;
				menuState = 51;
				return;
			}
			break;
		case 29:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 30;
				screen.listCursor = 0;
				return;
			}
			break;

		// End of the normal guided chain: back to the main menu with its assets.
		case 30:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				state = 4;
				screen.listCursor = 0;
				loadMenuAssets();
				return;
			}
			break;
		case 31:
			openQuestionMenu();
			return;
		case 32:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 33;
				screen.listCursor = 0;
				screen.bounceOffset = 0;
				slotsRaised = false;
				return;
			}
			break;
		case 33:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 34;
				screen.listCursor = 0;
				return;
			}
			break;
		case 34:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 35;
				screen.listCursor = 0;
				return;
			}
			break;
		case 35:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 36;
				screen.listCursor = 0;
				return;
			}
			break;
		case 36:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 37;
				screen.listCursor = 0;
				return;
			}
			break;
		case 37:
			moveCursor();
			toggleCursor();
			if (GuessCanvas.consumeKey('\f', true)) {
				menuState = 38;
				screen.listCursor = 0;
				return;
			}
			break;
		case 38:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 39;
				screen.listCursor = 0;
				return;
			}
			break;
		case 39:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 31;
				screen.listCursor = 0;
				return;
			}
			break;
		case 40:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				screen.listCursor = 0;
				// Hard version: the answer is yes when either hidden character matches.
				if (isCardMode) {
					GuessCanvas.hintEnabled = targetA.id == cards[cursorPos].id || targetB.id == cards[cursorPos].id;
				} else {
					GuessCanvas.hintEnabled = cards[targetA.id].attributes[row][column]
							|| cards[targetB.id].attributes[row][column];
				}
				openReplyScreen();
				screen.listCursor = 0;
				return;
			}
			break;
		case 41:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 42;
				screen.listCursor = 0;
				return;
			}
			break;
		case 42:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 43;
				screen.listCursor = 0;
				return;
			}
			break;
		case 43:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 44;
				screen.listCursor = 0;
				return;
			}
			break;
		case 44:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				menuState = 45;
				screen.listCursor = 0;
				return;
			}
			break;
		case 45:
			moveListCursor();
			if (GuessCanvas.consumeKey('\005', true)) {
				loadMenuAssets();
				state = 4;
				screen.listCursor = 0;
				return;
			}
			break;

		// Closes the overlay opened by showOverlay and gives the player the board in question
		// mode.
		case 46: // Any key returns to the board
			if (GuessCanvas.consumeKey('\002', true) || GuessCanvas.consumeKey('\b', true)
					|| GuessCanvas.consumeKey('\004', true) || GuessCanvas.consumeKey('\006', true)
					|| GuessCanvas.consumeKey('\f', true) || GuessCanvas.consumeKey('\r', true)
					|| GuessCanvas.consumeKey('\005', true) || GuessCanvas.consumeKey('\000', true)) {
				slotsRaised = false;
				screen.bounceOffset = 80;
				setMode(false, false);
			}
			break;
		// On eleven ticks out of twelve nothing happens; on the twelfth the pending key is cleared
		// and the next scripted key is injected.
		case 47: // Scripted key presses, one every twelve ticks
			tickCounter++;
			if (tickCounter > 11) {
				tickCounter = 0;
				GuessCanvas.pressedKey = -1;
			} else {
				break;
			}
			// Stages 0 to 7 inject '\b', three '\006', two '\b' and two '\004'; moveCursor
			// consumes them for stages 0 to 6 only, because the stage 7 pass sets stage to -20 and
			// returns, and the next pass injects '\004', resets stage to 0 and moves to menuState
			// 19.
			switch (stage) {
			case 0:
				GuessCanvas.pressedKey = '\b';
				break;

			case 1:
				GuessCanvas.pressedKey = '\006';
				break;

			case 2:
				GuessCanvas.pressedKey = '\006';
				break;

			case 3:
				GuessCanvas.pressedKey = '\006';
				break;

			case 4:
				GuessCanvas.pressedKey = '\b';
				break;

			case 5:
				GuessCanvas.pressedKey = '\b';
				break;

			default:
				GuessCanvas.pressedKey = '\004';
				break;
			}
			stage++;
			if (stage > 7) {
				stage = -20;
				return;
			}
			if (stage < 0) {
				stage = 0;
				menuState = 19;
				screen.listCursor = 0;
				return;
			}
			moveCursor();
			return;

		// Injects '\b', '\b', '\002', '\002' then '\005' every twelfth tick and lets
		// handleQuestionMenu act on each: the group goes 0, 1, 2, 1, 0 and the confirm opens row
		// 0, assuming the lists do not wrap.
		case 48:
			tickCounter++;
			if (tickCounter > 11) {
				tickCounter = 0;
				GuessCanvas.pressedKey = -1;
			} else {
				break;
			}
			switch (stage) {
			case 0:
				GuessCanvas.pressedKey = '\b';
				break;

			case 1:
				GuessCanvas.pressedKey = '\b';
				break;

			case 2:
				GuessCanvas.pressedKey = '\002';
				break;

			case 3:
				GuessCanvas.pressedKey = '\002';
				break;

			case 4:
				GuessCanvas.pressedKey = '\005';
				break;
			}
			stage++;

			if (GuessCanvas.pressedKey == '\005') {
				stage = 0;
				menuState = 49;
			}
			handleQuestionMenu();
			return;

		// Three '\b' keys move the row from 0 to 3 and '\005' opens column 0 of that row, again
		// without wrapping.
		case 49:
			tickCounter++;
			if (tickCounter > 11) {
				tickCounter = 0;
				GuessCanvas.pressedKey = -1;
			} else {
				break;
			}
			switch (stage) {
			case 0:
				GuessCanvas.pressedKey = '\b';
				break;

			case 1:
				GuessCanvas.pressedKey = '\b';
				break;

			case 2:
				GuessCanvas.pressedKey = '\b';
				break;

			case 3:
				GuessCanvas.pressedKey = '\005';
				break;
			}
			stage++;
			if (GuessCanvas.pressedKey == '\005') {
				stage = 0;
				menuState = 50;
			}
			handleQuestionMenu();
			return;

		// Stages 0 and 1 move to column 2, stage 2 injects no key, and the stage 3 confirm lets
		// handleQuestionMenu open the answer screen, which leaves this state.
		case 50:
			tickCounter++;
			if (tickCounter > 11) {
				tickCounter = 0;
				GuessCanvas.pressedKey = -1;
			} else {
				break;
			}
			switch (stage) {
			case 0:
				GuessCanvas.pressedKey = '\b';
				break;

			case 1:
				GuessCanvas.pressedKey = '\b';
				break;

			case 3:
				GuessCanvas.pressedKey = '\005';
				break;
			}
			stage++;
			if (GuessCanvas.pressedKey == '\005') {
				stage = 0;
			}
			handleQuestionMenu();
			return;
		}
	}

	/**
	 * Opens the pause menu with an empty code.
	 */
	public static void openPauseMenu() {
		// Public and static so the canvas can open the pause menu with the same steps state 15
		// uses.
		GuessCanvas.clearWordCache();
		state = 16;
		subState = 1;
		enteredCode = "";
		screen.resetCursor();
	}

	/**
	 * Moves the list cursor with the up and down keys.
	 * 
	 */
	private static void moveListCursor() {
		// No bounds are applied here.
		if (GuessCanvas.consumeKey('\002', true)) {
			screen.listCursor--;
		} else if (GuessCanvas.consumeKey('\b', true)) {
			screen.listCursor++;
		}
	}

	/**
	 * Handles the board and what confirming it leads to.
	 * 
	 */
	private void handleBoard() {
		// Key '\f' finishes with the board; where it leads depends on inGame, inMenuMode, hardMode
		// and isCardMode.
		moveCursor();
		toggleCursor();
		if (GuessCanvas.consumeKey('\f', true)) {
			if (inGame) {
				if (inMenuMode) {
					if (hardMode) {
						menuState = 38;
					} else {
						menuState = 19;
					}
					return;
				}
				openContinueScreen();
			} else {
				if (inMenuMode) {
					openQuestionMenu();
					return;
				}
				if (isCardMode) {
					openContinueScreen();
					return;
				}
				if (isDirectMode) {
					openContinueScreen();
				}
			}
		}
	}

	/**
	 * Handles the question menu: group, then row, then column.
	 * 
	 */
	private void handleQuestionMenu() {
		// Only one of the three keys is taken per tick; cursorAdvance moves the current level and
		// wrappedDown marks a confirm.
		int cursorAdvance = 0;
		int wrappedDown = 0;
		if (GuessCanvas.consumeKey('\b', true)) {
			cursorAdvance = 1;
			GuessCanvas.resetScroll();
		} else if (GuessCanvas.consumeKey('\002', true)) {
			cursorAdvance = -1;
			GuessCanvas.resetScroll();
		} else if (GuessCanvas.consumeKey('\005', true)) {
			wrappedDown = 1;
			GuessCanvas.resetScroll();
			GuessCanvas.clearWordCache();
		}
		// At column level the last column is the back entry: with four columns, 0 to 2 open the
		// answer screen and 3 returns to row level.
		if (column > -1) {
			column += cursorAdvance;
			if (column > (screen.menuTable[row]).length - 1) {
				column = 0;
			} else if (column < 0) {
				column = (byte) ((screen.menuTable[row]).length - 1);
			}
			if (wrappedDown != 0) {
				if (column == ((screen.menuTable[row]).length - 1)) {
					column = -1;
					screen.resetCursor();
					return;
				}
				openAnswerScreen();
				return;
			}
		} else if (row > -1) {
			// At row level the values run from 0 to menuTable.length, the last being the back
			// entry: with five rows, confirming 5 returns to group level.
			row += cursorAdvance;
			if (row > screen.menuTable.length) {
				row = 0;
			} else if (row < 0) {
				row = (byte) screen.menuTable.length;
			}
			if (wrappedDown != 0) {
				if (row == screen.menuTable.length) {
					row = -1;
					screen.resetCursor();
					return;
				}
				column = 0;
				screen.resetCursor();
				return;
			}
		} else {
			// At group level, confirming the back entry leaves the menu, group 1 goes to the
			// continue screen as a hint request, and any other group opens its rows at row 0.
			subMenu += cursorAdvance;
			if (subMenu > screen.questionModes.length) {
				subMenu = 0;
			} else if (subMenu < 0) {
				subMenu = (byte) screen.questionModes.length;
			}
			if (wrappedDown != 0) {
				if (subMenu == screen.questionModes.length) {
					if (inGame) {
						if (hardMode) {
							menuState = 37;
						} else {
							menuState = 21;
						}
					} else {
						setMode(false, false);
					}
					return;
				}
				if (subMenu == 1) {
					hintRequested = true;
					openContinueScreen();
					return;
				}
				row = 0;
				screen.resetCursor();
			}
		}
	}

	/**
	 * Answers the player's question about the hidden character.
	 * 
	 */
	private void answerQuestion() {
		// In guided sessions the answer is shown by a scripted screen that computes it itself.
		if (inGame) {
			if (hardMode) {
				menuState = 40;
			} else {
				menuState = 23;
			}
			return;
		}
		// Sets hintEnabled to the true answer: in card mode whether the card under the cursor is a
		// hidden character, otherwise whether the hidden character has the trait at row and
		// column.
		if (hardMode) {
			if (isCardMode) {
				GuessCanvas.hintEnabled = targetA.id == cards[cursorPos].id
						|| targetB.id == cards[cursorPos].id;
			} else {
				GuessCanvas.hintEnabled = cards[targetA.id].attributes[row][column]
						|| cards[targetB.id].attributes[row][column];
			}
			openReplyScreen();
			return;
		}
		if (isCardMode) {
			GuessCanvas.hintEnabled = targetA.id == cards[cursorPos].id;
		} else {
			GuessCanvas.hintEnabled = cards[targetA.id].attributes[row][column];
		}
		openReplyScreen();
	}

	/**
	 * To know the player's selected character.
	 * 
	 */
	private void handleAnswer() {
		// On confirm, a wrong card guess returns to the board in direct mode, and a correct one
		// ends the round as won, except in hard mode as traced below.
		toggleCursor();
		if (GuessCanvas.consumeKey('\005', true)) {
			if (isCardMode) {
				if (GuessCanvas.hintEnabled) {
					// Hard mode needs both hidden characters: the first correct id is stored and
					// play goes on, repeating that same card only returns to the board, and a
					// correct guess on another card wins.
					if (hardMode) {
						if (!cardPicked) {
							cardPicked = true;
							lastSolvedCard = cards[cursorPos].id;
							setMode(true, false);
							return;
						}
						if (cardPicked) {
							if (lastSolvedCard == cards[cursorPos].id) {
								setMode(true, false);
								return;
							}
						}
					}
					endRound(true);
				} else {
					setMode(true, false);
				}
				return;
			}
			// A trait answer in a guided session moves to the confirm screen 28; otherwise play
			// returns to the board in direct mode.
			if (inGame) {
				menuState = 28;
				return;
			}
			setMode(true, false);
		}
	}

	/**
	 * What to do after an attempt to get the target.
	 * 
	 */
	private void handleContinue() {
		// With the choice flag set: end the match by restarting, follow a hint request to the
		// board, open the answer screen in card mode, or hand over to the CPU; with it clear:
		// leave for the main menu, go back to the question menu, or return to the board in the
		// same mode.
		if (GuessCanvas.consumeKey('\005', true)) {
			if (paused) {
				if (replyPending) {
					// Restart: counts are reset and the boards reshuffled, and the game track
					// resumes if a result track had been started.
					replyPending = false;
					wrongCount = 0;
					rightCount = 0;
					if (phase == 7) {
						phase = 1;
						selectFirst = false;
					}
					shuffleCards();
					if (lastWasRight) {
						startCpuTurn();
						return;
					}
					showOverlay();
					return;
				}
				if (hintRequested) {
					setMode(false, true);
					hintRequested = false;
					return;
				}
				if (isCardMode) {
					openAnswerScreen();
				} else if (inGame) {
					if (hardMode) {
						menuState = 41;
					} else {
						menuState = 24;
					}
				} else {
					startCpuTurn();
				}
				return;
			}
			if (replyPending) {
				replyPending = false;
				// Leaving the match switches the music back to the main track through phase 1 and
				// loadMenuAssets.
				state = 4;
				if (phase == 7) {
					phase = 1;
					selectFirst = true;
				}
				loadMenuAssets();
				return;
			}
			if (hintRequested) {
				hintRequested = false;
				openQuestionMenu();
				menuState = 2;
				return;
			}
			setMode(isDirectMode, isCardMode);
			return;
		}
		// Reached only when confirm was not pressed this tick.
		if (GuessCanvas.consumeKey('\004', true) || GuessCanvas.consumeKey('\006', true)) {
			paused = !paused;
		}
	}

	/**
	 * Starts the CPU's question.
	 * 
	 */
	private void startCpuQuestion() {
		// The pending key is dropped so the key that ended the player's turn cannot count as a
		// reply.
		toggleCursor();
		GuessCanvas.pressedKey = -1;
		chooseCpuQuestion();
		openCpuQuestion(true);
	}

	/**
	 * The CPU's question, the player's reply and the CPU's elimination.
	 * 
	 */
	private void updateCpuQuestion() {
		// During the countdown set by openCpuQuestion no reply is taken; any key ends it early and
		// lowers the slots.
		if (flashTicks > 0) {
			flashTicks--;
			if (GuessCanvas.pressedKey != -1) {
				GuessCanvas.pressedKey = -1;
				flashTicks = 0;
			}
			if (flashTicks == 0) {
				slotsRaised = false;
				screen.bounceOffset = 80;
			}
			return;
		}
		// While waiting, '\002' or '\b' raise or lower the slots and '\004' or '\006' flip the
		// reply held in shadowEnabled until it is confirmed.
		if (waitingInput) {
			toggleCursor();
			if (GuessCanvas.consumeKey('\002', true) || GuessCanvas.consumeKey('\b', true)) {
				slotsRaised = !slotsRaised;
				screen.bounceOffset = 80;
				return;
			}
			if (GuessCanvas.consumeKey('\004', true) || GuessCanvas.consumeKey('\006', true)) {
				GuessCanvas.shadowEnabled = !GuessCanvas.shadowEnabled;
				return;
			}
			if (GuessCanvas.consumeKey('\005', true)) {
				waitingInput = false;
				if (slotsRaised) {
					slotsRaised = false;
					screen.bounceOffset = 80;
				}
				// A reply that differs from the truth is flipped to the true answer, so the
				// elimination below always uses correct information, and hintPending shows the
				// hint afterwards.
				if (isMismatched()) {
					GuessCanvas.shadowEnabled = !GuessCanvas.shadowEnabled;
					hintPending = true;
				}
				if (hardMode) {
					// The question is coded as row times ten plus column, negative for a no:
					// guessRow 3, guessCol 2 answered no gives -32; historyCount starts at -1, so
					// the first entry lands at index 0.
					byte c = (byte) ((guessRow * 10) + guessCol);
					if (!GuessCanvas.shadowEnabled) {
						c = (byte) -c;
					}
					history[++historyCount] = c;
					expandHistory();
				}
			}
		} else {
			if (delayTimer > 0) {
				delayTimer--;
				return;
			}
			// One target is removed every sixth tick, about every 360 ms at 60 ms a tick, so each
			// removal can be seen.
			delayTimer = 5;

			// Once nothing more can be removed the CPU's turn ends: guided sessions go on to
			// screen 27, a pending hint shows overlay 13, and otherwise play returns to the board.
			if (!eliminateTarget()) {
				sleep(1000);
				GuessCanvas.pressedKey = -1;
				if (inGame) {
					menuState = 27;
					if (slotsRaised) {
						screen.bounceOffset = 80;
					}
					slotsRaised = false;
					return;
				}
				if (hintPending) {
					menuState = 13;
					if (slotsRaised) {
						slotsRaised = false;
						screen.bounceOffset = 80;
					}
				} else {
					returnToBoard();
				}
			}
			// A single-character question answered yes clears every target, which ends the round
			// with won false.
			if ((countActive(targets) == 0) && singleTarget) {
				endRound(false);
			}
		}
	}

	/**
	 * Leaves the round result screen.
	 * 
	 */
	private static void confirmRoundResult() {
		// Confirm moves on to the match check.
		if (GuessCanvas.consumeKey('\005', true)) {
			menuState = 9;
		}
	}

	/**
	 * Checks whether the match is over.
	 * 
	 */
	private void checkMatchResult() {
		// The match is won when rightCount reaches attempts and lost when wrongCount does;
		// otherwise the boards are reshuffled for the next round.
		if (GuessCanvas.consumeKey('\005', true)) {
			if (rightCount == attempts) {
				replyPending = true;
				menuState = 7;
				// Each length has its own flag: 1 round sets index 0, 3 rounds index 1 and 5
				// rounds index 2, and each win is saved at once.
				if (attempts == 1) {
					solvedFlags[0] = true;
					saveRecords();
				} else if (attempts == 3) {
					solvedFlags[1] = true;
					saveRecords();
				} else if (attempts == 5) {
					solvedFlags[2] = true;
					saveRecords();
				}
				// Only the win that completes all three lengths shows screen 10 before the
				// continue screen.
				if (!allSolved) {
					updateAllSolved();
					if (allSolved) {
						menuState = 10;
					}
				}
			} else {
				if (wrongCount == attempts) {
					replyPending = true;
					menuState = 7;
				} else {
					if (lastWasRight) {
						shuffleCards();
						startCpuTurn();
						if (phase == 7) {
							phase = 1;
							return;
						}
					} else {
						shuffleCards();
						showOverlay();
						if (phase == 7) {
							phase = 1;
						}
					}
				}
			}
		}
	}

	/**
	 * Scrolling action.
	 */

	private void moveCursor() {
		// The board is 24 slots in rows of six; a move that would leave the board is undone, so
		// cursorPos stays in 0 to 23.
		if (GuessCanvas.consumeKey('\002', true)) {
			cursorPos = (byte) (cursorPos - 6);
			// Moving up from slot 3 gives -3, which is undone back to 3.
			if (cursorPos < 0) {
				cursorPos = (byte) (cursorPos + 6);
			}
			// When the cursor leaves the view the view scrolls by the same step and slideY or
			// slideX is set to ±80 for the canvas.
			if (!isCursorInRange()) {
				scrollOffset = (byte) (scrollOffset - 6);
				screen.slideY = -80;
			}
		} else if (GuessCanvas.consumeKey('\b', true)) {
			cursorPos = (byte) (cursorPos + 6);
			if (cursorPos > 23) {
				cursorPos = (byte) (cursorPos - 6);
			}
			if (!isCursorInRange()) {
				scrollOffset = (byte) (scrollOffset + 6);
				screen.slideY = 80;
			}
		} else if (GuessCanvas.consumeKey('\004', true)) {
			// Left is ignored on the first column of a row, slots 0, 6, 12 and 18.
			if (cursorPos % 6 != 0) {
				cursorPos--;
			}
			if (!isCursorInRange()) {
				scrollOffset--;
				screen.slideX = -80;
			}
		} else if (GuessCanvas.consumeKey('\006', true)) {
			// Right from slot 5 gives 6, the start of the next row, so it is undone to 5.
			cursorPos++;
			if (cursorPos % 6 == 0) {
				cursorPos--;
			}
			if (!isCursorInRange()) {
				scrollOffset++;
				screen.slideX = 80;
			}
		} else if (GuessCanvas.consumeKey('\005', true)) {
			// The selection key flips the card under the cursor and keeps the counter in
			// cpuLabelChars, "x24" after a shuffle, in step with it.
			cards[cursorPos].active = !cards[cursorPos].active;
			if (cards[cursorPos].active) {
				GuessCanvas.incrementDigits(screen.cpuLabelChars);
			} else {
				GuessCanvas.decrementDigits(screen.cpuLabelChars);
			}
		}
	}

	/**
	 * Toggles the cursor.
	 * 
	 */
	private static void toggleCursor() {
		// Every change of slotsRaised in this class also sets bounceOffset to 80.
		if (GuessCanvas.consumeKey('\000', true)) {
			slotsRaised = !slotsRaised;
			screen.bounceOffset = 80;
		}
	}

	/**
	 * Determines whether the cursor position is within the bounds of the view.
	 * 
	 */
	private boolean isCursorInRange() {
		// The view shows two rows of three slots starting at scrollOffset: with scrollOffset 2 the
		// visible slots are 2, 3, 4, 8, 9 and 10.
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 3; col++) {
				if (cursorPos == (scrollOffset + col + (row * 6))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * To see if all solved.
	 * 
	 */
	private static void updateAllSolved() {
		// Recomputed from the flags each time, so it turns false again if any flag is false.
		if (solvedFlags[0] && solvedFlags[1] && solvedFlags[2]) {
			allSolved = true;
			return;
		}
		allSolved = false;
	}

	/**
	 * Opens the question menu.
	 * 
	 */
	private static void openQuestionMenu() {
		// Starts at group level with no row or column open.
		menuState = 2;
		subMenu = 0;
		row = -1;
		column = -1;
		screen.resetCursor();
	}

	/**
	 * Returns to the board with the given mode flags.
	 * 
	 * @param isInPlayer  Bool value for direct mode.
	 * @param isWithCards Bool value for card mode.
	 */
	private static void setMode(boolean isInPlayer, boolean isWithCards) {
		// Back to the board; inMenuMode is true only when both flags are false.
		menuState = 1;
		isCardMode = isWithCards;
		isDirectMode = isInPlayer;
		if (isInPlayer || isWithCards) {
			inMenuMode = false;
		} else {
			inMenuMode = true;
		}
	}

	/**
	 * Shows the overlay that any key closes.
	 * 
	 */
	private static void showOverlay() {
		// The slots are raised for the overlay; menuState 46 lowers them on any key.
		menuState = 46;
		slotsRaised = true;
	}

	/**
	 * Transition to the seventh menuState.
	 * 
	 */
	private static void openContinueScreen() {
		// The choice flag is cleared so the continue screen always starts with its first option.
		menuState = 7;
		paused = false;
	}

	/**
	 * Transition to the third menuState.
	 * 
	 */
	private static void openAnswerScreen() {
		// The answer for the current question is computed on the next tick by answerQuestion.
		menuState = 3;
	}

	/**
	 * Transition to the fifth menuState.
	 * 
	 */
	private static void openReplyScreen() {
		// handleAnswer then waits for the player to confirm the shown answer.
		menuState = 5;
	}

	/**
	 * Transition to the CPU's turn and show the cursor.
	 */
	private static void startCpuTurn() {
		// The slots are raised only if they are down, so bounceOffset is not reset when they are
		// already up.
		menuState = 4;
		if (!slotsRaised) {
			slotsRaised = true;
			screen.bounceOffset = 80;
		}
	}

	/**
	 * Regains the control of the game. (alternative menu 1).
	 * 
	 */
	private void closeHintToBoard() {
		// Clears the hint flag set in updateCpuQuestion before returning to the board.
		hintPending = false;
		setMode(false, false);
	}

	/**
	 * Regains the control of the game. (alternative menu 2).
	 * 
	 */
	private void closeHintToCpuTurn() {
		// Clears the hint flag before handing the turn to the CPU.
		hintPending = false;
		startCpuTurn();
	}

	/**
	 * Opens the CPU question screen.
	 * 
	 */
	private static void openCpuQuestion(boolean waiting) {
		// The reply starts as no, and the 30-tick countdown runs before input is accepted.
		menuState = 8;
		waitingInput = waiting;
		GuessCanvas.shadowEnabled = false;
		flashTicks = 30;
	}

	/**
	 * Returns to the board after the CPU's turn.
	 * 
	 */
	private void returnToBoard() {
		// singleTarget is cleared so the next CPU question is chosen afresh.
		setMode(false, false);
		if (slotsRaised) {
			slotsRaised = false;
			screen.bounceOffset = 80;
		}
		singleTarget = false;
	}

	/**
	 * Go to the screen that shows if the round was won or lost.
	 * 
	 * @param won If the round was won.
	 */
	private void endRound(boolean won) {
		// Only a playing track switches to a result track; with the music off phase stays as it
		// is.
		lastWasRight = won;
		if (won) {
			rightCount++;
			if (phase == 1) {
				phase = 5;
			}
		} else {
			wrongCount++;
			if (phase == 1) {
				phase = 6;
			}
		}
		// Round result screen; confirm then leads to the match check.
		menuState = 6;
		singleTarget = false;
	}

	/**
	 * Whether the CPU asks about a single character.
	 * 
	 */
	public static boolean singleTarget;

	/**
	 * Lets the CPU remove one target that the last reply rules out.
	 * 
	 * @return Whether a target was removed.
	 */
	private boolean eliminateTarget() {
		// Returns true after removing one target, so updateCpuQuestion keeps calling it on later
		// passes until it returns false.
		if (hardMode) {
			// Hard mode, single character: the first yes stores lastTarget; a later yes naming
			// another slot first removes the first active target in slot order; then the asked
			// slot is removed if still active, on a yes or a no.
			if (singleTarget) {
				if (GuessCanvas.shadowEnabled) {
					if (!firstPicked) {
						firstPicked = true;
						lastTarget = selectedIndex;
					} else if (firstPicked) {
						if (lastTarget != selectedIndex) {
							for (int i = 0; i < targets.length; i++) {
								if (targets[i].active) {
									targets[i].active = false;
									GuessCanvas.decrementDigits(screen.playerLabelChars);
									GuessCanvas.dropTimes[i] = System.currentTimeMillis();
									return true;
								}
							}
						}
					}
					if (targets[selectedIndex].active) {
						targets[selectedIndex].active = false;
						GuessCanvas.decrementDigits(screen.playerLabelChars);
						GuessCanvas.dropTimes[selectedIndex] = System.currentTimeMillis();
						return true;
					}
				} else {
					if (targets[selectedIndex].active) {
						targets[selectedIndex].active = false;
						GuessCanvas.decrementDigits(screen.playerLabelChars);
						GuessCanvas.dropTimes[selectedIndex] = System.currentTimeMillis();
						return true;
					}
				}
				return false;
			}
			// Hard mode, trait question: every no in the history removes targets that have its
			// trait; -32 gives group abs(-32 / 10) = 3 and column 32 - 30 - 1 = 1.
			for (int hist = 0; hist <= historyCount; hist++) {
				if (history[hist] < 0) {
					final byte index = (byte) (Math.abs(history[hist] / 10));
					for (int i = 0; i < targets.length; i++) {
						if (targets[i].active && targets[i].attributes[index][Math.abs(history[hist])
								- (index * 10) - 1]) {
							targets[i].active = false;
							GuessCanvas.decrementDigits(screen.playerLabelChars);
							GuessCanvas.dropTimes[i] = System.currentTimeMillis();
							return true;
						}
					}
				}
			}
			return false;
		}

		// Normal single character: a yes removes the active targets one by one in slot order, a no
		// removes only the asked slot.
		if (singleTarget) {
			if (GuessCanvas.shadowEnabled) {
				for (int i = 0; i < targets.length; i++) {
					if (targets[i].active) {
						targets[i].active = false;
						GuessCanvas.decrementDigits(screen.playerLabelChars);
						GuessCanvas.dropTimes[i] = System.currentTimeMillis();
						return true;
					}
				}
			} else {
				if (targets[selectedIndex].active) {
					targets[selectedIndex].active = false;
					GuessCanvas.decrementDigits(screen.playerLabelChars);
					GuessCanvas.dropTimes[selectedIndex] = System.currentTimeMillis();
					return true;
				}
			}
			return false;
		}
		// Normal trait question: removes the first target, visited through the ids as a
		// permutation of all slots, whose trait differs from the reply.
		for (int i = 0; i < targets.length; i++) {
			if (targets[targets[i].id].active && targets[targets[i].id].attributes[guessRow][guessCol
					- 1] != GuessCanvas.shadowEnabled) {
				targets[targets[i].id].active = false;
				GuessCanvas.decrementDigits(screen.playerLabelChars);
				// dropTimes is indexed by slot and records the time of each removal for the
				// canvas.
				GuessCanvas.dropTimes[targets[i].id] = System.currentTimeMillis();
				return true;
			}
		}
		return false;
	}

	/**
	 * Number of entries in the list whose active flag is set.
	 */
	private static int countActive(CharacterInfo[] list) {
		int cpt = 0;
		for (int i = 0; i < list.length; i++) {
			if (list[i].active) {
				cpt++;
			}
		}
		return cpt;
	}

	/**
	 * Chooses the CPU's next question.
	 * 
	 */
	private void chooseCpuQuestion() {
		// When few characters are left the CPU asks about one character instead of a trait: below
		// four on either board in hard mode, below three on the player's or two on the CPU's board
		// otherwise.
		if (hardMode) {
			if ((countActive(cards) < 4) || (countActive(targets) < 4)) {
				for (int i = 0; i < targets.length; i++) {
					// Slots are visited through the ids, so the first active one in id order is
					// chosen.
					if (targets[targets[i].id].active) {
						selectedIndex = targets[i].id;
						break;
					}
				}
				singleTarget = true;
				return;
			}
			// guessRow is drawn in 0 to length - 1 and guessCol in 1 to length - 1: with a row of
			// four entries, % 3 gives 0 to 2, and adding 1 gives 1 to 3.
			guessRow = (byte) Math.abs(random.nextInt() % screen.menuTable.length);
			guessCol = (byte) (java.lang.Math
					.abs(random.nextInt() % (screen.menuTable[guessRow].length - 1)) + 1);
			// Draws are repeated until isQuestionUseless returns false.
			while (isQuestionUseless()) {
				guessRow = (byte) Math.abs(random.nextInt() % screen.menuTable.length);
				guessCol = (byte) (java.lang.Math
						.abs(random.nextInt() % (screen.menuTable[guessRow].length - 1)) + 1);
			}
		} else {
			if ((countActive(cards) < 3) || (countActive(targets) < 2)) {
				for (int i = 0; i < targets.length; i++) {
					if (targets[targets[i].id].active) {
						selectedIndex = targets[i].id;
						break;
					}
				}
				singleTarget = true;
				return;
			}
			guessRow = (byte) Math.abs(random.nextInt() % screen.menuTable.length);
			guessCol = (byte) (java.lang.Math
					.abs(random.nextInt() % (screen.menuTable[guessRow].length - 1)) + 1);
			while (isQuestionUseless()) {
				guessRow = (byte) Math.abs(random.nextInt() % screen.menuTable.length);
				guessCol = (byte) (java.lang.Math
						.abs(random.nextInt() % (screen.menuTable[guessRow].length - 1)) + 1);
			}
		}
	}

	/**
	 * Whether the chosen question was already asked or tells nothing new.
	 * 
	 */
	private boolean isQuestionUseless() {
		// Hard mode: a question is useless if its row and column are already in the history,
		// whatever the answer: entry -32 matches guessRow 3 and guessCol 2.
		if (hardMode) {
			for (int h = 0; h <= historyCount; h++) {
				int historyRow;
				if ((historyRow = Math.abs(history[h] / 10)) == guessRow) {
					if (Math.abs(history[h]) - (10 * historyRow) == guessCol) {
						return true;
					}
				}
			}
		} else {
			// Normal mode: a question is useless when all or none of the active targets have the
			// trait, because either answer then removes nothing; five active targets with five
			// matches is useless.
			int activeCount = 0;
			int matchCount = 0;
			for (int i = 0; i < targets.length; i++) {
				if (targets[targets[i].id].active) {
					activeCount++;
					if (targets[targets[i].id].attributes[guessRow][guessCol - 1]) {
						matchCount++;
					}
				}
			}
			return (activeCount == matchCount) || (matchCount == 0);
		}
		return false;
	}

	/**
	 * Adds the answers implied by entries of the same group in the history.
	 * 
	 */
	private void expandHistory() {
		// The scan reads historyCount on each pass, so entries added during it are scanned too;
		// they are negative, so they never start a new expansion.
		for (int h = 0; h <= historyCount; h++) {
			byte hint;
			// Only positive entries, the yes answers, in 31 to 59 or above 80 and outside the
			// listed codes are considered; a negative entry fails the first test.
			if (((((hint = history[h]) > 30) && (hint < 60)) || (hint > 80)) && hint != 37
					&& hint != 38 && hint != 41 && hint != 51 && hint != 81 && hint != 82) {
				// Integer division gives the group, the tens digit: 34 gives group 3.
				final int pos = hint / 10;
				for (int i = h + 1; i <= historyCount; i++) {
					// A later entry in the same group, such as 35 after 34, triggers the
					// expansion; -36 / 10 is -3, so a no never matches; repeated calls add nothing
					// new because addHistoryEntry skips known traits.
					if (history[i] / 10 == pos) {
						addGroupAnswers(pos);
					}
				}
			}
		}
	}

	/**
	 * Records the traits of a group as negative answers.
	 * 
	 * @param index Group of traits.
	 */
	private void addGroupAnswers(int index) {
		// Multiplying and then dividing by ten returns the same group, so the switch reads the
		// group and index becomes the base code of its traits.
		index *= 10;
		int j = 0;
		int h = 0;
		// Trait ranges per group: 3 covers 1 to 6, 4 and 5 cover 2 to 6, 8 covers 3 to 7 and 9
		// covers 1 to 3; any other group adds nothing.
		switch (index / 10) {
		case 3:
			j = 1;
			h = 6;
			break;

		case 4:
			j = 2;
			h = 6;
			break;

		case 5:
			j = 2;
			h = 6;
			break;

		case 8:
			j = 3;
			h = 7;
			break;

		case 9:
			j = 1;
			h = 3;
			break;
		}
		// Group 3 appends -31 to -36, skipping traits already recorded: after 34 and 35 it adds
		// -31, -32, -33 and -36.
		if (j > 0) {
			for (int i = j; i <= h; i++) {
				addHistoryEntry(index + i);
			}
		}
	}

	/**
	 * Adds a negative entry to the history unless the trait is already there.
	 * 
	 * @param k
	 */
	private static void addHistoryEntry(int k) {
		// A trait already present as a yes or a no is not added again.
		for (int i = 0; i <= historyCount; i++) {
			if ((history[i] == k) || (history[i] == -k)) {
				return;
			}
		}
		// Added as a no, so eliminateTarget uses it on its next pass.
		history[++historyCount] = (byte) -k;
	}

	/**
	 * Whether the player's reply differs from the true answer.
	 * 
	 */
	private boolean isMismatched() {
		// Computes the true answer and returns true when the reply held in shadowEnabled differs
		// from it.
		if (hardMode) {
			// Hard mode, single character: the truth is yes when the asked slot id equals either
			// checked character's id.
			if (singleTarget) {
				if ((cardA.id == selectedIndex) || (cardB.id == selectedIndex)) {
					if (!GuessCanvas.shadowEnabled) {
						return true;
					}
					return false;
				}
				if (GuessCanvas.shadowEnabled) {
					return true;
				}
				return false;
			}
			// Hard mode, trait: the truth is yes when either checked character has the trait;
			// cardA has it and the reply is no, so the result is true.
			if ((cards[cardA.id].attributes[guessRow][guessCol - 1])
					|| (cards[cardB.id].attributes[guessRow][guessCol - 1])) {
				if (!GuessCanvas.shadowEnabled) {
					return true;
				}
				return false;
			}
			if (GuessCanvas.shadowEnabled) {
				return true;
			}
			return false;
		}
		// Normal single character: the truth is yes only when the asked slot id equals cardA's id.
		if (singleTarget) {
			if (GuessCanvas.shadowEnabled) {
				if (cardA.id != selectedIndex) {
					return true;
				}
				return false;
			}
			if (cardA.id == selectedIndex) {
				return true;
			}
			return false;
		}
		// Normal trait: the truth is cardA's trait at the question's row and column.
		if (cards[cardA.id].attributes[guessRow][guessCol - 1]) {
			if (!GuessCanvas.shadowEnabled) {
				return true;
			}
			return false;
		}
		if (GuessCanvas.shadowEnabled) {
			return true;
		}
		return false;
	}

	/**
	 * Counts are reset and both boards created before the first shuffle.
	 */
	public final void initialize() {
		wrongCount = 0;
		rightCount = 0;
		// Each slot starts with the id equal to its index, 0 to 23; shuffleCards only swaps ids,
		// so the ids stay a permutation of these.
		cards = new CharacterInfo[24];
		for (int i = 0; i < cards.length; i++) {
			cards[i] = new CharacterInfo((byte) i);
		}
		targets = new CharacterInfo[24];
		for (int j = 0; j < targets.length; j++) {
			targets[j] = new CharacterInfo((byte) j);
		}
		shuffleCards();
	}

	/**
	 * Shuffle cards.
	 * 
	 */
	private void shuffleCards() {
		// Both counters are reset to "x24" to match the 24 active cards set below.
		screen.playerLabelChars[0] = 'x';
		screen.playerLabelChars[1] = '2';
		screen.playerLabelChars[2] = '4';
		screen.cpuLabelChars[0] = 'x';
		screen.cpuLabelChars[1] = '2';
		screen.cpuLabelChars[2] = '4';
		// A fresh array of 24 zeros clears the removal times of the last round.
		GuessCanvas.dropTimes = null;
		GuessCanvas.dropTimes = new long[24];
		slotsRaised = false;
		screen.bounceOffset = 80;
		// The view and cursor go back to the top-left slot with no slide in progress.
		scrollOffset = 0;
		cursorPos = 0;
		screen.slideX = 0;
		screen.slideY = 0;
		for (int i = 0; i < cards.length; i++) {
			cards[i].active = true;
			targets[i].active = true;
		}
		// Each slot swaps its id with a randomly chosen slot.
		for (int h = 0; h < cards.length; h++) {
			final byte id = cards[h].id;
			final int i = Math.abs(random.nextInt() % cards.length);
			cards[h].id = cards[i].id;
			cards[i].id = id;
		}
		for (int j = 0; j < targets.length; j++) {
			final byte id = targets[j].id;
			final int i = Math.abs(random.nextInt() % targets.length);
			targets[j].id = targets[i].id;
			targets[i].id = id;
		}
		// The two hidden characters of a normal round get different ids, redrawing targetA until
		// they differ.
		cardA = cards[Math.abs(random.nextInt() % cards.length)];
		targetA = targets[Math.abs(random.nextInt() % cards.length)];
		while (cardA.id == targetA.id) {
			targetA = targets[Math.abs(random.nextInt() % cards.length)];
		}
		// hardMode must be set before this call, or cardB and targetB keep their old values; all
		// four hidden ids are made distinct.
		if (hardMode) {
			cardB = cards[Math.abs(random.nextInt() % cards.length)];
			while ((cardB.id == targetA.id) || (cardB.id == cardA.id)) {
				cardB = cards[Math.abs(random.nextInt() % cards.length)];
			}
			targetB = targets[Math.abs(random.nextInt() % cards.length)];
			while ((targetB.id == targetA.id) || (targetB.id == cardA.id) || (targetB.id == cardB.id)) {
				targetB = targets[Math.abs(random.nextInt() % cards.length)];
			}
			// History and pick tracking start empty; history has room for 40 entries and
			// historyCount -1 means none.
			history = new byte[40];
			historyCount = -1;
			firstPicked = false;
			cardPicked = false;
			lastSolvedCard = -1;
			lastTarget = -1;
		}
	}

	/**
	 * To load results.
	 */
	public final void loadRecords() {
		// Reads the record of match wins; without a record the flags stay false and allSolved is
		// not recomputed.
		final DataInputStream dis;
		dis = TextUtils.openRecord("BD_QuienEsQuien");
		// The flags are created here even when no record exists, so saveRecords can index them
		// later.
		solvedFlags = (new boolean[] {false, false, false});
		if (dis == null) {
			return;
		}
		String record;
		try {
			// The record is a four-character string: the version digit then a '0' or '1' for each
			// length; "1101" gives version 1 and flags true, false, true.
			record = dis.readUTF();
			saveVersion = (byte) Integer.parseInt(record.substring(0, 1));
			if (record.charAt(1) == '1') {
				solvedFlags[0] = true;
			}
			if (record.charAt(2) == '1') {
				solvedFlags[1] = true;
			}
			if (record.charAt(3) == '1') {
				solvedFlags[2] = true;
			}
		} catch (final Exception e) {
		}
		// Any read error keeps what was parsed so far; allSolved then follows the flags.
		updateAllSolved();
	}

	/**
	 * To save results.
	 * 
	 */
	public static void saveRecords() {
		// The old record is deleted first, then the whole string is written anew.
		TextUtils.deleteRecord("BD_QuienEsQuien");
		try {
			final char[] record = new char[] {'0', '0', '0', '0'};
			String version = "" + saveVersion;
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final DataOutputStream dos = new DataOutputStream(bos);
			// With saveVersion 1 and the first two flags set, the record becomes "1110".
			record[0] = version.charAt(0);
			if (solvedFlags[0]) {
				record[1] = '1';
			}
			if (solvedFlags[1]) {
				record[2] = '1';
			}
			if (solvedFlags[2]) {
				record[3] = '1';
			}
			// Written with writeUTF so loadRecords can read it back with readUTF; any failure is
			// swallowed.
			dos.writeUTF(String.valueOf(record));

			TextUtils.writeRecord("BD_QuienEsQuien", bos);
			return;
		} catch (final Exception e) {
		}
	}

	/**
	 * Reloads the menu assets.
	 * 
	 */
	private static void loadMenuAssets() {
		// Frees the game asset groups, then loads the menu groups while showing progress.
		screen.unloadAssets(new byte[] {93, 15, 16, 17, 18, 91, 94, 87, 10, 7, 8});
		screen.loadAssetsWithProgress(new byte[] {13, 95});
		// A playing game track is switched to the main track through phase 3.
		if (phase == 1) {
			phase = 3;
		}
		return;
	}

	/**
	 * Reloads the game assets.
	 * 
	 * @param isHard
	 */
	private static void loadGameAssets(boolean isHard) {
		// Frees the menu groups before loading the game groups.
		screen.unloadAssets(new byte[] {13, 95});
		byte[] resToLoad;

		// The hard list differs from the normal one only by asset ids 7 and 8.
		if (isHard) {
			resToLoad = new byte[] {90, 92, 89, 88, 94, 91, 87, 15, 16, 17, 18, 10, 7, 8, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43};
		} else {
			resToLoad = new byte[] {90, 92, 89, 88, 94, 91, 87, 15, 16, 17, 18, 10, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43};
		}
		screen.loadAssetsWithProgress(resToLoad);
		// A playing main track is switched to the game track through phase 4.
		if (phase == 1) {
			phase = 4;
		}
		return;
	}
}
