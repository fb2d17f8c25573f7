/*
 * Shows one page of the friend list held in GameContext.friends, lets the user move a highlighted
 * row, switch pages, and act on the chosen friend through an option menu. The constructor measures
 * rows and the scrollbar, paint draws the window of rows from topIndex, and handleKey moves the
 * selection, rebuilding the menu each time. Actions post numbered events to GameContext.listener,
 * and onEvent reacts to each event's status. GameContext.page, pageCount, friends and
 * selectedFriend are shared with other screens, so exit resets them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class FriendListScreen extends Screen
{

	public FriendListScreen(MainCanvas canvas)
	{
		super(canvas);
		selectedIndex = 0;
		// savedPage is set before the empty-list return, so a failed page reload can still restore
		// it on an empty page.
		savedPage = GameContext.page;
		if(GameContext.friends == null || GameContext.friends.isEmpty())
			return;
		// friendCount, selectedIndex and topIndex are bytes, so the list handling covers pages of
		// up to 127 friends.
		friendCount = (byte)GameContext.friends.size();
		// Room for two text lines plus three leadings and 4 pixels of padding; with font height 12
		// and leading 2 this gives 24 + 6 + 4 = 34.
		rowHeight = (byte)((Fonts.fontForFlag((byte)0, true).height * 2 + Fonts.fontForFlag((byte)0, true).leading * 3) + 2 * 2);
		// With header 30, title 20 and footer 20, this gives (300 - 30 - 40 - 20 - 4) / 34 = 206 /
		// 34 = 6 rows.
		visibleRows = (byte)((300 - BattleMode.headerBar.getHeight() - BattleMode.titleBar.getHeight() * 2 - BattleMode.footerBar.getHeight() - 4) / rowHeight);
		if(friendCount > visibleRows)
		{
			// The scrollbar is built only when rows overflow the window; it takes the visible
			// height and the full content height, for example 204 and 340 for 10 friends.
			scrollBar = new Scrollbar(rowHeight * visibleRows, rowHeight * friendCount);
		}
		rebuildMenu();
	}

	public final void paint(Graphics g)
	{
		controller.drawFrame(g, (byte)3, (byte)0);
		Painter.fillRect(g, 2366742, 0, 72, 240, 194);
		int y = BattleMode.headerBar.getHeight() + 10;
		g.drawImage(BattleMode.counterBox, 0 + 60, y, 0);
		Painter.drawImage(g, BattleMode.counterBox, 120, y, Sprite.TRANS_MIRROR);
		// The "*" mark is right-aligned inside the left box and "#" sits inside the mirrored right
		// box, matching the star and hash keys that change pages.
		Fonts.fontCaption.draw(g, "*", 0 + 60 + BattleMode.counterBox.getWidth() - 2 - Painter.textWidth(Fonts.fontPlain, "*"), y + (BattleMode.counterBox.getHeight() - Fonts.fontPlain.height) / 2, Graphics.LEFT);
		Fonts.fontCaption.draw(g, "#", 122, y + (BattleMode.counterBox.getHeight() - Fonts.fontPlain.height) / 2, Graphics.LEFT);
		Fonts.fontCaption.draw(g, (new StringBuffer()).append(GameContext.page).append("/").append(GameContext.pageCount).toString(), 95, y + (23 - Fonts.fontCaption.height) / 2, Graphics.HCENTER);
		if(friendCount == 0)
		{
			Fonts.fontSmall.draw(g, "NO FRIEND", 120, 150, Graphics.HCENTER);
			controller.drawSoftKeys(g, null, "BACK", false);
			return;
		}
		int rowY = BattleMode.headerBar.getHeight() + BattleMode.titleBar.getHeight() + BattleMode.footerBar.getHeight() + 4;
		// Draws from topIndex up to the smaller of topIndex + visibleRows and friendCount, so a
		// short last window stops at the end of the list.
		for(byte row = topIndex; row < (topIndex + visibleRows < friendCount ? topIndex + visibleRows : friendCount); row++)
		{
			Tile friend = (Tile)GameContext.friends.elementAt(row);
			// The highlight is filled before the icon and text so they are drawn over it.
			if(selectedIndex == row)
				Painter.fillRect(g, 4608894, 0 + 5, rowY - Fonts.fontCaption.leading, 240 - 10, rowHeight);
			// statusIcon is cut into two halves of width getWidth() / 2; the last argument is 0
			// for online friends and 1 for offline ones.
			if(friend.online)
				Painter.drawTile(g, BattleMode.statusIcon, 0 + 10 + 4, rowY + (rowHeight - BattleMode.statusIcon.getHeight()) / 2, 2, BattleMode.statusIcon.getWidth() / 2, BattleMode.statusIcon.getHeight(), 0);
			else
				Painter.drawTile(g, BattleMode.statusIcon, 0 + 10 + 4, rowY + (rowHeight - BattleMode.statusIcon.getHeight()) / 2, 2, BattleMode.statusIcon.getWidth() / 2, BattleMode.statusIcon.getHeight(), 1);
			int textX = 0 + 10 + 4 + BattleMode.statusIcon.getWidth();
			Fonts.fontForFlag((byte)0, friend.online).draw(g, friend.name, textX, rowY, Graphics.LEFT);
			// The second line sits one name-line height plus leading below the name and is clipped
			// to the width left before the right margin.
			Fonts.fontForFlag((byte)1, friend.online).drawClippedLine(g, (new StringBuffer()).append("LV").append(friend.level).append(" - ").append(friend.area).toString(), textX, rowY + Fonts.fontForFlag((byte)0, friend.online).height + Fonts.fontForFlag((byte)0, friend.online).leading, textX, 240 - textX - 8, Graphics.LEFT);
			// classNames is indexed from classId - 1, so classId must be 1 or more.
			Fonts.fontForFlag((byte)2, friend.online).draw(g, Transition.classNames[friend.classId - 1], 236 - BattleMode.iconStar.getWidth(), rowY, Graphics.RIGHT);
			rowY += rowHeight;
		}

		rowY = BattleMode.headerBar.getHeight() + BattleMode.titleBar.getHeight() + BattleMode.footerBar.getHeight() + 4;
		if(scrollBar != null)
			scrollBar.paint(g, 238 - BattleMode.iconStar.getWidth(), rowY, scrollOffset);
		// MENU is offered only when the select key would open a menu, since both check for a
		// non-empty menuItems.
		if(menuItems == null || menuItems.isEmpty())
			controller.drawSoftKeys(g, null, "BACK", false);
		else
			controller.drawSoftKeys(g, "MENU", "BACK", false);
	}

	public final void handleKey(int keyCode)
	{
		// Key three posts 3018; a status 1 reply clears this list and opens MailScreen.
		if(Fonts.isKeyThree(keyCode))
		{
			controller.postEvent((byte)0, true, true, (short)3018, GameContext.listener);
			return;
		}
		if(Fonts.isStarKey(keyCode))
		{
			// The page changes before the reload is posted. A failed 3023 result restores it from
			// savedPage.
			if(GameContext.page > 1)
			{
				// Star and hash keep the page within 1 to pageCount.
				GameContext.page--;
				controller.postEvent((byte)0, true, true, (short)3023, GameContext.listener);
			}
		} else
		if(Fonts.isHashKey(keyCode))
		{
			if(GameContext.page < GameContext.pageCount)
			{
				GameContext.page++;
				controller.postEvent((byte)0, true, true, (short)3023, GameContext.listener);
			}
		} else
		if(Fonts.isUpKey(keyCode, false))
		{
			if(selectedIndex > 0)
			{
				selectedIndex--;
				// Scrolls one row only when the selection leaves the window. This keeps
				// scrollOffset in scrollbar track pixels, one track/rows step per row.
				if(selectedIndex < topIndex)
				{
					topIndex--;
					scrollOffset -= rowHeight * visibleRows / friendCount;
				}
				rebuildMenu();
			}
		} else
		if(Fonts.isDownKey(keyCode, false))
		{
			if(selectedIndex < friendCount - 1)
			{
				selectedIndex++;
				// With 6 visible rows and topIndex 0, moving to row 6 shifts topIndex to 1.
				if(selectedIndex >= topIndex + visibleRows)
				{
					topIndex++;
					scrollOffset += rowHeight * visibleRows / friendCount;
				}
				rebuildMenu();
			}
		} else
		if(Fonts.isSelectKey(keyCode, false))
		{
			if(menuItems != null && !menuItems.isEmpty())
			{
				// choose reads this field and does nothing while it is null.
				GameContext.selectedFriend = (Tile)GameContext.friends.elementAt(selectedIndex);
				controller.optionMenu = new OptionMenu(controller, Fonts.fontPlain, null, menuItems, true, true);
			}
		} else
		if(Fonts.isBackKey(keyCode))
			exit();
	}

	public final void keyReleased(int keyCode)
	{
	}

	/**
	 * Matches on the entry's kind, not its position, so the menu's order depends only on
	 * rebuildMenu.
	 */
	public final void choose(byte index)
	{
		if(GameContext.selectedFriend == null)
			return;
		// An index past the menu drops the selected friend so later calls are ignored.
		if(menuItems == null || index >= menuItems.size())
		{
			GameContext.selectedFriend = null;
			return;
		}
		MenuEntry entry = (MenuEntry)menuItems.elementAt(index);
		switch(entry.kind)
		{
		case 3:
			GameContext.tradeState = 1;
			// Any earlier trade session is closed before this friend's new session replaces it.
			if(GameContext.tradeSession != null)
			{
				System.out.println("-----Alert: you forget to clear last trade data.-----");
				GameContext.tradeSession.close();
				GameContext.tradeSession = null;
			}
			GameContext.tradeSession = new TradeSession();
			GameContext.tradeSession.initiator = true;
			GameContext.tradeSession.partnerId = GameContext.selectedFriend.id;
			GameContext.tradeSession.partnerName = GameContext.selectedFriend.name;
			controller.postEvent((byte)0, true, true, (short)3030, GameContext.listener);
			return;

		case 4:
			controller.postEvent((byte)0, true, true, (short)3039, GameContext.listener);
			return;

		case 10:
			GameContext.tradeState = 1;
			controller.postEvent((byte)0, true, true, (short)3054, GameContext.listener);
			return;

		case -126: 
			// REMOVE only opens a TransitionScreen here; removal from the list happens when a 3025
			// reply with status 1 arrives.
			controller.nextScreen = new TransitionScreen(controller, Transition.getAlt((byte)18), (byte)2);
			return;

		case -118: 
			if(GameContext.selectedFriend != null)
			{
				GameContext.tradeData = new TradeData();
				GameContext.tradeData.playerId = GameContext.currentPlayer.id;
				GameContext.tradeData.playerName = GameContext.currentPlayer.name;
				GameContext.tradeData.partnerId = GameContext.selectedFriend.id;
				GameContext.tradeData.partnerName = GameContext.selectedFriend.name;
				// The dialog opens with a "[PRIVATE:name] " prefix built from the partner name
				// just stored in tradeData.
				controller.dialog = new DialogScreen(controller, (byte)1, (new StringBuffer()).append("[PRIVATE:").append(GameContext.tradeData.partnerName).append("] ").toString(), (byte)0);
			}
			return;

		case -120: 
			controller.actionScreen = new TradeScreen(controller, GameContext.selectedFriend.id, GameContext.selectedFriend.name);
			return;
		}
	}

	/**
	 * Resets paging to 1 of 1 and drops the shared list, so the next friend list starts from page
	 * one; goBack runs last, after the state is cleared.
	 */
	public final void exit()
	{
		GameContext.page = 1;
		GameContext.pageCount = 1;
		if(GameContext.friends != null)
			GameContext.friends.removeAllElements();
		GameContext.friends = null;
		controller.modal = null;
		scrollBar = null;
		if(menuItems != null)
			menuItems.removeAllElements();
		menuItems = null;
		controller.goBack();
	}

	/**
	 * Accepting posts 3025, whose status 1 reply removes the row at selectedIndex; declining
	 * clears selectedFriend so choose ignores the stale selection.
	 */
	public final void onConfirm(boolean accepted)
	{
		if(accepted)
			controller.postEvent((byte)0, true, true, (short)3025, GameContext.listener);
		else
			GameContext.selectedFriend = null;
	}

	/**
	 * In each event, status 2 opens a TransitionScreen with Transition.textFor(-1); other statuses
	 * pick other texts or actions.
	 */
	public final void onEvent(GameEvent event, byte status)
	{
		if(event == null)
			return;
		switch(event.id)
		{
		case 3018: 
			switch(status)
			{
			case 1:
				GameContext.page = 1;
				if(GameContext.friends != null)
					GameContext.friends.removeAllElements();
				GameContext.friends = null;
				controller.modal = null;
				scrollBar = null;
				if(menuItems != null)
					menuItems.removeAllElements();
				menuItems = null;
				controller.modal = new MailScreen(controller);
				return;

			case 2:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;
			}
			return;

		case 3023: 
			switch(status)
			{
			case 1:
				selectedIndex = 0;
				savedPage = GameContext.page;
				rebuildMenu();
				// The page may hold another number of rows, so a new list shows it.
				controller.modal = new FriendListScreen(controller);
				return;

			case 2:
				GameContext.page = savedPage;
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;
			}
			return;

		case 3025: 
			switch(status)
			{
			case 1:
				// After removal, the count and scrollbar are rebuilt for the new list size; if
				// every row now fits, scrolling resets to the top.
				GameContext.friends.removeElementAt(selectedIndex);
				friendCount = (byte)GameContext.friends.size();
				if(friendCount > visibleRows)
				{
					scrollBar = new Scrollbar(rowHeight * visibleRows, rowHeight * friendCount);
				} else
				{
					scrollBar = null;
					topIndex = 0;
					scrollOffset = 0;
				}
				// Removing the last row moves the selection up: with 5 friends and row 4 selected,
				// the count becomes 4 and selectedIndex becomes 3.
				if(selectedIndex >= friendCount && selectedIndex > 0)
				{
					selectedIndex--;
					if(selectedIndex < topIndex)
					{
						topIndex--;
						scrollOffset -= rowHeight * visibleRows / friendCount;
					}
				}
				rebuildMenu();
				return;

			case 2:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;
			}
			return;

		case 3030: 
			switch(status)
			{
			case 1:
				GameContext.tradeState = 0;
				// The trade counter and items are cleared before leaving so the trade that follows
				// starts empty.
				GameContext.tradeCounter = 0;
				if(GameContext.tradeItems != null)
					GameContext.tradeItems.removeAllElements();
				// exit() runs before the wait screen is set, because it clears controller.modal
				// and calls goBack.
				exit();
				controller.nextScreen = new WaitScreen(controller, (byte)1);
				// After the wait screen is queued, 3032 is posted with flags that differ from the
				// other events here.
				controller.postEvent((byte)2, false, false, (short)3032, GameContext.listener);
				return;

			case 2:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;

			case 3:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)43), (byte)0);
				return;

			case 4:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)44), (byte)0);
				return;
			}
			return;

		case 3054: 
			switch(status)
			{
			case 1:
				// Success on the UNION request (3054) and the TEAM request (3039) both clear
				// selectedFriend and show text 60.
				GameContext.selectedFriend = null;
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)60), (byte)0);
				return;

			case 2:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;

			case 3:
				controller.nextScreen = new TransitionScreen(controller, Transition.getAlt((byte)36), (byte)0);
				return;

			case 4:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)73), (byte)0);
				return;

			case 5:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)75), (byte)0);
				return;

			case 6:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)74), (byte)0);
				return;

			case 7:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)78), (byte)0);
				return;
			}
			return;

		case 3039: 
			switch(status)
			{
			case 1:
				GameContext.selectedFriend = null;
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)60), (byte)0);
				return;

			case 2:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;

			case 3:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)43), (byte)0);
				return;

			case 4:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)57), (byte)0);
				return;

			case 5:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)56), (byte)0);
				return;

			case 6:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)27), (byte)0);
				return;

			case 7:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)58), (byte)0);
				return;

			case 8:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)59), (byte)0);
				return;
			}
			return;

		case 3050: 
			switch(status)
			{
			case 1:
				// Status 1 stores tradeData through TradeLog.save with type 1, then drops it.
				TradeLog.save((byte)1, GameContext.tradeData);
				GameContext.tradeData = null;
				return;

			case 2:
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;
			}
			return;
		}
	}

	private void rebuildMenu()
	{
		// An empty list or a selection past the end leaves menuItems empty, which hides MENU and
		// makes the select key do nothing.
		if(GameContext.friends == null || GameContext.friends.isEmpty() || selectedIndex >= GameContext.friends.size())
		{
			if(menuItems != null)
				menuItems.removeAllElements();
			return;
		}
		Tile friend = (Tile)GameContext.friends.elementAt(selectedIndex);
		if(menuItems == null)
			menuItems = new Vector();
		else
			menuItems.removeAllElements();
		// TALK, TEAM and TRADE are offered only for online friends.
		if(friend.online)
			menuItems.addElement(new MenuEntry("TALK", (byte)-118, true));
		menuItems.addElement(new MenuEntry("MAIL", (byte)-120, true));
		if(friend.online)
			menuItems.addElement(new MenuEntry("TEAM", (byte)4, true));
		// UNION depends only on the player: a non-zero unionId and a rank other than 3.
		if(GameContext.currentPlayer.unionId != 0 && GameContext.currentPlayer.rank != 3)
			menuItems.addElement(new MenuEntry("UNION", (byte)10, true));
		if(friend.online)
			menuItems.addElement(new MenuEntry("TRADE", (byte)3, true));
		// An offline friend gets MAIL, REMOVE and, when allowed, UNION.
		menuItems.addElement(new MenuEntry("REMOVE", (byte)-126, true));
	}

	/**
	 * Rebuilt for the selected friend after each selection change; entries are MenuEntry objects
	 * whose kind choose reads.
	 */
	private Vector menuItems;
	/**
	 * Null whenever all rows fit in the window.
	 */
	private Scrollbar scrollBar;
	/**
	 * Index of the first row drawn.
	 */
	private byte topIndex;
	private byte friendCount;
	private byte visibleRows;
	private byte rowHeight;
	/**
	 * Scrollbar position in track pixels, changed by rowHeight * visibleRows / friendCount per
	 * scrolled row; for example 34 * 6 / 10 gives 20 after integer division.
	 */
	private int scrollOffset;
	private byte selectedIndex;
	/**
	 * The page shown before a page change, restored when a 3023 reload fails.
	 */
	private byte savedPage;
}
