import javax.microedition.lcdui.Image;

// Bitmap fonts and the small frame images of the widgets, from the "/common" pack.
// A font entry N is a glyph strip N.png (one glyph under the other) and N.txt:
// line 1 "height spacing", line 2 the characters, line 3 the glyph widths separated by commas.
public final class Fonts {
    public static final int NORMAL_FONT = 40;
    public static final int BOLD_FONT = 41;
    public static final int SMALL_FONT = 42;
    public static final int CORNER_IMAGE = 44;
    public static final int SLIDER_STRIP = 45;
    public static final int SLIDER_THUMB = 46;
    public static final int CHECK_IMAGE = 47;
    public static final int SPINNER_IMAGE = 48;
    public static final int SMILEY_IMAGE = 49;

    public static EmoticonFont font;
    public static EmoticonFont regular;
    public static EmoticonFont normal;
    public static EmoticonFont defaultFont;
    public static EmoticonFont plainFont;
    public static EmoticonFont emoticonFont;
    public static EmoticonFont labelFont;
    public static EmoticonFont mainFont;
    public static EmoticonFont bold;
    public static EmoticonFont boldFont;
    public static EmoticonFont titleFont;
    public static EmoticonFont smallFont;
    public static EmoticonFont secondaryFont;
    public static Image cornerImage;
    public static Image sliderStrip;
    public static Image sliderThumb;
    public static Image checkImage;
    public static SpriteSheet iconSet;

    static {
        Static.regClass(49);
        cinitclone();
    }

    public static void init() {
        EmoticonFont base = loadFont("/common", NORMAL_FONT);
        EmoticonFont boldBase = loadFont("/common", BOLD_FONT);
        EmoticonFont smallBase = loadFont("/common", SMALL_FONT);
        // All these names share one instance, so a change to that font object shows under every
        // one of them.
        font = base;
        regular = base;
        normal = base;
        defaultFont = base;
        plainFont = base;
        emoticonFont = base;
        labelFont = base;
        mainFont = base;
        bold = boldBase;
        // boldFont is a separate recoloured copy; bold and titleFont keep the original bold
        // glyphs.
        boldFont = recolor(boldBase, 0xFFFFFF);
        titleFont = boldBase;
        smallFont = smallBase;
        secondaryFont = smallBase;
        // loadImage takes only an index, so the pack must be selected before these loads.
        ResourceLoader.loadPath("/common");
        cornerImage = ResourceLoader.loadImage(CORNER_IMAGE);
        sliderStrip = ResourceLoader.loadImage(SLIDER_STRIP);
        sliderThumb = ResourceLoader.loadImage(SLIDER_THUMB);
        checkImage = ResourceLoader.loadImage(CHECK_IMAGE);
        iconSet = new SpriteSheet(ResourceLoader.loadImage(SPINNER_IMAGE), 6);
        EmoticonFont.smileyImage = ResourceLoader.loadImage(SMILEY_IMAGE);
        // A smiley cell is taken to be as wide as the strip is high, so each smiley is square.
        EmoticonFont.smileyWidth = EmoticonFont.smileyImage.getHeight();
    }

    // Same glyphs in another colour (0xRRGGBB).
    public static EmoticonFont recolor(EmoticonFont source, int color) {
        // The OR forces full alpha, for example 0xFFFFFF becomes 0xFFFFFFFF.
        return new EmoticonFont(source, 0, 0xFF000000 | color);
    }

    public static EmoticonFont loadFont(String pack, int index) {
        String text = ResourceLoader.loadText(pack, index);
        Image image = ResourceLoader.extractImage(pack, index);
        // A missing text or image gives a null font, and init stores that null unchecked.
        if (text == null || image == null) {
            return null;
        }
        int first = text.indexOf('\n');
        int second = text.indexOf('\n', first + 1);
        // The text needs at least two newlines: header, characters, then widths.
        if (first < 0 || second < 0) {
            return null;
        }
        String header = text.substring(0, first).trim();
        // The character line is not trimmed, so a space can be a glyph.
        String chars = text.substring(first + 1, second);
        String widthText = text.substring(second + 1).trim();
        // The header must contain a space; otherwise substring(0, -1) throws.
        int space = header.indexOf(' ');
        int height = Integer.parseInt(header.substring(0, space).trim());
        int spacing = Integer.parseInt(header.substring(space + 1).trim());
        // One width per character, for example chars "abc" with "6,7,5". Fewer widths than
        // characters leaves an empty field and parseInt throws.
        byte[] widths = new byte[chars.length()];
        int pos = 0;
        for (int i = 0; i < widths.length; i++) {
            int comma = widthText.indexOf(',', pos);
            if (comma < 0) {
                comma = widthText.length();
            }
            // Stored as a byte, so a width above 127 becomes negative.
            widths[i] = (byte) Integer.parseInt(widthText.substring(pos, comma).trim());
            pos = comma + 1;
        }
        return new EmoticonFont(chars, widths, height, image, spacing);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        font = null;
        regular = null;
        normal = null;
        defaultFont = null;
        plainFont = null;
        emoticonFont = null;
        labelFont = null;
        mainFont = null;
        bold = null;
        boldFont = null;
        titleFont = null;
        smallFont = null;
        secondaryFont = null;
        cornerImage = null;
        sliderStrip = null;
        sliderThumb = null;
        checkImage = null;
        iconSet = null;
    }
}
