import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Handles a 9-slot array of Player instances.<BR/>
 * Supports wav & mp3 file playing
 */
public final class SoundPlayer{

    
    private SaveData saveData;
    /**
     * Slot i plays sound path i; an entry is null when its player could not be created.
     */
    private Player[] players = new Player[9];
    private Player currentPlayer;
    public InputStream resourceStream;
    public VolumeControl volumeControl;

    public SoundPlayer( SaveData saveData){
        this.saveData=saveData;
        loadAll();
    }

    private void loadAll(){
        for(int i=0;i<9;i++)
            players[i]=createPlayer( saveData.getSoundPath(i) );
    }

    /**
     * Creates a player for a file URL or for a bundled resource.
     * Returns null if the player cannot be created.
     */
    private Player createPlayer( String path){
        Player tempPlayer=null;
        try{
            // A "file:" URL is handed to Manager as a locator; any other path is opened as a
            // resource bundled with this class.
            if( path.startsWith( "file:" ))
                tempPlayer = Manager.createPlayer( path );
            else{
                resourceStream = getClass().getResourceAsStream( path );
                String mimeType= mimeTypeFor( path );
                tempPlayer = Manager.createPlayer( resourceStream,mimeType );
                
            }
        }catch(Exception e){
            System.out.println( e.toString() );
        }
        return tempPlayer;
    }


    /**
     *  Helper for createPlayer()
     */
    static private String mimeTypeFor( String path ){
        // Only an "mp3" ending selects MPEG audio; every other ending is declared as WAV.
        if(path.endsWith( "mp3" )) return "audio/mpeg";
        return "audio/x-wav";
    }

    public final void reloadPlayer( int i){
        try{
            if( players[i] != null) players[i].close();
            players[i]=createPlayer( saveData.getSoundPath( i ));
        }catch(Exception e){
            System.out.println(e.toString());
        }
    }

    public final void setVolume(int level){
        for(int i=0;i<9;i++){
                // Players still UNREALIZED are skipped, since they expose no controls yet, and so
                // are slots with no player.
                if( players[i] != null && (players[i].getState()== Player.REALIZED ||
                    players[i].getState()== Player.PREFETCHED ||
                    players[i].getState()== Player.STARTED))
                {
                    volumeControl =(VolumeControl) players[i].getControl( "VolumeControl" );
                    volumeControl.setLevel(level);
                }
        }
    }

    /**
     * @param key 0..8
     * Sets volume, rewinds player to start and begins playing
     */
     public final void startPlayer(int key){
        try{
            // Realize and prefetch must come before the volume control can be fetched; any
            // exception ends the call without sound.
            players[key].realize();
            players[key].prefetch();
            volumeControl =(VolumeControl) players[key].getControl( "VolumeControl" );
            volumeControl.setLevel( saveData.volume );
            // Rewinding lets a repeated key press replay from the start.
            players[key].setMediaTime(0);
            players[key].start();
        }catch(Exception e){ } 
      
    }
     
   
    /** Stops all 9 players
     */
    public final void stopAll(){
        try{
            for(int i=0;i<9;i++) if( players[i] != null) players[i].stop();
        }catch(Exception e){}
    }

    /** Stops currentPlayer
     */
    public final void stopCurrent(){
        try{
            currentPlayer.stop();
        }catch(Exception e){}
    }

    
     public final void playFile( String path) throws Exception{
        // On failure createPlayer returns null, so the following call throws and the caller sees
        // the exception. The previous file's player is released first.
        if( currentPlayer != null) currentPlayer.close();
        currentPlayer = createPlayer( path );
        currentPlayer.realize();
        currentPlayer.prefetch();
        volumeControl =(VolumeControl) currentPlayer.getControl( "VolumeControl" );
        volumeControl.setLevel( saveData.volume );
        currentPlayer.setMediaTime(0);
        currentPlayer.start();
    }

}
