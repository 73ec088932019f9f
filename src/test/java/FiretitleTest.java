/*
 * Checks that firetitle shows its registration notice first and, once registered, draws moving
 * flames together with a title image. flames counts pixels with full red and no blue as flame, and
 * titleArea crops the place where the title of examples/title.png sits. The parameterized test
 * writes its own page, with front either left out or set to No. It then requires flame and title
 * pixels to share the title area.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.NullSource;
import org.junit.jupiter.params.provider.ValueSource;

class FiretitleTest {
    static final int YELLOW = 0xffff00, TITLE = 0x4060c0;

    static int flames(BufferedImage picture) {
        // rgb is already masked to 24 bits, so rgb >> 16 is just the red channel.
        return AppletWindow.count(picture, rgb -> rgb >> 16 == 0xff && (rgb & 0xff) == 0);
    }

    /** The centred 120 x 30 title of examples/title.png. */
    static BufferedImage titleArea(BufferedImage picture) {
        // In the 190 by 60 applet the title starts at (190 - 120) / 2 = 35 and (60 - 30) / 2 = 15.
        return picture.getSubimage(35, 15, 120, 30);
    }

    @Test
    void showsTheNoticeUnregisteredAndMovingFlamesUnderTheTitleRegistered() throws Exception {
        try(AppletWindow w = new AppletWindow("examples/firetitle.html")) {
            AppletWindow.waitFor("the registration notice", () -> AppletWindow.count(w.capture(), rgb -> rgb == YELLOW) > 0);

            w.registerAndRestart();
            AppletWindow.waitFor("flames", () -> flames(w.capture()) > 0);
            int[] before = w.capture().getRGB(0, 0, 190, 60, null, 0, 190);
            // Two captures that differ show that the flames move rather than stand still.
            AppletWindow.waitFor("flames that move", () -> !Arrays.equals(before, w.capture().getRGB(0, 0, 190, 60, null, 0, 190)));
            // On the example page every pixel of the title area must be the title colour, so no
            // flame covers it.
            assertEquals(120 * 30, AppletWindow.count(titleArea(w.capture()), rgb -> rgb == TITLE));
        }
    }

    @ParameterizedTest
    @NullSource
    @ValueSource(strings = "No")
    void titleIsDrawnBehindTheFlamesUnlessFrontStartsWithY(String front, @TempDir Path dir) throws Exception {
        String title = new File("examples/title.png").toURI().toURL().toString();
        // A null front makes AppletWindow.page leave that param out, so the same test also covers
        // a missing front.
        String page = AppletWindow.page(dir, "firetitle", 190, 60, "sleeptime", "50", "step", "1", "flamereduce", "8",
                                        "bitmap", title, "front", front, "demicron", "www.examplesoft.example", "reg", "");
        try(AppletWindow w = new AppletWindow(page)) {
            AppletWindow.waitFor("the registration notice", () -> AppletWindow.count(w.capture(), rgb -> rgb == YELLOW) > 0);
            w.registerAndRestart();
            AppletWindow.waitFor("flames over part of the title", () -> {
                BufferedImage area = titleArea(w.capture());
                return flames(area) > 0 && AppletWindow.count(area, rgb -> rgb == TITLE) > 0;
            });
        }
    }
}
