/*
 * Draws a scrollable map of the location nodes in GameContext.mapNodes, with the paths between
 * them. The constructor works out how far the view can scroll from the farthest node. It then
 * centres the view on the avatar, clamped into that range. handleKey only records a scroll
 * direction, and keyReleased clears it. Each paint moves the view by 4 pixels through scrollStep
 * before drawing, so holding a key scrolls once per frame. paint draws the links clipped to the
 * map band, then the node icons, the avatar marker, the labels and the edge arrows. exit returns
 * to the previous screen and empties the shared node list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Scrollable map view showing location nodes and paths.
 */
public final class MapScreen extends Screen {

    /** Scroll direction: 0=none, 1=up, 2=down, 3=left, 4=right. */
    private byte scrollDirection = 0;
    /** Visible map area height in pixels. */
    private int viewHeight = 0;
    /** Current horizontal scroll offset. */
    private int scrollX = 0;
    /** Current vertical scroll offset. */
    private int scrollY = 0;
    /** Maximum horizontal scroll (total map width - viewport width). */
    private int maxScrollX = 0;
    /** Maximum vertical scroll (total map height - viewport height). */
    private int maxScrollY = 0;

    public MapScreen(MainCanvas mainCanvas) {
        super(mainCanvas);
        // The map band is the 300-pixel screen minus the header, two footer heights and the
        // sub-header. For example, a header of 40, a footer of 20 and a sub-header of 12 give
        // 300-40-40-12 = 208.
        viewHeight = 300 - BattleMode.headerImage.getHeight() - 2 * BattleMode.footerImage.getHeight() - BattleMode.subHeader.getHeight();
        // The rightmost label edge minus the 240-pixel screen width. A map narrower than the
        // screen gives a negative value, which is clamped to 0 next.
        maxScrollX = maxNodeX() - 240;

        if (maxScrollX < 0) maxScrollX = 0;

        maxScrollY = maxNodeY() - viewHeight;

        if (maxScrollY < 0) maxScrollY = 0;

        // 120 is half the screen width, so the avatar starts horizontally centred. With avatar.x
        // 100 this gives -20, clamped to 0. With avatar.x 500 and maxScrollX 300 it gives 380,
        // clamped to 300.
        scrollX = controller.world.avatar.x - 120;

        if (scrollX < 0)
            scrollX = 0;
        else if (scrollX > maxScrollX) scrollX = maxScrollX;

        // The same centring, applied vertically within the map band rather than the whole screen.
        scrollY = controller.world.avatar.y - viewHeight / 2;

        if (scrollY < 0)
            scrollY = 0;
        else if (scrollY > maxScrollY) scrollY = maxScrollY;
    }

