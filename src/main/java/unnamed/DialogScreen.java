/*
 * Draws a header and a one-line text box, and passes key presses and releases to the InputField
 * first. Only keys the field does not consume reach SEND or BACK. SEND stores header plus text in
 * GameContext.tradeData.message, closes the dialog and posts 3050.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The private-message input: the header "[PRIVATE:name] " and the text typed on the keypad.
 * SEND keeps the whole message in GameContext.tradeData, closes the dialog and posts 3050.
 */
public final class DialogScreen extends Screen {

    private String header;
    private InputField input = new InputField(Fonts.fontLabel, "", 40, (byte) 0);

    public DialogScreen(MainCanvas controller, byte channel, String header, byte mode) {
        super(controller);
        this.header = header;
    }

    public void paint(Graphics g) {
        MainCanvas.drawBox(g, 220, 100);
        Fonts.fontPlain.draw(g, header, 16, 108, Graphics.LEFT | Graphics.TOP);
        Painter.fillRect(g, 0xFFFFFF, 16, 130, 208, 24);
        input.draw(g, 20, 134, 200, Graphics.LEFT | Graphics.TOP);
        // The right label reads CLEAR while any text is typed and BACK when the field is empty.
        controller.drawSoftKeys(g, "SEND", input.getText().length() > 0 ? "CLEAR" : "BACK", true);
    }

    public void handleKey(int keyCode) {
        if (input.handleKey(keyCode)) {
            return;
        }
        if (Fonts.isSelectKey(keyCode, false)) {
            // This must be set before posting, because the 3050 request writes tradeData's partner
            // id and this message. tradeData must already exist at this point.
            GameContext.tradeData.message = header + input.getText();
            exit();
            controller.postEvent((byte) 0, true, true, (short) 3050, GameContext.listener);
        } else if (Fonts.isBackKey(keyCode)) {
            exit();
        }
    }

    public void keyReleased(int keyCode) {
        input.handleKeyReleased(keyCode);
    }

    public void exit() {
        controller.dialog = null;
    }
}
