/*
 * Writes a short summary of the current player and reads a full battle snapshot from a data stream
 * into the shared GameContext player state and the session profile. write emits only name, gold,
 * score and difficulty. read takes a longer layout: the player's battle stats, then counted lists
 * of resources, abilities and cards, then the profile battle's raw data, images and state, and two
 * more counted lists added to the session. Every field is read in a fixed order, so the stream
 * must match that order byte for byte, and reading past its end throws IOException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class BattleStateIo extends SaveRecord {
    public final void write(DataOutputStream out) throws IOException {
        // A null, whitespace-only or literal "null" name is written as the empty string; any other
        // name is trimmed first, then written by writeUTF with a two-byte length prefix.
        out.writeUTF(TextUtil.orDefault(GameContext.currentPlayer.name, ""));
        out.writeInt(GameContext.currentPlayer.gold);
        // writeShort keeps only the low 16 bits of the score, so 40000 would read back as -25536.
        out.writeShort(GameController.session.getProfile().getScore());
        out.writeByte(GameContext.difficulty);
    }

    public final void read(DataInputStream in, Long timestamp) throws IOException {
        BattleSetup setup = GameContext.playerState.setup;
        // Gender 1 selects the male battle data file and background, and any other value, 0
        // included, selects the female ones. This happens before any byte is read, so the choice
        // stays in place even if a later read fails.
        if (GameContext.playerState.gender == 1) {
            setup.dataPath = "/data/man_battle.dat";
            setup.background = BattleMode.MALE_BACKGROUND;
        } else {
            setup.dataPath = "/data/girl_battle.dat";
            setup.background = BattleMode.FEMALE_BACKGROUND;
        }
        BattleState state = GameContext.playerState.state;
        // Each later read depends on every earlier one having used the right width, so adding,
        // removing or reordering a field shifts all that follow.
        state.turn = in.readByte();
        state.hp = in.readShort();
        state.mp = in.readShort();
        state.attack = in.readShort();
        state.defense = in.readShort();
        state.speed = in.readShort();
        state.gold = in.readInt();
        state.energy = in.readShort();
        state.shield = in.readShort();
        state.rage = in.readShort();
        state.combo = in.readShort();
        state.focus = in.readShort();
        state.armor = in.readShort();
        state.morale = in.readShort();
        state.crit = in.readShort();
        state.dodge = in.readShort();
        state.evade = in.readShort();
        state.block = in.readShort();
        state.counter = in.readShort();
        state.rounds = in.readShort();
        state.wave = in.readShort();
        // value present in the stream but not used
        in.readShort();
        state.bonus = in.readShort();
        state.penalty = in.readShort();
        state.heal = in.readShort();
        state.seed = in.readInt();
        state.streak = in.readShort();
        state.stamina = in.readShort();
        state.mode = in.readByte();
        state.ally = in.readShort();
        state.enemy = in.readShort();
        state.stance = in.readByte();
        state.weather = in.readShort();
        state.luck = in.readShort();
        state.form = in.readByte();
        state.limit = in.readShort();
        // Each list starts with an int count, and a count of zero or less runs the loop no times.
        // Resources here carry only id, width and value.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            ImageResource resource = new ImageResource();
            resource.id = in.readInt();
            resource.width = in.readShort();
            resource.value = in.readInt();
            GameContext.playerState.addResource(resource);
        }
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            Ability ability = new Ability();
            ability.id = in.readInt();
            ability.category = in.readByte();
            ability.rarity = in.readByte();
            ability.mana = in.readByte();
            GameContext.playerState.addAbility(ability);
        }
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            Card card = new Card();
            card.id = in.readInt();
            card.level = in.readInt();
            // A size of zero or less means no image was stored, and card.image is left as
            // constructed. Otherwise exactly that many bytes are read and decoded, and
            // Image.createImage throws IllegalArgumentException if they are not a valid image.
            int rawSize = in.readInt();
            if (rawSize > 0) {
                byte[] raw = readBytes(in, rawSize);
                card.image = Image.createImage(raw, 0, raw.length);
            }
            card.name = in.readUTF();
            card.rarity = in.readByte();
            card.type = in.readByte();
            card.cost = in.readByte();
            // Stats use mixed widths: six single bytes, two shorts and an int cost, 15 bytes per
            // card in all.
            CardStats stats = new CardStats();
            stats.attack = in.readByte();
            stats.defense = in.readByte();
            stats.health = in.readShort();
            stats.speed = in.readByte();
            stats.mana = in.readByte();
            stats.luck = in.readByte();
            stats.bonus = in.readShort();
            stats.reach = in.readByte();
            stats.range = in.readByte();
            stats.cost = in.readInt();
            card.stats = stats;
            GameContext.playerState.addCard(card);
        }
        // count is reused as the size of each of the next three blocks. A size of zero or less
        // leaves the existing profile data, background or backdrop as it was.
        BattleSetup profileSetup = GameController.session.getProfile().battle.setup;
        if ((count = in.readInt()) > 0) {
            profileSetup.data = readBytes(in, count);
        }
        if ((count = in.readInt()) > 0) {
            byte[] raw = readBytes(in, count);
            profileSetup.background = Image.createImage(raw, 0, raw.length);
        }
        if ((count = in.readInt()) > 0) {
            byte[] raw = readBytes(in, count);
            GameController.session.getProfile().battle.backdrop = Image.createImage(raw, 0, raw.length);
        }
        BattleState profileState = GameController.session.getProfile().battle.state;
        // The profile state is created on demand, so a missing one is filled in rather than
        // raising a NullPointerException on the reads below.
        if (profileState == null) {
            profileState = new BattleState();
            GameController.session.getProfile().battle.state = profileState;
        }
        GameController.session.getProfile().battle.name = in.readUTF();
        GameController.session.getProfile().battle.phase = in.readByte();
        profileState.startTick = in.readInt();
        // timer is not stored in the stream and always starts equal to startTick.
        profileState.timer = profileState.startTick;
        profileState.lastTick = in.readInt();
        profileState.endTick = in.readInt();
        profileState.result = in.readByte();
        profileState.turn = in.readByte();
        profileState.hp = in.readShort();
        profileState.mp = in.readShort();
        profileState.attack = in.readShort();
        profileState.defense = in.readShort();
        profileState.speed = in.readShort();
        profileState.gold = in.readInt();
        profileState.energy = in.readShort();
        profileState.shield = in.readShort();
        profileState.rage = in.readShort();
        profileState.combo = in.readShort();
        profileState.focus = in.readShort();
        profileState.armor = in.readShort();
        profileState.morale = in.readShort();
        profileState.crit = in.readShort();
        profileState.dodge = in.readShort();
        profileState.evade = in.readShort();
        profileState.block = in.readShort();
        profileState.counter = in.readShort();
        profileState.rounds = in.readShort();
        profileState.wave = in.readShort();
        // From here the profile layout differs from the player layout. resist and weak take the
        // places where the player block skips one short and reads bonus, and the player block's
        // fields from seed onward have no counterpart here.
        profileState.resist = in.readShort();
        profileState.weak = in.readShort();
        profileState.penalty = in.readShort();
        profileState.heal = in.readShort();
        // This list holds bare ability ids for the profile battle, while the fuller list after it
        // goes to the session itself.
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            Ability ability = new Ability();
            ability.id = in.readInt();
            GameController.session.getProfile().battle.addAbility(ability);
        }
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            Ability ability = new Ability();
            ability.id = in.readInt();
            int size = in.readInt();
            if (size > 0) {
                byte[] image = readBytes(in, size);
                ability.icon = Image.createImage(image, 0, image.length);
            }
            // size is reused for the data and banner blocks, and each is optional by the same
            // greater-than-zero rule as the icon.
            if ((size = in.readInt()) > 0) {
                ability.data = readBytes(in, size);
            }
            if ((size = in.readInt()) > 0) {
                byte[] image = readBytes(in, size);
                ability.banner = Image.createImage(image, 0, image.length);
            }
            ability.description = in.readUTF();
            // This byte and the two after damage are read only to keep the stream aligned, and
            // their values are discarded.
            in.readByte();
            ability.cost = in.readByte();
            ability.range = in.readByte();
            ability.power = in.readShort();
            ability.speed = in.readByte();
            ability.cooldown = in.readByte();
            ability.target = in.readByte();
            ability.element = in.readByte();
            ability.priority = in.readByte();
            ability.effect = in.readUTF();
            ability.slot = in.readByte();
            ability.duration = in.readShort();
            ability.damage = in.readShort();
            in.readByte();
            in.readByte();
            ability.maxLevel = in.readByte();
            // Nested resources carry only an id, unlike the full resource records read after this
            // loop.
            int resourceCount = in.readInt();
            for (int j = 0; j < resourceCount; j++) {
                ImageResource resource = new ImageResource();
                resource.id = in.readInt();
                ability.addResource(resource);
            }
            GameController.session.addAbility(ability);
        }
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            ImageResource resource = new ImageResource();
            resource.id = in.readInt();
            int imageSize = in.readInt();
            // The image is optional, but kind through label are always present and must be read
            // even when no image bytes were stored.
            if (imageSize > 0) {
                byte[] image = readBytes(in, imageSize);
                resource.image = Image.createImage(image, 0, image.length);
            }
            resource.kind = in.readByte();
            resource.width = in.readShort();
            resource.rank = in.readByte();
            resource.level = in.readByte();
            resource.experience = in.readInt();
            resource.state = in.readByte();
            resource.flags = in.readByte();
            resource.timer = in.readShort();
            resource.tier = in.readByte();
            resource.label = in.readUTF();
            GameController.session.addResource(resource);
        }
    }
}
