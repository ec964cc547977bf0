package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class renders the game onto the
 * <code>HangmanCanvas</code>.
 */
public final class GameRenderer {
    // screen size in pixels
    private static final int SCR_WIDTH = 240;
    private static final int SCR_HEIGHT = 299;

    // reference to the canvas to draw onto
    private HangmanCanvas canvas;
    public BitmapFont font = null;           // current menu font
    public Image coverImage = null;     // image to be drawn over the grid
    private SpriteAnimation logo = null;         // J2ME hangman logo
    private SpriteAnimation cursorSprite = null; // menu cursor
    private SpriteAnimation hangmanSprite = null;          // hangman animation
    private SpriteAnimation buddySprite = null;    // character animation
    // loader for the packed resource files
    public ResourceLoader resources;
    // used by the load progress bar
    private int frame = 0;          // current progress bar frame
    private int total = 0;          // number of progress bar frames

    // grid location and size
    public int coverY;             // pixel location of the cover image
    public int coverTargetY;       // pixel location the cover image slides to
    private int cellSize;      // size of grid cells in pixels
    private int rowCount;       // number of rows in the grid
    private int colCount;       // number of columns in the grid

    // strings for the language menu
    public static final String[] LANGUAGE_NAMES = {"ESPA\u00d1OL", "ENGLISH",
        "DEUTSCH", "FRENCH"};
    public static final String[] PROMPTS = {"SELECCIONE IDIOMA:", "CHOOSE YOUR LANGUAGE:", "W\u00c4HLEN SIE IHRE SPRACHE:", "CHOISIR VOTRE LANGUE:"};
    public static final String[] ACCEPT_LABELS = {"ACEPTAR", "ACCEPT", "ANNEHEM",
        "ACCEPTER"};

    /**
     * Constructor.
     *
     * @param canvas Reference to the canvas to render onto.
     */
    public GameRenderer(HangmanCanvas canvas) {
        super();
        this.canvas = canvas;
        resources = new ResourceLoader();
    }

    // methods related to rendering the load progress bar

    /**
     * Sets the total number of frames and resets the current number of frames.
     *
     * @param   total   Total number of frames.
     */
    public final void setTotal(int total) {
        this.total = total;
        frame = 0;
    }

    /**
     * Increments the number of frames.
     */
    public final void advance() {
        frame++;
    }

