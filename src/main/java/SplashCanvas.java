import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen that draws a grey gradient with title text, or a wait message once showSaving has
 * been called.
 */
public final class SplashCanvas extends Canvas {
	
	// Splash Image
	private Image splashImage;
	private boolean drawGradient = false;
	private long startTime;
	private boolean saving = false;
	
	// Display this canvas is shown on
	public Display display;
	public String line1;
	public String line2;
	
	public SplashCanvas(){
		drawGradient = true;
	}
		
	public final void paint(Graphics g){
		if(drawGradient){
			// Full screen mode lets the gradient cover the whole display.
			setFullScreenMode(true);
			// Row i gets grey level i * color / 1000, reaching about 128 at the bottom. For
			// example, a height of 320 gives color 400, and the last row gets 319 * 400 / 1000 =
			// 127.
			int color = 128000 / getHeight();
			int div = 0;
			for(int i=0; i < getHeight(); i++){
				div = i * color / 1000;
				g.setColor(div,div,div);
				g.fillRect(0,i,getWidth(),i + 1);
			}
			if(!saving){
				line1 = "Audio Smileys v0.94";
				line2 = "Beta version";
				// Draw explanation text to splash screen
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, 
						Font.STYLE_BOLD | Font.STYLE_ITALIC, 
	                    Font.SIZE_LARGE));
				g.setColor(255,255,0);
				g.drawString(line1, getWidth()/2, getHeight()/2 -30, Graphics.HCENTER|Graphics.TOP);
				g.drawString(line2, getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.TOP);
			}else{
				line1 = "Please wait!";
				line2 = "   saving data...";
				// Draw explanation text to splash screen
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, 
						Font.STYLE_BOLD | Font.STYLE_ITALIC, 
	                    Font.SIZE_LARGE));
				g.setColor(255,255,0);
				g.drawString(line1, getWidth()/2, getHeight()/2 -30, Graphics.HCENTER|Graphics.TOP);
				g.drawString(line2, getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.TOP);
			}
			
		}else{
			// Fill in Screen Black
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());
			// Count screen coordinates
			int xPos = (getWidth() - splashImage.getWidth()) / 2;
			int yPos = (getHeight() - splashImage.getHeight()) / 2;
			// Draw Splash Image
			g.drawImage(splashImage, xPos, yPos, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public final void show(Display currentDisplay){
        // Set current Display to view showing this Canvas
        display = currentDisplay;
        display.setCurrent(this);
        // Start time for the 3 s minimum display time.
        startTime = System.currentTimeMillis();
    }

	
	/**
	 * Blocks the calling thread for the rest of the 3 s. For example, 1200 ms after show it sleeps
	 * 1800 ms; past 3 s it does not sleep.
	 */
	public final void showCanvasAfterSplash(Display currentDisplay, Canvas canvas) {
		long timeOnScreen = 3000;
		timeOnScreen = timeOnScreen - (System.currentTimeMillis() - startTime);
		// Show this Canvas at least for 3 seconds
		if (timeOnScreen > 0) {
			try {
				Thread.sleep(timeOnScreen);
			} catch (InterruptedException ie) {
				// Ignore
			}
		}
		// Show the given canvas
		currentDisplay.setCurrent(canvas);
	}

	public final void showFormAfterSplash(Display currentDisplay, Form form) {
		long timeOnScreen = 3000;
		timeOnScreen = timeOnScreen - (System.currentTimeMillis() - startTime);
		// Show this Canvas at least for 3 seconds
		if (timeOnScreen > 0) {
			try {
				Thread.sleep(timeOnScreen);
			} catch (InterruptedException ie) {
				// Ignore
			}
		}
		// Show the given form
		currentDisplay.setCurrent(form);
	}
	
	public final void showSaving(Display currentDisplay){
		saving = true;
		line1 = "Please wait!";
		line2 = "   saving data...";
		// The saving flag makes paint draw the wait message.
		currentDisplay.setCurrent(this);
	}

}
