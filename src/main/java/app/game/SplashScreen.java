/*
 * Shows one of three splash modes chosen by the constructor id. Mode 0 draws the logo with three
 * loading dots, mode 1 scrolls a bobbing wave image inside a framed strip, and mode 2 fills a bar
 * behind the logo in proportion to ImageLoader progress. startLoading makes this the current
 * screen and runs run on a new thread, which sets the shared loaded flag at the end. In mode 0,
 * update counts down and, once the countdown has expired and loading has finished, calls update(0)
 * on a new LoginScreen.
 */
package app.game;

import javax.microedition.lcdui.Image;

//Loading/splash screen with staged initialization and animated loading bar
public final class SplashScreen extends GameScreen2 implements Runnable {

    /**
     * Static and shared. The loader thread writes it, and update in mode 0 reads it. The
     * instance-qualified writes reach this same field.
     */
    public static boolean loaded;     //loadig complete

    private int mode;     //current state
    /**
     * Static and shared by all instances. cinitclone sets it to 40 and clears sets it to 0. Mode 0
     * decrements it on every update while waiting.
     */
    private static int countdown;     //accum time for delays
    private Image waveImage;  //background for animation
    private Image frameStrip;     //for animation
    private int scrollX;     //offset for background wave animation
    private int baseY;     //base y for background wave animation
    /**
     * Offsets rise from 0 to 5 and fall back, so the wave bobs up to 5 px.
     */
    private int[] waveOffsets = new int[] {0, 1, 2, 3, 4, 5, 5, 4, 3, 2, 1, 0};     //offsets for wave animation
    private int waveIndex;     //current wave step
    private Image reflectionImage;     //reflection strip

    static {
        Static.regClass(45);
        cinitclone();
    }

    public SplashScreen(int id) {
        super(true);
        this.mode = id;
        if (id == 0) {
            this.loadImages(0);
        } else if (id == 1) {
            this.loadImages(1);
            this.scrollX = 0;
            // baseY centres the frame strip vertically. Mode 2 starts scrollX at centerX, but
            // update never moves it in that mode.
            this.baseY = cz.centerY - (((int)this.frameStrip.getHeight() / 2));
        } else if (id == 2) {
            this.loadImages(2);
            this.scrollX = cz.centerX;
            this.baseY = cz.centerY - (((int)this.frameStrip.getHeight() / 2));
        }
    }

    public final void startLoading(int id, boolean isRetry) {
        cz.setScreen(this);
        this.loaded = false;
        // run starts on its own thread while this thread goes on clearing caches and screen items.
        new Thread(this).start();
        GraphicsUtil.clearCaches();
        this.items.removeAllElements();
    }

    public final void update() {
        switch (this.mode) {
            case 0:
                // The 40-tick countdown sets a minimum display time. If loading takes longer, the
                // screen waits on loaded.
                if (countdown <= 0 && this.loaded) {
                    new LoginScreen().update(0);
                    return;
                }else {
                    --countdown;
                    return;
                }
            case 1:
                // The wave moves right one pixel per tick until its right edge meets the screen
                // edge, then jumps back to 0. The wave step advances on randomly chosen ticks and
                // wraps at the end of the table.
                if (this.scrollX < (cz.screenWidth - this.waveImage.getWidth())) {
                    ++this.scrollX;
                    if (Dice.randomBelow(4) >= 2) ++this.waveIndex;
                    if (this.waveIndex >= this.waveOffsets.length) this.waveIndex = 0;
                }else {
                    this.scrollX = 0;
                }
            default:
                return;
        }
    }

