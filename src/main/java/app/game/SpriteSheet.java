/*
 * Cuts a vertical strip image into equal-height frames and draws or copies one frame by index.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
    public int frameWidth;
    public int frameHeight;
    private int frameCount;
    private Image sheet;
    private int[] frameOffsets;
    private int sheetHeight;

    private SpriteSheet(Image image, int width, int height)
    {
        sheet = image;
        frameWidth = width;
        frameHeight = height;
        sheetHeight = image.getHeight();
        // Integer division drops any remainder: a 100-pixel-high image split into 3 gives 33-pixel
        // frames and 3 of them, leaving the last pixel row unused.
        frameCount = sheetHeight / height;
        frameOffsets = new int[frameCount];
        for (int i = 0; i < frameCount; i++)
        {
            frameOffsets[i] = i * height;
        }
    }

    public SpriteSheet(Image image, int frameCount)
    {
        this(image, image.getWidth(), image.getHeight() / frameCount);
    }

    public final void drawFrame(int frame, int x, int y, int transform, Graphics g)
    {
        // Anchor 20 is TOP|LEFT.
        drawFrameAt(g, frame, x, y, transform, 20);
    }

    public final void drawFrameAt(Graphics g, int frame, int x, int y, int transform, int anchor)
    {
        // Out-of-range frame numbers draw nothing.
        if (frame >= 0 && frame < frameCount)
        {
            g.drawRegion(sheet, 0, frameOffsets[frame], frameWidth, frameHeight, transform, x, y, anchor);
        }
    }

    public final Image createFrame(int index)
    {
        // No range check here; a region outside the sheet makes Image.createImage throw
        // IllegalArgumentException.
        return Image.createImage(sheet, 0, index * frameHeight, frameWidth, frameHeight, 0);
    }
}
