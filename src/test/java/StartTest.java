import static org.junit.Assert.*;

import org.junit.Test;

// Job: the user starts MGOMidlet; the splash shows, then the login screen with its fields and soft
// keys; its menu opens; "exit" from the menu ends the MIDlet.
public class StartTest {
    @Test
    public void splashThenLoginScreenThenExitFromTheMenu() throws Exception {
        Emulator.startMidlet();
        // The splash shows before the login screen.
        Emulator.waitFor(SplashScreen.class);
        LoginScreen login = (LoginScreen) Emulator.waitFor(LoginScreen.class);
        assertNotNull(login.nickField);
        assertNotNull(login.passField);
        assertEquals(Strings.get("login"), login.rightCommand.label);

        Emulator.menu(Strings.get("exit"));
        // Exit stops the display and clears its instance.
        assertFalse(Display2.running);
        assertNull(Display2.instance);
    }

}
