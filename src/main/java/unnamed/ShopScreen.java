/*
 * Shows the current location owner's cards as a shop: a header with the owner's name and page, the
 * hero's gold, a grid of up to 24 cards six per row, and an ItemHighlight detail card for the
 * selection. handleKey moves the selection within cardCount, scrolls the detail with star and
 * hash, and opens ActionScreen mode 4 to buy. Keys 1 and 3 step GameContext.shopPage and post
 * event 2001. onEvent reacts to that event's status by resetting the selection or restoring the
 * saved page. exit resets the shared page counters and returns to the previous screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shop screen that lists a merchant's items in a grid for purchase.
 */
public final class ShopScreen extends Screen {
    /**
     * Owner of the current world location. Its cardCount and cardAt fill the grid, and exit clears
     * its cards.
     */
    private Combatant shop;
    private ItemHighlight highlight = null;
    private int detailTop;
    private int detailBottom;
    /**
     * Grid index of the selected card, computed as row * 6 + column.
     */
    private byte selected;
    /**
     * Snapshot of the shop page, restored when event 2001 arrives with status 2.
     */
    private byte savedPage = GameContext.shopPage;

    public ShopScreen(MainCanvas canvas) {
        super(canvas);
        this.highlight = new ItemHighlight();
        this.shop = canvas.world.getCurrent().owner;
        // detailTop and detailBottom are the top and bottom limits handed to the highlight for the
        // card detail. detailBottom keeps one caption line free above the footer.
        this.detailTop = 210 + BattleMode.banner.getHeight();
        detailBottom = 300 - BattleMode.footer.getHeight() - 2 - (Fonts.fontCaption.height +
                Fonts.fontCaption.leading);

        // Runs the same refresh used after each move, here for the card at index 0.
        refreshSelection();
    }

