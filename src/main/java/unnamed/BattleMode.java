package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The shared images and data of the screens. The art is not part of the program: each image is a
 * placeholder of one flat colour (frame sheets one colour per frame), sized so the screens lay out
 * on 240x300: a 28 px header with the tabs, the list or map body from 72 to 266 and the 34 px
 * soft-key bar. Names that stand for the same picture share one Image.
 */
public final class BattleMode {

    /** The header with the tabs (28 high). */
    public static Image headerBar = placeholder(240, 28, 0x3B3024);
    public static Image headerImage = headerBar;
    public static Image headerTop = headerBar;

    /** The bar as high as the soft-key bar (34), counted twice by the lists. */
    public static Image footerImage = placeholder(240, 34, 0x30271E);
    public static Image titleBar = footerImage;
    public static Image rowBar = footerImage;
    public static Image footer = footerImage;
    public static Image headerMiddle = footerImage;

    /** The thin bar above a list (6 high), counted once. */
    public static Image footerBar = placeholder(240, 6, 0x4A3C2C);
    public static Image subHeader = footerBar;
    public static Image headerBottom = footerBar;

    /** The page-number box, drawn plain and mirrored side by side. */
    public static Image counterBox = placeholder(60, 23, 0x5A4A36);
    public static Image inputBox = counterBox;
    public static Image inputImage = counterBox;

    /** The shop's key box (keys 1 and 3, and turned for * and #). */
    public static Image buttonBg = placeholder(20, 16, 0x6A5A44);

    /** The row icon of the friend and player lists: frame 0 online, frame 1 offline. */
    public static Image statusIcon = sheet(12, 12, new int[] { 0x6FA05A, 0x6E6A64 });
    public static Image playerIcon = statusIcon;

    /** The icon at the right edge of a list row, left of the scrollbar. */
    public static Image chevron = placeholder(6, 10, 0x9C8A6A);
    public static Image arrowIcon = chevron;
    public static Image iconStar = chevron;

    /** The close mark of the NPC dialog. */
    public static Image closeIcon = placeholder(6, 6, 0xA04A3A);

    /** An arrow pointing right, drawn mirrored or turned for the other directions. */
    public static Image scrollArrow = placeholder(8, 12, 0xC8A050);
    public static Image arrowImage = scrollArrow;

    public static Image cursorIcon = placeholder(8, 8, 0xE0C070);

    /** The corner of a panel. */
    public static Image panelCorner = placeholder(4, 4, 0x8C7355);
    public static Image frameImage = panelCorner;

    /** The border colours of a panel, outside first; the length is the border width. */
    public static int[] borderFrames = { 0x1A140F, 0x8C7355 };

    /** The buff tab icon, four frames across. */
    public static Image tabIcon = sheet(12, 12, new int[] { 0x7A6A9A, 0x9A6A7A, 0x6A8A9A, 0x8A9A6A });

    /** The shop's grid cell: frame 0 a cell, frame 1 the selected cell. */
    public static Image cellSheet = sheet(38, 30, new int[] { 0x4A3C2C, 0x8A6A3A });

    /** The shop's separator line. */
    public static Image banner = placeholder(240, 4, 0x6A5538);

    /** The gold mark before a shown amount. */
    public static Image[] separators = { placeholder(12, 12, 0xC8A040) };

    /** Mail row icons: the attachment lock, unread (A) and read (B). */
    public static Image lockIcon = placeholder(10, 10, 0xB08030);
    public static Image typeIconA = placeholder(10, 10, 0x5A7AA0);
    public static Image typeIconB = placeholder(10, 10, 0x707070);

    /** Map nodes: a town (type 1), another place, and the mark of where the avatar stands. */
    public static Image nodeIcon = placeholder(12, 12, 0x7A9A5A);
    public static Image nodeIconAlt = placeholder(10, 10, 0x9A7A5A);
    public static Image selectedIcon = placeholder(8, 8, 0xE05050);

    /** The hero's portrait, set by the login reply. */
    public static Image portrait;

    public static Image MALE_BACKGROUND = placeholder(240, 300, 0x1E2A3A);
    public static Image FEMALE_BACKGROUND = placeholder(240, 300, 0x3A1E2A);

    /** Battle data of the two genders (not part of the program; empty). */
    public static byte[] manBattleData = new byte[0];
    public static byte[] girlBattleData = new byte[0];

    /**
     * An image of w by h in one colour. Records read this class's data without a display (for
     * example in tests); there the images cannot be made and stay null.
     */
    private static Image placeholder(int w, int h, int rgb) {
        return sheet(w, h, new int[] { rgb });
    }

    /** A sheet of frames w by h side by side, one colour each. */
    private static Image sheet(int w, int h, int[] colours) {
        try {
            Image img = Image.createImage(w * colours.length, h);
            for (int i = 0; i < colours.length; i++) {
                Painter.fillRect(img.getGraphics(), colours[i], i * w, 0, w, h);
            }
            return img;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
