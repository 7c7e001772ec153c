/*
 * Edits one soundboard slot by showing its image, its sound file name and a reset entry, and
 * writes changes back to SaveData. rebuild lays out image at 0, sound at 1 and reset at 2, and
 * refreshItem replaces item 0 or 1 in place, relying on that order. Each pick runs on a new thread
 * that shows a FileBrowser and blocks in awaitResult. It then validates, stores the choice and
 * refreshes the item, or shows an alert that returns to the form when OK is pressed.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Holds and shows image and soundfile corresponding to specified soundboard key<BR/>
 * Prety simple, one textfield, a image item &amp a string item where 'Reset?' shows<BR/>
 * Has its own file browsers for picking image and sound files.<BR/>
 */
 public final class MediaSettingsForm extends javax.microedition.lcdui.Form implements ItemCommandListener, CommandListener,Runnable {
     private SaveData saveData;
     /**
      * Image shown by item 0; refreshItem(0) reads this field, not SaveData, so it must be set
      * first.
      */
     public javax.microedition.lcdui.Image image;
     private Display display;
     private TextField soundField;
     /**
      * Slot number used for every SaveData access; starts at 0 until setIndex changes it.
      */
     private int index;
     private FileBrowser imageBrowser;
     private FileBrowser soundBrowser;
     /**
      * Holds the image browser's last result, including the "CANCELED" marker, until rebuild or
      * reset reloads the saved caption.
      */
     public String selectedPath;
     private ImageLoader imageLoader;
     private ImageItem imageItem;
     private SoundPlayer audioPlayer;
     private static final Command changeImageCommand = new Command("Change Image", Command.ITEM, 1);
     private static final Command changeSoundCommand = new Command("Change Sound", Command.ITEM, 1);
     private static final Command okCommand = new Command("OK", Command.ITEM, 1);
     private Command alertOkCommand;
     private Alert pathAlert,sizeAlert;


    /**
     * Creates a new instance of MediaSettingsForm
     */
    public MediaSettingsForm(String title, Display display, SoundPlayer audioPlayer, ImageLoader imageLoader,SaveData saveData){
        super(title);
        
        this.saveData = saveData;
        this.display=display;
        this.audioPlayer=audioPlayer;
        this.imageLoader=imageLoader;
        index = 0;
    }

    public final void run() {
        rebuild();
    }

    public final void setIndex(int column, int row){
        // Maps a grid cell to a slot, e.g. column 2, row 3 gives 2 + 3*2 = 8.
        index=column+3*(row-1);
    }

     /**
      * Synchronized with refreshItem, so a rebuild and a picker thread's refresh never interleave
      * on the item list.
      */
     public synchronized final void rebuild(){
        selectedPath = saveData.getCaption( index );
        image=saveData.getImage( index );
        audioPlayer.stopAll();
        // Clearing first makes the appends below land at indices 0, 1 and 2, which refreshItem
        // relies on.
        deleteAll();
        imageItem= new ImageItem( "Image", image, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER , null);
            imageItem.setDefaultCommand(changeImageCommand);
            imageItem.setItemCommandListener(this);
        append(imageItem);

        String soundPath= saveData.getSoundPath( index );
        String soundFile = soundPath.substring( soundPath.lastIndexOf( '/' )+1);
        soundField= new TextField("Sound File", soundFile, 200, TextField.ANY);
            soundField.setDefaultCommand(changeSoundCommand);
            soundField.setItemCommandListener(this);
            soundField.setConstraints( TextField.UNEDITABLE );
        append(soundField);

        StringItem resetItem= new StringItem( " ", "Setting Reset? " );
            resetItem.setDefaultCommand( okCommand );
            resetItem.setItemCommandListener( this );
        append( resetItem );
    }

    public synchronized final void refreshItem( int n){
        // n is a position from rebuild; any value other than 0 or 1 does nothing.
        if(n==0){
            imageItem = new ImageItem("Image", image, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, null);
                imageItem.setDefaultCommand(changeImageCommand);
                imageItem.setItemCommandListener(this);
            this.set(n, imageItem);
        }else if(n==1){
            // The path is reread from SaveData, so after a rejected or cancelled pick the stored
            // sound shows again.
            String soundPath= saveData.getSoundPath( index );
            String soundFile = soundPath.substring( soundPath.lastIndexOf( '/' )+1);
            soundField= new TextField("Sound File", soundFile, 200, TextField.ANY);
                soundField.setDefaultCommand(changeSoundCommand);
                soundField.setItemCommandListener(this);
                soundField.setConstraints( TextField.UNEDITABLE );
            this.set(n, soundField );
        }
    }


    /**
     * Created once and reused, so the browser reopens in the directory of the previous pick.
     */
    public final FileBrowser getImageBrowser(){
        if (imageBrowser == null) {
            imageBrowser = new FileBrowser(display,"I");
        }
        return imageBrowser;
    }

    public final FileBrowser getSoundBrowser(){
        if (soundBrowser == null) {
            soundBrowser = new FileBrowser(display,"S");
        }
        return soundBrowser;
    }


    public final void commandAction(Command c, Item item) {
        if (c==changeImageCommand) {

            new Thread(new Runnable() {
                public void run() {

                    display.setCurrent( getImageBrowser() );
                    selectedPath = imageBrowser.awaitResult();

                    display.setCurrent( MediaSettingsForm.this );
                    // Any Throwable from loading, including errors, shows the size alert and
                    // returns before saving or refreshing.
                    if(!"CANCELED".equals( selectedPath)){
                        pathAlert=new Alert("Please wait!","Processing image",null,AlertType.INFO);
                        display.setCurrent(pathAlert);

                        try{
                            image = imageLoader.loadImage(selectedPath);
                            saveData.setImage( index, image );
                            saveData.setCaption( index, selectedPath );
                            display.setCurrent( MediaSettingsForm.this );
                        }catch(java.lang.Throwable e){
                            createSizeAlert();
                            display.setCurrent(sizeAlert);
                            return;
                        }
                        
                    }
                    refreshItem(0);
                }
            }).start();
            
        }else if(c==changeSoundCommand){
            new Thread(new Runnable() {
                public void run() {
                    display.setCurrent( getSoundBrowser() );
                        String filenameFull = soundBrowser.awaitResult();

                    // Checked before the cancel test; the 8-character marker always passes. Longer
                    // paths are rejected without being stored.
                    if(filenameFull.length()>92){
                        createPathAlert(filenameFull);
                        display.setCurrent(pathAlert);
                        return;
                    }

                    if(!"CANCELED".equals( filenameFull)){
                        try{
                            // Plays the file as a test; if it cannot play, the path is not saved.
                            audioPlayer.playFile(filenameFull);
                        }catch(Exception e){
                           // setString replaces the length message, whose count would be negative
                           // for a path within the limit.
                           createPathAlert(filenameFull).setString("Cannot play this file!!!  Pls use another file");
                           display.setCurrent(pathAlert);
                           return;
                        }

                        saveData.setSoundPath(index, filenameFull);
                    }
                    refreshItem(1);
                    display.setCurrent( MediaSettingsForm.this );
                }
            }).start();
            
        }else if(c==okCommand){
            // Restores the slot's default image and sound in SaveData, then redraws both items
            // from the stored values.
            saveData.loadDefaultImage(index);
            saveData.resetSound(index);
            selectedPath = saveData.getCaption( index );
            image=saveData.getImage( index );
            refreshItem(0);
            refreshItem(1);
        }
    }

    public final Alert createPathAlert(String filenameFull){
                    // For a 100-character path extra is 8, giving "Shorten 8 characters".
                    int extra=filenameFull.length()-92;
                    pathAlert=new Alert("alert","Too Long path length "+filenameFull.length()+"!!!  Shorten "+extra+" characters",null,AlertType.CONFIRMATION);
                    pathAlert.addCommand(this.getOkCommand());
                    pathAlert.setCommandListener(this);
                    // With FOREVER and a listener the alert stays up until OK is pressed, and the
                    // listener switches back to the form.
                    pathAlert.setTimeout(Alert.FOREVER);
                    return pathAlert;
    }
            final public Alert createSizeAlert(){
                    sizeAlert=new Alert("alert","Too large file!!!  Pls use smaller file",null,AlertType.CONFIRMATION);
                    sizeAlert.addCommand(this.getOkCommand());
                    sizeAlert.setCommandListener(this);
                    sizeAlert.setTimeout(Alert.FOREVER);
                    return sizeAlert;
            }



        private javax.microedition.lcdui.Command getOkCommand () {
            // One command shared by both alerts, created on first use; commandAction compares
            // against this instance.
            if (alertOkCommand == null) {
                alertOkCommand = new Command("Ok", Command.OK, 0);
            }
            return alertOkCommand;
        }


        /**
         * Returns to this form when an alert is dismissed
         */
        public final void commandAction(Command c, Displayable displayable) {
            if((displayable==pathAlert||displayable==sizeAlert) &&c==alertOkCommand){
                display.setCurrent(this);
            }
        }
 

    }
