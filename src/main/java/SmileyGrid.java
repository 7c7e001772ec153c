/*
 * Keeps nine tile images from SaveData and a four-frame cursor sprite, and turns each image into a
 * one-cell TiledLayer. getTileLayers, or loadTile for each position, must run before addToLayers,
 * which places the cursor and the nine tiles on a 65 by 49 pixel pitch. PlayCanvas reads
 * framePeriod for its animation timer and calls loadTile when one tile changes.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class SmileyGrid {
    
    /**
     * The time in milliseconds between cursor frames, used by PlayCanvas to schedule the
     * animation.
     */
    public int framePeriod = 300;
    
    private Sprite cursor;
    
    public int[] cursorFrames = { 0, 1, 2, 3 };
    
    private Image cursorImage;
    
    /**
     * Position i is in column i % 3 and row i / 3 of the grid.
     */
    public Image[] tileImages = new Image[9];
    
    public TiledLayer[] tileLayers = new TiledLayer[9];
    
    private SaveData saveData;
    
    public SmileyGrid(SaveData saveData){
    	this.saveData = saveData;
    }
    
    /**
     * Only empty slots are filled, so an image that loadTile has already set is not fetched again.
     */
    private Image[] loadTileImages() throws IOException {
        for (int i = 0; i < 9; i++) {
            if (tileImages[i] == null) {
                tileImages[i] = saveData.getImage(i);
            }
        }
        return tileImages;
    }
    
    /**
     * Always reloads the image and replaces the cached layer. The caller must add the new layer to
     * a LayerManager before it appears on screen.
     */
    public final void loadTile(int pos) throws IOException{
    	tileImages[pos] = saveData.getImage(pos);
    	// The tile size equals the whole image, so the image becomes tile 1. Cell 0 would be
    	// empty, which is why setCell uses 1.
    	tileLayers[pos] = new TiledLayer(1, 1, tileImages[pos], tileImages[pos]
                                                                        .getWidth(), tileImages[pos].getHeight());
    	tileLayers[pos].setCell(0, 0, 1);
    }
    
    public final TiledLayer[] getTileLayers() throws IOException {
        loadTileImages();
        for (int i = 0; i < 9; i++) {
            if (tileLayers[i] == null) {
                tileLayers[i] = new TiledLayer(1, 1, tileImages[i], tileImages[i]
                                                                                .getWidth(), tileImages[i].getHeight());
                tileLayers[i].setCell(0, 0, 1);
            }
        }
        return tileLayers;
    }
    
    private Image getCursorImage() throws IOException {
        if (cursorImage == null) {
            // Loaded once from a resource inside the application and cached.
            cursorImage = Image.createImage("/images/Cursor_tile.png");
        }
        return cursorImage;
    }
     
    public final Sprite getCursor() throws IOException {
        if (cursor == null) {
            // Each frame is 66 by 50 pixels. The image must contain at least the four frames named
            // in cursorFrames.
            cursor = new Sprite(getCursorImage(), 66, 50);
            cursor.setFrameSequence(cursorFrames);
        }
        return cursor;
    }
    
    public final void addToLayers(LayerManager layers, int x, int y)
                                                                                    throws IOException {
        // The cursor is appended before the tiles, so the LayerManager paints it on top of them.
        getCursor().setPosition(x, y);
        getCursor().setVisible(true);
        layers.append(getCursor());
        int row;
        for (int i = 0; i < 9; i++) {
            // For example, i = 7 gives row 2 and column 1, which places the tile at x + 65, y +
            // 98.
            row = i / 3;
            tileLayers[i].setPosition(x + (i - row * 3) * 65, y
                    + row * 49);
            tileLayers[i].setVisible(true);
            layers.append(tileLayers[i]);
        }
    }
}
