/*
 * Serialises the request for the current event and decodes its reply, with GameContext as both
 * source and destination. write always sends the player's name and id, then an event-specific body
 * taken from the modal list, the action screen and the selected rows, cards or trade data. Events
 * with no case send only that header. read acts only on reply status 1, and replaces lists
 * wholesale instead of merging them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * GameContext.listener: writes each screen's request from the GameContext fields the screens set
 * and, on status 1, reads its reply into GameContext.
 */
public final class EventRecord extends SaveRecord {

    public final void write(DataOutputStream out) throws IOException {
        // A null name is written through the empty-string default, because writeUTF would throw on
        // null.
        out.writeUTF(TextUtil.orDefault(GameContext.currentPlayer.name, ""));
        out.writeInt(GameContext.currentPlayer.id);
        // The modal list decides the page. A request from the list it belongs to sends
        // GameContext.page; any other caller asks for page 1.
        Screen list = controller.modal;
        switch (event) {
            case 3026:
                // A tab switch or a home entry asks for page 1; the search form sends its fields.
                out.writeByte(list instanceof PlayerListScreen ? GameContext.page : 1);
                // The form strings are sent only when the search form is the action screen.
                // Otherwise three empty strings go out, so the body always has three strings.
                boolean search = controller.actionScreen instanceof CharacterCreateForm;
                for (int i = 0; i < 3; i++) {
                    out.writeUTF(search ? TextUtil.orDefault(GameContext.formValues[i], "") : "");
                }
                break;
            case 3023:
                out.writeByte(list instanceof FriendListScreen ? GameContext.page : 1);
                break;
            case 3018:
                out.writeByte(list instanceof MailScreen ? GameContext.page : 1);
                break;
            case 3019:
            case 3020:
            case 3021:
                out.writeInt(GameContext.selectedMail.id);
                break;
            case 3024:
            case 3039:
            case 3054:
                // The friend list's selection is used when that list is modal. From any other
                // screen, the selected player row is sent.
                out.writeInt((list instanceof FriendListScreen ? GameContext.selectedFriend : GameContext.selectedPlayer).id);
                break;
            case 3025:
                out.writeInt(GameContext.selectedFriend.id);
                break;
            case 3030:
            case 3032:
                out.writeInt(GameContext.tradeSession.partnerId);
                break;
            case 3050:
                out.writeInt(GameContext.tradeData.partnerId);
                out.writeUTF(GameContext.tradeData.message);
                break;
            case 3027:
                // The composed mail's recipient, title and body go out in that order. None of them
                // may be null for writeUTF.
                out.writeUTF(GameContext.mail.recipient);
                out.writeUTF(GameContext.mail.title);
                out.writeUTF(GameContext.mail.body);
                break;
            case 2001:
                out.writeByte(GameContext.shopPage);
                break;
            case 2003:
                out.writeInt(GameContext.selectedCard.id);
                break;
        }
    }