    /**
     * Draws the grid with the cover image centred on the screen.
     *
     * @param   graphics   <code>Graphics</code> object used to draw.
     */
    public final void drawCoverScreen(Graphics graphics) {
        drawGrid(graphics);
        graphics.drawImage(coverImage, SCR_WIDTH / 2, SCR_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws the splash screen with the logo.
     *
     * @param   graphics   <code>Graphics</code> object used to draw.
     */
    public final void drawSplash(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, SCR_WIDTH, SCR_HEIGHT);
        logo.draw(graphics, 0, System.currentTimeMillis(), SCR_WIDTH / 2, SCR_HEIGHT / 2, true);
    }
    // methods related to painting the welcome and info screen images

    /**
     * Draws the cover image to the screen.
     *
     * @param   graphics   <code>Graphics</code> object used to draw the cover image.
     */
    private void drawCoverImage(Graphics graphics) {
        setFullClip(graphics);
        graphics.drawImage(coverImage, SCR_WIDTH / 2, coverY, Graphics.TOP | Graphics.HCENTER);
    }

    private static void setFullClip(Graphics graphics) {
        graphics.setClip(0, 0, SCR_WIDTH, SCR_HEIGHT);
    }

    // methods related to the menu display

    /**
     * Determines several display parameters.
     */
    public final void layout() {
        // Half of the space left below the menu block, tripled after the integer division. With
        // 299 px height, rowCount 14, maxItems 4 and rowY(8) = 163: (299 - 163) / 2 = 68, giving
        // 204.
        coverTargetY = (SCR_HEIGHT - rowY(rowCount - canvas.maxItems - 2)) / 2;
        // Starts the cover image centred vertically; coverImage (asset 2) must be loaded before
        // this.
        coverY = SCR_HEIGHT / 2 - coverImage.getHeight() / 2;
        coverTargetY = 3 * coverTargetY;
    }

    /**
     * Draws the wordlist selection menu.
     *
     * @param   graphics   <code>Graphics</code> object used to draw the
     *                  selection menu.
     */
    public final void drawWordList(Graphics graphics) {
        int space;      // space available to paint the menu
        int y;
        // draw the grid
        drawGrid(graphics);
        // draw the letter grid and cursor
        drawLetterGrid(graphics);
        // determine the area we have to work with
        space = 2 + canvas.letterGrid.length + hangmanSprite.frameHeight(0) / cellSize + 1;
        // Centres the item list in that space. With space 9 and 4 items: 3 + 3 - 2 = row 4.
        y = 3 + (space - 3) / 2 - canvas.itemCount / 2;
        // draw the menu
        y = rowY(y);
        for (int lp = 0; lp < canvas.itemCount; lp++) {
            font.drawText(graphics,
                         canvas.menuItems[lp].toCharArray(),
                         SCR_WIDTH / 2, y, Graphics.TOP | Graphics.HCENTER);
            // draw the cursor
            if (lp == canvas.selectedItem) {
                drawCursor(graphics, SCR_WIDTH / 2, y + font.lineHeight / 2);
            }
            y += cellSize;
        }
        // draw the letters to guess
        drawLetterSlots(graphics);
    }

    /**
     * Draws the play screen.
     *
     * @param   graphics   The <code>Graphics</code> rendering context used.
     */
    public final void drawPlayScreen(Graphics graphics) {
        // draw the grid
        drawGrid(graphics);
        // draw the letter selection grid
        drawLetterGrid(graphics);
        // draw the cursor
        if (canvas.frameTime >= canvas.lastEventTime + 1000 && canvas.state == 3) {
            drawLetterMarker(graphics, canvas.cursorCol, canvas.cursorRow);
        }
        // draw the hint label
        drawHintLabel(graphics);
        // draw the hangman
        drawHangman(graphics);
        // draw the letters to guess
        drawLetterSlots(graphics);
    }

    /**
     * Draws the slots of the word to guess.
     *
     * @param   graphics   The <code>Graphics</code> rendering context used.
     */
    private void drawLetterSlots(Graphics graphics) {
        int space;
        // vertical position below the hangman and the letter grid
        space = SCR_HEIGHT - (SCR_HEIGHT - (hangmanSprite.frameHeight(0) + canvas.letterGrid.length)) / 2;
        int y = rowY(space / cellSize + 2);
        // determine the slot's X position
        int x = (SCR_WIDTH - canvas.wordLength * (cellSize + font.lineGap)) / 2;
        for (int lp = 0; lp < canvas.wordLength; lp++) {
            char letter;
            // draw the letter
            if (canvas.revealed[lp]) {
                letter = canvas.currentWord.charAt(lp);
            } else {
                letter = '_';
            }
            font.drawText(graphics, String.valueOf(letter).toCharArray(), x, y,
                         Graphics.TOP | Graphics.LEFT);
            // increment the X position
            x += cellSize + font.lineGap;
        }
    }

    /**
     * Draws the hint text.
     *
     * @param   graphics   The <code>Graphics</code> rendering context used.
     */
    private void drawHintLabel(Graphics graphics) {
        int x, y, width, height;
        // top-left point
        x = cellAdvance();
        x += cellSize;
        x += hangmanSprite.frameWidth(0);
        x += cellSize;
        y = rowY(2 + canvas.letterGrid.length);
        // size of label
        width = SCR_WIDTH - x - cellSize;
        // Uses the hangman frame height so the VCENTER text lines up beside the hangman.
        height = hangmanSprite.frameHeight(0);
        // draw the hint
        font.drawText(graphics, canvas.message.toCharArray(), x, y, width, height, Graphics.LEFT | Graphics.VCENTER);
    }

    /**
     * Draws the hangman animation.
     *
     * @param   graphics   The <code>Graphics</code> rendering context used.
     */
    private void drawHangman(Graphics graphics) {
        int x = cellAdvance();
        x += cellSize;
        int y = rowY(2 + canvas.letterGrid.length);
        // The frame is chosen by wrongGuesses, and the time is measured from lastEventTime, so the
        // animation restarts at each event.
        hangmanSprite.draw(graphics, canvas.wrongGuesses, System.currentTimeMillis() - canvas.lastEventTime, x, y, false);
    }

    /**
     * Draws the marker under the selected letter.
     */
    private void drawLetterMarker(Graphics graphics, int col, int row) {
        int y;
        int x;
        // The x start must stay equal to the one in drawLetterGrid, or the marker drifts away from
        // its letter. The marker sits lineHeight / 2 + 2 below the letter row.
        if (row == 2) {
            y = rowY(1) + font.lineHeight / 2 + 2;
            x = (SCR_WIDTH - canvas.letterGrid[0].length * (cellSize + font.lineGap)) / 2 + (cellSize + font.lineGap) / 2;
            x += (cellSize + font.lineGap) * col + font.measureWidth(String.valueOf(canvas.letterGrid[0][col]).toCharArray()) / 2;
            y = y + cellSize * row;
            hangmanSprite.draw(graphics, 10, System.currentTimeMillis(), x, y, true);
        } else {
            y = rowY(1) + font.lineHeight / 2 + 2;
            x = (SCR_WIDTH - canvas.letterGrid[row].length * (cellSize + font.lineGap)) / 2 + (cellSize + font.lineGap) / 2;
            x += (cellSize + font.lineGap) * col + font.measureWidth(String.valueOf(canvas.letterGrid[row][col]).toCharArray()) / 2;
            y = y + cellSize * row;
            hangmanSprite.draw(graphics, 10, System.currentTimeMillis(), x, y, true);
        }
    }

    /**
     * Draws the letter selection grid.
     *
     * @see #drawLetterMarker
     */
    private void drawLetterGrid(Graphics graphics) {
        // keyboard letters
        int y = rowY(1);
        for (int row = 0; row < canvas.letterGrid.length; row++) {
            // Every row starts from the x centred for row 0's length, so shorter rows stay
            // left-aligned with it. tried must have the same shape as letterGrid.
            int x = (SCR_WIDTH - canvas.letterGrid[0].length * (cellSize + font.lineGap)) / 2 + (cellSize + font.lineGap) / 2;
            for (int col = 0; col < canvas.letterGrid[row].length; col++) {
                font.drawText(graphics, String.valueOf(canvas.letterGrid[row][col]).toCharArray(), x, y, Graphics.LEFT | Graphics.TOP);
                // draw a marker if this is a tried slot
                if (canvas.tried[row][col]) {
                    int w = font.measureWidth(String.valueOf(canvas.letterGrid[row][col]).toCharArray());
                    hangmanSprite.draw(graphics, 9, 0, x + w / 2, y + font.lineHeight / 2 + 2, false);
                }
                x += cellSize + font.lineGap;
            }
            y += cellSize;
        }
    }

    /**
     * Draws the map grid.
     *
     * @param   graphics   <code>Graphics</code> object used to draw the map grid.
     */
    private void drawGrid(Graphics graphics) {

        // clear the screen
        setFullClip(graphics);
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, SCR_WIDTH, SCR_HEIGHT);

        // draw grid gridlines
        graphics.setColor(0xc6cacb);
        // Horizontal lines start one cell down; vertical lines start at 2 * cellSize. With
        // cellSize 20, colCount is 240 / 20 - 1 = 11, so the vertical lines fall at x = 40 through
        // 240.
        int y = cellSize;
        for (int i = 0; i < rowCount; i++) {
            graphics.drawLine(0, y, SCR_WIDTH, y);
            y += cellSize;
        }
        int x = cellSize * 2;
        for (int i = 0; i < colCount; i++) {
            graphics.drawLine(x, 0, x, SCR_HEIGHT);
            x += cellSize;
        }

        // draw options bar line
        graphics.setColor(0xf7aae2);
        // This line at x = cellSize marks the options bar; cellAdvance() keeps text to its right.
        graphics.drawLine(cellSize, 0, cellSize, SCR_HEIGHT);
    }

