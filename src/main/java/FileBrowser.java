/*
 * Lets the user pick an image or sound file by walking the device file system, and hands the
 * chosen file URL to a caller blocked in awaitResult. awaitResult shows the first listing and then
 * polls every 100 ms until commandAction or its worker thread clears running. result then holds
 * either a file URL or the cancel marker. Each listing is a new List built by refreshList with
 * this object as its listener, and enterDirectory moves currentDir before rebuilding. currentDir
 * persists between calls, so a reused browser opens where the last pick left off.
 */
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

public final class FileBrowser extends javax.microedition.lcdui.List implements javax.microedition.lcdui.CommandListener{
     /**
      * Path of the directory being listed, ending in '/', e.g. "E:/Music/", or "/" for the top
      * level that lists drives.
      */
     private String currentDir = "/";

     /**
      * "I" filters for image extensions and "S" for sound extensions; any other value lists
      * directories only.
      */
     private String mediaType;
     private String result;
    private Display display;
    private boolean running;
    private javax.microedition.lcdui.Command selectCommand = new  Command("Select", Command.ITEM, 1);
    private javax.microedition.lcdui.Command cancelCommand = new  Command("Cancel",Command.CANCEL, 2);



    /** Creates a new instance of FileBrowser */
    public FileBrowser( Display display,String type) {
        super("File Browser", javax.microedition.lcdui.List.IMPLICIT);

        this.display=display;
        mediaType=type;
    }

    public final String awaitResult() {
        refreshList();
        running = true;
        // Callers run this on their own threads; the loop ends only when a command callback or its
        // worker clears running.
        while( running) {
           try { 
                Thread.sleep(100);
           }
           catch( InterruptedException e) {
               e.printStackTrace();
           }
        }
        return result;
    }

    public final void commandAction(javax.microedition.lcdui.Command command, javax.microedition.lcdui.Displayable displayable) {
        // Select fires on IMPLICIT lists through setSelectCommand, and displayable is the List
        // that refreshList built, not this object.
        if(command==selectCommand){
            final List list= (List) displayable;
            final String name = list.getString(list.getSelectedIndex());
            // A new thread handles the choice, so entering a directory, which lists it through a
            // file connection, runs outside the command callback.
            new Thread(new Runnable() {
                public void run() {
                    if(name.endsWith("/") || name.equals("..")) {
                        enterDirectory(name);
                    }else {
                        result = "file:///" + currentDir + name;
                        running = false;
                    }
                }
            }).start();
         }else if(command==cancelCommand){ //cancel
            result = "CANCELED";
            running= false;
        }
        
    }

