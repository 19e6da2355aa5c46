// Stand-in for JSR-135's VideoControl (the camera is a device; no registry serves JSR-135 and
// MicroEmulator has no video capture). Only the members the program calls.
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);

    byte[] getSnapshot(String imageType) throws MediaException;
}
