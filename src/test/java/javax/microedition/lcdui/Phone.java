package javax.microedition.lcdui;

import java.util.Enumeration;

/**
 * Test helper: presses a screen's soft key or an item's select key as the phone does, through the
 * package-private hooks of MicroEmulator's lcdui.
 */
public final class Phone {

    private Phone() {
    }

    /** Delivers the screen's command with this label to the screen's CommandListener. */
    public static void command(Displayable screen, String label) {
        for (Enumeration e = screen.getCommands().elements(); e.hasMoreElements();) {
            Command command = (Command) e.nextElement();
            if (command.getLabel().equals(label)) {
                screen.getCommandListener().commandAction(command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen.getTitle());
    }

    /** Delivers the item's default command to its ItemCommandListener. */
    public static void select(Item item) {
        item.getItemCommandListener().commandAction(item.defaultCommand, item);
    }
}
