package unnamed;

/**
 * The player's options (Settings.options; option 1 hides the map labels) and the game state that
 * GameMidlet.settings holds.
 */
public final class Settings {
    /**
     * Eight option bytes, one per option number.
     */
    public byte[] options = new byte[8];
    public int bannerX;
    public int bannerY;
    public int activeMenuId;
    private static Settings instance;

    /**
     * Created on first call and shared by every caller; creation is not synchronized.
     */
    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }
}
