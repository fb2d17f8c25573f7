/*
 * Builds a popup from a vector of MenuEntry objects, sizes it to the widest of the title and entry
 * texts, and paints it centred on a 240 by 300 area with the cursor row highlighted. keyPressed
 * either moves the wrapping cursor or closes the popup by clearing entries and canvas.optionMenu.
 * A chosen index goes to the first of pendingMenu (when pendingActive), actionScreen, modal or
 * menu, falling back to canvas.chooseItem. With numbering on, digit keys pick an entry directly,
 * and a cancel entry picked that way backs out instead of being chosen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Popup list of choices that forwards the chosen index to the active screen.
 */
public final class OptionMenu {
    private MainCanvas canvas;
    private Vector entries = new Vector();
    /**
     * Index into entries of the highlighted row. Up and down wrap it at both ends.
     */
    private byte cursor;
    /**
     * Starts at the title width and grows to the widest entry text, including any CANCEL, then
     * gains 50 pixels of padding.
     */
    private int width;
    private int height;
    private boolean showNumbers;
    private TextFont font;
    private String title;
    /**
     * True when any entry has kind 0. Only then does paint draw the SELECT and BACK soft keys.
     */
    private boolean hasSelect;

    public OptionMenu(MainCanvas canvas, TextFont font, String title, Vector options, boolean numbered,
                      boolean showCancel) {
        this.canvas = canvas;
        boolean hasCancel = false;
        this.hasSelect = false;

        this.font = font;
        this.title = title;

        if (!TextUtil.isBlank(title)) {
            width = Painter.textWidth(font, title);
        }

        for (byte i = 0; i < options.size(); i++) {
            MenuEntry entry = (MenuEntry) options.elementAt(i);
            switch (entry.kind) {
                case -128: // cancel entry, listed only when cancelling is allowed
                    // A supplied cancel entry, whether shown or not, stops the default CANCEL from
                    // being appended.
                    hasCancel = true;
                    if (showCancel) {
                        int textWidth = Painter.textWidth(font, entry.text);
                        if (textWidth > width) {
                            width = textWidth;
                        }

                        entries.addElement(entry);
                    }
                    break;
                case 0:
                    hasSelect = true;
                    // falls through: selectable entries are listed too
                default: {
                    int textWidth = Painter.textWidth(font, entry.text);
                    if (textWidth > width) {
                        width = textWidth;
                    }

                    entries.addElement(entry);
                    break;
                }
            }
        }

        // The default CANCEL goes last, so its index is entries.size()-1 once it is added.
        if (!hasCancel && showCancel) {
            entries.addElement(new MenuEntry("CANCEL", (byte) -128, true));

            int cancelWidth = Painter.textWidth(font, "CANCEL");
            if (cancelWidth > width) {
                width = cancelWidth;
            }
        }

        this.showNumbers = numbered;
        width += 50;
        // Row height comes from Fonts.rowStep(font, true), the same step paint uses. Three rows at
        // 14 give 16 + 42 = 58, plus the title line when there is a title.
        height = 16 + entries.size() * Fonts.rowStep(font, true);

        if (!TextUtil.isBlank(this.title)) {
            height += Fonts.fontLarge.height + Fonts.fontLarge.leading;
        }
    }

    public final void paint(Graphics g) {
        // Centres the frame: a menu 130 wide starts at x 55, and one 100 high starts at y 100.
        int menuX = (240 - width) / 2;
        int menuY = (300 - height) / 2;

        Painter.drawFrame(g, BattleMode.panelCorner, BattleMode.borderFrames, 0x43382A,
                menuX, menuY, width, height);

        menuX += 15;
        menuY += 8;

        if (!TextUtil.isBlank(this.title)) {
            Fonts.fontLarge.draw(g, this.title, menuX,
                    menuY, Graphics.LEFT);
            menuY += Fonts.fontLarge.height + Fonts.fontLarge.leading;
        }

        for (int i = 0; i < this.entries.size(); i++) {
            MenuEntry entry = (MenuEntry) this.entries.elementAt(i);
            if (cursor == i) { // draws a background rectangle
                // The highlight band spans the frame less 8 pixels on each side and reaches 2
                // pixels above and below the text row.
                Painter.fillRect(g, 0x46537E, ((240 - width) / 2) + 8, menuY - 2,
                        width - 16, this.font.height + 4);
                g.drawImage(BattleMode.cursorIcon, menuX, menuY +
                        (this.font.height - BattleMode.cursorIcon.getHeight()) / 2,
                        0);
            }

            if (this.showNumbers) {
                // The on-screen numbers start at 1, while entry indexes start at 0.
                this.font.draw(g, i + 1 + " " + entry.text, menuX + BattleMode.cursorIcon.getWidth() + 2, menuY, 0);
            } else {
                this.font.draw(g, entry.text, menuX + BattleMode.cursorIcon
                        .getWidth() + 2, menuY, 0);
            }

            menuY += Fonts.rowStep(this.font, true);
        }

        if (this.hasSelect) {
            this.canvas.drawSoftKeys(g, "SELECT", "BACK", true);
        }
    }