    public final void paint(Graphics g) {
        controller.drawFrame(g, (byte) 6, (byte) 0);

        Painter.fillRect(g, 0x241D16, 0, 72, 240, 194);

        // With no nodes, paint stops here, after the frame and background, so no arrows or soft
        // keys are drawn.
        if (GameContext.mapNodes == null || GameContext.mapNodes.isEmpty()) return;

        // The top of the map band. viewTop + viewHeight equals 300 minus one footer height, so the
        // band ends where the footer begins.
        int viewTop = BattleMode.headerImage.getHeight() + BattleMode.footerImage.getHeight() + BattleMode.subHeader.getHeight();

        // Paths can reach far off-screen, so they are clipped to the band to keep them off the
        // header and footer.
        g.setClip(0, viewTop, 240, viewHeight);

        int i = 0;

        // Scrolling happens once per paint, so the speed is 4 pixels per frame while a direction
        // key is held.
        scrollStep();

        // originX and originY translate map coordinates to screen coordinates.
        int originX = 0 - scrollX;
        // For example, scrollX 40, viewTop 72 and scrollY 0 put a node at (100, 50) on screen at
        // (60, 122).
        int originY = viewTop - scrollY;

        for (i = 0; i < GameContext.mapNodes.size(); i++) {
            MapNode node = (MapNode) GameContext.mapNodes.elementAt(i);

            // Links are parallel arrays: linkX[k] and linkY[k] are the map coordinates of the k-th
            // node this node connects to. Links are drawn even for node types that get no icon
            // below.
            if (node.linkX != null) {
                g.setColor(0x6E6E6E);

                int fromX = originX + node.x;
                int fromY = originY + node.y;

                // Each path is drawn three pixels thick
                for (int link = 0; link < node.linkX.length; link++) {
                    int toX = originX + node.linkX[link];
                    int toY = originY + node.linkY[link];

                    // The case is chosen by where the target lies. Vertical paths get the extra
                    // lines shifted in x, and horizontal paths get them shifted in y. A link to
                    // the node's own point takes this first branch.
                    if (node.x == node.linkX[link]) {
                        g.drawLine(fromX + 1, fromY, toX + 1, toY);
                        g.drawLine(fromX, fromY, toX, toY);
                        g.drawLine(fromX - 1, fromY, toX - 1, toY);
                    } else if (node.y == node.linkY[link]) {
                        g.drawLine(fromX, fromY + 1, toX, toY + 1);
                        g.drawLine(fromX, fromY, toX, toY);
                        g.drawLine(fromX, fromY - 1, toX, toY - 1);
                    } else if (node.x < node.linkX[link] && node.y < node.linkY[link]) {
                        g.drawLine(fromX - 1, fromY - 1, toX + 1, toY + 1);
                        g.drawLine(fromX, fromY, toX, toY);
                        g.drawLine(fromX + 1, fromY + 1, toX - 1, toY - 1);
                    } else if (node.x < node.linkX[link] && node.y > node.linkY[link]) {
                        g.drawLine(fromX - 1, fromY + 1, toX + 1, toY - 1);
                        g.drawLine(fromX, fromY, toX, toY);
                        g.drawLine(fromX + 1, fromY - 1, toX - 1, toY + 1);
                    } else if (node.x > node.linkX[link] && node.y < node.linkY[link]) {
                        g.drawLine(fromX + 1, fromY - 1, toX - 1, toY + 1);
                        g.drawLine(fromX, fromY, toX, toY);
                        g.drawLine(fromX - 1, fromY + 1, toX + 1, toY - 1);
                    } else if (node.x > node.linkX[link] && node.y > node.linkY[link]) {
                        g.drawLine(fromX + 1, fromY + 1, toX - 1, toY - 1);
                        g.drawLine(fromX, fromY, toX, toY);
                        g.drawLine(fromX - 1, fromY - 1, toX + 1, toY + 1);
                    }
                }
            }
        }

        // The clip is reset so icons and labels can overlap the band edges. Their visibility is
        // instead tested node by node against viewTop and the footer top.
        g.setClip(0, 0, 240, 300);

        for (i = 0; i < GameContext.mapNodes.size(); i++) {
            MapNode node = (MapNode) GameContext.mapNodes.elementAt(i);

            // Types 3, 4 and 5 get no icon, marker or label.
            if (node.type != 3 && node.type != 4 && node.type != 5) {
                int nodeX = originX + node.x;
                int nodeY = originY + node.y;

                // Icons are anchored bottom-centre on the node point. An icon is drawn only if all
                // of it lies between viewTop and the footer top. Type 1 uses nodeIcon and every
                // other drawn type uses nodeIconAlt.
                if (node.type == 1) {
                    if (nodeY - BattleMode.nodeIcon.getHeight() >= viewTop && nodeY <= 300 - BattleMode.footerImage.getHeight()) g.drawImage(BattleMode.nodeIcon, nodeX - BattleMode.nodeIcon.getWidth() / 2, nodeY - BattleMode.nodeIcon.getHeight(), 0);
                } else if (nodeY - BattleMode.nodeIconAlt.getHeight() >= viewTop && nodeY <= 300 - BattleMode.footerImage.getHeight()) g.drawImage(BattleMode.nodeIconAlt, nodeX - BattleMode.nodeIconAlt.getWidth() / 2, nodeY - BattleMode.nodeIconAlt.getHeight(), 0);

                // The marker goes on the node whose map coordinates exactly equal the avatar's.
                if (node.x == controller.world.avatar.x && node.y == controller.world.avatar.y && nodeY - BattleMode.selectedIcon.getHeight() >= viewTop && nodeY <= 300 - BattleMode.footerImage.getHeight())
                    g.drawImage(BattleMode.selectedIcon, nodeX - BattleMode.selectedIcon.getWidth() / 2, nodeY - BattleMode.selectedIcon.getHeight(), 0);

                // The label is centred on the node, 8 pixels above its point, and wraps at 90
                // pixels. It is shown while the node point plus 2 lies inside the band.
                if (nodeY + 2 >= viewTop && nodeY + 2 <= 300 - BattleMode.footerImage.getHeight()) Fonts.fontMono.drawWrapped(g, node.name, nodeX, nodeY - 8, 90, Graphics.HCENTER);
            }
        }

        // Each arrow appears only while more scrolling is possible that way. The left and vertical
        // arrows are transformed copies of the right arrow. The rotated ones are centred using the
        // image height, because rotation swaps width and height.
        if (scrollX > 0) Painter.drawImage(g, BattleMode.scrollArrow, 0, viewTop + (viewHeight - BattleMode.scrollArrow.getHeight()) / 2, Sprite.TRANS_MIRROR);

        if (scrollX < maxScrollX) g.drawImage(BattleMode.scrollArrow, 240 - BattleMode.scrollArrow.getWidth(), viewTop + (viewHeight - BattleMode.scrollArrow.getHeight()) / 2, 0);

        if (scrollY > 0) Painter.drawImage(g, BattleMode.scrollArrow, (240 - BattleMode.scrollArrow.getHeight()) / 2, viewTop, Sprite.TRANS_MIRROR_ROT90);

        if (scrollY < maxScrollY) Painter.drawImage(g, BattleMode.scrollArrow, (240 - BattleMode.scrollArrow.getHeight()) / 2, 300 - BattleMode.footerImage.getHeight() - BattleMode.scrollArrow.getWidth(), Sprite.TRANS_MIRROR_ROT270);

        controller.drawSoftKeys(g, null, "BACK", false);
    }