     private void refreshList(){
       // Builds a fresh List for currentDir and makes it current. On an IOException it closes the
       // connection and falls back to the drive list.
       javax.microedition.io.file.FileConnection fc = null;
        try {

            java.util.Enumeration e;
            javax.microedition.lcdui.List list;

            // At the top level only the roots "C:/" and "E:/" are offered, and the title names the
            // kind of media being picked.
            if("/".equals(currentDir)) {
                e = javax.microedition.io.file.FileSystemRegistry.listRoots();
                list = new List(currentDir, List.IMPLICIT);
                while(e.hasMoreElements()) {
                    String root = (String) e.nextElement();
                    if(root.charAt(root.length()-1)== '/'){
                        if( root.startsWith("E:/")&&root.length()==3 ||
                            root.startsWith("C:/")&&root.length()==3){
                            list.append(root, null);
                        }
                             if ("I".equals(mediaType)) {
                                 list.setTitle("Select image file");
                              } else if ("S".equals(mediaType)) {
                                  list.setTitle("Select audio file");
                             }
                        }
                    }
                
            }else {
                fc = (javax.microedition.io.file.FileConnection)
                javax.microedition.io.Connector.open(
                        "file://localhost/" + currentDir,
                        javax.microedition.io.Connector.READ);

                list = new List(currentDir, List.IMPLICIT);
                // ".." is offered in every directory; enterDirectory maps it to the parent, or to
                // the drive level from a drive root.
                list.append("..",null);
                // The first pass adds only directories, whose names end in '/'; false leaves
                // hidden entries out.
                java.util.Enumeration listFiles = fc.list("*",false);
                 while (listFiles.hasMoreElements()) {
                            String filename = (String) listFiles.nextElement();
                                if (filename.charAt(filename.length() - 1) == '/') {
                                    // On C:/ only data/ is shown; on E:/ four system folders are
                                    // hidden, matched case-insensitively; deeper directories show
                                    // everything.
                                    if(currentDir.equals("C:/")){
                                        if( filename.equalsIgnoreCase("data/")){
                                            list.append(filename, null);
                                        }
                                    }else if(currentDir.equals("E:/")){
                                        if( !filename.equalsIgnoreCase("system/")&&
                                            !filename.equalsIgnoreCase("sys/")  &&
                                            !filename.equalsIgnoreCase("resource/")  &&
                                            !filename.equalsIgnoreCase("private/")
                                            ){
                                            list.append(filename, null);
                                        }
                                    }else{
                                     list.append(filename, null);
                                }
                               
                              }
                        }

                 // then the files matching the media type
                 Enumeration mediaFiles = fc.list("*",false);
                 // Re-listing puts files after directories. The extension checks are
                 // case-sensitive, so "A.JPG" is not shown.
                 while (mediaFiles.hasMoreElements()) {
                                String filename = (String) mediaFiles.nextElement();
                                if ("I".equals(mediaType)) {
                                    if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".gif")) {
                                        list.append(filename, null);
                                    }
                                } else if ("S".equals(mediaType)) {
                                    if (filename.endsWith(".wav")||filename.endsWith(".mp3")||filename.endsWith(".dcf")||filename.endsWith(".aac")) {
                                        list.append(filename, null);
                                     }
                                }
                            
                 }
            }
              // Each listing is a separate List, so the commands and the listener are attached
              // every time.
              list.setSelectCommand(selectCommand);
              list.addCommand(cancelCommand);
              list.setCommandListener(this);
              
            if(fc != null)
                fc.close();
                display.setCurrent(list);
       

        } catch(java.io.IOException ex) { //on failure fall back to the root list
            if(fc != null) {
                try {
                    fc.close();
                } catch(java.io.IOException ignored) { }
            }

            // Resets currentDir so the next select is resolved against the drive list shown below.
            currentDir = "/";

            java.util.Enumeration e;
            javax.microedition.lcdui.List list;
            
              e = javax.microedition.io.file.FileSystemRegistry.listRoots();
                list = new List(currentDir, List.IMPLICIT);
                while(e.hasMoreElements()) {
                    String root = (String) e.nextElement();
                    if(root.charAt(root.length()-1)== '/'){
                        if( root.startsWith("E:/")&&root.length()==3 ||
                            root.startsWith("C:/")&&root.length()==3){
                            list.append(root, null);
                            }
                            if ("I".equals(mediaType)) {
                                 list.setTitle("Select image file");
                              } else if ("S".equals(mediaType)) {
                                  list.setTitle("Select audio file");
                             }
                        }
                    }
                
            list.setSelectCommand(selectCommand);
            list.addCommand(cancelCommand);
            list.setCommandListener(this);
              
            display.setCurrent(list);
        }

        
     }
     
          
 public final void enterDirectory(String name) {
    // At the drive level name is a root such as "E:/", which becomes currentDir; ".." is ignored
    // there.
    if(currentDir.equals("/")) {
        if(name.equals("..")){ //nothing above the roots
            return;

        }else {
            currentDir = name;
        }
    }else {

        if(name.equals("..")) { //up one level
            // The search starts before the trailing '/'. "E:/Music/Pop/" finds index 8 and becomes
            // "E:/Music/", while "E:/" finds none and returns to "/".
            int index = currentDir.lastIndexOf('/', currentDir.length()-2);
            if(index != -1) {
                currentDir = currentDir.substring(0, index+1);
            }else {
                currentDir = "/";
            }
        } else {
            currentDir = currentDir + name;
        }
    }
    refreshList();
}






}
