/*
 * Shows the buffs held in the shared GameContext.buffs vector for one character:
 * GameContext.buffTarget when it is set, otherwise the hero. paint draws the character's name and
 * a portrait panel, then a grid of buff icons five per row with an arrow beside the selected one.
 * Below a separator it draws the selected buff's icon, its remaining limit and its wrapped label;
 * with no buffs it draws a smaller box reading NO BUFF instead. handleKey moves selectedBuff
 * within the list, and exit clears buffTarget, closes the modal and empties the shared buffs
 * vector.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Overlay listing a character's active buffs and their remaining duration.
 */
public final class BuffScreen extends Screen {
    /**
     * Set once in the constructor. paint reads its name and portrait on every frame, so it has to
     * stay non-null until exit clears it.
     */
    private Combatant character = null;
    /**
     * Index into GameContext.buffs of the buff whose details are shown below the grid. Only
     * handleKey changes it, and it bounds the value by the list size.
     */
    private byte selectedBuff;

    public BuffScreen(MainCanvas canvas) {
        super(canvas);

        // A null buffTarget falls back to the hero. exit sets buffTarget back to null, so a later
        // BuffScreen shows the hero unless a target is set again.
        if (GameContext.buffTarget == null) {
            this.character = GameContext.hero;
        } else {
            this.character = GameContext.buffTarget;
        }

        this.selectedBuff = 0;
    }

