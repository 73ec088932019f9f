/*
 * Stand-in for the web browser or the JDK's appletviewer that hosted these applets; neither runs
 * on JDK 17. It reads the first <applet> tag of a page and its <param> tags, and does the host's
 * part for that applet in a window of its own:
 *     java -cp target/classes AppletViewer PAGE.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class AppletViewer extends Frame implements AppletStub, AppletContext {
    private final URL page;
    private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Label status = new Label();
    private AttributeSet tag;
    private boolean inApplet;
    private Applet applet;

    public static void main(String[] args) throws Exception {
        new AppletViewer(new File(args[0]).toURI().toURL());
    }

    public AppletViewer(URL page) throws Exception {
        super(page.toString());
        this.page = page;
        try(InputStreamReader in = new InputStreamReader(page.openStream(), "UTF-8")) {
            new ParserDelegator().parse(in, new HTMLEditorKit.ParserCallback() {
                public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                    if(t == HTML.Tag.APPLET && tag == null) {
                        tag = a.copyAttributes();
                        inApplet = true;
                    }
                }

                public void handleEndTag(HTML.Tag t, int pos) {
                    if(t == HTML.Tag.APPLET) inApplet = false;
                }

                public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                    if(t == HTML.Tag.PARAM && inApplet)
                        params.put((String) a.getAttribute(HTML.Attribute.NAME), (String) a.getAttribute(HTML.Attribute.VALUE));
                }
            }, true);
        }
        String code = ((String) tag.getAttribute(HTML.Attribute.CODE)).replaceFirst("\\.class$", "");
        applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        applet.setSize(Integer.parseInt((String) tag.getAttribute(HTML.Attribute.WIDTH)),
                       Integer.parseInt((String) tag.getAttribute(HTML.Attribute.HEIGHT)));
        // A panel of its own keeps the applet's bounds at 0,0, and its size is the applet's.
        Panel holder = new Panel(null) {
            public Dimension getPreferredSize() {
                return applet.getSize();
            }
        };
        holder.add(applet);
        add(holder, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        applet.setStub(this);
        applet.setVisible(false);
        pack();
        applet.init();
        setVisible(true);
        applet.setVisible(true);
        applet.start();
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                dispose();
                System.exit(0);
            }
        });
    }

    // AppletStub

    public boolean isActive() {
        // Always true in this stub, whereas a browser reports an applet as active only between its
        // start and stop.
        return true;
    }

    public URL getDocumentBase() {
        return page;
    }

    public URL getCodeBase() {
        try {
            return new URL(page, ".");
        } catch(MalformedURLException e) {
            return null;
        }
    }

    public String getParameter(String name) {
        return params.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setSize(width, height);
        pack();
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        // No sound is loaded in this stub, while a browser's AppletContext returns a clip for the
        // URL.
        return null;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        // null in this stub, where a browser's AppletContext gives an enumeration of the page's
        // applets, this one included.
        return null;
    }

    public void showDocument(URL url) {
        // No browser is here to open the page, so its address goes to standard output.
        System.out.println(url);
    }

    public void showDocument(URL url, String target) {
    }

    public void showStatus(String message) {
        status.setText(message);
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return null;
    }
}
