/*
 * Runs the program's screen sequence: the constructor shows a menu canvas and starts a thread
 * whose run method drives the menu loop until the public running flag becomes false. The public
 * play field then picks what follows: exit, a guessing game started on its own screen, or a
 * hangman canvas whose loop runs on this same thread. pauseApp also reads play to decide what to
 * redraw.
 */
package com.raldania.selector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameLoop;
import unnamed.HangmanCanvas;
import unnamed.MenuCanvas;

/**
 * This class defines the MIDlet application.
 */
public class GameMIDlet extends MIDlet implements Runnable {

    private MenuCanvas menuCanvas;
    private GameLoop guessGame;
    private HangmanCanvas gameCanvas;
    public boolean running;
    private Thread thread;

    public static final int PLAY_NONE = 0;
    public static final int PLAY_GUESS = 1;
    public static final int PLAY_HANG = 2;

    /**
     * Set to PLAY_GUESS by the constructor; read after the menu loop ends and on pause.
     */
    public int play;

    /**
     * Constructor.
     */
    public GameMIDlet() {
        play = PLAY_GUESS;

        menuCanvas = new MenuCanvas(this);
        Display.getDisplay(this).setCurrent(menuCanvas);
        // The thread starts here, so the menu loop may already be running before startApp is
        // called.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Called when the program starts; the game thread is already started
     * by the constructor.
     */
    public void startApp() {
    }

    /**
     * Pauses the program.
     */
    public void pauseApp() {
        switch (play) {
            case PLAY_NONE:
                if (menuCanvas != null) {
                    menuCanvas.repaint();
                    menuCanvas.serviceRepaints();
                }
                break;
            case PLAY_GUESS:
                break;
            case PLAY_HANG:
                // Only in state 3 does pausing redraw, open menu 3 with the strings[6] item
                // selected, copy frameTime into pauseUntil and enter state 9.
                if (gameCanvas != null && gameCanvas.state == 3) {
                    gameCanvas.repaint();
                    gameCanvas.serviceRepaints();
                    gameCanvas.setMenu(3);
                    gameCanvas.selectedItem =
                        gameCanvas.findMenuItem(gameCanvas.strings[6]);
                    gameCanvas.pauseUntil = gameCanvas.frameTime;
                    gameCanvas.state = 9;
                }
                break;
        }
    }

    /**
     * Called when the program is destroyed; nothing needs releasing.
     */
    public void destroyApp(boolean unconditional) {
    }

    public void run() {
        running = true;
        while (running) {
            menuCanvas.runLoop();
        }

        // A play value other than the three constants lets the thread end without notifyDestroyed.
        switch (play) {
            case PLAY_NONE:     // exit game
                notifyDestroyed();
                break;
            case PLAY_GUESS:
                menuCanvas.releaseImages();
                guessGame = new GameLoop(this);
                Display.getDisplay(this).setCurrent(GameLoop.screen);
                guessGame.start();
                break;
            case PLAY_HANG:
                menuCanvas.releaseImages();
                gameCanvas = new HangmanCanvas(this);
                Display.getDisplay(this).setCurrent(gameCanvas);
                // The menu loop ended with running false, so it is reset here; otherwise the
                // hangman loop would never run.
                running = true;
                while (running) {
                    gameCanvas.gameLoop();
                }
                notifyDestroyed();
                break;
        }
    }
}
