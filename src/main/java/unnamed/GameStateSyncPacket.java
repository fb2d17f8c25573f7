/*
 * Exchanges the player's whole game state. The request sends name, id, stage, unlocked flag and
 * chapter. A reply with status 1 is parsed in a fixed order: an optional portrait, the chapter,
 * the player's battle stats, abilities, and cards with their stats. After that come a combatant
 * unit with notes and its own stats, which is registered with the controller. The reply ends with
 * a list of battle abilities and a list of image resources, which are also registered. Every read
 * must match the sender's order exactly, since skipping or adding one shifts all later fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameStateSyncPacket extends SaveRecord {

    public final void write(DataOutputStream out) throws IOException {
        out.writeUTF(TextUtil.orDefault(GameContext.currentPlayer.name, ""));
        out.writeInt(GameContext.currentPlayer.id);
        out.writeInt(GameContext.progress.stage);
        out.writeBoolean(GameContext.progress.unlocked);
        out.writeByte(GameContext.chapter);
    }

    public final void read(DataInputStream in, Long ts) throws IOException {
        // Other statuses leave the stream unread.
        switch (controller.replyStatus) {

            case 1:
                // Portrait — only refreshed when the blob is non-empty.
                int len = in.readInt();

                // A length of 0 or less keeps the current portrait.
                if (len > 0) {
                    byte[] data = readBytes(in, len);
                    // Because the field is cleared first, a failing createImage leaves the
                    // portrait null rather than the old image.
                    BattleMode.portrait = null;
                    BattleMode.portrait = Image.createImage(data, 0, data.length);
                }

                GameContext.chapter = in.readByte();

                // Rebind the active battle config based on the player's gender flag.
                BattleSetup battle = GameContext.playerState.setup;
                // Uses the gender already stored in playerState, which is not read from this
                // reply. A value of 1 picks the man data, and any other value picks the girl data.
                if (GameContext.playerState.gender == 1) {
                    battle.dataPath = "/data/man_battle.dat";
                    battle.data = BattleMode.manBattleData;
                } else {
                    battle.dataPath = "/data/girl_battle.dat";
                    battle.data = BattleMode.girlBattleData;
                }

                // Battle state record
                BattleState state = GameContext.playerState.state;
                state.mode = in.readByte();
                state.hp = in.readShort();
                state.maxHp = in.readShort();
                state.mp = in.readShort();
                state.maxMp = in.readShort();
                state.str = in.readShort();
                state.exp = in.readInt();
                state.sp = in.readShort();
                state.atk = in.readShort();
                state.def = in.readShort();
                state.agi = in.readShort();
                state.luk = in.readShort();
                state.mag = in.readShort();
                state.res = in.readShort();
                state.spd = in.readShort();
                state.acc = in.readShort();
                state.evd = in.readShort();
                state.crt = in.readShort();
                state.shield = in.readShort();
                state.cooldown = in.readShort();
                state.rage = in.readShort();
                // This short is read only to stay aligned with the stream, and its value is
                // discarded.
                in.readShort();
                state.posX = in.readShort();
                state.posY = in.readShort();
                state.facing = in.readShort();
                state.turn = in.readInt();
                state.delay = in.readShort();
                state.buff = in.readShort();
                state.status = in.readByte();
                state.timer = in.readShort();
                state.counter = in.readShort();
                state.phase = in.readByte();
                state.limit = in.readShort();
                state.reserve = in.readShort();

                // Abilities
                int abilityCount = in.readInt();
                // A count of 0 or less runs no iterations.
                for (int i = 0; i < abilityCount; i++) {
                    Ability ability = new Ability();
                    ability.id = in.readInt();
                    ability.type = in.readByte();
                    ability.kind = in.readByte();
                    ability.tier = in.readByte();

                    GameContext.playerState.addAbility(ability);
                }

                // Card collection
                int cardCount = in.readInt();
                for (int i = 0; i < cardCount; i++) {
                    Card card = new Card();
                    card.id = in.readInt();
                    card.level = in.readInt();

                    int imageSize = in.readInt();
                    if (imageSize > 0) {
                        byte[] data = readBytes(in, imageSize);
                        card.image = Image.createImage(data, 0, data.length);
                    }

                    card.name = in.readUTF();
                    card.rarity = in.readByte();
                    card.type = in.readByte();
                    card.cost = in.readByte();

                    // Each card gets a new stats block that is read right after the card's cost
                    // byte.
                    CardStats stats = new CardStats();
                    stats.attack = in.readByte();
                    stats.defense = in.readByte();
                    stats.power = in.readShort();
                    stats.speed = in.readByte();
                    stats.agility = in.readByte();
                    stats.luck = in.readByte();
                    stats.bonus = in.readShort();
                    stats.armor = in.readByte();
                    stats.focus = in.readByte();
                    stats.duration = in.readInt();

                    card.stats = stats;

                    GameContext.playerState.addCard(card);
                }

                // Battle unit
                Combatant unit = new Combatant();
                BattleSetup unitSetup = new BattleSetup();

                // Unit-level notes — only present when leading count is positive.
                int noteCount = in.readInt();
                if (noteCount > 0) {
                    for (int i = 0; i < noteCount; i++) {
                        Note note = new Note();
                        note.type = in.readByte();
                        note.text = in.readUTF();
                        unit.addNote(note);
                    }
                }

                unit.name = in.readUTF();
                unit.classId = in.readByte();
                unit.faction = in.readByte();
                unit.gender = in.readByte();

                BattleState unitState = new BattleState();
                unitState.gold = in.readInt();
                unitState.bonus = in.readInt();
                unitState.cap = in.readInt();
                unitState.score = in.readInt();
                unitState.rank = in.readByte();

                // The stance is copied from the rank byte just read, before the rest of the unit's
                // state.
                unit.stance = unitState.rank;
                unitState.mode = in.readByte();
                unitState.exp = in.readInt();
                unitState.atk = in.readShort();
                unitState.def = in.readShort();
                unitState.spd = in.readShort();
                unitState.acc = in.readShort();
                unitState.shield = in.readShort();
                unitState.cooldown = in.readShort();
                unitState.turn = in.readInt();

                // Applies the same gender rule as the player: 1 picks the man data, anything else
                // picks the girl data.
                if (unit.gender == 1) {
                    unitSetup.dataPath = "/data/man_battle.dat";
                    unitSetup.data = BattleMode.manBattleData;
                } else {
                    unitSetup.dataPath = "/data/girl_battle.dat";
                    unitSetup.data = BattleMode.girlBattleData;
                }

                unit.setBattleSetup(unitSetup);

                unit.state = unitState;

                // The unit is registered before the ability and resource lists below are read.
                controller.registry.register(controller, unit);

                // Abilities registered for battle
                abilityCount = in.readInt();
                for (int i = 0; i < abilityCount; i++) {
                    Ability ability = new Ability();
                    ability.id = in.readInt();

                    // The first blob is kept as raw bytes in iconData, and the second is decoded
                    // into the icon image. Each is skipped when its length is 0 or less.
                    int size = in.readInt();
                    if (size > 0) {
                        ability.iconData = readBytes(in, size);
                    }

                    size = in.readInt();
                    if (size > 0) {
                        byte[] data = readBytes(in, size);
                        ability.icon = Image.createImage(data, 0, data.length);
                    }

                    ability.name = in.readUTF();

                    // Optional extension record (sprite + extended attribute block).
                    boolean hasExtension = in.readBoolean();
                    // Without the flag, none of the extension fields below are present in the
                    // stream.
                    if (hasExtension) {
                        size = in.readInt();
                        if (size > 0) {
                            byte[] data = readBytes(in, size);
                            ability.image = Image.createImage(data, 0, data.length);
                        }

                        // This byte is read and discarded to keep alignment.
                        in.readByte();
                        ability.level = in.readByte();
                        ability.cost = in.readByte();
                        ability.cooldown = in.readShort();
                        ability.power = in.readByte();
                        ability.minLevel = in.readByte();
                        ability.maxLevel = in.readByte();
                        ability.accuracy = in.readByte();
                        ability.priority = in.readByte();
                        ability.description = in.readUTF();
                        ability.target = in.readByte();
                        ability.duration = in.readShort();
                        ability.castTime = in.readShort();

                        // Two more bytes are read and discarded so the school byte lines up.
                        in.readByte();
                        in.readByte();

                        ability.school = in.readByte();

                        // These resource entries carry only an id, and full resource records
                        // follow in the next list.
                        int resourceCount = in.readInt();
                        for (int j = 0; j < resourceCount; j++) {
                            ImageResource resource = new ImageResource();
                            resource.id = in.readInt();
                            ability.addResource(resource);
                        }
                    }

                    controller.registry.register(ability);
                }

                // Resources registered for battle
                int resourceCount = in.readInt();
                for (int i = 0; i < resourceCount; i++) {
                    ImageResource res = new ImageResource();
                    res.id = in.readInt();

                    int size = in.readInt();
                    if (size > 0) {
                        byte[] data = readBytes(in, size);
                        res.image = Image.createImage(data, 0, data.length);
                    }

                    res.kind = in.readByte();
                    res.width = in.readShort();
                    res.rank = in.readByte();
                    res.level = in.readByte();
                    res.experience = in.readInt();
                    res.state = in.readByte();
                    res.flags = in.readByte();
                    res.timer = in.readShort();
                    res.tier = in.readByte();
                    res.label = in.readUTF();

                    controller.registry.register(res);
                }

                break;
        }
    }
}
