
/*
 * Shows up to four value changes as rows of text, each followed by a 14-pixel icon, drifting up
 * from the screen centre for about one second. start stores the values and measures each row's
 * width, then turns on active. update moves the rows up and steps the icon animation. paint lays
 * out the nonzero rows 20 pixels apart, centred on the widest measured row.
 */
import javax.microedition.lcdui.Graphics;

public final class ScorePopup extends Effect {
   private byte[] widths = new byte[4];
   private long startTime;
   private long lastStepTime;
   private int frame = 0;

   private long[] values = new long[4];
   private int baseY;
   private int maxWidth;

   public final void start(int first, long second, long third, long fourth) {
      // If all four values are zero, nothing is reset and the popup is not turned on.
      if(first != 0 || second != 0L || third != 0L || fourth != 0L) {
         this.startTime = System.currentTimeMillis();
         this.values[0] = (long)first;
         this.values[1] = second;
         this.values[2] = third;
         this.values[3] = fourth;
         this.baseY = Display2.centerY;
         this.maxWidth = 0;

         for(int i = 0; i < this.widths.length; ++i) {
            // Each width is measured with a leading plus sign, and paint places the row's icon one
            // pixel past it.
            this.widths[i] = (byte)Resources.getFont().measureText("+" + NumberUtil.formatNumber(this.values[i]));
            if(this.widths[i] > this.maxWidth) {
               this.maxWidth = this.widths[i];
            }
         }

         // The 14 extra pixels make room for the icon, so the centring in paint covers the text
         // and the icon together.
         this.maxWidth += 14;
         active = true;
      }
   }

   public final void update(long now) {
      if(now - this.lastStepTime > 100L) {
         // The frame cycles 0 to 4, one step per 100 ms, and picks a 14-pixel column in the
         // animated strips.
         this.frame = (this.frame + 1) % 5;
         this.lastStepTime = now;
      }

      // Until 1000 ms have passed since start, every update call lifts the rows 2 pixels, so the
      // speed depends on how often update runs.
      if(now - this.startTime > 1000L) {
         active = false;
      } else {
         this.baseY -= 2;
      }
   }

   public final void paint(Graphics g) {
      int left = Display2.centerX - (this.maxWidth >> 1);
      int rowOffset = 0;

      for(int i = 0; i < 4; ++i) {
         // Zero rows take no space, so values 5, 0, 3, 0 are drawn at baseY and baseY + 20.
         if(this.values[i] != 0L) {
            String text = this.values[i] > 0L?"+" + NumberUtil.formatNumber(this.values[i]):NumberUtil.formatNumber(this.values[i]);
            Resources.getFont().drawText(g, text, left, this.baseY + rowOffset, 0);
            switch(i) {
            case 0:
               // The source x of frame * 14 selects one 14x14 cell; frame 3 reads columns 42 to
               // 55.
               g.drawRegion(Resources.firstValueFrames, this.frame * 14, 0, 14, 14, 0, left + this.widths[i] + 1, this.baseY + rowOffset, 0);
               break;
            case 1:
               g.drawRegion(Resources.secondValueFrames, this.frame * 14, 0, 14, 14, 0, left + this.widths[i] + 1, this.baseY + rowOffset, 0);
               break;
            case 2:
               g.drawImage(Resources.thirdValueIcon, left + this.widths[i] + 1, this.baseY + rowOffset, 0);
               break;
            case 3:
               g.drawImage(Resources.fourthValueIcon, left + this.widths[i] + 1, this.baseY + rowOffset, 0);
            }

            rowOffset += 20;
         }
      }

   }
}
