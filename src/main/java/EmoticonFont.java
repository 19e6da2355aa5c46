/*
 * Draws and measures text with a bitmap font whose glyphs sit one above another in one image, and
 * draws emoticon codes in the text as square cells from a shared smiley strip. drawText and
 * measureText both split the text at a found code and recurse on the parts, so the width used for
 * anchoring matches what is drawn. The smiley settings are static and shared by every font;
 * smileyWidth and smileyImage have to be set before any smiley appears, and with no image the text
 * is drawn plainly.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EmoticonFont {
   private final String glyphChars;
   private int[] glyphOffsets;
   private byte[] glyphWidths;
   private int glyphHeight;
   private int glyphSpacing;
   private Image glyphImage;
   /**
    * An entry's position in this array selects the column code * smileyWidth in smileyImage, so
    * the order has to match the strip's cells.
    */
   public static String[] smileyCodes;
   public static int smileyWidth;
   public static boolean smileysEnabled;
   public static Image smileyImage;

   public EmoticonFont(String chars, byte[] widths, int height, Image image, int spacing) {
      this.glyphChars = chars;
      this.glyphWidths = widths;
      this.glyphHeight = height;
      this.glyphSpacing = spacing;
      this.glyphOffsets = new int[this.glyphChars.length()];
      this.glyphOffsets[0] = 0;

      for(int i = 1; i < chars.length(); ++i) {
         // Each offset is the sum of the earlier glyph widths plus one spacing per glyph; widths
         // {3, 5} with spacing 1 give offsets {0, 4}.
         this.glyphOffsets[i] = this.glyphOffsets[i - 1] + this.glyphWidths[i - 1] + spacing;
      }

      this.glyphImage = image;
   }

   public EmoticonFont(EmoticonFont source, int fromColor, int toColor) {
      this.glyphChars = source.glyphChars;
      this.glyphOffsets = source.glyphOffsets;
      this.glyphWidths = source.glyphWidths;
      this.glyphHeight = source.glyphHeight;
      this.glyphSpacing = source.glyphSpacing;
      this.glyphImage = DrawUtils.replaceColor(source.glyphImage, fromColor, toColor);
   }

   public final void drawText(Graphics g, String text, int x, int y, int anchor) {
      int drawX;
      int length;
      restart:
      while(true) {
         drawX = x;
         length = text.length();
         // Anchor bit 8 (Graphics.RIGHT) moves the start left by the full width and bit 1
         // (Graphics.HCENTER) by half, so 100 px of text centred at x 50 starts at 0.
         if ((anchor & 8) > 0) {
            drawX = x - this.measureText(text);
         } else if ((anchor & 1) > 0) {
            drawX = x - (this.measureText(text) >> 1);
         }

         if (!smileysEnabled || smileyImage == null) {
            break;
         }

         // Draw the text before the first smiley and the smiley itself, then start over with the rest
         for(int code = 0; code < smileyCodes.length; ++code) {
            String smiley = smileyCodes[code];
            int index;
            // Codes are tried in list order, not by position in the text, so an earlier code in
            // the text can land in before, where the recursive call draws it.
            if ((index = text.indexOf(smiley)) >= 0) {
               String before = text.substring(0, index);
               String after = text.substring(index + smiley.length(), text.length());
               this.drawText(g, before, drawX, y, 20);
               int beforeWidth = this.measureText(before);
               // The smiley is a smileyWidth square, anchored left and vertically centred (6) on
               // the middle of the glyph row; the rest of the text then restarts just after it,
               // anchored top-left (20).
               g.drawRegion(smileyImage, code * smileyWidth, 0, smileyWidth, smileyWidth, 0, drawX + beforeWidth, y + (this.glyphHeight >> 1), 6);
               x = smileyWidth + drawX + beforeWidth;
               anchor = 20;
               text = after;
               continue restart;
            }
         }

         break;
      }

      for(int i = 0; i < length; ++i) {
         int glyph;
         if ((glyph = this.glyphChars.indexOf(text.charAt(i))) == -1) {
            glyph = 0;
         }

         if (glyph >= 0) {
            // Glyph n is the strip region starting at x 0, y n * glyphHeight; characters missing
            // from glyphChars are drawn as glyph 0.
            g.drawRegion(this.glyphImage, 0, glyph * this.glyphHeight, this.glyphWidths[glyph], this.glyphHeight, 0, drawX, y, 20);
         }

         drawX += this.glyphWidths[glyph] + this.glyphSpacing;
      }

   }

   // Draws a number, with leading zeros up to minDigits.
   public final void drawNumber(Graphics g, int value, int x, int y, int minDigits, int anchor) {
      StringBuffer text = new StringBuffer(Integer.toString(value));
      // Pads on the left, so value 7 with minDigits 3 draws 007.
      while(text.length() < minDigits) {
         text.insert(0, '0');
      }

      this.drawText(g, text.toString(), x, y, anchor);
   }

   /**
    * Every glyph adds its width plus one spacing, the last included, so two 3-px glyphs with
    * spacing 1 measure 8; a smiley adds smileyWidth with no spacing.
    */
   public final int measureText(String text) {
      int width = 0;
      if (smileysEnabled && smileyImage != null && smileyCodes != null) {
         for(int code = 0; code < smileyCodes.length; ++code) {
            String smiley = smileyCodes[code];
            int index;
            if ((index = text.indexOf(smiley)) >= 0) {
               String before = text.substring(0, index);
               String after = text.substring(index + smiley.length(), text.length());
               return width + this.measureText(before) + smileyWidth + this.measureText(after);
            }
         }
      }

      for(int i = 0; i < text.length(); ++i) {
         int glyph;
         if ((glyph = this.glyphChars.indexOf(text.charAt(i))) == -1) {
            glyph = 0;
         }

         width += this.glyphWidths[glyph] + this.glyphSpacing;
      }

      return width;
   }

   /**
    * Splits text greedily: from each start, it extends the slice while its measured width stays
    * within maxWidth, remembering the last space, and stops at a newline. Empty text gives an
    * empty array.
    */
   public final String[] wrapText(String text, int maxWidth) {
      Vector lines = new Vector();
      int pos = 0;
      int length = text.length();
      int lineStart = 0;

      while(pos <= length - 1) {
         int end = pos;
         int breakAt = -1;

         for(; end < length && this.measureText(text.substring(pos, end)) <= maxWidth; ++end) {
            if (text.charAt(end) == ' ') {
               breakAt = end;
            } else if (text.charAt(end) == '\n') {
               breakAt = end;
               break;
            }
         }

         // The remembered break is used only if the scan stopped before the end of the text and
         // the break lies after the start; otherwise the line ends where the scan stopped.
         if (end != length && breakAt > pos) {
            pos = breakAt;
         } else {
            pos = end;
         }

         lines.addElement(text.substring(lineStart, pos));
         // lineStart takes the break position before the increment, so each later line begins with
         // the break character, while scanning resumes one past it.
         lineStart = pos++;
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   public final int getHeight() {
      return this.glyphHeight;
   }

   public static void cinitclone() {
      smileyCodes = new String[]{":D", ":P", ":)", ":@", "(c)", "/--", "(w)", "(b)", ":(", "(d)", "(s)", "8|", "(y)", "(n)", ":*", "U-", "(l)", ":S", "(?)", ":zZ", "(B)", "(h)", "(u)", "@^", "@-"};
      smileysEnabled = true;
   }

   /**
    * Nulls every smiley static; a later cinitclone restores only the codes and the enabled flag,
    * not smileyWidth or smileyImage.
    */
   public static void clears() {
      smileyCodes = null;
      smileyWidth = 0;
      smileysEnabled = false;
      smileyImage = null;
   }

   static {
      Static.regClass(42);
      cinitclone();
   }
}
