/*
 * Runs the start-up, licence, grid selection and exit paths in the headless emulator, pressing
 * keys on the PlayCanvas and firing commands through Phone. Selection is read from the canvas's
 * selectedRow and selectedColumn: tiles lie on rows 1 to 3 and columns 0 to 2, and row 4 is the
 * volume row. The exit test reads the record back with a fresh SaveData, then restarts to check
 * that the licence is skipped and the selection restored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Phone;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Start, licence, grid navigation and exit, driven in the headless emulator as a phone does. */
public class SmileysMIDletTest {

    @Test
    public void firstStartShowsSplashThenLicenceAcceptShowsGridCancelOrDestroyAgreesToNothing() throws Exception {
        // Cancel on the licence must end the MIDlet without writing a record, so listRecordStores
        // gives null.
        SmileysMIDlet midlet = Handset.start(true);
        Handset.await(midlet, SplashCanvas.class);
        Phone.command(Handset.await(midlet, LicenseForm.class), "CANCEL");
        Handset.awaitEnd(midlet);
        assertNull(RecordStore.listRecordStores());

        midlet = Handset.start(false);
        Handset.await(midlet, LicenseForm.class);
        // Destroying the MIDlet while the licence shows must save no agreement either, and the
        // third start shows the licence again.
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
        Handset.awaitEnd(midlet);

        midlet = Handset.start(false);
        Phone.command(Handset.await(midlet, LicenseForm.class), "ACCEPT");
        Handset.await(midlet, PlayCanvas.class);
    }

    @Test
    public void gameKeysMoveTheSelectionClampedAndDigitsSelectTheirTile() throws Exception {
        PlayCanvas grid = Handset.await(Handset.startAccepted(), PlayCanvas.class);
        assertSelection(grid, 1, 0);
        press(grid, Canvas.UP, 1);
        press(grid, Canvas.LEFT, 1);
        assertSelection(grid, 1, 0);
        press(grid, Canvas.RIGHT, 3);
        assertSelection(grid, 1, 2);
        press(grid, Canvas.DOWN, 2);
        assertSelection(grid, 3, 2);
        Sprite cursor = (Sprite) Handset.field(grid, "cursor");
        assertTrue(cursor.isVisible());
        press(grid, Canvas.DOWN, 2);
        // DOWN stops at row 4, the volume row; the cursor's hiding is awaited rather than checked
        // at once.
        assertSelection(grid, 4, 2);
        Handset.await(() -> !cursor.isVisible());
        // UP from the volume row returns to row 3 and keeps the column.
        press(grid, Canvas.UP, 1);
        assertSelection(grid, 3, 2);

        // Digit d selects row (d - 1) / 3 + 1 and column (d - 1) % 3: 4 gives row 2, column 0, and
        // 9 gives row 3, column 2.
        grid.keyPressed(Canvas.KEY_NUM4);
        assertSelection(grid, 2, 0);
        grid.keyPressed(Canvas.KEY_NUM9);
        assertSelection(grid, 3, 2);
    }

    @Test
    public void exitShowsSavingThenWritesTheRecordThatTheNextStartReads() throws Throwable {
        SmileysMIDlet midlet = Handset.startAccepted();
        PlayCanvas grid = Handset.await(midlet, PlayCanvas.class);
        grid.keyPressed(Canvas.KEY_NUM8);
        // The # key raises the volume one step, from the default 40 to the 60 checked below; the
        // splash text is already set when Exit's command returns.
        grid.keyPressed(Canvas.KEY_POUND);
        Phone.command(grid, "Exit");
        assertEquals("Please wait!", midlet.getSplashCanvas().line1);
        Handset.awaitEnd(midlet);

        SaveData saved = new SaveData(new ImageLoader());
        assertEquals("Agreed", saved.profileName);
        assertEquals(1, saved.selectedColumn);
        assertEquals(3, saved.selectedRow);
        assertEquals(60, saved.volume);
        ImageLoader loader = new ImageLoader();
        for (int i = 0; i < 9; i++) {
            assertSamePixels(loader.openImage(SaveData.defaultImagePaths[i]), saved.getImage(i));
            assertEquals(SaveData.defaultSoundPaths[i], saved.getSoundPath(i));
        }

        midlet = Handset.start(false);
        grid = Handset.await(midlet, PlayCanvas.class);
        assertFalse(Handset.current(midlet) instanceof LicenseForm);
        assertSelection(grid, 3, 1);
    }

    static void press(PlayCanvas grid, int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            // getKeyCode turns the game action into this canvas's key code, as a real key press
            // delivers.
            grid.keyPressed(grid.getKeyCode(gameAction));
        }
    }

    static void assertSelection(PlayCanvas grid, int row, int column) {
        assertEquals("row", row, grid.selectedRow);
        assertEquals("column", column, grid.selectedColumn);
    }

    static void assertSamePixels(Image expected, Image actual) {
        int width = expected.getWidth();
        int height = expected.getHeight();
        assertEquals(width, actual.getWidth());
        assertEquals(height, actual.getHeight());
        // The sizes are checked first, so both arrays fit; the colours are then compared with
        // alpha masked off.
        int[] a = new int[width * height];
        int[] b = new int[width * height];
        expected.getRGB(a, 0, width, 0, 0, width, height);
        actual.getRGB(b, 0, width, 0, 0, width, height);
        for (int i = 0; i < a.length; i++) {
            assertEquals("pixel " + i, a[i] & 0xffffff, b[i] & 0xffffff);
        }
    }
}
