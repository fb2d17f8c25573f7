package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Shows one page of the friend list held in GameContext.friends. The * and # keys change
 * GameContext.page and post event 3023, and each selected row gets its own option menu.
 */
public final class FriendListScreen extends Screen
{

	public FriendListScreen(MainCanvas maincanvas)
	{
		super(maincanvas);
		selectedIndex = 0;
		savedSlot = GameContext.page;
		// With no friends, friendCount, rowHeight and visibleRows stay 0 and scrollBar stays null,
		// so paint only draws "NO FRIEND" and BACK.
		if(GameContext.friends == null || GameContext.friends.isEmpty())
			return;
		// Stored as a byte, so the list must hold at most 127 entries.
		friendCount = (byte)GameContext.friends.size();
		// Each row fits two text lines, three font spacings and 2 px of padding above and below.
		// For example, height 12 and spacing 2 give 24 + 6 + 4 = 34. The result must stay within
		// 127 to fit the byte.
		rowHeight = (byte)((Fonts.fontForFlag((byte)0, true).height * 2 + Fonts.fontForFlag((byte)0, true).leading * 3) + 2 * 2);
		// Rows that fit in a 300 px body after the header, two title bars, the footer and a 4 px
		// margin. For example, bars of 30, 20 and 20 give (300 - 30 - 40 - 20 - 4) / 34 = 6 rows.
		visibleRows = (byte)((300 - BattleMode.headerBar.getHeight() - BattleMode.titleBar.getHeight() * 2 - BattleMode.footerBar.getHeight() - 4) / rowHeight);
		// A scrollbar is made only when the friends overflow the visible rows. Its track is the
		// visible height and its content is the full list height.
		if(friendCount > visibleRows)
		{
			int i = rowHeight * friendCount;
			scrollBar = new Scrollbar(rowHeight * visibleRows, i);
		}
		rebuildMenu();
	}

	public final void paint(Graphics g)
	{
		controller.drawFrame(g, (byte)3, (byte)0);
		Painter.fillRect(g, 2366742, 0, 72, 240, 194);
		int i = 0;
		int j = BattleMode.headerBar.getHeight() + 10;
		g.drawImage(BattleMode.counterBox, 0 + 60, j, 0);
		Painter.drawImage(g, BattleMode.counterBox, 120, j, 2);
		Fonts.fontCaption.draw(g, "*", 0 + 60 + BattleMode.counterBox.getWidth() - 2 - Painter.textWidth(Fonts.fontPlain, "*"), j + (BattleMode.counterBox.getHeight() - Fonts.fontPlain.height) / 2, 4);
		Fonts.fontCaption.draw(g, "#", 122, j + (BattleMode.counterBox.getHeight() - Fonts.fontPlain.height) / 2, 4);
		Fonts.fontCaption.draw(g, (new StringBuffer()).append(GameContext.page).append("/").append(GameContext.pageCount).toString(), 95, j + (23 - Fonts.fontCaption.height) / 2, 1);
		if(friendCount == 0)
		{
			Fonts.fontSmall.draw(g, "NO FRIEND", 120, 150, 1);
			controller.drawSoftKeys(g, null, "BACK", false);
			return;
		}
		int k = BattleMode.headerBar.getHeight() + BattleMode.titleBar.getHeight() + BattleMode.footerBar.getHeight() + 4;
		// Draws rows topIndex up to min(topIndex + visibleRows, friendCount) - 1.
		for(byte byte1 = topIndex; byte1 < (topIndex + visibleRows < friendCount ? topIndex + visibleRows : friendCount); byte1++)
		{
			Tile tile = (Tile)GameContext.friends.elementAt(byte1);
			if(selectedIndex == byte1)
				Painter.fillRect(g, 4608894, 0 + 5, k - Fonts.fontCaption.leading, 240 - 10, rowHeight);
			if(tile.walkable)
				Painter.drawTile(g, BattleMode.statusIcon, 0 + 10 + 4, k + (rowHeight - BattleMode.statusIcon.getHeight()) / 2, 2, BattleMode.statusIcon.getWidth() / 2, BattleMode.statusIcon.getHeight(), 0);
			else
				Painter.drawTile(g, BattleMode.statusIcon, 0 + 10 + 4, k + (rowHeight - BattleMode.statusIcon.getHeight()) / 2, 2, BattleMode.statusIcon.getWidth() / 2, BattleMode.statusIcon.getHeight(), 1);
			int l = 0 + 10 + 4 + BattleMode.statusIcon.getWidth();
			Fonts.fontForFlag((byte)0, tile.walkable).draw(g, tile.label, l, k, 4);
			Fonts.fontForFlag((byte)1, tile.walkable).drawWrapped(g, (new StringBuffer()).append("LV").append(tile.kind).append(" - ").append(tile.caption).toString(), l, k + Fonts.fontForFlag((byte)0, tile.walkable).height + Fonts.fontForFlag((byte)0, tile.walkable).leading, l, 240 - l - 8, 4);
			// classNames is indexed from layer - 1, so layer must be 1 or more.
			Fonts.fontForFlag((byte)2, tile.walkable).draw(g, Transition.classNames[tile.layer - 1], 236 - BattleMode.iconStar.getWidth(), k, 8);
			k += rowHeight;
		}

		k = BattleMode.headerBar.getHeight() + BattleMode.titleBar.getHeight() + BattleMode.footerBar.getHeight() + 4;
		if(scrollBar != null)
			scrollBar.paint(g, 238 - BattleMode.iconStar.getWidth(), k, scrollOffset);
		if(menuItems == null || menuItems.isEmpty())
			controller.drawSoftKeys(g, null, "BACK", false);
		else
			controller.drawSoftKeys(g, "MENU", "BACK", false);
	}

