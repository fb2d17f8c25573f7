package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A notice (mode 0, closed with the soft key) or a yes/no question (mode 2, whose answer goes to
 * the current screen's onConfirm).
 */
public final class TransitionScreen extends Screen {

    private String text;
    private byte mode;

    public TransitionScreen(MainCanvas controller, String text, byte mode) {
        super(controller);
        this.text = text;
        this.mode = mode;
    }

    public void paint(Graphics g) {
        MainCanvas.drawBox(g, 180, 100);
        Fonts.fontPlain.drawWrapped(g, text, 40, 110, 160, Graphics.LEFT | Graphics.TOP);
        if (mode == 2) {
            controller.drawSoftKeys(g, "YES", "NO", true);
        } else {
            controller.drawSoftKeys(g, "OK", null, true);
        }
    }

    public void handleKey(int keyCode) {
        if (Fonts.isSelectKey(keyCode, false) || Fonts.isBackKey(keyCode)) {
            exit();
            if (mode == 2) {
                controller.modal.onConfirm(Fonts.isSelectKey(keyCode, false));
            }
        }
    }

    public void exit() {
        controller.nextScreen = null;
    }
}