    public final void paint(Graphics g) {
        // Both origins add BattleMode.borderFrames.length, the same inset this code uses at frame
        // edges throughout.
        int boxX = 30 + BattleMode.borderFrames.length;
        int startY = 45 + BattleMode.borderFrames.length;

        // With a null or empty list the box is 100 high instead of 210, and content starts 100
        // past the inset instead of 45, because only the header and NO BUFF are drawn.
        if (!(GameContext.buffs != null && !GameContext.buffs.isEmpty())) {
            startY = 100 + BattleMode.borderFrames.length;
            MainCanvas.drawBox(g, 180, 100);
        } else {
            MainCanvas.drawBox(g, 180, 210);
        }

        int panelWidth = 60;
        int panelHeight = 65;
        Fonts.fontLarge.draw(g, this.character.name, boxX + 4,
                startY + 4, Graphics.LEFT);

        // Moves past the name line. The portrait panel starts here, 60 by 65 at boxX+4.
        startY += 4 + (Fonts.fontLarge.height + Fonts.fontLarge.leading);
        Painter.drawFrame(g, BattleMode.panelCorner, BattleMode.borderFrames, 0x31271D,
                boxX + 4,
                startY, panelWidth, panelHeight);

        if (this.character.portrait != null) {
            // Centres the portrait on the panel: boxX+4 plus half of 60 gives boxX+34. Its bottom
            // sits at startY+63 less the inset, just inside the panel's 65-pixel height.
            g.drawImage(this.character.portrait, boxX + 34 -
                            this.character.portrait.getWidth() / 2, startY + 63 -
                            BattleMode.borderFrames.length -
                            this.character.portrait.getHeight(),
                    0);
        }

        // The list and caption start 74 right of boxX, which is the panel's 4 offset, its 60 width
        // and a 10-pixel gap.
        int listX = boxX + 74;
        // A quarter of tabIcon's width is passed as the tile width, and the BUFF caption starts 2
        // pixels past that quarter. The icon is centred vertically on the caption line.
        Painter.drawTile(g, BattleMode.tabIcon, listX,
                startY + (Fonts.fontCaption.height - BattleMode.tabIcon.getHeight()) / 2, 4,
                BattleMode.tabIcon.getWidth() / 4, BattleMode.tabIcon.getHeight(), 1);
        Fonts.fontCaption.draw(g, "BUFF", listX + (BattleMode.tabIcon.getWidth() / 4) + 2,
                startY, Graphics.LEFT);

        // Icons per grid row. handleKey's up and down steps of 5 must match this value.
        byte buffColumns = 5;
        startY += Fonts.fontCaption.height + Fonts.fontCaption.leading + 2;

        if (!(GameContext.buffs != null && !GameContext.buffs.isEmpty())) {
            Fonts.fontTitle.draw(g, "NO BUFF", listX + 20, startY + 10, Graphics.LEFT);
        } else {
            // rowOffset is the list index of each row's first icon, so rowOffset / buffColumns is
            // the row number. Icon i sits at x = listX + col*(width+10) and y = startY +
            // row*(height+2). With 16-pixel icons, index 7 is row 1, column 2, drawn at listX+52,
            // startY+18.
            for (int rowOffset = 0; rowOffset < GameContext.buffs.size(); rowOffset += buffColumns) {
                for (int colIdx = 0; colIdx < buffColumns; colIdx++) {
                    if (rowOffset + colIdx < GameContext.buffs.size()) {
                        ImageResource buff = (ImageResource) GameContext.buffs.elementAt(rowOffset + colIdx);
                        // Cursor arrow
                        if (this.selectedBuff == (rowOffset + colIdx) && buff.image != null) {
                            // The arrow goes left of the selected icon, with its right edge 2
                            // pixels before the icon, and is centred on the icon's height. An
                            // entry with no image gets no arrow.
                            g.drawImage(BattleMode.cursorIcon,
                                    listX + (colIdx * (buff.image.getWidth() + 10)) -
                                            2 - BattleMode.
                                            cursorIcon
                                            .getWidth(),
                                    startY + ((rowOffset / buffColumns) * (buff.image.getHeight() + 2)) + (buff.image.getHeight() - BattleMode.cursorIcon.getHeight()) / 2, 0);
                        }

                        // Buff icon
                        if (buff.image != null) {
                            g.drawImage(buff.image, listX + (colIdx * (buff.image.getWidth() + 10)),
                                    startY + ((rowOffset / buffColumns) * (buff.image.getHeight() + 2)), 0);
                        }
                    }
                }
            }

            // The detail section always starts 75 below the grid top, however many rows there are.
            // A 2-pixel line spanning 240 - 2*boxX, the box's inner width, separates it from the
            // grid.
            startY += 75;
            Painter.fillRect(g, 0, boxX, startY, 240 - 2 * boxX,
                    2);
            startY += 10;

            ImageResource buff;
            // The list is non-empty in this branch, and selectedBuff is bounded by handleKey.
            if ((buff = (ImageResource) GameContext.buffs.elementAt(
                    this.selectedBuff)).image != null) {
                // With an image, the limit text starts 12 past boxX plus the icon width and is
                // centred on the icon's height.
                g.drawImage(buff.image, boxX + 10, startY, 0);

                // valueUnit picks the unit of value: 2 counts fights, 3 counts seconds, and any other
                // unit counts rounds. A value of -1 means no limit.
                switch (buff.valueUnit) {
                    case 2:
                        if (buff.value == -1) {
                            Fonts.fontMono.draw(g, "NO FIGHT TIMES LIMIT", boxX + 12 + buff
                                    .image
                                    .getWidth(), startY + (buff.image.getHeight() -
                                    Fonts.fontMono.height) / 2, Graphics.LEFT);
                        } else {
                            Fonts.fontMono.draw(g, "REMAIN FIGHT TIMES: " + buff.value, boxX +
                                    12 + buff.image.getWidth(), startY + (buff.image
                                            .getHeight() -
                                    Fonts.fontMono.height) / 2, Graphics.LEFT);
                        }
                        break;
                    case 3:
                        if (buff.value == -1) {
                            Fonts.fontMono.draw(g, "NO TIME LIMIT", boxX + 12 + buff
                                    .image
                                    .getWidth(), startY + (buff.image.getHeight() -
                                    Fonts.fontMono.height) / 2, Graphics.LEFT);
                        } else {
                            // Splits a seconds count into h:m:s with no zero padding. For example,
                            // 3725 gives 1 hour, 125/60 = 2 minutes and 5 seconds, shown as 1:2:5.
                            int hours = buff.value / 3600;
                            int minutes = (buff.value % 3600) / 60;
                            int seconds = buff.value % 60;
                            Fonts.fontMono.draw(g, "REMAIN TIME: " + hours + ":" + minutes + ":" + seconds,
                                    boxX + 12 + buff.image.getWidth(), startY + (buff.image
                                            .getHeight() -
                                            Fonts.fontMono.height) / 2, Graphics.LEFT);
                        }
                        break;
                    default:
                        if (buff.value == -1) {
                            Fonts.fontMono.draw(g, "NO ROUND LIMIT", boxX + 12 + buff
                                    .image
                                    .getWidth(), startY + (buff.image.getHeight() -
                                    Fonts.fontMono.height) / 2, Graphics.LEFT);
                        } else {
                            Fonts.fontMono.draw(g, "REMAIN ROUNDS: " + buff.value, boxX +
                                    12 + buff.image.getWidth(), startY + (buff.image.getHeight() -
                                    Fonts.fontMono.height) / 2, Graphics.LEFT);
                        }
                        break;
                }

                // The label starts 5 below the icon here. In the no-image branch it starts 5 below
                // one mono text line.
                startY += buff.image.getHeight() + 5;
            } else {
                // Without an image, the same limit texts are drawn at boxX+12, at the top of the
                // section.
                switch (buff.valueUnit) {
                    case 2:
                        if (buff.value == -1) {
                            Fonts.fontMono.draw(g, "NO FIGHT TIMES LIMIT", boxX + 12, startY,
                                    Graphics.LEFT);
                        } else {
                            Fonts.fontMono.draw(g, "REMAIN FIGHT TIMES: " + buff.value, boxX +
                                    12, startY, Graphics.LEFT);
                        }
                        break;
                    case 3:
                        if (buff.value == -1) {
                            Fonts.fontMono.draw(g, "NO TIME LIMIT", boxX + 12, startY,
                                    Graphics.LEFT);
                        } else {
                            int hours = buff.value / 3600;
                            int minutes = (buff.value % 3600) / 60;
                            int seconds = buff.value % 60;
                            Fonts.fontMono.draw(g, "REMAIN TIME: " + hours + ":" + minutes + ":" + seconds,
                                    boxX + 12, startY, Graphics.LEFT);
                        }
                        break;
                    default:
                        if (buff.value == -1) {
                            Fonts.fontMono.draw(g, "NO ROUND LIMIT", boxX + 12, startY,
                                    Graphics.LEFT);
                        } else {
                            Fonts.fontMono.draw(g, "REMAIN ROUNDS: " + buff.value, boxX +
                                    12, startY, Graphics.LEFT);
                        }
                        break;
                }
                startY += Fonts.fontMono.height + Fonts.fontMono.leading + 5;
            }

            // The label wraps to 240 - 2*(boxX+10), which leaves the same 10-pixel margin it has
            // on the left on the right side too.
            Fonts.fontCaption.drawWrapped(g, buff.label, boxX + 10, startY,
                    240 - 2 * (boxX + 10),
                    Graphics.LEFT);
        }

        // Only BACK is offered, because choose does nothing on this screen.
        this.controller.drawSoftKeys(g, null, "BACK", true);
    }

