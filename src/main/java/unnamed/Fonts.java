package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The game's fonts and the key helpers. Key codes: Up -1, Down -2, Left -3, Right -4, Select -5,
 * left soft key -6, right soft key -7, the digits '0'..'9', '*' and '#'. With numbered false the
 * keypad digits 2, 8, 4, 6 and 5 also work as Up, Down, Left, Right and Select; with numbered true
 * (a menu whose digits pick entries) they do not.
 */
public final class Fonts {

    private static final Font SMALL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final Font SMALL_BOLD = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public static TextFont fontCaption = new TextFont(SMALL_BOLD, 0xF0E6D2);
    public static TextFont fontLabel = new TextFont(SMALL, 0x101010);
    /** Titles; small enough for the shop's title row between its two key boxes. */
    public static TextFont fontLarge = new TextFont(SMALL_BOLD, 0xFFE8B0);
    public static TextFont fontMono = new TextFont(
            Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xD8D0C0);
    public static TextFont fontPlain = new TextFont(SMALL, 0xE8E0D0);
    public static TextFont fontSmall = new TextFont(SMALL, 0xA09888);
    public static TextFont fontTitle = new TextFont(
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE), 0xFFD070);

    /** Row fonts of the friend and player lists: column 0 name, 1 level line, 2 class. */
    private static final TextFont[] ONLINE = {
        new TextFont(SMALL_BOLD, 0xF0E6D2), new TextFont(SMALL, 0xD8D0C0), new TextFont(SMALL, 0xE0B860)
    };
    private static final TextFont[] OFFLINE = {
        new TextFont(SMALL_BOLD, 0x8C8478), new TextFont(SMALL, 0x7C766C), new TextFont(SMALL, 0x7C766C)
    };

    /** Card name colours by rarity: common, uncommon, rare, epic, legendary. */
    private static final TextFont[] RARITY = {
        new TextFont(SMALL_BOLD, 0xE8E0D0), new TextFont(SMALL_BOLD, 0x78C060),
        new TextFont(SMALL_BOLD, 0x6090E0), new TextFont(SMALL_BOLD, 0xB070D0),
        new TextFont(SMALL_BOLD, 0xF0A040)
    };

    public static TextFont fontForFlag(byte column, boolean online) {
        return online ? ONLINE[column] : OFFLINE[column];
    }

    /** An unknown rarity gets the common colour. */
    public static TextFont fontForRarity(byte rarity) {
        return rarity >= 0 && rarity < RARITY.length ? RARITY[rarity] : RARITY[0];
    }

    /**
     * The row step of a list in this font: the line height plus, with padded true, the 4 pixels of
     * the highlight bar around it.
     */
    public static int rowStep(TextFont font, boolean padded) {
        return font.height + (padded ? 4 : 0);
    }

    public static boolean isUpKey(int keyCode, boolean numbered) {
        return keyCode == -1 || (!numbered && keyCode == '2');
    }

    public static boolean isDownKey(int keyCode, boolean numbered) {
        return keyCode == -2 || (!numbered && keyCode == '8');
    }

    /** The Left key. */
    public static boolean isLeftKey(int keyCode, boolean numbered) {
        return keyCode == -3 || (!numbered && keyCode == '4');
    }

    /** The Right key. */
    public static boolean isRightKey(int keyCode, boolean numbered) {
        return keyCode == -4 || (!numbered && keyCode == '6');
    }

    /** Select or the left soft key. */
    public static boolean isSelectKey(int keyCode, boolean numbered) {
        return keyCode == -5 || keyCode == -6 || (!numbered && keyCode == '5');
    }

    /** The right soft key. */
    public static boolean isBackKey(int keyCode) {
        return keyCode == -7;
    }

    public static boolean isKeyOne(int keyCode) {
        return keyCode == '1';
    }

    public static boolean isKeyThree(int keyCode) {
        return keyCode == '3';
    }

    public static boolean isStarKey(int keyCode) {
        return keyCode == '*';
    }

    public static boolean isHashKey(int keyCode) {
        return keyCode == '#';
    }

    /** The list index a digit key picks: '1' is 0, ..., '9' is 8, '0' is 9; -1 for other keys. */
    public static byte digitIndex(int keyCode) {
        if (keyCode == '0') {
            return 9;
        }
        return (byte) (keyCode >= '1' && keyCode <= '9' ? keyCode - '1' : -1);
    }
}
