import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

/**
 * Timer task that steps a sprite to the next frame of its sequence, wrapping around after the last
 * frame.
 */
public final class FrameAdvanceTask extends TimerTask {

    /** sprite to be advanced periodically */
    private Sprite sprite;

    /**
     * Creates the FrameAdvanceTask.
     * 
     * @param canvas
     *            canvas the sprite belongs to
     * @param theSprite
     *            Sprite whose nextFrame() is called periodically.
     */
    public FrameAdvanceTask(PlayCanvas canvas, Sprite theSprite) {
        sprite = theSprite;
    }

    /**
     * Advances the frame of the associated Sprite.
     */
    public final void run() {
        sprite.nextFrame();
    }
}
