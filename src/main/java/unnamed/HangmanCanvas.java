/*
 * Runs a hangman game on a full-screen MIDP Canvas as one state machine: the integer state picks
 * which update routine gameLoop calls each frame and what paint draws. Key callbacks only enqueue
 * codes into a KeyQueue, and each update routine drains it on the loop thread, skipping entries
 * whose lastFlag is 1. Startup waits on a splash, loads localized strings and assets, asks about
 * sound, shows a timed cover, then the main menu, a word-set menu and play. Play loads a word list
 * for the chosen set, shuffles it with a per-game seed, and reveals letters picked on a 3x9 grid
 * by keypad multi-tap or cursor keys. The public fields hold the shared screen state, and the
 * GameRenderer built in the constructor is handed this canvas.
 */
package unnamed;

import com.raldania.selector.GameMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class HangmanCanvas extends Canvas {

    /**
     * gameLoop keeps iterating only while this is true; the exit and more-games menu items clear
     * it.
     */
    private boolean running;
    /**
     * Set at the top of each frame as current time minus startTime. startTime is not assigned in
     * this class, so it stays 0 and frameTime equals System.currentTimeMillis(); that is why
     * values built from currentTimeMillis, such as pauseUntil in the constructor, can be compared
     * with it.
     */
    public long frameTime;
    private long startTime;
    public boolean soundOn = true;
    /**
     * Other values used below: 8 sound prompt, 9 in-game menu (menu 3), 10 language menu, 11
     * prompt before the next word, 20 loading progress set by setLoading(true).
     */
    public int state; // 0=init, 1=cover, 2=menu, 3=ingame, 4=winScreen, 5=loseScreen, 6=instructions, 7=about
    /**
     * With mode 1, confirming a language goes back to the cover (state 1) instead of the sound
     * prompt (state 8).
     */
    public int mode; // 1 = language menu opened from the main menu

    // decoding keys for the word lists, one per word set
    private static final int[] wordKeys = {195, 178, 191, 185};

    /**
     * Filled by keyPressed and keyReleased and drained by each update routine, so all key handling
     * runs on the game loop thread.
     */
    public KeyQueue input;
    private GameRenderer renderer;
    private GameMIDlet midlet;

    public Random random;
    /**
     * Because shuffleWords reseeds random with this before each shuffle, a reloaded copy of the
     * same list comes back in the same order, and wordIndex still points into the same sequence.
     */
    private long wordSeed; // seed of the word order of the current game
    /**
     * Soft-key label indices set on every screen change; drawSoftKeyLabels is called for most
     * states, and -1 is the value used where a side gets no label.
     */
    public int leftLabel = -1;
    public int rightLabel = -1;

    /**
     * Holds the 53 localized strings from hang_lang.dat; index 52 is the alphabet that loadStrings
     * slices into keyGroups and letterGrid, and index 10 is the about text with filled-in
     * placeholders.
     */
    public String[] strings;
    public String[] words;
    public String[] menuItems;

    /**
     * Deadline in frameTime milliseconds: startup (state 0) waits for it, and so does the cover
     * (state 1) before it switches to the main menu.
     */
    public long pauseUntil;
    /**
     * Index into menuItems; every navigation handler wraps it into the range 0 to itemCount - 1.
     */
    public int selectedItem;
    public int itemCount;
    /**
     * Largest itemCount seen so far; setMenu only ever raises it.
     */
    public int maxItems;

    /**
     * Next frameTime at which a held up or down key scrolls one more step in the instructions or
     * about text.
     */
    private long nextRepeat;
    /**
     * Set by a down or up press and cleared by any queue entry whose lastFlag is not 0, so
     * scrolling repeats only until that entry arrives.
     */
    private boolean scrollDown = false;
    private boolean scrollUp = false;

    /**
     * Wrapped lines of the instructions or about text produced by the font's layoutText;
     * scrollOffset moves through them.
     */
    public short[][] layout;
    /**
     * Upper bound for scrollOffset; the scroll handlers keep scrollOffset between 0 and this
     * value.
     */
    public int maxScroll = 0;
    public int scrollOffset;
    /**
     * Language index persisted in the "hangoptions" record store; -1 is the value set when no
     * valid option could be read.
     */
    public int savedOption;

    /**
     * The setMenu id currently shown; the back key in the main menu state uses it to choose the
     * parent menu.
     */
    public int menuId;
    /**
     * True when TextUtils.openRecord found a "HangGame" record during startup.
     */
    private boolean hasSave;

    /**
     * Handles returned by musicPlayer.load for the menu and gameplay tracks; both are loaded after
     * a language is known.
     */
    public SoundPlayerBuffered musicPlayer;
    public int mainMusic;
    public int gameMusic;

    /**
     * Count of consecutive keys that matched the digit sequence checked in updateCheat.
     */
    private int codeIndex = 0;

    /**
     * Grid size: 3 rows of 9 cells give 27 cells, enough for 26 letters plus one blank.
     */
    public byte rows = 3;
    public byte cols = 9;

    /**
     * Default grid, replaced by loadStrings; the blank in the last cell is a cell the up and down
     * keys step over.
     */
    public char[][] letterGrid = {{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I'},
            {'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R'}, {'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', ' '}};
    /**
     * Keypad letter groups for digit keys 2 to 9 in order, with four letters on the groups for
     * keys 7 and 9; loadStrings rebuilds them from the localized alphabet.
     */
    public char[][] keyGroups = {{'A', 'B', 'C'}, {'D', 'E', 'F'}, {'G', 'H', 'I'}, {'J', 'K', 'L'}, {'M', 'N', 'O'},
            {'P', 'Q', 'R', 'S'}, {'T', 'U', 'V'}, {'W', 'X', 'Y', 'Z'}};
    /**
     * Multi-tap position: keyGroup is the keypad group (digit key minus '2') and keyIndex the
     * letter within it; handleKey and locateLetter keep these in step with the grid cursor.
     */
    public int keyGroup;
    public int keyIndex;
    public char currentChar;

    /**
     * frameTime of the last wrong guess or solved word; in play, letter keys are ignored until
     * 1000 ms after it.
     */
    public long lastEventTime;
    /**
     * Reaching 7 ends the word as lost; a solved word sets it to 8.
     */
    public int wrongGuesses;
    /**
     * Selects the word file "/hang_words" + wordSet + ".dat" and its key in wordKeys; set to 0 to
     * 3 from the word-set menu.
     */
    public int wordSet = 0;
    /**
     * Position in the shuffled words array; startGame sets -1 so the first nextWord call shows
     * index 0.
     */
    public int wordIndex;
    public int wordLength;
    public String currentWord;
    public String message;
    /**
     * revealed has one flag per letter of currentWord; tried has one flag per grid cell, so each
     * letter can be guessed once per word.
     */
    public boolean[] revealed;
    public boolean[][] tried;
    public int cursorCol;
    public int cursorRow;

    /**
     * Source of menu 4: setMenu copies entries up to recordCount or the first null.
     */
    public String[] records;
    public int recordCount;

    /**
     * While true, the loss and win checks update the message but leave the state at 3, so play
     * continues.
     */
    public static boolean cheatMode;
    public static int wordCount;
    public static int solvedCount;
    /**
     * Sized to wordCount and zeroed by startGame when it is called with a non-zero option.
     */
    public static int[] wordStats;
    public static int[] solvedId;
    /**
     * Taken from the application property; only a value longer than 5 characters enables the extra
     * main menu entry.
     */
    public String moreGamesUrl = null;
    public boolean moreGamesEnabled = false;

    public HangmanCanvas(GameMIDlet midlet) {
        try {
            // A missing property gives null and leaves the feature off; any exception while
            // reading it also resets both fields.
            this.moreGamesUrl = midlet.getAppProperty("URL_ECAP_GMG_HANG");
            if (this.moreGamesUrl != null && this.moreGamesUrl.length() > 5) {
                this.moreGamesEnabled = true;
                System.out.println("MoreGames Enabled -> '" + moreGamesUrl + "'");
            }
        } catch (Exception e) {
            this.moreGamesUrl = null;
            this.moreGamesEnabled = false;
        }

        // Full-screen mode hides the platform soft-key bar, so the game draws its own soft-key
        // labels.
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.renderer = new GameRenderer(this);
        this.input = new KeyQueue();
        this.random = new Random(System.currentTimeMillis());

        this.musicPlayer = new SoundPlayerBuffered();

        // Assets 0 and 1 are loaded before the first paint of state 0; asset 0 is unloaded again
        // once startup goes on.
        this.renderer.loadAsset(0);
        this.renderer.loadAsset(1);

        this.savedOption = -1;

        // loadOptions overwrites savedOption with the stored value, or with -1 when reading or
        // parsing fails; the assignment that follows then sets it to 0, so updateStartup sees 0.
        loadOptions();

        savedOption = 0;

        // Keeps the splash up for about 2 seconds; updateStartup waits until frameTime passes this
        // value.
        this.pauseUntil = System.currentTimeMillis() + 2000L;

        this.state = 0;
    }

    private void loadStrings() {
        // Drops the old array and runs the collector before the new strings are read, so both
        // copies need not be in memory at once.
        strings = null;
        System.gc();
        byte[] data = TextUtils.loadResource("/hang_lang.dat");
        // Reads the 53 localized strings using key 53.
        this.strings = TextUtils.readStrings(data, 53);

        // Replaces placeholder tokens in the about text (index 10) with a fixed serial and the
        // MIDlet version and size attributes.
        this.strings[10] = TextUtils.replace(this.strings[10], "$SRL$", "LQME10001");
        this.strings[10] = TextUtils.replace(this.strings[10], "$VERSION$", midlet.getAppProperty("MIDlet-Version"));
        this.strings[10] = TextUtils.replace(this.strings[10], "$PSIZE$", midlet.getAppProperty("MIDlet-Jar-Size"));
        this.strings[10] = TextUtils.replace(this.strings[10], "$DSIZE$", midlet.getAppProperty("MIDlet-Data-Size"));
        this.strings[10] = TextUtils.replace(this.strings[10], "$VERSION$", midlet.getAppProperty("MIDlet-Version"));

        data = null;

        this.rows = 3;
        this.cols = 9;
        this.letterGrid = new char[this.rows][];
        this.keyGroups = new char[8][];

        // Slices the alphabet in string 52 into keypad groups of 3, 3, 3, 3, 3, 4, 3 and 4 letters
        // at offsets 0, 3, 6, 9, 12, 15, 19 and 22, so the string needs at least 26 characters;
        // with "ABCDEFGHIJKLMNOPQRSTUVWXYZ", group 5 (key 7) is PQRS.
        this.keyGroups[0] = this.strings[52].substring(0, 3).toCharArray();
        this.keyGroups[1] = this.strings[52].substring(3, 6).toCharArray();
        this.keyGroups[2] = this.strings[52].substring(6, 9).toCharArray();
        this.keyGroups[3] = this.strings[52].substring(9, 12).toCharArray();
        this.keyGroups[4] = this.strings[52].substring(12, 15).toCharArray();
        this.keyGroups[5] = this.strings[52].substring(15, 19).toCharArray();
        this.keyGroups[6] = this.strings[52].substring(19, 22).toCharArray();
        this.keyGroups[7] = this.strings[52].substring(22, 26).toCharArray();

        // The first two rows take exactly cols characters each, positions 0 to 8 and 9 to 17.
        for(int i = 0; i < this.rows - 1; i++) {
            String row = this.strings[52].substring(i * this.cols, (i + 1) * this.cols);
            this.letterGrid[i] = row.toCharArray();
        }

        // The last row takes everything from position (rows - 1) * cols = 18 to the end of the
        // string, so its length follows the string's length.
        String lastRow = this.strings[52].substring((this.rows - 1) * this.cols);
        this.letterGrid[this.rows - 1] = lastRow.toCharArray();
    }

    /**
     * Stores savedOption as its decimal text, which loadOptions parses back with Integer.parseInt.
     */
    private void saveOptions() {
        StringBuffer optionStr = new StringBuffer("");
        optionStr.append(this.savedOption);
        saveRecord("hangoptions", optionStr.toString());
    }

    /**
     * Opens or creates the store, deletes every record in it and then adds one, so the store
     * always ends up holding only the latest value; any exception is printed and swallowed.
     */
    private static void saveRecord(String recordName, String data) {
        RecordStore record;
        try {
            record = RecordStore.openRecordStore(recordName, true);
            RecordEnumeration enumeration = record.enumerateRecords(null, null, false);

            while(enumeration.hasNextElement()) {
                int id = enumeration.nextRecordId();
                record.deleteRecord(id);
            }

            ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytesOut);
            out.writeUTF(data);
            byte[] dataArray = bytesOut.toByteArray();
            record.addRecord(dataArray, 0, dataArray.length);
            out.close();
            record.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing store makes readRecord return null, which leaves savedOption unchanged and still
     * returns true; only a read or parse failure sets -1 and returns false.
     */
    private boolean loadOptions() {
        try {
            DataInputStream in = readRecord("hangoptions");
            if(in != null) {
                String configData = in.readUTF();
                int config = Integer.parseInt(configData);
                this.savedOption = config;
                in.close();
            }
            return true;
        } catch (Exception e) {
            this.savedOption = -1;
            return false;
        }
    }

    /**
     * Opens the store without creating it and returns a stream over its first enumerated record.
     * The stream reads from an in-memory byte array, so it stays usable after the store is closed;
     * a missing store or empty enumeration throws and yields null.
     */
    private static DataInputStream readRecord(String recordName) {
        try {
            RecordStore store = RecordStore.openRecordStore(recordName, false);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            byte[] dataArray = enumeration.nextRecord();
            ByteArrayInputStream bytesIn = new ByteArrayInputStream(dataArray);
            DataInputStream in = new DataInputStream(bytesIn);
            store.closeRecordStore();
            return in;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the record's existence matters here, so the stream is closed at once and a close
     * failure still counts as a save.
     */
    private void checkSavedGame() {
        DataInputStream in;
        if((in = TextUtils.openRecord("HangGame")) != null) {
            hasSave = true;
            try {
                in.close();
                return;
            } catch (IOException e) {
                return;
            }
        }
        hasSave = false;
    }

    /**
     * A null stream or any read failure surfaces as an exception that is caught and printed.
     */
    private void readSavedGame() {
        try {
            DataInputStream in = TextUtils.openRecord("HangGame");
            in.readUTF();
            in.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * An interrupt just ends the sleep early, with no error.
     */
    private static void pause(int millis) {
        try {
            Thread.sleep(millis);
            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    /**
     * Builds menuItems for the given menu id and resets the selection to the first item. The sound
     * item is strings[6] plus an on or off label, so handlers find it with indexOf(strings[6])
     * rather than equals, because its text changes with soundOn.
     */
    public final void setMenu(int menuId) {
        switch(menuId) {
        case 0:
            // With the more-games entry, strings[42] is inserted second and every later item
            // shifts by one, which is why callers locate items with findMenuItem instead of fixed
            // indices.
            if(moreGamesEnabled) {
                menuItems = new String[]{
                    strings[1], strings[42],
                    (new StringBuffer()).append(strings[6]).append(" ").append(soundOn ? strings[7] : strings[8]).toString(),
                    strings[2],
                    strings[3],
                    strings[4]
                };
            } else {
                menuItems = new String[]{
                    strings[1],
                    (new StringBuffer()).append(strings[6]).append(" ").append(soundOn ? strings[7] : strings[8]).toString(),
                    strings[2],
                    strings[3],
                    strings[4]
                };
            }
            this.leftLabel = 2;
            this.rightLabel = -1;
            // The renderer lays out the cover only while coverY is still 0.
            if(renderer.coverY == 0) {
                renderer.layout();
            }
            break;
        case 1:
            this.menuItems = new String[]{strings[18]};
            this.leftLabel = 2;
            this.rightLabel = 3;
            break;
        case 2:
            this.menuItems = new String[]{strings[20], strings[21]};
            this.leftLabel = 2;
            this.rightLabel = 3;
            break;
        case 3:
            // In-game menu: continue, the sound toggle and exit, handled by updateMenu in state 9.
            this.menuItems = new String[]{
                strings[26],
                (new StringBuffer()).append(strings[6]).append(" ").append(soundOn ? strings[7] : strings[8]).toString(),
                strings[4]
            };
            this.leftLabel = 2;
            this.rightLabel = 3;
            break;
        case 4:
            // Counts the leading non-null records, stopping at recordCount or the first null, and
            // copies just those.
            int count = 0;
            for(int i = 0; i < this.recordCount && this.records[i] != null; i++) {
                count++;
            }
            this.menuItems = new String[count];
            for(int i = 0; i < count; i++) {
                this.menuItems[i] = this.records[i];
            }
            break;
        case 5:
            this.menuItems = new String[]{strings[49], strings[38], strings[39], strings[40]};
            this.leftLabel = 2;
            this.rightLabel = -1;
            break;
        case 6:
            // Wraps the instructions to 240 pixels minus twice the sum of the font margins;
            // margins of 4 and 4, for example, leave 224 pixels. The scroll position restarts at
            // the top.
            layout = renderer.font.layoutText(strings[9].toCharArray(), 240 - (renderer.font.marginRight + renderer.font.marginLeft) * 2);
            menuItems = (new String[] { strings[2] });
            scrollOffset = 0;
            break;
        case 7:
            layout = renderer.font.layoutText(strings[10].toCharArray(), 240 - (renderer.font.marginRight + renderer.font.marginLeft) * 2);
            menuItems = (new String[] { strings[3] });
            scrollOffset = 0;
            break;
        case 8:
            this.menuItems = GameRenderer.LANGUAGE_NAMES;
            break;
        case 9:
            // The four word-set names; updateInput maps strings 45 to 48 onto wordSet 0 to 3.
            this.menuItems = new String[]{strings[45], strings[46], strings[47], strings[48]};
            this.leftLabel = 2;
            this.rightLabel = 3;
            break;
        }
        this.selectedItem = 0;
        this.menuId = menuId;
        // itemCount always follows the new array, so the wrap-around in the navigation handlers
        // uses the current menu's size.
        this.itemCount = this.menuItems.length;
        this.maxItems = Math.max(this.maxItems, this.itemCount);
    }

    /**
     * Finds the keypad group and position of a letter so multi-tap and left/right continue from
     * the letter under the grid cursor; a letter in no group, such as the blank, leaves keyGroup
     * and keyIndex unchanged.
     */
    private void locateLetter(char letter) {
        for(byte group = 0; group < this.keyGroups.length; group++) {
            for(byte idx = 0; idx < this.keyGroups[group].length; idx++) {
                if(letter == this.keyGroups[group][idx]) {
                    this.keyGroup = group;
                    this.keyIndex = idx;
                    return;
                }
            }
        }
    }

    /**
     * Marks every position of the letter as revealed and returns how many there were; 0 means a
     * wrong guess. For "LETTER" and 'T', positions 2 and 3 are revealed and 2 is returned.
     */
    private int countLetter(char letter) {
        int count = 0;
        for(int i = 0; i < this.wordLength; i++) {
            if(this.currentWord.charAt(i) == letter) {
                this.revealed[i] = true;
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first item that contains s as a substring, or 0 when none does, so the selection
     * falls back to the first item.
     */
    public final int findMenuItem(String s) {
        for(int i = 0; i < this.itemCount; i++) {
            if(this.menuItems[i].indexOf(s) != -1) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Leaves play for the main menu: it reloads asset 2 behind the progress screen, switches to
     * the menu music or stops both tracks when sound is off, and ends in state 2.
     */
    private void finishGame() {
        setLoading(true);
        renderer.setTotal(1);
        renderer.loadAsset(2);
        setMenu(0);
        setLoading(false);
        if(soundOn) {
            musicPlayer.play(mainMusic);
        } else {
            if(musicPlayer.isReady(mainMusic)) {
                musicPlayer.stop(mainMusic);
            }
            if(musicPlayer.isReady(gameMusic)) {
                musicPlayer.stop(gameMusic);
            }
        }
        this.leftLabel = 2;
        this.rightLabel = -1;
        this.selectedItem = 0;
        this.state = 2;
    }

    private void processGameInput() {
        while(input.hasData) {
            char key = input.next();
            // Entries with lastFlag 1 are skipped, so only the other entries drive play.
            if(input.lastFlag == 1) {
                continue;
            }
            switch(state) {
            default:
                break;
            case 3:
                // Key code 1 opens the in-game menu (state 9), and it is checked before the input
                // delay, so it works even right after a wrong guess.
                if(key == '\001' && input.lastFlag == 0) {
                    setMenu(3);
                    this.leftLabel = 2;
                    this.rightLabel = 3;
                    this.state = 9;
                    continue;
                }
                // Letter keys count only once 1000 ms have passed since lastEventTime, which holds
                // the last wrong guess or solved word.
                if(frameTime >= lastEventTime + 1000L) {
                    handleKey(key);
                }
                continue;
            case 4:
            case 5:
                // On the win or lose screen, '5' or key codes 0 and 2 go on to the next-word
                // prompt while words remain, otherwise back to the main menu.
                if(key == '5' || key == 0 || key == 2) {
                    if(wordIndex < words.length - 1) {
                        leftLabel = 0;
                        rightLabel = 1;
                        state = 11;
                        this.keyGroup = 0;
                        this.keyIndex = 0;
                        // Every 25 words the list is read again and reshuffled; since the seed is
                        // reused, the order is unchanged, so wordIndex keeps its meaning. For
                        // example, wordIndex 25 gives 25 % 25 == 0 and triggers the reload.
                        if(wordIndex % 25 == 0) {
                            words = null;
                            System.gc();
                            byte[] raw = TextUtils.loadResource((new StringBuffer()).append("/hang_words").append(wordSet).append(".dat").toString());
                            words = TextUtils.readStrings(raw, wordKeys[wordSet]);
                            shuffleWords();
                            raw = null;
                        }
                    } else {
                        finishGame();
                    }
                    continue;
                }
                continue;

            case 11:
                // Confirming loads the next word and returns to play; here the 25-word check runs
                // after wordIndex has been advanced.
                if(key == '5' || key == 0 || key == 2) {
                    nextWord();
                    state = 3;
                    this.keyGroup = 0;
                    this.keyIndex = 0;
                    if(wordIndex % 25 == 0) {
                        words = null;
                        System.gc();
                        byte[] raw = TextUtils.loadResource((new StringBuffer()).append("/hang_words").append(wordSet).append(".dat").toString());
                        words = TextUtils.readStrings(raw, wordKeys[wordSet]);
                        shuffleWords();
                        raw = null;
                    }
                } else if(key == '\001')
                {
                    finishGame();
                }
                break;
            }
        }
    }

    /**
     * Advances index by one and wraps to 0 at limit; index 2 with limit 3 gives 0.
     */
    private static int wrapIndex(int index, int limit) {
        if(++index == limit) {
            index = 0;
        }
        return index;
    }

    /**
     * Handles one key in play: digit keys type letters by multi-tap, key codes 0 and 2 guess the
     * letter under the cursor, 5 and 6 move the cursor between rows, and 3 and 4 step through
     * letters in keypad order.
     */
    private void handleKey(char key) {
        if(key >= '2' && key <= '9') {
            // Digit keys map to groups by their offset from '2', so '7' gives group 5. Pressing
            // the same key again cycles through its letters, and a different key starts at that
            // group's first letter.
            final int group = key - '2';
            if(group == this.keyGroup) {
                this.keyIndex = wrapIndex(this.keyIndex, this.keyGroups[this.keyGroup].length);
            } else {
                this.keyIndex = 0;
                this.keyGroup = group;
            }
            this.currentChar = this.keyGroups[this.keyGroup][this.keyIndex];
            // Moves the grid cursor onto the chosen letter so the guess key picks it.
            for(byte row = 0; row < this.rows; row++) {
                for(byte col = 0; col < this.cols; col++) {
                    if(this.currentChar == this.letterGrid[row][col]) {
                        this.cursorCol = col;
                        this.cursorRow = row;
                        return;
                    }
                }
            }
        } else if(key == 0 || key == 2) {
            // Only untried cells count, so a repeated letter costs nothing. A letter missing from
            // the word adds a wrong guess and stamps lastEventTime, which blocks letter keys for
            // the next second.
            if(!this.tried[this.cursorRow][this.cursorCol]) {
                int count = countLetter(this.letterGrid[this.cursorRow][this.cursorCol]);
                this.tried[this.cursorRow][this.cursorCol] = true;
                if(count <= 0) {
                    this.lastEventTime = this.frameTime;
                    this.wrongGuesses++;
                }
                checkWordSolved();
            }
        } else if(key == 5 || key == 6) {
            if(key == 5) {
                // Moving up from row 0 wraps to row 2.
                this.cursorRow--;
                if(this.cursorRow < 0) {
                    this.cursorRow = 2;
                    if(this.cursorCol >= 9) {
                        this.cursorRow = 1;
                    }
                }
                // Steps over the blank cell: from row 0 column 8, moving up lands on the blank at
                // row 2 column 8 and moves on to row 1.
                if(this.letterGrid[this.cursorRow][this.cursorCol] == ' ') {
                    this.cursorRow--;
                }
            } else if(key == 6) {
                // Moving down wraps to row 0; from row 1 column 8 it lands on the blank and skips
                // to row 0.
                this.cursorRow = (this.cursorRow + 1) % this.letterGrid.length;
                if(this.letterGrid[this.cursorRow][this.cursorCol] == ' ') {
                    this.cursorRow = (this.cursorRow + 1) % this.letterGrid.length;
                }
            }
            this.currentChar = this.letterGrid[this.cursorRow][this.cursorCol];
            // Keeps multi-tap in step with the cursor, so the next digit or left/right press
            // continues from this letter.
            locateLetter(this.currentChar);
        } else if(key == 3 || key == 4) {
            if(key == 3) {
                // Left steps back within the group, or moves to the last letter of the previous
                // non-empty group, wrapping from group 0 to the last group.
                if(this.keyIndex > 0) {
                    this.keyIndex--;
                } else {
                    do {
                        if(this.keyGroup > 0) {
                            this.keyGroup--;
                        } else {
                            this.keyGroup = this.keyGroups.length - 1;
                        }
                    } while(this.keyGroups[this.keyGroup].length == 0);
                    this.keyIndex = this.keyGroups[this.keyGroup].length - 1;
                }
            } else if(key == 4) {
                // Right steps forward the same way: from 'C' (group 0, index 2) it moves to 'D'
                // (group 1, index 0), and from the last letter of the last group it wraps to group
                // 0.
                if(this.keyIndex < this.keyGroups[this.keyGroup].length - 1) {
                    this.keyIndex++;
                } else {
                    do {
                        if(this.keyGroup < this.keyGroups.length - 1) {
                            this.keyGroup++;
                        } else {
                            this.keyGroup = 0;
                        }
                    } while(this.keyGroups[this.keyGroup].length == 0);
                    this.keyIndex = 0;
                }
            }
            this.currentChar = this.keyGroups[this.keyGroup][this.keyIndex];
            // Places the grid cursor on the letter reached by left or right.
            for(byte row = 0; row < this.rows; row++) {
                for(byte col = 0; col < this.cols; col++) {
                    if(this.currentChar == this.letterGrid[row][col]) {
                        this.cursorCol = col;
                        this.cursorRow = row;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Starts a game behind a three-step progress screen: it swaps assets, reads and decodes the
     * chosen word file, draws a new seed so each game has its own order, and shuffles.
     */
    private void startGame(int option) {
        setLoading(true);
        renderer.setTotal(3);
        renderer.unloadAsset(2);
        renderer.unloadAsset(6);
        renderer.loadAsset(5);
        byte[] raw = TextUtils.loadResource((new StringBuffer()).append("/hang_words").append(wordSet).append(".dat").toString());
        words = TextUtils.readStrings(raw, wordKeys[wordSet]);
        raw = null;
        renderer.advance();
        wordSeed = random.nextLong();
        shuffleWords();
        // nextWord pre-increments, so -1 makes the first word index 0.
        wordIndex = -1;
        if(option == 0) {
            nextWord();
        } else {
            // A non-zero option resets the solved statistics instead of loading a word.
            solvedCount = 0;
            wordStats = new int[wordCount];
            for(int i = 0; i < wordCount; i++) {
                wordStats[i] = 0;
            }
            this.leftLabel = 2;
            this.rightLabel = 5;
        }
        // Switches from the menu track to the gameplay track, and the game track plays only with
        // sound on.
        if(musicPlayer.isReady(mainMusic)) {
            musicPlayer.stop(mainMusic);
        }
        if(soundOn) {
            musicPlayer.play(gameMusic);
        }
        setLoading(false);
        state = 3;
    }

    /**
     * Advances to the next word and resets all per-word state; callers check that wordIndex <
     * words.length - 1 before entering the prompt that calls this, so the index stays in range.
     */
    private void nextWord() {
        wordIndex++;
        wordLength = words[wordIndex].length();
        currentWord = words[wordIndex];
        revealed = new boolean[wordLength];
        // tried is sized to the grid rows and the length of row 0, one flag per letter cell.
        tried = new boolean[letterGrid.length][letterGrid[0].length];
        wrongGuesses = 0;
        lastEventTime = 0;
        message = strings[22];
        cursorRow = (cursorCol = 0);
        this.leftLabel = 2;
        this.rightLabel = 4;
    }

    /**
     * Reseeds with wordSeed and then does words.length swaps of two random positions, which may be
     * the same; the resulting order depends only on the seed and the list read.
     */
    private void shuffleWords() {
        random.setSeed(wordSeed);
        for(int i = 0; i < words.length; i++) {
            final int idx1 = Math.abs(random.nextInt()) % words.length;
            final int idx2 = Math.abs(random.nextInt()) % words.length;
            final String tmp = words[idx1];
            words[idx1] = words[idx2];
            words[idx2] = tmp;
        }
    }

    /**
     * true switches to state 20, which paints the progress bar; with false the caller sets the
     * next state itself.
     */
    private void setLoading(boolean loading) {
        if(loading) this.state = 20;
    }

    private void updateStartup() {
        // Returns until the splash deadline has passed.
        if(pauseUntil >= frameTime)
            return;
        // With a saved language index it loads strings, assets and both music tracks and goes to
        // the sound prompt; with -1 it shows the language menu first.
        if(savedOption != -1) {
            loadStrings();
            setLoading(true);
            renderer.setTotal(5);
            renderer.unloadAsset(0);
            renderer.loadAsset(6);
            renderer.loadAsset(4);
            renderer.loadAsset(2);
            mainMusic = musicPlayer.load(renderer.resources.readBytes("hang_mainMusic.mid"), 0);
            gameMusic = musicPlayer.load(renderer.resources.readBytes("hang_gameplay.mid"), 0);
            leftLabel = 0;
            rightLabel = 1;
            state = 8;
        } else {
            leftLabel = 2;
            rightLabel = -1;
            selectedItem = 0;
            setLoading(true);
            renderer.setTotal(5);
            renderer.loadAsset(6);
            renderer.loadAsset(4);
            state = 10;
        }
        // Whichever branch ran, the saved-game record is checked and, when present, read.
        checkSavedGame();
        if(hasSave)
            readSavedGame();
    }

    /**
     * Drives the in-game menu (state 9). Up/left and down/right move the selection with
     * wrap-around, confirm acts on the item text, and key code 1 resumes play.
     */
    private void updateMenu() {
        while(input.hasData) {
            char key = input.next();
            if(input.lastFlag == 1)
                continue;
            switch(key) {
            default:
                break;
            case 5:
            case '2':
                selectedItem--;
                if(selectedItem < 0) {
                    selectedItem = itemCount - 1;
                }
                continue;
            case 6:
            case '8':
                selectedItem++;
                if(selectedItem >= itemCount) {
                    selectedItem = 0;
                }
                continue;
            case 3:
            case '4':
                selectedItem--;
                if(selectedItem < 0) {
                    selectedItem = itemCount - 1;
                }
                continue;
            case 4:
            case '6':
                selectedItem++;
                if(selectedItem >= itemCount) {
                    selectedItem = 0;
                }
                continue;
            case 0:
            case 2:
            case '5':
                String item = menuItems[selectedItem];
                if(item.equals(strings[26])) {
                    leftLabel = 2;
                    rightLabel = 4;
                    state = 3;
                    continue;
                }
                if(item.indexOf(strings[6]) != -1) {
                    soundOn = !soundOn;
                    // When sound is turned on, the gameplay track starts again only if the player
                    // does not report it ready; turning sound off stops it.
                    if(soundOn && !musicPlayer.isReady(gameMusic)) {
                        musicPlayer.play(gameMusic);
                    } else if(!soundOn) {
                        musicPlayer.stop(gameMusic);
                    }
                    // Rebuilding menu 3 updates the on/off label, and the selection is put back on
                    // the sound item.
                    setMenu(3);
                    selectedItem = findMenuItem(strings[6]);
                    lastEventTime = System.currentTimeMillis();
                    state = 9;
                    continue;
                }
                if(item.equals(strings[4])) {
                    keyGroup = 0;
                    keyIndex = 0;
                    finishGame();
                }
                continue;
            case 1:
                leftLabel = 2;
                rightLabel = 4;
                state = 3;
                break;
            }
        }
    }

    /**
     * Both answers lead to the cover: confirm keys turn sound on, and key code 1 turns it off.
     */
    private void updateSoundChoice() {
        while(input.hasData) {
            char key = input.next();
            if(input.lastFlag == 1)
                continue;
            switch(key) {
            case 0:
            case 2:
            case '5':
                soundOn = true;
                showTitle();
                break;
            case 1:
                soundOn = false;
                showTitle();
                break;
            }
        }
    }

    /**
     * Shows the cover for 3 seconds; the input is flushed so a key still queued from the prompt
     * does not skip the cover at once.
     */
    private void showTitle() {
        if(soundOn) {
            musicPlayer.play(mainMusic);
        }
        this.leftLabel = 2;
        this.rightLabel = -1;
        this.pauseUntil = this.frameTime + 3000L;
        input.flush();
        this.state = 1;
    }

    /**
     * Runs for states 3, 4, 5 and 11; it restarts the gameplay track when sound is on and the
     * player does not report it ready. The loss check runs only while still in play.
     */
    private void updateWordGame() {
        if(soundOn && !musicPlayer.isReady(gameMusic)) {
            musicPlayer.play(gameMusic);
        }
        processGameInput();
        if(state == 3) {
            checkWordsComplete();
        }
    }

    private void checkWordsComplete() {
        // Seven wrong guesses lose the word: the whole word is revealed and the lose screen shown.
        // Because a solved word sets wrongGuesses to 8, this equality no longer fires after a win,
        // even when cheatMode keeps the state at 3.
        if(wrongGuesses == 7) {
            this.leftLabel = 2;
            this.message = this.strings[24];
            if(cheatMode) {
                return;
            }
            for(int i = 0; i < this.revealed.length; i++) {
                this.revealed[i] = true;
            }
            this.rightLabel = -1;
            this.state = 5;
        }
    }

    /**
     * Returns true for an empty array, since no flag is false.
     */
    private static boolean allTrue(boolean[] flags) {
        for(int i = 0; i < flags.length; i++) {
            if(!flags[i]) {
                return false;
            }
        }
        return true;
    }

    private void checkWordSolved() {
        // A fully revealed word wins; lastEventTime is stamped so letter keys pause for a second,
        // and wrongGuesses becomes 8 so the loss check cannot fire.
        if(allTrue(this.revealed)) {
            this.leftLabel = 2;
            this.message = this.strings[23];
            this.lastEventTime = this.frameTime;
            this.wrongGuesses = 8;
            if(cheatMode) {
                return;
            }
            this.rightLabel = -1;
            this.state = 4;
        }
    }

    /**
     * Counts consecutive key presses that match the next digit of the sequence; a mismatch resets
     * the count to 0, and the count also returns to 0 when the whole sequence has been matched.
     * For example, '1', '2', '5' gives 3, and a following '1' resets it to 0.
     */
    private void updateCheat(char key) {
        if(key == "125239076".charAt(codeIndex)) {
            codeIndex++;
        } else {
            codeIndex = 0;
        }
        if(codeIndex == "125239076".length()) {
            codeIndex = 0;
        }
    }

    /**
     * Handles keys for the cover, main menu, instructions, about and states 14 and 29. Navigation
     * runs first, then a key on the cover opens the main menu, or else confirm and back act on the
     * selected item.
     */
    private void updateInput() {
        while(input.hasData) {
            char key = input.next();
            // Any entry whose lastFlag is not 0 stops auto-repeat scrolling and is otherwise
            // ignored.
            if(input.lastFlag != 0) {
                scrollUp = false;
                scrollDown = false;
                continue;
            }
            switch(key) {
            case 3:
            case '4':
                // Left and right change the selection and return any scrolled text to the top.
                scrollOffset = 0;
                selectedItem--;
                if(selectedItem < 0) {
                    selectedItem = itemCount - 1;
                }
                break;
            case 4:
            case '6':
                scrollOffset = 0;
                selectedItem++;
                if(selectedItem >= itemCount) {
                    selectedItem = 0;
                }
                break;
            case 5:
            case '2':
                // Up and down move the selection only in the main menu; in the text screens they
                // scroll one line and arm auto-repeat for 200 ms later.
                if(state == 2) {
                    selectedItem--;
                    if(selectedItem < 0) {
                        selectedItem = itemCount - 1;
                    }
                }
                if(scrollOffset > 0) {
                    scrollOffset--;
                }
                scrollDown = false;
                scrollUp = true;
                nextRepeat = frameTime + 200L;
                break;
            case 6:
            case '8':
                if(state == 2) {
                    selectedItem++;
                    if(selectedItem >= itemCount) {
                        selectedItem = 0;
                    }
                }
                if(scrollOffset < maxScroll) {
                    scrollOffset++;
                }
                scrollDown = true;
                scrollUp = false;
                nextRepeat = frameTime + 200L;
                break;
            default:
                break;
            }
            // On the cover any key opens the main menu at once instead of waiting for pauseUntil.
            if(state == 1) {
                input.flush();
                setMenu(0);
                lastEventTime = System.currentTimeMillis();
                state = 2;
            } else {
                // Confirm actions are chosen by comparing the selected text with the localized
                // strings, so the menu layout may shift without breaking them.
                String item = menuItems[selectedItem];
                switch(key) {
                default:
                    break;
                case 0:
                case 2:
                case '5':
                    if(item.indexOf(strings[6]) != -1) {
                        soundOn = !soundOn;
                        // Turning sound off stops both tracks; turning it on starts the menu track
                        // only when the player does not report it ready.
                        if(!soundOn || musicPlayer.isReady(mainMusic)) {
                            if(!soundOn) {
                                musicPlayer.stop(mainMusic);
                                musicPlayer.stop(gameMusic);
                            }
                        } else {
                            musicPlayer.play(mainMusic);
                        }
                        setMenu(0);
                        selectedItem = findMenuItem(strings[6]);
                        lastEventTime = System.currentTimeMillis();
                        state = 2;
                    } else if(item.equals(strings[5])) {
                        // Opens the language menu with mode 1, so confirming a language returns to
                        // the cover.
                        setMenu(8);
                        mode = 1;
                        state = 10;
                    } else if(item.equals(strings[1])) {
                        setMenu(9);
                    } else if(item.equals(strings[18])) {
                        setMenu(9);
                    } else if(item.equals(strings[45]) || item.equals(strings[46]) || item.equals(strings[47]) || item.equals(strings[48])) {
                        if(item.equals(strings[45])) {
                            wordSet = 0;
                        }
                        if(item.equals(strings[46])) {
                            wordSet = 1;
                        }
                        if(item.equals(strings[47])) {
                            wordSet = 2;
                        }
                        if(item.equals(strings[48])) {
                            wordSet = 3;
                        }
                        startGame(0);
                        cheatMode = false;
                        input.flush();
                    } else {
                        if(item.equals(strings[19])) {
                            setMenu(2);
                        } else if(item.equals(strings[4])) {
                            // Stops both the MIDlet's loop and this game loop.
                            midlet.running = false;
                            running = false;
                        } else if(!item.equals(strings[21]) && !item.equals(strings[20])) {
                            if(item.equals(strings[2])) {
                                setMenu(6);
                                state = 6;
                                leftLabel = -1;
                                rightLabel = 3;
                            } else if(item.equals(strings[3])) {
                                setMenu(7);
                                state = 7;
                                leftLabel = -1;
                                rightLabel = 3;
                            } else if(item.equals(strings[42])) {
                                // Both loops are stopped before the platform request. If the
                                // request throws, they are set running again and the main menu
                                // returns with the same item selected.
                                running = false;
                                midlet.running = false;
                                try {
                                    musicPlayer.stop(mainMusic);
                                    pause(100);
                                    midlet.platformRequest(moreGamesUrl);
                                } catch (Exception e) {
                                    running = true;
                                    midlet.running = true;
                                    setMenu(0);
                                    leftLabel = 2;
                                    rightLabel = -1;
                                    selectedItem = findMenuItem(strings[42]);
                                    state = 2;
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    // Back from instructions, about or state 29 returns to the main menu with the
                    // item that opened that screen selected.
                    if(state == 6 || state == 7 || state == 29) {
                        setMenu(0);
                        leftLabel = 2;
                        rightLabel = -1;
                        if(state == 6) {
                            selectedItem = findMenuItem(strings[2]);
                        } else if(state == 7) {
                            selectedItem = findMenuItem(strings[3]);
                        } else if(state == 29) {
                            selectedItem = findMenuItem(strings[42]);
                        }
                        state = 2;
                    } else if(state == 2) {
                        // Back in the main menu state: the main menu itself ignores it, menus 1
                        // and 9 return to the main menu, and any other menu goes to menu 1 with
                        // strings[19] selected.
                        switch(menuId) {
                        case 0:
                            break;
                        case 1:
                            setMenu(0);
                            break;
                        case 9:
                            setMenu(0);
                            break;
                        default:
                            setMenu(1);
                            selectedItem = findMenuItem(strings[19]);
                            break;
                        }
                    }
                    break;
                }
            }
            // Every key with lastFlag 0 is also fed to the sequence check.
            updateCheat(key);
        }
    }

    /**
     * Restarts the menu track first when sound is on and the player does not report it ready, then
     * handles input, then runs per-state timers.
     */
    private void updateState() {
        if(!musicPlayer.isReady(mainMusic) && soundOn) {
            musicPlayer.play(mainMusic);
        }
        updateInput();
        switch(state) {
        case 1:
            // The cover opens the main menu by itself once its 3-second deadline passes.
            if(frameTime >= pauseUntil) {
                setMenu(0);
                state = 2;
                return;
            }
            break;
        case 2:
            // Moves coverY halfway to its target each frame with integer division; from 100 toward
            // 0 it goes 50, 25, 12, 6, 3, 1, 0.
            renderer.coverY = renderer.coverTargetY + (renderer.coverY - renderer.coverTargetY) / 2;
            break;
        case 6:
        case 7:
            // auto-repeat scrolling while a direction key is held
            if(frameTime >= nextRepeat) {
                if(scrollUp) {
                    if(scrollOffset > 0) {
                        scrollOffset--;
                    }
                } else if(scrollDown && scrollOffset < maxScroll) {
                    scrollOffset++;
                }
                // Rearms the timer so a held key scrolls one line every 200 ms.
                nextRepeat = frameTime + 200L;
            }
            break;
        }
    }

    /**
     * Drives the four-entry language menu (state 10). Confirm stores the choice, reloads strings
     * in that language, loads assets and music, then goes to the cover when opened from the main
     * menu (mode 1) or otherwise to the sound prompt.
     */
    private void updateDifficultyMenu() {
        while(input.hasData) {
            char key = input.next();
            if(input.lastFlag == 1)
                continue;
            switch(key) {
            case 0:
            case 2:
            case '5':
                savedOption = selectedItem;
                saveOptions();
                loadStrings();
                setLoading(true);
                renderer.setTotal(5);
                renderer.unloadAsset(0);
                renderer.loadAsset(2);
                mainMusic = musicPlayer.load(renderer.resources.readBytes("hang_mainMusic.mid"), 0);
                gameMusic = musicPlayer.load(renderer.resources.readBytes("hang_gameplay.mid"), 0);
                leftLabel = 0;
                rightLabel = 1;
                if(mode == 1) {
                    state = 1;
                } else {
                    state = 8;
                }
                break;
            case 3:
            case 5:
            case '2':
            case '4':
                // Moving up from entry 0 wraps to entry 3.
                selectedItem--;
                if(selectedItem < 0) {
                    selectedItem = 3;
                }
                break;
            case 4:
            case 6:
            case '6':
            case '8':
                // Moving down wraps through the fixed four entries: from 3, (3 + 1) % 4 gives 0.
                selectedItem = (selectedItem + 1) % 4;
                break;
            default:
                break;
            }
        }
    }

    /**
     * Dispatches the frame's update by state; states not listed, such as 20 while loading, have no
     * update.
     */
    private void update() {
        switch(state) {
        default:
            break;
        case 0:
            updateStartup();
            break;
        case 1:
        case 2:
        case 6:
        case 7:
        case 14:
        case 29:
            updateState();
            break;
        case 8:
            updateSoundChoice();
            break;
        case 10:
            updateDifficultyMenu();
            break;
        case 9:
            updateMenu();
            break;
        case 3:
        case 4:
        case 5:
        case 11:
            updateWordGame();
            break;
        }
    }

    /**
     * The key callbacks only enqueue the code; all handling happens later in update on the game
     * loop thread.
     */
    public final void keyPressed(int keyCode) {
        input.pressKey(keyCode);
    }

    public final void keyReleased(int keyCode) {
        input.releaseKey(keyCode);
    }

    /**
     * Draws the screen for the current state; a state without a case draws nothing, and states 11
     * and 25 share the same centred text.
     */
    public final void paint(Graphics graphics) {
        switch(state) {
        case 0:
            renderer.drawSplash(graphics);
            break;
        case 1:
            renderer.drawCoverScreen(graphics);
            break;
        case 2:
            renderer.drawMenuScreen(graphics);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 3:
        case 4:
        case 5:
            renderer.drawPlayScreen(graphics);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 6:
            renderer.drawInstructions(graphics);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 7:
            renderer.drawAbout(graphics);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 8:
            renderer.drawCenteredText(graphics, strings[11]);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 9:
            renderer.drawWordList(graphics);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 10:
            renderer.drawLanguageMenu(graphics, selectedItem);
            renderer.drawAcceptLabel(graphics);
            break;
        case 20:
            renderer.drawProgressBar(graphics);
            break;
        case 21:
            renderer.drawCenteredText(graphics, strings[32]);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 22:
            renderer.drawCenteredText(graphics, strings[33]);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 23:
            renderer.drawCenteredText(graphics, strings[34]);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 24:
            renderer.drawCenteredText(graphics, strings[35]);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 11:
        case 25:
            renderer.drawCenteredText(graphics, strings[25]);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 26:
            renderer.drawCenteredText(graphics, strings[31]);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 27:
            renderer.drawCenteredText(graphics, strings[30]);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 28:
            renderer.drawBlanks(graphics);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 29:
            renderer.drawMessage(graphics, strings[43]);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 16:
            renderer.drawMenuScreen(graphics);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 18:
            renderer.drawMainMenu(graphics);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 17:
            renderer.drawCenteredText(graphics, strings[36]);
            renderer.drawSoftKeyLabels(graphics);
            break;
        case 19:
            renderer.drawCenteredText(graphics, strings[31]);
            renderer.drawSoftKeyLabels(graphics);
            break;
        }
    }

    /**
     * Runs update, repaint and serviceRepaints on the calling thread until running is cleared;
     * serviceRepaints makes the paint finish before the frame is timed.
     */
    public final void gameLoop() {
        this.running = true;
        while(this.running) {
            this.frameTime = System.currentTimeMillis() - this.startTime;
            update();
            repaint();
            serviceRepaints();
            // keep each frame at roughly 40 ms
            long elapsed = System.currentTimeMillis() - this.startTime;
            // A frame whose work took 15 ms sleeps 25 ms more, while a frame that already took 40
            // ms or longer still sleeps 5 ms so other threads get time.
            if(elapsed - this.frameTime < 40L) {
                pause(40 - (int)(elapsed - this.frameTime));
            } else {
                pause(5);
            }
        }
    }
}
