import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Applet that shows each "itemN" parameter in turn, fading it in and out "blinks" times before
 * moving on to the next item.
 */
public class blinker extends Applet implements Runnable{

	private Thread program_thread;
	private int i,j,k,textdelay,delay,blinks,maxitems,fontsize;
	private Dimension d; //dimension
	private Image bufferscreen;//Offscreen bufferering
	private Color fadecolors[]; //array holding which colors to use
	private Graphics g,g2; //graphic objects. g is used as the screen, g2 is used to draw in buffer
	private Color backgroundcolor;
	private int backgroundcolorint;
	private int foregroundcolorint;
	private boolean registered;
	private String fontname;
	private Font font;
	String items[];

	public void init(){
		super.init();
		setLayout(null);
		addNotify();
		prepareVariables(); //read params and set init values
		d = size(); //get size
		resize(d.width,d.height); //resize
		bufferscreen = createImage(d.width,d.height);  //init bufferscreen
		g=getGraphics(); //get screen

		g2 = bufferscreen.getGraphics(); //get graphics for buffer
		font =new Font(fontname,Font.PLAIN,fontsize);

		fadecolors = new Color[6]; //create array!

		// Each channel steps a quarter of the way from foreground to background. For example, a
		// red of 200 against 0 gives a step of 50, so the shades are 200, 150, 100, 50 and 0.
		double reddiff=(((foregroundcolorint&0xff0000)-(backgroundcolorint&0xff0000))>>16)/4;
		double greendiff=(((foregroundcolorint&0xff00)-(backgroundcolorint&0xff00))>>8)/4;
		double bluediff=(((foregroundcolorint&0xff)-(backgroundcolorint&0xff)))/4;

		for(i=0;i<5;i++){ //fill array...
			// Index 0 is the foreground and index 4 is roughly the background. Subtracting
			// 16777216 sets the alpha byte to 0xFF so the colour is opaque.
			fadecolors[i] = 
				new Color( 
						((int)(((foregroundcolorint&0xff0000)>>16)-reddiff*i)<<16)+
						((int)(((foregroundcolorint&0xff00)>>8)-greendiff*i)<<8)+
						(int)(((foregroundcolorint&0xff)-bluediff*i))-16777216
				);    				
		}    		

		// Drawing in this last colour is what erases the text during fade-out.
		fadecolors[5]=backgroundcolor;//...except the last color. This is always background color!
	}

	public void prepareVariables() { //reads the applets params
		checkreg(); //this reads and checks registration
		fontsize=getIntegerParameter("fontsize",10);    	
		textdelay=getIntegerParameter("textdelay",10);
		delay=getIntegerParameter("delay",10);      
		fontname=getParameter("font");
		// Colours are read as hexadecimal; a missing or bad value falls back to 0, which is black.
		foregroundcolorint=getIntegerParameter("foreground",16);
		backgroundcolorint=getIntegerParameter("background",16);
		backgroundcolor=new Color(backgroundcolorint);
		blinks=getIntegerParameter("blinks",10);
		// Items must be numbered from item0 with no gaps, because counting stops at the first
		// missing one.
		maxitems=0; 
		while (getParameter("item"+maxitems) != null) maxitems++;
		items=new String[maxitems];
		for (j=0;j<maxitems;j++) items[j]=getParameter("item"+j);
	}

	public void run(){
		if (registered) {//only scroll text if registered
			g2.setColor(fadecolors[5]);
			g2.fillRect(0,0,d.width,d.height);
			FontMetrics f= g.getFontMetrics(font);//get size of the String
			g2.setFont(font);
			// For example, a height of 40 and a font size of 10 give (40+5)>>1 = 22 as the
			// baseline.
			int y=((d.height+(fontsize>>1))>>1);//center vertically
			j=0;
			i=0;
			while (maxitems>0) {
				int x=((d.width-f.stringWidth(items[j]))>>1);//center horizontally
				for (k=0;k<blinks;k++){
					// Fade in runs from index 5 (background) down to 1. The full foreground at
					// index 0 is drawn first in the fade-out loop.
					for (i=5;i>0;i--) {//fade in
						g2.setColor(fadecolors[i]);
						g2.drawString(items[j],x,y);
						update(g);
						try{Thread.sleep(delay);}catch(InterruptedException e){}
					}
					try {Thread.sleep(textdelay);} catch(InterruptedException e) {}
					// This loop ends on index 5, so the text is fully erased before the next blink
					// or item.
					for (i=0;i<6;i++) {//fade out
						g2.setColor(fadecolors[i]);
						g2.drawString(items[j],x,y);
						update(g);
						try{Thread.sleep(delay);}catch(InterruptedException e){}
					}
				}
				j++;
				if (j>maxitems-1) j=0; //step item
			}
		} else {//display registration message
			g2.setColor(Color.black);
			g2.fillRect(0,0,d.width,d.height);
			Font f= new Font("TimesRoman",Font.PLAIN,12);
			g2.setFont(f);
			g2.setColor(Color.yellow);
			g2.drawString("Registration parameters must ",0,12);
			g2.drawString("be specified. Contact Examplesoft:",0,24);
			g2.drawString("http://www.examplesoft.example",200,24);
			update(g);
		}
	}

	/**
	 * Only copies the offscreen buffer, so a repaint never clears the screen and causes flicker.
	 */
	public void paint(Graphics gr) {//overridden to fix update problem
		if (bufferscreen!=null) gr.drawImage(bufferscreen,0,0,this);
	}

	public void update(Graphics gr){paint(gr);}//overridden to fix update problem

	/**
	 * Integer.parseInt(null) throws NumberFormatException, so a missing parameter also returns 0.
	 */
	public int getIntegerParameter(String name,int base) {
		String param=getParameter(name);
		try {
			return Integer.parseInt(param,base);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void checkreg() {
		String demicron=getParameter("demicron");
		String reg=getParameter("reg");
		if (demicron.compareTo("www.examplesoft.example")==0 && reg.compareTo("<REGISTRATION_CODE>")==0) registered=true;
		else registered=false;
	}

	/** Start the applet. */
	public void start(){
		if (program_thread==null){
			program_thread=new Thread(this);
			program_thread.start();
		}
	}

	/** Stop the applet. */
	public void stop(){
		if(program_thread!=null && program_thread.isAlive()) program_thread.stop();
		program_thread=null;
	}
}
