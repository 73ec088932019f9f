/*
 * Checks the Slidetext applet's slide-in, its pause on click and its colour parsing. letterShows
 * finds a letter's cell from font metrics, with x the width of the text before it, and looks for
 * the text colour inside that cell. wholeTextShows applies this to every letter except spaces,
 * which draw nothing. stillFor compares two captures taken a given time apart, telling a paused
 * picture from a moving one. The last test calls HexToInt and init directly on instances that read
 * a map.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SlidetextTest {

    static boolean letterShows(BufferedImage picture, FontMetrics metrics, String text, int index, int colour) {
        int x = metrics.stringWidth(text.substring(0, index));
        // For "Pause here" at index 6, the cell starts at the width of "Pause ", is as wide as "h"
        // and spans the full height.
        BufferedImage cell = picture.getSubimage(x, 0, metrics.charWidth(text.charAt(index)), picture.getHeight());
        return AppletWindow.count(cell, rgb -> rgb == colour) > 0;
    }

    static boolean wholeTextShows(BufferedImage picture, FontMetrics metrics, String text, int colour) {
        for(int i = 0; i < text.length(); i++)
            if(text.charAt(i) != ' ' && !letterShows(picture, metrics, text, i, colour)) return false;
        return true;
    }

    static boolean stillFor(AppletWindow w, long millis) throws InterruptedException {
        // Reads a fixed 300 by 50 block, the size of the page written in the pause test.
        int[] before = w.capture().getRGB(0, 0, 300, 50, null, 0, 300);
        Thread.sleep(millis);
        return Arrays.equals(before, w.capture().getRGB(0, 0, 300, 50, null, 0, 300));
    }

    @Test
    void textSlidesInLetterByLetterFromTheLeft() throws Exception {
        try(AppletWindow w = new AppletWindow("examples/Slidetext.html")) {
            String text = w.applet.getParameter("text");
            FontMetrics metrics = w.applet.getFontMetrics(w.applet.getFont());
            int colour = 0xffcc00, last = text.length() - 1;
            AppletWindow.waitFor("the first letter alone at the left", () -> {
                BufferedImage picture = w.capture();
                // Requiring the first letter but not the last catches the slide part way, before
                // the text is complete.
                return letterShows(picture, metrics, text, 0, colour) && !letterShows(picture, metrics, text, last, colour);
            });
            AppletWindow.waitFor("the whole text", () -> wholeTextShows(w.capture(), metrics, text, colour));
            // The corner must still show the background colour 0x000040.
            assertEquals(0x000040, w.capture().getRGB(0, 0) & 0xffffff);
        }
    }

    @Test
    void clickPausesTheSlideARepaintShowsTheWholeTextAndASecondClickResumesIt(@TempDir Path dir) throws Exception {
        try(AppletWindow w = new AppletWindow(AppletWindow.page(dir, "Slidetext", 300, 50, "text", "Pause here", "speed", "100"))) {
            // Waits until two captures 300 ms apart differ, so the click lands while the text is
            // moving.
            AppletWindow.waitFor("the slide", () -> !stillFor(w, 300));
            w.click(150, 25);
            AppletWindow.waitFor("the picture to stay still", () -> stillFor(w, 500));
            // While paused, a repaint must draw the whole text at once in black, starting from the
            // left edge.
            w.applet.repaint();
            FontMetrics metrics = w.applet.getFontMetrics(w.applet.getFont());
            AppletWindow.waitFor("the whole text from the left edge", () -> wholeTextShows(w.capture(), metrics, "Pause here", 0x000000));
            w.click(150, 25);
            AppletWindow.waitFor("the slide again", () -> !stillFor(w, 300));
        }
    }

    @Test
    void colourParametersReadAsHexWithWhiteForAWrongLength() {
        Slidetext applet = new Slidetext();
        // Two hex digits in either case: "09" gives 9, and "dB" gives 13 * 16 + 11 = 219.
        assertEquals(9, applet.HexToInt("09"));
        assertEquals(0xa0, applet.HexToInt("A0"));
        assertEquals(0x3f, applet.HexToInt("3f"));
        assertEquals(0xdb, applet.HexToInt("dB"));

        Map<String, String> page = Map.of("bgcolor", "00004", "text", "Slide");
        Slidetext wrongLength = new Slidetext() {
            public String getParameter(String name) {
                return page.get(name);
            }
        };
        wrongLength.init();
        // "00004" has five digits, a wrong length, so init falls back to white.
        assertEquals(Color.white, wrongLength.getBackground());
    }
}
