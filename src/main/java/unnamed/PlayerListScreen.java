/*
 * Shows one page of GameContext.players with a highlighted row, a page indicator, and an action
 * menu for the selected player. The menu is rebuilt by rebuildMenu every time the selection
 * changes. Paging, the key-1 action and most menu actions send a request through
 * controller.postEvent with a numeric id. The reply comes back to onEvent under the same id with a
 * status. For every handled id, status 2 shows the generic message. Other statuses show specific
 * messages or move to other screens. The page numbers, selectedPlayer, tradeData and tradeSession
 * are shared through GameContext and are changed here.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Player list. Scrollable list with an action menu for the selected player.
 * Menu actions: search, friend, talk, mail, team, union, trade.
 */
public final class PlayerListScreen extends Screen {

    /**
     * Extra padding, used both in the row height and below the list's top edge.
     */
    private static final int ENTRY_PAD = 4;

    /** Index of the selected player. */
    private byte selectedIndex = 0;
    /** Scroll offset in pixels. */
    private int scrollOffset;
    /** Items per visible page (computed at init). */
    private byte visibleRows;
    /** Total item count. */
    private byte playerCount;
    /** Pixel height per item row. */
    private byte rowHeight;
    /** Top visible item index. */
    private byte scrollTop;

    private Scrollbar scrollBar;
    private Vector menuItems;
    private byte savedPage;

    public PlayerListScreen(MainCanvas mainCanvas) {
        super(mainCanvas);
        // The page shown when this list was built. It lets a failed page change roll
        // GameContext.page back.
        savedPage = GameContext.page;

        // With no players, playerCount stays 0, so paint shows "NO PLAYER" and the scrollbar
        // and menu stay null.
        if (GameContext.players != null) {
            if (!GameContext.players.isEmpty()) {
                playerCount = (byte) GameContext.players.size();
                // A row holds two text lines plus three leadings plus padding. A font height of 12
                // and a leading of 2 give 24+6+4 = 34.
                rowHeight = (byte)(Fonts.fontForFlag((byte) 0x00, true).height * 2 + Fonts.fontForFlag((byte) 0x00, true).leading * 3 + ENTRY_PAD);
                // Integer division discards any part of a row. For example, a 204-pixel area with
                // 34-pixel rows gives 6.
                visibleRows = (byte)((300 - BattleMode.headerImage.getHeight() - BattleMode.footerImage.getHeight() * 2 - BattleMode.subHeader.getHeight() - ENTRY_PAD) / rowHeight);
                // The scrollbar is made only when the list is taller than one page. Its content
                // height is the full list height, playerCount * rowHeight.
                if (playerCount > visibleRows)
                    scrollBar = new Scrollbar(visibleRows * rowHeight, playerCount * rowHeight);
                // Builds the menu for the first row, because selectedIndex starts at 0.
                rebuildMenu();
            }
        }
    }

