// Stand-in for the phone's camera (a device): MicroEmulator's Manager answers every locator with
// null and has no JSR-135 video capture. This Manager, first on the classpath, answers
// "capture://video" with CameraPlayer; the program calls nothing else of it.
package javax.microedition.media;

import java.io.IOException;

public final class Manager {
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if ("capture://video".equals(locator)) {
            return new CameraPlayer();
        }
        throw new MediaException("no player for " + locator);
    }
}
