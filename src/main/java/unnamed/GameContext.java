package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The program's shared state: every screen and record reads and writes these static fields.
 */
public final class GameContext {

    /** The local player; every request starts with its name and id. */
    public static Player currentPlayer = new Player();
    /** The player's own character, shown in the shop and by default in the buff screen. */
    public static Combatant hero = new Combatant();
    /** The player's character as the login and inventory replies fill it. */
    public static Combatant playerState = new Combatant();
    /** The character whose buffs the buff screen shows; null means the hero. */
    public static Combatant buffTarget;
    /** Buffs (ImageResource) of the character the buff screen shows. */
    public static Vector buffs = new Vector();

    /** Writes each screen's request and decodes its reply; set by the canvas. */
    public static SaveRecord listener = new EventRecord();

    /** Page shown by the friend, player or mail list (1-based) and the number of pages. */
    public static byte page = 1;
    public static byte pageCount = 1;

    /** Friend list rows (Tile) and the selected one. */
    public static Vector friends = new Vector();
    public static Tile selectedFriend;
    /** Player list rows (Tile) and the selected one. */
    public static Vector players = new Vector();
    public static Vector playerEntries;
    public static Tile selectedPlayer;
    /** Player search form: [0] name, [1] area code, [2] class index. */
    public static String[] formValues;

    /** The mailbox page and the selected mail. */
    public static Mailbox mailbox = new Mailbox(currentPlayer);
    public static MailItem selectedMail;
    /** The whole mail the reader shows or the composer sends. */
    public static MailMessage mail;

    /** Trade: the session, its state, its counter and its items. */
    public static TradeSession tradeSession;
    public static byte tradeState;
    public static int tradeCounter;
    public static Vector tradeItems = new Vector();
    /** Header of the private message being written. */
    public static TradeData tradeData;

    /** Shop: the page shown, the number of pages and the card chosen to buy. */
    public static byte shopPage = 1;
    public static byte shopPageCount = 1;
    public static Card selectedCard;

    /** World map nodes (MapNode). */
    public static Vector mapNodes = new Vector();

    /** Fields the other records write or read. */
    public static byte chapter;
    public static byte difficulty;
    public static Counter counters = new Counter();
    public static FlagEntry flagEntry = new FlagEntry();
    public static Note pendingText = new Note();
    public static ImageSet imageSet = new ImageSet();
    public static Equipment equipment = new Equipment();
    public static Progress progress = new Progress();
    public static Image image;
    public static byte[] imageData;
    public static String inputText;
    public static byte inventoryTab;
    public static byte inventoryVersion;
    public static byte slotCounter;
    public static PlayerProfile playerProfile;
    /** Record list (RecordEntry). */
    public static Vector records = new Vector();
}
