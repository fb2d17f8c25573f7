/*
 * Drives a three-row search form for the player name, area and class, and posts the search as
 * event 3026. Values live in the shared GameContext.formValues array: slot 0 holds the name, slot
 * 1 the area code and slot 2 the class index as text. The InputField editor exists only while row
 * 0 has focus. Moving up into row 0 rebuilds it from slot 0, and moving down commits its text to
 * slot 0 and drops it. paint reads focusRow and the indices, while handleKey changes them. onEvent
 * reacts to the server's reply to the posted event.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class CharacterCreateForm extends Screen {
    /* Row 0 = name text; row 1 = area spinner; row 2 = class spinner. */
    private byte focusRow;

    /** Inline editor over {@link GameContext#formValues formValues[0]}. */
    private InputField searchField = null;

    /**
     * Index into both areaNames and areaCodes, which are parallel arrays, so both must keep the
     * same length and order.
     */
    private byte areaIndex;
    /**
     * Index into classNames. Select sends this number rather than the class name.
     */
    private byte classIndex;

    /**
     * Display names. Entry i goes with areaCodes[i], and entry 0 is the fallback shown by
     * getAreaName.
     */
    private String[] areaNames   = { "WORLD", "NEAR", "DRAGON EMPERY", "REJA",
                                     "LONGRASS", "FROZENLAND", "FREE VALLEY",
                                     "DREARTLAND", "HURRICANE CANYON", "HOT DESERT" };

    private String[] areaCodes   = { "All", "Near", "D.E.", "Reja", "Lon.",
                                     "Fro.", "F.V.", "Dre.", "H.C.", "H.D." };

    private String[] classNames  = { "ALL", "WARRIOR", "MAGE", "THIEF",
                                     "PREIST", "DRUID", "SHAMAN" };

    public CharacterCreateForm(MainCanvas controller) {
        super(controller);
        // Created lazily and reused, so a name typed in an earlier form survives into a new one.
        if (GameContext.formValues == null) {
            GameContext.formValues = new String[3];
        }
        // GameContext.formValues[1] tracks the active area code for logic; classIndex drives the class display.
        GameContext.formValues[1] = areaCodes[0];
        // Seed the editor with the stored text.
        searchField = new InputField(Fonts.fontLabel,
                TextUtil.orDefault(GameContext.formValues[0], ""), 16, (byte) 0);
    }

    /**
     * Draws three 24-pixel rows under the battle header, each with a right-aligned label and a
     * framed value. The focused row uses frame colour 0x46537E and the others 0x43382A.
     */
    public final void paint(Graphics g) {
        controller.drawFrame(g, (byte) 3, (byte) 2);
        Painter.fillRect(g, 0x241D16, 0, 72, 240, 194);

        int[] borderColours = { 0x2F241C, 0x5E5242, 0x594A38, 0x2F241C };

        // Labels are right-aligned at the width of the widest caption plus 5, so "Name:" and
        // "Area:" end where "Classes:" ends.
        int labelW = 5 + Fonts.fontCaption.measure("Classes:".toCharArray());
        int y = BattleMode.headerTop.getHeight() + BattleMode.headerMiddle.getHeight() + BattleMode.headerBottom.getHeight() + 5;
        // (24 - font height) / 2 centres the text vertically in the row. For example, a 12-pixel
        // font gives an offset of 6.
        Fonts.fontCaption.draw(g, "Name:", labelW, y + (24 - Fonts.fontCaption.height) / 2, Graphics.RIGHT);
        if (focusRow == 0) {
            Painter.drawFrame(g, BattleMode.frameImage, borderColours, 0x46537E,
                    labelW + 2, y, 240 - labelW - 7, 24);
            // The editor is drawn only when it exists, and otherwise the stored name is drawn as
            // plain text.
            if (searchField != null) {
                searchField.draw(g, labelW + 12, y + (24 - Fonts.fontCaption.height) / 2,
                        240 - labelW - 27, Graphics.LEFT);
            } else {
                Fonts.fontCaption.draw(g, TextUtil.orDefault(GameContext.formValues[0], ""), labelW + 12, y + (24 - Fonts.fontCaption.height) / 2, Graphics.LEFT);
            }
        } else {
            Painter.drawFrame(g, BattleMode.frameImage, borderColours, 0x43382A,
                    labelW + 2, y, 240 - labelW - 7, 24);
            Fonts.fontCaption.draw(g, TextUtil.orDefault(GameContext.formValues[0], ""), labelW + 12, y + (24 - Fonts.fontPlain.height) / 2, Graphics.LEFT);
        }
        y += 24;

        Fonts.fontCaption.draw(g, "Area:", labelW, y + (24 - Fonts.fontCaption.height) / 2, Graphics.RIGHT);
        if (focusRow == 1) {
            Painter.drawFrame(g, BattleMode.frameImage, borderColours, 0x46537E,
                    labelW + 2, y, 240 - labelW - 7, 24);
            // The spinner value is centred horizontally. The area name comes from the stored code,
            // not directly from areaIndex.
            Fonts.fontCaption.draw(g, getAreaName(), labelW / 2 + 2 + 116, y + (24 - Fonts.fontCaption.height) / 2, Graphics.HCENTER);
        } else {
            Painter.drawFrame(g, BattleMode.frameImage, borderColours, 0x43382A,
                    labelW + 2, y, 240 - labelW - 7, 24);
            Fonts.fontCaption.draw(g, getAreaName(), labelW / 2 + 2 + 116, y + (24 - Fonts.fontPlain.height) / 2, Graphics.HCENTER);
        }
        // Arrows on both sides of the value.
        Painter.drawImage(g, BattleMode.arrowImage, labelW + 12, y + (24 - BattleMode.arrowImage.getHeight()) / 2, Sprite.TRANS_MIRROR);
        g.drawImage(BattleMode.arrowImage, 225 - BattleMode.arrowImage.getWidth(), y + (24 - BattleMode.arrowImage.getHeight()) / 2, 0);
        y += 24;

        Fonts.fontCaption.draw(g, "Classes:", labelW, y + (24 - Fonts.fontCaption.height) / 2, Graphics.RIGHT);
        if (focusRow == 2) {
            Painter.drawFrame(g, BattleMode.frameImage, borderColours, 0x46537E,
                    labelW + 2, y, 240 - labelW - 7, 24);
            Fonts.fontCaption.draw(g, classNames[classIndex], labelW / 2 + 2 + 116, y + (24 - Fonts.fontCaption.height) / 2, Graphics.HCENTER);
        } else {
            Painter.drawFrame(g, BattleMode.frameImage, borderColours, 0x43382A,
                    labelW + 2, y, 240 - labelW - 7, 24);
            Fonts.fontCaption.draw(g, classNames[classIndex], labelW / 2 + 2 + 116, y + (24 - Fonts.fontPlain.height) / 2, Graphics.HCENTER);
        }
        Painter.drawImage(g, BattleMode.arrowImage, labelW + 12, y + (24 - BattleMode.arrowImage.getHeight()) / 2, Sprite.TRANS_MIRROR);
        g.drawImage(BattleMode.arrowImage, 225 - BattleMode.arrowImage.getWidth(), y + (24 - BattleMode.arrowImage.getHeight()) / 2, 0);

        // The editor is null when row 0 is not focused, so the right soft key reads BACK there
        // even if a name is stored.
        if (searchField != null && searchField.getText().length() > 0) {
            controller.drawSoftKeys(g, "SEARCH", "CLEAR", false);
        } else {
            controller.drawSoftKeys(g, "SEARCH", "BACK", false);
        }
    }

    /**
     * Keys go to the editor first. Otherwise up and down move focus, left and right cycle the
     * focused spinner, select submits and back closes.
     */
    public final void handleKey(int keyCode) {
        // Let the editor consume the key first.
        if (searchField != null && searchField.handleKey(keyCode)) {
            return;
        }
        if (Fonts.isUpKey(keyCode, false)) {
            if (focusRow > 0) {
                focusRow--;
                // Entering row 0 rebuilds the editor from the committed text, so the name shows
                // again after moving down and back up.
                if (focusRow == 0) {
                    searchField = new InputField(Fonts.fontLabel,
                            TextUtil.orDefault(GameContext.formValues[0], ""),
                            16, (byte) 0);
                }
            }
        } else if (Fonts.isDownKey(keyCode, false)) {
            if (focusRow < 2) {
                focusRow++;
                // Commit the typed text when leaving the row.
                if (searchField != null) {
                    // This must happen before the editor is nulled on the next line, or the typed
                    // name would be lost.
                    GameContext.formValues[0] = searchField.getText();
                }
                searchField = null;
            }
        } else if (Fonts.isLeftKey(keyCode, false)) {
            switch (focusRow) {
                case 1:
                    // The byte goes from 0 to -1 and is then wrapped to the last entry. For
                    // example, pressing left on WORLD shows HOT DESERT.
                    areaIndex--;
                    if (areaIndex < 0) {
                        areaIndex = (byte) (areaNames.length - 1);
                    }
                    // The area code, not the index, is stored for the search and for getAreaName.
                    GameContext.formValues[1] = areaCodes[areaIndex];
                    return;
                case 2:
                    classIndex--;
                    // Wraps from ALL to SHAMAN, index 6.
                    if (classIndex < 0) {
                        classIndex = (byte) (classNames.length - 1);
                        return;
                    }
                    return;
            }
        } else if (Fonts.isRightKey(keyCode, false)) {
            switch (focusRow) {
                case 1:
                    areaIndex++;
                    // Wraps past the end back to WORLD.
                    if (areaIndex >= areaNames.length) {
                        areaIndex = 0;
                    }
                    GameContext.formValues[1] = areaCodes[areaIndex];
                    return;
                case 2:
                    classIndex++;
                    if (classIndex >= classNames.length) {
                        classIndex = 0;
                        return;
                    }
                    return;
            }
        } else if (Fonts.isSelectKey(keyCode, false)) {
            // Run the search with the current form values.
            if (searchField != null) {
                // Commits any uncommitted typing so that a search from row 0 uses the name on
                // screen.
                GameContext.formValues[0] = searchField.getText();
            }
            // For example, THIEF is sent as "3". The area code is already in slot 1.
            GameContext.formValues[2] = String.valueOf(classIndex);
            // The reply comes back through onEvent with event id 3026.
            controller.postEvent((byte) 0, true, true, (short) 3026,
                    GameContext.listener);
        } else if (Fonts.isBackKey(keyCode)) {
            exit();
        }
    }

    public final void keyReleased(int keyCode) {
        // Lets the editor see key releases while it exists.
        if (searchField != null && searchField.handleKeyReleased(keyCode)) {
            return;
        }
    }

    public final void choose(byte index) {
    }

    /**
     * Closes whichever overlay is on top, checking the action screen first and then the modal. If
     * neither exists, nothing changes.
     */
    public final void exit() {
        if (controller.actionScreen != null) {
            controller.actionScreen = null;
        } else if (controller.modal != null) {
            controller.modal = null;
        }
    }

    public final void onConfirm(boolean accepted) {
    }

    public final void onEvent(GameEvent event, byte status) {
        if (event == null) {
            return;
        }
        switch (event.id) {
            // Status 1 closes this form and, if a modal is still open, replaces it with a
            // PlayerListScreen. Status 2 queues a transition screen. Any other status is ignored.
            case 3026:
                switch (status) {
                    case 1:
                        exit();
                        if (controller.modal != null) {
                            controller.modal.exit();
                            controller.modal = new PlayerListScreen(controller);
                        }
                        return;
                    case 2:
                        controller.nextScreen = new TransitionScreen(controller,
                                Transition.textFor((byte) -1), (byte) 0);
                        return;
                    default:
                        return;
                }
            default:
        }
    }

    /**
     * Maps the stored code back to its display name by scanning the parallel arrays. A blank or
     * unknown code falls back to "WORLD".
     */
    private String getAreaName() {
        if (TextUtil.isBlank(GameContext.formValues[1])) {
            return areaNames[0];
        }
        for (int i = 0; i < areaNames.length; i++) {
            if (areaCodes[i].equals(GameContext.formValues[1])) {
                return areaNames[i];
            }
        }
        return areaNames[0];
    }
}
