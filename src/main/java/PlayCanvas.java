/*
 * Draws a 3x3 grid of smiley tiles with an animated cursor and, beneath them, a five-bar volume
 * meter. Key presses select a cell, play its sound through SoundPlayer, and change SaveData.volume
 * in steps of 20. The constructor lays everything out and starts a timer that animates the cursor.
 * run(), executed on its own thread, redraws about every 100 ms and rebuilds the layout when the
 * width changes or a flag asks for it. selectedColumn and selectedRow are shared between key
 * handling and the drawing loop. Row 4 means the volume bar is selected. stop() ends both the loop
 * and the timer, and saveSelection() stores the selection for initLayout to restore.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Ticker;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class PlayCanvas extends GameCanvas implements Runnable{

	/**
	 * Volatile because stop() writes it from one thread while the run loop on another thread reads
	 * it.
	 */
	private volatile boolean stopped;
	/**
	 * Set by reloadSelectedTile so the loop builds a new LayerManager that contains the reloaded
	 * tile layer.
	 */
	private boolean repaintNeeded;
	/**
	 * Set once by initLayout so the first loop pass lays out the screen whatever the width.
	 */
	private boolean layoutPending;
	/**
	 * Ranges from 0 to 2 through the key handlers. Together with selectedRow it gives tile index =
	 * column + 3 * (row - 1).
	 */
	public int selectedColumn;
	/**
	 * Rows 1 to 3 are tiles and row 4 is the volume bar. DOWN stops at 4 and UP stops at 1.
	 */
	public int selectedRow;
	
	//smiley grid data
	private SmileyGrid smileyGrid;
	private LayerManager layers;
	private Timer timer;	
	private Sprite cursor;
	private FrameAdvanceTask cursorAnimator;
	private Ticker ticker;
	
	/**
	 * The top-left corner of the grid, which is also where addToLayers places the cursor.
	 */
	private int gridX, gridY;
	private int volumeBarY;
	private int centerX;
	/**
	 * The cursor position at the grid origin. Selection offsets are added to it.
	 */
	private int cursorBaseX;
	private int cursorBaseY;
	/**
	 * The width used for the last layout. When the canvas width differs, the run loop lays
	 * everything out again.
	 */
	private int canvasWidth;
	
	private SaveData settings;
	private SoundPlayer soundPlayer;
	private ImageLoader imageLoader;

	public PlayCanvas(SoundPlayer soundPlayer, SaveData settings, ImageLoader imageLoader) {
		// Passing false keeps key events enabled, so keyPressed is called for number keys and
		// navigation keys.
		super(false);
		this.settings = settings;
		this.soundPlayer = soundPlayer;
		this.imageLoader = imageLoader;
		// If an image fails to load, the stack trace is printed and construction still finishes.
		try{
			initLayout();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	private void initLayout() throws IOException{
		this.getGraphics();
		stopped = false;
		repaintNeeded = false;
		// vertical margin above the grid and between the grid and the volume bar
		int marginY = (this.getHeight() - 167) / 3;
		// 64 + 1 is the 65-pixel column step that SmileyGrid uses. A width of 240 gives (240 -
		// 195) / 2 = 22.
		gridX = (this.getWidth() - 3 * (64 + 1)) / 2;
		gridY = marginY;
		centerX = this.getWidth()/2;
		// With a margin of 51, this gives 147 + 102 = 249, so the bar sits one margin below the
		// three 49-pixel rows.
		volumeBarY = 3 * (48 + 1) + marginY * 2;
		timer = new Timer();
		smileyGrid = new SmileyGrid(settings);
		
		cursor = smileyGrid.getCursor();
		cursorAnimator = new FrameAdvanceTask(this, cursor);
		// The task starts immediately and advances the cursor to its next frame every framePeriod
		// milliseconds.
		timer.scheduleAtFixedRate(cursorAnimator, 0, smileyGrid.framePeriod);

		// This call must come before addToLayers. It creates the tile layers that addToLayers
		// positions, and those would still be null without it.
		smileyGrid.getTileLayers();
		layers = new LayerManager();
		smileyGrid.addToLayers(layers, gridX, gridY);

		// addToLayers has just moved the cursor to the grid origin, so this reads the origin as
		// the base position.
		cursorBaseX = cursor.getX();
		cursorBaseY = cursor.getY();
		
		ticker = new Ticker("Audio Smileys,  Push 1-9 key for direct play," +
				" Push * key for volume down, and # for volume Up!!!  cheers!!!");
		this.setTicker(ticker);
		
		canvasWidth = this.getWidth();
		
		// saveSelection writes the selection back.
		selectedColumn = settings.selectedColumn;
		selectedRow = settings.selectedRow;
		// The cursor is not moved when the volume row is selected. drawVolume hides it in that
		// case.
		if(selectedRow < 4){
			cursor.setPosition(cursorBaseX + 64 * selectedColumn,
					cursorBaseY + 48 * (selectedRow - 1));
		}
		layoutPending = true;
	}
	
	public final void reloadSelectedTile(){
		try{
			// For example, column 2 in row 3 gives 2 + 2 * 3 = 8. The new layer only replaces the
			// one on screen after the loop rebuilds the layers.
			int index = selectedColumn + (selectedRow-1)*3;
			smileyGrid.loadTile(index);
			repaintNeeded = true;
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public final void run() {
		// A single Graphics object for the off-screen buffer is reused for every frame.
		// flushGraphics copies the buffer to the display.
		Graphics g = this.getGraphics();
		while (!stopped) {
	    	
	    	// Layout is rebuilt only when needed. Both flags are cleared before the work, so a
	    	// flag set during the rebuild triggers another pass.
	    	if(canvasWidth != this.getWidth() || repaintNeeded   || layoutPending){
	    		repaintNeeded = false;
	    		layoutPending = false;
	    		canvasWidth = this.getWidth(); 
				int marginY = (this.getHeight() - 167) / 3;
				gridX = (this.getWidth() - 3 * (64 + 1)) / 2;
				gridY = marginY;
				centerX = this.getWidth()/2;
				volumeBarY = 3 * (48 + 1) + marginY * 2;
				try{
					// A fresh manager holds only the current layers, so a tile layer that
					// reloadSelectedTile has replaced does not stay on screen.
					layers = new LayerManager();
					smileyGrid.addToLayers(layers, gridX, gridY);
					// addToLayers has reset the cursor to the new grid origin. The new base is
					// read from it, and then the selection offset is added back.
					cursorBaseX = cursor.getX();
					cursorBaseY = cursor.getY();
					cursor.setPosition(cursorBaseX + 64 * selectedColumn,
							cursorBaseY + 48 * (selectedRow - 1));
				}catch(Exception e){
				}
	    	}
			// Clearing the whole canvas to black first removes anything left over from a previous
			// layout or an earlier frame.
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());
			layers.paint(g, 0, 0);
			drawVolume();
			flushGraphics(0, 0, this.getWidth(), this.getHeight());
			try{
				// A 100 ms pause gives about ten frames per second and yields the processor to the
				// event thread.
				Thread.sleep(100);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The bar is highlighted and the cursor hidden while row 4 is selected. Each bar's bottom is at
	 * volumeBarY + 24, since 4(5 - i) + 4(i + 1) = 24.
	 */
	private void drawVolume(){
		Graphics g = getGraphics();
		if(selectedRow == 4){
			g.setColor(255,255,128);
			cursor.setVisible(false);
		}
		else{
			g.setColor(160,160,160);
			cursor.setVisible(true);
		}
		// The label is right-aligned 5 pixels left of centre. Its baseline is at volumeBarY + 24,
		// level with the bottoms of the bars.
		g.drawString("Volume ", centerX - 5,volumeBarY + 6 + 3*6, Graphics.BASELINE | Graphics.RIGHT);
		// Volume only moves in steps of 20 between 0 and 100, so this gives 0 to 5 filled bars.
		// For example, a volume of 60 gives 3.
		int k = settings.volume / 20;
		for(int i=0; i < k; i++){
			// Bar i starts at centerX + 10 + 12i and is 4(i + 1) pixels tall. That gives heights
			// of 4 to 20 rising to the right, with a 4-pixel gap between bars.
			g.fillRect(centerX + 10 + 12 * i, volumeBarY + 4*(5-i), 8, 4*(i+1));
		}
		// All five outlines are always drawn, so the bars that are not filled still show as empty
		// slots.
		for(int i=0; i < 5; i++){
			g.drawRect(centerX + 10 + 12 * i, volumeBarY + 4*(5-i), 8, 4*(i+1));
		}
	}
	
//	 Navigation
	public final void keyPressed(int keyCode){
        // Keys 1 to 9 select the cell they match on the grid and play sound index key - 1.
        switch (keyCode) {
        case Canvas.KEY_NUM1: {
            selectedColumn = 0;
            selectedRow = 1;
            soundPlayer.startPlayer(0);
            break;
        }
        case Canvas.KEY_NUM2: {
            selectedColumn = 1;
            selectedRow = 1;
            soundPlayer.startPlayer(1);
            break;
        }
        case Canvas.KEY_NUM3: {
            selectedColumn = 2;
            selectedRow = 1;
            soundPlayer.startPlayer(2);
            break;
        }
        case Canvas.KEY_NUM4: {
            selectedColumn = 0;
            selectedRow = 2;
            soundPlayer.startPlayer(3);
            break;
        }
        case Canvas.KEY_NUM5: {
            selectedColumn = 1;
            selectedRow = 2;
            soundPlayer.startPlayer(4);
            break;
        }
        case Canvas.KEY_NUM6: {
            selectedColumn = 2;
            selectedRow = 2;
            soundPlayer.startPlayer(5);
            break;
        }
        case Canvas.KEY_NUM7: {
            selectedColumn = 0;
            selectedRow = 3;
            soundPlayer.startPlayer(6);
            break;
        }
        case Canvas.KEY_NUM8: {
            selectedColumn = 1;
            selectedRow = 3;
            soundPlayer.startPlayer(7);
            break;
        }
        case Canvas.KEY_NUM9: {
            selectedColumn = 2;
            selectedRow = 3;
            soundPlayer.startPlayer(8);
            break;
        }
        case Canvas.KEY_STAR: {
            // The check keeps the volume at 0 or above before it is sent to the player.
            if(settings.volume >= 20){
            	settings.volume = settings.volume - 20;
            	soundPlayer.setVolume(settings.volume);
            }
            break;
        }
        case Canvas.KEY_POUND: {
            // The check keeps the volume at 100 or below.
            if(settings.volume <= 80){
            	settings.volume = settings.volume + 20;
            	soundPlayer.setVolume(settings.volume);
            }
            // falls through to the game action handling
        }
        // Any key not listed above, and the pound key after its own case, is passed on to the
        // game-action mapping.
        default:
        	handleGameAction(keyCode);
        }
        // The cursor is moved after every key. On the volume row it stays where it was, hidden.
        if(selectedRow < 4){
			cursor.setPosition(cursorBaseX + 64 * selectedColumn,
					cursorBaseY + 48 * (selectedRow - 1));
        }
	}
	
	private void handleGameAction(int keyCode){
		// Handles keys by their device game action, so arrow and select keys work whatever key
		// codes they have.
		switch(getGameAction(keyCode)){
        case Canvas.DOWN :
            if (selectedRow < 4) {
                selectedRow++;
            }
            break;
        case Canvas.UP :
            if (selectedRow > 1) {
                selectedRow--;
            }
            break;
        case Canvas.LEFT :
        	// On the volume row, left and right change the volume. On the other rows they move
        	// between columns 0 and 2.
        	if(selectedRow == 4){
        		if(settings.volume >= 20){
        			settings.volume = settings.volume - 20;
        			soundPlayer.setVolume(settings.volume);
        		}
        	}else{
        		if (selectedColumn > 0) {
        			selectedColumn --;
        		}
        	}
            break;
        case Canvas.RIGHT :
            if(selectedRow == 4){
            	if(settings.volume <= 80){
            		settings.volume = settings.volume + 20;
            		soundPlayer.setVolume(settings.volume);
            	}
            }else{
            	if (selectedColumn < 2) {
            		selectedColumn ++;
            	}
            }
            break;
        case Canvas.FIRE :
            // FIRE plays the selected tile only on rows 1 to 3. On the volume row it does nothing.
            if ((selectedRow > 0) && (selectedRow < 4)) {
                int index = selectedColumn + 3*(selectedRow-1);
                soundPlayer.startPlayer(index);
            } 
            break;
		}
	}
	
    /**
     * Plays the same sound that FIRE would. For example, column 1 in row 2 plays index 4.
     */
    public final void playSelected() {
        if ((selectedRow > 0) && (selectedRow < 4)) {
        	int index = selectedColumn + 3*(selectedRow-1);
            soundPlayer.startPlayer(index);
        } 
    }

    /**
     * The loop ends at its next check, at most one frame later. The cursor animation ends with it.
     */
    public final void stop() {
    	// The loop sees this flag at its next check, at most about 100 ms later.
    	stopped = true;
    	// A cancelled Timer cannot schedule tasks again, so this canvas cannot restart its
    	// animation after stop().
    	timer.cancel();
    }
    
    /**
     * Copies the selection into settings, where initLayout reads it back the next time a canvas is
     * built.
     */
    public final void saveSelection(){
    	settings.selectedColumn = selectedColumn;
    	settings.selectedRow = selectedRow;
    }

}
