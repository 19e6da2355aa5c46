/*
 * Timer task that resets the owner Marquee's scroll: to minus its height when fillMode is 1,
 * otherwise to 0.
 */
import java.util.TimerTask;

public final class ScrollResetTask extends TimerTask {

   private final Marquee owner;


   ScrollResetTask(Marquee owner) {
      this.owner = owner;
   }

   public final void run() {
      if(this.owner.fillMode == 1) {
         Marquee.resetScroll(this.owner, -this.owner.height);
      } else {
         Marquee.resetScroll(this.owner, 0);
      }
   }
}