    public final void paint(Graphics g) {
        controller.drawFrame(g, (byte) 0x03, (byte) 2);

        Painter.fillRect(g, 0x241D16, 0, 72, 240, 194);

        final byte pagerGap = 10;
        // The pager is drawn 10 pixels below the header. It holds the "*" image at x 60, a
        // mirrored copy at x 120, and "page/pageCount" centred at x 95 in a 23-pixel-high band.
        int pagerY = BattleMode.headerImage.getHeight() + pagerGap;
        g.drawImage(BattleMode.inputImage, 60, pagerY, 0);
        Painter.drawImage(g, BattleMode.inputImage, 120, pagerY, Sprite.TRANS_MIRROR);
        Fonts.fontCaption.draw(g, "*", 60 + BattleMode.inputImage.getWidth() - 2 - Painter.textWidth(Fonts.fontPlain, "*"), pagerY + (BattleMode.inputImage.getHeight() - Fonts.fontPlain.height) / 2, Graphics.LEFT);
        Fonts.fontCaption.draw(g, "#", 122, pagerY + (BattleMode.inputImage.getHeight() - Fonts.fontPlain.height) / 2, Graphics.LEFT);
        Fonts.fontCaption.draw(g, new StringBuffer().append(GameContext.page).append("/").append(GameContext.pageCount).toString(), 95, pagerY + (23 - Fonts.fontCaption.height) / 2, Graphics.HCENTER);

        if (playerCount == 0) {
            Fonts.fontSmall.draw(g, "NO PLAYER", 120, 150, Graphics.HCENTER);

            controller.drawSoftKeys(g, "SEARCH", "BACK", false);
        } else {
            // The same top edge is used as barY below, so the rows and the scrollbar line up.
            int y = BattleMode.headerImage.getHeight() + BattleMode.footerImage.getHeight() + BattleMode.subHeader.getHeight() + ENTRY_PAD;
            final byte leftPadding = 14;

            // Draws rows from scrollTop up to visibleRows of them, but stops at playerCount on a
            // short last page.
            for (int i = scrollTop; i < ((scrollTop + visibleRows < playerCount) ? (scrollTop + visibleRows) : playerCount); i++) {
                Tile player = (Tile) GameContext.players.elementAt(i);

                // The highlight starts one leading above the text so it surrounds the row's first
                // line.
                if (selectedIndex == i)
                    Painter.fillRect(g, 0x46537E, 5, y - Fonts.fontCaption.leading, 230, rowHeight);

                Painter.drawTile(g, BattleMode.playerIcon, leftPadding, y + (rowHeight - BattleMode.playerIcon.getHeight()) / 2, 2, BattleMode.playerIcon.getWidth() / 2, BattleMode.playerIcon.getHeight(), 0);

                int x = leftPadding + BattleMode.playerIcon.getWidth();
                Fonts.fontForFlag((byte) 0x00, true).draw(g, player.name, x, y, Graphics.LEFT);
                // The second line reads "LV level - area". It is placed one font height plus one
                // leading below the name.
                Fonts.fontForFlag((byte) 0x01, true).draw(g, new StringBuffer().append("LV ").append(player.level).append(" - ").append(player.area).toString(), x, y + (Fonts.fontForFlag((byte) 0x00, player.online).height + Fonts.fontForFlag((byte) 0x00, player.online).leading), Graphics.LEFT);

                // classId is used 1-based. A classId of 0 would index classNames at -1 and throw.
                Fonts.fontForFlag((byte) 0x02, true).draw(g, Transition.classNames[player.classId - 1], 226 - BattleMode.arrowIcon.getWidth(), y, Graphics.RIGHT);

                // Rows are a fixed rowHeight apart, matching the height used for visibleRows and
                // the scrollbar.
                y += rowHeight;
            }

            int barY = BattleMode.headerImage.getHeight() + BattleMode.footerImage.getHeight() + BattleMode.subHeader.getHeight() + ENTRY_PAD;

            // The bar's position comes from scrollOffset, which handleKey moves as the list
            // scrolls.
            if (scrollBar != null)
                scrollBar.paint(g, 238 - BattleMode.arrowIcon.getWidth(), barY, scrollOffset);

            // An empty menu (the local player's own row) makes the Select key open
            // CharacterCreateForm, so the soft key reads SEARCH.
            if (menuItems != null && !menuItems.isEmpty())
                controller.drawSoftKeys(g, "MENU", "BACK", false);
            else
                controller.drawSoftKeys(g, "SEARCH", "BACK", false);
        }
    }

