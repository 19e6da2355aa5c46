/*
 * Timer task that, when it fires, calls Marquee.markScrolling on its owner with true.
 */
import java.util.TimerTask;

public final class FlagResetTask extends TimerTask {

   private final Marquee owner;


   FlagResetTask(Marquee owner) {
      this.owner = owner;
   }

   public final void run() {
      Marquee.markScrolling(this.owner, true);
   }
}