    public final void handleKey(int key) {
        // Back exits even when the list is empty. The movement keys below act only on a non-empty
        // list.
        if (Fonts.isBackKey(key)) {
            exit();
        } else if (GameContext.buffs != null && !GameContext.buffs.isEmpty()) {
            if (Fonts.isUpKey(key, false)) {
                // Up and down step one row of 5. Left steps back one and right steps forward one, all
                // kept within 0..size-1.
                if (this.selectedBuff - 5 >= 0) {
                    this.selectedBuff -= 5;
                }
            } else if (Fonts.isDownKey(key, false)) {
                if (this.selectedBuff + 5 < GameContext.buffs.size()) {
                    this.selectedBuff += 5;
                }
            } else if (Fonts.isLeftKey(key, false)) {
                if (this.selectedBuff > 0) {
                    selectedBuff--;
                }
            } else if (Fonts.isRightKey(key, false)) {
                if (this.selectedBuff < GameContext.buffs.size() - 1) {
                    selectedBuff++;
                }
            }
        }
    }

    public final void keyReleased(int key) {
    }

    public final void choose(byte index) {
    }

    public final void exit() {
        // Emptying the shared buffs vector on exit means it must be filled again before the next
        // BuffScreen has anything to list.
        GameContext.buffTarget = null;
        this.controller.modal = null;
        this.character = null;

        if (GameContext.buffs != null) {
            GameContext.buffs.removeAllElements();
        }
    }

    public final void onConfirm(boolean accepted) {
    }

    public final void onEvent(GameEvent event, byte status) {
    }
}
