import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.Test;

// Job: on my profile, the avatar's command opens the camera (the device stand-in); "Chụp" takes the
// snapshot and the avatar shows it, scaled to 50 pixels wide (HelpTest: a phone without a camera).
public class CameraTest {
    @Test
    public void takeThePhotoOfTheAvatar() throws Exception {
        Emulator.startMidlet();
        Emulator.signUp("camuser", "secret");
        ProfileScreen profile = ProfileTest.openMyProfile();
        MenuItem avatar = (MenuItem) Emulator.field(profile, "avatarView");
        avatar.requestFocus();

        // The snapshot encoding is set before the key opens the camera, so it is in place when the
        // capture runs.
        System.setProperty("video.snapshot.encodings", "encoding=png");
        Emulator.key(-5);
        Form camera = (Form) Emulator.waitForNative(Form.class);
        // The capture command is a static of GameMenuScreen, fired on the camera form as the soft
        // key would fire it.
        Emulator.display().commandAction((Command) Emulator.field(GameMenuScreen.class, "captureCommand"), camera);
        Emulator.waitFor(ProfileScreen.class);
        assertEquals(50, avatar.image.getWidth());
        assertEquals(37, avatar.image.getHeight());
    }
}
