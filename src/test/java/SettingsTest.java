/*
 * Exercises the settings form of one tile in the headless emulator. Each test starts with a wiped
 * record store and an accepted licence, selects a tile with its digit key and opens Settings, then
 * drives the form's items through Phone and waits on each screen with Handset. Pictures are
 * written into the phone's memory before the start so that the browser can list them. The picked
 * image is then checked on the form, in the live SaveData read by reflection, on the grid and in
 * the record read back after Exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Phone;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The settings form of a tile: open, Change Image and Reset. */
public class SettingsTest {

    @Test
    public void settingsOpensTheSelectedTilesFormBackReturnsNothingOpensOnTheVolumeRow() throws Exception {
        // Digit 8 selects row 3, column 1, which is slot 7, so the form must show SaveData's own
        // image object for that slot.
        SmileysMIDlet midlet = Handset.startAccepted();
        PlayCanvas grid = Handset.await(midlet, PlayCanvas.class);
        MediaSettingsForm form = Handset.openSettings(midlet, grid, Canvas.KEY_NUM8);
        assertSame(SoundTest.saveData(midlet).getImage(7), ((ImageItem) form.get(0)).getImage());
        assertEquals("Mmhhh.wav", ((TextField) form.get(1)).getString());
        Phone.command(form, "Back");
        Handset.await(midlet, PlayCanvas.class);

        // One DOWN from row 3 reaches row 4, the volume row, where Settings must open nothing; the
        // pause gives a wrongly opened form time to become current.
        SmileysMIDletTest.press(grid, Canvas.DOWN, 1);
        Phone.command(grid, "Settings");
        Thread.sleep(300);
        assertSame(grid, Handset.current(midlet));
    }

    @Test
    public void changeImageBrowsesFiltersScalesToTheTileAndReachesGridAndRecord() throws Throwable {
        // Each hidden folder holds a picture, so the folder cannot be missing merely for being
        // empty.
        for (String hidden : new String[] {"C/other/", "E/system/", "E/sys/", "E/Resource/", "E/private/"}) {
            picture(hidden + "x.jpg", 10, 10, 0);
        }
        picture("C/data/x.jpg", 10, 10, 0);
        picture("E/pics/sub/x.jpg", 10, 10, 0);
        // The expected sizes fit each picture into 64 by 48 with its aspect ratio kept: 200x100
        // scales by 0.32 to 64x32, 100x300 by 0.16 to 16x48, and 40x20 is not enlarged.
        picture("E/pics/wide.jpg", 200, 100, 0xff0000);
        picture("E/pics/tall.png", 100, 300, 0x00ff00);
        picture("E/pics/small.gif", 40, 20, 0x0000ff);
        // bad.jpg is listed like any picture but fails when it is picked; notes.txt must not be
        // listed.
        Handset.put("E/pics/bad.jpg", "not a picture".getBytes());
        Handset.put("E/pics/notes.txt", "text".getBytes());

        SmileysMIDlet midlet = Handset.startAccepted();
        PlayCanvas grid = Handset.await(midlet, PlayCanvas.class);
        MediaSettingsForm form = Handset.openSettings(midlet, grid, Canvas.KEY_NUM5);
        List list = Handset.browse(midlet, form.get(0), "Select image file");
        // The roots' order is not fixed, so they are compared as sets.
        assertEquals(new TreeSet<>(Arrays.asList("C:/", "E:/")), new TreeSet<>(Phone.entries(list)));
        Phone.pick(list, "C:/");
        list = Handset.await(midlet, "C:/");
        assertEquals(Arrays.asList("..", "data/"), Phone.entries(list));
        Phone.pick(list, "..");
        Phone.pick(Handset.await(midlet, "Select image file"), "E:/");
        java.util.List<String> top = Phone.entries(Handset.await(midlet, "E:/"));
        assertTrue(top.contains("pics/"));
        for (String hidden : new String[] {"system/", "sys/", "Resource/", "private/"}) {
            assertFalse(hidden, top.contains(hidden));
        }
        Phone.pick(Handset.await(midlet, "E:/"), "pics/");
        list = Handset.await(midlet, "E:/pics/");
        assertEquals(Arrays.asList("..", "sub/", "bad.jpg", "small.gif", "tall.png", "wide.jpg"),
                SoundTest.sorted(list));
        // Cancel returns to the form; each later browse reopens in E:/pics/, the last folder
        // visited.
        Phone.command(list, "Cancel");

        assertPicked(midlet, form, "wide.jpg", 64, 32);
        assertPicked(midlet, form, "tall.png", 16, 48);
        // An undecodable picture brings the alert and leaves the slot as it was: slot 4 keeps the
        // 16-pixel width from tall.png.
        Phone.pick(Handset.browse(midlet, form.get(0), "E:/pics/"), "bad.jpg");
        Phone.command(Handset.alert(midlet), "Ok");
        Phone.command(Handset.browse(midlet, form.get(0), "E:/pics/"), "Cancel");
        Handset.await(midlet, MediaSettingsForm.class);
        assertEquals(16, SoundTest.saveData(midlet).getImage(4).getWidth());
        assertPicked(midlet, form, "small.gif", 40, 20);

        Phone.command(form, "Back");
        Handset.await(midlet, PlayCanvas.class);
        // Output is counted from here, so only what Exit prints is searched for "open file
        // connections".
        int printed = Handset.SPEAKER.length();
        SmileyGrid tiles = (SmileyGrid) Handset.field(grid, "smileyGrid");
        assertSame(form.image, tiles.tileImages[4]);
        assertEquals(40, tiles.tileLayers[4].getWidth());
        Phone.command(grid, "Exit");
        Handset.awaitEnd(midlet);
        assertFalse(Handset.SPEAKER.substring(printed).contains("open file connections"));
        // A fresh SaveData reads the record that Exit wrote; the pixel at 20,10 lies inside the
        // 40x20 blue picture.
        Image saved = new SaveData(new ImageLoader()).getImage(4);
        SmileysMIDletTest.assertSamePixels(form.image, saved);
        int[] pixel = new int[1];
        saved.getRGB(pixel, 0, 1, 20, 10, 1, 1);
        assertEquals(0x0000ff, pixel[0] & 0xffffff);
    }