	public final void handleKey(int i)
	{
		if(Fonts.isKeyThree(i))
		{
			controller.postEvent((byte)0, true, true, (short)3018, GameContext.listener);
			return;
		}
		if(Fonts.isStarKey(i))
		{
			// The page changes before the reload is posted. A failed 3023 result restores it from
			// savedSlot.
			if(GameContext.page > 1)
			{
				GameContext.page--;
				controller.postEvent((byte)0, true, true, (short)3023, GameContext.listener);
			}
		} else
		if(Fonts.isHashKey(i))
		{
			if(GameContext.page < GameContext.pageCount)
			{
				GameContext.page++;
				controller.postEvent((byte)0, true, true, (short)3023, GameContext.listener);
			}
		} else
		if(Fonts.isUpKey(i, false))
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
		if(Fonts.isDownKey(i, false))
		{
			if(selectedIndex < friendCount - 1)
			{
				selectedIndex++;
				if(selectedIndex >= topIndex + visibleRows)
				{
					topIndex++;
					scrollOffset += rowHeight * visibleRows / friendCount;
				}
				rebuildMenu();
			}
		} else
		if(Fonts.isRightKey(i, false))
		{
			if(menuItems != null && !menuItems.isEmpty())
			{
				// choose reads this field and does nothing while it is null.
				GameContext.selectedFriend = (Tile)GameContext.friends.elementAt(selectedIndex);
				controller.optionMenu = new OptionMenu(controller, Fonts.fontPlain, null, menuItems, true, true);
			}
		} else
		if(Fonts.isBackKey(i))
			exit();
	}

	public final void keyReleased(int i)
	{
	}

