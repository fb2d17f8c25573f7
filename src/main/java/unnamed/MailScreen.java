/*
 * Shows one page of the mailbox as a scrolling list and turns key presses into server requests.
 * The constructor sizes rows from the caption font and the available height, and builds a
 * scrollbar only when the mail exceeds the visible rows. Moving the selection calls rebuildMenu,
 * which refreshes the detail panel and the option menu. choose maps a menu pick to a request or a
 * screen, and onEvent applies each request's result by its id. GameContext.selectedMail carries
 * the chosen mail from the Select key through choose to onEvent, while GameContext.page and
 * savedPage track which page is loaded.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class MailScreen extends Screen
{
    /**
     * Counts, indexes and row height are bytes, so each must fit in -128..127. topIndex is the
     * first row drawn and visibleRows is the number of rows that fit.
     */
    private byte itemCount, selectedIndex, topIndex, visibleRows, savedPage, rowHeight;
    /**
     * Pixel offset handed to the scrollbar, moved by rowHeight * visibleRows / itemCount for each
     * scrolled row.
     */
    private int scrollOffset;
    /**
     * Null when all mail fits on screen, which paint checks before drawing it.
     */
    private Scrollbar scrollBar;
    /**
     * Menu entries for the selected mail; null or empty makes the Select key open WRITE and the
     * soft key read WRITE.
     */
    private Vector items;
    /**
     * Detail panel drawn in place of the selected row's clipped title; null when no entry is
     * selected.
     */
    private ItemInfoPanel detailView;

    public MailScreen(MainCanvas canvas)
    {
        super(canvas);
        selectedIndex = 0;
        // Holds the last page that loaded, so a failed page request can put GameContext.page back.
        savedPage = GameContext.page;
        itemCount = (byte)GameContext.mailbox.count();
        // Two caption lines plus three leadings and 4 pixels of padding; with height 12 and
        // leading 2 that is 24 + 6 + 4 = 34.
        rowHeight = (byte)(Fonts.fontCaption.height * 2 + Fonts.fontCaption.leading * 3 + 4);
        // Rows that fit in 300 pixels after the header, two row bars, the footer and 4 pixels;
        // e.g. 300 - 40 - 2*20 - 30 - 4 = 186, and 186 / 34 gives 5.
        visibleRows = (byte)((300 - BattleMode.headerBar.getHeight() - BattleMode.rowBar.getHeight() * 2 - BattleMode.footerBar.getHeight() - 4) / rowHeight);
        if(itemCount > visibleRows)
        {
            scrollBar = new Scrollbar(visibleRows * rowHeight, itemCount * rowHeight);
        }
        // Builds the panel and menu for the first row, or clears them when the mailbox is empty.
        rebuildMenu();
    }

    public final void paint(Graphics g)
    {
        controller.drawFrame(g, (byte)3, (byte)1);

        Painter.fillRect(g, 0x241D16, 0, 72, 240, 194);

        // Page box made of two input-box halves, the second mirrored, with * and # marking the
        // previous and next page keys and page/pageCount between them.
        int x = 60, y = BattleMode.headerBar.getHeight() + 5 * 2;
        g.drawImage(BattleMode.inputBox, x, y, 0);
        Painter.drawImage(g, BattleMode.inputBox, 60 * 2, y, Sprite.TRANS_MIRROR);
        Fonts.fontCaption.draw(g, "*", x + BattleMode.inputBox.getWidth() - 2 - Painter.textWidth(Fonts.fontPlain, "*"), y + (BattleMode.inputBox.getHeight() - Fonts.fontPlain.height) / 2, Graphics.LEFT);
        Fonts.fontCaption.draw(g, "#", 122, y + (BattleMode.inputBox.getHeight() - Fonts.fontPlain.height) / 2, Graphics.LEFT);
        Fonts.fontCaption.draw(g, new StringBuffer().append(GameContext.page).append("/").append(GameContext.pageCount).toString(), 60 * 2 - 25, y + (23 - Fonts.fontCaption.height) / 2, Graphics.HCENTER);

        // An empty page shows only the message and the WRITE soft key, skipping the list, the
        // scrollbar and the MENU label.
        if(itemCount == 0)
        {
            Fonts.fontLarge.draw(g, "NO MAIL", 120, 150, Graphics.HCENTER);
            controller.drawSoftKeys(g, "WRITE", "BACK", false);
            return;
        }

        // The list starts below the header, row bar and footer plus 4 pixels, and the loop stops
        // at topIndex + visibleRows or itemCount, whichever is less.
        int listY = BattleMode.headerBar.getHeight() + BattleMode.rowBar.getHeight() + BattleMode.footerBar.getHeight() + 4;
        for(byte i = topIndex; i < (topIndex + visibleRows < itemCount ? topIndex + visibleRows : itemCount); i++)
        {
            MailItem entry = GameContext.mailbox.get(i);

            if(selectedIndex == i)
            {
                Painter.fillRect(g, 0x46537E, 5, listY - Fonts.fontCaption.leading, 240 + 230 - 240, rowHeight);
            }

            int cursorX = 5 + 9;
            // The lock icon marks mail with a reward still to collect; its width is skipped either
            // way, so the icons stay in one column.
            if(entry.claimable)
            {
                g.drawImage(BattleMode.lockIcon, cursorX, listY + (rowHeight - BattleMode.lockIcon.getHeight()) / 2, 0);
            }

            cursorX += BattleMode.lockIcon.getWidth() + 2;
            // Status 1 and 2 pick the type icon and other statuses draw none, but textX still
            // advances by two icon widths so titles line up.
            switch(entry.status)
            {
            case 1:
                g.drawImage(BattleMode.typeIconA, cursorX, listY + (rowHeight - BattleMode.typeIconA.getHeight()) / 2, 0);
                break;
            case 2:
                g.drawImage(BattleMode.typeIconB, cursorX, listY + (rowHeight - BattleMode.typeIconB.getHeight()) / 2, 0);
                break;
            }

            int textX = cursorX + (BattleMode.typeIconA.getWidth() << 1);

            // Time text is the amount plus a unit word, e.g. 3 with unit 2 gives "3 HOURS"; other
            // units leave the bare number.
            String timeText = String.valueOf(entry.amount);
            switch(entry.unit)
            {
            case 1:
                timeText = new StringBuffer().append(timeText).append(" DAYS").toString();
                break;
            case 2:
                timeText = new StringBuffer().append(timeText).append(" HOURS").toString();
                break;
            case 3:
                timeText = new StringBuffer().append(timeText).append(" MINUTES").toString();
                break;
            }

            // Title width is what remains after both margins, the chevron and the time text; with
            // textX 50, chevron 8 and time width 40 that is 240 - 50 - 20 - 8 - 40 = 122.
            if(selectedIndex == i && detailView != null)
            {
                detailView.draw(g, textX, listY, 240 - textX - 10 * 2 - BattleMode.chevron.getWidth() - Fonts.fontMono.measure(timeText.toCharArray()));
            }
            else
            {
                Fonts.fontCaption.drawClippedLine(g, entry.title, textX, listY, textX, 240 - textX - 10 * 2 - BattleMode.chevron.getWidth() - Fonts.fontMono.measure(timeText.toCharArray()), Graphics.LEFT);
            }

            Fonts.fontCaption.draw(g, entry.subtitle, textX, listY + Fonts.fontCaption.height + Fonts.fontCaption.leading, Graphics.LEFT);

            // Time is right-aligned just left of the chevron column, on the title's line.
            Fonts.fontMono.draw(g, timeText, 226 - BattleMode.chevron.getWidth(), listY, Graphics.RIGHT);

            listY += rowHeight;
        }

        // Resets listY to the list top, so the scrollbar lines up with the first row rather than
        // below the last.
        listY = BattleMode.headerBar.getHeight() + BattleMode.rowBar.getHeight() + BattleMode.footerBar.getHeight() + 4;
        if(scrollBar != null)
        {
            scrollBar.paint(g, 240 - 2 - BattleMode.chevron.getWidth(), listY, scrollOffset);
        }

        // The soft-key label follows the menu: with no entries, Select opens WRITE directly.
        if(items == null || items.isEmpty())
        {
            controller.drawSoftKeys(g, "WRITE", "BACK", false);
        }
        else
        {
            controller.drawSoftKeys(g, "MENU", "BACK", false);
        }
    }

    public final void handleKey(int keyCode)
    {
        // Keys 1 and 3 request the friend and player lists, and onEvent cases 3023 and 3026 switch
        // screens on success.
        if(Fonts.isKeyOne(keyCode))
        {
            controller.postEvent((byte)0, true, true, (short)3023, GameContext.listener);
        }
        else if(Fonts.isKeyThree(keyCode))
        {
            controller.postEvent((byte)0, true, true, (short)3026, GameContext.listener);
        }
        else if(Fonts.isStarKey(keyCode))
        {
            // The page number changes before the request. If 3018 fails, it is restored from
            // savedPage.
            if(GameContext.page > 1)
            {
                GameContext.page--;
                controller.postEvent((byte)0, true, true, (short)3018, GameContext.listener);
            }
        }
        else if(Fonts.isHashKey(keyCode))
        {
            // Paging stays within 1..pageCount, so no request is sent at either end.
            if(GameContext.page < GameContext.pageCount)
            {
                GameContext.page++;
                controller.postEvent((byte)0, true, true, (short)3018, GameContext.listener);
            }
        }
        else if(Fonts.isUpKey(keyCode, false))
        {
            // Moving above the window scrolls by one row; e.g. rowHeight 34, 5 visible rows and 8
            // items move the offset by 170 / 8 = 21 pixels.
            if(selectedIndex > 0)
            {
                selectedIndex--;
                if(selectedIndex < topIndex)
                {
                    topIndex--;
                    scrollOffset -= rowHeight * visibleRows / itemCount;
                }
                // The menu and detail panel are rebuilt for each new selection.
                rebuildMenu();
            }
        }
        else if(Fonts.isDownKey(keyCode, false))
        {
            if(selectedIndex < itemCount - 1)
            {
                selectedIndex++;
                // A selection past the last visible row slides the window down one row.
                if(selectedIndex >= topIndex + visibleRows)
                {
                    topIndex++;
                    scrollOffset += rowHeight * visibleRows / itemCount;
                }
                rebuildMenu();
            }
        }
        else if(Fonts.isSelectKey(keyCode, false))
        {
            // With no menu entries the key opens a blank trade screen. Otherwise it records the
            // selected mail, which choose and onEvent read.
            if(items == null || items.isEmpty())
            {
                controller.actionScreen = new TradeScreen(controller, 0, null);
            }
            else
            {
                GameContext.selectedMail = GameContext.mailbox.get(selectedIndex);
                controller.optionMenu = new OptionMenu(controller, Fonts.fontPlain, null, items, true, true);
            }
        }
        else if(Fonts.isBackKey(keyCode))
        {
            exit();
        }
    }

    public final void keyReleased(int keyCode) {}

    /**
     * Called with the picked menu index; acts on selectedMail, which the Select key set before
     * opening the menu.
     */
    public final void choose(byte index)
    {
        // Ignores a menu choice made when no mail was recorded by the Select key.
        if(GameContext.selectedMail == null)
        {
            return;
        }

        // An index outside the menu drops the recorded mail, so later events don't act on it.
        if(items == null || index >= items.size())
        {
            GameContext.selectedMail = null;
            return;
        }

        // action codes as set up in rebuildMenu
        switch(((MenuEntry)items.elementAt(index)).kind)
        {
        // VIEW and GET post requests 3019 and 3020, whose results arrive in onEvent.
        case -123:
            controller.postEvent((byte)0, true, true, (short)3019, GameContext.listener);
            break;
        case -119:
            controller.postEvent((byte)0, true, true, (short)3020, GameContext.listener);
            break;
        case -120:
            // REPLY opens the trade screen addressed to the mail's partner, with its subtitle.
            controller.actionScreen = new TradeScreen(controller, GameContext.selectedMail.partnerId, GameContext.selectedMail.subtitle);
            break;
        case -126:
            // DELETE only opens a transition screen; the delete request 3021 is posted from
            // onConfirm once accepted.
            controller.nextScreen = new TransitionScreen(controller, Transition.getAlt((byte)17), (byte)2);
            break;
        case -113:
            controller.actionScreen = new TradeScreen(controller, 0, null);
            break;
        }
    }

    /**
     * Resets paging, empties the mailbox and drops the menu and scrollbar before going back, so a
     * later MailScreen starts on page 1.
     */
    public final void exit()
    {
        GameContext.page = 1;
        GameContext.pageCount = 1;
        GameContext.mailbox.clear();
        controller.modal = null;
        scrollBar = null;
        if(items != null)
        {
            items.removeAllElements();
        }
        items = null;
        controller.goBack();
    }

    /**
     * Accepting posts delete request 3021 for the selected row; declining forgets selectedMail.
     */
    public final void onConfirm(boolean accepted)
    {
        if(accepted)
        {
            controller.postEvent((byte)0, true, true, (short)3021, GameContext.listener);
        }
        else
        {
            GameContext.selectedMail = null;
        }
    }

    /**
     * Status 1 applies a reply. Other statuses mostly show a transition screen.
     */
    public final void onEvent(GameEvent event, byte status)
    {
        if(event == null)
        {
            return;
        }

        // Each case handles one request id posted by handleKey, choose or onConfirm; ids without a
        // case are ignored.
        switch(event.id)
        {
        // GET: the reward moves to the owner's gold and is zeroed, so a repeat cannot add it
        // twice. selectedMail is cleared for every status.
        case 3020:
            switch(status)
            {
            case 1:
                // Removes GET from the open menu so the reward cannot be requested again.
                removeMenuItem((byte)-119);

                if(GameContext.selectedMail.pendingAction != null)
                {
                    // Runs the pending action once, then drops it.
                    GameContext.selectedMail.pendingAction.accept(true);
                    GameContext.selectedMail.pendingAction = null;
                }

                GameContext.mailbox.owner.gold += GameContext.selectedMail.reward;
                GameContext.selectedMail.reward = 0;
                GameContext.selectedMail.claimable = false;
                break;
            case 2:
                controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
                break;
            case 3:
                controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)24), (byte)0);
                break;
            case 4:
                controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)10), (byte)0);
                break;
            }
            GameContext.selectedMail = null;
            return;
        case 3021:
            switch(status)
            {
            case 1:
                // Removes the row at the current selectedIndex, then recounts the mailbox.
                GameContext.mailbox.removeAt(selectedIndex);
                itemCount = (byte)GameContext.mailbox.count();
                // The selection steps back when the last row was removed, e.g. 5 rows with row 4
                // selected leave 4 rows and select row 3; a single row leaves index 0 on an empty
                // list.
                if(selectedIndex >= itemCount && selectedIndex > 0)
                {
                    selectedIndex--;
                }
                if(itemCount > visibleRows)
                {
                    scrollBar = new Scrollbar(visibleRows * rowHeight, itemCount * rowHeight);
                }
                else
                {
                    scrollBar = null;
                }
                // The window moves up one row whenever it was scrolled.
                if(topIndex > 0)
                {
                    topIndex--;
                }
                if(itemCount > 0 && scrollBar != null)
                {
                    // The offset is recomputed from topIndex; with rowHeight 34, 5 visible rows
                    // and 7 items the step is 170 / 7 = 24, so topIndex 2 gives 48.
                    scrollOffset = topIndex * (rowHeight * visibleRows / itemCount);
                }
                else
                {
                    scrollOffset = 0;
                }
                rebuildMenu();
                break;
            case 2:
                // A failed delete also puts the page back to the last loaded one.
                GameContext.page = savedPage;
                controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
                break;
            }
            return;
        case 3026:
            switch(status)
            {
            case 1:
                // Success clears this screen's state as exit does, but keeps pageCount, then
                // replaces the modal with the player list.
                GameContext.page = 1;
                GameContext.mailbox.clear();
                controller.modal = null;
                scrollBar = null;
                if(items != null)
                {
                    items.removeAllElements();
                }
                items = null;
                controller.modal = new PlayerListScreen(controller);
                return;
            case 2:
                controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
                break;
            }
            break;
        case 3023:
            switch(status)
            {
            case 1:
                // Same cleanup as case 3026, ending on the friend list.
                GameContext.page = 1;
                GameContext.mailbox.clear();
                controller.modal = null;
                scrollBar = null;
                if(items != null)
                {
                    items.removeAllElements();
                }
                items = null;
                controller.modal = new FriendListScreen(controller);
                break;
            case 2:
                controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
                break;
            }
            return;
        case 3018:
            switch(status)
            {
            case 1:
                // A new page starts at row 0 and becomes the page restored on later failures.
                selectedIndex = 0;
                savedPage = GameContext.page;
                rebuildMenu();
                // The page may hold another number of rows, so a new list shows it.
                controller.modal = new MailScreen(controller);
                break;
            case 2:
                // Failure undoes the page step made by the star or hash key.
                GameContext.page = savedPage;
                controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
                break;
            }
            return;
        case 3019:
            switch(status)
            {
            case 1:
                // Viewed mail is marked status 2, which paint draws with the second type icon,
                // before the claim screen opens.
                GameContext.selectedMail.status = 2;
                controller.actionScreen = new ClaimScreen(controller);
                break;
            case 2:
                controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
                break;
            }
            return;
        }
    }

    /**
     * Rebuilds detailView and the option menu for the selected row. Entry order is VIEW, REPLY,
     * GET, DELETE, WRITE, and the codes must match choose.
     */
    private void rebuildMenu()
    {
        MailItem entry = GameContext.mailbox.get(selectedIndex);
        // No entry at the selection clears the panel and menu. The empty menu turns the Select key
        // into WRITE.
        if(entry == null)
        {
            detailView = null;
            if(items != null)
            {
                items.removeAllElements();
            }
            return;
        }

        detailView = new ItemInfoPanel(Fonts.fontCaption, entry.title, 240, 300);

        if(items == null)
        {
            items = new Vector();
        }
        else
        {
            items.removeAllElements();
        }

        // VIEW, DELETE and WRITE are always present, REPLY needs mailType 1 and GET needs
        // claimable mail, so the menu holds three to five entries.
        items.addElement(new MenuEntry("VIEW", (byte)-123, true));

        if(entry.mailType == 1)
        {
            items.addElement(new MenuEntry("REPLY", (byte)-120, true));
        }

        if(entry.claimable)
        {
            items.addElement(new MenuEntry("GET", (byte)-119, true));
        }

        items.addElement(new MenuEntry("DELETE", (byte)-126, true));
        items.addElement(new MenuEntry("WRITE", (byte)-113, true));
    }

    private void removeMenuItem(byte actionCode)
    {
        if(items == null || items.isEmpty())
        {
            return;
        }

        // Only the first entry with the code is removed; an absent code leaves the menu unchanged.
        for(int i = 0; i < items.size(); i++)
        {
            MenuEntry entry = (MenuEntry)items.elementAt(i);
            if(entry.kind == actionCode)
            {
                items.removeElementAt(i);
                return;
            }
        }
    }
}
