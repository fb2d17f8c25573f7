/*
 * Composes a mail from three keypad-typed fields and sends it. Each key goes first to the selected
 * row's field, and the keys it leaves move the row, send or close. SEND stores a MailMessage in
 * GameContext.mail and posts event 3027, and onEvent turns the reply into a notice.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The mail composer: recipient, title and text, typed on the keypad; Up and Down move between
 * them. SEND keeps the mail in GameContext.mail and posts 3027; the reply's notice tells the result.
 */
public final class TradeScreen extends Screen {

    private static final String[] LABELS = { "TO:", "TITLE:", "TEXT:" };

    private InputField[] fields = new InputField[3];
    private byte row;

    /** A recipient given by the list or the mail replied to is filled in; 0 and null leave it empty. */
    public TradeScreen(MainCanvas controller, int recipientId, String recipientName) {
        super(controller);
        fields[0] = new InputField(Fonts.fontLabel, TextUtil.orDefault(recipientName, ""), 16, (byte) 0);
        fields[1] = new InputField(Fonts.fontLabel, "", 20, (byte) 0);
        fields[2] = new InputField(Fonts.fontLabel, "", 60, (byte) 0);
        // With a recipient already known, the cursor starts on the title row (1) instead of the
        // recipient row (0).
        row = (byte) (recipientName == null ? 0 : 1);
    }

    public void paint(Graphics g) {
        MainCanvas.drawBox(g, 220, 170);
        Fonts.fontLarge.draw(g, "WRITE MAIL", 120, 74, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < fields.length; i++) {
            // Rows are 40 px apart from y 100: the label at y, a 22 px box from y + 14, and the
            // text inside it.
            int y = 100 + i * 40;
            Fonts.fontPlain.draw(g, LABELS[i], 20, y, Graphics.LEFT | Graphics.TOP);
            Painter.fillRect(g, i == row ? 0xFFFFFF : 0xB0B0B0, 20, y + 14, 200, 22);
            fields[i].draw(g, 24, y + 18, 192, Graphics.LEFT | Graphics.TOP);
        }
        controller.drawSoftKeys(g, "SEND", fields[row].getText().length() > 0 ? "CLEAR" : "BACK", true);
    }

    public void handleKey(int keyCode) {
        // A key the field takes for itself ends here; only the keys it passes on reach the cases
        // below.
        if (fields[row].handleKey(keyCode)) {
            return;
        }
        if (Fonts.isUpKey(keyCode, false)) {
            if (row > 0) row--;
        } else if (Fonts.isDownKey(keyCode, false)) {
            if (row < fields.length - 1) row++;
        } else if (Fonts.isSelectKey(keyCode, false)) {
            // A new MailMessage is built from the current texts on every SEND, and GameContext
            // holds it while the reply is awaited.
            GameContext.mail = new MailMessage();
            GameContext.mail.recipient = fields[0].getText();
            GameContext.mail.title = fields[1].getText();
            GameContext.mail.body = fields[2].getText();
            controller.postEvent((byte) 0, true, true, (short) 3027, GameContext.listener);
        } else if (Fonts.isBackKey(keyCode)) {
            exit();
        }
    }

    public void keyReleased(int keyCode) {
        fields[row].handleKeyReleased(keyCode);
    }

    public void exit() {
        // Clearing the controller's actionScreen slot closes the composer.
        controller.actionScreen = null;
    }

    public void onEvent(GameEvent event, byte status) {
        if (event.id != 3027) return;
        if (status == 1) {
            exit();
            controller.nextScreen = new TransitionScreen(controller, "THE MAIL WAS SENT.", (byte) 0);
        } else {
            // On failure the composer stays open with its texts under the failure notice, so SEND
            // can be pressed again.
            controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) -1), (byte) 0);
        }
    }
}
