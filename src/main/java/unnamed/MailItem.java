package unnamed;

/**
 * One row of the mailbox.
 */
public final class MailItem {
    /** Names the mail in a request. */
    public int id;
    public String title;
    /** The sender's name. */
    public String subtitle;
    /** The sender's id. */
    public int partnerId;
    /** 1 for a mail that can be replied to. */
    public byte mailType;
    /** 1 unread, 2 read. */
    public byte status;
    /** Age of the mail in units: 1 days, 2 hours, 3 minutes. */
    public int amount;
    public byte unit;
    /** True while the mail holds a reward to take. */
    public boolean claimable;
    /** Gold the reward adds. */
    public int reward;
    /** Run once when the reward is taken. */
    public MailAction pendingAction;
}
