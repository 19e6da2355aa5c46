import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

// Test helper: starts the stand-in server on 127.0.0.1 and MGOMidlet in MicroEmulator headless
// (in this JVM, with its JAD), then drives it as a user does: keys, pointer, the native text box.
final class Emulator {
    static final String JAD = System.getProperty("mgo.jad", "MGOMidlet.jad");
    static StandInServer server;

    // The stand-in listens where the JAD points the program (Server-Port, and the port of Server-List-URL).
    static void startServer() throws Exception {
        if (server == null) {
            java.util.Properties jad = new java.util.Properties();
            java.io.FileInputStream in = new java.io.FileInputStream(JAD);
            jad.load(in);
            in.close();
            java.net.URL list = new java.net.URL(jad.getProperty("Server-List-URL"));
            server = StandInServer.start(Integer.parseInt(jad.getProperty("Server-Port")), list.getPort());
        }
    }

    static void startMidlet() throws Exception {
        startServer();
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--quiet", "--rms", "memory", "--propertiesjad", JAD, "MGOMidlet"});
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    static void key(int keyCode) {
        display().keyPressed(keyCode);
        pause(60);
        display().keyReleased(keyCode);
        pause(200);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        pause(60);
        display().pointerReleased(x, y);
        pause(200);
    }

    // Waits until the current screen is of the class, or fails after 15 s.
    static BaseScreen waitFor(Class screenClass) {
        for (int i = 0; i < 300; i++) {
            BaseScreen screen = Display2.getCurrentScreen();
            if (screenClass.isInstance(screen) && display().getCurrent() == Display2.instance) {
                pause(200);
                return screen;
            }
            pause(50);
        }
        throw new AssertionError("no " + screenClass.getName() + " on screen; current: " + Display2.getCurrentScreen() + " / " + display().getCurrent());
    }

    // Waits for the native screen of that class (TextBox, Form...) to be shown.
    static Displayable waitForNative(Class nativeClass) {
        for (int i = 0; i < 200; i++) {
            Displayable d = display().getCurrent();
            if (nativeClass.isInstance(d)) {
                return d;
            }
            pause(50);
        }
        throw new AssertionError("no " + nativeClass.getName() + "; current: " + display().getCurrent());
    }

    // The user types text into the native text box a field opened, and confirms it.
    static void type(String text) {
        TextBox box = (TextBox) waitForNative(TextBox.class);
        box.setString(text);
        display().commandAction(new Command(Strings.get("ok"), Command.OK, 1), box);
        pause(200);
    }

    // In the open popup menu, moves down to the item with that label and presses fire.
    static void choose(String label) {
        LayoutPanel menu = Display2.getCurrentScreen().overlay;
        if (menu == null) {
            throw new AssertionError("no menu open");
        }
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (label.equals(menu.getChild(i).fireCommand.label)) {
                for (int k = 0; k < i; k++) {
                    key(-2);
                }
                key(-5);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    // Waits until the condition's text (e.g. a dialog's) contains the expected words.
    interface Probe {
        String read();
    }

    static String waitText(Probe probe, String expected) {
        String seen = null;
        for (int i = 0; i < 200; i++) {
            try {
                seen = probe.read();
            } catch (RuntimeException e) {
                seen = String.valueOf(e);
            }
            if (seen != null && seen.indexOf(expected) >= 0) {
                return seen;
            }
            pause(50);
        }
        throw new AssertionError("expected \"" + expected + "\", saw \"" + seen + "\"");
    }
}
