package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animations read from an <code>.lqa</code> resource: a PNG sheet, the frames
 * (area of the sheet and the point that is drawn at the given position) and
 * the animations (frame and duration of each step).
 */
public final class SpriteAnimation {
    private Image sheet;
    private short[][] frames;
    private byte[][] steps;
    private short[][] durations;

    /**
     * Constructor.
     *
     * @param lqa Stream positioned at the animation data.
     */
    public SpriteAnimation(DataInputStream lqa) {
        try {
            byte[] png = new byte[lqa.readUnsignedShort()];
            lqa.readFully(png);
            sheet = Image.createImage(png, 0, png.length);
            frames = new short[lqa.readUnsignedByte()][6];
            for (int f = 0; f < frames.length; f++) {
                for (int i = 0; i < 6; i++) {
                    frames[f][i] = lqa.readShort();
                }
            }
            int count = lqa.readUnsignedByte();
            steps = new byte[count][];
            durations = new short[count][];
            for (int a = 0; a < count; a++) {
                int n = lqa.readUnsignedByte();
                steps[a] = new byte[n];
                durations[a] = new short[n];
                for (int s = 0; s < n; s++) {
                    steps[a][s] = lqa.readByte();
                    durations[a][s] = lqa.readShort();
                }
            }
            lqa.close();
        } catch (Exception e) {
            // the animation stays incomplete
        }
    }

    public int frameWidth(int frame) {
        return frames[frame][2];
    }

    public int frameHeight(int frame) {
        return frames[frame][3];
    }

    /**
     * Draws the frame that an animation shows at a time.
     *
     * @param animation Animation index.
     * @param timeMs    Time since the animation started.
     * @param loop      Whether the animation repeats; if not it stays on its last frame.
     */
    public void draw(Graphics g, int animation, long timeMs, int x, int y, boolean loop) {
        byte[] anim = steps[animation];
        long total = 0;
        for (int s = 0; s < anim.length; s++) {
            total += durations[animation][s];
        }
        long t = timeMs < 0 ? 0 : (loop ? timeMs % total : Math.min(timeMs, total - 1));
        int s = 0;
        while (t >= durations[animation][s]) {
            t -= durations[animation][s];
            s++;
        }
        short[] f = frames[anim[s]];
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.setClip(x - f[4], y - f[5], f[2], f[3]);
        g.drawImage(sheet, x - f[4] - f[0], y - f[5] - f[1], Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }
}
