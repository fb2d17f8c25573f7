package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Dialog box showing a character's message text with line-by-line scrolling.
 */
public final class TextDialogScreen extends Screen {
    private int textTop;
    private int textBottom;
    /**
     * Always 0 or negative: how far the text is shifted up, in multiples of lineHeight.
     */
    private int scrollOffset;
    private int dialogWidth = 180;
    private int dialogHeight = 120;
    private int lineHeight = 10;
    private Combatant character = null;
    private Scrollbar scrollBar;
    private int textHeight;
    private int scrollStep;
    private int scrollPos;

    /**
     * textTop and textBottom are the top and bottom of the text area. With a dialog 120 high,
     * textTop is 90 plus the border, 2, and one large-font line.
     */
    public TextDialogScreen(MainCanvas canvas) {
        super(canvas);
        this.character = canvas.world.getCurrent().owner;
        this.lineHeight = Fonts.fontPlain.height + Fonts.fontPlain.leading;
        this.textTop = (300 - this.dialogHeight) / 2 + BattleMode.borderFrames.length +
                2 +
                (Fonts.fontLarge.height + Fonts.fontLarge.leading);
        // For a 120-high dialog, textBottom is 210 less the border inset and 2.
        this.textBottom = (300 + this.dialogHeight) / 2 - BattleMode.borderFrames.length -
                2;

        String[] lines = Fonts.fontCaption.wrap(TextUtil.orDefault(this.character.message, "What can I help you?"),
                this.dialogWidth - 20);
        this.textHeight = lines.length * this.lineHeight;

        if (this.textHeight > this.textBottom - this.textTop) {
            this.scrollBar = new Scrollbar(this.textBottom - this.textTop, this.textHeight);
            // Bar movement per line, scaled by the visible fraction of the text. For example,
            // lineHeight 12, area 80 and text 120 give a step of 8.
            this.scrollStep = this.lineHeight * (this.textBottom - this.textTop) / this.textHeight;
        }

        this.scrollOffset = 0;
        this.scrollPos = 0;
    }

    public final void paint(Graphics g) {
        int startX = (240 - this.dialogWidth) / 2 + 8;
        int startY = (300 - this.dialogHeight) / 2 + BattleMode.borderFrames.length + 2;

        Painter.drawFrame(g, BattleMode.panelCorner, BattleMode.borderFrames, 0x43382A, (
                240 - this.dialogWidth) /
                2, (300 - this.dialogHeight) / 2, this.dialogWidth, this.dialogHeight);

        // Draw speaker name
        Fonts.fontLarge.draw(g, this.character.name, startX, startY,
                Graphics.LEFT);

        startY += (Fonts.fontLarge.height + Fonts.fontLarge.leading);
        // The text starts at startY shifted by scrollOffset and is clipped to the band from
        // textTop to textBottom.
        Fonts.fontCaption.drawClipped(g, TextUtil.orDefault(this.character.message, "What can I help you?"), startX, startY + this.scrollOffset, this.textTop, this.dialogWidth
                - 20, this.textBottom - this.textTop, Graphics.LEFT);
        this.controller.drawSoftKeys(g, "OK", null, true);

        if (this.scrollBar != null) {
            this.scrollBar
                    .paint(g, (240 + this.dialogWidth) / 2 - BattleMode.borderFrames.length - 4
                                    - BattleMode.closeIcon.getHeight(), this.textTop,
                            this.scrollPos);
        }
    }

    /**
     * Select closes the dialog. Up and down scroll one line at a time.
     */
    public final void handleKey(int key) {
        if (Fonts.isSelectKey(key, false)) {
            exit();
        } else if (Fonts.isUpKey(key, false)) {
            if (this.scrollOffset < 0) {
                this.scrollOffset += this.lineHeight;
                this.scrollPos -= this.scrollStep;
            }
        } else if (Fonts.isDownKey(key, false)) {
            // Down stops once the remaining text fits. For example, text 120 high in an 80-high
            // area allows offsets down to -48, because at -48 only 72 pixels remain.
            if (this.textHeight + this.scrollOffset > this.textBottom - this.textTop) {
                this.scrollOffset -= this.lineHeight;
                this.scrollPos += this.scrollStep;
            }
        }
    }

    public final void keyReleased(int key) {
    }

    public final void choose(byte index) {
    }

    public final void exit() {
        this.controller.modal = null;
        this.scrollBar = null;
        this.character = null;

        if (this.controller.menu != null) {
            this.controller.menu.exit();
        }

        // menu is set to null even after its own exit, so the canvas never keeps a menu once this
        // dialog closes.
        this.controller.menu = null;
    }

    public final void onConfirm(boolean accepted) {
    }

    public final void onEvent(GameEvent event, byte status) {
    }
}
