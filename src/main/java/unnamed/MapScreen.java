package unnamed;

import javax.microedition.lcdui.Graphics;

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
        // Height of the map viewport: the 300 px screen minus the header, two footer heights and
        // the sub-header.
        viewHeight = 300 - BattleMode.headerImage.getHeight() - 2 * BattleMode.footerImage.getHeight() - BattleMode.subHeader.getHeight();
        // The map extends past the 240 px screen width by this much. It is clamped to 0 when the
        // whole map fits.
        maxScrollX = maxNodeX() - 240;

        if (maxScrollX < 0) maxScrollX = 0;

        maxScrollY = maxNodeY() - viewHeight;

        if (maxScrollY < 0) maxScrollY = 0;

        // Centres the avatar horizontally, clamped to the map. For example, avatar.x = 100 gives
        // -20, which clamps to 0.
        scrollX = controller.world.avatar.x - 120;

        if (scrollX < 0)
            scrollX = 0;
        else if (scrollX > maxScrollX) scrollX = maxScrollX;

        // Centres the avatar vertically, with the same clamping.
        scrollY = controller.world.avatar.y - viewHeight / 2;

        if (scrollY < 0)
            scrollY = 0;
        else if (scrollY > maxScrollY) scrollY = maxScrollY;
    }

    public final void paint(Graphics g) {
        controller.drawFrame(g, (byte) 6, (byte) 0);

        Painter.fillRect(g, 0x241D16, 0, 72, 240, 194);

        // With no nodes, only the frame and background are drawn.
        if (GameContext.mapNodes == null || GameContext.mapNodes.isEmpty()) return;

        int height = BattleMode.headerImage.getHeight() + BattleMode.footerImage.getHeight() + BattleMode.subHeader.getHeight();

        // Paths are clipped to the viewport. The clip is reset to full screen before icons, which
        // use their own bounds checks.
        g.setClip(0, height, 240, viewHeight);

        int i = 0;

        // One scroll step is taken per frame while a key is held, so scroll speed follows the
        // frame rate.
        scrollStep();

        // k and l translate map coordinates to screen coordinates.
        int k = 0 - scrollX;
        int l = height - scrollY;

        for (i = 0; i < GameContext.mapNodes.size(); i++) {
            MapNode node = (MapNode) GameContext.mapNodes.elementAt(i);

            // linkY is read at every index of linkX, so it must be at least as long.
            if (node.linkX != null) {
                g.setColor(0x6E6E6E);

                int i1 = k + node.x;
                int j1 = l + node.y;

                // Each path is drawn three pixels thick
                for (int k1 = 0; k1 < node.linkX.length; k1++) {
                    int l1 = k + node.linkX[k1];
                    int i2 = l + node.linkY[k1];

                    // Vertical links are thickened by one pixel on each side in x, and horizontal
                    // links in y. A link to the node's own point takes this branch.
                    if (node.x == node.linkX[k1]) {
                        g.drawLine(i1 + 1, j1, l1 + 1, i2);
                        g.drawLine(i1, j1, l1, i2);
                        g.drawLine(i1 - 1, j1, l1 - 1, i2);
                    } else if (node.y == node.linkY[k1]) {
                        g.drawLine(i1, j1 + 1, l1, i2 + 1);
                        g.drawLine(i1, j1, l1, i2);
                        g.drawLine(i1, j1 - 1, l1, i2 - 1);
                    } else if (node.x < node.linkX[k1] && node.y < node.linkY[k1]) {
                        g.drawLine(i1 - 1, j1 - 1, l1 + 1, i2 + 1);
                        g.drawLine(i1, j1, l1, i2);
                        g.drawLine(i1 + 1, j1 + 1, l1 - 1, i2 - 1);
                    } else if (node.x < node.linkX[k1] && node.y > node.linkY[k1]) {
                        g.drawLine(i1 - 1, j1 + 1, l1 + 1, i2 - 1);
                        g.drawLine(i1, j1, l1, i2);
                        g.drawLine(i1 + 1, j1 - 1, l1 - 1, i2 + 1);
                    } else if (node.x > node.linkX[k1] && node.y < node.linkY[k1]) {
                        g.drawLine(i1 + 1, j1 - 1, l1 - 1, i2 + 1);
                        g.drawLine(i1, j1, l1, i2);
                        g.drawLine(i1 - 1, j1 + 1, l1 + 1, i2 - 1);
                    } else if (node.x > node.linkX[k1] && node.y > node.linkY[k1]) {
                        g.drawLine(i1 + 1, j1 + 1, l1 - 1, i2 - 1);
                        g.drawLine(i1, j1, l1, i2);
                        g.drawLine(i1 - 1, j1 - 1, l1 + 1, i2 + 1);
                    }
                }
            }
        }

        g.setClip(0, 0, 240, 300);

        for (i = 0; i < GameContext.mapNodes.size(); i++) {
            MapNode node = (MapNode) GameContext.mapNodes.elementAt(i);

            // Nodes of type 3, 4 and 5 get no icon or label.
            if (node.type != 3 && node.type != 4 && node.type != 5) {
                int j2 = k + node.x;
                int k2 = l + node.y;

                if (node.type == 1) {
                    // The icon is drawn bottom-centred on the node, and only when it lies wholly
                    // between the top of the viewport and the footer.
                    if (k2 - BattleMode.nodeIcon.getHeight() >= height && k2 <= 300 - BattleMode.footerImage.getHeight()) g.drawImage(BattleMode.nodeIcon, j2 - BattleMode.nodeIcon.getWidth() / 2, k2 - BattleMode.nodeIcon.getHeight(), 0);
                } else if (k2 - BattleMode.nodeIconAlt.getHeight() >= height && k2 <= 300 - BattleMode.footerImage.getHeight()) g.drawImage(BattleMode.nodeIconAlt, j2 - BattleMode.nodeIconAlt.getWidth() / 2, k2 - BattleMode.nodeIconAlt.getHeight(), 0);

                // Marks the node the avatar stands on.
                if (node.x == controller.world.avatar.x && node.y == controller.world.avatar.y && k2 - BattleMode.selectedIcon.getHeight() >= height && k2 <= 300 - BattleMode.footerImage.getHeight())
                    g.drawImage(BattleMode.selectedIcon, j2 - BattleMode.selectedIcon.getWidth() / 2, k2 - BattleMode.selectedIcon.getHeight(), 0);

                // The label is centred 8 px above the node and capped at 90 px wide.
                if (k2 + 2 >= height && k2 + 2 <= 300 - BattleMode.footerImage.getHeight()) Fonts.fontMono.drawWrapped(g, node.name, j2, k2 - 8, 90, 1);
            }
        }

        // Each arrow appears only while scrolling further that way is possible.
        if (scrollX > 0) Painter.drawImage(g, BattleMode.scrollArrow, 0, height + (viewHeight - BattleMode.scrollArrow.getHeight()) / 2, 2);

        if (scrollX < maxScrollX) g.drawImage(BattleMode.scrollArrow, 240 - BattleMode.scrollArrow.getWidth(), height + (viewHeight - BattleMode.scrollArrow.getHeight()) / 2, 0);

        if (scrollY > 0) Painter.drawImage(g, BattleMode.scrollArrow, (240 - BattleMode.scrollArrow.getHeight()) / 2, height, 7);

        if (scrollY < maxScrollY) Painter.drawImage(g, BattleMode.scrollArrow, (240 - BattleMode.scrollArrow.getHeight()) / 2, 300 - BattleMode.footerImage.getHeight() - BattleMode.scrollArrow.getWidth(), 4);

        controller.drawSoftKeys(g, null, "BACK", false);
    }

    public void handleKey(int keyCode) {
        // The left arrow scrolls left and the right arrow scrolls right.
        if (Fonts.isOkKey(keyCode, false))
            scrollDirection = 3;
        else if (Fonts.isLeftKey(keyCode, false))
            scrollDirection = 4;
        else if (Fonts.isUpKey(keyCode, false))
            scrollDirection = 1;
        else if (Fonts.isDownKey(keyCode, false))
            scrollDirection = 2;
        else if (Fonts.isBackKey(keyCode)) exit();
    }

    /**
     * Releasing any key stops scrolling.
     */
    public final void keyReleased(int keyCode) {
        scrollDirection = 0;
    }

    public final void choose(byte action) {
    }

    /**
     * Back clears the session and empties the node list.
     */
    public final void exit() {
        controller.goBack();
        controller.modal = null;
        if (GameContext.mapNodes != null) GameContext.mapNodes.removeAllElements();
    }

    public void onConfirm(boolean isFocused) {
    }

    public final void onEvent(GameEvent ev, byte status) {
    }

    private static int maxNodeX() {
        int i = 0;

        if (GameContext.mapNodes != null && !GameContext.mapNodes.isEmpty()) {
            int j = 0;

            for (j = 0; j < GameContext.mapNodes.size(); j++) {
                MapNode node = (MapNode) GameContext.mapNodes.elementAt(j);
                // Labels are centred on the node, so the right edge is x plus half the label
                // width.
                int k = node.x + Fonts.fontMono.measure(node.name.toCharArray()) / 2;
                if (i < k) i = k;
            }

            return i;
        }

        return 0;
    }

    private static int maxNodeY() {
        int j = 0;

        if (GameContext.mapNodes != null && !GameContext.mapNodes.isEmpty()) {
            for (int i = 0; i < GameContext.mapNodes.size(); i++) {
                MapNode node = (MapNode) GameContext.mapNodes.elementAt(i);
                // The bottom extent is the node y plus the icon height and a 5 px margin.
                if (j < node.y + BattleMode.nodeIcon.getHeight() + 5) j = node.y + BattleMode.nodeIcon.getHeight() + 5;
            }

            return j;
        }

        return 0;
    }

    /** Scroll by 4 pixels in the current direction. */
    private void scrollStep() {
        if (scrollDirection == 0) return;

        switch (scrollDirection) {
            case 1:
                // Each step is 4 px. Clamping after the step stops at the edge, so scrollY 2
                // becomes -2, then 0.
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
