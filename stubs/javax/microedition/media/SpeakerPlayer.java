/*
 * Stand-in for the phone's media engine and speaker. realize() decodes the sound for real with
 * javax.sound.sampled (WAV built in, MP3 through mp3spi), so data that is not readable audio fails
 * with MediaException. The speaker is a plain stand-in: start() prints one line naming the sound,
 * its decoded format and length and the volume level, and stopping a started player prints that it
 * stopped. There is no playback clock: a started player stays STARTED until it is stopped.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

final class SpeakerPlayer implements Player, VolumeControl {

    private final String name;
    private final byte[] data;
    private AudioFormat format;
    private long lengthMillis;
    private int state = UNREALIZED;
    private int level = 100;

    SpeakerPlayer(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public synchronized void realize() throws MediaException {
        if (state == CLOSED) {
            throw new IllegalStateException(name + " is closed");
        }
        if (state != UNREALIZED) {
            return;
        }
        try {
            AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
            AudioFormat source = in.getFormat();
            if (!AudioFormat.Encoding.PCM_SIGNED.equals(source.getEncoding())
                    && !AudioFormat.Encoding.PCM_UNSIGNED.equals(source.getEncoding())) {
                in = AudioSystem.getAudioInputStream(new AudioFormat(source.getSampleRate(), 16,
                        source.getChannels(), true, false), in);
            }
            format = in.getFormat();
            long bytes = 0;
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes += n;
            }
            lengthMillis = (long) (bytes / format.getFrameSize() * 1000 / format.getFrameRate());
        } catch (UnsupportedAudioFileException | IOException | IllegalArgumentException e) {
            throw new MediaException(name + ": " + e);
        }
        state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        state = STARTED;
        System.out.println("Speaker: " + name + " plays " + format + ", " + lengthMillis
                + " ms, at volume " + level);
    }

    public synchronized void stop() {
        if (state == STARTED) {
            state = PREFETCHED;
            System.out.println("Speaker: " + name + " stopped");
        }
    }

    /** Stops the player and releases it for good: a closed player is not realized again. */
    public synchronized void close() {
        stop();
        state = CLOSED;
    }

    public synchronized int getState() {
        return state;
    }

    /** With no playback clock, every start plays from the beginning. */
    public long setMediaTime(long now) {
        return 0;
    }

    public Control getControl(String controlType) {
        return "VolumeControl".equals(controlType) ? this : null;
    }

    public synchronized int setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        return this.level;
    }
}
