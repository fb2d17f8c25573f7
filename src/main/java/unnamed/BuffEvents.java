package unnamed;

/**
 * Keeps GameContext.buffs in step with expired effects.
 */
public final class BuffEvents {

    /** Drops the buff with this id from GameContext.buffs. */
    public void onEffectRemoved(int id) {
        for (int i = 0; i < GameContext.buffs.size(); i++) {
            if (((ImageResource) GameContext.buffs.elementAt(i)).id == id) {
                GameContext.buffs.removeElementAt(i);
                return;
            }
        }
    }
}