	public final void choose(byte byte0)
	{
		if(GameContext.selectedFriend == null)
			return;
		// An out-of-range item drops the selection instead of acting on it.
		if(menuItems == null || byte0 >= menuItems.size())
		{
			GameContext.selectedFriend = null;
			return;
		}
		MenuEntry menuitem = (MenuEntry)menuItems.elementAt(byte0);
		switch(menuitem.kind)
		{
		case 3: // '\003'
			GameContext.tradeState = 1;
			// A leftover session is closed before it is replaced, so only one session object
			// exists at a time.
			if(GameContext.tradeSession != null)
			{
				System.out.println("-----Alert: you forget to clear last trade data.-----");
				GameContext.tradeSession.close();
				GameContext.tradeSession = null;
			}
			GameContext.tradeSession = new TradeSession();
			GameContext.tradeSession.initiator = true;
			GameContext.tradeSession.partnerId = GameContext.selectedFriend.code;
			GameContext.tradeSession.partnerName = GameContext.selectedFriend.label;
			controller.postEvent((byte)0, true, true, (short)3030, GameContext.listener);
			return;

		case 4: // '\004'
			controller.postEvent((byte)0, true, true, (short)3039, GameContext.listener);
			return;

		case 10: // '\n'
			GameContext.tradeState = 1;
			controller.postEvent((byte)0, true, true, (short)3054, GameContext.listener);
			return;

		// REMOVE only shows a transition screen here. The entry itself is removed when event 3025
		// reports result 1.
		case -126: 
			controller.nextScreen = new TransitionScreen(controller, Transition.getAlt((byte)18), (byte)2);
			return;

		case -118: 
			if(GameContext.selectedFriend != null)
			{
				GameContext.tradeData = new TradeData();
				GameContext.tradeData.playerId = GameContext.currentPlayer.id;
				GameContext.tradeData.playerName = GameContext.currentPlayer.name;
				GameContext.tradeData.partnerId = GameContext.selectedFriend.code;
				GameContext.tradeData.partnerName = GameContext.selectedFriend.label;
				controller.dialog = new DialogScreen(controller, (byte)1, (new StringBuffer()).append("[PRIVATE:").append(GameContext.tradeData.partnerName).append("] ").toString(), (byte)0);
			}
			return;

		case -120: 
			controller.actionScreen = new TradeScreen(controller, GameContext.selectedFriend.code, GameContext.selectedFriend.label);
			return;
		}
	}

	/**
	 * Clears paging, the friend list and the menu, detaches this screen and returns to the home
	 * screen.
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

	public final void onConfirm(boolean flag)
	{
		if(flag)
			controller.postEvent((byte)0, true, true, (short)3025, GameContext.listener);
		else
			GameContext.selectedFriend = null;
	}

	/**
	 * Result 1 applies the outcome of the posted event. Result 2 and the other codes only show a
	 * message screen.
	 */
	public final void onEvent(GameEvent gameevent, byte byte0)
	{
		if(gameevent == null)
			return;
		switch(gameevent.id)
		{
		case 3018: 
			switch(byte0)
			{
			case 1: // '\001'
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

			case 2: // '\002'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;
			}
			return;

		case 3023: 
			switch(byte0)
			{
			case 1: // '\001'
				selectedIndex = 0;
				// Records the page that loaded, so a later failed page change can roll back to it.
				savedSlot = GameContext.page;
				rebuildMenu();
				// The page may hold another number of rows, so a new list shows it.
				controller.modal = new FriendListScreen(controller);
				return;

			case 2: // '\002'
				GameContext.page = savedSlot;
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;
			}
			return;

		case 3025: 
			switch(byte0)
			{
			case 1: // '\001'
				// Deletes the selected friend locally, then resizes or drops the scrollbar to
				// match the new count.
				GameContext.friends.removeElementAt(selectedIndex);
				friendCount = (byte)GameContext.friends.size();
				int i = BattleMode.headerBar.getHeight() + BattleMode.titleBar.getHeight() + BattleMode.footerBar.getHeight();
				if(friendCount > visibleRows)
				{
					int j = rowHeight * friendCount;
					scrollBar = new Scrollbar(rowHeight * visibleRows, j);
				} else
				{
					scrollBar = null;
					topIndex = 0;
					scrollOffset = 0;
				}
				// When the last row was removed, the selection moves up one row, scrolling back if
				// it leaves the window.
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

			case 2: // '\002'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;
			}
			return;

		case 3030: 
			switch(byte0)
			{
			case 1: // '\001'
				GameContext.tradeState = 0;
				GameContext.tradeCounter = 0;
				if(GameContext.tradeItems != null)
					GameContext.tradeItems.removeAllElements();
				// exit() runs before the wait screen is set, because it clears controller.modal
				// and calls goBack.
				exit();
				controller.nextScreen = new WaitScreen(controller, (byte)1);
				controller.postEvent((byte)2, false, false, (short)3032, GameContext.listener);
				return;

			case 2: // '\002'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;

			case 3: // '\003'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)43), (byte)0);
				return;

			case 4: // '\004'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)44), (byte)0);
				return;
			}
			return;

		case 3054: 
			switch(byte0)
			{
			case 1: // '\001'
				GameContext.selectedFriend = null;
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)60), (byte)0);
				return;

