/*
 * Paints the mail held in GameContext.mail, which each 3019 reply replaces with a new MailMessage.
 * The back key closes the reader by clearing the controller's actionScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The mail reader: the whole mail (GameContext.mail) as the reply to 3019 brought it.
 */
public final class ClaimScreen extends Screen {

    public ClaimScreen(MainCanvas controller) {
        super(controller);
    }

    public void paint(Graphics g) {
        MailMessage mail = GameContext.mail;
        MainCanvas.drawBox(g, 220, 230);
        Fonts.fontLarge.draw(g, mail.title, 20, 44, Graphics.LEFT | Graphics.TOP);
        Fonts.fontPlain.draw(g, "FROM: " + mail.sender, 20, 70, Graphics.LEFT | Graphics.TOP);
        Fonts.fontPlain.draw(g, mail.date, 20, 86, Graphics.LEFT | Graphics.TOP);
        Fonts.fontPlain.drawWrapped(g, mail.body, 20, 108, 200, Graphics.LEFT | Graphics.TOP);
        // The attachment line appears only when the attachment text is not blank.
        if (!TextUtil.isBlank(mail.attachment)) {
            Fonts.fontCaption.draw(g, "ATTACHED: " + mail.attachment, 20, 236, Graphics.LEFT | Graphics.TOP);
        }
        // The null left label offers no select action, and handleKey reacts only to back.
        controller.drawSoftKeys(g, null, "BACK", true);
    }

    public void handleKey(int keyCode) {
        if (Fonts.isBackKey(keyCode)) {
            exit();
        }
    }

    public void exit() {
        controller.actionScreen = null;
    }
}
