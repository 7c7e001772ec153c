/*
 * Stand-in for the phone's media engine: the MMAPI VolumeControl, with only the member the MIDlet
 * calls. SpeakerPlayer implements it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VolumeControl extends Control {

    /** Sets the level, clamped to 0..100, and returns the level set. */
    int setLevel(int level);
}
