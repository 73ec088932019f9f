import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.util.Random;

/**
 * Applet that scrolls a fractal flame landscape beneath or over a centred title bitmap.
 */
public class firetitle extends Applet implements Runnable {

	private Thread firetitle_thread;                            //Thread
	private int i, j, k, l, dx1, dx2, oldx;                     //just a bunch of integers =)
	protected MediaTracker tracker;                             //for the title image
	private int upcount, titlewidth, titleheight; 
	private int fireheight, sleeptime, step;                    //init variables
	private Image bufferscreen,bufferimage;                            //for offscreen render
	private boolean isdrawing=false;
	private Image title;
	private Dimension d;                                        //for size
	double PI=3.1415926535,alpha,beta,alpha1,beta1;
	int landscape[][];
	Random rand;
	private Color c1,c2;
	boolean registered,before;  //registration flag and title drawing order
	private int [] pixels;

	public void init(){
		super.init();//normal applet thingies
		setLayout(null);
		resize(190, 60); //resize to 190x60
		registered=false; //false until registration is checked
		prepareVariables();
		i=0;j=0; //init some stuff
		landscape=new int [150][80]; //init 2 array
		rand=new Random(3001L); //fixed seed
		// run() reads the buffer as a 200 by 60 image; ten extra rows of the 190-pixel width cover it.
		pixels=new int [d.width*d.height+d.width*10]; //some extra room beyond the applet area
		upcount=0;
	}

	public void checkreg(){
		String s="";
		s=getParameter("demicron");
		String regcode;
		regcode=getParameter("reg");
		if (s.compareTo("www.examplesoft.example")==0 && regcode.compareTo("<REGISTRATION_CODE>")==0) registered=true; //this is the registration code
		else registered=false;
	}

	public String[][] getParameterInfo() {      //describes the applet parameters
		String [][] info=   {{"sleeptime", "integer number", "time between a scroll"},
				{"step","integer number","step in movement"},
				{"flamereduce","integer number","controls height"},
		{"bitmap","text","the bitmap"},
		{"front","text","draw title in front or back"}};
		return info;
	}

	public void prepareVariables(){ //transfer applet parameters to local vars
		checkreg();
		sleeptime=getIntegerParameter("sleeptime",10);
		step=getIntegerParameter("step",10);
		fireheight=getIntegerParameter("flamereduce",10);
		d=size(); //applet window size
		bufferscreen=createImage(d.width,d.height); //init buffer
		String bitmapfile=getParameter("bitmap");
		tracker=new MediaTracker(this);
		title=getImage(getDocumentBase(),bitmapfile); //get the title bitmap
		tracker.addImage(title,0);                  //track loading of the title
		String order=getParameter("front");
		// A "front" value starting with 'y' draws the title after the fire, so it sits on top;
		// a missing or empty one draws it behind.
		if (order!=null && order.toLowerCase().startsWith("y")) before=false; else before=true;
		i=0;j=0;k=0;
	}

	public int getIntegerParameter( String parametername,int n){
		String str;
		try {
			str=getParameter(parametername);
			return Integer.parseInt(str,n);//convert to integer
		} catch (NumberFormatException e){
			return 0;                   //return 0 for no value
		}
	}

	public boolean handleEvent(Event e){return super.handleEvent(e);} //nothing fancy in here..

	public void start(){                                //start the thread-stuff
		if (firetitle_thread==null) {
			firetitle_thread=new Thread(this);       //make it a thread
			firetitle_thread.start();
		}
	}

	public void stop(){                                 //stop the thread-stuff
		if(firetitle_thread!=null && firetitle_thread.isAlive()) firetitle_thread.stop();
		firetitle_thread=null;
	}

	/* Generates the "landscape" with fractals using
		diamond-square subdivision.
	*/

