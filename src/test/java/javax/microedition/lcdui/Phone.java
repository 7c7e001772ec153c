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

    /** Highlights the entry of an implicit list and presses FIRE on it. */
    public static void pick(List list, String entry) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                list.keyPressed(Display.getKeyCode(Canvas.FIRE));
                return;
            }
        }
        throw new AssertionError("no entry " + entry + " in " + list.getTitle());
    }

    /** The entries of a list, in order. */
    public static java.util.List<String> entries(List list) {
        java.util.List<String> entries = new java.util.ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            entries.add(list.getString(i));
        }
        return entries;
    }

    /** Delivers the item's default command to its ItemCommandListener. */
    public static void select(Item item) {
        item.getItemCommandListener().commandAction(item.defaultCommand, item);
    }
}
