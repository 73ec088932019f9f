import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Applet that slides the characters of the "text" parameter in from the right, one at a time, then
 * shows the whole string.
 */
public class Slidetext extends Applet
  implements Runnable {


  /* VARIABLES ================================================================ */

  private char baText[];
  private String  sSlideString;
  private int i, x_coord, y_coord;
  private boolean fThreadSuspended = false; // set while the thread is suspended
  /**
   * Both flags are read by paint() to decide between restarting the animation and drawing the
   * static string.
   */
  private boolean fThreadSleeping = false;  // set while the thread sleeps, paint() then shows the whole string

  private Font    fntOurs;
  private FontMetrics fmOurFontMetrics;
  private String sFont;
  private String szaFonts[];
  private Thread killme;  // the animation thread of the applet
  private Toolkit OurToolkit;

  private Dimension OurDimension;
  private int iSpeed = 50;        // sleep constant used between frames
  private int iSleep;             // how long to wait after the string has finished displaying
  private int  iCurChar = -1;      // index of current character being 'dropped' into view
  private int  iCharPos = -1;      // x position of current character
  private Color cBgColor, cTxtColor;

  // constants
  private static final int STEPS=4;



/* INIT () ========================================================================
   This method is run once at the beginning of the applet
  ========================================================================== */

  public void init() {

    String TmpStr;
    String str;
    int style, size;

    // get the background color
    TmpStr = getParameter("bgcolor");
    if ((TmpStr != null) && (TmpStr.length() == 6) ) {
      // "RRGGBB" hex. Any length other than six falls back to the default colour.
      cBgColor = new Color(HexToInt(TmpStr.substring(0,2)), HexToInt(TmpStr.substring(2,4)), HexToInt(TmpStr.substring(4)));
    } else {
      cBgColor = new Color(255,255,255);
    }
    setBackground( cBgColor );

    TmpStr = getParameter("txtcolor");
    if ((TmpStr != null) && (TmpStr.length() == 6) ) {
      cTxtColor = new Color(HexToInt(TmpStr.substring(0,2)), HexToInt(TmpStr.substring(2,4)), HexToInt(TmpStr.substring(4)));
    } else {
      cTxtColor = new Color(0,0,0);
    }

    // get the font style
    str = getParameter("style");
    if (str == null) {
      style = Font.PLAIN;
    } else {
      style = Integer.parseInt(str);
    }

    // get the font size
    str = getParameter("size");
    if (str == null) {
      size = 12;
    } else {
      size = Integer.parseInt(str);
    }

    // get the time to sleep between the displays of the string
    str = getParameter("sleep");
    if (str == null) {
      iSleep = 10;
    } else {
      iSleep = Integer.parseInt(str);
    }

    str = getParameter("speed");
    if (str == null) {
      iSpeed = 50;
    } else {
      iSpeed = Integer.parseInt(str);
    }

    // get font
    sFont = getParameter("font");
    if (sFont == null) {
      sFont = "TimesRoman";
    }

    // get the font and set the font for the current window
    fntOurs = new Font( sFont, style, size);
    setFont(fntOurs);

    sSlideString  = getParameter("text");
    if (sSlideString == null) {
      sSlideString = "No String Passed";
    }

    OurToolkit  = getToolkit();
    szaFonts = OurToolkit.getFontList();

    OurDimension  = OurToolkit.getScreenSize();
    // The characters are copied once so that drawChars can index single characters.
    baText = new char[ sSlideString.length() ];
    sSlideString.getChars( 0, sSlideString.length(), baText,0);

  }


/* START () =======================================================================
   starts the thread if no thread was started
  ========================================================================== */

  public void start() {
    // Guards against a second thread when start() runs again. stop() nulls killme, which ends the
    // run() loop.
    if (killme == null) {
      killme = new Thread(this);
      killme.start();
    }

  }


/* DESTROY() ======================================================================
  ========================================================================== */

  public void destroy() {
  }



/* STOP () ========================================================================
   stops the animation
  ========================================================================== */

  public void stop() {
    // A thread suspended by a click must run on to see killme cleared and end.
    if (fThreadSuspended) killme.resume();
    fThreadSuspended = false;
    killme  = null;
  }


  public void run() {
    while (killme != null) {

      // Once every character has landed, the thread pauses for iSleep ms and restarts from the
      // first character.
      if (iCurChar >= sSlideString.length()) {  // check if the whole string has been displayed
        fThreadSleeping = true;
        try { Thread.sleep(iSleep); } catch (InterruptedException e) {}
        fThreadSleeping = false;

        // reset values and repaint
        iCurChar = 0;
        repaint();

      } else {
        fThreadSleeping = true;
        try { Thread.sleep(iSpeed); } catch (InterruptedException e) {}
        fThreadSleeping = false;

        // Draws on the component's own graphics directly instead of going through paint(), so each
        // frame is incremental.
        Graphics g = getGraphics();
        AnimateText( g );
        g.dispose();
      }
    }

  }



/* ANIMATETEXT (Graphics) =========================================================
   displays the text with a nice transition effect
  ========================================================================== */

  private void AnimateText(Graphics g) {

    g.setColor( cTxtColor );
    Rectangle clear = bounds();
    int     iCharStart    = clear.x;
    int     iFontHeight   = 0;
    int     iStringWidth  = 0;
    int     iStringEnd    = 0;
    int     iCharWidth    = 0;
    int     iStringY      = 0;


    fmOurFontMetrics = g.getFontMetrics();

    // get the string metrics
    iStringWidth = fmOurFontMetrics.stringWidth( sSlideString );
    // Vertically centres the baseline. For example, a height of 40, max ascent 10 and max descent
    // 3 give 20+5-3 = 22.
    iStringY     = clear.y + clear.height/2 + fmOurFontMetrics.getMaxAscent()/2 - fmOurFontMetrics.getMaxDescent();
    iCharWidth   = fmOurFontMetrics.charWidth( 'Z' ); // find the widest char
    iFontHeight  = fmOurFontMetrics.getMaxAscent() + fmOurFontMetrics.getMaxDescent();
    // The slide starts one 'Z' width beyond the full string's right edge.
    iStringEnd   = iCharStart + iStringWidth + iCharWidth;

    // reset the clear values
    clear.reshape( iCharPos, iStringY-10 - fmOurFontMetrics.getMaxAscent(), iStringWidth+iCharWidth, 20 + iFontHeight );

    g.clearRect( clear.x, clear.y, clear.width, clear.height );

    if ( iCurChar < 0 ) {
      iCurChar = 0;
    }

    if (iCharPos < 0) {
      iCharPos = iStringEnd;
    } else {
      // Each frame moves the character left by a quarter of 'Z' width. For example, a width of 12
      // gives 3 px per frame.
      iCharPos -= iCharWidth/STEPS;
    }

    // The left edge of the current character is the sum of the widths of all characters already
    // placed.
    for (i=0 ; i < iCurChar; i++) {
      iCharStart  += fmOurFontMetrics.charWidth( baText [i]);
    }

    // Clamping to iCharStart makes the equality test below fire even when the step overshoots.
    if (iCharPos < iCharStart) {
      iCharPos = iCharStart;
    }

    g.drawChars( baText, iCurChar, 1, iCharPos, iStringY);
    if (iCurChar < sSlideString.length()-1) { // add random characters after the current characters
      // Picks an index from iCurChar up to length-2 and scatters that character within 20 px right
      // of the string end.
      i = (int)(Math.random() * (sSlideString.length() - iCurChar-1) );
      i += iCurChar;
      x_coord=(int)(Math.random()*20 + iStringEnd);
      y_coord=(int)(Math.random()*20 + iStringY -10);

      g.drawChars( baText, i, 1, x_coord, y_coord );
    }

    // check if we should display the next character
    if (iCharPos == iCharStart) {
      iCurChar++;
      // Starting one step past iStringEnd means the next decrement brings it back to exactly
      // iStringEnd.
      iCharPos  = iStringEnd + iCharWidth/STEPS;
    }
  } // end of AnimateText()


/* DISPLAYTEXT ====================================================================
  Displays the entire text without the animation effect
  ========================================================================== */

  private void DisplayText(Graphics g) {
    g.setColor( cTxtColor );
    Rectangle clear = bounds();
    int     iCharStart    = clear.x;
    int     iFontHeight   = 0;
    int     iStringWidth  = 0;
    int     iStringEnd    = 0;
    int     iCharWidth    = 0;
    int     iStringY      = 0;


    fmOurFontMetrics = g.getFontMetrics();

    // get the string metrics
    iStringWidth = fmOurFontMetrics.stringWidth( sSlideString );
    iStringY     = clear.y + clear.height/2 + fmOurFontMetrics.getMaxAscent()/2 - fmOurFontMetrics.getMaxDescent();
    iCharWidth   = fmOurFontMetrics.charWidth( 'Z' ); // find the widest char
    iFontHeight  = fmOurFontMetrics.getMaxAscent() + fmOurFontMetrics.getMaxDescent();
    iStringEnd   = iCharStart + iStringWidth + iCharWidth;

    // reset the clear values
    clear.reshape( iCharStart, iStringY-10 - fmOurFontMetrics.getMaxAscent(), iStringWidth+iCharWidth, 20 + iFontHeight );

    g.clearRect( clear.x, clear.y, clear.width, clear.height );

    g.drawChars(baText, 0, sSlideString.length(), clear.x, iStringY);
    // Resetting both to -1 makes the next AnimateText start again from the first character at the
    // right edge.
    iCurChar = -1;
    iCharPos = -1;
  }  // end of DisplayText()



/* PAINT (Graphics) ===============================================================
  automatically called by system  and it's repaint() method
   (re)paint's the applet context area with the string

   iCurChar holds the current character to paint
   iCharPos holds the x position of the character
  ========================================================================== */

  public void paint (Graphics g) {
    // A repaint while the thread is running restarts the animation. While it sleeps or is
    // suspended, the full string is drawn instead.
    if ((fThreadSuspended == false) && (fThreadSleeping == false)) {
      iCurChar = -1;
      iCharPos = -1;

      AnimateText( g );
    } else {
      DisplayText( g );
    }

  } // end of paint




/* mouseDown (Event evt, int x, int y) ============================================
   Called whenever the user clicks the mouse.  this method suspends or resumes the thread
  ========================================================================== */

  public boolean mouseDown ( Event evt, int x, int y ) {

    if (fThreadSuspended == true) {
      // Toggles the thread. The flag is flipped afterwards so paint() shows the static text while
      // it is suspended.
      killme.resume();
    } else {
      killme.suspend();
    }

    fThreadSuspended = ! fThreadSuspended;   // toggle status values

    return true;
  }

  // converts a two-digit hex string to an int
  public int HexToInt(String hx) {
    int result=0;
    if (hx.substring(0,1).equalsIgnoreCase("a")) result=160;
    else if (hx.substring(0,1).equalsIgnoreCase("b")) result=176;
    else if (hx.substring(0,1).equalsIgnoreCase("c")) result=192;
    else if (hx.substring(0,1).equalsIgnoreCase("d")) result=208;
    else if (hx.substring(0,1).equalsIgnoreCase("e")) result=224;
    else if (hx.substring(0,1).equalsIgnoreCase("f")) result=240;
    else
      result=(Integer.valueOf(hx.substring(0,1)).intValue() * 16);
    if (hx.substring(1).equalsIgnoreCase("a")) result+=10;
    else if (hx.substring(1).equalsIgnoreCase("b")) result+=11;
    else if (hx.substring(1).equalsIgnoreCase("c")) result+=12;
    else if (hx.substring(1).equalsIgnoreCase("d")) result+=13;
    else if (hx.substring(1).equalsIgnoreCase("e")) result+=14;
    else if (hx.substring(1).equalsIgnoreCase("f")) result+=15;
    else
      result=result + Integer.valueOf(hx.substring(1)).intValue();
    return result;
  }

}
