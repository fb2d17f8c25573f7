package unnamed;

/**
 * Something to run when a mail's reward is taken.
 */
public interface MailAction {
    void accept(boolean taken);
}