    /**
     * The order matters: drawGrid clears the screen, so the cover, character and menu must be
     * drawn after it.
     */
    public final void drawMenuScreen(Graphics graphics) {
        drawGrid(graphics);
        drawCoverImage(graphics);
        // character animation
        drawBuddy(graphics);
        // menu
        drawMenuList(graphics);
    }

    /**
     * Draws a message over the cover image.
     *
     * @param   graphics   <code>Graphics</code> object used to draw the message.
     * @param   text    Text to display.
     */
    public final void drawMessage(Graphics graphics, String text) {
        drawGrid(graphics);
        drawCoverImage(graphics);

        int y;              // y position of the text
        y = rowY(rowCount / 2 + 1);
        // Leaves a margin of two line heights on each side of the text box.
        font.drawText(graphics, text.toCharArray(), font.lineHeight * 2, y, SCR_WIDTH - font.lineHeight * 4, SCR_HEIGHT,
        Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws the animation of the character beside the menu.
     *
     * @param   g   <code>Graphics</code> object used to draw the animation.
     */
    private void drawBuddy(Graphics g) {
        setFullClip(g);
        int y;              // y position of the animation

        // Vertically centred on the menu block that drawMenuList draws, at three quarters of the
        // screen width.
        y = rowY(rowCount - canvas.maxItems - 2) + canvas.maxItems * cellSize / 2;

        buddySprite.draw(g, 0, System.currentTimeMillis() - canvas.lastEventTime, SCR_WIDTH * 3 / 4, y, true);
    }

    private void drawMenuList(Graphics graphics) {
        setFullClip(graphics);

        int x = cellAdvance();
        x += cellSize;
        int y = 0;       // y position of the menu
        // Menu 9 gets a heading from strings[44] two rows higher, so its items start one row above
        // other menus.
        if (canvas.menuId == 9) {
            y = rowY(rowCount - canvas.maxItems - 4);
            font.drawText(graphics, canvas.strings[44].toCharArray(), x, y,
                         Graphics.TOP | Graphics.LEFT);
            y += cellSize;
        } else {
            y = rowY(rowCount - canvas.maxItems - 2);
        }
        // draw the menu
        for (int lp = 0; lp < canvas.itemCount; lp++) {
            font.drawText(graphics,
                         canvas.menuItems[lp].toCharArray(),
                         x, y, Graphics.TOP | Graphics.LEFT);
            // draw the cursor
            if (lp == canvas.selectedItem) {
                // The cursor is centred on the item's text, not on the column.
                int w = font.measureWidth(canvas.menuItems[lp].toCharArray()) / 2;
                drawCursor(graphics, x + w,
                          y + font.lineHeight / 2);
            }
            y += cellSize;
        }
    }

    /**
     * Draws the accept label.
     *
     * @param   graphics   <code>Graphics</code> object used to draw the accept label.
     */
    public final void drawAcceptLabel(Graphics graphics) {
        // selectedItem indexes ACCEPT_LABELS directly, so it must stay in 0..3. The label is shown
        // in the language being highlighted.
        font.drawText(graphics, ACCEPT_LABELS[canvas.selectedItem].toCharArray(),
                     cellAdvance(), SCR_HEIGHT - 2,
                     Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Draws the option bar text labels.
     *
     * @param   graphics   <code>Graphics</code> object used to draw the options bar.
     */
    public final void drawSoftKeyLabels(Graphics graphics) {
        // -1 means no label; any other value n shows strings[12 + n].
        if (canvas.leftLabel != -1) {
            // draw the left option bar label
            font.drawText(graphics, canvas.strings[12 + canvas.leftLabel].toCharArray(), cellAdvance(), SCR_HEIGHT - 2,
                         Graphics.BOTTOM | Graphics.LEFT);
        }
        if (canvas.rightLabel != -1) {
            // draw the right option bar label
            font.drawText(graphics, canvas.strings[12 + canvas.rightLabel].toCharArray(),
                         SCR_WIDTH - cellAdvance(),
                         SCR_HEIGHT - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Draws the info text.
     *
     * @param   graphics   <code>Graphics</code> object used to draw the info text.
     */
    public final void drawCenteredText(Graphics graphics, String text) {
        int y;
        y = rowY(rowCount / 2);
        // draw the map grid
        drawGrid(graphics);
        // The box runs from x 15 to 225, so HCENTER text centres on 120, half of SCR_WIDTH.
        font.drawText(graphics, text.toCharArray(), 15, y,
                     210, cellSize * 4, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws the progress bar.
     *
     * @param   graphics   <code>Graphics</code> object used to draw the progress bar.
     */
    public final void drawProgressBar(Graphics graphics) {
        int width;          // width of the progress bar
        int height;         // height of the progress bar
        int x;              // x position of the progress bar
        int y;              // y position of the progress bar

        // determine draw parameters
        width = SCR_WIDTH - cellAdvance() * 2;
        height = font.lineHeight;
        x = (SCR_WIDTH - width) / 2;
        y = rowY(rowCount / 2) - font.lineGap / 2 + 1;

        // draw the background
        drawGrid(graphics);
        setFullClip(graphics);

        // draw the outline
        graphics.setColor(0xffaadd);
        graphics.drawRect(x, y, width - 1, height - 1);

        // draw the progress bar
        graphics.setColor(0x6e5ebe);
        // setTotal must have set total above zero before the first draw. Fill is frame * (width -
        // 2) / total; with width 192, total 7 and frame 3 that is 570 / 7 = 81 px. It stays inside
        // the outline while frame <= total.
        graphics.fillRect(x + 1, y + 1, ((frame * (width - 2)) / total), height - 2);
        if (font != null && canvas.strings != null) {
            // draw the text
            font.drawText(graphics, canvas.strings[0].toCharArray(),
                         SCR_WIDTH / 2, rowY(rowCount / 2 - 1),
                         Graphics.TOP | Graphics.HCENTER);
        }
    }

    // methods for drawing the help pages

    /**
     * Draws the instructions.
     *
     * @param   graphics   <code>Graphics</code> object to use to draw the help page.
     */
    public final void drawInstructions(Graphics graphics) {
        // Three lines of height are kept clear. With lineHeight 16 and lineGap 4, y = 299 - 60 =
        // 239, and 239 / 20 = 11 lines are visible.
        int y = SCR_HEIGHT - (font.lineHeight + font.lineGap) * 3;
        // offset of the first line
        int i = font.lineHeight + font.lineGap * 2;

        // draw the map grid
        drawGrid(graphics);

        // determine the maximum scroll value
        canvas.maxScroll = canvas.layout.length - y / (font.lineHeight + font.lineGap);

        // draw the help text
        font.drawList(graphics, canvas.strings[9].toCharArray(), canvas.layout, i, i, SCR_WIDTH, Graphics.TOP | Graphics.LEFT, canvas.scrollOffset, y / (font.lineHeight + font.lineGap));
    }

    /**
     * Draws the about text.
     *
     * @param   graphics   <code>Graphics</code> object to use to draw the help page.
     */
    public final void drawAbout(Graphics graphics) {
        // Same as drawInstructions, but with two lines kept clear and the text starting 4 px
        // higher.
        int height = SCR_HEIGHT - (font.lineHeight + font.lineGap) * 2;
        // offset of the first line
        int top = font.lineHeight + font.lineGap - 4;

        // draw the map grid
        drawGrid(graphics);

        // determine the maximum scroll value
        canvas.maxScroll = canvas.layout.length - height / (font.lineHeight + font.lineGap);

        // draw the help text
        font.drawList(graphics, canvas.strings[10].toCharArray(), canvas.layout, top, top,
                     SCR_WIDTH, Graphics.TOP | Graphics.LEFT,
                     canvas.scrollOffset, height / (font.lineHeight + font.lineGap));
    }

    /**
     * Draws the main menu.
     *
     * @param   g   <code>Graphics</code> object to use to draw the menu.
     */
    public final void drawMainMenu(Graphics g) {
        int posy = rowY(rowCount / 2);
        int textx = 15;
        int step = font.lineHeight + font.lineGap;
        drawGrid(g);
        // draw the menu
        font.drawText(g, canvas.strings[41].toCharArray(), textx, posy - step - step - step, 210, cellSize * 3, Graphics.TOP | Graphics.HCENTER);
        font.drawText(g, canvas.strings[49].toCharArray(), textx, posy, 210, cellSize * 3, Graphics.TOP | Graphics.HCENTER);
        if (0 == canvas.selectedItem) {
            drawCursor(g, SCR_WIDTH / 2, posy + font.lineHeight / 2);
        }
        posy += step;
        font.drawText(g, canvas.strings[38].toCharArray(), textx, posy, 210, cellSize * 3, Graphics.TOP | Graphics.HCENTER);
        if (1 == canvas.selectedItem) {
            drawCursor(g, SCR_WIDTH / 2, posy + font.lineHeight / 2);
        }
        posy += step;
        font.drawText(g, canvas.strings[39].toCharArray(), textx, posy, 210, cellSize * 3, Graphics.TOP | Graphics.HCENTER);
        if (2 == canvas.selectedItem) {
            drawCursor(g, SCR_WIDTH / 2, posy + font.lineHeight / 2);
        }
        posy += step;

        font.drawText(g, canvas.strings[40].toCharArray(), textx, posy, 210, cellSize * 3, Graphics.TOP | Graphics.HCENTER);
        if (3 == canvas.selectedItem) {
            drawCursor(g, SCR_WIDTH / 2, posy + font.lineHeight / 2);
        }

    }

    /**
     * Draws the language selection menu.
     *
     * @param   graphics   <code>Graphics</code> object to use to draw the menu.
     * @param   lang    Currently selected language.
     */
    public final void drawLanguageMenu(Graphics graphics, int lang) {

        int x;              // x position of the texts
        int y;              // y position of the texts

        drawGrid(graphics);

        // draw the prompt
        font.drawText(graphics, PROMPTS[lang].toCharArray(), x = SCR_WIDTH / 2, y = 129 - (font.lineHeight + font.lineGap)*2, Graphics.TOP | Graphics.HCENTER);
        // draw the languages
        y = 129;
        // LANGUAGE_NAMES, PROMPTS and ACCEPT_LABELS share the same index order. The first language
        // is at y 129 and each next one 25 px lower.
        for (int i = 0; i < LANGUAGE_NAMES.length; i++) {
            graphics.setClip(0,0,SCR_WIDTH,SCR_HEIGHT);
            if (i == lang) {
                drawCursor(graphics,  x,
                              y + font.lineHeight / 2);
            }
            font.drawText(graphics, LANGUAGE_NAMES[i].toCharArray(), x = SCR_WIDTH / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += 25;
        }
    }

    // methods to assist with drawing

    /**
     * Converts the row index to an actual y position.
     *
     * @param   i   Row index to convert.
     * @return  The y position of the passed in row index.
     */
    private int rowY(int i) {
        // Top of row i. With cellSize 20 and lineGap 4, rowY(3) = 60 + 4 - 1 = 63.
        return i * cellSize + font.lineGap - 1;
    }

    /**
     * Determines how much to offset x positions to avoid the options bar.
     *
     * @return  The number of pixels to use as an offset.
     */
    private int cellAdvance() {
        return cellSize + font.lineGap;
    }

    /**
     * Draws the menu cursor.
     *
     * @param   g   <code>Graphics</code> object with which to draw the
     * cursor.
     * @param   x   X position of the cursor or cursor alignment.
     * @param   y   Y position of the cursor or cursor alignment.
     */
    private void drawCursor(Graphics g, int x, int y) {
        // If the cursor's left half would reach x <= 0, it is drawn at half its width + 5 instead.
        // With a 30 px frame and x = 10, it is drawn at 20.
        cursorSprite.draw(g, 0, System.currentTimeMillis(),
                               x - cursorSprite.frameWidth(0) / 2 > 0
                               ? x
                               : cursorSprite.frameWidth(0) / 2 + 5,
                               y, true);
    }

    /**
     * Draws the solved letters with an underscore below each and a marker
     * under the current one.
     */
    public final void drawBlanks(Graphics graphics) {
        drawGrid(graphics);
        int x, y;
        y = 149 + font.lineHeight;
        x = (SCR_WIDTH - HangmanCanvas.wordCount * (cellSize + font.lineGap)) / 2;

        for (int i = 0; i < HangmanCanvas.solvedId.length; i++) {
            // solvedId holds flat indexes into letterGrid, counted by row 0's length. With rows of
            // 9 letters, id 20 gives row 2, column 2.
            int r = HangmanCanvas.solvedId[i] / canvas.letterGrid[0].length;
            int c = HangmanCanvas.solvedId[i] - (r * canvas.letterGrid[0].length);
            char ch = canvas.letterGrid[r][c];
            font.drawText(graphics, String.valueOf(ch).toCharArray(), x, 149, Graphics.TOP | Graphics.LEFT);
            font.drawText(graphics, String.valueOf('_').toCharArray(), x, y, Graphics.TOP | Graphics.LEFT);
            // Only the slot at index solvedCount gets the marker under its underscore.
            if (HangmanCanvas.solvedCount == i) {
                hangmanSprite.draw(graphics, 10, System.currentTimeMillis(), x + font.measureWidth(String.valueOf(ch).toCharArray()) / 2, 149 + (font.lineHeight + font.lineGap) / 2 + font.lineHeight, true);
            }
            x += cellSize + font.lineGap;
        }
    }

    /**
     * Each call advances the progress bar and repaints at once, even for an index with no asset,
     * so each call counts as one setTotal frame.
     */
    public void loadAsset(int i){
        switch (i){
        case 2:
            coverImage = resources.createImage("hang_cover.png");
            break;
        case 0:
            logo = new SpriteAnimation(resources.openStream("hang_logo.lqa"));
            break;

        case 6:
            buddySprite = new SpriteAnimation(resources.openStream("hang_buddy.lqa"));
            break;
        case 4:
            cursorSprite = new SpriteAnimation(resources.openStream("hang_menucursor.lqa"));
            break;
        case 5:
            hangmanSprite = new SpriteAnimation(resources.openStream("hang_hangman.lqa"));
            break;

        // Everything measured in cells comes from the font. It must load before layout() or any
        // draw, or cellSize stays 0 and the divisions by it fail.
        case 1:
            font = new BitmapFont(resources.readBytes("hang_fontMenu.ssf"));
            cellSize = font.lineHeight + font.lineGap;
            rowCount = SCR_HEIGHT / cellSize;
            colCount = SCR_WIDTH / cellSize - 1;
            break;

        }
        advance();
        canvas.repaint();
        canvas.serviceRepaints();
    }
    /**
     * Only assets 0, 1 and 2 are dropped. After the font is dropped, every drawing method that
     * uses it will fail until it is loaded again.
     */
    public void unloadAsset(int i){
        switch (i){
        case 2:
            coverImage=null;
            break;
        case 0:
            logo = null;
            break;
        case 1:
            font = null;
            break;
        default:
            break;
        }
        System.gc();
        canvas.repaint();
        canvas.serviceRepaints();
    }
}