    public final void keyPressed(int key) {
        if (Fonts.isUpKey(key, this.showNumbers)) {
            // cursor is a byte, so stepping below 0 gives -1, which then wraps to the last entry.
            --this.cursor;

            if (this.cursor < 0) {
                this.cursor = (byte) (this.entries.size() - 1);
            }
        } else if (Fonts.isDownKey(key, this.showNumbers)) {
            ++this.cursor;
            if (this.cursor >= this.entries.size()) {
                this.cursor = 0;
            }
        } else if (Fonts.isLeftKey(key, this.showNumbers)) {
            // The Left key and the Right key only close the menu, and only when one is open. They
            // differ in the GameSettings.mode they leave: 2 for Left, 0 for Right.
            if (this.canvas.menu != null) {
                this.entries.removeAllElements();
                this.canvas.optionMenu = null;
                this.canvas.menu.exit();
                GameSettings.mode = 2;
            }
        } else if (Fonts.isRightKey(key, this.showNumbers)) {
            if (this.canvas.menu != null) {
                this.entries.removeAllElements();
                this.canvas.optionMenu = null;
                this.canvas.menu.exit();
                GameSettings.mode = 0;
            }
        } else if (Fonts.isSelectKey(key, this.showNumbers)) {
            // The popup is cleared before choose runs, so anything the handler stores in
            // canvas.optionMenu is kept.
            this.entries.removeAllElements();
            this.canvas.optionMenu = null;

            // Unlike the digit path, Select forwards the index even when the entry is a cancel
            // entry.
            if (this.canvas.pendingMenu != null && this.canvas.pendingActive) {
                this.canvas.pendingMenu.choose(this.cursor);
            } else if (this.canvas.actionScreen != null) {
                this.canvas.actionScreen.choose(this.cursor);
            } else if (this.canvas.modal != null) {
                this.canvas.modal.choose(this.cursor);
            } else if (this.canvas.menu != null) {
                this.canvas.menu.choose(this.cursor);
            } else {
                this.canvas.chooseItem(this.cursor);
            }
        } else if (Fonts.isBackKey(key)) {
            this.entries.removeAllElements();
            this.canvas.optionMenu = null;

            if (this.canvas.menu != null) {
                this.canvas.menu.exit();
            }

            // This check runs after menu.exit(), so goBack happens only if that exit left menu
            // null and no modal is open.
            if (this.canvas.menu == null && this.canvas.modal == null) {
                this.canvas.goBack();
            }
        } else if (this.showNumbers) {
            byte choice = Fonts.digitIndex(key);

            // digitIndex is used directly as the entry index, and negative or too-large values
            // are ignored.
            if (choice >= 0 && choice < this.entries.size()) {
                // The entry is read before removeAllElements empties the list below.
                MenuEntry entry = (MenuEntry)this.entries.elementAt(choice);

                this.entries.removeAllElements();
                this.canvas.optionMenu = null;
                if (entry != null && entry.kind == -128) {
                    if (this.canvas.menu != null) {
                        this.canvas.menu.exit();
                    }

                    if (this.canvas.menu == null && this.canvas.modal == null) {
                        this.canvas.goBack();
                    }
                } else {
                    if (this.canvas.pendingMenu != null && this.canvas.pendingActive) {
                        this.canvas.pendingMenu.choose(choice);
                    } else if (this.canvas.actionScreen != null) {
                        this.canvas.actionScreen.choose(choice);
                    } else if (this.canvas.modal != null) {
                        this.canvas.modal.choose(choice);
                    } else if (this.canvas.menu != null) {
                        this.canvas.menu.choose(choice);
                    } else {
                        this.canvas.chooseItem(choice);
                    }
                }
            }
        }
    }
}
