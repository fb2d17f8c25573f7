package unnamed;

import java.lang.reflect.Field;
import java.awt.image.BufferedImage;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class NpcTest {
    static void dump(Image img, String name) throws Exception {
        BufferedImage b = new BufferedImage(240, 300, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[240 * 300];
        img.getRGB(px, 0, 240, 0, 0, 240, 300);
        b.setRGB(0, 0, 240, 300, px, 0, 240);
        BufferedImage big = new BufferedImage(480, 600, BufferedImage.TYPE_INT_RGB);
        big.getGraphics().drawImage(b, 0, 0, 480, 600, null);
        javax.imageio.ImageIO.write(big, "png", new java.io.File("/tmp/npc-" + name + ".png"));
    }

    @Test
    public void explore() throws Exception {
        Harness.home(3);
        dump(Harness.paint(), "talk");
        Harness.press(Harness.DOWN, Harness.DOWN, Harness.DOWN, Harness.DOWN);
        dump(Harness.paint(), "talk4");
        Harness.press(Harness.SELECT);
        Harness.home(6);
        dump(Harness.paint(), "map");
        Harness.press(Harness.SOFT_RIGHT);
        Harness.home(4);
        dump(Harness.paint(), "shop");
        Harness.press(Harness.SELECT);
        dump(Harness.paint(), "buy");
        Harness.press(Harness.SELECT);
        dump(Harness.paint(), "bought");
        Harness.press(Harness.SELECT, Harness.SOFT_RIGHT);
        Harness.home(5);
        dump(Harness.paint(), "buff");
        Harness.press(Harness.SOFT_RIGHT);
    }
}
