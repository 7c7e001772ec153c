import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.TreeSet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Phone;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

import org.junit.Test;

/** Play, Stop, volume and Change Sound, through the MIDlet and the media stand-in. */
public class SoundTest {

    @Test
    public void digitsPlayTheirSlotFireAndPlayTheSelectedTileNothingOnTheVolumeRow() throws Exception {
        SmileysMIDlet midlet = Handset.startAccepted();
        PlayCanvas grid = Handset.await(midlet, PlayCanvas.class);
        // Stop before each digit leaves only the new slot playing; KEY_NUM0 + key is digit key's
        // code because MIDP's digit key codes are consecutive.
        for (int key = 1; key <= 9; key++) {
            Phone.command(grid, "Stop");
            grid.keyPressed(Canvas.KEY_NUM0 + key);
            assertPlaying(midlet, key - 1);
        }
        Phone.command(grid, "Stop");
        // Digit 9 left the selection on row 3, column 2; UP gives slot 5, then LEFT gives slot 4.
        SmileysMIDletTest.press(grid, Canvas.UP, 1);
        SmileysMIDletTest.press(grid, Canvas.FIRE, 1);
        assertPlaying(midlet, 5);
        Phone.command(grid, "Stop");
        SmileysMIDletTest.press(grid, Canvas.LEFT, 1);
        Phone.command(grid, "Play");
        assertPlaying(midlet, 4);

        Phone.command(grid, "Stop");
        // On the volume row neither FIRE nor Play may start a player.
        SmileysMIDletTest.press(grid, Canvas.DOWN, 2);
        SmileysMIDletTest.press(grid, Canvas.FIRE, 1);
        Phone.command(grid, "Play");
        assertPlaying(midlet);
    }

    @Test
    public void stopStopsThePlayersThatPlay() throws Exception {
        SmileysMIDlet midlet = Handset.startAccepted();
        PlayCanvas grid = Handset.await(midlet, PlayCanvas.class);
        grid.keyPressed(Canvas.KEY_NUM1);
        grid.keyPressed(Canvas.KEY_NUM3);
        assertPlaying(midlet, 0, 2);
        int printed = Handset.SPEAKER.length();
        Phone.command(grid, "Stop");
        assertPlaying(midlet);
        String stopped = Handset.SPEAKER.substring(printed);
        // Each stopped player prints one "stopped" line; a line end follows every match, so
        // split's dropping of trailing empty strings does not lower the count.
        assertEquals(2, stopped.split("stopped").length - 1);
    }

    @Test
    public void volumeStepsBy20Within0To100ReachTheRealizedPlayersAndTheBar() throws Exception {
        SmileysMIDlet midlet = Handset.startAccepted();
        PlayCanvas grid = Handset.await(midlet, PlayCanvas.class);
        // Starting slot 1's player realizes it, so assertVolume has at least one player level to
        // compare.
        grid.keyPressed(Canvas.KEY_NUM2);
        Phone.command(grid, "Stop");
        // From the default 40 in steps of 20 clamped to 0 to 100: three stars give 20, 0, 0, and
        // six # give 20 up to 100, with the sixth clamped.
        for (int i = 0; i < 3; i++) {
            grid.keyPressed(Canvas.KEY_STAR);
        }
        assertVolume(midlet, 0);
        for (int i = 0; i < 6; i++) {
            grid.keyPressed(Canvas.KEY_POUND);
        }
        assertVolume(midlet, 100);
        // On the volume row LEFT and RIGHT change the volume: 100 goes to 60, then 80, which is
        // four bars; four LEFTs reach 0, and one RIGHT gives 20, one bar.
        SmileysMIDletTest.press(grid, Canvas.DOWN, 3);
        SmileysMIDletTest.press(grid, Canvas.LEFT, 2);
        assertVolume(midlet, 60);
        SmileysMIDletTest.press(grid, Canvas.RIGHT, 1);
        assertVolume(midlet, 80);
        Handset.await(() -> filledBars(grid) == 4);
        SmileysMIDletTest.press(grid, Canvas.LEFT, 4);
        assertVolume(midlet, 0);
        SmileysMIDletTest.press(grid, Canvas.RIGHT, 1);
        Handset.await(() -> filledBars(grid) == 1);

        int printed = Handset.SPEAKER.length();
        grid.keyPressed(Canvas.KEY_NUM7);
        assertTrue(Handset.SPEAKER.substring(printed).contains("at volume 20"));
    }

