/*
 * Drives the ABCMenuMan applet through AppletWindow on generated or example pages and checks what
 * appears on screen. page writes a ten-frame colour strip and an applet page in which each row
 * gets a title and a link. frameOf then reads which strip frame a row shows from the red channel
 * of one pixel. Each test opens the window in try-with-resources, so the applet is stopped and its
 * frame disposed even when an assertion fails. Each test then polls captures with waitFor, because
 * the applet draws on its own schedule.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ABCMenuManTest {
    static final String MAKER = "http://www.applet-maker.example";
    static final int GREY = 0xc8c8c8, WHITE = 0xffffff, BLACK = 0;

    /** Writes a strip of ten frames, frame i in the colour (20 + 20 i, 60, 90), and a page for it. */
    static String page(Path dir, String copyright, String... titles) throws Exception {
        // Ten frames of 24 rows each fill the 240-pixel height, and each frame is one solid bar,
        // so any pixel of it gives its frame number back.
        BufferedImage strip = new BufferedImage(150, 240, BufferedImage.TYPE_INT_RGB);
        Graphics g = strip.getGraphics();
        for(int i = 0; i < 10; i++) {
            g.setColor(new Color(20 + 20 * i, 60, 90));
            g.fillRect(0, i * 24, 150, 24);
        }
        ImageIO.write(strip, "png", dir.resolve("strip.png").toFile());
        // noItems matches the number of title and link pairs added below; with three titles the
        // applet area is 150 by 72.
        List<String> params = new ArrayList<>(List.of("timingValue", "150", "noItems", "" + titles.length,
                                                      "aniMenu", "strip.png", "copyright", copyright));
        // Params are numbered from 1 while link file names use the zero-based index, so the first
        // row links to page0.html.
        for(int i = 0; i < titles.length; i++) params.addAll(List.of("title" + (i + 1), titles[i], "link" + (i + 1), "page" + i + ".html"));
        return AppletWindow.page(dir, "ABCMenuMan", 150, 24 * titles.length, params.toArray(new String[0]));
    }

    /** The frame of the strip that a row shows, read beside its title. */
    static int frameOf(BufferedImage menu, int row) {
        // Column 140 is read as lying clear of the title text. Red is 20 + 20 i, so red 80 gives
        // (80 - 20) / 20 = 3, while a white pixel gives (255 - 20) / 20 = 11, outside 0 to 9.
        return ((menu.getRGB(140, row * 24 + 12) >> 16 & 0xff) - 20) / 20;
    }

    static BufferedImage row(BufferedImage menu, int row) {
        return menu.getSubimage(0, row * 24, 150, 24);
    }

    @Test
    void showsLoadingThenEachRowWithItsFrameAndGreyTitle(@TempDir Path dir) throws Exception {
        try(AppletWindow w = new AppletWindow(page(dir, MAKER, "Item", "__Item", "*"))) {
            AppletWindow.waitFor("Loading images... on white", () -> {
                BufferedImage menu = w.capture();
                // The loading screen is told apart from the rows by white where frameOf reads,
                // together with some black text.
                return (menu.getRGB(140, 5) & 0xffffff) == WHITE && AppletWindow.count(menu, rgb -> rgb == BLACK) > 0;
            });
            // Waits on row 2, the last row; the loop below then checks that all three rows show
            // frame 0 in one capture.
            AppletWindow.waitFor("the rows", () -> frameOf(w.capture(), 2) == 0);
            BufferedImage menu = w.capture();
            for(int row = 0; row < 3; row++) assertEquals(0, frameOf(menu, row));
            int left = AppletWindow.leftmost(row(menu, 0), rgb -> rgb == GREY);
            assertTrue(left >= 0);
            // The title "__Item" must start exactly ten columns to the right of "Item", and the
            // title "*" must draw no grey at all.
            assertEquals(left + 10, AppletWindow.leftmost(row(menu, 1), rgb -> rgb == GREY));
            assertEquals(0, AppletWindow.count(row(menu, 2), rgb -> rgb == GREY));
        }
    }

    @Test
    void drawsNothingWithoutTheMakersAddress(@TempDir Path dir) throws Exception {
        try(AppletWindow w = new AppletWindow(page(dir, "http://www.example.com", "Item", "Item", "Item"))) {
            AppletWindow.waitFor("the status message of the running menu", () -> !w.status().isEmpty());
            BufferedImage menu = w.capture();
            int corner = menu.getRGB(0, 0) & 0xffffff;
            // 150 * 72 is every pixel of the three-row area, so the whole area must be the colour
            // of its corner, with no strip and no titles.
            assertEquals(150 * 72, AppletWindow.count(menu, rgb -> rgb == corner));
        }
    }

    @Test
    void hoveredRowShowsFrameOneAndFadesBackWhenTheMouseLeaves(@TempDir Path dir) throws Exception {
        try(AppletWindow w = new AppletWindow(page(dir, MAKER, "One", "Two", "Three"))) {
            AppletWindow.waitFor("the rows", () -> frameOf(w.capture(), 1) == 0);
            // y = 36 lies in row 1, since 36 / 24 = 1.
            w.moveMouse(75, 36);
            AppletWindow.waitFor("frame 1 under the mouse", () -> frameOf(w.capture(), 1) == 1);
            assertTrue(AppletWindow.count(row(w.capture(), 1), rgb -> rgb == WHITE) > 0);
            assertEquals(0, frameOf(w.capture(), 0));

            // y = 400 is far below the 72-pixel area, so the mouse leaves the menu.
            w.moveMouse(75, 400);
            // Polling can skip frames, so seen records only the changes, starting from the hovered
            // frame 1.
            List<Integer> seen = new ArrayList<>(List.of(1));
            AppletWindow.waitFor("the fade back to frame 0", () -> {
                int frame = frameOf(w.capture(), 1);
                if(frame != seen.get(seen.size() - 1)) seen.add(frame);
                return frame == 0;
            });
            // The fade is what lies between the first 1 and the final 0. It needs at least three
            // frames, must start at 2 or more and end at 8 or less, and must rise strictly, being
            // equal to its sorted distinct copy. For example, 1, 3, 5, 8, 0 gives a fade of 3, 5,
            // 8 and passes.
            List<Integer> fade = seen.subList(1, seen.size() - 1);
            assertTrue(fade.size() >= 3 && fade.get(0) >= 2 && fade.get(fade.size() - 1) <= 8
                       && fade.equals(fade.stream().sorted().distinct().toList()), seen.toString());
        }
    }

    @Test
    void clickShowsTheRowsLinkResolvedAgainstThePage() throws Exception {
        String page = "examples/ABCMenuMan.html";
        try(AppletWindow w = new AppletWindow(page)) {
            AppletWindow.waitFor("the status message", () -> w.status().matches("http://www\\.[a-z-]+\\.example has FREE Java Applets!"));
            // AppletViewer.showDocument prints the URL to System.out, so a buffer catches it, and
            // finally restores the old stream even on a timeout.
            PrintStream out = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            System.setOut(new PrintStream(printed, true));
            try {
                w.click(75, 36);
                // println ends the line, so a trailing newline means the whole URL has been
                // written.
                AppletWindow.waitFor("showDocument", () -> printed.toString().endsWith("\n"));
            } finally {
                System.setOut(out);
            }
            assertEquals(new URL(new File(page).toURI().toURL(), "products/list.html").toString(), printed.toString().trim());
        }
    }
}
