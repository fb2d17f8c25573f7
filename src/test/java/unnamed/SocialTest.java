package unnamed;

import java.lang.reflect.Field;
import org.junit.Test;

public class SocialTest {
    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
    @Test
    public void probe() throws Exception {
        long t = System.currentTimeMillis();
        Harness.home(0);
        System.out.println("start ms " + (System.currentTimeMillis() - t));
        Object s = Harness.canvas.modal;
        System.out.println("PL visibleRows " + get(s, "visibleRows") + " rowH " + get(s, "rowHeight") + " sb " + get(s, "scrollBar"));
        Harness.home(1);
        s = Harness.canvas.modal;
        System.out.println("FL visibleRows " + get(s, "visibleRows") + " rowH " + get(s, "rowHeight") + " sb " + get(s, "scrollBar") + " pc " + GameContext.pageCount);
        Harness.home(2);
        s = Harness.canvas.modal;
        System.out.println("MS visibleRows " + get(s, "visibleRows") + " rowH " + get(s, "rowHeight") + " sb " + get(s, "scrollBar") + " pc " + GameContext.pageCount);
        Harness.press('1');
        System.out.println("after 1: " + Harness.canvas.modal + " page " + GameContext.page + "/" + GameContext.pageCount);
        Harness.press('#');
        System.out.println("after #: " + Harness.canvas.modal + " page " + GameContext.page + "/" + GameContext.pageCount + " friends " + GameContext.friends.size());
        try { Harness.paint(); } catch (Throwable e) { e.printStackTrace(System.out); }
        t = System.currentTimeMillis();
        Harness.stopServer();
        Harness.startServer();
        System.out.println("restart ms " + (System.currentTimeMillis() - t));
    }
}
