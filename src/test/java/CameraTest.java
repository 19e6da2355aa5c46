import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.Test;

// Job: on my profile, the avatar's command opens the camera (the device stand-in); "Chụp" takes the
// snapshot and the avatar shows it, scaled to 50 pixels wide. A phone without a camera says so.
public class CameraTest {
    @Test
    public void takeThePhotoOfTheAvatar() throws Exception {
        Emulator.startMidlet();
        ProfileTest.signUp("camuser", "secret");
        ProfileScreen profile = ProfileTest.openMyProfile();
        MenuItem avatar = (MenuItem) ProfileTest.field(profile, "avatarView");
        avatar.requestFocus();

        System.clearProperty("video.snapshot.encodings");
        Emulator.key(-5);
        ProfileTest.waitDialog("chụp hình");
        Emulator.key(-5);
        assertNull(BaseScreen.activeDialog);

        System.setProperty("video.snapshot.encodings", "encoding=png");
        Emulator.key(-5);
        Form camera = (Form) Emulator.waitForNative(Form.class);
        java.lang.reflect.Field capture = GameMenuScreen.class.getDeclaredField("captureCommand");
        capture.setAccessible(true);
        Emulator.display().commandAction((Command) capture.get(null), camera);
        Emulator.waitFor(ProfileScreen.class);
        assertEquals(50, avatar.image.getWidth());
        assertEquals(37, avatar.image.getHeight());
    }
}
