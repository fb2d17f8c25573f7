/*
 * Drives each save or sync record against the live MainCanvas that Harness starts once for the
 * class. Before each test, every public GameContext field, the session and the portrait are
 * recorded and swapped for fresh objects. Each test then compares the exact bytes a record's write
 * produces with a run built by B. It next feeds a hand-built reply body through read on the UI
 * thread and asserts which fields changed. B lays values down in DataOutputStream order, so every
 * reply must follow the record's read order byte for byte. Because read returns the unread count,
 * 0 shows a body was fully consumed and the full length shows none of it was.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The 14 save and sync records joined to the running program's MainCanvas as postEvent joins them:
 * the request each writes from the program's state, and the state a reply leaves.
 */
public class RecordsTest {

    /**
     * Set once in startProgram and shared by every test, so all tests act on one program instance
     * and must restore whatever they change.
     */
    private static MainCanvas canvas;

    /** GameContext's fields, the battle session and the portrait as the program had them. */
    private final Map<Field, Object> saved = new HashMap<Field, Object>();

    /**
     * Runs once before any test; the assertSame checks that SaveRecord.controller is this same
     * canvas, so the state the records touch is the state these tests inspect.
     */
    @BeforeClass
    public static void startProgram() throws Exception {
        canvas = Harness.start();
        assertSame(canvas, SaveRecord.controller);
    }

    /** Fresh objects for the state the records write from and read into; the program's are put back after. */
    @Before
    public void saveState() throws Exception {
        // Each public field is read with a null receiver, as a static value, so a test can replace
        // or null any of them and restoreState can put the original back.
        for (Field f : GameContext.class.getFields()) saved.put(f, f.get(null));
        // session and portrait live outside GameContext, so their Field objects are looked up by
        // name and kept in the same map.
        saved.put(GameController.class.getField("session"), GameController.session);
        saved.put(BattleMode.class.getField("portrait"), BattleMode.portrait);
        // A fixed name, id and gold give the write checks known values: "HERO", 4242 and 777,
        // which header() and several expected runs repeat.
        Player p = GameContext.currentPlayer = new Player();
        p.name = "HERO"; p.id = 4242; p.gold = 777;
        // The mailbox is built for this fresh player, so the mail test does not touch the
        // program's own mail.
        GameContext.mailbox = new Mailbox(p);
        GameContext.playerState = new Combatant(); GameController.session = new GameSession();
        GameContext.counters = new Counter(); GameContext.flagEntry = new FlagEntry(); GameContext.pendingText = new Note();
        GameContext.imageSet = new ImageSet(); GameContext.equipment = new Equipment(); GameContext.progress = new Progress();
        // An empty Vector rather than null: anotherStatusLeavesTheStateAlone appends to it
        // directly, while the record-list test nulls it itself to check that a read builds a new
        // one.
        GameContext.records = new Vector();
    }

    @After
    public void restoreState() throws Exception {
        // Writes every saved value back with a null receiver, which also undoes fields a test set
        // to null.
        for (Map.Entry<Field, Object> e : saved.entrySet()) e.getKey().set(null, e.getValue());
        // goBack is called on the UI thread, the same thread read uses, after the fields are back.
        Harness.onUiThread(new Runnable() { public void run() { canvas.goBack(); } });
    }

    /** Bytes laid out in order, as DataOutputStream writes them. */
    static final class B {
        /**
         * out writes big-endian into buf; get copies buf, so calls made after get keep extending
         * the same run.
         */
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(buf);
        /**
         * writeByte keeps only the low 8 bits and writeShort the low 16, so b(300) would lay down
         * 44; each method returns this so calls chain.
         */
        B b(int... v) throws IOException { for (int x : v) out.writeByte(x); return this; }
        B s(int... v) throws IOException { for (int x : v) out.writeShort(x); return this; }
        B i(int... v) throws IOException { for (int x : v) out.writeInt(x); return this; }
        /**
         * writeUTF puts a 2-byte length before the modified UTF-8 bytes, so "HERO" takes 6 bytes
         * and "" takes 2.
         */
        B u(String... v) throws IOException { for (String x : v) out.writeUTF(x); return this; }
        /**
         * One byte, 1 for true and 0 for false.
         */
        B z(boolean v) throws IOException { out.writeBoolean(v); return this; }
        /** An int length, then the bytes. */
        B blob(byte[] v) throws IOException { out.writeInt(v.length); out.write(v); return this; }
        byte[] get() { return buf.toByteArray(); }
    }

