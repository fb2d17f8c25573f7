package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Wrapper for a single-layer animation effect.
 * Plays one sprite animation loop then signals completion.
 */
public final class EffectAnimation {

    /** Animation id (-1 = no effect). */
    private byte animation = -1;
    /** Current animation frame. */
    private int frame = 0;

    /**
     * Create an effect animation with the given animation id.
     * @param animationId animation id (-1 for none)
     */
    public EffectAnimation(byte animationId) {
        animation = animationId;
    }

    /**
     * Draw one animation frame and check if the loop is complete.
     * @param g     graphics context
     * @param cameraX camera X offset
     * @param cameraY camera Y offset
     * @return true if the animation loop has finished
     */
    public final boolean drawEffectFrame(Graphics g, int cameraX, int cameraY) {
        // -1 means no effect or a finished one. It reports done at once.
        if (animation == -1) return true;

        Screens.setLayer(-1, animation, frame);

        boolean animDone = Screens.paintLayer(g, -1, -cameraX, -cameraY);

        if (!animDone) {
            frame++;
        } else {
            // Clearing animation makes the effect play only once. Later calls return true without
            // drawing.
            frame = 0;
            animation = -1;
        }

        // Restores the full 240×300 clip after the layer is painted.
        g.setClip(0, 0, 240, 300);
        return animDone;
    }
}