    public final void read(DataInputStream in, Long ts) throws IOException {
        // On any other status the reply body is left unread, and GameContext keeps its previous
        // values.
        if (controller.replyStatus != 1) {
            return;
        }
        switch (event) {
            case 1001:
                GameContext.currentPlayer.id = in.readInt();
                GameContext.currentPlayer.gold = in.readInt();
                GameContext.currentPlayer.unionId = in.readInt();
                GameContext.currentPlayer.rank = in.readByte();
                GameContext.hero.name = in.readUTF();
                GameContext.hero.level = in.readByte();
                break;
            case 3026:
                GameContext.pageCount = in.readByte();
                GameContext.players = readRows(in, GameContext.players);
                break;
            case 3023:
                GameContext.pageCount = in.readByte();
                GameContext.friends = readRows(in, GameContext.friends);
                break;
            case 3018:
                GameContext.pageCount = in.readByte();
                GameContext.mailbox.clear();
                // The count is a signed byte, so 0 or a value read as negative yields no rows, and
                // a page holds at most 127. For example, a count of 3 reads three mail records,
                // field by field.
                for (int n = in.readByte(); n > 0; n--) {
                    MailItem mail = new MailItem();
                    mail.id = in.readInt();
                    mail.title = in.readUTF();
                    mail.subtitle = in.readUTF();
                    mail.partnerId = in.readInt();
                    mail.mailType = in.readByte();
                    mail.status = in.readByte();
                    mail.claimable = in.readBoolean();
                    mail.reward = in.readInt();
                    mail.amount = in.readInt();
                    mail.unit = in.readByte();
                    GameContext.mailbox.add(mail);
                }
                break;
            case 3019:
                // A new MailMessage is made each time, so the reader never shows fields left over
                // from an earlier mail.
                GameContext.mail = new MailMessage();
                GameContext.mail.sender = in.readUTF();
                GameContext.mail.title = in.readUTF();
                GameContext.mail.date = in.readUTF();
                GameContext.mail.body = in.readUTF();
                GameContext.mail.attachment = in.readUTF();
                break;
            case 2002:
                npc().name = in.readUTF();
                npc().message = in.readUTF();
                break;
            case 2001:
                // The shop's gold display is copied from the player's known gold; this reply
                // carries no gold.
                GameContext.hero.stats.gold = GameContext.currentPlayer.gold;
                GameContext.shopPageCount = in.readByte();
                Combatant shop = npc();
                shop.name = in.readUTF();
                // Old cards are dropped first, so each page replaces the last. Each card sends
                // only four stat bytes, after its cost.
                shop.clearCards();
                for (int n = in.readByte(); n > 0; n--) {
                    Card card = new Card();
                    card.id = in.readInt();
                    card.name = in.readUTF();
                    card.level = in.readInt();
                    card.rarity = in.readByte();
                    card.type = in.readByte();
                    card.cost = in.readShort();
                    card.stats = new CardStats();
                    card.stats.attack = in.readByte();
                    card.stats.defense = in.readByte();
                    card.stats.speed = in.readByte();
                    card.stats.luck = in.readByte();
                    card.image = readImage(in);
                    shop.addCard(card);
                }
                break;
            case 2003:
                // The new balance goes to both the player and the shop's display.
                GameContext.currentPlayer.gold = in.readInt();
                GameContext.hero.stats.gold = GameContext.currentPlayer.gold;
                break;
            case 2004:
                GameContext.buffs.removeAllElements();
                for (int n = in.readByte(); n > 0; n--) {
                    ImageResource buff = new ImageResource();
                    buff.id = in.readInt();
                    buff.label = in.readUTF();
                    buff.valueUnit = in.readByte();
                    buff.value = in.readInt();
                    buff.image = readImage(in);
                    GameContext.buffs.addElement(buff);
                }
                break;
            case 2005:
                controller.world.avatar.x = in.readInt();
                controller.world.avatar.y = in.readInt();
                GameContext.mapNodes.removeAllElements();
                for (int n = in.readByte(); n > 0; n--) {
                    MapNode node = new MapNode();
                    node.name = in.readUTF();
                    node.x = in.readInt();
                    node.y = in.readInt();
                    node.type = in.readByte();
                    // Links come as a byte count, then that many int pairs. linkY is sized from
                    // linkX, so the two arrays always match. For example, a count of 2 reads x0,
                    // y0, x1, y1.
                    node.linkX = new int[in.readByte()];
                    node.linkY = new int[node.linkX.length];
                    for (int i = 0; i < node.linkX.length; i++) {
                        node.linkX[i] = in.readInt();
                        node.linkY[i] = in.readInt();
                    }
                    GameContext.mapNodes.addElement(node);
                }
                break;
        }
    }

    /** The NPC where the avatar stands, made on first use. */
    private Combatant npc() {
        MapNode place = controller.world.getCurrent();
        // The NPC is created lazily for each map node, so the 2001 and 2002 replies for one place
        // fill the same Combatant.
        if (place.owner == null) {
            place.owner = new Combatant();
        }
        return place.owner;
    }

    /** Reads a page of player rows into the list, which is made anew when a screen dropped it. */
    private Vector readRows(DataInputStream in, Vector rows) throws IOException {
        // If a screen dropped the list to null, a new Vector is made here, which is why callers
        // must store the returned list.
        if (rows == null) {
            rows = new Vector();
        }
        rows.removeAllElements();
        for (int n = in.readByte(); n > 0; n--) {
            Tile row = new Tile();
            row.id = in.readInt();
            row.name = in.readUTF();
            row.level = in.readByte();
            row.area = in.readUTF();
            row.classId = in.readByte();
            row.online = in.readBoolean();
            rows.addElement(row);
        }
        return rows;
    }

    private Image readImage(DataInputStream in) throws IOException {
        // An int length precedes the image bytes. Image.createImage throws if the bytes are not a
        // decodable image.
        byte[] png = readBytes(in, in.readInt());
        return Image.createImage(png, 0, png.length);
    }
}
