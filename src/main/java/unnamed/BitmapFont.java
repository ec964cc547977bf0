package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font read from an <code>.ssf</code> resource: line height, line
 * gap, margins, the first character and the width of each glyph, then a PNG
 * strip that holds the glyphs side by side.
 */
public final class BitmapFont {
    public int lineHeight;
    public int lineGap;
    public int marginLeft;
    public int marginRight;

    private int first;
    private int[] widths;
    private int[] offsets;
    private Image glyphs;

    /**
     * Constructor.
     *
     * @param ssf The font data.
     */
    public BitmapFont(byte[] ssf) {
        lineHeight = ssf[0];
        lineGap = ssf[1];
        marginLeft = ssf[2];
        marginRight = ssf[3];
        first = ssf[4] & 0xff;
        int count = ssf[5] & 0xff;
        widths = new int[count];
        offsets = new int[count];
        int x = 0;
        for (int i = 0; i < count; i++) {
            widths[i] = ssf[6 + i] & 0xff;
            offsets[i] = x;
            x += widths[i];
        }
        glyphs = Image.createImage(ssf, 6 + count, ssf.length - 6 - count);
    }

    private int glyph(char c) {
        int i = c - first;
        return (i >= 0 && i < widths.length) ? i : -1;
    }

    private int width(char[] chars, int off, int len) {
        int w = 0;
        for (int i = off; i < off + len; i++) {
            int g = glyph(chars[i]);
            if (g >= 0) {
                w += widths[g];
            }
        }
        return w;
    }

    /**
     * Returns the width of a text in pixels.
     */
    public int measureWidth(char[] chars) {
        return width(chars, 0, chars.length);
    }

    /**
     * Returns how many lines fit in a height.
     */
    public int linesFit(int h) {
        return h / (lineHeight + lineGap);
    }

    /**
     * Breaks a text into lines no wider than <code>width</code>, at spaces
     * and at '\n'.
     *
     * @return The start and the length of each line.
     */
    public short[][] layoutText(char[] chars, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start < chars.length) {
            int end = start;
            int lastSpace = -1;
            while (end < chars.length && chars[end] != '\n') {
                if (chars[end] == ' ') {
                    lastSpace = end;
                }
                if (end > start && width(chars, start, end + 1 - start) > width) {
                    if (lastSpace > start) {
                        end = lastSpace;
                    }
                    break;
                }
                end++;
            }
            lines.addElement(new short[] {(short) start, (short) (end - start)});
            start = end;
            if (start < chars.length && (chars[start] == ' ' || chars[start] == '\n')) {
                start++;
            }
        }
        short[][] layout = new short[lines.size()][];
        lines.copyInto(layout);
        return layout;
    }

    /**
     * Breaks a text into lines no wider than <code>width</code>.
     */
    public String[] wrapLines(char[] chars, int width) {
        short[][] layout = layoutText(chars, width);
        String[] lines = new String[layout.length];
        for (int i = 0; i < layout.length; i++) {
            lines[i] = new String(chars, layout[i][0], layout[i][1]);
        }
        return lines;
    }

    /**
     * Draws a text, one line for each '\n', anchored at a point.
     */
    public void drawText(Graphics g, char[] chars, int x, int y, int anchor) {
        drawLines(g, chars, layoutText(chars, Integer.MAX_VALUE), x, y, 0, 0, anchor, 0, Integer.MAX_VALUE);
    }

    /**
     * Draws a text wrapped to the width of a box and placed in it by the anchor.
     */
    public void drawText(Graphics g, char[] chars, int x, int y, int w, int h, int anchor) {
        drawLines(g, chars, layoutText(chars, w), x, y, w, h, anchor, 0, Integer.MAX_VALUE);
    }

    /**
     * Draws <code>count</code> lines of a text wrapped to <code>w</code>,
     * starting at line <code>first</code>, each one line below the last.
     */
    public void drawTextWindow(Graphics g, char[] chars, int x, int y, int w, int h, int anchor, int first, int count) {
        drawLines(g, chars, layoutText(chars, w), x, y + lineHeight + lineGap, w, 0, anchor | Graphics.TOP, first, count);
    }

    /**
     * Draws <code>count</code> lines of a laid out text, starting at line <code>first</code>.
     */
    public void drawList(Graphics g, char[] chars, short[][] layout, int x, int y, int w, int anchor, int first, int count) {
        drawLines(g, chars, layout, x, y, w, 0, anchor | Graphics.TOP, first, count);
    }

    private void drawLines(Graphics g, char[] chars, short[][] layout, int x, int y, int w, int h, int anchor, int first, int count) {
        if (first < 0) {
            first = 0;
        }
        int last = Math.min(layout.length, first + Math.min(count, layout.length));
        int step = lineHeight + lineGap;
        int height = (last - first) * step - lineGap;
        if ((anchor & Graphics.VCENTER) != 0) {
            y += (h - height) / 2;
        } else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            y += h - height;
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        for (int l = first; l < last; l++) {
            int off = layout[l][0];
            int len = layout[l][1];
            int lx = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                lx += (w - width(chars, off, len)) / 2;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                lx += w - width(chars, off, len);
            }
            for (int i = off; i < off + len; i++) {
                int gl = glyph(chars[i]);
                if (gl < 0) {
                    continue;
                }
                g.setClip(lx, y, widths[gl], lineHeight);
                g.drawImage(glyphs, lx - offsets[gl], y, Graphics.TOP | Graphics.LEFT);
                lx += widths[gl];
            }
            y += step;
        }
        g.setClip(cx, cy, cw, ch);
    }
}