    public final void paint(Graphics g) {
        MainCanvas.drawBackdrop(g, (byte) 2);
        Painter.fillRect(g, 0x3A2F23, 0, BattleMode.footer.getHeight() + BattleMode.banner.getHeight(),
                240, 162);
        g.drawImage(BattleMode.banner, 0,
                BattleMode.footer.getHeight() + BattleMode.banner.getHeight() + 162, 0);
        Painter.fillRect(g, 0x241D16, 0, 300 - BattleMode.footer.getHeight() - 84,
                240, 84);

        // The header row is 23 pixels tall starting at y 11. Each item in it is centred vertically
        // by (23 - height) / 2, which is 5 for a 13-pixel font.
        int y = 11;
        int x = 120;
        Fonts.fontLarge.draw(g, shop.name + "'s shop items" +
                        "(" + GameContext.shopPage + "/" + GameContext.shopPageCount + ")", x, y + (23 -
                        Fonts.fontLarge.height) / 2,
                Graphics.HCENTER);
        // Page selector: keys 1 and 3 change the page
        g.drawImage(BattleMode.buttonBg, 2, y + (23 - BattleMode.buttonBg.getHeight()) / 2, 0);
        Painter.drawImage(g, BattleMode.buttonBg, 238 - BattleMode.buttonBg.getWidth(), y + (23 -
                BattleMode.buttonBg.getHeight()) / 2, Sprite.TRANS_MIRROR);
        // The 1 is right-aligned inside the left button, and the 3 starts at the right button's
        // left edge.
        Fonts.fontPlain.draw(g, "1", BattleMode.buttonBg.getWidth() - Painter.textWidth(Fonts.fontPlain, "1"), y + (23 -
                Fonts.fontPlain.height) / 2, Graphics.LEFT);
        Fonts.fontPlain.draw(g, "3", 240 - BattleMode.buttonBg.getWidth(), y + (23 - Fonts.fontPlain.height) /
                2, Graphics.LEFT);

        // Below the footer-plus-banner height sits an 18-pixel gold bar. The grid starts one
        // banner height plus 19 below that.
        y = BattleMode.footer.getHeight() + BattleMode.banner.getHeight();
        g.drawImage(BattleMode.banner, 0, y + 18, 0);
        MainCanvas.drawStatus(g, 235, y + (18 - BattleMode.separators[0].getHeight()) / 2,
                GameContext.hero.stats.gold);

        // The soft keys are hidden while the buy ActionScreen is open.
        if (controller.actionScreen == null) {
            controller.drawSoftKeys(g, "BUY", "BACK", false);
        }

        int currentY = y + (BattleMode.banner.getHeight() + 19);
        x = 6;

        // Rows 0..3 and columns 0..5 give index i*6+j, so only cards 0..23 are drawn; index 8, for
        // example, is row 1, column 2. Each cell is half of cellSheet's width and its full height.
        for (byte i = 0; i < 4; i++) {
            for (byte j = 0; j < 6; j++) {
                if (i * 6 + j < shop.cardCount()) {
                    if (i * 6 + j == this.selected) {
                        // The last drawTile argument picks 1 for the selected cell and 0 for every
                        // other cell.
                        Painter.drawTile(g, BattleMode.cellSheet, x + j * (BattleMode.cellSheet.getWidth() / 2),
                                currentY + i * BattleMode.cellSheet.getHeight(), 2,
                                BattleMode.cellSheet.getWidth() / 2,
                                BattleMode.cellSheet.getHeight(), 1);
                    } else {
                        Painter.drawTile(g, BattleMode.cellSheet, x + j * (BattleMode.cellSheet.getWidth() / 2),
                                currentY + i * BattleMode.cellSheet.getHeight(), 2,
                                BattleMode.cellSheet.getWidth() / 2,
                                BattleMode.cellSheet.getHeight(), 0);
                    }

                    Card card;
                    if (i * 6 + j < shop.cardCount() && (card = shop.cardAt(i * 6 + j)).image != null) {
                        // Centres the card image inside its cell on both axes.
                        g.drawImage(card.image, x + j * (BattleMode.cellSheet.getWidth() / 2) + ((BattleMode.cellSheet
                                .getWidth() / 2) - card.image.getWidth()) / 2, currentY + i * BattleMode.cellSheet.getHeight() + (BattleMode.cellSheet.getHeight
                                () - card.image.getHeight()) / 2, 0);
                    }
                }
            }
        }

        Card card;
        // The detail panel and its star and hash scroll arrows appear only when the selected index
        // holds a card. Both arrows are buttonBg, rotated and mirrored, at the right edge of the
        // detail area.
        if ((card = shop.cardAt(this.selected)) != null) {
            int panelY = 210 + BattleMode.banner.getHeight();
            Painter.drawImage(g, BattleMode.buttonBg, 238 - BattleMode.buttonBg.getHeight(),
                    panelY, Sprite.TRANS_MIRROR_ROT270);
            Painter.drawImage(g, BattleMode.buttonBg, 238 - BattleMode.buttonBg.getHeight(),
                    300 - BattleMode.footer.getHeight() - BattleMode.buttonBg.getWidth(),
                    Sprite.TRANS_MIRROR_ROT90);
            Fonts.fontPlain.draw(g, "*", 238 - BattleMode.buttonBg.getHeight() / 2, panelY +
                    3, Graphics.HCENTER);
            Fonts.fontPlain.draw(g, "#", 238 - BattleMode.buttonBg.getHeight() / 2,
                    300 -
                            BattleMode.footer.getHeight() -
                            BattleMode.buttonBg.getWidth() - 2, Graphics.HCENTER);
            highlight.draw(controller, g, card, 10, this.detailTop, this.detailBottom);
        }
    }

