/*
 * MIDlet lifecycle adapter that forwards destroy, pause and start to MainMenu's static methods.
 */
package app.game;

import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.MIDlet;

public class MGOMidlet extends MIDlet {
   protected void destroyApp(boolean unconditional) { MainMenu.destroyApp(); }

   protected void pauseApp() { MainMenu.markBusy(); }

   protected void startApp() {
      Displayable current;
      // No current Displayable means a first start, so MainMenu is set up and shown; otherwise it
      // is a resume and MainMenu is only marked idle.
      if ((current = Display.getDisplay(this).getCurrent()) == null) {
         MainMenu.startApp(this);
         MainMenu.returnToMain();
      } else {
         MainMenu.markIdle();
      }
   }
}
