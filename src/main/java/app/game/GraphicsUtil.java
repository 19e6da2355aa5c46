/*
 * Provides MIDP drawing helpers: nearest-neighbour scaling, linear gradient boxes, elliptical
 * shaded boxes, colour replacement and a translucent ellipse image. Gradient and shaded boxes can
 * be rendered once into an offscreen Image and kept in a static Hashtable keyed by an int[] of
 * drawing parameters. Pixel reads go through extractAlphaPixels, which zeroes pixels that show the
 * background on both black and white. clearCaches drops both tables, clears also turns caching
 * off, and cinitclone turns it back on.
 */
package app.game;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil
{
  private static boolean gradientCacheEnabled;
  public static boolean shadedCacheEnabled;
  private static Hashtable gradientCache;
  private static Hashtable shadedCache;

  static
  {
    Static.regClass(37);

    gradientCacheEnabled = true;
    shadedCacheEnabled = true;
  }

  /**
   * Returns source itself when the sizes already match; otherwise it samples one source row per
   * output row and builds a new RGB image with alpha.
   */
  public static Image scaleImage(Image source, int targetWidth, int targetHeight)
  {
    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();
    if ((sourceWidth == targetWidth) && (sourceHeight == targetHeight))
      return source;

    int[] pixels = new int[targetWidth * targetHeight];

    int[] output = pixels;
    int outWidth = targetWidth;
    int outHeight = targetHeight;
    int srcHeight = sourceHeight;
    Image image = source;

    // 16.16 fixed-point steps through the source image
    int yStep = (srcHeight << 16) / outHeight;
    int xStep = (sourceWidth << 16) / outWidth;

    // Starting at half a step samples the middle of each source span: scaling width 100 to 50
    // gives xStep 131072 (2.0), so xPos starts at 1.0 and the columns read source pixels 1, 3, 5
    // and so on.
    int xPos = xStep >> 1;
    int yPos = yStep >> 1;
    for (int row = 0; row < outHeight; row++)
    {
      int[] sourceRow = extractAlphaPixels(image, 0, yPos >> 16, sourceWidth, 1);

      for (int col = 0; col < outWidth; col++)
      {
        int srcX = xPos >> 16;
        int index;
        if (((index = col + row * outWidth) >= 0) && (index < output.length) && (srcX < sourceRow.length))
          output[index] = sourceRow[srcX];
        xPos += xStep;
      }
      yPos += yStep;
      xPos = xStep >> 1;
    }
    return Image.createRGBImage(pixels, targetWidth, targetHeight, true);
  }

  /**
   * With caching on, the box is drawn once into a width-by-height Image and reused for any later
   * call with the same colours, size and direction, wherever it is placed; anchor 20 is TOP|LEFT.
   */
  public static void drawGradientBox(Graphics graphics, int fromColor, int toColor, int x, int y, int width, int height, boolean horizontal)
  {
    if (gradientCacheEnabled)
    {
      Image image;
      // Key slot 2 is always 0, and slot 5 holds the direction, 0 for horizontal and 1 for
      // vertical.
      if ((image = findCachedImage(gradientCache, fromColor, toColor, 0, width, height, horizontal ? 0 : 1)) == null)
      {
        image = Image.createImage(width, height);
        Graphics imageGraphics = image.getGraphics();

        drawGradientLines(imageGraphics, fromColor, toColor, 0, 0, width, height, horizontal);

        if (gradientCache == null) {
          gradientCache = new Hashtable();
        }

        cacheImage(image, gradientCache, fromColor, toColor, 0, width, height, horizontal ? 0 : 1);
      }
      graphics.drawImage(image, x, y, 20);
    }
    else
    {
      drawGradientLines(graphics, fromColor, toColor, x, y, width, height, horizontal);
    }
  }

  /**
   * Fills the edge colour, then shrinking ellipses starting 10 pixels above the top; a cache miss
   * draws and stores the new image, a hit draws the stored one, and every branch draws at 0, 0.
   */
  public static void drawShadedBox(Graphics graphics, int centerColor, int edgeColor, int x, int y, int width, int height, int offsetX, int offsetY, int arcWidth, int arcHeight)
  {
    if (shadedCacheEnabled)
    {
      Image cached;
      // The key order is colours, width, arc size, height, unlike the parameter order; cacheImage
      // below must use the same order or lookups will miss.
      if ((cached = findCachedImage(shadedCache, centerColor, edgeColor, width, arcWidth, arcHeight, height)) == null)
      {
        Image image = Image.createImage(width, height);
        Graphics imageGraphics = image.getGraphics();
        imageGraphics.setColor(edgeColor);
        imageGraphics.fillRect(0, 0, width, height);
        drawRadialFill(imageGraphics, centerColor, edgeColor, 0, -10, arcWidth, arcHeight);
        graphics.drawImage(image, 0, 0, 20);

        if (shadedCache == null) {
          shadedCache = new Hashtable();
        }

        cacheImage(image, shadedCache, centerColor, edgeColor, width, arcWidth, arcHeight, height);
      }
      else {
        graphics.drawImage(cached, 0, 0, 20);
      }
    }
    else
    {
      graphics.setColor(edgeColor);
      graphics.fillRect(0, 0, width, height);
      drawRadialFill(graphics, centerColor, edgeColor, 0, -10, arcWidth, arcHeight);
    }
  }

  /**
   * Draws one line per column (horizontal) or per row, each blended step/count of the way from
   * fromColor; the step never reaches the count, so the last line stops one step short of toColor.
   */
  private static void drawGradientLines(Graphics graphics, int fromColor, int toColor, int x, int y, int width, int height, boolean horizontal)
  {
    int fromRed = fromColor >> 16 & 0xFF;
    int fromGreen = fromColor >> 8 & 0xFF;
    int fromBlue = fromColor & 0xFF;
    int toRed = toColor >> 16 & 0xFF;
    int toGreen = toColor >> 8 & 0xFF;
    int toBlue = toColor & 0xFF;

    int right = x + width;
    int bottom = y + height;
    if (horizontal)
      for (int column = 0; column < width; column++)
      {
        setBlendedColor(graphics, fromRed, fromGreen, fromBlue, toRed, toGreen, toBlue, width, column);

        graphics.drawLine(x + column, y, x + column, bottom);
      }
    else
      for (int row = 0; row < height; row++)
      {
        setBlendedColor(graphics, fromRed, fromGreen, fromBlue, toRed, toGreen, toBlue, height, row);

        graphics.drawLine(x, y + row, right, y + row);
      }
  }

  /**
   * Each pass insets the ellipse by one pixel per side, so it runs about half the smaller
   * dimension times; the blend fraction is height/startHeight, so the largest ellipse gets the
   * full edge colour and smaller ones move toward the centre colour.
   */
  private static void drawRadialFill(Graphics graphics, int centerColor, int edgeColor, int x, int y, int width, int height)
  {
    int centerRed = centerColor >> 16 & 0xFF;
    int centerGreen = centerColor >> 8 & 0xFF;
    int centerBlue = centerColor & 0xFF;
    int edgeRed = edgeColor >> 16 & 0xFF;
    int edgeGreen = edgeColor >> 8 & 0xFF;
    int edgeBlue = edgeColor & 0xFF;
    int startHeight = height;
    // shrinking ellipses, each shaded a step closer to the center color
    while ((width > 0) && (height > 0))
    {
      setBlendedColor(graphics, centerRed, centerGreen, centerBlue, edgeRed, edgeGreen, edgeBlue, startHeight, height);

      graphics.fillArc(x, y, width, height, 0, 360);
      x++;
      y++;
      width -= 2;
      height -= 2;
    }
  }

  private static void setBlendedColor(Graphics graphics, int fromRed, int fromGreen, int fromBlue, int toRed, int toGreen, int toBlue, int steps, int step)
  {
    graphics.setColor(blendChannel(fromRed, toRed, steps, step) << 16 & 0xFF0000 | blendChannel(fromGreen, toGreen, steps, step) << 8 & 0xFF00 | blendChannel(fromBlue, toBlue, steps, step) & 0xFF);
  }

  /**
   * Interpolates in 10-bit fixed point with fraction step*1024/steps: from 200, to 100, steps 4,
   * step 1 gives fraction 256, delta 25 and result 175. Equal endpoints return early, so steps
   * only matters when they differ.
   */
  private static int blendChannel(int from, int to, int steps, int step)
  {
    if (from == to) {
      return from;
    }
    int fraction = (step << 10) / steps;

    int delta = Math.abs(from - to) * fraction >> 10;

    return from > to ? from - delta : from + delta;
  }

  private static void cacheImage(Image image, Hashtable cache, int key0, int key1, int key2, int key3, int key4, int key5)
  {
    cache.put(new int[] { key0, key1, key2, key3, key4, key5 }, image);
  }

  /**
   * Java arrays hash and compare by identity, so a fresh int[] never matches through get; keys are
   * scanned and compared element by element, and the stored array itself is then used for get. A
   * null table means nothing is cached.
   */
  private static Image findCachedImage(Hashtable cache, int key0, int key1, int key2, int key3, int key4, int key5)
  {
    if (cache != null)
    {
      Enumeration keys = cache.keys();
      while (keys.hasMoreElements())
      {
        int[] key;
        if (((key = (int[])keys.nextElement())[0] == key0) && (key[1] == key1) && (key[2] == key2) && (key[3] == key3) && (key[4] == key4) && (key[5] == key5))
        {
          return (Image)cache.get(key);
        }
      }
    }
    return null;
  }

  public static Image replaceColor(Image image, int oldColor, int newColor)
  {
    int width = image.getWidth();
    int height = image.getHeight();

    int[] pixels = getPixels(image);
    int i;
    // a fully transparent oldColor recolours every visible pixel
    if (oldColor >>> 24 > 0)
    {
      i = pixels.length;
      while (--i >= 0) {
        if (pixels[i] == oldColor) {
          pixels[i] = newColor;
        }
      }
    }
    else
    {
      i = pixels.length;
      while (--i >= 0) {
        if (pixels[i] >>> 24 > 0) {
          pixels[i] = newColor;
        }
      }
    }
    return Image.createRGBImage(pixels, width, height, true);
  }

  /**
   * A fresh mutable image reads as opaque white, -1, where the ellipse was not drawn; those pixels
   * become fully transparent, and every other fully opaque pixel gets alpha 0x32, leaving a
   * translucent ellipse.
   */
  public static Image createCircleImage(int width, int height, int reserved1, int reserved2)
  {
    Image image;
    Graphics graphics;
    (graphics = (image = Image.createImage(width, height)).getGraphics()).setColor(65280);

    graphics.fillArc(0, 0, width, height, 0, 360);

    int[] pixels = getPixels(image);
    for (int i = 0; i < pixels.length; i++) {
      if (pixels[i] == -1) {
        pixels[i] &= 16777215;
      }
    }
    for (int i = 0; i < pixels.length; i++) {
      if (pixels[i] >>> 24 == 255) {
        pixels[i] = (pixels[i] & 0xFFFFFF | 0x32000000);
      }
    }
    return Image.createRGBImage(pixels, width, height, true);
  }

  private static int[] getPixels(Image image)
  {
    return extractAlphaPixels(image, 0, 0, image.getWidth(), image.getHeight());
  }

  /**
   * Draws the region on one buffer filled first with black, then with white, reading it after each
   * fill; the refill must come after the first getRGB because both passes share the buffer. Real
   * pixels come straight from image.
   */
  private static int[] extractAlphaPixels(Image image, int x, int y, int width, int height)
  {
    int[] onBlack = new int[width * height];
    int[] onWhite = new int[width * height];

    Image buffer = Image.createImage(width, height);
    Graphics graphics = buffer.getGraphics();
    graphics.setColor(0);
    graphics.fillRect(0, 0, width, height);
    graphics.drawRegion(image, 0, y, width, height, 0, 0, 0, 20);

    buffer.getRGB(onBlack, 0, width, 0, 0, width, height);

    graphics.setColor(16777215);
    graphics.fillRect(0, 0, width, height);
    graphics.drawRegion(image, 0, y, width, height, 0, 0, 0, 20);

    buffer.getRGB(onWhite, 0, width, 0, 0, width, height);

    int[] pixels = new int[width * height];
    image.getRGB(pixels, 0, width, 0, y, width, height);

    // pixels that show the background on both black and white are transparent
    for (int i = 0; i < onBlack.length; i++) {
      if (((onBlack[i] & 0xFFFFFF) == 0) && ((onWhite[i] & 0xFFFFFF) == 16777215))
        pixels[i] = 0;
    }
    return pixels;
  }

  public static void clearCaches()
  {
    if (gradientCache != null)
    {
      gradientCache.clear();
      gradientCache = null;
    }

    if (shadedCache != null)
    {
      shadedCache.clear();
      shadedCache = null;
    }
  }

  public static void cinitclone()
  {
    gradientCacheEnabled = true;
    shadedCacheEnabled = true;
  }

  /**
   * Unlike clearCaches, this also disables caching, so draws go straight to graphics until
   * cinitclone re-enables it.
   */
  public static void clears()
  {
    gradientCacheEnabled = false;
    shadedCacheEnabled = false;
    gradientCache = null;
    shadedCache = null;
  }
}
