/*
 * Shows a row of image tabs above a Scroller content area and routes keys between two focus modes.
 * In swipe mode the keys go straight to the prev, next and select callbacks. In content mode the
 * Scroller gets each key first, and only keys it leaves unhandled change page or move focus to the
 * tab strip. The carousel never changes currentIndex on a key; the callbacks are invoked, and
 * setCurrentIndex applies the index.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageCarousel extends Dialog {
   public int barTop;
   public Callback prevCallback;
   public Callback nextCallback;
   public Callback selectCallback;
   public int pageCount = 0;
   private Image[] pageImages;
   public byte currentIndex = 0;
   protected Scroller content;
   private boolean indicatorVisible = true;
   private HudPanel blinkTimer;
   private int slotWidth;
   private int minSlotWidth;
   boolean swipeMode;

   /**
    * The last parameter is ignored; barTop fixes the tab strip at 40 px above the content.
    */
   public ImageCarousel(int x, int y, int width, int height, int unused) {
      this.posX = x;
      this.posY = y;
      this.width = width;
      this.height = height;
      this.barTop = 40;
      this.blinkTimer = new HudPanel();
   }

   public final void setCurrentIndex(byte index) {
      // Out-of-range indexes are ignored and leave the current tab unchanged.
      if (index >= 0 && index < this.pageCount) {
         this.currentIndex = index;
      }
   }

   public final void activateContent() {
      this.swipeMode = false;
      this.content.hasSelection = true;
   }

   public final void activateSwipe() {
      this.swipeMode = true;
      this.content.hasSelection = false;
   }

   public final void setImages(Image[] images) {
      this.pageCount = images.length;
      this.pageImages = images;
      this.minSlotWidth = 0;

      for(int i = 0; i < this.pageCount; ++i) {
         if (this.pageImages[i].getWidth() < this.minSlotWidth) {
            this.minSlotWidth = this.pageImages[i].getWidth();
         }
      }

   }

   public void paint() {
      int gap = -10;
      // With the default gap of -10, neighbouring tabs overlap by 10 px: width 200 and 3 pages
      // give slotWidth (200 - 20 + 20) / 3 = 66. Tabs 0, 1 and 2 then start at x 12, 68 and 124.
      this.slotWidth = (this.width - 20 - gap * (this.pageCount - 1)) / this.pageCount;
      if (this.slotWidth < this.minSlotWidth + 10) {
         this.slotWidth = this.minSlotWidth + 10;
         gap = (this.width - this.pageCount * this.slotWidth) / (this.pageCount + 1);
      }

      // Inactive tabs first, so the selected one is drawn on top
      int tabX;
      for(int i = this.pageCount - 1; i >= 0; --i) {
         if (i != this.currentIndex) {
            tabX = this.width - 10 - this.slotWidth * (this.pageCount - i) - gap * (this.pageCount - i - 1);
            Painter.drawPanel(tabX, 5, this.slotWidth, this.barTop - 5, true, Display2.graphics);
            Display2.graphics.drawImage(this.pageImages[i], tabX + (this.slotWidth >> 1), 10, 17);
         }
      }

      tabX = this.width - 10 - this.slotWidth * (this.pageCount - this.currentIndex) - gap * (this.pageCount - this.currentIndex - 1);
      // The selected tab starts at y 0 with the full barTop height, 5 px taller than the others.
      // The one-pixel fill at barTop joins it to the content background.
      Painter.drawPanel(tabX, 0, this.slotWidth, this.barTop, false, Display2.graphics);
      Display2.graphics.drawImage(this.pageImages[this.currentIndex], tabX + (this.slotWidth >> 1), 5, 17);
      if (this.swipeMode && this.indicatorVisible) {
         this.blinkTimer.drawDirection(tabX + this.slotWidth - 5, 0, 2, Display2.graphics);
      }

      Painter.drawBackground(0, this.barTop, this.width, this.height - this.barTop, Display2.graphics);
      Display2.graphics.setColor(Painter.fillColor);
      Display2.graphics.fillRect(tabX, this.barTop, this.slotWidth, 1);
      if (this.content != null) {
         // Shifts the origin below the strip, so the content paints in its own coordinates.
         Display2.graphics.translate(0, this.barTop);
         this.content.paint(Display2.graphics);
      }

   }

   public boolean handleKey(int type, int keyCode) {
      // Only type 0 key events are handled; anything else returns false so the caller can process
      // it.
      if (type != 0) {
         return false;
      } else if (this.swipeMode) {
         switch(keyCode) {
         case -4:
            if (this.currentIndex < this.pageCount - 1 && this.nextCallback != null) {
               this.nextCallback.invoke(null);
               return true;
            }

            return false;
         case -3:
            if (this.currentIndex > 0 && this.prevCallback != null) {
               this.prevCallback.invoke(null);
               return true;
            }

            return false;
         case -2:
            if (this.selectCallback != null) {
               this.selectCallback.invoke(null);
               return true;
            }

            return false;
         default:
            return false;
         }
      } else if (!this.content.hasSelection) {
         return false;
      } else {
         boolean unhandled;
         switch(keyCode) {
         case -4:
            // The content handles the key first. Only when it declines, and a page exists on that
            // side with a callback set, does the carousel switch page and move focus to the strip.
            unhandled = !this.content.handleKey(-4);
            if (unhandled && this.currentIndex < this.pageCount - 1 && this.nextCallback != null) {
               this.nextCallback.invoke(null);
               this.activateSwipe();
               return true;
            }

            return false;
         case -3:
            unhandled = !this.content.handleKey(-3);
            if (unhandled && this.currentIndex > 0 && this.prevCallback != null) {
               this.prevCallback.invoke(null);
               this.activateSwipe();
               return true;
            }

            return false;
         case -2:
            unhandled = !this.content.handleKey(-2);
            if (unhandled) {
               this.activateSwipe();
            }

            // Keys -2 and -1 are always reported as consumed in content mode. When the content
            // declines them, focus moves to the tab strip instead of passing the key on.
            return true;
         case -1:
            unhandled = !this.content.handleKey(-1);
            if (unhandled) {
               this.activateSwipe();
            }

            return true;
         default:
            return false;
         }
      }
   }

   public void animatePosition() {
      if (this.content != null) {
         this.content.update();
      }

      // Advances the content animation and the blink timer by the current wall-clock time each
      // frame.
      this.blinkTimer.tick(System.currentTimeMillis());
   }

   public final void notifyListener() {
      // After the base notification, focus returns to the content; this needs content to be set.
      super.notifyListener();
      this.content.hasSelection = true;
      this.swipeMode = false;
   }
}
