import static org.junit.Assert.*;

import org.junit.Test;

// The frame the jobs rest on: screens, keys, dialogs and the string table, in the running MIDlet.
public class FrameTest {
    /**
     * Static so the anonymous callback below can set it. Nothing in this class resets it, so it
     * starts false only once per class load.
     */
    static boolean fired;

    @Test
    public void screensKeysDialogsAndStrings() throws Exception {
        Emulator.startMidlet();
        Emulator.waitFor(LoginScreen.class);

        // the string table: its text once loaded, the key itself before
        assertEquals("Hủy", Strings.get("cancel"));
        // With the table cleared, get() returns the key itself. It is loaded again right after so
        // later lookups show text again.
        Strings.clears();
        assertEquals("cancel", Strings.get("cancel"));
        Strings.load("/common", 11);
        assertEquals("Hủy", Strings.get("cancel"));

        // a screen opened with open() becomes the current screen and gets the keys
        BaseScreen screen = new BaseScreen(true);
        MenuItem first = new MenuItem(new MenuItem2(1, "một", screen));
        MenuItem second = new MenuItem(new MenuItem2(2, "hai", screen));
        screen.layout.addChild(first);
        screen.layout.addChild(second);
        screen.open(0);
        // Focus is requested after open(0), and checked only once the emulator shows the screen.
        first.requestFocus();
        Emulator.waitFor(BaseScreen.class);
        assertSame(screen, Display2.getCurrentScreen());
        assertSame(first, screen.focused);
        Emulator.key(-2);
        assertSame("down moves the focus", second, screen.focused);

        // a dialog with an OK command calls its callback on the fire key, and closes
        Dialog.showDialog("Xin chào", null, new MenuItem2(0, Strings.get("OK"), new Callback() {
            public void invoke(Object data) {
                fired = true;
                // The callback clears the active dialog itself, and the assertNull after the key
                // press checks exactly that state.
                BaseScreen.show((Dialog) null);
            }
        }), null);
        assertNotNull(BaseScreen.activeDialog);
        Emulator.key(-5);
        assertTrue(fired);
        assertNull(BaseScreen.activeDialog);
    }
}
