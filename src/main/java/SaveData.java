/*
 * Keeps the per-tile images and sound paths, plus the profile, selection and volume settings, in
 * memory and moves them to and from a single RMS record. The constructor calls load at once, which
 * either decodes the record or fills every field with defaults and loads the nine bundled images
 * through the shared ImageLoader. It falls back to defaults when the store is missing or
 * unreadable. Callers then read and replace slots through the accessors, and save serializes
 * everything back in exactly the order load reads it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Holds the nine tile slots (image, caption, sound path) and the global settings, persisted as
 * record 1 of the "Smileys" record store. The record holds profileName, selectedColumn, selectedRow and volume,
 * then each slot's image pixels and sound path.
 */
public final class SaveData{

    /**
     * Each of the three arrays has nine slots indexed 0..8. Every accessor passes its index
     * straight to the array, so an index outside that range throws ArrayIndexOutOfBoundsException.
     */
    private Image images[];
    /**
     * Captions live only in memory; neither load nor writeRecord touches them, so they are null
     * after construction.
     */
    private String captions[];
    private String soundPaths[];
    private ImageLoader loader;

    public String profileName;
    public int volume;
    public int selectedColumn;
    public int selectedRow;

    /**
     * Set to true only when load falls back to defaults.
     */
    private boolean usingDefaults;

    /**
     * Slot i of this array and slot i of defaultSoundPaths belong to the same tile.
     */
    public static final String[] defaultImagePaths = {
            "/images/heart.jpg",
            "/images/laugh.jpg",
            "/images/jump.jpg",
            "/images/clap.jpg",
            "/images/oops.jpg",
            "/images/boo.jpg",
            "/images/cat.jpg",
            "/images/mhh.jpg",
            "/images/wolf.jpg"
        };

    public static final String[] defaultSoundPaths ={
            "/Sound/heart.mp3",
            "/Sound/laugh.mp3",
            "/Sound/Jump.wav",
            "/Sound/clapping.wav",
            "/Sound/oops.wav",
            "/Sound/Boo2.wav",
            "/Sound/cat.mp3",
            "/Sound/Mmhhh.wav",
            "/Sound/Wolf_Ok.mp3"
        };

    public SaveData(ImageLoader loader){

        this.images = new Image[9];
        this.captions = new String[9];
        this.soundPaths = new String[9];
        this.loader = loader;
        usingDefaults = false;
        load();
    }

    public final Image getImage(int index){
        return images[index];
    }

    public final void setImage(int index, Image img){
        images[index] = img;
    }

    public final String getCaption(int index){
        return captions[index];
    }

    public final String getSoundPath(int index){
        return soundPaths[index];
    }

    public final void setCaption(int index, String caption){
        captions[index] = caption;
    }

    public final void setSoundPath(int index, String path){
        soundPaths[index] = path;
    }

    /**
     * Restores only the sound path; the slot's image and caption stay as they are.
     */
    public final void resetSound(int index) {
        soundPaths[index] = defaultSoundPaths[index];
    }

    public final void save(){
        writeRecord();
    }

    /**
     * On any failure the slot keeps its previous image and null is returned instead of an
     * exception.
     */
    public final Image loadDefaultImage(int index) {
        try {
            Image placeholder = loader.openImage(defaultImagePaths[index]);
            images[index] = placeholder;
            return placeholder;
        }
        catch (Throwable ignored) {
            return null;
        }
    }

    private Image[] loadAllImages() {
        for (int index = 0; index < 9; index++) {
            loadDefaultImage(index);
        }
        return images;
    }

    private synchronized void load()
    {
        RecordStore recordStore = null;
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;
        try
        {
            // false means a missing store is not created, so openRecordStore throws
            // RecordStoreException and the default branch below runs.
            recordStore = RecordStore.openRecordStore("Smileys", false);
            
            // Record ID 1 is the first record ever added to a store, which is the one writeRecord
            // adds on the first save.
            byte[] bytes = recordStore.getRecord(1);
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            dataInputStream = new DataInputStream(byteArrayInputStream);
            
            profileName = dataInputStream.readUTF();
            selectedColumn = dataInputStream.readInt();
            selectedRow = dataInputStream.readInt();
            volume = dataInputStream.readInt();
            
            // Each slot is its width, its height, width*height ARGB ints, then the UTF sound path;
            // a 64x48 tile is 3072 ints, or 12288 bytes. A record cut short throws EOFException,
            // an IOException, so the whole load falls back to defaults even if some slots were
            // already filled.
            for (int i = 0; i < 9; i++){
                int width = dataInputStream.readInt();
                int height = dataInputStream.readInt();
                int[] rgb = new int[width * height];
                for(int j = 0; j < width * height; j++) {
                    rgb[j] = dataInputStream.readInt();
                }
                images[i] = Image.createRGBImage(rgb, width, height, false);
                soundPaths[i] = dataInputStream.readUTF();
            }
            return;
        }
        catch (IOException e)
        {
            // Row 1 is the first tile row, so column 0 and row 1 select slot 0 by the MIDlet's
            // tile formula.
            profileName = " ";
            selectedColumn = 0;
            selectedRow = 1;
            volume = 40;
            loadAllImages();
            System.arraycopy(defaultSoundPaths, 0, soundPaths, 0, 9);
            usingDefaults = true;
            return;
        }
        catch (RecordStoreException e1)
        {
            profileName = " ";
            selectedColumn = 0;
            selectedRow = 1;
            volume = 40;
            loadAllImages();
            System.arraycopy(defaultSoundPaths, 0, soundPaths, 0, 9);
            usingDefaults = true;
            return;
        }
        finally {
            // Streams and store are closed in reverse order of opening; close failures are dropped
            // so they cannot replace the outcome chosen above.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException ignored) {
                }
            }
        }
    }

    private synchronized void writeRecord()
    {
        RecordStore recordStore = null;
        DataOutputStream output = null;
        ByteArrayOutputStream arrayOutputStream = null;
        try
        {
            // Unlike in load, true creates the store when it is absent. Any IOException or
            // RecordStoreException below ends the save silently, so the caller cannot tell whether
            // the record was written.
            recordStore = RecordStore.openRecordStore("Smileys", true);
            arrayOutputStream = new ByteArrayOutputStream();
            output = new DataOutputStream(arrayOutputStream);
            output.writeUTF(profileName);
            output.writeInt(selectedColumn);
            output.writeInt(selectedRow);
            output.writeInt(volume);
            for (int i = 0; i < 9; i++){
                // images[i] is dereferenced without a check, so every slot must hold an image when
                // save runs; getRGB copies the whole frame with stride width.
                int width = images[i].getWidth();
                int height = images[i].getHeight();
                int[] rgb = new int[width * height];
                images[i].getRGB(rgb, 0, width, 0, 0, width, height);
                output.writeInt(width);
                output.writeInt(height);
                for(int j = 0; j < width * height; j++){
                    output.writeInt(rgb[j]);
                }
                output.writeUTF(soundPaths[i]);
            }

            byte[] bytes = arrayOutputStream.toByteArray();

            // A new store gets the bytes as its first record, ID 1; after that record 1 is
            // overwritten in place, so the store keeps a single record.
            if(recordStore.getNumRecords() == 0)
                recordStore.addRecord(bytes, 0, bytes.length);
            else
                recordStore.setRecord(1, bytes, 0, bytes.length);
        }
        catch (IOException e) { }
        catch (RecordStoreException e1) { }
        finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
            if (arrayOutputStream != null) {
                try {
                    arrayOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException ignored) {
                }
            }
        }
    }

}
