package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * This class stores key events in a queue, buffering them until
 * they can be read.
 */
public final class KeyQueue {
    private int readPos;
    private int writePos = 0;
    private char lastChar;
    private byte[] pressFlags = new byte[50];
    private char[] chars = new char[50];

    // flag indicating that data is in the queue (or not)
    public boolean hasData;
    // press/release flag of the last key read from the queue
    public int lastFlag;

    /**
     * Constructor.
     */
    public KeyQueue() {
        readPos = 0;
        hasData = false;
    }

    // queue interface methods

    /**
     * Returns the key character stored in the buffer.
     *
     * @return  the pressed key character stored in the buffer or
     * <code>0xFFFF</code> if the buffer is empty.
     */
    public final synchronized char next() {
        if (!hasData)                       // return if the buffer is empty
            return '\uffff';
        lastFlag = pressFlags[readPos];
        lastChar = chars[readPos];
        if (++readPos == chars.length)      // increment the pointer and reset
            readPos = 0;
        hasData = readPos != writePos;      // verify that there's more data
        return lastChar;
    }

    /**
     * Clears the queue.
     */
    public final synchronized void flush() {
        readPos = writePos;
        hasData = false;
    }

    // method to add entries to the queue

    /**
     * Adds an entry to the buffer.
     *
     *
     * @param flags Flags describing the keypress event.
     * @param chr   Character representing the key in <code>flags</code>.
     */
    private void push(byte flags, char chr) {
        // adds the character and the flags to the buffer
        chars[writePos] = chr;
        pressFlags[writePos] = flags;
        // increments the writing pointer
        writePos++;
        // reset the pointer if it reached the end of the array
        if (writePos == chars.length) {
            writePos = 0;
        }
        // set the hasData flag
        hasData = true;
    }

    // key events

    /**
     * Buffers a key press.
     *
     * @param keyCode The pressed <code>Canvas</code> key code.
     */
    public final synchronized void pressKey(int keyCode) {
        int digit;
        // try to convert the key to an ASCII character
        if ((digit = keyToDigit(keyCode)) != -1) {
            push((byte) 0, "0123456789*#".charAt(digit));
        } else {
            char special;
            // try to convert the special key to a control character
            if ((special = keyToSpecial(keyCode)) != '\uffff') {
                push((byte) 0, special);
            }
        }
    }

    /**
     * Buffers a key release.
     *
     * @param keyCode The pressed <code>Canvas</code> key code.
     */
    public final synchronized void releaseKey(int keyCode) {
        int digit;
        // try to convert the key to an ASCII character
        if ((digit = keyToDigit(keyCode)) != -1) {
            push((byte) 1, "0123456789*#".charAt(digit));
        } else {
            char special;
            // try to convert the special key to a control character
            if ((special = keyToSpecial(keyCode)) != '\uffff') {
                push((byte) 1, special);
            }
        }
    }

    // conversion routines

    /**
     * Converts the <code>Canvas</code> key code to a numeric value.
     *
     * @param keyCode The pressed <code>Canvas</code> key code.
     * @return  Number from between <code>0</code> and <code>11</code> or
     * <code>-1</code> if <code>keyCode</code> isn't a numeric key.
     */
    private static int keyToDigit(int keyCode) {
        int digit;
        switch (keyCode) {
            case Canvas.KEY_NUM0: case Canvas.KEY_NUM1: case Canvas.KEY_NUM2: case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4: case Canvas.KEY_NUM5: case Canvas.KEY_NUM6: case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8: case Canvas.KEY_NUM9:
                digit = keyCode - Canvas.KEY_NUM0;
                break;
            case Canvas.KEY_STAR:
                digit = 10;
                break;
            case Canvas.KEY_POUND:
                digit = 11;
                break;
            default:
                digit = -1;
        }
        return digit;
    }

    /**
     * Converts a device-specific <code>Canvas</code> key code to a
     * control character.
     *
     * @param keyCode The pressed <code>Canvas</code> key code.
     * @return  Control character of the key or <code>0xFFFF</code> if the
     * key can't be represented as a character.
     */
    private static char keyToSpecial(int keyCode) {
        char code;
        switch (keyCode) {
            case -22:   code = '\u0001';    break;
            case -21:   code = '\0';        break;
            case -20:   code = '\u0002';    break;
            case -6:    code = '\u0006';    break;
            case -5:    code = '\u0004';    break;
            case -2:    code = '\u0003';    break;
            case -1:    code = '\u0005';    break;
            default:    code = '\uffff';
        }
        return code;
    }
}