    /**
     * Starts a new, empty run of bytes for chaining.
     */
    static B b() { return new B(); }

    /** A tiny valid PNG of w x h pixels. */
    static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image's pixels are all zero, so only the width and height matter to the checks that
        // decode it.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static void assertSize(int w, int h, Image img) {
        assertNotNull(img);
        // Width and height are joined into one string such as "3x2", so a failure shows both sizes
        // at once.
        assertEquals(w + "x" + h, img.getWidth() + "x" + img.getHeight());
    }

    /** The request the record writes after postEvent's event id. */
    static void assertWrites(B expected, SaveRecord record) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // write gets a fresh stream, so the comparison covers exactly the record's body and
        // nothing before it.
        record.write(new DataOutputStream(buf));
        assertArrayEquals(expected.get(), buf.toByteArray());
    }

    /** Reads a reply body on the UI thread as postEvent does, status in replyStatus; returns the bytes left. */
    static int read(final SaveRecord record, final int status, byte[] body) throws Exception {
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        // A one-element array carries an exception out of the anonymous Runnable, since captured
        // locals must be final.
        final Exception[] failed = new Exception[1];
        Harness.onUiThread(new Runnable() { public void run() {
            // The status is stored before read runs; tests pass 1 for a normal reply and 2 to
            // check the records that look at it.
            canvas.replyStatus = (byte) status;
            // The second argument is a Long holding the current time in milliseconds.
            try { record.read(in, new Long(System.currentTimeMillis())); } catch (Exception e) { failed[0] = e; }
        } });
        // Rethrows on the calling thread what read threw, so a test can catch an EOFException by
        // its type.
        if (failed[0] != null) throw failed[0];
        // ByteArrayInputStream reports exactly the bytes left: 0 means read took the whole body,
        // and the body's length means it took none.
        return in.available();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, and setAccessible opens private
        // fields such as notes, items and itemCount.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static B header() throws IOException {
        // Name and id of the player set up in saveState, the prefix that most records write first.
        return b().u("HERO").i(4242);
    }

    @Test
    public void battleStateIoWritesNameGoldScoreDifficultyAndReadsTheBattle() throws Exception {
        // The spaces around the name are expected to be gone in the write: "  HERO " goes out as
        // "HERO".
        GameContext.currentPlayer.name = "  HERO ";
        GameController.session.getProfile().score = 1234;
        GameContext.difficulty = 3;
        // Expected order: name, gold as an int (777), score as a short (1234), and difficulty as
        // one byte (3).
        assertWrites(b().u("HERO").i(777).s(1234).b(3), new BattleStateIo());

        // Gender 1 is expected to give the setup "/data/man_battle.dat" and MALE_BACKGROUND, as
        // checked after the read.
        GameContext.playerState.gender = 1;
        // Values 1 to 35 follow in read order, so each state field's expected value is its
        // position; the short 999, between 21 and 22, is read but is not among the checked fields,
        // since the loop below expects 22 as the 22nd value.
        B r = b().b(1).s(2, 3, 4, 5, 6).i(7).s(8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21).s(999)
                .s(22, 23, 24).i(25).s(26, 27).b(28).s(29, 30).b(31).s(32, 33).b(34).s(35);
        // Each list is an int count followed by its entries; here one effect with id 36, width 37
        // and value 38.
        r.i(1).i(36).s(37).i(38); // effects
        r.i(1).i(39).b(40, 41, 42); // abilities
        // One card: id, level, image blob, name, rarity, type and cost, then the ten stat values
        // 48 to 57 in the mixed widths that the stats check expects.
        r.i(1).i(43, 44).blob(png(3, 2)).u("CARD").b(45, 46, 47) // cards
                .b(48, 49).s(50).b(51, 52, 53).s(54).b(55, 56).i(57);
        // The profile battle's setup data, then its background and backdrop images, checked
        // against the sizes 4x3 and 5x4.
        r.blob(new byte[] {1, 2, 3}).blob(png(4, 3)).blob(png(5, 4)); // profile setup
        // The boss's name and phase, then ints 59 to 61; the check below expects 59 in both
        // startTick and timer, so one read value fills two fields.
        r.u("BOSS").b(58).i(59, 60, 61).b(62, 63).s(64, 65, 66, 67, 68).i(69)
                .s(70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87);
        r.i(1).i(88); // profile abilities
        // An ability definition stored in session.abilities under id 89; the zero bytes in this
        // run are read but appear in none of the checked fields, whose expected values run 90 to
        // 101 without them.
        r.i(1).i(89).blob(png(2, 2)).blob(new byte[] {9, 8}).blob(png(1, 3)).u("DESC").b(0, 90, 91).s(92)
                .b(93, 94, 95, 96, 97).u("EFF").b(98).s(99, 100).b(0, 0, 101).i(1).i(102);
        // One image resource stored in session.resources under id 103, ending with its label
        // "RES".
        r.i(1).i(103).blob(png(6, 1)).b(104).s(105).b(106, 107).i(108).b(109, 110).s(111).b(112).u("RES");
        // Status 1 and nothing left over: the read consumed every byte of the body.
        assertEquals(0, read(new BattleStateIo(), 1, r.get()));

        Combatant c = GameContext.playerState;
        assertEquals("/data/man_battle.dat", c.setup.dataPath);
        assertSame(BattleMode.MALE_BACKGROUND, c.setup.background);
        BattleState s = c.state;
        // Collected in read order so the loop can expect value i + 1 at position i.
        int[] got = {s.turn, s.hp, s.mp, s.attack, s.defense, s.speed, s.gold, s.energy, s.shield, s.rage, s.combo,
                s.focus, s.armor, s.morale, s.crit, s.dodge, s.evade, s.block, s.counter, s.rounds, s.wave, s.bonus,
                s.penalty, s.heal, s.seed, s.streak, s.stamina, s.mode, s.ally, s.enemy, s.stance, s.weather, s.luck,
                s.form, s.limit};
        for (int i = 0; i < got.length; i++) assertEquals("state value " + (i + 1), i + 1, got[i]);
        ImageResource e = c.getEffect(0);
        assertEquals("1 36 37 38", c.getEffectCount() + " " + e.id + " " + e.width + " " + e.value);
        Ability a = c.getAbility(0);
        assertEquals("1 39 40 41 42", c.getAbilityCount() + " " + a.id + " " + a.category + " " + a.rarity + " " + a.mana);
        Card card = c.cardAt(0);
        assertEquals(1, c.cardCount());
        assertSize(3, 2, card.image);
        assertEquals("43 44 CARD 45 46 47", card.id + " " + card.level + " " + card.name + " " + card.rarity + " "
                + card.type + " " + card.cost);
        CardStats st = card.stats;
        assertArrayEquals(new int[] {48, 49, 50, 51, 52, 53, 54, 55, 56, 57}, new int[] {st.attack, st.defense,
                st.health, st.speed, st.mana, st.luck, st.bonus, st.reach, st.range, st.cost});

        Combatant battle = GameController.session.getProfile().battle;
        assertArrayEquals(new byte[] {1, 2, 3}, battle.setup.data);
        assertSize(4, 3, battle.setup.background);
        assertSize(5, 4, battle.backdrop);
        assertEquals("BOSS", battle.name);
        assertEquals(58, battle.phase);
        BattleState p = battle.state;
        // 59 appears twice because startTick and timer are both expected to take the first int
        // after the phase.
        assertArrayEquals(new int[] {59, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77,
                78, 79, 80, 81, 82, 83, 84, 85, 86, 87}, new int[] {p.startTick, p.timer, p.lastTick, p.endTick,
                p.result, p.turn, p.hp, p.mp, p.attack, p.defense, p.speed, p.gold, p.energy, p.shield, p.rage,
                p.combo, p.focus, p.armor, p.morale, p.crit, p.dodge, p.evade, p.block, p.counter, p.rounds, p.wave,
                p.resist, p.weak, p.penalty, p.heal});
        assertEquals(88, battle.getAbility(0).id);

        // Keys are Integer objects, so the lookup boxes the id 89.
        Ability def = (Ability) GameController.session.abilities.get(new Integer(89));
        assertSize(2, 2, def.icon);
        assertArrayEquals(new byte[] {9, 8}, def.data);
        assertSize(1, 3, def.banner);
        assertEquals("DESC EFF", def.description + " " + def.effect);
        assertArrayEquals(new int[] {90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101}, new int[] {def.cost,
                def.range, def.power, def.speed, def.cooldown, def.target, def.element, def.priority, def.slot,
                def.duration, def.damage, def.maxLevel});
        assertEquals(102, ((ImageResource) def.resources.elementAt(0)).id);
        ImageResource res = (ImageResource) GameController.session.resources.get(new Integer(103));
        assertSize(6, 1, res.image);
        assertArrayEquals(new int[] {104, 105, 106, 107, 108, 109, 110, 111, 112}, new int[] {res.kind, res.width,
                res.rank, res.level, res.experience, res.state, res.flags, res.timer, res.tier});
        assertEquals("RES", res.label);
    }

    @Test
    public void characterSaveDataWritesNameAndGoldAndReadsNothing() throws Exception {
        // Only the name and the gold, with no id.
        assertWrites(b().u("HERO").i(777), new CharacterSaveData());
        // Four bytes go in and four are left, so this record's read takes nothing even with status
        // 1, and the gold stays at 777.
        assertEquals(4, read(new CharacterSaveData(), 1, new byte[4]));
        assertEquals(777, GameContext.currentPlayer.gold);
    }

    @Test
    public void counterSyncPacketWritesHeaderAndCounterAndReadsNothing() throws Exception {
        // A negative counter checks that the sign passes through the int unchanged.
        GameContext.counters.value = -5;
        assertWrites(header().i(-5), new CounterSyncPacket());
        assertEquals(4, read(new CounterSyncPacket(), 1, new byte[4]));
        assertEquals(-5, GameContext.counters.value);
    }

    @Test
    public void equipmentSyncPacketWritesEquipmentIdAndReadsLevelLabelAndCard() throws Exception {
        GameContext.equipment.id = 31;
        assertWrites(header().i(31), new EquipmentSyncPacket());

        // A false flag after the level and label means no card follows, so the body ends there and
        // card stays null.
        assertEquals(0, read(new EquipmentSyncPacket(), 1, b().i(5).u("SWORD").z(false).get()));
        assertEquals("5 SWORD", GameContext.equipment.level + " " + GameContext.equipment.label);
        assertNull(GameContext.equipment.card);

        // With the flag true, a card follows: id 12, level 3, image, name, then type 4 and cost 9
        // as bytes.
        byte[] reply = b().i(6).u("AXE").z(true).i(12, 3).blob(png(2, 5)).u("EDGE").b(4, 9).get();
        assertEquals(0, read(new EquipmentSyncPacket(), 1, reply));
        Card card = GameContext.equipment.card;
        assertEquals("6 AXE", GameContext.equipment.level + " " + GameContext.equipment.label);
        assertEquals("12 3 EDGE 4 9", card.id + " " + card.level + " " + card.name + " " + card.type + " " + card.cost);
        assertSize(2, 5, card.image);
    }

    @Test
    public void expSyncPacketWritesInputTextAndReadsExperience() throws Exception {
        // The input text is trimmed on write, and a null text goes out as an empty string.
        GameContext.inputText = " CODE ";
        assertWrites(header().u("CODE"), new ExpSyncPacket());
        GameContext.inputText = null;
        assertWrites(header().u(""), new ExpSyncPacket());

        // syncState starts at 0 so the check shows that the read moves it to 1 along with the
        // experience.
        GameContext.currentPlayer.syncState = 0;
        assertEquals(0, read(new ExpSyncPacket(), 1, b().i(9000).get()));
        assertEquals(9000, GameContext.currentPlayer.experience);
        assertEquals(1, GameContext.currentPlayer.syncState);
    }

    @Test
    public void flagSyncPacketWritesFlagAndTextAndReadsNothing() throws Exception {
        GameContext.flagEntry.id = 8;
        GameContext.flagEntry.value = true;
        GameContext.pendingText.text = "HELLO";
        // Flag id as an int, the value as a boolean, then the pending text.
        assertWrites(header().i(8).z(true).u("HELLO"), new FlagSyncPacket());
        assertEquals(2, read(new FlagSyncPacket(), 1, new byte[2]));
        assertTrue(GameContext.flagEntry.value);
    }

    @Test
    public void gameStateSyncPacketWritesProgressAndReadsTheLogin() throws Exception {
        GameContext.progress.stage = 12;
        GameContext.progress.unlocked = true;
        GameContext.chapter = 4;
        // Stage as an int, unlocked as a boolean, and chapter as one byte.
        assertWrites(header().i(12).z(true).b(4), new GameStateSyncPacket());

        // Gender 2 is expected to select "/data/girl_battle.dat" and the shared girlBattleData
        // array.
        GameContext.playerState.gender = 2;
        // The roster size before the read, so the unit it adds is found at this index afterwards.
        int roster = canvas.world.getRoster().count();
        B r = b(); // what follows the portrait and the chapter
        // State values 1 to 33 in read order, with the same unread-in-checks 999 after 21 as in
        // the battle record.
        r.b(1).s(2, 3, 4, 5, 6).i(7).s(8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21).s(999).s(22, 23, 24)
                .i(25).s(26, 27).b(28).s(29, 30).b(31).s(32, 33);
        r.i(1).i(34).b(35, 36, 37); // abilities
        r.i(1).i(38, 39).blob(png(1, 1)).u("CARD").b(40, 41, 42).b(43, 44).s(45).b(46, 47, 48).s(49).b(50, 51)
                .i(52); // cards
        // One battle unit: a note (type 53, "NOTE"), name, classId 54, faction 55, gender 1, then
        // state values; byte 60 is expected in both stance and the state's rank.
        r.i(1).b(53).u("NOTE").u("UNIT").b(54, 55, 1).i(56, 57, 58, 59).b(60, 61).i(62).s(63, 64, 65, 66, 67, 68)
                .i(69); // battle unit
        // A skill under id 9070, stored in the canvas registry's abilities table rather than in
        // the session.
        r.i(1).i(9070).blob(new byte[] {5, 6}).blob(png(2, 3)).u("SKILL").z(true).blob(png(4, 1)).b(0, 71, 72)
                .s(73).b(74, 75, 76, 77, 78).u("DESC").b(79).s(80, 81).b(0, 0, 82).i(1).i(83);
        r.i(1).i(9084).blob(png(3, 3)).b(85).s(86).b(87, 88).i(89).b(90, 91).s(92).b(93).u("RES");
        // The portrait blob and the chapter come first; r's bytes are appended after them on
        // reply.out.
        B reply = b().blob(png(7, 3)).b(9); // portrait, chapter
        reply.out.write(r.get());
        assertEquals(0, read(new GameStateSyncPacket(), 1, reply.get()));

        assertSize(7, 3, BattleMode.portrait);
        assertEquals(9, GameContext.chapter);
        Combatant c = GameContext.playerState;
        assertEquals("/data/girl_battle.dat", c.setup.dataPath);
        assertSame(BattleMode.girlBattleData, c.setup.data);
        BattleState s = c.state;
        int[] got = {s.mode, s.hp, s.maxHp, s.mp, s.maxMp, s.str, s.exp, s.sp, s.atk, s.def, s.agi, s.luk, s.mag,
                s.res, s.spd, s.acc, s.evd, s.crt, s.shield, s.cooldown, s.rage, s.posX, s.posY, s.facing, s.turn,
                s.delay, s.buff, s.status, s.timer, s.counter, s.phase, s.limit, s.reserve};
        for (int i = 0; i < got.length; i++) assertEquals("state value " + (i + 1), i + 1, got[i]);
        Ability a = c.getAbility(0);
        assertEquals("34 35 36 37", a.id + " " + a.type + " " + a.kind + " " + a.tier);
        Card card = c.cardAt(0);
        assertSize(1, 1, card.image);
        assertEquals("38 39 CARD 40 41 42", card.id + " " + card.level + " " + card.name + " " + card.rarity + " "
                + card.type + " " + card.cost);
        CardStats st = card.stats;
        assertArrayEquals(new int[] {43, 44, 45, 46, 47, 48, 49, 50, 51, 52}, new int[] {st.attack, st.defense,
                st.power, st.speed, st.agility, st.luck, st.bonus, st.armor, st.focus, st.duration});

        // Exactly one unit is added to the roster per read.
        assertEquals(roster + 1, canvas.world.getRoster().count());
        Combatant unit = canvas.world.getRoster().get(roster);
        Note note = (Note) ((Vector) field(unit, "notes")).elementAt(0);
        assertEquals("53 NOTE", note.type + " " + note.text);
        assertEquals("UNIT 54 55 1 60", unit.name + " " + unit.classId + " " + unit.faction + " " + unit.gender + " "
                + unit.stance);
        assertEquals("/data/man_battle.dat", unit.setup.dataPath);
        assertSame(BattleMode.manBattleData, unit.setup.data);
        BattleState u = unit.state;
        assertArrayEquals(new int[] {56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69}, new int[] {u.gold,
                u.bonus, u.cap, u.score, u.rank, u.mode, u.exp, u.atk, u.def, u.spd, u.acc, u.shield, u.cooldown,
                u.turn});

        // The registry keeps its abilities in a private Hashtable keyed by Integer.
        Ability skill = (Ability) ((Hashtable) field(canvas.registry, "abilities")).get(new Integer(9070));
        assertArrayEquals(new byte[] {5, 6}, skill.iconData);
        assertSize(2, 3, skill.icon);
        assertSize(4, 1, skill.image);
        assertEquals("SKILL DESC", skill.name + " " + skill.description);
        assertArrayEquals(new int[] {71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82}, new int[] {skill.level,
                skill.cost, skill.cooldown, skill.power, skill.minLevel, skill.maxLevel, skill.accuracy,
                skill.priority, skill.target, skill.duration, skill.castTime, skill.school});
        assertEquals(83, ((ImageResource) skill.resources.elementAt(0)).id);
        ImageResource res = canvas.registry.find(9084);
        assertSize(3, 3, res.image);
        assertArrayEquals(new int[] {85, 86, 87, 88, 89, 90, 91, 92, 93}, new int[] {res.kind, res.width, res.rank,
                res.level, res.experience, res.state, res.flags, res.timer, res.tier});
        assertEquals("RES", res.label);

        // A zero-length portrait blob keeps the old 7x3 portrait, yet the chapter byte after it is
        // still read.
        reply = b().blob(new byte[0]).b(8); // no portrait: the old one stays, the chapter is still read
        reply.out.write(r.get());
        assertEquals(0, read(new GameStateSyncPacket(), 1, reply.get()));
        assertSize(7, 3, BattleMode.portrait);
        assertEquals(8, GameContext.chapter);
        // r is reused unchanged, so the state's mode is written again as 1.
        assertEquals(1, GameContext.playerState.state.mode);
    }

    @Test
    public void imageSyncPacketWritesSetIndexAndReadsImageAndData() throws Exception {
        GameContext.imageSet.index = 6;
        // Only the set index as one byte, with no name or id header.
        assertWrites(b().b(6), new ImageSyncPacket());

        assertEquals(0, read(new ImageSyncPacket(), 1, b().blob(png(8, 2)).blob(new byte[] {4, 5, 6}).get()));
        assertSize(8, 2, GameContext.image);
        assertArrayEquals(new byte[] {4, 5, 6}, GameContext.imageData);
        Image before = GameContext.image;
        // Two zero-length blobs: both the image and its data keep their previous values.
        assertEquals(0, read(new ImageSyncPacket(), 1, b().i(0, 0).get())); // empty blobs keep both
        assertSame(before, GameContext.image);
        assertArrayEquals(new byte[] {4, 5, 6}, GameContext.imageData);
    }

    @Test
    public void inventorySyncPacketWritesTabAndReadsTheItems() throws Exception {
        GameContext.inventoryTab = 2;
        assertWrites(header().b(2).b(10), new InventorySyncPacket());

        // One item added beforehand; after the read the list holds exactly the two items from the
        // reply, so the read replaces the list rather than adding to it.
        GameContext.playerState.addItem(new InventoryItem());
        // A version byte, an item count of 2, then for each item: id, quantity, name, type,
        // description, icon name, three bytes and the equipped flag.
        byte[] reply = b().b(3).i(2).i(11, 5).u("POTION").b(1).u("HEALS").u("ICON").b(2, 3, 4).z(true)
                .i(12, 1).u("RING").b(5).u("").u("R").b(6, 7, 8).z(false).get();
        assertEquals(0, read(new InventorySyncPacket(), 1, reply));
        assertEquals(3, GameContext.inventoryVersion);
        Vector items = (Vector) field(GameContext.playerState, "items");
        assertEquals(2, items.size());
        InventoryItem i = (InventoryItem) items.elementAt(0);
        assertEquals("11 5 POTION 1 HEALS ICON 2 3 4 true", i.id + " " + i.quantity + " " + i.itemName + " "
                + i.itemType + " " + i.description + " " + i.iconName + " " + i.rarity + " " + i.level + " "
                + i.slot + " " + i.equipped);
        i = (InventoryItem) items.elementAt(1);
        assertEquals("12 RING false", i.id + " " + i.itemName + " " + i.equipped);
    }

    @Test
    public void itemListSyncPacketWritesNextSlotAndReadsTheAbilities() throws Exception {
        GameContext.slotCounter = 4;
        // slotCounter 4 goes out as 5, the next slot.
        assertWrites(header().b(5), new ItemListSyncPacket());

        // An ability added beforehand that must not survive: the count afterwards is 2, matching
        // the reply.
        GameContext.playerState.addAbility(new Ability());
        // The second ability's image blob has length 0, so its image stays null, as the last check
        // expects.
        byte[] reply = b().i(2).i(21).b(1, 2).u("FIRE").b(3).blob(png(2, 4)).b(4, 5, 6).s(300).b(7).u("BURNS")
                .i(22).b(0, 0).u("ICE").b(0).i(0).b(0, 0, 0).s(0).b(0).u("").get();
        assertEquals(0, read(new ItemListSyncPacket(), 1, reply));
        Combatant c = GameContext.playerState;
        assertEquals(2, c.getAbilityCount());
        Ability a = c.getAbility(0);
        assertEquals("21 1 2 FIRE 3 4 5 6 300 7 BURNS", a.id + " " + a.kind + " " + a.tier + " " + a.name + " "
                + a.category + " " + a.rank + " " + a.level + " " + a.cost + " " + a.cooldown + " " + a.power + " "
                + a.description);
        assertSize(2, 4, a.image);
        assertEquals("22 ICE", c.getAbility(1).id + " " + c.getAbility(1).name);
        assertNull(c.getAbility(1).image);
    }

    @Test
    public void mailStateSerializerWritesNothingAndReadsTheProfileThenRebuildsTheMailScreen() throws Exception {
        // This record writes no bytes at all.
        assertWrites(b(), new MailStateSerializer());

        GameContext.mailbox.clear();
        for (int i = 0; i < 2; i++) {
            MailItem m = new MailItem();
            m.title = "MAIL" + i;
            GameContext.mailbox.add(m);
        }
        // A MailScreen is opened on the UI thread so the check below can tell that the read
        // replaces it with a new one.
        Harness.onUiThread(new Runnable() { public void run() { canvas.modal = new MailScreen(canvas); } });
        Screen old = canvas.modal;
        assertEquals(0, read(new MailStateSerializer(), 1, b().u("ANN", "GUILD", "KNIGHT", "NORTH").get()));
        PlayerProfile p = GameContext.playerProfile;
        assertEquals("ANN GUILD KNIGHT NORTH", p.name + " " + p.guild + " " + p.rank + " " + p.region);
        assertTrue(canvas.modal instanceof MailScreen);
        assertNotSame(old, canvas.modal);
        // The new screen counts the two mails added above, held as a byte.
        assertEquals((byte) 2, field(canvas.modal, "itemCount"));
    }

    @Test
    public void playerNameSyncPacketWritesTheHeaderAndReadsNothing() throws Exception {
        assertWrites(header(), new PlayerNameSyncPacket());
        GameContext.currentPlayer.name = null;
        // A null name is written as an empty string, still followed by the id.
        assertWrites(b().u("").i(4242), new PlayerNameSyncPacket());
        assertEquals(3, read(new PlayerNameSyncPacket(), 1, new byte[3]));
        assertEquals(4242, GameContext.currentPlayer.id);
    }

    @Test
    public void playerStateSaverWritesNameIdGoldAndReadsNothing() throws Exception {
        assertWrites(header().i(777), new PlayerStateSaver());
        assertEquals(4, read(new PlayerStateSaver(), 1, new byte[4]));
        assertEquals(777, GameContext.currentPlayer.gold);
    }

    @Test
    public void recordListSaverWritesRosterCountAndReadsTheRecords() throws Exception {
        // The roster count goes out as a short after the header.
        assertWrites(header().s(canvas.world.getRoster().count()), new RecordListSaver());

        // Records set to null so the read must build a new Vector itself.
        GameContext.records = null;
        // Count 2, then each entry's id, name, level as a byte and score as an int.
        byte[] reply = b().i(2).i(1).u("ANN").b(3).i(500).i(2).u("BOB").b(4).i(400).get();
        assertEquals(0, read(new RecordListSaver(), 1, reply));
        assertEquals(2, GameContext.records.size());
        RecordEntry e = (RecordEntry) GameContext.records.elementAt(1);
        assertEquals("2 BOB 4 400", e.id + " " + e.name + " " + e.level + " " + e.score);

        Vector list = GameContext.records;
        // A count of 0 clears the existing Vector in place instead of replacing it.
        assertEquals(0, read(new RecordListSaver(), 1, b().i(0).get())); // a count of 0 empties the list
        assertSame(list, GameContext.records);
        assertEquals(0, list.size());
    }

    @Test
    public void anotherStatusLeavesTheStateAlone() throws Exception {
        // A full body after status 2: the records that check the status read none of it.
        byte[] body = new byte[64];
        // 64 bytes of 1, enough that any record which did read would change the watched fields.
        java.util.Arrays.fill(body, (byte) 1);
        // Sentinel values that any read of the body would overwrite.
        GameContext.currentPlayer.experience = -1;
        GameContext.currentPlayer.syncState = 0;
        GameContext.equipment.level = -1;
        GameContext.chapter = 4;
        GameContext.inventoryVersion = -1;
        GameContext.playerState.addItem(new InventoryItem());
        GameContext.playerState.addAbility(new Ability());
        GameContext.playerProfile = null;
        RecordEntry entry = new RecordEntry();
        GameContext.records.addElement(entry);
        Harness.onUiThread(new Runnable() { public void run() { canvas.modal = new MailScreen(canvas); } });
        Screen mailScreen = canvas.modal;
        int roster = canvas.world.getRoster().count();
        SaveRecord[] records = {new CharacterSaveData(), new CounterSyncPacket(), new EquipmentSyncPacket(),
                new ExpSyncPacket(), new FlagSyncPacket(), new GameStateSyncPacket(), new InventorySyncPacket(),
                new ItemListSyncPacket(), new MailStateSerializer(), new PlayerNameSyncPacket(),
                new PlayerStateSaver(), new RecordListSaver()};
        for (int i = 0; i < records.length; i++) {
            // Each record must leave the whole body unread when the status is 2.
            assertEquals(records[i].getClass().getName(), body.length, read(records[i], 2, body));
        }
        assertEquals(-1, GameContext.currentPlayer.experience);
        assertEquals(0, GameContext.currentPlayer.syncState);
        assertEquals(-1, GameContext.equipment.level);
        assertNull(GameContext.equipment.card);
        assertEquals(4, GameContext.chapter);
        assertEquals(roster, canvas.world.getRoster().count());
        // Mode 0 is the fresh Combatant's value, so no state was read into it.
        assertEquals(0, GameContext.playerState.state.mode);
        assertEquals(-1, GameContext.inventoryVersion);
        assertEquals(1, ((Vector) field(GameContext.playerState, "items")).size());
        assertEquals(1, GameContext.playerState.getAbilityCount());
        assertNull(GameContext.playerProfile);
        assertSame(mailScreen, canvas.modal);
        assertEquals(1, GameContext.records.size());
        assertSame(entry, GameContext.records.elementAt(0));

        // BattleStateIo and ImageSyncPacket read whatever the status; a failure reply as the server sends
        // it (nothing after the status) ends in EOF, which postEvent turns into status 2, and leaves the
        // battle and the image alone (BattleStateIo still sets playerState.setup from the gender first).
        GameContext.image = null;
        // Both nulls, so any value the reads stored would show.
        GameContext.imageData = null;
        SaveRecord[] unchecked = {new BattleStateIo(), new ImageSyncPacket()};
        for (int i = 0; i < unchecked.length; i++) {
            try {
                // An empty body with status 2: these two records read regardless of the status, so
                // the read runs out of bytes and throws EOFException.
                read(unchecked[i], 2, new byte[0]);
                fail(unchecked[i].getClass().getName());
            } catch (EOFException expected) {
            }
        }
        assertNull(GameContext.image);
        assertNull(GameContext.imageData);
        // hp and the effect count stay 0 and the boss name null, since the read failed before
        // reaching those values.
        assertEquals(0, GameContext.playerState.state.hp);
        assertEquals(0, GameContext.playerState.getEffectCount());
        assertNull(GameController.session.getProfile().battle.name);
    }
}