    public final void paint() {
        cz.graphics.setColor(13428479);//Background
        cz.graphics.fillRect(0, 0, cz.screenWidth,  cz.screenHeight);
        switch (this.mode) {
            case 0:
                cz.graphics.drawImage(Assets.logoImage, cz.centerX, cz.centerY, 3);//draw logo img

                //draw 3 loading dots, appearing one after another
                cz.graphics.setColor(16736256);
                // frameTick % 40 cycles from 0 to 39. Example: at 15 only the left dot shows, at
                // 25 the left and middle dots, at 35 all three, and at 0 to 10 none.
                int anim = (cz.frameTick % 40);
                if (anim > 30)
                    cz.graphics.fillRect(cz.centerX + 8, cz.centerY + 40, 4, 4);
                if (anim > 20)
                    cz.graphics.fillRect(cz.centerX - 2, cz.centerY + 40, 4, 4);
                if (anim > 10)
                    cz.graphics.fillRect(cz.centerX - 12, cz.centerY + 40, 4, 4);
                return;
            case 1:
                //draw left part
                cz.graphics.drawRegion(this.frameStrip, 0, 0, 5, 30, 0, cz.centerX - (cz.contentWidth >> 1), cz.centerY - 15, 0);
                cz.graphics.drawImage(this.reflectionImage, cz.centerX, cz.centerY, 3);//draw reflection
                cz.graphics.drawRegion(this.frameStrip, 9, 0, 5, 30, 0, cz.screenWidth - (cz.screenWidth >> 3) - 5, cz.centerY - 15, 0);//draw right 
                // The clip confines the wave to a 40-px band across the content width.
                cz.graphics.setClip(cz.screenWidth >> 3, cz.centerY - 30, cz.contentWidth, 40);
                cz.graphics.drawImage(this.waveImage, this.scrollX, this.baseY - this.waveOffsets[this.waveIndex], 20);
                return;
            case 2:
                cz.graphics.setColor(16777215);
                cz.graphics.fillRect(0, 0, cz.screenWidth, cz.screenHeight);
                cz.graphics.setColor(Layout.accentColor);
                // Bar width is loadedCount × logoWidth / max(loaded, total). Example: 3 of 12
                // loaded with an 80-px logo gives 20 px. The max keeps the bar within the logo
                // once loaded reaches total.
                cz.graphics.fillRect(cz.centerX - (Assets.logoImage.getWidth() >> 1),
                        cz.centerY - (Assets.logoImage.getHeight() >> 1),
                        ImageLoader.loadedCount * Assets.logoImage.getWidth() / (ImageLoader.loadedCount >= ImageLoader.totalCount ? ImageLoader.loadedCount : ImageLoader.totalCount),
                        Assets.logoImage.getHeight());
                cz.graphics.drawImage(Assets.logoImage, cz.centerX, cz.centerY, 3);
                break;
        }
    }

    private void loadImages(int id) {
        // Every image comes from /common. Any exception is swallowed, leaving the affected fields
        // as they were.
        ImageLoader.setBasePath("/common");
        try {
            if (id == 0) {
                Assets.logoImage = ImageLoader.loadImage(14);
            } else if (id == 1) {
                this.waveImage = ImageLoader.loadImage(0);
                this.frameStrip = ImageLoader.loadImage(15);
                this.reflectionImage = GraphicsUtil.scaleImage(Image.createImage(this.frameStrip, 5, 0, 4, 30, 0), cz.contentWidth - 10, 30);
            } else{
                Assets.logoImage = ImageLoader.loadImage(14);
                this.frameStrip = ImageLoader.loadImage(15);
                this.reflectionImage = GraphicsUtil.scaleImage(Image.createImage(this.frameStrip, 5, 0, 4, 30, 0), cz.contentWidth - 10, 30);
            }
        }
        catch (Exception loaderException) {}
    }

    public final void run() {
        switch (this.mode) {
            // Only mode 0 runs loading steps. Other modes set loaded at once.
            case 0:
                MainMenu.instance = new MainMenu();
                GameController.init();
                Strings.load("/common", 11);
                Fonts.load();
                Assets.loadAll();
                Assets.init();
                MainMenu.init();
                break;
        }
        // Set last, so update sees true only after every loading step has returned.
        this.loaded = true;
    }

    public static void cinitclone() {
        // Gives mode 0 its 40-tick minimum wait.
        countdown = 40;
    }

    public static void clears() {
        // Resets both static fields, so a later screen must run cinitclone before the countdown
        // applies again.
        countdown = 0;
        loaded = false;
    }
}
