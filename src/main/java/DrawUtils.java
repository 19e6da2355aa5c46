/*
 * Scales, recolours and alpha-processes MIDP images, and draws gradient bars and concentric shaded
 * ellipses, optionally keeping the rendered results in two static Hashtable caches. On a cache
 * miss, drawCachedRect and fillCachedRect render into an offscreen Image, store it under an int[]
 * of colours and sizes, and on later hits draw the stored Image instead. findInCache has to scan
 * the keys one by one because int[] keys hash by identity. Pixel reads go through getMaskedRegion,
 * which zeroes fully transparent source pixels. cinitclone sets the enable flags from the static
 * initializer, clears resets them, and clearCaches empties the caches without touching the flags.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtils
{
    /**
     * When false, drawCachedRect draws its gradient straight to the target Graphics with no
     * offscreen image.
     */
    private static boolean frameCacheEnabled;
    public static boolean fillCacheEnabled;
    /**
     * Both caches are created lazily on the first miss and become null again after clearCaches or
     * clears.
     */
    private static Hashtable frameCache;
    private static Hashtable fillCache;
    /**
     * Returns img itself when the size already matches; otherwise returns a new alpha-enabled RGB
     * image built by scalePixels.
     */
    public static Image resizeImage(final Image img, final int destinationWidth, final int destinationHeight) {
        final int w = img.getWidth();
        final int h = img.getHeight();
        if (w != destinationWidth || h != destinationHeight) {
            return Image.createRGBImage(scalePixels(img, w, h, destinationWidth, destinationHeight), destinationWidth, destinationHeight, true);
        }
        return img;
    }
    
    // Nearest-neighbour scaling with 16.16 fixed-point source steps
    private static int[] scalePixels(final Image src, final int w, final int h, final int destinationWidth, final int destinationHeight) {
        final int[] dest = new int[destinationWidth * destinationHeight];
        // Steps are in 16.16 fixed point, and starting u and v at half a step samples source pixel
        // centres. Example: scaling w=4 to 2 gives deltaX=131072 (2.0) and u starts at 65536, so
        // source columns 1 and 3 are picked.
        final int deltaY = (h << 16) / destinationHeight;
        final int deltaX = (w << 16) / destinationWidth;
        int u = deltaX >> 1;
        int v = deltaY >> 1;
        for (int y = 0; y < destinationHeight; ++y) {
            // Only the source row selected by v is read, with its transparent pixels zeroed by
            // getMaskedRegion.
            final int[] tmp = getMaskedRegion(src, 0, v >> 16, w, 1);
            for (int x = 0; x < destinationWidth; ++x) {
                final int j = u >> 16;
                final int destOffset = x + y * destinationWidth;
                // Skips any j past the fetched row; skipped entries stay 0, which is fully
                // transparent.
                if (destOffset >= 0 && destOffset < dest.length && j < tmp.length) {
                    dest[destOffset] = tmp[j];
                }
                u += deltaX;
            }
            v += deltaY;
            // Resets the column position for the next row.
            u = deltaX >> 1;
        }
        return dest;
    }
    
    /**
     * Cached images are keyed by colours, size and direction only, so one image serves any x,y.
     * The type slot is 0, and the dir slot is 0 for horizontal and 1 otherwise.
     */
    public static void drawCachedRect(final Graphics g, final int topColor, final int fillColor, final int x, final int y, final int w, final int h, final boolean horizontal) {
        if (DrawUtils.frameCacheEnabled) {
            Image d = findInCache(DrawUtils.frameCache, topColor, fillColor, 0, w, h, horizontal ? 0 : 1);
            if (d == null) {
                d = Image.createImage(w, h);
                final Graphics c = d.getGraphics();
                drawGradientBar(c, topColor, fillColor, 0, 0, w, h, horizontal);
                if (DrawUtils.frameCache == null) {
                    DrawUtils.frameCache = new Hashtable();
                }
                store(d, DrawUtils.frameCache, topColor, fillColor, 0, w, h, horizontal ? 0 : 1);
            }
            // Anchor 20 is TOP|LEFT.
            g.drawImage(d, x, y, 20);
        }
        else {
            drawGradientBar(g, topColor, fillColor, x, y, w, h, horizontal);
        }
    }
    
    /**
     * Fills w by h with bottomColor and overlays shaded ellipses that start 10 px above the top,
     * always drawn at the origin of g. The cache key puts w in the type slot and h in the dir
     * slot, next to the arc size.
     */
    public static void fillCachedRect(final Graphics g, final int topColor, final int bottomColor, final int x, final int y, final int w, final int h, final int width, final int height, final int arcWidth, final int arcHeight) {
        if (DrawUtils.fillCacheEnabled) {
            Image d = findInCache(DrawUtils.fillCache, topColor, bottomColor, w, arcWidth, arcHeight, h);
            if (d == null) {
                d = Image.createImage(w, h);
                final Graphics c = d.getGraphics();
                c.setColor(bottomColor);
                c.fillRect(0, 0, w, h);
                drawShadowArc(c, topColor, bottomColor, 0, -10, arcWidth, arcHeight);
                // On a miss the new image is drawn before it is stored, so the result matches the
                // hit path.
                g.drawImage(d, 0, 0, 20);
                if (DrawUtils.fillCache == null) {
                    DrawUtils.fillCache = new Hashtable();
                }
                store(d, DrawUtils.fillCache, topColor, bottomColor, w, arcWidth, arcHeight, h);
            }
            else {
                g.drawImage(d, 0, 0, 20);
            }
        }
        else {
            g.setColor(bottomColor);
            g.fillRect(0, 0, w, h);
            drawShadowArc(g, topColor, bottomColor, 0, -10, arcWidth, arcHeight);
        }
    }
    
    /**
     * Splits both colours into 8-bit channels once, then draws one-pixel lines, each coloured by
     * its offset. When horizontal, vertical lines run across the width; otherwise horizontal lines
     * run down the height. Offset 0 gives the start colour, and the last line stops one step short
     * of the end colour.
     */
    private static void drawGradientBar(final Graphics g, final int start, final int end, final int x, final int y, final int w, final int h, final boolean horizontal) {
        final int si1 = start >> 16 & 0xFF;
        final int si2 = start >> 8 & 0xFF;
        final int si3 = start & 0xFF;
        final int ei1 = end >> 16 & 0xFF;
        final int ei2 = end >> 8 & 0xFF;
        final int ei3 = end & 0xFF;
        final int a = x + w;
        final int b = y + h;
        if (horizontal) {
            for (int i = 0; i < w; ++i) {
                setBlendedColor(g, si1, si2, si3, ei1, ei2, ei3, w, i);
                g.drawLine(x + i, y, x + i, b);
            }
        }
        else {
            for (int j = 0; j < h; ++j) {
                setBlendedColor(g, si1, si2, si3, ei1, ei2, ei3, h, j);
                g.drawLine(x, y + j, a, y + j);
            }
        }
    }
    
    /**
     * Draws filled ellipses, each inset 1 px per side (size shrinks by 2), until width or height
     * reaches zero. The blend position is the current height over the starting height, so the
     * outermost ellipse is exactly sideCol and later ellipses move toward shadowCol. Example:
     * height 20 with width at least 20 gives ten ellipses at positions 20, 18, ..., 2; the
     * innermost is about 10% of the way from shadowCol to sideCol.
     */
    private static void drawShadowArc(final Graphics g, final int shadowCol, final int sideCol, final int x, final int y, final int width, final int height) {
        final int r1 = shadowCol >> 16 & 0xFF;
        final int g2 = shadowCol >> 8 & 0xFF;
        final int b1 = shadowCol & 0xFF;
        final int r2 = sideCol >> 16 & 0xFF;
        final int g3 = sideCol >> 8 & 0xFF;
        final int b2 = sideCol & 0xFF;
        int w = width;
        int x2 = x;
        int h = height;
        int y2 = y;
        while (w > 0 && h > 0) {
            setBlendedColor(g, r1, g2, b1, r2, g3, b2, height, h);
            g.fillArc(x2, y2, w, h, 0, 360);
            ++x2;
            ++y2;
            w -= 2;
            h -= 2;
        }
    }
    
    /**
     * Packs the three blended channels back into 0xRRGGBB, with masks keeping each channel inside
     * its own byte.
     */
    private static void setBlendedColor(final Graphics g, final int si1, final int si2, final int si3, final int ei1, final int ei2, final int ei3, final int range, final int pos) {
        g.setColor((blendChannel(si1, ei1, range, pos) << 16 & 0xFF0000) | (blendChannel(si2, ei2, range, pos) << 8 & 0xFF00) | (blendChannel(si3, ei3, range, pos) & 0xFF));
    }
    
    // Linear interpolation with 10-bit fixed-point fraction pos / width
    private static int blendChannel(final int u, final int v, final int width, final int pos) {
        // Equal channels return early, which also skips the division, so a width of 0 is harmless
        // in that case.
        if (u == v) {
            return u;
        }
        // Example: u=200, v=100, width=10, pos=5 gives frac=512 and diff=100*512>>10=50, so the
        // result is 150. A pos equal to width returns v exactly.
        final int frac = (pos << 10) / width;
        final int diff = Math.abs(u - v) * frac >> 10;
        if (u > v) {
            return u - diff;
        }
        return u + diff;
    }
    
    /**
     * Each call creates a new int[] key, and arrays hash by identity, so the Hashtable cannot find
     * an entry by value and lookups must go through findInCache. Callers store only after a miss,
     * so each key combination is stored once.
     */
    private static void store(final Image img, final Hashtable cache, final int startCol, final int endCol, final int type, final int width, final int height, final int dir) {
        final int[] a = { startCol, endCol, type, width, height, dir };
        cache.put(a, img);
    }
    
    /**
     * Compares all six key fields in a linear scan, so cost grows with the number of cached
     * images. Returns null for a null cache or when nothing matches.
     */
    private static Image findInCache(final Hashtable cache, final int startCol, final int endCol, final int type, final int width, final int height, final int dir) {
        if (cache != null) {
            final Enumeration keys = cache.keys();
            while (keys.hasMoreElements()) {
                final int[] a = (int[])keys.nextElement();
                if (a[0] == startCol && a[1] == endCol && a[2] == type && a[3] == width && a[4] == height && a[5] == dir) {
                    return (Image)cache.get(a);
                }
            }
        }
        return null;
    }
    
    /**
     * The alpha byte of oldColor chooses the mode. With nonzero alpha, only pixels exactly equal
     * to oldColor in ARGB change. With alpha 0, every pixel that is not fully transparent becomes
     * newColor, recolouring the whole visible shape.
     */
    public static Image replaceColor(final Image source, final int oldColor, final int newColor) {
        final int w = source.getWidth();
        final int h = source.getHeight();
        final int[] pixels = getPixels(source);
        if (oldColor >>> 24 > 0) {
            for (int i = pixels.length; --i >= 0; ) {
                if (pixels[i] == oldColor) {
                    pixels[i] = newColor;
                }
            }
        }
        else {
            for (int i = pixels.length; --i >= 0; ) {
                if (pixels[i] >>> 24 > 0) {
                    pixels[i] = newColor;
                }
            }
        }
        return Image.createRGBImage(pixels, w, h, true);
    }
    
    /**
     * Draws a green ellipse on a new mutable image, which MIDP starts as opaque white. The first
     * pass makes opaque white pixels (-1) fully transparent. The second pass gives every remaining
     * opaque pixel alpha 0x32, producing a translucent disc.
     */
    public static Image createAlphaDisc(final int width, final int height, final int endAlpha, final int alphaSteps) {
        final Image img = Image.createImage(width, height);
        final Graphics g = img.getGraphics();
        g.setColor(65280);
        g.fillArc(0, 0, width, height, 0, 360);
        final int[] pixels = getPixels(img);
        for (int i = 0; i < pixels.length; ++i) {
            if (pixels[i] == -1) {
                pixels[i] &= 0xFFFFFF;
            }
        }
        for (int i = 0; i < pixels.length; ++i) {
            if (pixels[i] >>> 24 == 255) {
                pixels[i] = ((pixels[i] & 0xFFFFFF) | 0x32000000);
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
    
    /**
     * Reads the whole image through getMaskedRegion.
     */
    private static int[] getPixels(final Image img) {
        return getMaskedRegion(img, 0, 0, img.getWidth(), img.getHeight());
    }
    
    // Pixels that stay black over black and white over white are treated as transparent
    private static int[] getMaskedRegion(final Image niceImage, final int clipx, final int clipy, final int clipw, final int cliph) {
        // Draws the source rows from clipy onto a scratch image twice, over black and then over
        // white, and reads both back. A pixel that comes out black on black and white on white
        // shows only background, so its entry in the raw ARGB copy c3 is set to 0. Opaque pixels
        // can never pass both tests.
        final int[] c = new int[clipw * cliph];
        final int[] c2 = new int[clipw * cliph];
        final Image i = Image.createImage(clipw, cliph);
        final Graphics niceG = i.getGraphics();
        niceG.setColor(0);
        niceG.fillRect(0, 0, clipw, cliph);
        niceG.drawRegion(niceImage, 0, clipy, clipw, cliph, 0, 0, 0, 20);
        i.getRGB(c, 0, clipw, 0, 0, clipw, cliph);
        niceG.setColor(16777215);
        niceG.fillRect(0, 0, clipw, cliph);
        niceG.drawRegion(niceImage, 0, clipy, clipw, cliph, 0, 0, 0, 20);
        i.getRGB(c2, 0, clipw, 0, 0, clipw, cliph);
        final int[] c3 = new int[clipw * cliph];
        // This raw read keeps partial alpha intact for pixels that are not masked.
        niceImage.getRGB(c3, 0, clipw, 0, clipy, clipw, cliph);
        for (int j = 0; j < c.length; ++j) {
            if ((c[j] & 0xFFFFFF) == 0x0 && (c2[j] & 0xFFFFFF) == 0xFFFFFF) {
                c3[j] = 0;
            }
        }
        return c3;
    }
    
    /**
     * Empties and drops both caches but leaves the enable flags set, so the next cached draw
     * repopulates them.
     */
    public static void clearCaches() {
        if (DrawUtils.frameCache != null) {
            DrawUtils.frameCache.clear();
            DrawUtils.frameCache = null;
        }
        if (DrawUtils.fillCache != null) {
            DrawUtils.fillCache.clear();
            DrawUtils.fillCache = null;
        }
    }
    
    static {
        // Class initialization registers with Static and then enables both caches through
        // cinitclone.
        Static.regClass(37);
        cinitclone();
    }
    
    public static void cinitclone() {
        DrawUtils.frameCacheEnabled = true;
        DrawUtils.fillCacheEnabled = true;
    }
    
    /**
     * Disables both caches and drops their references; only cinitclone turns caching back on.
     */
    public static void clears() {
        DrawUtils.frameCacheEnabled = false;
        DrawUtils.fillCacheEnabled = false;
        DrawUtils.frameCache = null;
        DrawUtils.fillCache = null;
    }
}