    /**
     * Only the direction is stored here. It stays set until keyReleased resets it to 0, and paint
     * performs the movement.
     */
    public void handleKey(int keyCode) {
        // The left arrow scrolls left and the right arrow scrolls right.
        if (Fonts.isLeftKey(keyCode, false))
            scrollDirection = 3;
        else if (Fonts.isRightKey(keyCode, false))
            scrollDirection = 4;
        else if (Fonts.isUpKey(keyCode, false))
            scrollDirection = 1;
        else if (Fonts.isDownKey(keyCode, false))
            scrollDirection = 2;
        else if (Fonts.isBackKey(keyCode)) exit();
    }

    public final void keyReleased(int keyCode) {
        scrollDirection = 0;
    }

    public final void choose(byte index) {
    }

    /**
     * Clearing the shared node list means the map must be given nodes again before it is reopened.
     */
    public final void exit() {
        controller.goBack();
        controller.modal = null;
        if (GameContext.mapNodes != null) GameContext.mapNodes.removeAllElements();
    }

    public void onConfirm(boolean accepted) {
    }

    public final void onEvent(GameEvent event, byte status) {
    }

    /**
     * Labels are centred on the node, so a label's right edge is x plus half its width. For
     * example, a node at x 200 with a 60-pixel label reaches 230. Returns 0 when there are no
     * nodes.
     */
    private static int maxNodeX() {
        int maxX = 0;

        if (GameContext.mapNodes != null && !GameContext.mapNodes.isEmpty()) {
            int j = 0;

            for (j = 0; j < GameContext.mapNodes.size(); j++) {
                MapNode node = (MapNode) GameContext.mapNodes.elementAt(j);
                int labelRight = node.x + Fonts.fontMono.measure(node.name.toCharArray()) / 2;
                if (maxX < labelRight) maxX = labelRight;
            }

            return maxX;
        }

        return 0;
    }

    /**
     * The lowest node y, plus the nodeIcon height, plus a margin of 5 pixels. Returns 0 when there
     * are no nodes.
     */
    private static int maxNodeY() {
        int maxY = 0;

        if (GameContext.mapNodes != null && !GameContext.mapNodes.isEmpty()) {
            for (int i = 0; i < GameContext.mapNodes.size(); i++) {
                MapNode node = (MapNode) GameContext.mapNodes.elementAt(i);
                if (maxY < node.y + BattleMode.nodeIcon.getHeight() + 5) maxY = node.y + BattleMode.nodeIcon.getHeight() + 5;
            }

            return maxY;
        }

        return 0;
    }

    /** Scroll by 4 pixels in the current direction. */
    private void scrollStep() {
        // Each case steps by 4 and then clamps. For example, scrollY 2 moving up gives -2, which
        // becomes 0. With maxScrollY 10, scrollY 8 moving down gives 12, which becomes 10.
        if (scrollDirection == 0) return;

        switch (scrollDirection) {
            case 1:
                if (scrollY > 0) scrollY -= 4;

                if (scrollY < 0) scrollY = 0;
                break;
            case 2:
                if (scrollY < maxScrollY) scrollY += 4;

                if (scrollY > maxScrollY) scrollY = maxScrollY;
                break;
            case 3:
                if (scrollX > 0) scrollX -= 4;

                if (scrollX < 0) scrollX = 0;
                break;
            case 4:
                if (scrollX < maxScrollX) scrollX += 4;

                if (scrollX > maxScrollX) scrollX = maxScrollX;
                break;
        }
    }
}