    @Test
    public void resetPutsBackTheDefaultImageAndSound() throws Throwable {
        // Slot 5 first gets a new image and sound so that Reset has something to undo; each pick
        // is awaited before the next browse.
        picture("E/reset/new.png", 30, 30, 0xffffff);
        Handset.put("E/reset/new.wav", Handset.resource("/Sound/oops.wav"));
        SmileysMIDlet midlet = Handset.startAccepted();
        PlayCanvas grid = Handset.await(midlet, PlayCanvas.class);
        MediaSettingsForm form = Handset.openSettings(midlet, grid, Canvas.KEY_NUM6);
        Phone.pick(Handset.browse(midlet, form.get(1), "Select audio file"), "E:/");
        Phone.pick(Handset.await(midlet, "E:/"), "reset/");
        Phone.pick(Handset.await(midlet, "E:/reset/"), "new.wav");
        Handset.await(() -> "new.wav".equals(((TextField) form.get(1)).getString()));
        Phone.pick(Handset.browse(midlet, form.get(0), "Select image file"), "E:/");
        Phone.pick(Handset.await(midlet, "E:/"), "reset/");
        Phone.pick(Handset.await(midlet, "E:/reset/"), "new.png");
        // A 30x30 picture is not scaled, so its width shows that it reached SaveData.
        Handset.await(() -> SoundTest.saveData(midlet).getImage(5).getWidth() == 30);

        // Phone.select runs Reset within the call, so the checks follow with no wait.
        Phone.select(form.get(2));
        SaveData data = SoundTest.saveData(midlet);
        // The default sound is stored as a resource path, while the form shows only its file name.
        assertEquals("/Sound/Boo2.wav", data.getSoundPath(5));
        assertEquals("Boo2.wav", ((TextField) form.get(1)).getString());
        Image original = new ImageLoader().openImage("/images/boo.jpg");
        SmileysMIDletTest.assertSamePixels(original, data.getImage(5));
        SmileysMIDletTest.assertSamePixels(original, ((ImageItem) form.get(0)).getImage());
    }

    /** Puts an image file of one colour into the phone's memory, in its extension's format. */
    static void picture(String path, int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The extension, such as jpg, png or gif, names the ImageIO format; if no writer matches
        // it, ImageIO writes nothing and an empty file is put.
        ImageIO.write(image, path.substring(path.lastIndexOf('.') + 1), out);
        Handset.put(path, out.toByteArray());
    }

    /** Picks an image in E:/pics/ and checks its size in the form and in SaveData. */
    static void assertPicked(SmileysMIDlet midlet, MediaSettingsForm form, String name, int width, int height)
            throws Exception {
        // The browser reopens in the last folder, so this needs E:/pics/ to have been visited, and
        // the identity check ties it to the form of slot 4.
        Phone.pick(Handset.browse(midlet, form.get(0), "E:/pics/"), name);
        Handset.await(() -> ((ImageItem) form.get(0)).getImage().getWidth() == width
                && ((ImageItem) form.get(0)).getImage().getHeight() == height);
        assertSame(form.image, SoundTest.saveData(midlet).getImage(4));
    }
}
