import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Phone;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts SmileysMIDlet in MicroEmulator's headless mode, with the record store and the
 * phone's memory under the user.home that the build sets, and waits for its screens.
 */
final class Handset {

    static final File HOME = new File(System.getProperty("user.home"), ".microemulator");
    static final File MEMORY = new File(HOME, "filesystem");

    /** All that was printed on standard output, where the media stand-in's speaker prints. */
    static final StringBuffer SPEAKER = new StringBuffer();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                SPEAKER.append((char) b);
                out.write(b);
            }
        }, true));
    }

    private Handset() {
    }

    /** Writes a file into the phone's memory, e.g. "E:/sounds/a.wav". */
    static void put(String path, byte[] data) throws IOException {
        File file = new File(MEMORY, path.replaceFirst("/", ":/"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    static byte[] resource(String path) throws IOException {
        try (InputStream in = Handset.class.getResourceAsStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0;) {
                out.write(b);
            }
            return out.toByteArray();
        }
    }

    /** A private field of the program's own code, for a look at state that no screen shows. */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void wipe() {
        File[] files = HOME.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith("suite-")) {
                delete(files[i]);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /**
     * Ends a SmileysMIDlet left running through its own exit, which saves, then removes the record
     * store if this is to be a first start, and starts the MIDlet on its own thread.
     */
    static SmileysMIDlet start(boolean firstStart) throws Exception {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        if (before instanceof SmileysMIDlet) {
            ((SmileysMIDlet) before).exitMIDlet();
            awaitEnd(before);
        }
        if (firstStart) {
            wipe();
        }
        new Thread(() -> Headless.main(new String[] {"--appclassloader", "system", "--rms", "file",
                "--impl", "org.microemu.cldc.file.FileSystem", "SmileysMIDlet"})).start();
        return (SmileysMIDlet) await(() -> {
            MIDlet now = MIDletBridge.getCurrentMIDlet();
            return now instanceof SmileysMIDlet && now != before ? now : null;
        });
    }

    /** Waits until the MIDlet has ended and the emulator's launcher has taken over. */
    static void awaitEnd(MIDlet midlet) throws Exception {
        await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    /** A first start, with the licence accepted: returns on the tile grid. */
    static SmileysMIDlet startAccepted() throws Exception {
        SmileysMIDlet midlet = start(true);
        Phone.command(await(midlet, LicenseForm.class), "ACCEPT");
        await(midlet, PlayCanvas.class);
        return midlet;
    }

    static Displayable current(SmileysMIDlet midlet) {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits up to 10 s for the current screen to be of this class. */
    static <T> T await(SmileysMIDlet midlet, Class<T> screen) throws Exception {
        return screen.cast(await(() -> screen.isInstance(current(midlet)) ? current(midlet) : null));
    }

    /** Waits for the file browser's list with this title: its folder, or the roots' title. */
    static List await(SmileysMIDlet midlet, String title) throws Exception {
        return (List) await(() -> current(midlet) instanceof List && title.equals(current(midlet).getTitle())
                ? current(midlet) : null);
    }

    /** Waits for the settings form's alert (a path or a size alert; not the "Please wait!" one). */
    static Alert alert(SmileysMIDlet midlet) throws Exception {
        return (Alert) await(() -> current(midlet) instanceof Alert && "alert".equals(current(midlet).getTitle())
                ? current(midlet) : null);
    }

    /** On the grid, selects a tile with its digit key, fires Settings and waits for its form. */
    static MediaSettingsForm openSettings(SmileysMIDlet midlet, PlayCanvas grid, int key) throws Exception {
        grid.keyPressed(key);
        Phone.command(grid, "Settings");
        return await(midlet, MediaSettingsForm.class);
    }

    /** On the settings form, fires an item's change command and waits for the browser's list with this title. */
    static List browse(SmileysMIDlet midlet, Item item, String title) throws Exception {
        await(midlet, MediaSettingsForm.class);
        Phone.select(item);
        return await(midlet, title);
    }

    /** Polls until the condition gives a value that is neither null nor false. */
    static Object await(Callable<?> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            Object value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }
}