    /**
     * Star and hash change the page, and up and down move the selection. Select opens the menu, or
     * the form when the menu is empty. Key 1 and the back key are also handled.
     */
    @Override
    public void handleKey(int keyCode) {
        // The reply to event 3018 is handled in onEvent.
        if (Fonts.isKeyOne(keyCode))
            controller.postEvent((byte) 0, true, true, (short) 3018, GameContext.listener);
        else if (Fonts.isStarKey(keyCode)) {
            // The page never goes below 1. The page is changed before the request, and
            // onEvent rolls it back to savedPage if the reply status is 2.
            if (GameContext.page > 1) {
                GameContext.page--;
                controller.postEvent((byte) 0, true, true, (short) 3026, GameContext.listener);
            }
        } else if (Fonts.isHashKey(keyCode)) {
            if (GameContext.page < GameContext.pageCount) {
                GameContext.page++;
                controller.postEvent((byte) 0, true, true, (short) 3026, GameContext.listener);
            }
        } else if (Fonts.isUpKey(keyCode, false)) {
            if (selectedIndex > 0) {
                selectedIndex--;

                // The window follows the selection one row at a time. Each step moves the
                // scrollbar by visibleRows*rowHeight/playerCount pixels, for example 6*34/12 = 17.
                if (selectedIndex < scrollTop) {
                    scrollTop--;
                    scrollOffset -= visibleRows * rowHeight / playerCount;
                }

                rebuildMenu();
            }
        } else if (Fonts.isDownKey(keyCode, false)) {
            // The selection stops at the last row. The scroll window advances only when the
            // selection passes its bottom edge.
            if (selectedIndex < playerCount - 1) {
                selectedIndex++;

                if (selectedIndex >= scrollTop + visibleRows) {
                    scrollTop++;
                    scrollOffset += visibleRows * rowHeight / playerCount;
                }

                rebuildMenu();
            }
        } else if (Fonts.isSelectKey(keyCode, false)) {
            if (menuItems != null && !menuItems.isEmpty()) {
                // Set before the menu opens because choose ignores input while
                // selectedPlayer is null.
                GameContext.selectedPlayer = (Tile) GameContext.players.elementAt(selectedIndex);
                // The chosen entry comes back through choose, with its position in menuItems as
                // the index.
                controller.optionMenu = new OptionMenu(controller, Fonts.fontPlain, null, menuItems, true, true);
            } else {
                controller.actionScreen = new CharacterCreateForm(controller);
            }
        } else if (Fonts.isBackKey(keyCode)) {
            // exit clears paging and the menu. The player list, entries and selection are dropped
            // before the session is cleared.
            exit();
            // exit runs first so paging and the menu are reset. The shared list is then emptied
            // and dropped before returning to the previous screen.
            if (GameContext.players != null) GameContext.players.removeAllElements();
            GameContext.players = null;
            GameContext.playerEntries = null;
            GameContext.selectedPlayer = null;
            controller.goBack();
        }
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * Returns at once if no player was stored by the Select key. An index past the end of the menu
     * just clears selectedPlayer.
     */
    public final void choose(byte index) {
        if (GameContext.selectedPlayer == null) return;

        if (menuItems != null && index < menuItems.size()) {
            MenuEntry item = (MenuEntry) menuItems.elementAt(index);

            // The switch uses each entry's kind, not its position, so a missing UNION entry shifts
            // positions without changing which action runs.
            switch (item.kind) {
                case -117:
                    controller.actionScreen = new CharacterCreateForm(controller);
                    break;
                // The FIREND entry sends request 3024. Its reply statuses each map to a message in
                // onEvent.
                case -116:
                    controller.postEvent((byte) 0, true, true, (short) 3024, GameContext.listener);
                    break;
                // TALK fills tradeData with sender and recipient and opens a private-message
                // dialog. A status 1 reply to 3050 logs tradeData and clears it.
                case -118:
                    if (GameContext.selectedPlayer != null) {
                        GameContext.tradeData = new TradeData();
                        GameContext.tradeData.playerId = GameContext.currentPlayer.id;
                        GameContext.tradeData.playerName = GameContext.currentPlayer.name;
                        GameContext.tradeData.partnerId = GameContext.selectedPlayer.id;
                        GameContext.tradeData.partnerName = GameContext.selectedPlayer.name;
                        controller.dialog = new DialogScreen(controller, (byte) 1, new StringBuffer().append("[PRIVATE:").append(GameContext.tradeData.partnerName).append("] ").toString(), (byte) 0);
                    }
                    break;
                // The MAIL entry opens TradeScreen for the selected player's id and name.
                case -120:
                    controller.actionScreen = new TradeScreen(controller, GameContext.selectedPlayer.id, GameContext.selectedPlayer.name);
                    break;
                // The TRADE entry sets tradeState to 1. It closes and replaces any leftover
                // tradeSession with a new one, marks the local player as initiator, stores the
                // partner and then sends 3030.
                case 3:
                    GameContext.tradeState = 1;

                    if (GameContext.tradeSession != null) {
                        System.out.println("-----Alert: you forget to clear last trade data.-----");
                        GameContext.tradeSession.close();
                        GameContext.tradeSession = null;
                    }

                    GameContext.tradeSession = new TradeSession();
                    GameContext.tradeSession.initiator = true;
                    GameContext.tradeSession.partnerId = GameContext.selectedPlayer.id;
                    GameContext.tradeSession.partnerName = GameContext.selectedPlayer.name;
                    controller.postEvent((byte) 0, true, true, (short) 3030, GameContext.listener);
                    break;
                // The TEAM entry sends 3039.
                case 4:
                    controller.postEvent((byte) 0, true, true, (short) 3039, GameContext.listener);
                    break;
                // UNION appears only when rebuildMenu offered it under the local player's union
                // and rank condition.
                case 10:
                    // The UNION entry sets tradeState to 1 before sending 3054, as TRADE does.
                    GameContext.tradeState = 1;
                    controller.postEvent((byte) 0, true, true, (short) 3054, GameContext.listener);
                    break;
            }
        } else
            GameContext.selectedPlayer = null;
    }

    /**
     * Resets paging to page 1 of 1 and drops the modal, scrollbar and menu. It leaves
     * GameContext.players alone, so callers clear the list themselves.
     */
    public final void exit() {
        GameContext.page = 1;
        GameContext.pageCount = 1;
        controller.modal = null;
        scrollBar = null;
        if (menuItems != null) menuItems.removeAllElements();
        menuItems = null;
    }

    public final void onConfirm(boolean accepted) {
    }

    public final void onEvent(GameEvent event, byte status) {
        if (event == null) return;

        switch (event.id) {
            case 3018:
                switch (status) {
                    // On success the list and paging are cleared. MailScreen then replaces this
                    // screen as the modal.
                    case 1:
                        GameContext.page = 1;
                        if (GameContext.players != null) GameContext.players.removeAllElements();
                        GameContext.players = null;
                        controller.modal = null;
                        scrollBar = null;
                        if (menuItems != null) menuItems.removeAllElements();
                        menuItems = null;
                        controller.modal = new MailScreen(controller);
                        break;
                    case 2:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) (-1)), (byte) 0);
                        break;
                }
                break;
            case 3024:
                switch (status) {
                    case 1:
                        // On success selectedPlayer is cleared. Each other status maps to its own
                        // message index.
                        GameContext.selectedPlayer = null;
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 28), (byte) 0);
                        break;
                    case 2:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) (-1)), (byte) 0);
                        break;
                    case 3:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 29), (byte) 0);
                        break;
                    case 4:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 27), (byte) 0);
                        break;
                    case 5:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 31), (byte) 0);
                        break;
                }
                break;
            case 3026:
                switch (status) {
                    case 1:
                        // The new page loaded. The selection returns to the first row and
                        // savedPage follows the new page, so a later failure rolls back to this
                        // page.
                        selectedIndex = 0;
                        savedPage = GameContext.page;
                        rebuildMenu();
                        // The page may hold another number of rows, so a new list shows it.
                        controller.modal = new PlayerListScreen(controller);
                        break;
                    case 2:
                        // Undoes the change that handleKey made before sending 3026.
                        GameContext.page = savedPage;
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) (-1)), (byte) 0);
                        break;
                }
                break;
            case 3030:
                switch (status) {
                    case 1:
                        // Trade accepted. The trade counters, trade items and player list are
                        // reset. The screen then returns, runs exit, shows WaitScreen and sends
                        // 3032 with different flags.
                        GameContext.tradeState = 0;
                        GameContext.tradeCounter = 0;
                        if (GameContext.tradeItems != null) GameContext.tradeItems.removeAllElements();
                        if (GameContext.players != null) GameContext.players.removeAllElements();
                        GameContext.players = null;
                        GameContext.playerEntries = null;
                        GameContext.selectedPlayer = null;
                        controller.goBack();
                        exit();
                        controller.nextScreen = new WaitScreen(controller, (byte) 1);
                        controller.postEvent((byte) 2, false, false, (short) 3032, GameContext.listener);
                        break;
                    case 2:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) (-1)), (byte) 0);
                        break;
                    case 3:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 43), (byte) 0);
                        break;
                    case 4:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 44), (byte) 0);
                        break;
                }
                break;
            case 3039:
                switch (status) {
                    case 1:
                        // Same pattern as 3024, with status 1 clearing the selection and the
                        // statuses 2 to 8 each mapping to a message.
                        GameContext.selectedPlayer = null;
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 60), (byte) 0);
                        break;
                    case 2:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) (-1)), (byte) 0);
                        break;
                    case 3:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 43), (byte) 0);
                        break;
                    case 4:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 57), (byte) 0);
                        break;
                    case 5:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 56), (byte) 0);
                        break;
                    case 6:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 27), (byte) 0);
                        break;
                    case 7:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 58), (byte) 0);
                        break;
                    case 8:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 59), (byte) 0);
                        break;
                }
                break;
            case 3054:
                switch (status) {
                    case 1:
                        // Status 3 takes its text from Transition.getAlt, while the other statuses
                        // use textFor.
                        GameContext.selectedPlayer = null;
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 60), (byte) 0);
                        break;
                    case 2:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) (-1)), (byte) 0);
                        break;
                    case 3:
                        controller.nextScreen = new TransitionScreen(controller, Transition.getAlt((byte) 36), (byte) 0);
                        break;
                    case 4:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 73), (byte) 0);
                        break;
                    case 5:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 75), (byte) 0);
                        break;
                    case 6:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 74), (byte) 0);
                        break;
                    case 7:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) 78), (byte) 0);
                        break;
                }
                break;
            case 3050:
                switch (status) {
                    case 1:
                        // Must run before tradeData is cleared, because it records that object.
                        TradeLog.save((byte) 1, GameContext.tradeData);
                        GameContext.tradeData = null;
                        break;
                    case 2:
                        controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte) (-1)), (byte) 0);
                        break;
                }
                break;
        }
    }

    /** Rebuild the player menu entries for currently selected item. */
    private void rebuildMenu() {
        // Guards the elementAt below. It fails when the list is null or empty, or when
        // selectedIndex is past its end.
        boolean hasSelection = GameContext.players != null && !GameContext.players.isEmpty() && selectedIndex < GameContext.players.size();

        if (hasSelection) {
            Tile selected = (Tile) GameContext.players.elementAt(selectedIndex);

            // The existing Vector is reused and emptied rather than replaced.
            if (menuItems == null)
                menuItems = new Vector();
            else
                menuItems.removeAllElements();

            // Selecting the local player's own row leaves the menu empty. paint then shows SEARCH,
            // and Select opens the form directly.
            if (selected.id != GameContext.currentPlayer.id) {
                menuItems.addElement(new MenuEntry("SEARCH", (byte) (-117), true));
                menuItems.addElement(new MenuEntry("FIREND", (byte) (-116), true));
                menuItems.addElement(new MenuEntry("TALK", (byte) (-118), true));
                menuItems.addElement(new MenuEntry("MAIL", (byte) (-120), true));
                menuItems.addElement(new MenuEntry("TEAM", (byte) 4, true));

                // UNION is added only when the local player's unionId is nonzero and their rank is
                // not 3.
                if (GameContext.currentPlayer.unionId != 0 && GameContext.currentPlayer.rank != 3) menuItems.addElement(new MenuEntry("UNION", (byte) 10, true));
                // TRADE is added last, so its position depends on whether UNION was added.
                menuItems.addElement(new MenuEntry("TRADE", (byte) 3, true));
            }
        } else if (menuItems != null) {
            // Without a valid selection the old entries are removed, so paint shows SEARCH instead
            // of MENU.
            menuItems.removeAllElements();
        }
    }
}
