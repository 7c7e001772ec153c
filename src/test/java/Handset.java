import java.io.File;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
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

    private Handset() {
    }

    private static void wipe() {
        File[] files = HOME.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith("suite-")) {
                delete(files[i]);
            }
        }
    }

    static void delete(File file) {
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
