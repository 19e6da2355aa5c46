/*
 * MIDlet lifecycle entry point that forwards destroy, pause and start to GameMenuScreen's static
 * methods, choosing between first-time setup and resume on start.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MGOMidlet extends MIDlet{
    
    protected void destroyApp(boolean unconditional) {
        GameMenuScreen.destroyGame();
    }

    protected void pauseApp() {
        GameMenuScreen.suspend();
    }

    protected void startApp() {
        Display current = Display.getDisplay(this);

        // A null current Displayable means the game has not been set up yet; any later startApp,
        // such as after pauseApp, takes the resume branch.
        if(current.getCurrent() == null) {
            GameMenuScreen.initGame(this);
            GameMenuScreen.pauseGame();
        }
        else GameMenuScreen.resume();
    }
}
