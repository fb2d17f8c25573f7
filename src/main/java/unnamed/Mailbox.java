package unnamed;

import java.util.Vector;

/**
 * The shown page of mails; owner is the player whose gold receives rewards.
 */
public final class Mailbox {
    public Player owner;
    private Vector mails = new Vector();

    public Mailbox(Player owner) {
        this.owner = owner;
    }

    public int count() {
        return mails.size();
    }

    /** The mail at index, or null when there is none. */
    public MailItem get(byte index) {
        if (index < 0 || index >= mails.size()) {
            return null;
        }
        return (MailItem) mails.elementAt(index);
    }

    public void add(MailItem mail) {
        mails.addElement(mail);
    }

    public void removeAt(byte index) {
        mails.removeElementAt(index);
    }

    public void clear() {
        mails.removeAllElements();
    }
}
