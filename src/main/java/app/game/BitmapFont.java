package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Glyphs are stacked vertically in one image: character k of charset is the strip at y = k *
 * charHeight, charWidths[k] wide, drawn from x 0.
 */
public final class BitmapFont {

    public static String[] smileys;
    public static int     smileyWidth    = 0;
    public static boolean smileysEnabled;
    public static Image   smileyImage    = null;

    private final String            charset;
    private byte[]                  charWidths;
    private int[]                   charOffsets;
    private int                     charHeight;
    private int                     charSpacing;
    private Image                   glyphImage;

    static {
        // Registers under 42 with Static before the static defaults are set.
        Static.regClass(42);
        cinitclone();
    }


    // Builds character offset table from the glyph widths
    public BitmapFont(String p_data, byte[] p_data2, int p_charHeight, Image p_glyphImage, int p_len) {
        this.charset = p_data;
        this.charWidths  = p_data2;
        this.charHeight = p_charHeight;
        this.charSpacing  = p_len;
        // charset must be non-empty and charWidths needs one entry per character. Offsets add each
        // width plus spacing: widths {3, 5, 4} with spacing 1 give {0, 4, 10}.
        this.charOffsets   = new int[this.charset.length()];
        this.charOffsets[0] = 0;
        for (int i = 1; i < p_data.length(); i++)
            this.charOffsets[i] = this.charOffsets[i - 1] + this.charWidths[i - 1] + p_len;
        this.glyphImage = p_glyphImage;
    }

    // Create recolored copy of another font's glyph image
    public BitmapFont(BitmapFont p_other, int targetColor, int replaceColor) {
        this.charset = p_other.charset;
        // The offset and width arrays are shared with the source font, not copied; only the glyph
        // image is recoloured.
        this.charOffsets  = p_other.charOffsets;
        this.charWidths   = p_other.charWidths;
        this.charHeight = p_other.charHeight;
        this.charSpacing  = p_other.charSpacing;
        this.glyphImage = GraphicsUtil.replaceColor(p_other.glyphImage, targetColor, replaceColor);
    }

    // Draw anchored text with smiley inline rendering, recursive for smiley segments
    public final void drawString(Graphics p_g, String p_data, int x, int y, int p_flags) {
        int x2 = x; //temp [x position]

        int i = p_data.length(); //temp [length messsage]

        // Flag 8 right-aligns and flag 1 centres on x; otherwise x is the left edge.
        if ((p_flags & 8) > 0) {
            x2 = x - stringWidth(p_data); //right-align x
        } else if ((p_flags & 1) > 0) {
            x2 = x - (stringWidth(p_data) >> 1); //center x
        }

        // Handle smiley codes by splitting string on first match and rendering middle segment from smiley sprite sheet
        if (smileysEnabled && smileyImage != null) {
            // The first code in list order that appears anywhere splits the text. Both sides are
            // drawn left-aligned (20) by recursion, so each side is searched again for further
            // codes.
            for (int j = 0; j < smileys.length; j++) {

                String text2_b = smileys[j];

                int temp = p_data.indexOf(text2_b); //temp

                if (temp >= 0) {
                    String strLeft = p_data.substring(0, temp); //left string
                    String strRight = p_data.substring(temp + text2_b.length(), p_data.length()); //right string
                    drawString(p_g, strLeft, x2, y, 20); //draw left string
                    int tempLength = stringWidth(strLeft); //temp length
                    // Smiley j is the square at x = j * smileyWidth on the sheet. Anchor 6 centres
                    // it vertically on the middle of the text line.
                    p_g.drawRegion(smileyImage, j * smileyWidth, 0, smileyWidth, smileyWidth, 0, x2 + tempLength, y + (charHeight >> 1), 6); //draw sprite
                    x2 += tempLength + smileyWidth; //increase x coord
                    drawString(p_g, strRight, x2, y, 20); //draw right string
                    return;
                }
            }
        }

        for (int i3 = 0; i3 < i; i3++) {

            char text_b = p_data.charAt(i3); //temp [char text]

            int tempLenght = this.charset.indexOf(text_b); //temp [chartSet lenght]

            // Characters missing from charset take the width and image of glyph 0.
            if (tempLenght == -1)
            {
                tempLenght = 0;
            }

            if (tempLenght >= 0) {
                p_g.drawRegion(this.glyphImage, 0, tempLenght * this.charHeight, this.charWidths[tempLenght], this.charHeight, 0, x2, y, 20);
            }
            x2 += this.charWidths[tempLenght] + this.charSpacing; //increase x position
        }
    }

