/*
 * Holds one skill's values as public fields that callers set and read directly. Its only behaviour
 * is the resources list, which addResource appends to in call order, keeping duplicates.
 * EffectRegistry keys skills by id, so two skills with the same id replace each other there.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A skill: its short entry on a character or its full definition.
 */
public final class Ability {
    public int id;
    public String name;
    public String description;
    public String effect;
    public Image icon;
    public Image image;
    public Image banner;
    public byte[] data;
    public byte[] iconData;
    public byte type;
    public byte kind;
    public byte tier;
    public byte category;
    public byte rarity;
    public byte mana;
    public byte rank;
    public byte level;
    public byte minLevel;
    public byte maxLevel;
    public byte cost;
    public byte range;
    public short power;
    public byte speed;
    public int cooldown;
    public byte target;
    public byte element;
    public byte accuracy;
    public byte priority;
    public byte slot;
    public byte school;
    public short duration;
    public short damage;
    public short castTime;
    public int minValue;
    public int maxValue;
    public int statIndex;
    public boolean active;
    /** Effects (ImageResource) the skill applies. */
    public Vector resources = new Vector();

    /**
     * Appends without any check. Vector accepts null, so a null resource is stored too and comes
     * back as null when the list is read.
     */
    public void addResource(ImageResource resource) {
        resources.addElement(resource);
    }
}
