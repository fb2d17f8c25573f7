// A plain stand-in for the game server, not a rebuild of it. It answers the client's requests
// (the wire protocol: short event id, player header, fields; reply = status byte, then fields) from
// made-up data kept in memory and made the same way at every start (no randomness).
// Run: java stubs/GameServer.java PORT   (JDK 17 single-file launch; listens on 127.0.0.1 only)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public class GameServer {

    // Reply statuses. 1 is success; each failure has a name so it can be matched to the client's notices.
    static final int OK = 1;
    static final int BAD_REQUEST = 2;        // unreadable body, unknown event or player header
    static final int BAD_PAGE = 2;           // 3026, 3023, 3018, 2001: page out of range
    static final int UNKNOWN_PLAYER = 2;     // 3024, 3030, 3032, 3039, 3050, 3054 (also: the player himself)
    static final int UNKNOWN_MAIL = 2;       // 3019, 3020, 3021
    static final int NOTHING_TO_GET = 3;     // 3020: no attachment, or already taken
    static final int ALREADY_FRIEND = 3;     // 3024
    static final int PLAYER_OFFLINE = 3;     // 3030, 3039, 3054
    static final int FRIEND_LIST_FULL = 5;   // 3024
    static final int NOT_A_FRIEND = 2;       // 3025
    static final int TRADE_REFUSED = 2;      // 3032: partners with an odd id refuse
    static final int MESSAGE_FAILED = 2;     // 3050: partner offline
    static final int UNKNOWN_RECIPIENT = 2;  // 3027
    static final int EMPTY_TITLE = 2;        // 3027
    static final int UNKNOWN_CARD = 2;       // 2003
    static final int NOT_ENOUGH_GOLD = 3;    // 2003

    static final int PAGE = 10, SHOP_PAGE = 24, MAX_FRIENDS = 20, UNION_ID = 7, RANK = 1;

    static final String[] AREAS = {"NEAR", "DRAGON EMPERY", "REJA", "LONGRASS", "FROZENLAND",
            "FREE VALLEY", "DREARTLAND", "HURRICANE CANYON", "HOT DESERT"};
    static final String[] AREA_CODES = {"Near", "D.E.", "Reja", "Lon.", "Fro.", "F.V.", "Dre.", "H.C.", "H.D."};
    static final String[] NAMES = {"HERO", "ARDEN", "BRYN", "CORA", "DARIO", "ELKE", "FENN", "GALA", "HOLT",
            "IVA", "JORN", "KAYA", "LIOR", "MIRA", "NILS", "ORLA", "PIET", "QUIN", "RHEA", "SORIN", "TESS",
            "ULF", "VERA", "WREN", "XAN", "YARA", "ZED", "ASTRID", "BORIS", "CELIA"};
    static final String[][] LETTERS = {
            {"HELLO", "Good to meet you on the road. Shall we travel together tomorrow?"},
            {"THANKS", "Thank you for the help in the canyon. I owe you one."},
            {"TRADE?", "I have a spare ice card. Do you have anything with fire to swap?"},
            {"TEAM UP", "We need one more for the desert run tonight. Are you in?"},
            {"LOST MAP", "Have you seen the way to the valley? My map is torn."},
            {"CONGRATS", "Well done on your new level. Keep going!"},
            {"UNION", "Our union meets at the empery gate at dusk. Bring friends."},
            {"SORRY", "I could not come yesterday. Next time for sure."}};
    static final String[][] NOTICES = {
            {"WELCOME GIFT", "Welcome to the world. Please take this gift to start your journey."},
            {"DAILY REWARD", "Thank you for playing today. Here is your daily reward."},
            {"EVENT PRIZE", "You took part in the festival. Here is your prize."},
            {"MAINTENANCE", "Sorry for the downtime. Please accept this gold as an apology."}};
    static final String NPC_NAME = "OLD MARTA";
    static final String NPC_MESSAGE = "Welcome, traveller. The road north to the frozen land is closed by "
            + "snow, so go round by the free valley. Wolves have been seen near the canyon at night; keep "
            + "your cards ready. If you need supplies, the merchant by the gate sells cards for fair gold. "
            + "Come back to me when you have seen the hot desert, and I will tell you more.";
    static final String[] ELEMENTS = {"FIRE", "ICE", "STONE", "WIND", "DARK", "LIGHT"};
    static final String[] BEASTS = {"IMP", "WOLF", "GOLEM", "KNIGHT", "DRAKE"};
    static final Buff[] BUFFS = {new Buff(201, "ATTACK +10%", 2, 3), new Buff(202, "DEFENSE +10%", 3, 120),
            new Buff(203, "SPEED +5", 1, 4), new Buff(204, "LUCK +3", 1, -1),
            new Buff(205, "REGENERATE 5 HP", 2, 5), new Buff(206, "SHIELD 20 HP", 3, 45)};
    static final Node[] NODES = {new Node("DRAGON EMPERY", 300, 250, 1), new Node("REJA", 120, 120, 1),
            new Node("LONGRASS", 200, 380, 2), new Node("FROZENLAND", 420, 80, 2),
            new Node("FREE VALLEY", 500, 300, 2), new Node("DREARTLAND", 80, 300, 2),
            new Node("HURRICANE CANYON", 360, 440, 2), new Node("HOT DESERT", 560, 460, 2),
            new Node("OLD PASS", 220, 180, 3), new Node("STONE FORD", 460, 200, 4)};
    static final int[][] LINKS = {{0, 8}, {8, 1}, {1, 5}, {5, 2}, {2, 0}, {0, 9}, {9, 3}, {9, 4}, {4, 7},
            {2, 6}, {6, 7}};
    static final int AVATAR_NODE = 0;

    static class Player {
        int id, level, cls, gold = 1000;
        String name, area;
        boolean online;
        Player(int id, String name, int level, String area, int cls, boolean online) {
            this.id = id; this.name = name; this.level = level; this.area = area; this.cls = cls; this.online = online;
        }
    }

    static class Mail {
        int id, senderId, type, status = 1, reward, amount, unit;
        String sender, title, text, date;
        boolean claimable;
    }

    record Card(int id, String name, int level, int rarity, int type, int cost, int attack, int defense,
                int speed, int luck) {}
    record Buff(int id, String text, int slot, int value) {}
    record Node(String name, int x, int y, int type) {}

    static class Fail extends RuntimeException {
        final int status;
        Fail(int status) { super(null, null, false, false); this.status = status; }
    }

    static final List<Player> players = new ArrayList<>();
    static final Map<Integer, List<Player>> friends = new HashMap<>();
    static final Map<Integer, List<Mail>> mailboxes = new HashMap<>();
    static final Set<Integer> seeded = new HashSet<>();
    static final List<Card> cards = new ArrayList<>();
    static int nextMailId = 1;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(args[0]);
        for (int id = 1; id <= NAMES.length; id++) {
            // Players live in the real areas (AREAS[1..8]); "NEAR" is the search form's "near me".
            players.add(new Player(id, NAMES[id - 1], 1 + id * 7 % 40, AREAS[1 + (id - 1) % 8],
                    1 + id % 6, id % 3 != 0));
        }
        seed(players.get(0));
        for (int i = 0; i < 30; i++) {
            cards.add(new Card(101 + i, ELEMENTS[i / 5] + " " + BEASTS[i % 5], 1 + i % 5 + i / 10, i % 5, i / 5,
                    40 + 20 * (i % 5) + 10 * (i / 5), 3 + i * 7 % 10, 2 + i * 3 % 9, 1 + i * 5 % 8, i % 6));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", GameServer::handle);
        server.start();
        System.out.println("GameServer listening on " + port);
    }

    /** Gives a player its 12 friends (the next players by id) and 12 mails, once. */
    static void seed(Player me) {
        if (!seeded.add(me.id)) return;
        List<Player> list = friends(me);
        for (int k = 1; k <= 12; k++) list.add(players.get((me.id - 1 + k) % NAMES.length));
        List<Mail> box = mailbox(me);
        for (int i = 0; i < 12; i++) {
            boolean system = i % 3 == 2;
            Player from = list.get(i);
            String[] letter = system ? NOTICES[i / 3] : LETTERS[i - i / 3];
            Mail m = mail(system ? 0 : from.id, system ? "SYSTEM" : from.name, letter[0], letter[1],
                    "2024-05-" + (28 - i), system ? 2 : 1);
            m.status = i < 5 ? 1 : 2;
            m.claimable = system;
            m.reward = system ? 100 * (i / 3 + 1) : 0;
            m.amount = 1 + i % 7;
            m.unit = 1 + i % 3;
            box.add(m);
        }
    }

    static Mail mail(int senderId, String sender, String title, String text, String date, int type) {
        Mail m = new Mail();
        m.id = nextMailId++; m.senderId = senderId; m.sender = sender; m.title = title; m.text = text;
        m.date = date; m.type = type; m.amount = 30; m.unit = 1;
        return m;
    }

    static List<Player> friends(Player p) { return friends.computeIfAbsent(p.id, k -> new ArrayList<>()); }

    static List<Mail> mailbox(Player p) { return mailboxes.computeIfAbsent(p.id, k -> new ArrayList<>()); }

    static Player find(int id) {
        for (Player p : players) if (p.id == id) return p;
        return null;
    }

    static Player byName(String name) {
        for (Player p : players) if (p.name.equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Another existing player, else UNKNOWN_PLAYER. */
    static Player other(Player me, int code) {
        Player p = find(code);
        if (p == null || p == me) throw new Fail(UNKNOWN_PLAYER);
        return p;
    }

    static Mail mailOf(Player me, int id) {
        for (Mail m : mailbox(me)) if (m.id == id) return m;
        throw new Fail(UNKNOWN_MAIL);
    }

    /** Writes the page count and returns the rows of that page (pages start at 1). */
    static <T> List<T> page(List<T> all, int page, int size, DataOutputStream out) throws IOException {
        int count = Math.max(1, (all.size() + size - 1) / size);
        if (page < 1 || page > count) throw new Fail(BAD_PAGE);
        out.writeByte(count);
        return all.subList((page - 1) * size, Math.min(all.size(), page * size));
    }

    static void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int status;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            status = answer(new DataInputStream(new ByteArrayInputStream(body)), new DataOutputStream(data));
        } catch (Fail f) {
            status = f.status;
        } catch (Exception e) {
            System.err.println("GameServer: bad request: " + e);
            status = BAD_REQUEST;
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(status);
        if (status == OK) data.writeTo(reply);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, reply.size());
        try (OutputStream o = ex.getResponseBody()) {
            reply.writeTo(o);
        }
    }

    static synchronized int answer(DataInputStream in, DataOutputStream out) throws IOException {
        int event = in.readShort();
        String name = in.readUTF();
        int id = in.readInt();
        Player me = event == 1001 ? login(name) : id != 0 ? find(id) : byName(name);
        if (me == null) return BAD_REQUEST;
        switch (event) {
            case 1001 -> {
                out.writeInt(me.id); out.writeInt(me.gold); out.writeInt(UNION_ID); out.writeByte(RANK);
                out.writeUTF(me.name); out.writeByte(me.level);
            }
            case 3026 -> {
                int page = in.readByte();
                String filter = in.readUTF(), area = in.readUTF(), cls = in.readUTF();
                if (filter.isEmpty() && area.isEmpty() && cls.isEmpty()) {
                    rows(out, page(players, page, PAGE, out));
                } else {
                    out.writeByte(1);
                    rows(out, search(me, filter, area, cls));
                }
            }
            case 3023 -> rows(out, page(friends(me), in.readByte(), PAGE, out));
            case 3018 -> {
                List<Mail> rows = page(mailbox(me), in.readByte(), PAGE, out);
                out.writeByte(rows.size());
                for (Mail m : rows) {
                    out.writeInt(m.id); out.writeUTF(m.title); out.writeUTF(m.sender); out.writeInt(m.senderId);
                    out.writeByte(m.type); out.writeByte(m.status); out.writeBoolean(m.claimable);
                    out.writeInt(m.reward); out.writeInt(m.amount); out.writeByte(m.unit);
                }
            }
            case 3019 -> {
                Mail m = mailOf(me, in.readInt());
                m.status = 2;
                out.writeUTF(m.sender); out.writeUTF(m.title); out.writeUTF(m.date); out.writeUTF(m.text);
                out.writeUTF(m.claimable ? m.reward + " GOLD" : "");
            }
            case 3020 -> {
                Mail m = mailOf(me, in.readInt());
                if (!m.claimable) return NOTHING_TO_GET;
                me.gold += m.reward;
                m.claimable = false;
                m.reward = 0;
            }
            case 3021 -> mailbox(me).remove(mailOf(me, in.readInt()));
            case 3024 -> {
                Player p = other(me, in.readInt());
                List<Player> list = friends(me);
                if (list.contains(p)) return ALREADY_FRIEND;
                if (list.size() >= MAX_FRIENDS) return FRIEND_LIST_FULL;
                list.add(p);
            }
            case 3025 -> {
                if (!friends(me).remove(find(in.readInt()))) return NOT_A_FRIEND;
            }
            case 3030, 3039, 3054 -> {
                if (!other(me, in.readInt()).online) return PLAYER_OFFLINE;
            }
            case 3032 -> {
                if (other(me, in.readInt()).id % 2 != 0) return TRADE_REFUSED;
            }
            case 3050 -> {
                Player p = other(me, in.readInt());
                in.readUTF();
                if (!p.online) return MESSAGE_FAILED;
            }
            case 3027 -> {
                String toName = in.readUTF(), title = in.readUTF(), text = in.readUTF();
                Player p = byName(toName);
                if (p == null) return UNKNOWN_RECIPIENT;
                if (title.isBlank()) return EMPTY_TITLE;
                mailbox(p).add(0, mail(me.id, me.name, title, text, LocalDate.now().toString(), 1));
            }
            case 2002 -> {
                out.writeUTF(NPC_NAME); out.writeUTF(NPC_MESSAGE);
            }
            case 2001 -> {
                List<Card> rows = page(cards, in.readByte(), SHOP_PAGE, out);
                out.writeUTF(NPC_NAME);
                out.writeByte(rows.size());
                for (Card c : rows) {
                    out.writeInt(c.id()); out.writeUTF(c.name()); out.writeInt(c.level()); out.writeByte(c.rarity());
                    out.writeByte(c.type()); out.writeShort(c.cost()); out.writeByte(c.attack());
                    out.writeByte(c.defense()); out.writeByte(c.speed()); out.writeByte(c.luck());
                    png(out, c.id(), 26);
                }
            }
            case 2003 -> {
                int cardId = in.readInt();
                Card c = cards.stream().filter(k -> k.id() == cardId).findFirst().orElseThrow(() -> new Fail(UNKNOWN_CARD));
                if (me.gold < c.cost()) return NOT_ENOUGH_GOLD;
                me.gold -= c.cost();
                out.writeInt(me.gold);
            }
            case 2004 -> {
                out.writeByte(BUFFS.length);
                for (Buff b : BUFFS) {
                    out.writeInt(b.id()); out.writeUTF(b.text()); out.writeByte(b.slot()); out.writeInt(b.value());
                    png(out, b.id(), 10);
                }
            }
            case 2005 -> {
                out.writeInt(NODES[AVATAR_NODE].x()); out.writeInt(NODES[AVATAR_NODE].y());
                out.writeByte(NODES.length);
                for (int i = 0; i < NODES.length; i++) {
                    Node n = NODES[i];
                    out.writeUTF(n.name()); out.writeInt(n.x()); out.writeInt(n.y()); out.writeByte(n.type());
                    List<Node> linked = new ArrayList<>();
                    for (int[] l : LINKS) {
                        if (l[0] == i) linked.add(NODES[l[1]]);
                        if (l[1] == i) linked.add(NODES[l[0]]);
                    }
                    out.writeByte(linked.size());
                    for (Node l : linked) { out.writeInt(l.x()); out.writeInt(l.y()); }
                }
            }
            default -> { return BAD_REQUEST; }
        }
        return OK;
    }

    /** The player who logs in: found by name, else made (HERO is player 1 from the start). */
    static Player login(String name) {
        Player me = byName(name);
        if (me == null) {
            me = new Player(players.size() + 1, name, 1, AREAS[1], 1, true);
            players.add(me);
        }
        me.online = true;
        seed(me);
        return me;
    }

    /** Every player whose name contains the filter, in the area ("All", "Near" = mine, or a code) and class ("0" = all). */
    static List<Player> search(Player me, String filter, String areaCode, String cls) {
        String area = areaCode.isEmpty() || areaCode.equals("All") ? null
                : areaCode.equals("Near") ? me.area : AREAS[List.of(AREA_CODES).indexOf(areaCode)];
        int c = cls.isEmpty() ? 0 : Integer.parseInt(cls);
        List<Player> found = new ArrayList<>();
        for (Player p : players) {
            if (p.name.toUpperCase().contains(filter.toUpperCase()) && (area == null || area.equals(p.area))
                    && (c == 0 || c == p.cls)) found.add(p);
        }
        return found;
    }

    static void rows(DataOutputStream out, List<Player> rows) throws IOException {
        out.writeByte(rows.size());
        for (Player p : rows) {
            out.writeInt(p.id); out.writeUTF(p.name); out.writeByte(p.level); out.writeUTF(p.area);
            out.writeByte(p.cls); out.writeBoolean(p.online);
        }
    }

    /** A plain square of one colour (derived from the id) as PNG: int length, then the bytes. */
    static void png(DataOutputStream out, int id, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(id * 37 % 360 / 360f, 0.6f, 0.9f);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        out.writeInt(b.size());
        b.writeTo(out);
    }
}
