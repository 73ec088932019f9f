import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.IntPredicate;

/**
 * Starts an applet from its page through stubs/AppletViewer, as a user does, and reads and moves
 * what the user sees: the applet's area of the screen, the status line and the mouse.
 */
class AppletWindow implements AutoCloseable {
    static final Robot robot = newRobot();

    final Frame frame;
    final Applet applet;

    AppletWindow(String page) throws Exception {
        // Parks the mouse off the applet first, so no row starts out hovered.
        robot.mouseMove(900, 900);
        AppletViewer.main(new String[] {page});
        String url = new File(page).toURI().toURL().toString();
        Frame found = null;
        // AppletViewer titles its frame with the page's URL; the last showing match wins, and no
        // match leaves frame null and fails below.
        for(Frame f : Frame.getFrames())
            if(f.isShowing() && f.getTitle().equals(url)) found = f;
        frame = found;
        // AppletViewer adds a holder panel holding the applet first, then the status label, so
        // status() reads component 1.
        applet = (Applet) ((Container) frame.getComponent(0)).getComponent(0);
    }

    /** Writes a page for one applet; params are name, value pairs, and a null value leaves its param out. */
    static String page(Path dir, String code, int width, int height, String... params) throws Exception {
        // Values go in unescaped, so none may hold a double quote.
        StringBuilder html = new StringBuilder("<html><body>\n<applet code=\"" + code + ".class\" width=\"" + width + "\" height=\"" + height + "\">\n");
        for(int i = 0; i < params.length; i += 2)
            if(params[i + 1] != null) html.append("<param name=\"" + params[i] + "\" value=\"" + params[i + 1] + "\">\n");
        // The page is named after the code, so a second page for the same applet in one directory
        // replaces the first.
        Path page = dir.resolve(code + ".html");
        Files.writeString(page, html + "</applet>\n</body></html>\n");
        return page.toString();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Polls the condition until it holds, for 20 seconds at most. */
    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while(!condition.holds()) {
            // The condition is tried again after each 20 ms sleep until 20 seconds pass, then the
            // test fails.
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    BufferedImage capture() {
        return robot.createScreenCapture(new Rectangle(applet.getLocationOnScreen(), applet.getSize()));
    }

    String status() {
        return ((Label) frame.getComponent(1)).getText();
    }

    void moveMouse(int x, int y) {
        robot.mouseMove(applet.getLocationOnScreen().x + x, applet.getLocationOnScreen().y + y);
    }

    void click(int x, int y) {
        moveMouse(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    /** Stops the applet, sets its own registered field and starts it again, as on a revisit. */
    void registerAndRestart() throws Exception {
        applet.stop();
        // getDeclaredField does not search superclasses, so the applet's own class must declare
        // registered.
        Field registered = applet.getClass().getDeclaredField("registered");
        registered.setAccessible(true);
        registered.setBoolean(applet, true);
        applet.start();
    }

    /** Counts the pixels whose RGB, as 0xRRGGBB, passes the test. */
    static int count(BufferedImage image, IntPredicate rgb) {
        int n = 0;
        for(int x = 0; x < image.getWidth(); x++)
            for(int y = 0; y < image.getHeight(); y++)
                if(rgb.test(image.getRGB(x, y) & 0xffffff)) n++;
        return n;
    }

    /** The leftmost column with a pixel whose RGB passes the test, or -1 where there is none. */
    static int leftmost(BufferedImage image, IntPredicate rgb) {
        for(int x = 0; x < image.getWidth(); x++)
            for(int y = 0; y < image.getHeight(); y++)
                if(rgb.test(image.getRGB(x, y) & 0xffffff)) return x;
        return -1;
    }

    public void close() {
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    private static Robot newRobot() {
        try {
            return new Robot();
        } catch(Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
