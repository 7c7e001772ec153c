/*
 * Stand-in for the phone's media engine: the MMAPI Manager, with only the two factory methods the
 * MIDlet calls. A locator is opened through javax.microedition.io.Connector (MicroEmulator's
 * FileConnection for file: URLs); the bytes go to a SpeakerPlayer, which decodes them.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

public final class Manager {

    private Manager() {
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        InputConnection connection = (InputConnection) Connector.open(locator, Connector.READ);
        try {
            return new SpeakerPlayer(locator, readAll(connection.openInputStream()));
        } finally {
            connection.close();
        }
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        return new SpeakerPlayer(type + " stream", readAll(stream));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
