package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the suite in MicroEmulator, headless and in-process, on the Motorola
 * device, and presses its keys.
 */
final class Suite {
    static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, FIRE = -20, LEFT_SOFT = -21, RIGHT_SOFT = -22;

    /** Starts the suite; jad names a test resource whose properties the suite gets, or is null. */
    static MIDlet start(String jad) {
        if (jad != null) {
            jad = Suite.class.getResource("/" + jad).getPath();
        }
        String[] args = jad == null
            ? new String[] {"--usesystemclassloader", "--device", "moto/device.xml", "com.raldania.selector.GameMIDlet"}
            : new String[] {"--usesystemclassloader", "--device", "moto/device.xml", "--propertiesjad", jad,
                "com.raldania.selector.GameMIDlet"};
        Headless.main(args);
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof MenuCanvas;
            }
        }, 5000);
        return MIDletBridge.getCurrentMIDlet();
    }

    /** After the selector's splash, marks a game with a key and starts it with fire. */
    static void choose(int key) {
        sleep(3300);
        press(key);
        press(FIRE);
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Presses and releases a key of the current screen. */
    static void press(int keyCode) {
        Canvas c = (Canvas) current();
        if (c instanceof GuessCanvas) {
            // a key that the screen does not take stays pending; the next one replaces it
            long end = System.currentTimeMillis() + 1000;
            while (GuessCanvas.pressedKey != -1 && System.currentTimeMillis() < end) {
                sleep(20);
            }
            ((GuessCanvas) c).keyPressed(keyCode);
            end = System.currentTimeMillis() + 2000;
            while (GuessCanvas.pressedKey != -1 && System.currentTimeMillis() < end) {
                sleep(20);
            }
            sleep(100);
            return;
        }
        if (c instanceof HangmanCanvas) {
            ((HangmanCanvas) c).keyPressed(keyCode);
            ((HangmanCanvas) c).keyReleased(keyCode);
        } else {
            ((MenuCanvas) c).keyPressed(keyCode);
            ((MenuCanvas) c).keyReleased(keyCode);
        }
        sleep(250);
    }

    interface Condition {
        boolean holds();
    }

    /** Waits until the condition holds; fails after the timeout. */
    static void waitFor(Condition condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out in state " + GameLoop.state + " menuState " + GameLoop.menuState + " subState " + GameLoop.subState);
            }
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