	public void generateLandscapeHelper(int a[][],int x1,int y1,int h,int scalefactor){
		//number between x1,y1 becomes avg of x1,y1,x1+h,y1+h + randompoint*scalefactor
		a[x1+h/2][y1+h/2]=(int) ((a[x1][y1]+a[x1+h][y1+h]+a[x1+h][y1]+a[x1][y1+h]+(rand.nextFloat()*scalefactor)-scalefactor/2)/4);

		// set north point = average of its immediate neighbors + random number
		a[x1+h/2][y1]=(int) ((a[x1][y1] + a[x1+h][y1] + a[x1+h/2][y1+h/2]+(rand.nextFloat()*scalefactor)-scalefactor/2)/3);

		//  edge constraint
		if (y1 - 1 >0) a[x1+h/2][y1]=(a[x1+h/2][y1]+(a[x1+h/2][y1-1]))/2;

		// set west point
		a[x1][y1+h/2]=(int) ((a[x1+h][y1] + a[x1+h/2][y1+h/2] + a[x1+h][y1+h]+(rand.nextFloat()*scalefactor)-scalefactor/2)/3);

		// edge constraint
		if (x1 - 1 > 0) a[x1][y1+h/2]=(a[x1][y1+h/2]+(a[x1-1][y1+h/2]))/2;

		// set east point
		a[x1+h][y1+h/2]=(int)((a[x1][y1+h] + a[x1+h/2][y1+h/2] + a[x1+h][y1+h]+(rand.nextFloat()*scalefactor)-scalefactor/2)/3);

		// set south point
		a[x1+h/2][y1+h]=(int)((a[x1][y1] + a[x1+h/2][y1+h/2] + a[x1][y1+h]+(rand.nextFloat()*scalefactor)-scalefactor/2)/3);

		// Recursion stops at h=2, where the midpoints are adjacent cells.
		if (h > 2) {
			// call routine on each subquadrant created
			generateLandscapeHelper(a,x1,y1,h/2,scalefactor); // NW quadrant
			generateLandscapeHelper(a,x1+h/2,y1,h/2,scalefactor); // NE
			generateLandscapeHelper(a,x1,y1+h/2,h/2, scalefactor); // SW
			generateLandscapeHelper(a,x1+h/2,y1+h/2,h/2,scalefactor); // SE
		}

	}

	/**
	 * The corners are at offset xsize+1, so a tile of 32 spans indexes x1 to x1+33.
	 */
	public void generateLandscape(int a[][],int x1,int y1,int xsize,int ysize){
		// space out rectangle for Diamond-Square averaging
		a[x1][y1]=(int)(rand.nextFloat()*ysize*2-ysize);
		a[x1][y1+xsize+1] = (int)(rand.nextFloat()*ysize*2-ysize);
		a[x1+xsize+1][y1+xsize+1] = (int)(rand.nextFloat()*ysize*2-ysize);
		a[x1+xsize+1][y1] = (int)(rand.nextFloat()*ysize*2-ysize);

		// call recursive divider
		generateLandscapeHelper(a,x1,y1,xsize,ysize);
	}

	public void smoothLandscape(int r1,int r2)  {
		//weight coordinates along edges to avoid discontinuities

		// Perform vertical averages in top rows of array
		for (j =0;j< 10;j++){
			for (i = 0;i< r2;i++)       {
				// Row j mixes in row r1-j with weight (10-j), blending the top rows toward the
				// bottom rows for a seamless wrap.
				landscape[i][j] = ((landscape[i][j] * j) + (10 - j) * (landscape[i][r1 - j])) * 3 / 32;
			}

		}
	}

	public void moveupimage(){
		for (int l=0;l<step;l++) {
			// Copying row 0 into row 64 before shifting makes the 64 rows act as a vertical
			// loop.
			for (int i=0;i<96;i++)                       //copy the first row to the end
				landscape[i][64]=landscape[i][0];
			for(int j=0;j<64;j++) {
				for (int i=0;i<96;i++)                       //move everything up one
					landscape[i][j]=landscape[i][j+1];
			}
		}
	}

	public void paint(Graphics g){          //make less flicker use offscreen buffers
		// Skipped while run() is rebuilding the buffer, so a half-drawn frame is never shown.
		if (!isdrawing) g.drawImage(bufferscreen,0,0,this);
	}

