/*
 * Implements the game's full-screen canvas: it loads and frees images, animations, fonts, music
 * and text by small numeric asset ids, paints whatever screen GameLoop.state selects (with a
 * nested switch on GameLoop.menuState for play screens), and turns key presses into small codes
 * that GameLoop polls through consumeKey. Layout values such as cell spacing, list geometry and
 * banner halves are derived from image sizes when those images load and are kept in static fields
 * read by every drawing helper. Load order matters: the banner (id 4) must come before card images
 * (94) and the menu font (96), the language strings (97) before character setup (88/89), and id 20
 * before ids 21–43. Scroll positions and animation offsets live in fields that each paint both
 * reads and writes back, so the screen animates by repeated repaints rather than by a timer here.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GuessCanvas extends Canvas {

    /**
     * Owning game loop, set by the constructor; instance drawing and loading code reads cards,
     * targets, scroll position and counters through it.
     */
    public static GameLoop game;

    /**
     * Loads each id in array order with no repaint between steps, so callers must already list ids
     * in dependency order (for example 4 before 94).
     */
    public final void loadAssets(byte[] ids) {
        for (int i = 0; i < ids.length; i++) loadAsset(ids[i]);
    }

    /**
     * Shows a loading bar while loading: each asset adds 10000 / ids.length to loadProgress. With
     * 7 ids the step is 1428 and the bar ends at 9996, shown as 99%; an empty array divides by
     * zero.
     */
    public final void loadAssetsWithProgress(byte[] ids) {
        int step = 10000 / ids.length;
        // State 5 makes paint draw the loading bar; the previous state is saved so it can be put
        // back once every asset is loaded.
        byte s = GameLoop.state;
        GameLoop.state = 5;
        loadProgress = 0;
        for (int i = 0; i < ids.length; i++) {
            loadAsset(ids[i]);
            loadProgress += step;
            // serviceRepaints waits for the queued paint to finish, so each step is drawn before
            // the next, possibly slow, load starts on this same thread.
            repaint();
            serviceRepaints();
        }
        GameLoop.state = s;
    }

    public final void unloadAssets(byte[] ids) {
        for (int i = 0; i < ids.length; i++) unloadAsset(ids[i]);
    }

    /**
     * Translated code of the most recent key (0–13), or -1 when none is pending; keyPressed sets
     * it and consumeKey may clear it.
     */
    public static byte pressedKey;
    /**
     * Copy of pressedKey taken at press time that consumeKey never clears; drawSelectableList
     * reads it to decide which way to scroll a list.
     */
    public static int lastKey;

    /**
     * Creates the resource loader and clears both key fields; the team colour comes from the sign
     * of one random int: positive gives the blue team, zero or negative the red one. isBlueTeam
     * must be set before ids 4, 15, 16, 91 and 94 load, since they pick files by it.
     */
    public GuessCanvas(GameLoop parent) {
        resources = new ResourceLoader();
        pressedKey = -1;
        lastKey = -1;
        game = parent;
        setFullScreenMode(true);
        if (parent.random.nextInt() > 0) {
            isBlueTeam = true;
            return;
        }
        isBlueTeam = false;
    }

    // Loading progress, 0..10000
    private static int loadProgress;

    /**
     * Dispatches one asset id. Most image and animation ids return early when the field is already
     * set, so repeating an id is cheap; ids 15, 19, 21–43 and the music, record, text and setup
     * ids redo their work on every call. Unlisted ids, and 12, do nothing.
     */
    public final void loadAsset(byte id) {
        switch (id) {
            default: return;

            case 1:
                if (selectionTile != null) return;
                selectionTile = resources.createImage("guess_tileseleccion.png");
                return;

            case 2:
                if (arrowAnim != null) return;
                // The .lqa stream is handed straight to SpriteAnimation, which builds the arrow
                // frames used for list and grid scroll hints.
                arrowAnim = new SpriteAnimation(resources.openStream("guess_flechitas.lqa"));
                return;

            case 3:
                if (popupImage != null) return;
                popupImage = resources.createImage("guess_popup.png");
                return;

            case 4:
                if (bannerImage != null) return;
                // loadBanner also sets the banner halves and list geometry that later loads and
                // all menus depend on.
                loadBanner();
                return;

            case 5:
                if (popupLoadingImage != null) return;
                popupLoadingImage = resources.createImage("guess_popuploading.png");
                return;

            case 6:
                // Id 6 saves records rather than loading anything; its unload case does nothing.
                GameLoop.saveRecords();
                return;

            case 7:
                if (selectedMarkImage != null) return;
                selectedMarkImage = resources.createImage("guess_acierto.png");
                return;

            case 8:
                if (cpuSelectedMarkImage != null) return;
                cpuSelectedMarkImage = resources.createImage("guess_aciertocpu.png");
                return;

            case 9:
                if (popupSecondImage != null) return;
                popupSecondImage = resources.createImage("guess_popup2.png");
                return;

            case 10:
                if (nameTagImage != null) return;
                nameTagImage = resources.createImage("guess_tarjetita.png");
                return;

            case 11:
                // Each tune is loaded into the one player and the index returned by load is kept,
                // narrowed to a byte, in GameLoop for later playback.
                GameLoop.musicPlayer = new SoundPlayer();
                GameLoop.musicPlayer = new SoundPlayer();
                GameLoop.gameMusic = (byte)GameLoop.musicPlayer.load(resources.readBytes("guess_gameplay.mid"), 0);
                GameLoop.mainMusic = (byte)GameLoop.musicPlayer.load(resources.readBytes("guess_main.mid"), 0);
                GameLoop.goodMusic = (byte)GameLoop.musicPlayer.load(resources.readBytes("guess_good.mid"), 0);
                GameLoop.badMusic = (byte)GameLoop.musicPlayer.load(resources.readBytes("guess_bad.mid"), 0);
                return;

            case 12:
                return;

            case 13:
                if (alphaImage != null) return;
                alphaImage = resources.createImage("guess_alpha.png");
                return;

            case 14:
                if (backgroundTile != null) return;
                backgroundTile = resources.createImage("guess_tilefondo.png");
                return;

            case 15:
                // No null guard here, so calling id 15 again creates the table image anew.
                loadTableImage();
                return;

            case 16:
                if (fallingPieceAnim != null) return;
                loadFallingPiece();
                return;

            case 17:
                if (tableTileImage != null) return;
                tableTileImage = resources.createImage("guess_tilemesa.png");
                return;

            case 18:
                if (cpuImage != null) return;
                cpuImage = resources.createImage("guess_cpu.png");
                return;

            case 19:
                // Loaded unguarded on each call; unload id 19 drops it again.
                licenseLogoImage = resources.createImage("guess_logohasbro.png");
                return;

            case 20:
                // Id 20 creates the 24-slot array and fills slot 0; ids 21–43 fill slot id - 20
                // and throw NullPointerException if id 20 has not run first or id 93 has since
                // released the array.
                if (characterAnims != null) return;
                characterAnims = new SpriteAnimation[24];
                characterAnims[0] = new SpriteAnimation(resources.openStream("guess_anita.lqa"));
                return;

            case 21:
                characterAnims[1] = new SpriteAnimation(resources.openStream("guess_anne.lqa"));
                return;

            case 22:
                characterAnims[2] = new SpriteAnimation(resources.openStream("guess_bernard.lqa"));
                return;

            case 23:
                characterAnims[3] = new SpriteAnimation(resources.openStream("guess_carmen.lqa"));
                return;

            case 24:
                characterAnims[4] = new SpriteAnimation(resources.openStream("guess_charles.lqa"));
                return;

            case 25:
                characterAnims[5] = new SpriteAnimation(resources.openStream("guess_daniel.lqa"));
                return;

            case 26:
                characterAnims[6] = new SpriteAnimation(resources.openStream("guess_eric.lqa"));
                return;

            case 27:
                characterAnims[7] = new SpriteAnimation(resources.openStream("guess_frank.lqa"));
                return;

            case 28:
                characterAnims[8] = new SpriteAnimation(resources.openStream("guess_hans.lqa"));
                return;

            case 29:
                characterAnims[9] = new SpriteAnimation(resources.openStream("guess_hernan.lqa"));
                return;

            case 30:
                characterAnims[10] = new SpriteAnimation(resources.openStream("guess_isabelle.lqa"));
                return;

            case 31:
                characterAnims[11] = new SpriteAnimation(resources.openStream("guess_joe.lqa"));
                return;

            case 32:
                characterAnims[12] = new SpriteAnimation(resources.openStream("guess_katrin.lqa"));
                return;

            case 33:
                characterAnims[13] = new SpriteAnimation(resources.openStream("guess_lucas.lqa"));
                return;

            case 34:
                characterAnims[14] = new SpriteAnimation(resources.openStream("guess_maria.lqa"));
                return;

            case 35:
                characterAnims[15] = new SpriteAnimation(resources.openStream("guess_max.lqa"));
                return;

            case 36:
                characterAnims[16] = new SpriteAnimation(resources.openStream("guess_paul.lqa"));
                return;

            case 37:
                characterAnims[17] = new SpriteAnimation(resources.openStream("guess_phillippe.lqa"));
                return;

            case 38:
                characterAnims[18] = new SpriteAnimation(resources.openStream("guess_roger.lqa"));
                return;

            case 39:
                characterAnims[19] = new SpriteAnimation(resources.openStream("guess_sarah.lqa"));
                return;

            case 40:
                characterAnims[20] = new SpriteAnimation(resources.openStream("guess_sophie.lqa"));
                return;

            case 41:
                characterAnims[21] = new SpriteAnimation(resources.openStream("guess_stephen.lqa"));
                return;

            case 42:
                characterAnims[22] = new SpriteAnimation(resources.openStream("guess_theo.lqa"));
                return;

            case 43:
                characterAnims[23] = new SpriteAnimation(resources.openStream("guess_victor.lqa"));
                return;

            case 87:
                if (largeFont != null) return;
                largeFont = new BitmapFont(resources.readBytes("guess_grande.ssf"));
                return;

            case 88:
                // initCharacters reads characterNames, so id 97 must be loaded first; 88 fills the
                // target set, 89 the card set, with the same data.
                initCharacters(game.targets);
                return;

            case 89:
                initCharacters(game.cards);
                return;

            case 90:
                // hardMode decides whether loadMenuStrings skips over the first set of question
                // groups.
                loadMenuStrings("guess_menuLang.dat", GameLoop.hardMode);
                return;

            case 91:
                if (cardCoverImage != null) return;
                loadCoverImage();
                return;

            case 92:
                game.initialize();
                return;

            case 94:
                if (cardBackImage != null) return;
                // loadCardImages derives cell spacing from bannerImage's height, so id 4 must
                // precede id 94.
                loadCardImages();
                return;

            case 95:
                if (titleImage != null) return;
                // The file name carries GameLoop.saveVersion, for example a value 2 gives
                // "guess_titulo2.png".
                titleImage = resources.createImage((new StringBuffer()).append("guess_titulo").append(GameLoop.saveVersion).append(".png").toString());
                return;

            case 96:
                if (font != null) return;
                font = new BitmapFont(resources.readBytes("guess_menu.ssf"));
                // measureFont compares against listWidth, which loadBanner sets; if id 4 has not
                // run, listWidth is 0, the loop stops at once and maxVisibleChars is left at 4.
                measureFont();
                return;

            case 97:
                // Parses the main language file; it also needs game.appVersion for the about text.
                loadLanguageStrings();
                return;

            case 98:
                game.loadRecords();
                return;

            case 99:
                if (logoImage != null) return;
                logoImage = resources.createImage("guess_logo.png");
                return;
        }
    }

    /**
     * Drops references so the platform can reclaim memory; ids mirror loadAsset except that
     * character animations are released all at once through id 93, and text, records and game
     * setup are never unloaded. After unloading, any paint that draws the dropped image throws
     * NullPointerException until it is loaded again.
     */
    private void unloadAsset(byte id) {
        switch (id) {
            default: return;

            case 1:
                selectionTile = null;
                return;

            case 2:
                arrowAnim = null;
                return;

            case 3:
                popupImage = null;
                return;

            case 4:
                bannerImage = null;
                return;

            case 5:
                popupLoadingImage = null;
                return;

            case 6:
                return;

            case 7:
                selectedMarkImage = null;
                return;

            case 8:
                cpuSelectedMarkImage = null;
                return;

            case 9:
                popupSecondImage = null;
                return;

            case 10:
                nameTagImage = null;
                return;

            case 11:
                // Only the player reference is cleared; the tune indices in GameLoop stay as they
                // were.
                GameLoop.musicPlayer = null;
                return;

            case 12:
                return;

            case 13:
                alphaImage = null;
                return;

            case 14:
                backgroundTile = null;
                return;

            case 15:
                // Id 15 clears cpuTableImage, the image loadTableImage created.
                cpuTableImage = null;
                return;

            case 16:
                fallingPieceAnim = null;
                return;

            case 17:
                tableTileImage = null;
                return;

            case 18:
                cpuImage = null;
                return;

            case 19:
                licenseLogoImage = null;
                return;

            case 87:
                largeFont = null;
                return;

            case 91:
                cardCoverImage = null;
                return;

            case 93:
                releaseCharacterAnims();
                return;

            case 94:
                cardBackImage = null;
                return;

            case 95:
                titleImage = null;
                return;

            case 96:
                font = null;
                return;

            case 99:
                logoImage = null;
                return;
        }
    }

    /**
     * Draws one frame for GameLoop.state. The drawing area is treated as 240 by 299 pixels, with
     * 120,149 as its centre; g.drawImage anchor 20 is TOP|LEFT, 3 is HCENTER|VCENTER, 17 is
     * TOP|HCENTER and 6 is VCENTER|LEFT. List and dialog helpers return the scroll position they
     * used, and it is stored back into menuCursor or listCursor so scrolling persists across
     * frames.
     */
    public final void paint(Graphics g) {
        String s;
        switch (GameLoop.state) {
            default:
                break;

            case 1:
                // State 1 fills a solid colour behind the logo, centred with anchor 3.
                g.setClip(0, 0, 240, 299);
                g.setColor(7342641);
                g.fillRect(0, 0, 240, 299);
                g.drawImage(logoImage, 120, 149, 3);
                break;

            case 3:
                drawBackground(g);
                // GameLoop.subState is 1-based, so the highlighted row is subState - 1; the
                // returned scroll top becomes the next frame's menuCursor.
                menuCursor = (byte)drawSelectableList(g, 58, 171, optionItems, GameLoop.subState - 1, menuCursor, false, 125, 105, 10, 17, false);
                font.drawText(g, dialogTexts[5].toCharArray(), 0, 0, 240, 171, 3);
                return;

            case 4:
                drawBackground(g);
                drawMainMenu(g);
                return;

            case 5:
                drawBackground(g);
                drawLoadingBar(g);
                return;

            case 6:
                // Copies every confirmItems entry but the last into the list; confirmItems needs
                // at least one entry or the array size is negative.
                String as[] = new String[confirmItems.length - 1];
                for (int i = 0; i < as.length; i++) as[i] = confirmItems[i];

                menuCursor = (byte)drawSelectableList(g, 58, 171, as, GameLoop.subState - 1, menuCursor, true, 125, 105, 10, 17, false);
                return;

            case 7:
                drawBackground(g);
                g.drawImage(titleImage, 120, 74 + titleSlide, 3);
                // The list is moved down and shortened by one line plus 6 pixels to make room for
                // captionLines[0] drawn just above it.
                menuCursor = (byte)drawSelectableList(g, 58, 171 + font.lineHeight + 6, optionItems, GameLoop.subState - 1, menuCursor, false, 125, 105 - (font.lineHeight + 6), 10, 17, false);
                font.drawText(g, captionLines[0].toCharArray(), 120, 171 + (font.lineHeight + 12 >> 1), 3);
                return;

            case 10:
                // A width of 260 exceeds 240, so drawTextDialog switches to its panel that covers
                // the whole area above the bottom bar; for states 10 and 11 it also fits two fewer
                // lines.
                listCursor = (byte)drawTextDialog(g, introText, font, 260, 299 - bannerImage.getHeight(), listCursor, 120, 299 - bannerImage.getHeight() >> 1, false, false, false);
                drawStatusBar(g, null, new String[] {null, footerText});
                return;

            case 11:
                listCursor = (byte)drawTextDialog(g, aboutText, font, 260, 299 - bannerImage.getHeight(), listCursor, 120, 299 - bannerImage.getHeight() >> 1, false, false, false);
                drawStatusBar(g, null, new String[] {null, footerText});
                return;

            case 15:
                // Play screens share this second switch on GameLoop.menuState; after any branch,
                // the interruption check below still runs.
                switch (GameLoop.menuState) {
                    default:
                        break;

                    case 1:
                        clearScreen(g);
                        drawCardGrid(g);
                        break;

                    case 2:
                    case 48:
                    case 49:
                    case 50:
                        drawQuestionMenu(g);
                        break;

                    case 4:
                        clearScreen(g);
                        drawTableBackground(g);
                        listCursor = (byte)drawTextDialog(g, statusTexts[0], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        drawCardSlots(g);
                        drawStatusBar(g, "", new String[] {null, listItemsA[0]});
                        break;

                    case 5:
                        clearScreen(g);
                        drawTableBackground(g);
                        drawPlayerChoice(g);
                        drawCardSlots(g);
                        drawStatusBar(g, "", new String[] {null, listItemsA[0]});
                        break;

                    case 6:
                        clearScreen(g);
                        drawTableBackground(g);
                        drawHintText(g);
                        drawStatusBar(g, "", new String[] {null, listItemsA[0]});
                        break;

                    case 7:
                        drawInfoPopup(g);
                        break;

                    case 8:
                        clearScreen(g);
                        drawTableBackground(g);
                        // waitingInput gates the question dialog; singleTarget picks between
                        // asking about a named character and asking a menu question.
                        if (GameLoop.waitingInput) {
                            if (GameLoop.singleTarget) {
                                listCursor = (byte)drawTextDialog(g, playerNames[GameLoop.selectedIndex], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, true, shadowEnabled, false);
                            } else {
                                // Menu entries are "label;description" strings; only the part
                                // before the first ';' is shown here.
                                s = menuTable[GameLoop.guessRow][GameLoop.guessCol];
                                listCursor = (byte)drawTextDialog(g, s.substring(0, s.indexOf(";")), font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, true, shadowEnabled, false);
                            }
                        }
                        drawCardSlots(g);
                        drawStatusBar(g, "", new String[] {null, listItemsA[0]});
                        break;

                    case 9:
                        clearScreen(g);
                        drawTableBackground(g);
                        drawStatsScreen(g);
                        drawStatusBar(g, "", new String[] {null, listItemsA[0]});
                        break;

                    case 10:
                        drawBackground(g);
                        listCursor = (byte)drawTextDialog(g, popupTexts[6], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 13:
                        clearScreen(g);
                        drawTableBackground(g);
                        listCursor = (byte)drawTextDialog(g, statusTexts[1], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        drawCardSlots(g);
                        drawStatusBar(g, "", new String[] {null, listItemsA[0]});
                        break;

                    case 14:
                        clearScreen(g);
                        drawCardGrid(g);
                        listCursor = (byte)drawTextDialog(g, statusTexts[2], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 15:
                        drawBackground(g);
                        listCursor = (byte)drawTextDialog(g, gameTexts[0], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 16:
                        drawBackground(g);
                        listCursor = (byte)drawTextDialog(g, gameTexts[1], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 17:
                        clearScreen(g);
                        drawCardGrid(g);
                        drawStatusBar(g, null, new String[] {
                            "", listItemsA[0]
                        });
                        listCursor = (byte)drawTextDialog(g, gameTexts[2], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 19:
                        clearScreen(g);
                        drawCardGrid(g);
                        listCursor = (byte)drawTextDialog(g, gameTexts[4], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 21:
                        clearScreen(g);
                        drawCardGrid(g);
                        // Blink cycle: blinkTimer counts 13 down to 0 then wraps, so the extra
                        // label is shown for the 10 frames with values 9..0 and hidden for 13..10.
                        if (blinkTimer < 10) {
                            drawStatusBar(g, null, new String[] {
                                listItemsA[1], listItemsA[0]
                            });
                        } else {
                            drawStatusBar(g, null, new String[] {
                                "", listItemsA[0]
                            });
                        }
                        blinkTimer--;
                        if (blinkTimer < 0) blinkTimer = 13;
                        break;

                    case 23:
                        clearScreen(g);
                        drawCardGrid(g);
                        drawStatusBar(g, null, new String[] {
                            "", listItemsA[0]
                        });
                        listCursor = (byte)drawTextDialog(g, gameTexts[7], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 24:
                        clearScreen(g);
                        drawTableBackground(g);
                        drawStatusBar(g, "", new String[] {
                            "", listItemsA[0]
                        });
                        listCursor = (byte)drawTextDialog(g, gameTexts[8], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 25:
                        clearScreen(g);
                        drawTableBackground(g);
                        drawStatusBar(g, "", new String[] {
                            "", listItemsA[0]
                        });
                        listCursor = (byte)drawTextDialog(g, gameTexts[9], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 26:
                        clearScreen(g);
                        drawTableBackground(g);
                        drawStatusBar(g, "", new String[] {
                            "", listItemsA[0]
                        });
                        listCursor = (byte)drawTextDialog(g, gameTexts[10], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 27:
                        clearScreen(g);
                        drawCardGrid(g);
                        drawStatusBar(g, null, new String[] {
                            "", listItemsA[0]
                        });
                        listCursor = (byte)drawTextDialog(g, gameTexts[11], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 28:
                        clearScreen(g);
                        drawCardGrid(g);
                        listCursor = (byte)drawTextDialog(g, gameTexts[12], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        drawStatusBar(g, null, new String[] {
                            "", listItemsA[0]
                        });
                        break;

                    case 29:
                        clearScreen(g);
                        drawCardGrid(g);
                        drawStatusBar(g, null, new String[] {
                            "", listItemsA[0]
                        });
                        listCursor = (byte)drawTextDialog(g, gameTexts[13], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 30:
                        clearScreen(g);
                        listCursor = (byte)drawTextDialog(g, gameTexts[14], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 31:
                        clearScreen(g);
                        drawCardGrid(g);
                        break;

                    case 32:
                        drawBackground(g);
                        listCursor = (byte)drawTextDialog(g, cardTexts[0], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 33:
                        drawBackground(g);
                        listCursor = (byte)drawTextDialog(g, cardTexts[1], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 34:
                        clearScreen(g);
                        drawCardGrid(g);
                        listCursor = (byte)drawTextDialog(g, cardTexts[2], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 35:
                        clearScreen(g);
                        drawCardGrid(g);
                        listCursor = (byte)drawTextDialog(g, cardTexts[3], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 36:
                        clearScreen(g);
                        drawCardGrid(g);
                        listCursor = (byte)drawTextDialog(g, cardTexts[4], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 37:
                        clearScreen(g);
                        drawCardGrid(g);
                        if (blinkTimer < 10) {
                            drawStatusBar(g, null, new String[] {
                                listItemsA[1], listItemsA[0]
                            });
                        } else {
                            drawStatusBar(g, null, new String[] {
                                "", listItemsA[0]
                            });
                        }
                        blinkTimer--;
                        if (blinkTimer < 0) blinkTimer = 13;
                        break;

                    case 38:
                        clearScreen(g);
                        drawCardGrid(g);
                        listCursor = (byte)drawTextDialog(g, cardTexts[5], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 39:
                        clearScreen(g);
                        drawCardGrid(g);
                        listCursor = (byte)drawTextDialog(g, cardTexts[6], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 40:
                        clearScreen(g);
                        drawCardGrid(g);
                        listCursor = (byte)drawTextDialog(g, cardTexts[7], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 41:
                        clearScreen(g);
                        drawCardGrid(g);
                        listCursor = (byte)drawTextDialog(g, cardTexts[8], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 42:
                        clearScreen(g);
                        drawCardGrid(g);
                        listCursor = (byte)drawTextDialog(g, cardTexts[9], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 43:
                        clearScreen(g);
                        drawCardGrid(g);
                        listCursor = (byte)drawTextDialog(g, cardTexts[10], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 44:
                        clearScreen(g);
                        listCursor = (byte)drawTextDialog(g, cardTexts[11], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 45:
                        clearScreen(g);
                        listCursor = (byte)drawTextDialog(g, cardTexts[12], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), listCursor, 120, 149, false, false, false);
                        break;

                    case 46:
                        clearScreen(g);
                        drawCardGrid(g);
                        break;

                    case 47:
                        clearScreen(g);
                        drawCardGrid(g);
                        drawStatusBar(g, null, new String[] {
                            "", listItemsA[0]
                        });
                        break;

                    case 51:
                        clearScreen(g);
                        drawCardGrid(g);
                        if (blinkTimer < 10) {
                            drawStatusBar(g, null, new String[] {
                                listItemsA[2], listItemsA[0]
                            });
                        } else {
                            drawStatusBar(g, null, new String[] {
                                "", listItemsA[0]
                            });
                        }
                        blinkTimer--;
                        if (blinkTimer < 0) blinkTimer = 13;
                        break;
                }
                // Set by showNotify when the canvas reappears during play; this frame blanks the
                // screen, draws the grid, opens the pause menu, clears the flag and queues another
                // frame so the pause screen follows at once.
                if (game.interrupted) {
                    g.setColor(0, 0, 0);
                    g.setClip(0, 0, 240, 299);
                    g.fillRect(0, 0, 240, 299);
                    drawCardGrid(g);
                    GameLoop.openPauseMenu();
                    game.interrupted = false;
                    repaint();
                    serviceRepaints();
                    return;
                }
                break;

            case 16:
                // In the pause state the grid is redrawn only once after redrawPending is set;
                // later frames draw just the menu over what is already on screen.
                if (redrawPending) {
                    clearScreen(g);
                    drawCardGrid(g);
                    redrawPending = false;
                }
                drawPauseMenu(g);
                return;

            case 23:
                // The last argument true greys out list row 1 until GameLoop.allSolved is set.
                menuCursor = (byte)drawSelectableList(g, 58, 171, listItemsB, GameLoop.subState - 1, menuCursor, true, 125, 105, 10, 17, true);
                return;

            case 24:
                menuCursor = (byte)drawSelectableList(g, 58, 171, listItemsB, GameLoop.subState - 1, menuCursor, true, 125, 105, 10, 17, true);
                return;

            case 26:
                drawBackground(g);
                g.drawImage(titleImage, 120, 149, 3);
                return;

            case 28:
                menuCursor = (byte)drawSelectableList(g, 58, 171, settingsItems, GameLoop.subState - 1, menuCursor, true, 125, 105, 10, 17, false);
                return;

            case 29:
                menuCursor = (byte)drawSelectableList(g, 58, 171, settingsItems, GameLoop.subState - 1, menuCursor, true, 125, 105, 10, 17, false);
                return;

            case 31:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 240, 299);
                g.drawImage(licenseLogoImage, 120, 149, 3);
                return;

            case 32:
                // States 32 and 33 show a yes/no question using the first line of their text
                // section; 32 uses the plain background, 33 also shows the title.
                drawDialog(extraLinesA[0], g, true);
                return;

            case 33:
                drawDialog(extraLinesB[0], g, false);
                return;
        }
    }

    /**
     * Called by the platform when the canvas becomes visible again. A null GameLoop.screen means
     * start-up has not finished, so nothing is flagged; during play (state 15) the next paint
     * opens the pause menu.
     */
    public final void showNotify() {
        if (GameLoop.screen == null) return;
        if (GameLoop.state == 15) game.interrupted = true;
    }

    /**
     * Draws the 24 cards as a 6-column by 4-row board, showing a 3 by 2 window whose top-left
     * index is game.scrollOffset (index = row * 6 + column). While a scroll animation is running,
     * one extra column or row is drawn so the incoming cards slide in.
     */
    private void drawCardGrid(Graphics g) {
        int col = 3;
        int row = 2;
        byte skip = 0;
        int startX = cellSpacingX;
        int startY = bannerImage.getHeight() + cellSpacingY;
        // A positive slide means the window moved back, so drawing starts one cell earlier (-1 for
        // a column, -6 for a row) and one card off screen.
        if (slideX != 0) {
            col = 4;
            if (slideX > 0) {
                skip = -1;
                startX = -cardBackImage.getWidth();
            }
        }
        if (slideY != 0) {
            row = 3;
            if (slideY > 0) {
                skip -= 6;
                startY = bannerImage.getHeight() - cardBackImage.getHeight();
            }
        }
        g.setColor(255, 255, 255);
        int y = startY;
        for (int r = 0; r < row; r++) {
            int x = startX;
            for (int c = 0; c < col; c++) {
                // Indices past 23 are skipped, which drops the cells beyond the last card when the
                // extra column or row is drawn.
                int idx = game.scrollOffset + r * 6 + c + skip;
                if (idx > 23) continue;
                g.setClip(x + slideX, y + slideY, cardBackImage.getWidth(), cardBackImage.getHeight());
                // Face-up cards draw the card back plus the character animation, frame 1 for the
                // card under the cursor and frame 0 otherwise; face-down cards show the cover
                // image, with the cursor frame drawn on top.
                if (game.cards[idx].active) {
                    g.drawImage(cardBackImage, x + slideX, y + slideY, 20);
                    if (idx == game.cursorPos) {
                        g.drawRect(x + slideX, y + slideY, cardBackImage.getWidth() - 1, cardBackImage.getHeight() - 1);
                        characterAnims[game.cards[idx].id].draw(g, 1, System.currentTimeMillis(), x + slideX + cellHalfWidth, y + slideY + cellHalfHeight, true);
                    } else {
                        characterAnims[game.cards[idx].id].draw(g, 0, System.currentTimeMillis(), x + slideX + cellHalfWidth, y + slideY + cellHalfHeight, true);
                    }
                } else {
                    g.drawImage(cardCoverImage, x + slideX, y + slideY, 20);
                    if (idx == game.cursorPos) g.drawRect(x + slideX, y + slideY, cardBackImage.getWidth() - 1, cardBackImage.getHeight() - 1);
                }
                // The solved mark is drawn over the cell whose character id equals
                // GameLoop.lastSolvedCard, only while cardPicked is set.
                if (GameLoop.cardPicked && GameLoop.lastSolvedCard == game.cards[idx].id) {
                    g.setClip(x + slideX, y + slideY, selectedMarkImage.getWidth(), selectedMarkImage.getHeight());
                    g.drawImage(selectedMarkImage, x + slideX, y + slideY, 20);
                }
                x += cardBackImage.getWidth() + cellSpacingX;
            }
            y += cardBackImage.getHeight() + cellSpacingY;
        }
        // Slide offsets shrink to two thirds each frame and truncate toward zero: 30 becomes 20,
        // 13, 8, 5, 3, 2, 1, 0, so the animation ends after eight frames.
        slideX = (byte)(slideX * 2 / 3);
        slideY = (byte)(slideY * 2 / 3);
        // Arrows show where the window can still move. For scrollOffset 9, column 3 and row 1: no
        // right arrow (3 + 3 is not below 6), but left, down (1 + 2 < 4) and up arrows are drawn.
        int scrollCol = game.scrollOffset % 6;
        int scrollRow = game.scrollOffset / 6;
        long tick = System.currentTimeMillis();
        if (scrollCol + 3 < 6) arrowAnim.draw(g, 4, tick, 240, 149, true);
        if (scrollCol > 0) arrowAnim.draw(g, 5, tick, 0, 149, true);
        if (scrollRow + 2 < 4) arrowAnim.draw(g, 3, tick, 120, 299 - bannerImage.getHeight(), true);
        if (scrollRow > 0) arrowAnim.draw(g, 2, tick, 120, bannerImage.getHeight(), true);
        String as[] = new String[2];
        // The name comes from cards[cards[cursorPos].id], so the card array is also indexed by
        // character id.
        String charName = game.cards[game.cards[game.cursorPos].id].name;
        as[1] = listItemsA[0];
        // The left action label follows the first mode flag that is set; with none set it stays
        // null and drawStatusBar skips it.
        if (GameLoop.inMenuMode) {
            as[0] = listItemsA[1];
        } else if (GameLoop.isDirectMode) {
            as[0] = listItemsA[2];
        } else if (GameLoop.isCardMode) {
            as[0] = listItemsA[3];
        }
        drawCardSlots(g);
        drawStatusBar(g, charName, as);
    }

    /**
     * In hard mode two slots sit either side of x = 120 with a 2-pixel gap (the left ends at 119,
     * the right starts at 121); otherwise one slot is centred. Both sit directly above the bottom
     * bar.
     */
    private void drawCardSlots(Graphics g) {
        if (GameLoop.hardMode) {
            int sx = 120 - cardSlotImage.getWidth() - 1;
            int sy = 299 - cardSlotImage.getHeight() - bannerImage.getHeight();
            drawCardSlot(g, game.cardA, sx, sy);
            drawCardSlot(g, game.cardB, 121, sy);
        } else {
            int sx = 120 - (cardSlotImage.getWidth() >> 1);
            int sy = 299 - cardSlotImage.getHeight() - bannerImage.getHeight();
            drawCardSlot(g, game.cardA, sx, sy);
        }
        // bounceOffset decays to two thirds each frame, the same way as the grid slide.
        bounceOffset = (byte)(bounceOffset * 2 / 3);
    }

    /**
     * When slots are raised, the slot is drawn at y plus bounceOffset with the character name
     * under the animation; when lowered it is drawn slot height minus bounceOffset lower, so at
     * zero bounce its top lands exactly on the bottom bar, which drawStatusBar paints over it
     * afterwards.
     */
    private void drawCardSlot(Graphics g, CharacterInfo cardInfo, int x, int y) {
        if (GameLoop.slotsRaised) {
            int bounceY = y + bounceOffset;
            g.setClip(x, bounceY, cardSlotImage.getWidth(), cardSlotImage.getHeight());
            g.drawImage(cardSlotImage, x, bounceY, 20);
            // The animation centre is raised by half a line so the name fits below it.
            characterAnims[cardInfo.id].draw(g, 1, System.currentTimeMillis(), x + (cardSlotImage.getWidth() >> 1), bounceY + (cardSlotImage.getHeight() - font.lineHeight >> 1), true);
            if (GameLoop.firstPicked && GameLoop.lastTarget == cardInfo.id) {
                g.setClip(x, bounceY, cpuSelectedMarkImage.getWidth(), cpuSelectedMarkImage.getHeight());
                g.drawImage(cpuSelectedMarkImage, x, bounceY, 20);
            }
            // The name starts one line height plus two line gaps above the slot's bottom edge.
            int nameY = bounceY + (cardSlotImage.getHeight() - font.lineHeight - font.lineGap - font.lineGap);
            font.drawText(g, (game.cards[cardInfo.id].name).toCharArray(), x + (cardSlotImage.getWidth() >> 1), nameY, 17);
        } else {
            int bounceY2 = y + (cardSlotImage.getHeight() - bounceOffset);
            g.setClip(x, bounceY2, cardSlotImage.getWidth(), cardSlotImage.getHeight());
            g.drawImage(cardSlotImage, x, bounceY2, 20);
            characterAnims[cardInfo.id].draw(g, 1, System.currentTimeMillis(), x + (cardSlotImage.getWidth() >> 1), bounceY2 + (cardSlotImage.getHeight() >> 1), true);
            if (GameLoop.firstPicked && GameLoop.lastTarget == cardInfo.id) {
                g.setClip(x, bounceY2, cpuSelectedMarkImage.getWidth(), cpuSelectedMarkImage.getHeight());
                g.drawImage(cpuSelectedMarkImage, x, bounceY2, 20);
            }
        }
    }

    /**
     * Three menu levels: with a column chosen, the entries of row GameLoop.row without its heading
     * at index 0; with only a row chosen, each row's heading; otherwise the two question modes
     * with subMenu highlighted.
     */
    private void drawQuestionMenu(Graphics g) {
        if (GameLoop.column > -1) {
            String as[] = new String[menuTable[GameLoop.row].length - 1];
            for (int i = 0; i < as.length; i++) as[i] = menuTable[GameLoop.row][i + 1];

            menuCursor = (byte)drawSelectableList(g, listMarginX, listItemHeight, as, GameLoop.column, menuCursor, true, listWidth, listHeight, listPadding, 20, false);
        } else if (GameLoop.row > -1) {
            String as1[] = new String[menuTable.length];
            for (int j = 0; j < as1.length; j++) as1[j] = menuTable[j][0];

            menuCursor = (byte)drawSelectableList(g, listMarginX, listItemHeight, as1, GameLoop.row, menuCursor, true, listWidth, listHeight, listPadding, 20, false);
        } else {
            menuCursor = (byte)drawSelectableList(g, listMarginX, listItemHeight, questionModes, GameLoop.subMenu, menuCursor, true, listWidth, listHeight, listPadding, 20, false);
        }
        String as2[] = new String[2];
        as2[0] = null;
        as2[1] = listItemsA[0];
        drawStatusBar(g, null, as2);
    }

    /**
     * In card mode it shows the name for the card under the cursor; otherwise the chosen menu
     * entry (column + 1 skips the heading) cut at its ';'.
     */
    private void drawPlayerChoice(Graphics g) {
        String s;
        if (GameLoop.isCardMode) {
            s = playerNames[game.cards[game.cursorPos].id];
        } else {
            s = menuTable[GameLoop.row][GameLoop.column + 1];
            s = s.substring(0, s.indexOf(";"));
        }
        // With actions true, drawTextDialog shows a single yes/no label, which hintEnabled picks;
        // the returned scroll is ignored because this dialog does not scroll.
        drawTextDialog(g, s, font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), 0, 120, 149, false, hintEnabled, true);
    }

    /**
     * Picks one yes/no question by priority: pending reply, then a requested hint, then card mode,
     * then the question text. GameLoop.paused decides whether the left or the right choice is
     * highlighted.
     */
    private void drawInfoPopup(Graphics g) {
        if (GameLoop.replyPending) {
            drawTableBackground(g);
            drawStatusBar(g, "", new String[] {null, listItemsA[0]});
            drawTextDialog(g, dialogTexts[3], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), 0, 120, 149, true, GameLoop.paused, false);
        } else if (GameLoop.hintRequested) {
            drawTextDialog(g, dialogTexts[2], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), 0, 120, 149, true, GameLoop.paused, false);
        } else if (GameLoop.isCardMode) {
            drawTextDialog(g, dialogTexts[0], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), 0, 120, 149, true, GameLoop.paused, false);
        } else {
            drawTextDialog(g, dialogTexts[1], font, 240, 299 - bannerImage.getHeight() - bannerImage.getHeight(), 0, 120, 149, true, GameLoop.paused, false);
        }
    }

    /**
     * Shows popupTexts[0] when the last answer was right, else popupTexts[1], wrapped to 220
     * pixels.
     */
    private void drawHintText(Graphics g) {
        int idx = 1;
        if (game.lastWasRight) idx = 0;
        String as[] = font.wrapLines(popupTexts[idx].toCharArray(), 220);
        int i = as.length;
        i += 2;
        // The panel is two lines taller than the text. With 3 lines, line height 12 and gap 2:
        // panel top 149 - 5 * 4 = 129, height 5 * 14 = 70, and text top 149 - 3 * 4 = 137.
        drawPanel(g, 10, 149 - i * (font.lineGap + font.lineGap), 220, i * (font.lineHeight + font.lineGap), true);
        i -= 2;
        font.drawText(g, popupTexts[idx].toCharArray(), 10, 149 - i * (font.lineGap + font.lineGap), 220, 299, 17);
    }

    /**
     * Two 110-pixel columns starting at x 10 and 120 hold the labels popupTexts[4] and [5], with
     * game.rightCount and game.wrongCount two rows lower.
     */
    private void drawStatsScreen(Graphics g) {
        drawPanel(g, 10, 149 - 4 * (font.lineGap + font.lineGap), 220, 4 * (font.lineHeight + font.lineGap), true);
        font.drawText(g, popupTexts[4].toCharArray(), 10, 149 - 3 * (font.lineGap + font.lineGap), 110, 299, 17);
        font.drawText(g, popupTexts[5].toCharArray(), 120, 149 - 3 * (font.lineGap + font.lineGap), 110, 299, 17);
        font.drawText(g, (new StringBuffer()).append("").append(game.rightCount).toString().toCharArray(), 10, 149 - 1 * (font.lineGap + font.lineGap), 110, 299, 17);
        font.drawText(g, (new StringBuffer()).append("").append(game.wrongCount).toString().toCharArray(), 120, 149 - 1 * (font.lineGap + font.lineGap), 110, 299, 17);
    }

    /**
     * Tiles the table strip under the top banner, centres the opponent picture with its board
     * below it, then draws 24 playing pieces in four rows of six, one piece per target.
     */
    private void drawTableBackground(Graphics g) {
        int tiles = 240 / tableTileImage.getWidth() + 1;
        int x = 0;
        int y = bannerImage.getHeight();
        for (int t = 0; t < tiles; t++) {
            g.drawImage(tableTileImage, x, y, 20);
            x += tableTileImage.getWidth();
        }
        int cpuY = bannerImage.getHeight() + 2;
        g.drawImage(cpuImage, 120, cpuY, 17);
        cpuY += cpuImage.getHeight();
        g.drawImage(cpuTableImage, 120, cpuY, 17);
        int tier = 0;
        int startIdx = 23;
        int endIdx = 17;
        // Row n covers target indices 23 - 6n down to 18 - 6n; each row starts 2 pixels further
        // left and 15 pixels lower, and pieces are spaced 28 + tier pixels apart: 29, 30, 31 and
        // 32 for rows 0 to 3.
        for (int level = 0; level < 4; level++) {
            int fx = 42 - level * 2;
            int fy = 133 + level * 15;
            tier++;
            for (int i = startIdx; i > endIdx; i--) {
                if (game.targets[i].active) {
                    fallingPieceAnim.draw(g, 0, 0L, fx, fy, true);
                } else {
                    // A removed target plays frame 1 timed from dropTimes[i], so dropTimes must be
                    // set for every inactive target before this is drawn.
                    fallingPieceAnim.draw(g, 1, System.currentTimeMillis() - dropTimes[i], fx, fy, false);
                }
                fx += tier + 28;
            }
            startIdx = endIdx;
            endIdx -= 6;
        }
    }

    private void drawLoadingBar(Graphics g) {
        // Scales progress from 0..10000 to 0..220 pixels: 5000 gives a 110-pixel bar labelled
        // "50%".
        int w = loadProgress * 220 / 10000;
        drawBorderPanel(g, 10, 137, 218, 24, true);
        drawBorderPanel(g, 10, 137, w, 24, false);
        font.drawText(g, (new StringBuffer()).append(loadProgress / 100).append("%").toString().toCharArray(), 120, 149, 3);
    }

    /**
     * Entry 4 of pauseMenuItems is the banner caption; the list shows every entry except the last.
     */
    private void drawPauseMenu(Graphics g) {
        String as[] = new String[pauseMenuItems.length - 1];
        for (int i = 0; i < as.length; i++) as[i] = pauseMenuItems[i];

        menuCursor = (byte)drawSelectableList(g, listMarginX, listItemHeight, as, GameLoop.subState - 1, menuCursor, false, listWidth, listHeight, listPadding, 20, false);
        g.setClip(0, 0, bannerImage.getWidth(), bannerImage.getHeight());
        g.drawImage(bannerImage, 0, 0, 20);
        font.drawText(g, pauseMenuItems[4].toCharArray(), bannerHalfWidth, bannerHalfHeight, 3);
        drawBottomBorder(g);
    }

    private void drawMainMenu(Graphics g) {
        // The title drops in from titleSlide pixels, shrinking to three fifths each frame: 50
        // becomes 30, 18, 10, 6, 3, 1, 0.
        titleSlide = (byte)(titleSlide * 3 / 5);
        g.drawImage(titleImage, 120, 74 + titleSlide, 3);
        // With the extra entry enabled, entry 1 is replaced by captionLines[0] and "More Games" is
        // inserted before entry 2: [A, B, C, D] becomes [A, caption, More Games, C, D], one more
        // than the original length.
        if (game.moreGamesEnabled) {
            String as[] = new String[mainMenuItems.length + 1];
            int k = 0;
            for (int i = 0; i < mainMenuItems.length; i++) {
                if (i == 1) {
                    as[k++] = captionLines[0];
                } else {
                    if (i == 2) as[k++] = "More Games";
                    as[k++] = mainMenuItems[i];
                }
            }

            menuCursor = (byte)drawSelectableList(g, 58, 171, as, GameLoop.subState - 1, menuCursor, false, 125, 105, 10, 17, false);
        } else {
            menuCursor = (byte)drawSelectableList(g, 58, 171, mainMenuItems, GameLoop.subState - 1, menuCursor, false, 125, 105, 10, 17, false);
        }
    }

    /**
     * Fills the whole screen with black inside whatever clip the caller left set.
     */
    private static void clearScreen(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 240, 299);
    }

    /**
     * Tiles the background along the top edge; the loop draws two tiles per pass, so with 64-pixel
     * tiles (4 needed) it covers 0, 64, 128 and 192.
     */
    private void drawBackground(Graphics g) {
        int tiles = 240 / backgroundTile.getWidth() + 1;
        int x = 0;
        g.setClip(0, 0, 240, 299);
        for (int t = 0; t < tiles; t++) {
            g.drawImage(backgroundTile, x, 0, 20);
            int nextX = x + backgroundTile.getWidth();
            t++;
            g.drawImage(backgroundTile, nextX, 0, 20);
            x = nextX + backgroundTile.getWidth();
        }
    }

    /**
     * Draws a framed, circular, scrollable list and returns the scroll top to keep for the next
     * frame. hasIcons adds one row after the items showing footerText; showNames greys row 1 until
     * all is solved. Rows wrap modulo the row count, so moving past the end starts again at the
     * top.
     */
    private int drawSelectableList(Graphics g, int x, int y, String[] items, int selected, int scrollTop, boolean hasIcons, int contentW, int contentH, int margin, int align, boolean showNames) {
        boolean longNames = false;
        // When items are "label;description" pairs, a label longer than maxVisibleChars makes
        // every unselected row show its description instead.
        if (parseWordCache(items)) {
            for (int i = 0; i < wordLabels.length; i++) if (wordLabels[i].length() > maxVisibleChars) longNames = true;
        }
        int total = items.length;
        int lx = x;
        int ly = y;
        int textW = contentW - margin - margin;
        int textH = contentH - margin - margin - 12;
        int tx = lx + margin;
        int ty = ly + margin;
        int lineH = font.lineHeight + font.lineGap;
        if (hasIcons) total++;
        // Visible rows fit the inner height less 12 pixels kept for arrows; with contentH 105,
        // margin 10, line height 12 and gap 3, textH is 73 and 4 rows fit.
        int visible = textH / (font.lineHeight + font.lineGap);
        if (visible > total) visible = total;
        // When the selection has left the visible window, key code 8 moves the window forward one
        // row and code 2 back one; any other key jumps so the selected row is at the top.
        if (!isWithinWrap(scrollTop, visible, total, selected)) {
            if (lastKey == 8) {
                scrollTop = (scrollTop + 1) % total;
            } else if (lastKey == 2) {
                // Java's % keeps the sign, so a negative result is lifted back into range by
                // adding total.
                scrollTop = (scrollTop - 1) % total;
                if (scrollTop < 0) scrollTop += total;
            } else {
                // Counts scrollTop up to the selected index, or leaves it 0 when the selection is
                // negative.
                for (scrollTop = 0; selected > scrollTop; scrollTop++);
            }
        }
        if (visible < total) {
            // Centres the rows vertically: with textH 73 and 4 rows of 15 (57 pixels without the
            // final gap), (12 + 73 - 57) >> 1 pushes them down 14 pixels.
            int rem = 12 + textH - (visible * (font.lineHeight + font.lineGap) - font.lineGap) >> 1;
            ty += rem;
        }
        drawPanel(g, lx, ly, contentW, contentH, true);
        for (int row = 0; row < visible; row++) {
            int idx = (scrollTop + row) % total;
            if (idx == selected) drawTiledImageRow(g, lx + margin / 2, ty, contentW - margin, font.lineHeight, selectionTile);
            // Index items.length exists only when hasIcons added the footer row.
            if (idx == items.length) font.drawText(g, footerText.toCharArray(), tx, ty, textW, textH, align);
            else font.drawText(g, getWordText(idx, idx == selected, longNames).toCharArray(), tx, ty, textW, textH, align);
            // Greys out the second entry until everything is solved
            if (showNames && idx == 1 && !GameLoop.allSolved) drawTiledImageRow(g, lx + margin / 2, ty, contentW - margin, font.lineHeight, alphaImage);
            ty += lineH;
        }
        // Arrow frames 0 and 1 sit 6 pixels inside the top and bottom edges whenever some rows are
        // hidden.
        if (visible < total) {
            arrowAnim.draw(g, 0, 0L, x + contentW / 2, y + 6, false);
            arrowAnim.draw(g, 1, 0L, x + contentW / 2, y + contentH - 6, false);
        }
        return scrollTop;
    }

    /**
     * Must be called before showing a list with different entries, because parseWordCache fills
     * the static caches only while they are null and getWordText reads them for every row.
     */
    public static void clearWordCache() {
        wordLabels = null;
        wordDescriptions = null;
    }

    // Splits "label;description" entries into the static caches; false if entries have no ';'
    private static boolean parseWordCache(String[] items) {
        // Only the first entry decides the format; plain lists are cached as-is so getWordText can
        // still index wordLabels.
        if (items[0].indexOf(";") < 0) {
            if (wordLabels == null) wordLabels = items;
            return false;
        }
        // Labels and descriptions are split at the first ';' of each entry once per
        // clearWordCache; a later, different array is ignored until the cache is cleared.
        if (wordLabels == null) {
            wordLabels = new String[items.length];
            wordDescriptions = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                int semiPos = items[i].indexOf(";");
                wordLabels[i] = items[i].substring(0, semiPos);
                wordDescriptions[i] = items[i].substring(semiPos + 1);
            }
        }
        return true;
    }

    // Selected entries scroll horizontally when longer than the visible width
    private String getWordText(int idx, boolean selected, boolean longNames) {
        // Marquee for the selected label using the shared static scrollOffset and scrollDelay:
        // after resetScroll it waits 13 frames, then advances one character every second frame
        // until the window passes the label's end, holds there for 18 frames, and restarts.
        int s = scrollOffset;
        if (selected) {
            if (scrollDelay < 0) {
                if (scrollOffset + maxVisibleChars > wordLabels[idx].length()) {
                    if (scrollDelay < -18) resetScroll();
                } else {
                    scrollDelay = 1;
                    scrollOffset++;
                }
            }
            scrollDelay--;
        } else {
            s = 0;
        }
        int e = s + maxVisibleChars;
        // Unselected rows are never shortened: they show the full label, or the description plus
        // "..." when some label is too long.
        if (!selected) {
            if (longNames) {
                return (new StringBuffer()).append(wordDescriptions[idx]).append("...").toString();
            }
            return wordLabels[idx];
        }
        // The visible window is maxVisibleChars characters wide, cut at the label's end.
        if (e > wordLabels[idx].length()) e = wordLabels[idx].length();
        return wordLabels[idx].substring(s, e);
    }

    /**
     * Restarts every marquee at its first character with a 12-frame pause.
     */
    public static void resetScroll() {
        scrollOffset = 0;
        scrollDelay = 12;
    }

    private void measureFont() {
        labelPadding = font.measureWidth("x 24".toCharArray());
        String name;
        // Grows a run of 'M' from five characters until it is at least listWidth wide and keeps
        // one fewer. With 20-pixel glyphs and listWidth 220, it stops at 11 and maxVisibleChars is
        // 10.
        for (name = "MMMMM"; font.measureWidth(name.toCharArray()) < listWidth; name = (new StringBuffer()).append(name).append("M").toString());
        maxVisibleChars = name.length() - 1;
    }

    /**
     * Tests whether selected lies in the circular window of visibleCount rows starting at
     * scrollStart. For total 6, start 4, count 3, the window is 4, 5, 0, so selected 5 or 0
     * returns true and 2 returns false.
     */
    private static boolean isWithinWrap(int scrollStart, int visibleCount, int total, int selected) {
        int wrapEnd = (scrollStart + visibleCount) % total;
        if (visibleCount >= total) return true;
        if (selected >= scrollStart && selected < wrapEnd) return true;
        // When the window wraps past the end, everything outside the gap between wrapEnd and
        // scrollStart is inside it.
        if (wrapEnd < scrollStart) {
            if (selected >= wrapEnd && selected < scrollStart) return false;
            return true;
        }
        return false;
    }

    /**
     * Sends the next list to the top; call it when switching menus, since all lists share
     * menuCursor.
     */
    public final void resetCursor() {
        menuCursor = 0;
    }

    /**
     * Must be called with a dialog's text before states 32 or 33 draw it, because drawDialog sizes
     * its box from the stored line count; 119 pixels matches the width drawDialog gives the text.
     */
    public final void wrapText(String s) {
        textLineCount = (byte)font.wrapLines(s.toCharArray(), 119).length;
        textBoxHeight = textLineCount * font.lineHeight + 12;
    }

    /**
     * Places a text box ending at y 171 above the yes/no list; the list is pushed down by one line
     * plus 6 pixels as in state 7.
     */
    private void drawDialog(String text, Graphics g, boolean hasIcons) {
        if (hasIcons) drawBackground(g);
        else {
            drawBackground(g);
            g.drawImage(titleImage, 120, 74 + titleSlide, 3);
        }
        menuCursor = (byte)drawSelectableList(g, 58, 171 + font.lineHeight + 6, yesNoLabels, GameLoop.subState - 1, menuCursor, false, 125, 105 - (font.lineHeight + 6), 10, 17, false);
        // The box grows upward with the text: textBoxHeight is lines times line height plus 12,
        // and one more line height is added here.
        drawPanel(g, 58, 171 - textBoxHeight, 125, textBoxHeight + font.lineHeight, false);
        font.drawText(g, text.toCharArray(), 61, (171 - textBoxHeight + (font.lineHeight >> 1)) - (font.lineHeight >> 1), 119, textBoxHeight + font.lineHeight, 3);
    }

    /**
     * Plain panel with all four sides: shadowed panels use popupImage, others popupSecondImage.
     */
    private void drawPanel(Graphics g, int x, int y, int w, int h, boolean hasShadow) {
        drawFramedPanel(g, x, y, w, h, hasShadow, false);
    }

    /**
     * flip true gives a framed panel from the loading image (or popupImage if that is not loaded)
     * with all sides; flip false uses popupSecondImage and omits the right edge and its corners,
     * so the loading bar's fill runs open on its right.
     */
    private void drawBorderPanel(Graphics g, int x, int y, int w, int h, boolean flip) {
        if (flip) {
            drawFramedPanel(g, x, y, w, h, false, true);
            return;
        }
        drawFramedPanel(g, x, y, w, h, true, true);
    }

    // Draws a panel from a 12px-bordered source image: edges, corners, then the tiled centre
    private void drawFramedPanel(Graphics g, int x, int y, int w, int h, boolean highlighted, boolean full) {
        // For full panels highlighted picks the image and, in the loading-image case, full is
        // reset so the right side is drawn after all.
        Image panel;
        if (full) {
            if (!highlighted) {
                full = false;
                if (popupLoadingImage != null) panel = popupLoadingImage;
                else panel = popupImage;
            } else {
                panel = popupSecondImage;
            }
        } else if (highlighted) {
            panel = popupImage;
        } else {
            panel = popupSecondImage;
        }
        // Nine-slice drawing: the source keeps a 12-pixel border, its centre is tw by th, and each
        // edge or fill strip is the centre repeated innerW / tw + 1 times with the last piece
        // clipped 12 pixels short of the far edge.
        int innerW = w - 24;
        int innerH = h - 24;
        int tw = panel.getWidth() - 24;
        int th = panel.getHeight() - 24;
        int tx = x + 12;
        int ty = y + h - 12;
        // Example: width 220 and a 64-pixel source give innerW 196 and tw 40, so 5 pieces; the
        // fifth starts at x + 172 and is clipped to 36 pixels, ending at x + 208.
        for (int c = 0; c <= innerW / tw; c++) {
            int iw = tw;
            if (tx + tw >= x + w - 12) iw = x + w - 12 - tx;
            g.setClip(tx, y, iw, 12);
            // Drawing the source 12 pixels left of tx shows its centre columns in the clip; the
            // bottom edge is drawn shifted up so the source's last 12 rows land in the clip.
            g.drawImage(panel, tx - 12, y, 20);
            g.setClip(tx, ty, iw, 12);
            g.drawImage(panel, tx - 12, ty - (panel.getHeight() - 12), 20);
            tx += tw;
        }
        tx = x + w - 12;
        ty = y + 12;
        for (int r = 0; r <= innerH / th; r++) {
            int ih = th;
            if (ty + th >= y + h - 12) ih = y + h - 12 - ty;
            g.setClip(x, ty, 12, ih);
            g.drawImage(panel, x, ty - 12, 20);
            if (!full) {
                g.setClip(tx, ty, 12, ih);
                // The right edge is skipped for full panels so the fill shows no closing border.
                g.drawImage(panel, tx - (panel.getWidth() - 12), ty - 12, 20);
            }
            ty += th;
        }
        // Corners are four 12 by 12 clips, each showing the matching corner of the source.
        ty = y + h - 12;
        g.setClip(x, y, 12, 12);
        g.drawImage(panel, x, y, 20);
        g.setClip(x, ty, 12, 12);
        g.drawImage(panel, x, ty - (panel.getWidth() - 12), 20);
        if (!full) {
            tx = x + w - 12;
            g.setClip(tx, y, 12, 12);
            g.drawImage(panel, tx - (panel.getWidth() - 12), y, 20);
            g.setClip(tx, ty, 12, 12);
            g.drawImage(panel, tx - (panel.getWidth() - 12), ty - (panel.getWidth() - 12), 20);
        }
        // Fills the centre with the source's middle region, tile by tile, clipped at the inner
        // bounds.
        ty = y + 12;
        for (int r2 = 0; r2 <= innerH / th; r2++) {
            tx = x + 12;
            for (int c2 = 0; c2 <= innerW / tw; c2++) {
                int iw = tw;
                if (tx + tw >= x + w - 12) iw = x + w - 12 - tx;
                int ih = th;
                if (ty + th >= y + h - 12) ih = y + h - 12 - ty;
                g.setClip(tx, ty, iw, ih);
                g.drawImage(panel, tx - 12, ty - 12, 20);
                tx += tw;
            }
            ty += th;
        }
    }

    /**
     * Repeats img across w pixels, one extra copy covering any remainder; the clip is two pixels
     * taller than h so the strip can extend slightly below a text line.
     */
    private static void drawTiledImageRow(Graphics g, int x, int y, int w, int h, Image img) {
        int tiles = w / img.getWidth() + 1;
        int ix = x;
        g.setClip(x, y, w, h + 2);
        for (int t = 0; t < tiles; t++) {
            g.drawImage(img, ix, y, 20);
            ix += img.getWidth();
        }
    }

    /**
     * Reports whether the pending key code equals k; passing true consumes it so the next poll
     * does not see the same press, while lastKey stays untouched.
     */
    public static boolean consumeKey(int k, boolean flag) {
        if (pressedKey == k) {
            if (flag) pressedKey = -1;
            return true;
        }
        return false;
    }

    /**
     * Maps each device key to a small code: a raw code and its negative give the same result, and
     * several share codes with digit keys (1 and -1 with KEY_NUM2, 2 and -2 with KEY_NUM4, 5 and
     * -5 with KEY_NUM6, 6 and -6 with KEY_NUM8, 20 and -20 with KEY_NUM5), so game logic can test
     * one value for both. '*' gives 10 and '#' gives 11.
     */
    public final void keyPressed(int key) {
        switch (key) {
            case -22:
            case 22:
                pressedKey = 13;
                break;
            case -21:
            case 21:
                pressedKey = 12;
                break;
            case -20:
            case 20:
                pressedKey = 5;
                break;
            case -6:
            case 6:
                pressedKey = 8;
                break;
            case -5:
            case 5:
                pressedKey = 6;
                break;
            case -2:
            case 2:
                pressedKey = 4;
                break;
            case -1:
            case 1:
                pressedKey = 2;
                break;
            case Canvas.KEY_POUND:
                pressedKey = 11;
                break;
            case Canvas.KEY_STAR:
                pressedKey = 10;
                break;
            case Canvas.KEY_NUM0:
                pressedKey = 0;
                break;
            case Canvas.KEY_NUM1:
                pressedKey = 1;
                break;
            case Canvas.KEY_NUM2:
                pressedKey = 2;
                break;
            case Canvas.KEY_NUM3:
                pressedKey = 3;
                break;
            case Canvas.KEY_NUM4:
                pressedKey = 4;
                break;
            case Canvas.KEY_NUM5:
                pressedKey = 5;
                break;
            case Canvas.KEY_NUM6:
                pressedKey = 6;
                break;
            case Canvas.KEY_NUM7:
                pressedKey = 7;
                break;
            case Canvas.KEY_NUM8:
                pressedKey = 8;
                break;
            case Canvas.KEY_NUM9:
                pressedKey = 9;
                break;
            // Unmapped keys leave pressedKey as it was, so lastKey copies the previous code.
            default:
                break;
        }
        lastKey = pressedKey;
    }

    /**
     * Releases are ignored; a press stays pending until consumeKey clears it.
     */
    public final void keyReleased(int key) {
    }

    /**
     * Draws a framed text box centred at cx, cy and returns its scroll line, or 0 for the two
     * choice layouts. hasIcons adds a yes/no row with one half highlighted by rightAlign; actions
     * adds a single centred label chosen by rightAlign; otherwise the text scrolls with arrows.
     */
    private int drawTextDialog(Graphics g, String text, BitmapFont font, int boxW, int boxH, int scrollY, int cx, int cy, boolean hasIcons, boolean rightAlign, boolean actions) {
        boolean landscape = false;
        // Widths over 240 switch to a 250-pixel box whose panel covers the whole area above the
        // bottom bar.
        if (boxW > 240) {
            boxW = 250;
            landscape = true;
        }
        // The inner margin follows the width: 240 gives 10 and 250 gives 10 - 5 = 5; after
        // removing 20, the text is 200 or 220 pixels wide.
        int offsetX = 10 + (240 - boxW >> 1);
        boxW -= 20;
        int lineCount = font.wrapLines(text.toCharArray(), boxW - offsetX - offsetX).length;
        int fitLines;
        // The long text screens, states 10 and 11, fit two lines fewer.
        if (GameLoop.state != 10 && GameLoop.state != 11) fitLines = font.linesFit(boxH - offsetX - offsetX);
        else fitLines = font.linesFit(boxH - offsetX - offsetX) - 2;
        int textX = cx - (boxW - offsetX - offsetX >> 1);
        int extraOffset = 0;
        // extraOffset puts the choice row under the last wrapped line: 3 wrapped lines with height
        // 12 and gap 3 give 2 * 15 + 3 = 33 pixels.
        if (hasIcons || actions) {
            lineCount++;
            int extraLines = font.wrapLines(text.toCharArray(), boxW - offsetX - offsetX).length - 1;
            lineCount += extraLines;
            extraOffset = extraLines * (font.lineHeight + font.lineGap) + font.lineGap;
        }
        int visibleLines;
        if (fitLines < lineCount) visibleLines = fitLines;
        else visibleLines = lineCount;
        int maxLines;
        // maxLines is scrollY + visibleLines capped at lineCount; when the window runs past the
        // end, scrollY steps back one line. With 10 lines, 6 visible and scrollY 5 it becomes 4,
        // and stays there on later frames.
        if ((maxLines = scrollY + visibleLines) > lineCount) maxLines = lineCount;
        if (scrollY < 0) scrollY = 0;
        if (scrollY + visibleLines > maxLines && --scrollY < 0) scrollY = 0;
        // The block of visible lines is centred vertically on cy.
        int startY = cy - visibleLines * (font.lineHeight + font.lineGap) / 2;
        if (landscape) drawPanel(g, 0, 0, 240, 299 - bannerImage.getHeight(), true);
        else drawPanel(g, textX - offsetX, startY - offsetX, boxW, visibleLines * (font.lineHeight + font.lineGap) + offsetX + offsetX, true);
        // Yes sits at a quarter of the text width and no at three quarters; the highlight fills
        // the left or right half.
        if (hasIcons) {
            font.drawText(g, text.toCharArray(), cx - (boxW - offsetX - offsetX >> 1), startY, boxW - offsetX - offsetX, boxH, 17);
            int optionsY = startY + extraOffset;
            if (!rightAlign) drawTiledImageRow(g, textX, optionsY + font.lineHeight + font.lineGap, (boxW - offsetX - offsetX) / 2, font.lineHeight, selectionTile);
            else drawTiledImageRow(g, textX + (boxW - offsetX - offsetX) / 2, optionsY + font.lineHeight + font.lineGap, (boxW - offsetX - offsetX) / 2, font.lineHeight, selectionTile);
            font.drawText(g, yesNoLabels[0].toCharArray(), textX + (boxW - offsetX - offsetX) / 4, optionsY + font.lineHeight + font.lineGap, 17);
            font.drawText(g, yesNoLabels[1].toCharArray(), textX + (boxW - offsetX - offsetX) * 3 / 4, optionsY + font.lineHeight + font.lineGap, 17);
            return 0;
        }
        if (actions) {
            int off = 0;
            if (rightAlign) off++;
            font.drawText(g, text.toCharArray(), cx - (boxW - offsetX - offsetX >> 1), startY, boxW - offsetX - offsetX, boxH, 17);
            font.drawText(g, yesNoLabels[off].toCharArray(), cx, startY + extraOffset + font.lineHeight + font.lineGap, 17);
            return 0;
        }
        // Plain text goes through the font's windowed drawing from scrollY for visibleLines lines;
        // arrows appear only when lines above or below are hidden.
        font.drawTextWindow(g, text.toCharArray(), textX, startY - font.lineHeight, boxW - offsetX - offsetX, boxH - offsetX - offsetX, 20, scrollY, visibleLines);
        if (visibleLines < lineCount) {
            if (scrollY > 0) arrowAnim.draw(g, 0, 0L, cx, cy + (-boxH + 12 >> 1), false);
            if (scrollY + visibleLines < lineCount) arrowAnim.draw(g, 1, 0L, cx, cy + (boxH - 12 >> 1), false);
        }
        return scrollY;
    }

    /**
     * Steps the two digits at positions 1 and 2 of a character counter, carrying into position 1;
     * position 0 is never touched. "x19" becomes "x20".
     */
    public static void incrementDigits(char[] buf) {
        if (buf[2] == '9') {
            buf[2] = '0';
            buf[1]++;
        } else {
            buf[2]++;
        }
    }

    /**
     * Steps the same digits down and stops at "00": "x10" becomes "x09", while "x00" stays.
     */
    public static void decrementDigits(char[] buf) {
        if (buf[2] == '0') {
            if (buf[1] == '0') return;
            buf[2] = '9';
            buf[1]--;
        } else {
            buf[2]--;
        }
    }

    /**
     * A non-null charName draws the top banner with the name in the large font and two mini images
     * with their labels; an empty name still draws the banner, while null skips it. The bottom bar
     * is always drawn, with actions[0] at the left and actions[1] at the right when not null.
     */
    private void drawStatusBar(Graphics g, String charName, String[] actions) {
        int barH = bannerImage.getHeight();
        if (charName != null) {
            g.setClip(0, 0, bannerImage.getWidth(), bannerImage.getHeight());
            g.drawImage(bannerImage, 0, 0, 20);
            // With mini images 16 pixels wide and labelPadding 20, the images go at x 203 and 166
            // and their labels at 220 and 183, so each label follows its image.
            g.drawImage(miniRedImage, 239 - miniBlueImage.getWidth() - labelPadding, bannerHalfHeight, 6);
            g.drawImage(miniBlueImage, 240 + (-1 - miniBlueImage.getWidth() - labelPadding) * 2, bannerHalfHeight, 6);
            largeFont.drawText(g, charName.toCharArray(), 10, bannerHalfHeight, 6);
            font.drawText(g, playerLabelChars, 240 - labelPadding, bannerHalfHeight, 6);
            font.drawText(g, cpuLabelChars, 239 - labelPadding - miniBlueImage.getWidth() - labelPadding, bannerHalfHeight, 6);
        }
        drawBottomBorder(g);
        if (actions[0] != null) font.drawText(g, actions[0].toCharArray(), 10, 299 - (barH >> 1) - (font.lineHeight >> 1), 20);
        if (actions[1] != null) font.drawText(g, actions[1].toCharArray(), 230, 299 - (barH >> 1) - (font.lineHeight >> 1), 24);
        // The name tag is drawn only during play, centred on the bottom bar.
        if (GameLoop.state != 15) return;
        if (nameTagImage != null) {
            g.setClip(0, 299 - bannerImage.getHeight(), 240, 299);
            g.drawImage(nameTagImage, 120, 299 - (barH >> 1), 3);
        }
    }

    /**
     * Bottom bar as tall and wide as the banner: a light 1-pixel top line, then a darker fill
     * below.
     */
    private void drawBottomBorder(Graphics g) {
        int y = 299 - bannerImage.getHeight();
        int w = bannerImage.getWidth();
        int h = bannerImage.getHeight();
        g.setClip(0, y, w, h);
        g.setColor(126, 126, 126);
        g.drawLine(0, y, 0 + w, y);
        y++;
        g.setColor(103, 103, 103);
        g.fillRect(0, y, w, h - 1);
    }

    /**
     * Walks the language file as consecutive sections, each ended by a line starting with '#',
     * beginning at index 1; each readSection adds its length plus one to skip the terminator.
     * Single-line texts take two slots, and the fixed extra skips pass over lines this code does
     * not use. Sections must appear in exactly this order, since adding one shifts all that
     * follow.
     */
    private void loadLanguageStrings() {
        String filename = "/guess_lang.dat";
        String raw = TextUtils.loadText(filename);
        String lines[] = TextUtils.split(raw, 165);
        int idx = 1;
        pauseMenuItems = readSection(lines, idx); idx += pauseMenuItems.length + 1;
        optionItems = readSection(lines, idx); idx += optionItems.length + 1;
        introText = lines[idx].replace('\u00AC', '\n'); idx += 2;
        aboutText = lines[idx];
        // The about text has its $VERSION$ and $SRL$ tokens filled in before the break markers are
        // converted.
        aboutText = TextUtils.replace(aboutText, "$VERSION$", game.appVersion);
        aboutText = TextUtils.replace(aboutText, "$SRL$", "LQME10001").replace('\u00AC', '\n');
        idx += 2;
        mainMenuItems = readSection(lines, idx); idx += mainMenuItems.length + 1;
        extraLinesC = readSection(lines, idx); idx += extraLinesC.length + 1;
        idx += 2;
        confirmItems = readSection(lines, idx); idx += confirmItems.length + 1;
        captionLines = readSection(lines, idx); idx += captionLines.length + 1;
        listItemsB = readSection(lines, idx); idx += listItemsB.length + 1;
        footerText = lines[idx]; idx += 2; idx += 2;
        settingsItems = readSection(lines, idx); idx += settingsItems.length + 1;
        yesNoLabels = readSection(lines, idx); idx += yesNoLabels.length + 1;
        listItemsA = readSection(lines, idx); idx += listItemsA.length + 1;
        buttonLabels = readSection(lines, idx); idx += buttonLabels.length + 1;
        popupTexts = readSection(lines, idx); idx += popupTexts.length + 1;
        dialogTexts = readSection(lines, idx); idx += dialogTexts.length + 1;
        statusTexts = readSection(lines, idx); idx += statusTexts.length + 1;
        introLines = readSection(lines, idx); idx += introLines.length + 1;
        playerNames = readSection(lines, idx); idx += playerNames.length + 1;
        gameTexts = readSection(lines, idx); idx += gameTexts.length + 1;
        cardTexts = readSection(lines, idx); idx += cardTexts.length + 1;
        extraLinesA = readSection(lines, idx); idx += extraLinesA.length + 1;
        extraLinesB = readSection(lines, idx); idx += extraLinesB.length + 1;
        // The last section runs to the next '#' or the end of the file.
        characterNames = readSection(lines, idx);
    }

    // Returns the lines from start up to the next line beginning with '#'
    private static String[] readSection(String[] lines, int start) {
        // Counts lines from start up to a '#' line or the end; a start on a '#' line, or past the
        // end, gives an empty array.
        int end = 0;
        for (int i = start; i < lines.length && !lines[i].startsWith("#"); i++) end++;
        String[] section = new String[end];
        int j = 0;
        for (int i = start; i < start + end; i++) section[j++] = lines[i];
        return section;
    }

    private void loadMenuStrings(String filename, boolean hard) {
        String raw = TextUtils.loadText("/guess_menuLang.dat");
        String lines[] = TextUtils.split(raw, 123);
        int groupCount = Integer.parseInt(lines[0]);
        questionModes = new String[2];
        questionModes[0] = lines[1];
        questionModes[1] = lines[2];
        int idx = 4;
        // The file holds an easy set of groupCount groups followed by a hard set; hard mode skips
        // the first set by counting groupCount '#' lines. With 3 groups it skips past the third
        // '#'.
        if (hard) {
            int skipped = 0;
            while (skipped < groupCount) {
                if (lines[idx].startsWith("#")) skipped++;
                idx++;
            }
        }
        menuTable = new String[groupCount][];
        for (int i = 0; i < groupCount; i++) {
            menuTable[i] = readSection(lines, idx);
            idx += menuTable[i].length + 1;
        }
    }

    /**
     * Picks the banner file by team, then derives list geometry from it: with a 24-pixel banner,
     * half height 12, list top 48 and list height 299 - 96 = 203. listItemHeight is a byte, so it
     * stays correct only while the banner is at most 63 pixels tall.
     */
    private void loadBanner() {
        if (isBlueTeam) bannerImage = resources.createImage("guess_bannerarribaazul.png");
        else bannerImage = resources.createImage("guess_bannerarribarojo.png");
        bannerHalfWidth = (short)(bannerImage.getWidth() / 2);
        bannerHalfHeight = (byte)(bannerImage.getHeight() / 2);
        listMarginX = 10;
        listItemHeight = (byte)(bannerImage.getHeight() << 1);
        listWidth = 220;
        listHeight = (short)(299 - (listItemHeight << 1));
        listPadding = 10;
    }

    /**
     * For the opponent's board, each team loads the file with the other colour suffix from the one
     * loadBanner uses.
     */
    private void loadTableImage() {
        if (isBlueTeam) cpuTableImage = resources.createImage("guess_tablerocpurojo.png");
        else cpuTableImage = resources.createImage("guess_tablerocpuazul.png");
    }

    /**
     * The cover image uses the same colour suffix as the banner.
     */
    private void loadCoverImage() {
        if (isBlueTeam) cardCoverImage = resources.createImage("guess_tapadaazul.png");
        else cardCoverImage = resources.createImage("guess_tapadarojo.png");
    }

    /**
     * Loads card art by team (the two mini images swap between teams) and derives the grid layout:
     * 3 cards with 4 gaps across 240 pixels, and 2 rows with 3 gaps between the banners.
     */
    private void loadCardImages() {
        if (isBlueTeam) {
            cardBackImage = resources.createImage("guess_fondocartaazul.png");
            miniRedImage = resources.createImage("guess_miniroja.png");
            miniBlueImage = resources.createImage("guess_miniazul.png");
        } else {
            cardBackImage = resources.createImage("guess_fondocartarojo.png");
            miniRedImage = resources.createImage("guess_miniazul.png");
            miniBlueImage = resources.createImage("guess_miniroja.png");
        }
        cardSlotImage = resources.createImage("guess_cartanuestra.png");
        // Example with 64 by 80 cards and a 24-pixel banner: area height 251, gaps (240 - 192) / 4
        // = 12 and (251 - 160) / 3 = 30, halves 32 and 40.
        int slotH = 299 - bannerImage.getHeight() - bannerImage.getHeight();
        cellSpacingX = (byte)((240 - cardBackImage.getWidth() * 3) / 4);
        cellSpacingY = (byte)((slotH - cardBackImage.getHeight() * 2) / 3);
        cellHalfWidth = (byte)(cardBackImage.getWidth() >> 1);
        cellHalfHeight = (byte)(cardBackImage.getHeight() >> 1);
        // Cards too large for the screen would give zero or negative gaps, so both are raised to
        // at least 1.
        if (cellSpacingY < 1) cellSpacingY = 1;
        if (cellSpacingX < 1) cellSpacingX = 1;
    }

    // Assigns each of the 24 characters its name and attribute table
    private void initCharacters(CharacterInfo[] cards) {
        // Gives entry i of the passed array name characterNames[i] and a table of ten boolean
        // groups sized 2, 2, 2, 8, 6, 6, 2, 2, 7 and 3 for all 24 cards. All 24 entries must
        // already exist and characterNames must be loaded by id 97; both the target and card
        // arrays receive identical data.
        cards[0].name = characterNames[0];
        cards[0].attributes = new boolean[][] {{false, true}, {true, false}, {false, true},
                {false, true, false, false, false, false, false, true}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {false, true}, {false, true},
                {false, true, true, false, false, false, false}, {false, false, false}};
        cards[1].name = characterNames[1];
        cards[1].attributes = new boolean[][] {{false, true}, {true, false}, {false, true},
                {false, false, false, false, false, true, true, false}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {false, true}, {false, true},
                {false, true, false, false, false, false, true}, {false, true, true}};
        cards[2].name = characterNames[2];
        cards[2].attributes = new boolean[][] {{true, false}, {false, true}, {true, false},
                {false, false, false, true, false, false, false, true}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {false, true}, {true, false},
                {true, false, false, false, true, false, false}, {true, false, false}};
        cards[3].name = characterNames[3];
        cards[3].attributes = new boolean[][] {{false, true}, {false, true}, {true, false},
                {false, false, false, true, false, false, false, true}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {false, true}, {false, true},
                {false, true, false, false, true, false, false}, {false, false, false}};
        cards[4].name = characterNames[4];
        cards[4].attributes = new boolean[][] {{true, false}, {true, false}, {true, false},
                {true, false, false, false, false, false, false, false}, {true, false, false, false, false, true},
                {false, false, false, false, false, false}, {false, true}, {true, false},
                {false, true, false, false, false, false, true}, {false, true, false}};
        cards[5].name = characterNames[5];
        cards[5].attributes = new boolean[][] {{true, false}, {true, false}, {false, true},
                {true, false, false, false, false, false, false, false}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {false, true}, {false, true},
                {true, false, false, true, false, false, false}, {false, true, false}};
        cards[6].name = characterNames[6];
        cards[6].attributes = new boolean[][] {{true, false}, {true, false}, {true, false},
                {false, true, false, false, false, false, false, true}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {true, false}, {false, true},
                {false, true, true, false, false, false, false}, {true, false, false}};
        cards[7].name = characterNames[7];
        cards[7].attributes = new boolean[][] {{true, false}, {true, false}, {true, false},
                {false, false, true, false, false, false, false, true}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {true, false}, {true, false},
                {false, true, false, true, false, false, false}, {true, false, false}};
        cards[8].name = characterNames[8];
        cards[8].attributes = new boolean[][] {{true, false}, {true, false}, {true, false},
                {false, true, false, false, false, false, true, false}, {true, true, false, false, false, false},
                {false, false, false, false, false, false}, {true, false}, {false, true},
                {false, true, true, false, false, false, false}, {false, false, false}};
        cards[9].name = characterNames[9];
        cards[9].attributes = new boolean[][] {{true, false}, {true, false}, {true, false},
                {true, false, false, false, false, false, false, false}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {false, true}, {true, false},
                {true, false, false, false, false, true, false}, {false, false, false}};
        cards[10].name = characterNames[10];
        cards[10].attributes = new boolean[][] {{false, true}, {true, false}, {true, false},
                {false, false, false, false, true, false, true, false}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {false, true}, {false, true},
                {false, true, false, false, false, true, false}, {false, false, false}};
        cards[11].name = characterNames[11];
        cards[11].attributes = new boolean[][] {{true, false}, {true, false}, {false, true},
                {false, true, false, false, false, false, false, true}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {true, false}, {false, true},
                {false, true, true, false, false, false, false}, {false, false, false}};
        cards[12].name = characterNames[12];
        cards[12].attributes = new boolean[][] {{false, true}, {true, false}, {true, false},
                {false, false, false, true, false, false, false, true}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {false, true}, {false, true},
                {false, true, false, false, true, false, false}, {false, false, true}};
        cards[13].name = characterNames[13];
        cards[13].attributes = new boolean[][] {{true, false}, {true, false}, {true, false},
                {false, true, false, false, false, false, true, false}, {true, true, false, false, false, false},
                {true, true, false, false, false, false}, {false, true}, {false, true},
                {false, true, true, false, false, false, false}, {false, false, false}};
        cards[14].name = characterNames[14];
        cards[14].attributes = new boolean[][] {{false, true}, {true, false}, {true, false},
                {false, false, false, true, false, false, false, true}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {false, true}, {false, true},
                {false, true, false, false, true, false, false}, {true, false, true}};
        cards[15].name = characterNames[15];
        cards[15].attributes = new boolean[][] {{true, false}, {false, true}, {true, false},
                {false, false, true, false, false, false, true, false}, {false, false, false, false, false, false},
                {true, false, true, false, false, false}, {true, false}, {false, true},
                {true, false, false, true, false, false, false}, {false, false, false}};
        cards[16].name = characterNames[16];
        cards[16].attributes = new boolean[][] {{true, false}, {true, false}, {true, false},
                {false, false, false, false, false, true, false, true}, {false, false, false, false, false, false},
                {true, false, false, false, false, true}, {false, true}, {false, true},
                {false, true, false, true, false, false, false}, {false, true, false}};
        cards[17].name = characterNames[17];
        cards[17].attributes = new boolean[][] {{true, false}, {true, false}, {true, false},
                {true, false, false, false, false, false, false, false}, {false, false, false, false, false, false},
                {true, false, false, false, true, false}, {false, true}, {false, true},
                {true, false, false, false, false, true, false}, {false, false, false}};
        cards[18].name = characterNames[18];
        cards[18].attributes = new boolean[][] {{true, false}, {false, true}, {true, false},
                {true, false, false, false, false, false, false, false}, {true, false, false, true, false, false},
                {true, false, false, true, false, false}, {false, true}, {false, true},
                {false, true, false, false, true, false, false}, {false, false, false}};
        cards[19].name = characterNames[19];
        cards[19].attributes = new boolean[][] {{false, true}, {true, false}, {true, false},
                {false, true, false, false, false, false, false, true}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {false, true}, {false, true},
                {false, true, true, false, false, false, false}, {true, true, true}};
        cards[20].name = characterNames[20];
        cards[20].attributes = new boolean[][] {{false, true}, {false, true}, {true, false},
                {false, false, true, false, false, false, true, false}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {true, false}, {true, false},
                {false, true, false, true, false, false, false}, {false, true, false}};
        cards[21].name = characterNames[21];
        cards[21].attributes = new boolean[][] {{true, false}, {true, false}, {false, true},
                {false, false, false, false, true, false, false, true}, {true, false, false, false, true, false},
                {false, false, false, false, false, false}, {false, true}, {false, true},
                {false, true, false, false, false, true, false}, {false, false, false}};
        cards[22].name = characterNames[22];
        cards[22].attributes = new boolean[][] {{true, false}, {true, false}, {true, false},
                {false, false, true, false, false, false, true, false}, {true, false, true, false, false, false},
                {false, false, false, false, false, false}, {true, false}, {true, false},
                {true, false, false, true, false, false, false}, {false, false, false}};
        cards[23].name = characterNames[23];
        cards[23].attributes = new boolean[][] {{true, false}, {true, false}, {true, false},
                {false, false, false, false, false, true, false, true}, {false, false, false, false, false, false},
                {false, false, false, false, false, false}, {true, false}, {true, false},
                {false, true, false, false, false, false, true}, {false, false, false}};
    }

    /**
     * The falling piece uses the opposite colour suffix to the banner, matching the opponent's
     * board.
     */
    private void loadFallingPiece() {
        if (isBlueTeam) fallingPieceAnim = new SpriteAnimation(resources.openStream("guess_ficha_cae_rojo.lqa"));
        else fallingPieceAnim = new SpriteAnimation(resources.openStream("guess_ficha_cae_azul.lqa"));
    }

    /**
     * Clears each slot and then the array, so ids 20–43 must be loaded again before any card or
     * slot is drawn.
     */
    private void releaseCharacterAnims() {
        for (int i = 0; i < characterAnims.length; i++) characterAnims[i] = null;
        characterAnims = null;
    }

    /**
     * Tells the pause state to redraw the grid once under its menu; paint clears it after that
     * redraw.
     */
    public static boolean redrawPending;
    /**
     * Question groups from the menu file: [group][0] is the heading and later entries are
     * "label;description" strings.
     */
    public String menuTable[][];

    /**
     * Grid gaps and half cell sizes computed in loadCardImages; card animations are centred at
     * cell origin plus the halves.
     */
    public static byte cellSpacingX;
    public static byte cellSpacingY;
    public static byte cellHalfWidth;
    public static byte cellHalfHeight;
    /**
     * Banner halves computed in loadBanner; used to centre banner text vertically.
     */
    public static short bannerHalfWidth;
    public static byte bannerHalfHeight;
    public String questionModes[];
    /**
     * Chooses which single yes/no label drawPlayerChoice shows.
     */
    public static boolean hintEnabled;
    /**
     * Passed as rightAlign to the question dialog in menuState 8, choosing which half is
     * highlighted.
     */
    public static boolean shadowEnabled;
    public String pauseMenuItems[];
    public String optionItems[];
    public String introText;
    public String aboutText;
    public String mainMenuItems[];
    public String confirmItems[];
    public String captionLines[];
    public String extraLinesA[];
    public String extraLinesB[];
    public String extraLinesC[];
    public String listItemsA[];
    public String listItemsB[];
    public String settingsItems[];
    public String gameTexts[];
    public String cardTexts[];
    public String footerText;
    public String introLines[];
    public String dialogTexts[];
    public String buttonLabels[];
    public String popupTexts[];
    public String yesNoLabels[];
    public String statusTexts[];
    public String playerNames[];
    public String characterNames[];
    public ResourceLoader resources;
    public BitmapFont font;
    public BitmapFont largeFont;
    /**
     * Scroll line of the current text dialog, written back every frame.
     */
    public byte listCursor;
    /**
     * Scroll top of whichever selectable list is on screen; all lists share it.
     */
    public byte menuCursor;
    public SpriteAnimation characterAnims[];
    /**
     * Pixel offsets of the grid scroll animation; drawCardGrid shrinks them each frame.
     */
    public byte slideX;
    public byte slideY;
    public byte bounceOffset;
    public byte titleSlide;
    public SpriteAnimation fallingPieceAnim;
    public SpriteAnimation arrowAnim;
    /**
     * Frame counter for blinking labels, cycling 13 down to 0.
     */
    public byte blinkTimer = 0;
    /**
     * Per target index, the millisecond time its piece began falling; drawTableBackground indexes
     * it 0 to 23.
     */
    public static long dropTimes[];
    /**
     * List geometry set by loadBanner and used by the question and pause menus.
     */
    public static byte listMarginX;
    public static byte listItemHeight;
    public static short listWidth;
    public static short listHeight;
    public static byte listPadding;
    /**
     * Shared marquee state for the selected list label; resetScroll restarts it.
     */
    public static int scrollOffset;
    /**
     * Characters that fit across listWidth, set by measureFont.
     */
    public static int maxVisibleChars;
    public static byte scrollDelay;
    public Image logoImage;
    public Image titleImage;
    public Image cardBackImage;
    public Image cardCoverImage;
    public Image cardSlotImage;
    public Image cpuTableImage;
    public Image tableTileImage;
    public Image cpuImage;
    public Image backgroundTile;
    public Image alphaImage;
    public Image selectedMarkImage;
    public Image cpuSelectedMarkImage;
    public Image bannerImage;
    public Image selectionTile;
    public Image nameTagImage;
    public Image licenseLogoImage;
    public Image miniBlueImage;
    public Image miniRedImage;
    public Image popupImage;
    public Image popupSecondImage;
    public Image popupLoadingImage;
    /**
     * Static so every image loader after construction sees the team chosen once.
     */
    public static boolean isBlueTeam;
    /**
     * Width of the text "x 24"; it spaces the status-bar labels from the right edge.
     */
    public int labelPadding;
    /**
     * Three-character labels drawn as-is in the top banner.
     */
    public char playerLabelChars[] = new char[3];
    public char cpuLabelChars[] = new char[3];
    /**
     * Set by wrapText and read by drawDialog to size its text box.
     */
    public byte textLineCount = 0;
    public int textBoxHeight = 0;
    /**
     * Static label and description caches filled by parseWordCache and cleared by clearWordCache.
     */
    public static String wordLabels[];
    public static String wordDescriptions[];

}
