/*
 * Runs a splash screen in one of three modes while a background thread, started by open, does any
 * setup work and then sets the static finished flag. Mode 0 shows the logo with three stepping
 * dots and hands over to LoginScreen once the thread has finished and frameCounter has run down.
 * Mode 1 slides a bobbing bar through a clipped window between two end caps. Mode 2 fills a block
 * behind the logo in proportion to ResourceLoader.loadedCount.
 */
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen implements Runnable {
   private int mode;
   /**
    * Static and reset only by cinitclone and clears, so a second mode 0 splash in the same run
    * does not restart the count.
    */
   private static int frameCounter;
   private Image loadingBar;
   private Image barImage;
   private int barX;
   private int barY;
   private int[] waveOffsets;
   private int waveIndex;
   private Image barEndImage;
   public static boolean finished;

   public SplashScreen(int mode) {
      super(true);
      // The bar rises by up to 5 px and comes back down as waveIndex cycles through these 12
      // offsets.
      this.waveOffsets = new int[]{0, 1, 2, 3, 4, 5, 5, 4, 3, 2, 1, 0};
      this.mode = mode;
      if (mode == 0) {
         this.loadImages(0);
      } else if (mode == 1) {
         this.loadImages(1);
         this.barX = 0;
         this.barY = Display2.centerY - this.barImage.getHeight() / 2;
      } else if (mode == 2) {
         this.loadImages(2);
         this.barX = Display2.centerX;
         this.barY = Display2.centerY - this.barImage.getHeight() / 2;
      }

   }

   public final void open(int arg, boolean flag) {
      Display2.show(this);
      // Cleared before the thread starts, so a true left by an earlier splash cannot end this one
      // at once.
      finished = false;
      (new Thread(this)).start();
      DrawUtils.clearCaches();
      this.elements.removeAllElements();
   }

   public final void update() {
      switch (this.mode) {
         case 0:
            // Mode 0 leaves only when both conditions hold: at least 40 updates after cinitclone,
            // and a finished loader thread.
            if (frameCounter <= 0 && finished) {
               (new LoginScreen()).open(0);
               return;
            }

            --frameCounter;
            break;
         case 1:
            // The bar moves one pixel per update until its right edge reaches the screen edge,
            // then jumps back to 0. The wave index advances when randomBelow(4) returns 2 or more
            // and wraps to 0 after the last offset.
            if (this.barX < Display2.screenWidth - this.loadingBar.getWidth()) {
               ++this.barX;
               if (NumberUtil.randomBelow(4) >= 2) {
                  ++this.waveIndex;
               }

               if (this.waveIndex >= this.waveOffsets.length) {
                  this.waveIndex = 0;
                  return;
               }
            } else {
               this.barX = 0;
            }
      }

   }

   public final void paint() {
      Display2.graphics.setColor(13428479);
      Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
      switch (this.mode) {
         case 0:
            Display2.graphics.drawImage(Resources.logo, Display2.centerX, Display2.centerY, 3);
            Display2.graphics.setColor(16736256);
            int phase;
            // Dots appear left to right over each 40-frame cycle: phase 25 shows the left and
            // middle dots, and phase 5 shows none.
            if ((phase = Display2.frameCount % 40) > 30) {
               Display2.graphics.fillRect(Display2.centerX + 8, Display2.centerY + 40, 4, 4);
            }

            if (phase > 20) {
               Display2.graphics.fillRect(Display2.centerX - 2, Display2.centerY + 40, 4, 4);
            }

            if (phase > 10) {
               Display2.graphics.fillRect(Display2.centerX - 12, Display2.centerY + 40, 4, 4);
               return;
            }
            break;
         case 1:
            // Draws 5-px caps cut from barImage at x 0 and x 9 around the stretched middle piece.
            // The moving bar is then clipped to a window unit wide, starting at one eighth of the
            // screen width.
            Display2.graphics.drawRegion(this.barImage, 0, 0, 5, 30, 0, Display2.centerX - (Display2.unit >> 1), Display2.centerY - 15, 0);
            Display2.graphics.drawImage(this.barEndImage, Display2.centerX, Display2.centerY, 3);
            Display2.graphics.drawRegion(this.barImage, 9, 0, 5, 30, 0, Display2.screenWidth - (Display2.screenWidth >> 3) - 5, Display2.centerY - 15, 0);
            Display2.graphics.setClip(Display2.screenWidth >> 3, Display2.centerY - 30, Display2.unit, 40);
            Display2.graphics.drawImage(this.loadingBar, this.barX, this.barY - this.waveOffsets[this.waveIndex], 20);
            return;
         case 2:
            Display2.graphics.setColor(16777215);
            Display2.graphics.fillRect(0, 0, Display2.screenWidth, Display2.screenHeight);
            Display2.graphics.setColor(Layout.accentColor);
            // The fill width is loadedCount * logoWidth divided by the larger of loadedCount and
            // totalCount, so it never exceeds the logo: 3 of 12 loaded on a 100-px logo gives 25
            // px.
            Display2.graphics.fillRect(Display2.centerX - (Resources.logo.getWidth() >> 1), Display2.centerY - (Resources.logo.getHeight() >> 1), ResourceLoader.loadedCount * Resources.logo.getWidth() / (ResourceLoader.loadedCount < ResourceLoader.totalCount ? ResourceLoader.totalCount : ResourceLoader.loadedCount), Resources.logo.getHeight());
            Display2.graphics.drawImage(Resources.logo, Display2.centerX, Display2.centerY, 3);
      }

   }

   private void loadImages(int mode) {
      ResourceLoader.loadPath("/common");

      try {
         if (mode == 0) {
            Resources.logo = ResourceLoader.loadImage(14);
         } else if (mode == 1) {
            this.loadingBar = ResourceLoader.loadImage(0);
            this.barImage = ResourceLoader.loadImage(15);
            // The middle piece is the 4-px slice at x 5 of barImage, resized to unit - 10 by 30.
            // Load errors are swallowed and leave these fields null.
            this.barEndImage = DrawUtils.resizeImage(Image.createImage(this.barImage, 5, 0, 4, 30, 0), Display2.unit - 10, 30);
         } else {
            Resources.logo = ResourceLoader.loadImage(14);
            this.barImage = ResourceLoader.loadImage(15);
            this.barEndImage = DrawUtils.resizeImage(Image.createImage(this.barImage, 5, 0, 4, 30, 0), Display2.unit - 10, 30);
         }
      } catch (Exception e) {
      }
   }

   public final void run() {
      // Only mode 0 does setup work here; the other modes mark the thread finished straight away.
      switch (this.mode) {
         case 0:
            GameMenuScreen.instance = new GameMenuScreen();
            NetworkSender2.init();
            Strings.load("/common", 11);
            Fonts.init();
            Resources.loadImages();
            Resources.loadData();
            GameMenuScreen.initButtonLabels();
            break;
         case 1:
         default:
            finished = true;
            return;
      }

      finished = true;
   }

   public static void cinitclone() {
      frameCounter = 40;
   }

   public static void clears() {
      frameCounter = 0;
      finished = false;
   }

   static {
      Static.regClass(45);
      cinitclone();
   }
}
