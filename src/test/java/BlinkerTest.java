/*
 * Checks the blinker applet on screen, and the integer parameter reading that blinker and
 * firetitle share. The first test expects the yellow-on-black registration notice, then calls
 * registerAndRestart. It then follows one item as it fades in, shows in the foreground colour,
 * fades out to the background, and gives way to a different item. The second test calls
 * getIntegerParameter directly on instances whose getParameter reads a map, so no page or viewer
 * is involved.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import org.junit.jupiter.api.Test;

class BlinkerTest {
    static final int YELLOW = 0xffff00, BLACK = 0, FOREGROUND = 0xffff00, BACKGROUND = 0x000080;

    /** The leftmost column that is not background, or -1 where the item is faded out. */
    static int itemStart(BufferedImage picture) {
        // Any pixel other than the background marks the item, so -1 means it has faded out
        // completely.
        return AppletWindow.leftmost(picture, rgb -> rgb != BACKGROUND);
    }

    @Test
    void showsTheNoticeUnregisteredAndFadesItemsInTurnRegistered() throws Exception {
        try(AppletWindow w = new AppletWindow("examples/blinker.html")) {
            AppletWindow.waitFor("the registration notice, yellow on black", () -> {
                BufferedImage notice = w.capture();
                return AppletWindow.count(notice, rgb -> rgb == YELLOW) > 0 && (notice.getRGB(399, 39) & 0xffffff) == BLACK;
            });

            w.registerAndRestart();
            // Mid-fade colours lie between background and foreground, so some pixels are neither,
            // and none yet reach the foreground colour.
            AppletWindow.waitFor("an item fading in", () -> {
                BufferedImage picture = w.capture();
                return AppletWindow.count(picture, rgb -> rgb != BACKGROUND && rgb != FOREGROUND) > 0
                       && AppletWindow.count(picture, rgb -> rgb == FOREGROUND) == 0;
            });
            AppletWindow.waitFor("the item in the foreground colour", () -> AppletWindow.count(w.capture(), rgb -> rgb == FOREGROUND) > 0);
            int first = itemStart(w.capture());
            AppletWindow.waitFor("the item faded out to the background", () -> itemStart(w.capture()) == -1);
            AppletWindow.waitFor("the next item in the foreground colour", () -> {
                BufferedImage picture = w.capture();
                // A different leftmost column is taken as a different item.
                return AppletWindow.count(picture, rgb -> rgb == FOREGROUND) > 0 && itemStart(picture) != first;
            });
        }
    }

    @Test
    void integerParametersAreZeroWhenMissingOrBadAndColoursAreHex() {
        Map<String, String> page = Map.of("foreground", "FF8000", "delay", "80", "blinks", "2x");
        blinker blinker = new blinker() {
            public String getParameter(String name) {
                return page.get(name);
            }
        };
        firetitle firetitle = new firetitle() {
            public String getParameter(String name) {
                return page.get(name);
            }
        };
        // Both applets must agree: "FF8000" in base 16 gives 0xff8000, "80" in base 10 gives 80,
        // and the bad "2x" and the missing "textdelay" both give 0.
        for(BiFunction<String, Integer, Integer> read : List.<BiFunction<String, Integer, Integer>>of(blinker::getIntegerParameter, firetitle::getIntegerParameter)) {
            assertEquals(0xff8000, read.apply("foreground", 16));
            assertEquals(80, read.apply("delay", 10));
            assertEquals(0, read.apply("blinks", 10));
            assertEquals(0, read.apply("textdelay", 10));
        }
    }
}
