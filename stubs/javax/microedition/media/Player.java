/*
 * Stand-in for the phone's media engine: the MMAPI Player interface, with only the members the
 * MIDlet calls. It replaces MicroEmulator's javax.microedition.media shell on the run and test
 * classpaths; SpeakerPlayer implements it.
 */
package javax.microedition.media;

public interface Player {

    int CLOSED = 0;
    int UNREALIZED = 100;
    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;

    void realize() throws MediaException;

    void prefetch() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    void close();

    int getState();

    long setMediaTime(long now) throws MediaException;

    Control getControl(String controlType);
}