	public void update(Graphics g){ //override normal update (big flicker otherwise ;)
		paint(g);               //overridden to reduce flicker
	}

	public void run(){              //main program thread
		try{tracker.waitForID(0);}catch(InterruptedException e){}

		Graphics g=bufferscreen.getGraphics();     //offscreen buffer

		Graphics g3=getGraphics();

		g.setColor(Color.black); //background
		g.fillRect(0,0,d.width,d.height);

		titleheight=title.getHeight(this); //title image size
		titlewidth=title.getWidth(this);

		if (registered==true) {
			//Generate landscape
			alpha=0;
			beta=0;
			g.setColor(Color.black); //background
			g.fillRect(0,0,d.width,d.height); //set burning black
			alpha=12*PI/180;    // change alpha & beta angles here...
			// Six 32-cell tiles in a 3x2 grid cover about 97 by 65 cells, which fits the 150 by 80
			// array.
			generateLandscape(landscape,1,1,32,180);
			generateLandscape(landscape,1+32,1,32,180);
			generateLandscape(landscape,1+32*2,1,32,180);
			generateLandscape(landscape,1,1+32,32,180);
			generateLandscape(landscape,1+32,1+32,32,180);
			generateLandscape(landscape,1+32*2,1+32,32,180);
			// Smooth the top rows of the array
			smoothLandscape(64,97);

			int odx=(int)(rand.nextFloat()*96); //random offset, not used

			int adj=20;
			while (true){
				for (i=0;i<29;i++)    {
					// The base height drops by fireheight per row. For example, with fireheight 5
					// and adj 20, row i=0 gets 160 and i=10 gets 110.
					int inty=(-i)*fireheight+140+adj;
					for (j=0;j<96;j++)   {
						int alt=landscape[dx1+j][29-i]+inty;  //your landscape grid
						if (alt<0) alt=0; //clip
						if (alt>255) alt=255; //clip
						int red=alt+20;
						// Any cell with alt above 30 becomes a full-red flame pixel; all others
						// become transparent 0.
						if (red>50) red=255; //set max at 50
						if (red==255) {
							int pix=red*65536+alt*256-16777216;
							// Each landscape cell fills a 2x2 block. Row r starts at r*400, and
							// the second line is 200 further on.
							pixels[(29-i)*200*2+j*2]=pix;
							pixels[(29-i)*200*2+200+j*2]=pix;
							pixels[(29-i)*200*2+200+1+j*2]=pix;
							pixels[(29-i)*200*2+1+j*2]=pix;
						}       else {
							pixels[(29-i)*200*2+j*2]=0;
							pixels[(29-i)*200*2+200+j*2]=0;
							pixels[(29-i)*200*2+200+1+j*2]=0;
							pixels[(29-i)*200*2+1+j*2]=0;
						}
					}
				}
				bufferimage=createImage(new MemoryImageSource(200,60,pixels,0,200));

				try {Thread.sleep(sleeptime);}catch(InterruptedException e){}

				isdrawing=true;
				g.setColor(Color.black);
				g.fillRect(0,0,d.width,d.height);
				if (before) g.drawImage(title,(d.width-titlewidth)/2,(d.height-titleheight)/2,this);
				// Drawn at x=-2, shifting the fire two pixels to the left.
				g.drawImage(bufferimage,-2,0,this);
				if (!before) g.drawImage(title,(d.width-titlewidth)/2,(d.height-titleheight)/2,this);


				isdrawing=false;
				// Goes through update(), which calls paint(), so the screen is drawn without being
				// cleared first.
				update(g3);                      // g3 is the screen, only use update()
				moveupimage();                  // scroll the landscape up

			}

		} else {                                //not registered... <SORRY>
			g.setColor(Color.black);
			g.fillRect(0,0,d.width,d.height);
			Font f=new Font("TimesRoman",Font.PLAIN,12);
			g.setFont(f);
			g.setColor(Color.yellow);
			g.drawString("Registration parameters must ",0,12);
			g.drawString("be specified. Contact Examplesoft:",0,24);
			g.drawString("http://www.examplesoft.example",0,36);
			update(g3);
		}
	} // end run
}