    // Sum character widths plus spacing, handles smiley codes recursively
    public final int stringWidth(String text) {
        // Must match drawString's layout, trailing spacing included: "ab" with widths 3 and 5 and
        // spacing 1 measures 10.
        int width = 0; //temp [font width]
        if (smileysEnabled && smileyImage != null && smileys != null) {
            for (int i = 0; i < smileys.length; i++) {
                String s = smileys[i];
                int idx = text.indexOf(s);
                if (idx >= 0) {
                    String s1 = text.substring(0, idx);
                    String s2 = text.substring(idx + s.length(), text.length());
                    return stringWidth(s1) + smileyWidth + stringWidth(s2);
                }
            }
        }
        for (int i1 = 0; i1 < text.length(); i1++) {

            int i2 = this.charset.indexOf(text.charAt(i1));
            if (i2 == -1)
                i2 = 0;

            width += this.charWidths[i2] + this.charSpacing;
        }

        return width;
    }

    // Word-wrap text into lines that fit the given pixel width
    public final String[] wrapText(String text, int maxWidth) {
        // Empty text gives an empty array. Each line breaks at the last space seen before the
        // width passes maxWidth, or at a newline.
        Vector vecStrings = new Vector(); //temp [liena to show]
        int start = 0; //temp
        int leng = text.length(); //length
        int start2 = 0; //temp [word start]

        while (start <= leng - 1) {
            int end = start; //temp [end line number]

            int lastSpace = -1; //temp
            int width;
            for (; end < leng; end++) {
                // Measures text[start, end), which excludes the character being examined.
                width = stringWidth(text.substring(start, end)); //calculate width
                if (width > maxWidth) //if greater
                    break;

                if (text.charAt(end) == ' ') //check space
                    lastSpace = end;
                else if (text.charAt(end) == '\n') { //check end of line
                    lastSpace = end;
                    break;
                }
            }

            // With no space past start, or at the end of the text, the line is cut where the scan
            // stopped.
            if (end == leng || lastSpace <= start) { //no usable break, cut at end
                lastSpace = end;
            }

            vecStrings.addElement(text.substring(start2, lastSpace));
            start2 = lastSpace;
            start = lastSpace + 1;
        }

        String[] retArray = new String[vecStrings.size()]; //temp
        vecStrings.copyInto(retArray); //copy object
        return retArray; //return vector
    }

    // Return glyph height in pixels
    public final int getHeight() {
        return this.charHeight;
    }

    public static void cinitclone() {
        // Order matters twice. Earlier codes win when several appear, and index j picks sprite
        // column j, so reordering changes which image is drawn.
        smileys = new String[]{":D", ":P", ":)", ":@",
                               "(c)", "/--", "(w)", "(b)",
                               ":(", "(d)", "(s)", "8|",
                               "(y)", "(n)", ":*", "U-",
                               "(l)", ":S", "(?)", ":zZ",
                               "(B)", "(h)", "(u)", "@^", "@-"};
        smileysEnabled = true;
    }

    /**
     * With smileysEnabled false, drawString and stringWidth skip smiley handling.
     */
    public static void clears() {
        smileys = null;
        smileyWidth = 0;
        smileysEnabled = false;
        smileyImage = null;
    }
}
