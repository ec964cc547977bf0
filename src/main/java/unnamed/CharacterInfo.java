package unnamed;

/**
 * One of the 24 characters of the board: its id, whether it is still
 * standing, its name and its trait table (one row a question group).
 */
public final class CharacterInfo {
    public byte id;
    public boolean active;
    public String name;
    public boolean[][] attributes;

    /**
     * Constructor.
     *
     * @param id The character's id.
     */
    public CharacterInfo(byte id) {
        this.id = id;
        this.active = true;
    }
}
