package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A character: the hero, an NPC (with its message and shop cards) or a battle unit. Holds its
 * stats, battle setup and state, effects, abilities, cards, items and notes.
 */
public final class Combatant {
    public CombatStats stats = new CombatStats();
    public byte type;
    public int level;
    public String name;
    /** What an NPC says when talked to. */
    public String message;
    public byte gender;
    public byte classId;
    public byte faction;
    public byte stance;
    public byte phase;
    public BattleSetup setup = new BattleSetup();
    public BattleState state = new BattleState();
    public Image portrait;
    public Image backdrop;

    private Vector effects = new Vector();
    private Vector abilities = new Vector();
    private Vector cards = new Vector();
    private Vector items = new Vector();
    private Vector notes = new Vector();

    public void setBattleSetup(BattleSetup setup) {
        this.setup = setup;
    }

    /** Adds an effect on this character. */
    public void addResource(ImageResource effect) {
        effects.addElement(effect);
    }

    public ImageResource getEffect(int index) {
        return (ImageResource) effects.elementAt(index);
    }

    public int getEffectCount() {
        return effects.size();
    }

    public void removeEffect(int index) {
        effects.removeElementAt(index);
    }

    public void addAbility(Ability ability) {
        abilities.addElement(ability);
    }

    public Ability getAbility(int index) {
        return (Ability) abilities.elementAt(index);
    }

    public int getAbilityCount() {
        return abilities.size();
    }

    public void clearAbilities() {
        abilities.removeAllElements();
    }

    public void addCard(Card card) {
        cards.addElement(card);
    }

    /** The card at index, or null when there is none. */
    public Card cardAt(int index) {
        if (index < 0 || index >= cards.size()) {
            return null;
        }
        return (Card) cards.elementAt(index);
    }

    public int cardCount() {
        return cards.size();
    }

    public void clearCards() {
        cards.removeAllElements();
    }

    public void addItem(InventoryItem item) {
        items.addElement(item);
    }

    public void clearItems() {
        items.removeAllElements();
    }

    public void addNote(Note note) {
        notes.addElement(note);
    }
}