    public final void handleKey(int key) {
        // Keys 1 and 3 keep shopPage within 1..shopPageCount. Event 2001 is sent only when the
        // page actually changes.
        if (Fonts.isKeyOne(key)) {
            if (GameContext.shopPage > 1) {
                GameContext.shopPage--;
                controller.postEvent((byte) 0, true, true, (short) 2001, GameContext.listener);
            }
        } else if (Fonts.isKeyThree(key)) {
            if (GameContext.shopPage < GameContext.shopPageCount) {
                GameContext.shopPage++;
                controller.postEvent((byte) 0, true, true, (short) 2001, GameContext.listener);
            }
        } else if (Fonts.isLeftKey(key, false)) {
            // The Left key moves back one cell and the Right key forward one. The
            // highlight is reset before every move.
            if (this.selected > 0) {
                this.highlight.reset();
                this.selected--;
                refreshSelection();
            }
        } else if (Fonts.isRightKey(key, false)) {
            if (this.selected < this.shop.cardCount() - 1) {
                this.highlight.reset();
                this.selected++;
                refreshSelection();
            }
        } else if (Fonts.isUpKey(key, false)) {
            // Up and down step a whole row of 6, matching the grid width.
            if (this.selected - 6 >= 0) {
                this.highlight.reset();
                this.selected -= 6;
                refreshSelection();
            }
        } else if (Fonts.isDownKey(key, false)) {
            if (this.selected + 6 < this.shop.cardCount()) {
                this.highlight.reset();
                this.selected += 6;
                refreshSelection();
            }
        } else if (Fonts.isSelectKey(key, false)) {
            // Select opens the action screen in mode 4 for the selected card. It does
            // nothing when there is no card.
            GameContext.selectedCard = this.shop.cardAt(this.selected);

            if (GameContext.selectedCard != null) {
                GameContext.selectedCard.state = 1;
                this.controller.actionScreen = new ActionScreen(this.controller, (byte) 4);
            }
        } else if (Fonts.isBackKey(key)) {
            exit();
        } else if (Fonts.isStarKey(key)) {
            // Star scrolls the detail with true and hash with false, matching the arrows drawn at
            // the top and bottom of the detail area.
            this.highlight.scroll(true);
        } else if (Fonts.isHashKey(key)) {
            this.highlight.scroll(false);
        }
    }

    public final void keyReleased(int key) {
    }

    public final void choose(byte index) {
    }

    /**
     * Leaves the shop with shopPage and shopPageCount back at 1, so the next shop starts from one.
     */
    public final void exit() {
        GameContext.shopPage = 1;
        GameContext.shopPageCount = 1;

        // Closes any open menu and empties the owner's cards, then drops the references before
        // goBack runs.
        if (this.controller.menu != null) {
            this.controller.menu.exit();
        }

        this.shop.clearCards();
        this.controller.modal = null;
        this.shop = null;
        // The highlight is reset before it is dropped, the same reset that each selection move
        // performs.
        this.highlight.reset();
        this.highlight = null;
        this.controller.goBack();
    }

    public final void onConfirm(boolean accepted) {
    }

    public final void onEvent(GameEvent event, byte status) {
        // A null event is ignored, and so is any id other than 2001.
        if (event == null) {
            return;
        }

        switch (event.id) {
            case 2001:
                switch (status) {
                    // Status 1 moves the selection back to the first cell and saves the current
                    // page.
                    case 1:
                        this.selected = 0;
                        // Records the page now shown so that status 2 can put it back later.
                        this.savedPage = GameContext.shopPage;

                        this.refreshSelection();
                        return;
                    // Status 2 puts back the saved page and queues a transition screen. Other
                    // statuses are ignored.
                    case 2:
                        GameContext.shopPage = this.savedPage;
                        this.controller.nextScreen = new TransitionScreen(this.controller,
                                Transition.textFor((byte) -1), (byte) 0);
                        return;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Called from the constructor, after each selection move, and on status 1. Does nothing when
     * there is no card at the selected index.
     */
    private void refreshSelection() {
        Card card;
        if ((card = this.shop.cardAt(this.selected)) != null) {
            new ItemInfoPanel(Fonts.fontForRarity(card.rarity), card.name,
                    240, 300);
        }
    }
}
