/*
 * Plain mutable record of mail fields with no behaviour of its own.
 */
package unnamed;

public final class MailMessage
{
    public byte kind;
    public int flags, id, size, status;
    public String sender, recipient, subject, date, folder, body, cc, replyTo, attachment, title;
}