			case 2: // '\002'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;

			case 3: // '\003'
				controller.nextScreen = new TransitionScreen(controller, Transition.getAlt((byte)36), (byte)0);
				return;

			case 4: // '\004'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)73), (byte)0);
				return;

			case 5: // '\005'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)75), (byte)0);
				return;

			case 6: // '\006'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)74), (byte)0);
				return;

			case 7: // '\007'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)78), (byte)0);
				return;
			}
			return;

		case 3039: 
			switch(byte0)
			{
			case 1: // '\001'
				GameContext.selectedFriend = null;
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)60), (byte)0);
				return;

			case 2: // '\002'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;

			case 3: // '\003'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)43), (byte)0);
				return;

			case 4: // '\004'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)57), (byte)0);
				return;

			case 5: // '\005'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)56), (byte)0);
				return;

			case 6: // '\006'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)27), (byte)0);
				return;

			case 7: // '\007'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)58), (byte)0);
				return;

			case 8: // '\b'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)59), (byte)0);
				return;
			}
			return;

		case 3050: 
			switch(byte0)
			{
			case 1: // '\001'
				// The trade record is saved once and then cleared, so it is not saved again.
				TradeLog.save((byte)1, GameContext.tradeData);
				GameContext.tradeData = null;
				return;

			case 2: // '\002'
				controller.nextScreen = new TransitionScreen(controller, Transition.textFor((byte)-1), (byte)0);
				return;
			}
			return;
		}
	}

	/**
	 * Rebuilds the option menu for the selected friend, reusing the Vector. When the list is empty
	 * or the index is past the end, the menu is emptied and only BACK is offered.
	 */
	private void rebuildMenu()
	{
		if(GameContext.friends == null || GameContext.friends.isEmpty() || selectedIndex >= GameContext.friends.size())
		{
			if(menuItems != null)
				menuItems.removeAllElements();
			return;
		}
		Tile tile = (Tile)GameContext.friends.elementAt(selectedIndex);
		if(menuItems == null)
			menuItems = new Vector();
		else
			menuItems.removeAllElements();
		// TALK, TEAM and TRADE are offered only for friends whose walkable flag is set.
		if(tile.walkable)
			menuItems.addElement(new MenuEntry("TALK", (byte)-118, true));
		menuItems.addElement(new MenuEntry("MAIL", (byte)-120, true));
		if(tile.walkable)
			menuItems.addElement(new MenuEntry("TEAM", (byte)4, true));
		// UNION needs a non-zero unionId and a rank other than 3.
		if(GameContext.currentPlayer.unionId != 0 && GameContext.currentPlayer.rank != 3)
			menuItems.addElement(new MenuEntry("UNION", (byte)10, true));
		if(tile.walkable)
			menuItems.addElement(new MenuEntry("TRADE", (byte)3, true));
		menuItems.addElement(new MenuEntry("REMOVE", (byte)-126, true));
	}

	private Vector menuItems;
	private Scrollbar scrollBar;
	private byte topIndex;
	private byte friendCount;
	private byte visibleRows;
	private byte rowHeight;
	private int scrollOffset;
	private byte selectedIndex;
	private byte savedSlot;
}
