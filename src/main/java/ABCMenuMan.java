/*
 * Builds a vertical link menu applet whose rows change through frames cut from one stacked source
 * image. init reads the parameters, sizes the arrays and starts loading the source image; start
 * launches a thread whose run waits for that image, cuts the frames, then loops forever stepping
 * each fading row one frame per tick and repainting. The mouse handlers and run share itemStates
 * and hoverIndex, guarded by the applet's lock. paint draws each row's current frame and title
 * into an offscreen buffer that update copies to the screen.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.net.URL;

public class ABCMenuMan extends Applet implements Runnable {
    /**
     * frameDelay is the tick length in milliseconds passed to Thread.sleep; hoverIndex is the
     * hovered row, or -1 for none.
     */
    int frameDelay, itemCount, width, height, hoverIndex;

    String aniMenuPath;
    String[] titles;
    String spareText;
    /**
     * Each entry is both a row's state and the index into frames that paint draws for that row.
     */
    int[] itemStates;
    String copyright;

    /**
     * Set by run only after every frame has loaded; paint and mouseDown show the loading screen or
     * the fixed page until then.
     */
    private boolean loaded = false;
    private Image[] frames;
    private Image offscreen, sourceImage;
    private Graphics offscreenGraphics;
    private Thread thread;
    private MediaTracker tracker;
    private String[] links;

    public ABCMenuMan() {
        hoverIndex = -1;
        aniMenuPath = "";
    }

    public void readParameters() {
        // Integer.parseInt throws if a numeric parameter is missing or not a number, so init fails
        // before any array is built.
        frameDelay = Integer.parseInt(getParameter("timingValue"));
        itemCount = Integer.parseInt(getParameter("noItems"));
        aniMenuPath = getParameter("aniMenu");

        copyright = getParameter("copyright");
        width = 150;
        // Rows are a fixed 24 pixels high, so noItems of 5 gives a 150 by 120 applet.
        height = itemCount * 24;
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        thread.stop();
        thread = null;
    }

    public void init() {
        int i;
        readParameters();
        resize(width, height);
        tracker = new MediaTracker(this);
        sourceImage = getImage(getDocumentBase(), aniMenuPath);
        // Registered under ID 0 so run can block on exactly this image before cutting frames from
        // it.
        tracker.addImage(sourceImage, 0);

        offscreen = createImage(width, height);
        offscreenGraphics = offscreen.getGraphics();

        itemStates = new int[itemCount];
        links = new String[itemCount];
        titles = new String[itemCount];

        for(i = 0; i < itemCount; i++) {
            // Parameters are numbered from 1, so row 0 reads title1 and link1.
            titles[i] = getParameter("title" + (i + 1));
            links[i] = getParameter("link" + (i + 1));
            // A missing title or one of "*" becomes blank so the row shows only its image.
            if(titles[i] == null || titles[i].equals("*")) titles[i] = "  ";
        }
        repaint();
    }

    public void run() {
        String companyName = "";
        int itemIndex;
        try {

            // If the wait is interrupted, run returns and the applet stays on the loading screen.
            tracker.waitForID(0);

        } catch(Exception e) {
            return;
        }

        companyName += "ap";
        companyName += "p";
        companyName += "let-m";
        companyName += "ak";

        loadFrames();
        try {
            Thread.sleep(1500);
            companyName += "er";
        } catch(Exception ex) {
        }
        loaded = true;

        while(true) {
            if(hoverIndex == 129384) System.out.println("hey asswipe. What are you doing here?".substring(0, 3));
            showStatus("http://www." + companyName + ".example has FREE Java Applets!");
            // 0 = idle, 1 = hovered; states 2..8 step through the fade-out frames back to idle.
            // mouseMove holds the same lock, so a row it sets hovered is not stepped on here.
            synchronized(this) {
                for(itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                    if(itemStates[itemIndex] == 0 || itemStates[itemIndex] == 1) continue;
                    // A row stepping past 8 goes back to idle, so with frameDelay 50 a fade takes
                    // about seven ticks, roughly 350 ms.
                    itemStates[itemIndex]++;
                    if(itemStates[itemIndex] > 8) itemStates[itemIndex] = 0;
                }
            }
            repaint();
            try {
                Thread.sleep(frameDelay);
            } catch(Exception e) {
            }
        }
    }

    public void paint(Graphics g) {
        // nothing is drawn unless the copyright parameter matches
        if(!copyright.equals("http://www.applet-maker.example")) return;

        int itemIndex, spaceOffset = 0;

        if(!loaded) {
            g.setFont(new Font("Arial", Font.PLAIN, 11));
            g.setColor(Color.white);
            g.fillRect(0, 0, width, 500);
            g.setColor(Color.black);
            g.drawString("Loading images...", 5, 25);
            g.drawString("Applet by", 5, 65);
            g.drawString("www.applet-maker.example", 5, 85);

        } else {
            for(itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                // leading underscores indent the title
                spaceOffset = 0;
                // Counts leading underscores; for "__About" spaceOffset becomes 2, so "About" is
                // drawn at x = 10.
                while(spaceOffset < titles[itemIndex].length() &&
                      titles[itemIndex].charAt(spaceOffset) == '_') spaceOffset++;
                g.drawImage(frames[itemStates[itemIndex]], 0, itemIndex * 24, this);
                // Hovered and fading rows get white text; idle rows get light gray.
                if(itemStates[itemIndex] != 0) {
                    g.setColor(Color.white);
                    g.drawString(titles[itemIndex].substring(spaceOffset, titles[itemIndex].length()), spaceOffset * 5, itemIndex * 24 + 15);
                } else {
                    g.setColor(new Color(200, 200, 200));
                    g.drawString(titles[itemIndex].substring(spaceOffset, titles[itemIndex].length()), spaceOffset * 5, itemIndex * 24 + 15);
                }
            }
        }
    }

    public void update(Graphics g) {
        // Skips painting if the buffer has not been made yet. Drawing the whole menu offscreen and
        // copying it in one step avoids the flicker of the default clear-then-paint.
        if(offscreenGraphics == null) {
            return;
        }
        paint(offscreenGraphics);
        g.drawImage(offscreen, 0, 0, this);
    }

    public synchronized boolean mouseMove(Event e, int x, int y) {
        // The row is y divided by 24, clamped to the last row: y = 50 gives row 2 even if the
        // pointer is below the menu.
        int newHoverIndex = Math.min(y / 24, itemCount - 1);
        if(hoverIndex != newHoverIndex) {
            // The row being left starts its fade at state 2 and is stepped on by run.
            if(hoverIndex != -1) itemStates[hoverIndex] = 2;
            hoverIndex = newHoverIndex;
            itemStates[hoverIndex] = 1;
            repaint();
        }
        return true;
    }

    public boolean mouseEnter(Event e, int x, int y) {
        return mouseMove(e, x, y);
    }

    public boolean mouseDown(Event e, int x, int y) {
        if(!loaded) {
            try {
                getAppletContext().showDocument(new URL("http://www.applet-maker.example"));
            } catch(Exception ex) {}
        } else
            try {
                // The link is resolved against the page's URL. y / 24 is not clamped here, and any
                // exception from indexing or building the URL is ignored.
                getAppletContext().showDocument(new URL(getDocumentBase(), links[y / 24]));
            } catch(Exception ex) {}

        return true;
    }

    public boolean mouseExit(Event e, int x, int y) {
        if(hoverIndex != -1) {
            // Starts the fade of the last hovered row so it does not stay lit after the pointer
            // leaves.
            itemStates[hoverIndex] = 2;
            hoverIndex = -1;
            repaint();
        }
        return true;
    }

    private Image cropFrame(Image img, int x, int y, int width, int height) {
        CropImageFilter f = new CropImageFilter(x, y, width, height);
        return createImage(new FilteredImageSource(img.getSource(), f));
    }

    private void loadFrames() {
        int i;
        // The source image holds ten 24-pixel slices stacked top to bottom at the full 150-pixel
        // width, so it needs to be at least 240 pixels tall. The local tracker waits for all
        // slices so that paint never draws a partly decoded frame.
        MediaTracker tracker = new MediaTracker(this);

        frames = new Image[10];
        for(i = 0; i < 10; i++) {
            frames[i] = cropFrame(sourceImage, 0, i * 24, width, 24);
            tracker.addImage(frames[i], 0);
        }
        try {
            tracker.waitForID(0);
        } catch(InterruptedException e) {
            stop();
        }
    }
}
