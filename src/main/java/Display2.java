import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Display2 extends javax.microedition.lcdui.Canvas implements Runnable {
    public static Graphics graphics;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int frameCount;
    public static Display2 instance;
    public static boolean running;
    public static boolean nativeScreen;
    private static BaseScreen currentScreen;
    public static int unit;
    public static int dialogWidth;
    public static int topY;
    public static int bottomY;
    public static int leftX;
    public static int rightX;
    public static int titleY;
    public static int middleY;
    public MIDlet midlet;
    private Thread thread;

    static {
        Static.regClass(16);
        cinitclone();
    }

    private Display2(MIDlet midlet) {
        this.midlet = midlet;
        // Full-screen mode is set before the size is read so the derived layout covers the whole
        // display. sizeChanged keeps it current afterwards.
        setFullScreenMode(true);
        setSize(getWidth(), getHeight());
    }

    public static Display2 create(MIDlet midlet) {
        instance = new Display2(midlet);
        instance.refresh();
        return instance;
    }

    public void start() {
        running = true;
        // A second start while the loop runs only sets running again. run clears thread when it
        // exits, so a later start can create a new one.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void refresh() {
        nativeScreen = false;
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Example for 240x320: centerX 120, centerY 160, unit 240 - 60 = 180, dialogWidth 220, bottomY
     * 295, rightX 215, middleY 120.
     */
    private static void setSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        centerX = w >> 1;
        centerY = h >> 1;
        unit = w - ((w >> 3) << 1);
        dialogWidth = w - 20;
        topY = 25;
        bottomY = h - 25;
        leftX = 25;
        rightX = w - 25;
        titleY = 25;
        middleY = centerY - 40;
    }

    protected void sizeChanged(int w, int h) {
        setSize(w, h);
    }

    public static BaseScreen getCurrentScreen() {
        return currentScreen;
    }

    public static void show(BaseScreen screen) {
        currentScreen = screen;
    }

    public static boolean isShowing(Object screen) {
        return currentScreen == screen;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            // No update or paint happens while a native screen is shown; refresh clears the flag.
            if (!nativeScreen && currentScreen != null) {
                frameCount++;
                currentScreen.update();
                repaint();
                // serviceRepaints waits for paint, so update and paint of one frame never overlap
                // in this loop.
                serviceRepaints();
            }
            // Aims at one frame every 50 ms. When a frame overruns, wait is small or negative and
            // the loop still sleeps 5 ms.
            long wait = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
            }
        }
        thread = null;
    }

    protected void paint(Graphics g) {
        // The static graphics is only meant for use during paint; drawFrame and the screens draw
        // through it.
        graphics = g;
        if (currentScreen != null) {
            currentScreen.paintFrame();
        }
    }

    protected void keyPressed(int keyCode) {
        if (currentScreen != null) {
            currentScreen.keyPressed(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        if (currentScreen != null) {
            currentScreen.keyReleased(keyCode);
        }
    }

    protected void keyRepeated(int keyCode) {
        if (currentScreen != null) {
            // Key repeats reach the screen as handleKey with type 0, not as keyPressed.
            currentScreen.handleKey(0, keyCode);
        }
    }

    protected void pointerPressed(int x, int y) {
        if (currentScreen != null) {
            currentScreen.pointerPressed(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        if (currentScreen != null) {
            currentScreen.pointerReleased(x, y);
        }
    }

    protected void pointerDragged(int x, int y) {
        if (currentScreen != null) {
            currentScreen.pointerDragged(x, y);
        }
    }

    public static void cinitclone() {
        frameCount = 0;
        running = false;
        nativeScreen = false;
    }

    public static void clears() {
        graphics = null;
        instance = null;
        currentScreen = null;
    }
}
