/*
 * Shows video frames on a double-buffered AWT canvas, with an optional statistics overlay and
 * frame timestamp. The owning client supplies the off-screen buffers and a fallback background
 * image. `setImage` swaps in each new frame and `setNoSignal` restores the background. `paint`
 * composes the frame, overlay text and timestamp box into `shadowScreen` before copying it to the
 * screen in one draw. `setStatistic` must be called before `showStatistics`, because `paint` reads
 * the stopwatch whenever the flag is set.
 */
package clientclasses;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;

public class SSA_MainCanvas extends Canvas {
	
    /**
     * `own` is the component used to create the off-screen images and is the image observer for
     * every draw.
     */
    SSA_VideoClient own, cli;
      
    Graphics shadowGC, copyGC;
      
    Image shadowScreen, copyScreen, curImage=null;

    SSA_StopWatch stopWatch;
    
    boolean isStatistic;
    
    ImageIcon backgroundImage;
    
    String FrameTime;
    
	/**
	 * Scales the given image once to width by height and keeps it as the no-signal background,
	 * which is also the first frame shown.
	 */
	public SSA_MainCanvas(SSA_VideoClient own, Image img, int width, int height){
		this.own=own;
		
	    isStatistic = false;
	    
	    backgroundImage=new ImageIcon();
	    backgroundImage.setImage(img.getScaledInstance(width, height,Image.SCALE_AREA_AVERAGING)); 
	    curImage=backgroundImage.getImage();
	    
	    shadowScreen = this.own.createImage (width, height);
	    copyScreen = this.own.createImage (width, height);
	    shadowGC = shadowScreen.getGraphics();
	    copyGC = copyScreen.getGraphics();
	    }

	public void destroy(){
	}
	
	/**
	 * Overridden so that AWT repaints go straight to `paint` without clearing the canvas first.
	 */
	public synchronized void update(Graphics g){
		paint(g);
	}
		
    public synchronized void paint(Graphics g) {
	      
		// The destination rectangle runs from y equal to the height up to 0, so the frame is drawn
		// mirrored vertically, at its own size rather than the canvas size.
		shadowGC.drawImage(curImage,0 , curImage.getHeight(own), curImage.getWidth(own), 0,0,0, curImage.getWidth(own), curImage.getHeight(own), own);
		
		if (isStatistic){
			//avgr frame size
			String avgr_frame_size = Float.toString(stopWatch.getAverageFrameSize());
			//avgr n frame size 
			String avgr_n_frame_size = Float.toString(stopWatch.getAverageNFrameSize());
			
			int x =10, line_height = 15, y = 17;
			
			String f_size_value, f_n_size_value;
			
			// Cuts the value to two decimals by truncating the string. For example, "12.3456" has
			// its dot at 2, and 5 < 7, so the text becomes "12.34 Kb".
			int pos = avgr_frame_size.indexOf(".");
			if (pos+3 < avgr_frame_size.length())
				f_size_value = avgr_frame_size.substring(0, pos+3) + " Kb"; 
			else
				f_size_value = avgr_frame_size.substring(0, pos) + ".00 Kb";
			
			pos = avgr_n_frame_size.indexOf(".");
			if (pos+3 < avgr_n_frame_size.length())
				f_n_size_value = avgr_n_frame_size.substring(0, pos+3) + " Kb"; 
			else
				f_n_size_value = avgr_n_frame_size.substring(0, pos) + ".00 Kb";
			
			String message1="Средняя скорость: "+(int)stopWatch.getFPS() + " fps";
			String message2="Средний размер кадра: "+ f_size_value;
			String message3="Средний размер " + stopWatch.getFrameN() + " последних кадров: " + f_n_size_value;

			shadowGC.setColor(Color.black);
			
			shadowGC.drawString(message1, x, y);
			y +=line_height;
			shadowGC.drawString(message2, x, y);
			y +=line_height;
			shadowGC.drawString(message3, x, y);
			y +=line_height;
			}
		
		// Draws a white rounded box 22 pixels above the bottom edge and writes the frame time
		// inside it.
		if (FrameTime!=null){
						Rectangle r = getBounds();
						shadowGC.setColor(Color.white);
						shadowGC.fillRoundRect(5,r.height-22, 125,20,5,5);
						shadowGC.setColor(Color.black);
						shadowGC.drawRoundRect(5,r.height-22, 125,20,5,5);
						shadowGC.drawString(FrameTime, 10,r.height-7);
					}
		g.drawImage(shadowScreen,0,0,own);
	}    

    protected void setImage(Image img) {
		curImage=img;
		repaint();
	}	
    
    /**
     * Round-trips the text through parse and format in the same pattern. A null or unparsable
     * value clears `FrameTime`, which hides the timestamp box.
     */
    protected void setFrameDateTime(String datetime) {
    	String parsePattern = "dd.MM.yyyy HH:mm:ss";
    	if(datetime==null){FrameTime=null; return;}
    	SimpleDateFormat dateFormat = new SimpleDateFormat(parsePattern);
    	try{
    		java.util.Date date = dateFormat.parse(datetime);
    		FrameTime=dateFormat.format(date);
    	    }
    	catch(Exception e){FrameTime=null;}
	}
    
    protected void setStatistic(SSA_StopWatch sw) {
		stopWatch = sw;
		}	
    
    protected void showStatistics() {
		isStatistic = true;
		repaint();
		}	
    
    protected void hideStatistics() {
		isStatistic = false;
		repaint();
		}	
    
    /**
     * Does not repaint; the caller has to request one.
     */
    protected void setNoSignal(){
    	curImage=backgroundImage.getImage();
    	}	

}
