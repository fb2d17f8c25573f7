/*
 * Global static settings, with eight slot flags that all start enabled.
 */
package unnamed;

public final class GameSettings {

    public static byte mode = 0;

    public static boolean flag = false;

    public static byte level = 0;

    public static boolean[] enabledSlots = {
        true, true, true, true, true, true, true, true
    };
}
