/*
 * Drives the MIDlet's lifecycle and screen flow. On the first startApp it shows a splash and
 * builds one ImageLoader, one SaveData and one SoundPlayer, which the canvas and the settings form
 * share. It then goes to the play canvas if the stored profileName reads "Agreed", or to the
 * license form otherwise. The canvas and both forms are created lazily on first request, and the
 * canvas and settings form each get their own started thread. commandAction dispatches on which
 * screen raised the command. Exit either shows a saving screen and finishes on a timer thread,
 * with destroyApp writing the record, or, after the license is declined, quits without saving.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class SmileysMIDlet extends MIDlet implements CommandListener
{
    /**
     * Set by pauseApp so that the next startApp resumes instead of rebuilding everything.
     */
    private boolean paused = false;
    /**
     * Cleared only when the license is cancelled; it decides both whether the saving screen is
     * shown and whether destroyApp writes the record.
     */
    private boolean exitWithSplash = true;
    private SaveData saveData;
    private PlayCanvas gameCanvas;
    private SplashCanvas splashCanvas;
    public SoundPlayer audioManager;
    public ImageLoader imageManager;
    private Display display;
    private MediaSettingsForm settingForm;
    private LicenseForm eulaForm;
    /**
     * Runs on the timer thread, so the saving screen is already current when destroyApp writes the
     * record.
     */
    public TimerTask exitTask = new TimerTask()
    {
        public final void run()
        {
            destroyApp(true);
            notifyDestroyed();
        }
    };

    public Timer timer = new Timer();
    private Thread gameThread;
    private Thread settingThread;
    /**
     * The last argument is the priority within a type.
     */
    private static final Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private static final Command playCommand = new Command("Play", Command.ITEM, 2);
    private static final Command stopCommand = new Command("Stop", Command.ITEM, 3);
    private static final Command settingsCommand = new Command("Settings", Command.ITEM, 4);
    private static final Command backCommand = new Command("Back", Command.BACK, 1);
    private static final Command acceptCommand = new Command("ACCEPT", Command.OK, 1);
    private static final Command cancelCommand = new Command("CANCEL", Command.CANCEL, 1);

    public void startMIDlet()
    {
        // Kept for exitMIDlet, which shows the saving screen on this display.
        display = getDisplay();
        getSplashCanvas().show(getDisplay());
        
        imageManager = new ImageLoader();
        saveData = new SaveData(imageManager);
        audioManager = new SoundPlayer(saveData);

        // profileName doubles as the license flag: it is set to "Agreed" on accept and persisted
        // with the other settings. The defaults give " ", so a first run sees the license.
        if (saveData.profileName.equals("Agreed"))
        {
            getSplashCanvas().showCanvasAfterSplash(getDisplay(), getgameCanvas());
            return;
        }
        else
        {
            getSplashCanvas().showFormAfterSplash(getDisplay(), getEusaForm());
            return;
        }
    }

    public void resumeMIDlet(){
    }

    public void switchDisplayable(Alert alert, Displayable next)
    {
        Display display = getDisplay();
        if (alert == null)
            display.setCurrent(next);
        else
            display.setCurrent(alert, next);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Commands are routed by their source screen; a command from an unmatched screen is
        // ignored.
        if (displayable == gameCanvas) {
            if (command == exitCommand) {
                exitMIDlet();
                return;
            }
            if (command == settingsCommand) {
                // Only rows 1..3 hold tiles: getTileIndex would give a negative slot for row 0 and
                // slot 9 or more for the volume bar on row 4.
                if ((gameCanvas.selectedRow > 0) && (gameCanvas.selectedRow < 4)) {
                    switchDisplayable(null, getSettingForm());
                    // rebuild runs after the form is made current and after getSettingForm has set
                    // its tile index.
                    settingForm.rebuild();
                }
            } else if (command == stopCommand) {
                audioManager.stopAll();
            } else if (command == playCommand) {
                gameCanvas.playSelected();
            }
        } else if (displayable == settingForm) {
            if (command == backCommand) {
                switchDisplayable(null, getgameCanvas());
                // The form's selectedPath is stored as the caption of the tile under the canvas
                // selection. The tile is then redrawn, the current sound stopped and that tile's
                // player reloaded, so the new choice takes effect.
                saveData.setCaption(getTileIndex(), settingForm.selectedPath);
                gameCanvas.reloadSelectedTile();
                audioManager.stopCurrent();
                audioManager.reloadPlayer(getTileIndex());
            }
        } else if (displayable == eulaForm) {
            if (command == acceptCommand) {
                // Accepting changes only the in-memory profile name; it reaches the record when
                // destroyApp saves on a normal exit.
                saveData.profileName = "Agreed";
                 getSplashCanvas().showCanvasAfterSplash(getDisplay(), getgameCanvas());
                return;
            }
            if (command == cancelCommand) {
                // Declining exits at once, skipping both the saving screen and the save.
                exitWithSplash = false;
                exitMIDlet();
            }
        }
    }

    public PlayCanvas getgameCanvas()
    {
        if (gameCanvas == null)
        {
            // Built once; later calls return the same canvas, and its thread is not started again.
            gameCanvas = new PlayCanvas(audioManager, saveData, imageManager);
            gameCanvas.addCommand(exitCommand);
            gameCanvas.addCommand(playCommand);
            gameCanvas.addCommand(stopCommand);
            gameCanvas.addCommand(settingsCommand);
            gameCanvas.setCommandListener(this);
            gameThread = new Thread(gameCanvas);
            gameThread.start();
        }
        return gameCanvas;
    }
    
    public SplashCanvas getSplashCanvas()
    {
        if (splashCanvas == null)
        {
            splashCanvas = new SplashCanvas();
        }
        return splashCanvas;
    }
    
    public LicenseForm getEusaForm()
    {
        if (eulaForm == null)
        {
            eulaForm = new LicenseForm();
            eulaForm.addCommand(acceptCommand);
            eulaForm.addCommand(cancelCommand);
            eulaForm.setCommandListener(this);
        }
        return eulaForm;
    }

    // Rows start at 1, three tiles per row
    private int getTileIndex() {
    // Column 2 of row 3 gives 2 + 2*3 = 8, the last slot; column 0 of row 1 gives 0.
    return gameCanvas.selectedColumn + (gameCanvas.selectedRow - 1) * 3;
    }
    
    public MediaSettingsForm getSettingForm()
    {
        if (settingForm == null)
        {
            settingForm = new MediaSettingsForm("Select your file", Display.getDisplay(this), audioManager, imageManager, saveData);
            settingForm.addCommand(backCommand);
            settingForm.setCommandListener(this);
            settingThread = new Thread(settingForm);
            settingThread.start();
        }
        // Runs on every call, so the reused form always targets the current canvas selection;
        // gameCanvas must already exist.
        settingForm.setIndex(gameCanvas.selectedColumn, gameCanvas.selectedRow);
        return settingForm;
    }

    public Display getDisplay()
    {
        return Display.getDisplay(this);
    }

    public synchronized void exitMIDlet()
    {
        if(gameCanvas != null){
            gameCanvas.stop();
            }
        if (exitWithSplash)
        {
            splashCanvas.showSaving(display);
            // A 1 ms delay hands destruction to the timer thread and lets this command handler
            // return.
            timer.schedule(exitTask, 1);
        }
        else
        {
            destroyApp(true);
            notifyDestroyed();
        }
    }

    public void startApp()
    {
        // Only the first startApp builds the app; after a pause, resumeMIDlet does nothing.
        if (paused)
        {
            resumeMIDlet();
        } 
        else
        {
            startMIDlet();
        }
        paused = false;
    }

    public void pauseApp()
    {
        paused = true;
    }

    public void destroyApp(boolean unconditional)
    {
        if (exitWithSplash)
        {
            // The canvas pushes its state into saveData before the record is written. It does not
            // exist yet while the license form is shown.
            if (gameCanvas != null)
                gameCanvas.saveSelection();
            saveData.save();
        }
    }
}
