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
        switch (controller.saveVersion) {

            case 1:
                // Portrait — only refreshed when the blob is non-empty.
                int len = in.readInt();

                if (len > 0) {
                    byte[] data = readBytes(in, len);
                    BattleMode.portrait = null;
                    BattleMode.portrait = Image.createImage(data, 0, data.length);
                }

                GameContext.chapter = in.readByte();

                // Rebind the active battle config based on the player's gender flag.
                BattleSetup battle = GameContext.playerState.setup;
                if (GameContext.playerState.gender == 1) {
                    battle.dataPath = "/data/man_battle.dat";
                    battle.data = BattleMode.manBattleData;
                } else {
                    battle.dataPath = "/data/girl_battle.dat";
                    battle.data = BattleMode.girlBattleData;
                }

                // Battle state record
                ts = new Long(System.currentTimeMillis());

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
                ts = new Long(System.currentTimeMillis());

                int cnt = in.readInt();
                for (int i = 0; i < cnt; i++) {
                    Ability ability;
                    ability = new Ability();
                    ability.id = in.readInt();
                    ability.type = in.readByte();
                    ability.kind = in.readByte();
                    ability.tier = in.readByte();

                    GameContext.playerState.addAbility(ability);
                }

                // Card collection
                ts = new Long(System.currentTimeMillis());

                int len2 = in.readInt();
                for (int i = 0; i < len2; i++) {
                    Card card;
                    card = new Card();
                    card.id = in.readInt();
                    card.level = in.readInt();

                    int l3 = in.readInt();
                    if (l3 > 0) {
                        byte[] data = readBytes(in, l3);
                        card.image = Image.createImage(data, 0, data.length);
                    }

                    ts = new Long(System.currentTimeMillis());

                    card.name = in.readUTF();
                    card.rarity = in.readByte();
                    card.type = in.readByte();
                    card.cost = (short) in.readByte();

                    CardStats st;
                    st = new CardStats();
                    st.attack = in.readByte();
                    st.defense = in.readByte();
                    st.power = in.readShort();
                    st.speed = in.readByte();
                    st.agility = in.readByte();
                    st.luck = in.readByte();
                    st.bonus = in.readShort();
                    st.armor = in.readByte();
                    st.focus = in.readByte();
                    st.duration = in.readInt();

                    card.stats = st;

                    GameContext.playerState.addCard(card);
                }

                // Battle unit
                ts = new Long(System.currentTimeMillis());

                Combatant unit = new Combatant();
                BattleSetup bc = new BattleSetup();

                ts = new Long(System.currentTimeMillis());

                // Unit-level notes — only present when leading count is positive.
                int l4 = in.readInt();
                if (l4 > 0) {
                    for (int i = 0; i < l4; i++) {
                        Note note;
                        note = new Note();
                        note.type = in.readByte();
                        note.text = in.readUTF();
                        unit.addNote(note);
                    }
                }

                unit.name = in.readUTF();
                unit.classId = in.readByte();
                unit.faction = in.readByte();
                unit.gender = in.readByte();

                BattleState st2;
                st2 = new BattleState();
                st2.gold = in.readInt();
                st2.bonus = in.readInt();
                st2.cap = in.readInt();
                st2.score = in.readInt();
                st2.rank = in.readByte();

                unit.stance = st2.rank;
                st2.mode = in.readByte();
                st2.exp = in.readInt();
                st2.atk = in.readShort();
                st2.def = in.readShort();
                st2.spd = in.readShort();
                st2.acc = in.readShort();
                st2.shield = in.readShort();
                st2.cooldown = in.readShort();
                st2.turn = in.readInt();

                ts = new Long(System.currentTimeMillis());

                if (unit.gender == 1) {
                    bc.dataPath = "/data/man_battle.dat";
                    bc.data = BattleMode.manBattleData;
                } else {
                    bc.dataPath = "/data/girl_battle.dat";
                    bc.data = BattleMode.girlBattleData;
                }

                unit.setBattleSetup(bc);

                unit.state = st2;

                controller.registry.register(controller, unit);

                // Abilities registered for battle
                ts = new Long(System.currentTimeMillis());

                cnt = in.readInt();
                for (int i = 0; i < cnt; i++) {
                    Ability ability;
                    ability = new Ability();
                    ability.id = in.readInt();

                    ts = new Long(System.currentTimeMillis());

                    int l5 = in.readInt();
                    if (l5 > 0) {
                        byte[] data = readBytes(in, l5);
                        ability.iconData = data;
                    }

                    l5 = in.readInt();
                    if (l5 > 0) {
                        byte[] data = readBytes(in, l5);
                        ability.icon = Image.createImage(data, 0, data.length);
                    }

                    ts = new Long(System.currentTimeMillis());

                    ability.name = in.readUTF();

                    // Optional extension record (sprite + extended attribute block).
                    boolean flag = in.readBoolean();
                    if (flag) {
                        l5 = in.readInt();
                        if (l5 > 0) {
                            byte[] data = readBytes(in, l5);
                            ability.image = Image.createImage(data, 0, data.length);
                        }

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

                        in.readByte();
                        in.readByte();

                        ability.school = in.readByte();

                        int l6 = in.readInt();
                        for (int j = 0; j < l6; j++) {
                            ImageResource kk;
                            kk = new ImageResource();
                            kk.id = in.readInt();
                            ability.addResource(kk);
                        }
                    }

                    controller.registry.register(ability);
                }

                // Resources registered for battle
                ts = new Long(System.currentTimeMillis());

                int cnt2 = in.readInt();
                for (int i = 0; i < cnt2; i++) {
                    ImageResource res;
                    res = new ImageResource();
                    res.id = in.readInt();

                    int l5 = in.readInt();
                    if (l5 > 0) {
                        byte[] data = readBytes(in, l5);
                        res.image = Image.createImage(data, 0, data.length);
                    }

                    ts = new Long(System.currentTimeMillis());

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

                ts = new Long(System.currentTimeMillis());

                break;
        }
    }
}
