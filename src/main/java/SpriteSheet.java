/*
 * Treats an image as a vertical strip of equal-height frames, each as wide as the image. The
 * public constructor divides the image height by the frame count, and rowOffsets holds each
 * frame's top y. drawRegion draws one frame with a transform and anchor and skips frame numbers
 * outside the range. getFrame copies one frame into a new Image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {

   public int regionWidth;
   public int regionHeight;
   private int rowCount;
   private Image sheet;
   private int[] rowOffsets;
   private int sheetHeight;


   private SpriteSheet(Image sheet, int regionWidth, int regionHeight) {
      this.sheet = sheet;
      this.regionWidth = regionWidth;
      this.regionHeight = regionHeight;
      this.sheetHeight = sheet.getHeight();
      // Integer division: a 100-pixel sheet with 30-pixel frames gives 3 rows, and the last 10
      // pixels are never used.
      this.rowCount = this.sheetHeight / regionHeight;
      this.rowOffsets = new int[this.rowCount];

      for(int i = 0; i < this.rowCount; ++i) {
         this.rowOffsets[i] = i * regionHeight;
      }

   }

   public SpriteSheet(Image image, int frames) {
      this(image, image.getWidth(), image.getHeight() / frames);
   }

   public final void drawAt(int frame, int x, int y, int transform, Graphics graphics) {
      this.drawRegion(graphics, frame, x, y, transform, 20);
   }

   public final void drawRegion(Graphics graphics, int frame, int x, int y, int transform, int anchor) {
      if(frame >= 0 && frame < this.rowCount) {
         graphics.drawRegion(this.sheet, 0, this.rowOffsets[frame], this.regionWidth, this.regionHeight, transform, x, y, anchor);
      }

   }

   public final Image getFrame(int frame) {
      return Image.createImage(this.sheet, 0, frame * this.regionHeight, this.regionWidth, this.regionHeight, 0);
   }
}
