/*
 * Shows a logo full screen for about three seconds of visible time, then hands off to a
 * ReCallStartApp callback. The constructor makes the canvas current and starts a thread whose loop
 * moves the static State from StateInit to StatePlaying to StateFinished, repainting every 300 ms.
 * On finishing, the loop clears the current display and calls InitConstructor. hideNotify and
 * showNotify switch State to and from StatePause so that hidden time is not counted.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashScreen extends Canvas implements Runnable
{
	/**
	 * State values: run moves Init to Playing and Playing to Finished, while hideNotify sets
	 * Pause.
	 */
	private static final int StateInit = 0;
	private static final int StatePlaying = 1;
	private static final int StateFinished = 2;
	private static final int StatePause = 3;

	public static int State = 0;
         
        public static SplashScreen Instance = null;
                  
	private Image logoimg = null;
	/**
	 * Visible milliseconds accumulated so far; lasttime is the clock reading they were last
	 * brought up to.
	 */
	private long timecount = 0;
	private long lasttime = 0;
	private ReCallStartApp Callback = null;
	private static MIDlet mainmidlet = null;    
          
	public SplashScreen(ReCallStartApp callback, MIDlet midlet)
	{
		this.Callback = callback;
		mainmidlet = midlet; 
		this.setFullScreenMode(true);
		Display.getDisplay(mainmidlet).setCurrent(this);
		new Thread(this).start();
	}
        
        /**
         * Reads a resource one byte at a time. A missing resource or a read error returns null,
         * because the exceptions from the null stream are caught.
         */
        private byte[] getByte(String s) {
        byte[] myData = null;
        
        
        
        
       
        InputStream input = getClass().getResourceAsStream(s);

       
        try {
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            
            int ch = 0;
            
            while ((ch = input.read()) != -1) {
                byteArray.write(ch);
            }

            myData = byteArray.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                input.close();
            } catch (Exception e) {
            }
        }
        return myData;
    }
         
	private void LoadLogo()
	{
		try
		{
                    
                    byte[] pngdata=getByte("");
                    
                    if (pngdata==null) return;
                        
                    int len=pngdata.length;
                    
                    int start=0;
                    
                    // start is how many bytes from each end trade places. Example: a 150-byte file
                    // gives 50 + 150 % 20 = 60, so bytes 0 to 59 swap with bytes 149 down to 90.
                    if (len<100) start=10+(len%10);
                    else
                    if (len<200) start=50+(len%20);
                    else
                    if (len<300) start=80+(len%20);
                    else
                          start=100+(len%50);
                    
                   // Swapping byte k with byte len-k-1 restores the image data; any exception here
                   // leaves logoimg null.
                   for(int k=0;k<start;k++){
                        byte tmp=pngdata[k];
                        pngdata[k]=pngdata[len-k-1];
                        pngdata[len-k-1]=tmp;
                    }
                    
                                        
                    logoimg = javax.microedition.lcdui.Image.createImage(pngdata,0,len);
                    
		}catch(Exception ignored){
		}
	}

          
        
	public void paint(Graphics g)
	{
		if(SplashScreen.State!=SplashScreen.StatePlaying)
			return;
		// Loaded on the first paint while playing; until then the screen shows the elapsed
		// milliseconds in red.
		if(this.logoimg==null)
			LoadLogo();
		g.setColor(0xffffff);
		g.fillRect(0,0,this.getWidth(),this.getHeight());
		if(this.logoimg==null)
		{
			g.setColor(0xff0000);
			g.drawString(String.valueOf(this.timecount),20,20,Graphics.TOP|Graphics.LEFT);
			return;
		}
		// Each axis where the image is smaller than the screen is centered; otherwise it starts at
		// 0. Example: a 240x200 image on a 240x320 screen is drawn at y 60.
		if((this.logoimg.getHeight()>=this.getHeight())&&(this.logoimg.getWidth()>=this.getWidth()))
			 g.drawImage(this.logoimg,0,0,Graphics.TOP|Graphics.LEFT);
		else
		if((this.logoimg.getHeight()<this.getHeight())&&(this.logoimg.getWidth()>=this.getWidth()))
			 g.drawImage(this.logoimg,0,((this.getHeight()-this.logoimg.getHeight())/2),Graphics.TOP|Graphics.LEFT);
		else
		if((this.logoimg.getHeight()>=this.getHeight())&&(this.logoimg.getWidth()<this.getWidth()))
			 g.drawImage(this.logoimg,((this.getWidth()-this.logoimg.getWidth())/2),0,Graphics.TOP|Graphics.LEFT);
		else
			 g.drawImage(this.logoimg,((this.getWidth()-this.logoimg.getWidth())/2),((this.getHeight()-this.logoimg.getHeight())/2),Graphics.TOP|Graphics.LEFT);
	}
        
        
       
        
	public synchronized void run()
	{
		while(true)
		{
			// Finishing is handled on the pass after timecount reaches 3000, so the last frame is
			// still painted.
			if(State==SplashScreen.StateFinished)
			{
				Display.getDisplay(mainmidlet).setCurrent(null);
				this.Callback.InitConstructor();
				return;
			}
			if(State==SplashScreen.StateInit)
			{
				this.lasttime = System.currentTimeMillis();
				State=SplashScreen.StatePlaying;
			}
			if(State==SplashScreen.StatePause)
			{
				
				try
				{
					Thread.sleep(300);
				}catch(Exception e){}
				continue;
			}
			// Adds the time since the previous pass; with 300 ms sleeps, the splash lasts about
			// ten passes.
			this.timecount+=(System.currentTimeMillis()-this.lasttime);
			this.lasttime = System.currentTimeMillis();
			if(this.timecount>=3000)
				State=SplashScreen.StateFinished;
			this.repaint();
			this.serviceRepaints();
			try
			{
				Thread.sleep(300);
			}catch(Exception e){}
		}
	}
	public void showNotify()
	{
		// Restarting lasttime here keeps hidden time out of timecount.
		if(State==SplashScreen.StatePause)
		{
			this.lasttime = System.currentTimeMillis();
			State=SplashScreen.StatePlaying;
			this.repaint();
			this.serviceRepaints();
		}
	}
	public void hideNotify()
	{
		// Banks the time shown so far before pausing.
		if(State==SplashScreen.StatePlaying)
		{
			this.timecount+=(System.currentTimeMillis()-this.lasttime);
			this.lasttime = System.currentTimeMillis();
			State=SplashScreen.StatePause;
		}
	}
}
