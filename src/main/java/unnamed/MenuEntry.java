package unnamed;

/**
 * One entry of an OptionMenu: its label and the action code it stands for.
 */
public class MenuEntry {

    public String text;
    public byte kind;

    public MenuEntry(String text, byte kind, boolean enabled) {
        this.text = text;
        this.kind = kind;
    }
}