    @Test
    public void changeSoundTestPlaysThePickedFileAndStoresItOrAlertsAndKeepsTheSlot() throws Exception {
        byte[] wav = Handset.resource("/Sound/Jump.wav");
        Handset.put("E/sounds/sub/deeper.wav", wav);
        Handset.put("E/sounds/good.wav", wav);
        Handset.put("E/sounds/tune.mp3", Handset.resource("/Sound/cat.mp3"));
        Handset.put("E/sounds/broken.wav", "not a sound".getBytes());
        Handset.put("E/sounds/notes.txt", "text".getBytes());
        // The name is 89 characters: long_, 80 digits and .wav.
        String longName = "long_" + String.join("", java.util.Collections.nCopies(8, "0123456789")) + ".wav";
        Handset.put("E/" + longName, wav);
        // F:/other.wav exists, yet the roots must be only C:/ and E:/.
        Handset.put("F/other.wav", wav);
        Handset.put("C/data/kept.wav", wav);

        SmileysMIDlet midlet = Handset.startAccepted();
        PlayCanvas grid = Handset.await(midlet, PlayCanvas.class);
        MediaSettingsForm form = Handset.openSettings(midlet, grid, Canvas.KEY_NUM6);

        List list = Handset.browse(midlet, form.get(1), "Select audio file");
        assertEquals(new TreeSet<>(Arrays.asList("C:/", "E:/")), new TreeSet<>(Phone.entries(list)));
        Phone.pick(list, "E:/");
        Phone.pick(Handset.await(midlet, "E:/"), "sounds/");
        list = Handset.await(midlet, "E:/sounds/");
        assertEquals(Arrays.asList("..", "sub/", "broken.wav", "good.wav", "tune.mp3"), sorted(list));
        int printed = Handset.SPEAKER.length();
        // Picking test-plays the sound; the slot then stores its file URL.
        Phone.pick(list, "tune.mp3");
        Handset.await(midlet, MediaSettingsForm.class);
        assertTrue(Handset.SPEAKER.substring(printed).contains("file:///E:/sounds/tune.mp3 plays"));
        assertEquals("file:///E:/sounds/tune.mp3", saveData(midlet).getSoundPath(5));
        assertEquals("tune.mp3", ((TextField) form.get(1)).getString());

        Phone.pick(Handset.browse(midlet, form.get(1), "E:/sounds/"), "broken.wav");
        Phone.command(Handset.alert(midlet), "Ok");
        Handset.await(midlet, MediaSettingsForm.class);
        list = Handset.browse(midlet, form.get(1), "E:/sounds/");
        Phone.pick(list, "..");
        // .. leads up from sounds/ to E:/, where the long name is listed.
        Phone.pick(Handset.await(midlet, "E:/"), longName);
        assertTrue(Handset.alert(midlet).getString().contains("Shorten 8 characters"));
        Phone.command(Handset.current(midlet), "Ok");
        Phone.command(Handset.browse(midlet, form.get(1), "E:/"), "Cancel");
        Handset.await(midlet, MediaSettingsForm.class);
        // Neither failed pick changed slot 5.
        assertEquals("file:///E:/sounds/tune.mp3", saveData(midlet).getSoundPath(5));

        Phone.command(form, "Back");
        Handset.await(midlet, PlayCanvas.class);
        printed = Handset.SPEAKER.length();
        grid.keyPressed(Canvas.KEY_NUM6);
        assertTrue(Handset.SPEAKER.substring(printed).contains("file:///E:/sounds/tune.mp3 plays"));

        Phone.command(grid, "Exit");
        Handset.awaitEnd(midlet);
        // With the stored file deleted, the restart must still reach the grid and take keys: digit
        // 9 and # raise the volume from 40 to 60.
        new java.io.File(Handset.MEMORY, "E:/sounds/tune.mp3").delete();
        midlet = Handset.start(false);
        grid = Handset.await(midlet, PlayCanvas.class);
        grid.keyPressed(Canvas.KEY_NUM9);
        grid.keyPressed(Canvas.KEY_POUND);
        assertVolume(midlet, 60);
    }

    /** Directories first, in the order listed, then the files sorted. */
    static java.util.List<String> sorted(List list) {
        java.util.List<String> entries = Phone.entries(list);
        int files = 0;
        // The leading run of entries that end in / or equal .. counts as folders; the first file
        // ends the run, and what follows is sorted in place through subList.
        while (files < entries.size() && (entries.get(files).endsWith("/") || entries.get(files).equals(".."))) {
            files++;
        }
        java.util.Collections.sort(entries.subList(files, entries.size()));
        return entries;
    }

    static SaveData saveData(SmileysMIDlet midlet) throws Exception {
        return (SaveData) Handset.field(midlet, "saveData");
    }

    static Player[] players(SmileysMIDlet midlet) throws Exception {
        return (Player[]) Handset.field(midlet.audioManager, "players");
    }

    /** Exactly these slots play. */
    static void assertPlaying(SmileysMIDlet midlet, int... slots) throws Exception {
        // A slot must play exactly when it is among the given slots, so with none given no player
        // may be STARTED.
        Player[] players = players(midlet);
        for (int i = 0; i < 9; i++) {
            boolean expected = false;
            for (int slot : slots) {
                expected |= slot == i;
            }
            assertEquals("slot " + i + " playing", expected, players[i].getState() == Player.STARTED);
        }
    }

    /** The saved volume, and the level of every realized player. */
    static void assertVolume(SmileysMIDlet midlet, int level) throws Exception {
        assertEquals(level, saveData(midlet).volume);
        for (Player player : players(midlet)) {
            if (player != null && player.getState() != Player.UNREALIZED) {
                assertEquals(level, Handset.field(player.getControl("VolumeControl"), "level"));
            }
        }
    }

    /** Counts the filled bars of the volume bar in the canvas's last frame. */
    static int filledBars(PlayCanvas grid) {
        // paint is called directly into an off-screen image of the canvas's size, so the count
        // reflects the current state.
        Image frame = Image.createImage(grid.getWidth(), grid.getHeight());
        grid.paint(frame.getGraphics());
        int centerX = grid.getWidth() / 2;
        // The division comes before the doubling: for height 320, (320 - 167) / 3 is 51, so
        // barBottom is 147 + 102 + 24 = 273, and row 271 is sampled.
        int barBottom = 3 * 49 + (grid.getHeight() - 167) / 3 * 2 + 24;
        int filled = 0;
        int[] pixel = new int[1];
        for (int i = 0; i < 5; i++) {
            // For width 240 the five samples fall at x = 134, 146, 158, 170 and 182; any non-black
            // pixel counts as a filled bar.
            frame.getRGB(pixel, 0, 1, centerX + 14 + 12 * i, barBottom - 2, 1, 1);
            if ((pixel[0] & 0xffffff) != 0) {
                filled++;
            }
        }
        return filled;
    }
}
