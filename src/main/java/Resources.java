import java.util.Hashtable;

import javax.microedition.lcdui.Image;

// Shared images and fonts. Fixed art comes from the "/common" pack (farm art from "/vfarm");
// pictures sent by the server (avatars, item icons) are kept in tables by id.
public final class Resources {
    /**
     * These are entry numbers in the "/common" pack. SEED_IMAGE and DEAD_PLANT_IMAGE are read from
     * farmPack, so they share numbers with UI_SPRITES and SPRITE_SHEET without clashing.
     */
    public static final int COIN_IMAGE = 20;
    public static final int CLOCK_ICON = 21;
    public static final int COUNT_ICON = 22;
    public static final int BANKER_ICON = 23;
    public static final int READY_ICON = 24;
    public static final int ROOM_BACKGROUND = 25;
    public static final int BADGE_IMAGE = 26;
    public static final int GOLD_ICON = 27;
    public static final int RICE_ICON = 28;
    public static final int HUD_BAR = 29;
    public static final int ICON_A = 30;
    public static final int ICON_B = 31;
    public static final int ICON_C = 32;
    public static final int MARKER_IMAGE = 33;
    public static final int PLACEHOLDER = 34;
    public static final int SCORE_BADGE = 35;
    public static final int THIRD_VALUE_ICON = 36;
    public static final int FOURTH_VALUE_ICON = 37;
    public static final int EFFECT_SHEET = 38;
    public static final int FIRST_VALUE_FRAMES = 39;
    public static final int SECOND_VALUE_FRAMES = 50;
    public static final int SPRITES = 51;
    public static final int UI_SPRITES = 52;
    public static final int SPRITE_SHEET = 53;
    public static final int ICON_SHEET = 54;
    public static final int ARROW_ICONS = 55;
    public static final int BADGE_IMAGES = 56;
    public static final int CARD_IMAGE = 57;
    public static final int CARD_BACK_IMAGE = 58;
    public static final int CHARACTER_SPRITE = 59;
    /**
     * Each of these starts a run of GAME_COUNT entries, one per game: 60 to 62 and 63 to 65.
     */
    public static final int LARGE_TABLE_ICONS = 60;
    public static final int SMALL_TABLE_ICONS = 63;
    /**
     * The actual entry is CHARACTER_IMAGES + id, read on demand by getCharacterImage.
     */
    public static final int CHARACTER_IMAGES = 66;
    public static final int SCORE_ICONS = 68;
    public static final int BADGE_ICONS = 69;
    public static final int MENU_ICONS = 70;
    public static final int PANEL_IMAGE = 71;
    public static final int SMS_ICON = 72;
    public static final int COMMENT_ICON = 73;
    public static final int DEFAULT_AVATAR = 74;
    public static final int EMOTICON_IMAGE = 75;
    public static final int BOARD_LIST_BACKGROUND = 9;
    public static final int SEED_IMAGE = 52;
    public static final int DEAD_PLANT_IMAGE = 53;
    /**
     * Sets the size of the table icon arrays and how many entries are read from 60 and from 63.
     */
    public static final int GAME_COUNT = 3;

    public static String imagePack;
    public static String farmPack;
    public static EmoticonFont font;
    public static EmoticonFont smallFont;
    public static EmoticonFont tooltipFont;
    public static EmoticonFont textFont;
    public static EmoticonFont activeTextFont;
    public static EmoticonFont titleFont;
    public static EmoticonFont numberFont;
    public static EmoticonFont labelFont;
    public static EmoticonFont accentFont;
    private static EmoticonFont whiteFont;
    private static EmoticonFont yellowFont;
    public static Image logo;
    public static Image coinImage;
    public static Image coinIcon;
    public static Image clockIcon;
    public static Image countIcon;
    public static Image bankerIcon;
    public static Image readyIcon;
    public static Image hostMarkImage;
    public static Image readyMarkImage;
    public static Image backgroundImage;
    public static Image badgeImage;
    public static Image boardListBackground;
    public static Image goldIcon;
    public static Image riceIcon;
    public static Image hudBar;
    public static Image iconA;
    public static Image iconB;
    public static Image iconC;
    public static Image markerImage;
    public static Image placeholder;
    public static Image userIcon;
    public static Image defaultIcon;
    public static Image panelImage;
    public static Image smsIcon;
    public static Image commentIcon;
    public static Image defaultAvatar;
    public static Image emoticonImage;
    public static Image scoreBadge;
    public static Image thirdValueIcon;
    public static Image fourthValueIcon;
    public static Image effectSheet;
    public static Image firstValueFrames;
    public static Image secondValueFrames;
    public static Image sprites;
    public static Image uiSprites;
    public static Image spriteSheet;
    public static Image iconSheet;
    public static Image cardImage;
    public static Image cardBackImage;
    public static Image seedImage;
    public static Image deadPlantImage;
    private static Image characterSprite;
    public static Image[] arrowIcons;
    public static Image[] badgeImages;
    public static Image[] scoreIcons;
    public static Image[] badgeIcons;
    public static Image[] menuIcons;
    public static SpriteSheet[] largeIcons;
    public static SpriteSheet[] smallIcons;
    public static SpriteSheet[] boardFrames;
    public static SpriteSheet[] areaFrames;
    /**
     * Pictures sent by the server, keyed by Integer id, except avatars, which are keyed by name.
     * The tables are null between clears() and cinitclone(), so any put or get in that window
     * throws.
     */
    private static Hashtable images;
    private static Hashtable icons;
    private static Hashtable avatars;
    private static Hashtable characterImages;

    static {
        Static.regClass(9);
        cinitclone();
    }

    // Start-up, after Fonts.init(): the images every screen uses.
    public static void loadImages() {
        // loadImage reads from basePath, so the pack has to be set before any entry is read.
        ResourceLoader.loadPath("/common");
        // An already set logo is kept and not read again.
        if (logo == null) {
            logo = ResourceLoader.loadImage(14);
        }
        coinImage = ResourceLoader.loadImage(COIN_IMAGE);
        // Both names refer to the same Image object, so clearing one name does not free it.
        coinIcon = coinImage;
        clockIcon = ResourceLoader.loadImage(CLOCK_ICON);
        countIcon = ResourceLoader.loadImage(COUNT_ICON);
        badgeImage = ResourceLoader.loadImage(BADGE_IMAGE);
        goldIcon = ResourceLoader.loadImage(GOLD_ICON);
        riceIcon = ResourceLoader.loadImage(RICE_ICON);
        hudBar = ResourceLoader.loadImage(HUD_BAR);
        iconA = ResourceLoader.loadImage(ICON_A);
        iconB = ResourceLoader.loadImage(ICON_B);
        iconC = ResourceLoader.loadImage(ICON_C);
        markerImage = ResourceLoader.loadImage(MARKER_IMAGE);
        placeholder = ResourceLoader.loadImage(PLACEHOLDER);
        // userIcon and defaultIcon are the same object as placeholder.
        userIcon = placeholder;
        defaultIcon = placeholder;
        panelImage = ResourceLoader.loadImage(PANEL_IMAGE);
        smsIcon = ResourceLoader.loadImage(SMS_ICON);
        commentIcon = ResourceLoader.loadImage(COMMENT_ICON);
        defaultAvatar = ResourceLoader.loadImage(DEFAULT_AVATAR);
        emoticonImage = ResourceLoader.loadImage(EMOTICON_IMAGE);
        scoreBadge = ResourceLoader.loadImage(SCORE_BADGE);
        thirdValueIcon = ResourceLoader.loadImage(THIRD_VALUE_ICON);
        fourthValueIcon = ResourceLoader.loadImage(FOURTH_VALUE_ICON);
        effectSheet = ResourceLoader.loadImage(EFFECT_SHEET);
        firstValueFrames = ResourceLoader.loadImage(FIRST_VALUE_FRAMES);
        secondValueFrames = ResourceLoader.loadImage(SECOND_VALUE_FRAMES);
        sprites = ResourceLoader.loadImage(SPRITES);
        uiSprites = ResourceLoader.loadImage(UI_SPRITES);
        spriteSheet = ResourceLoader.loadImage(SPRITE_SHEET);
        iconSheet = ResourceLoader.loadImage(ICON_SHEET);
        // Each strip is cut into equal-width frames. For example, a 64-pixel strip cut into 4
        // gives 16-pixel frames.
        badgeImages = slice(ResourceLoader.loadImage(BADGE_IMAGES), 4);
        scoreIcons = slice(ResourceLoader.loadImage(SCORE_ICONS), 4);
        badgeIcons = slice(ResourceLoader.loadImage(BADGE_ICONS), 8);
        menuIcons = slice(ResourceLoader.loadImage(MENU_ICONS), 3);
        characterSprite = ResourceLoader.loadImage(CHARACTER_SPRITE);
        // Reads farmPack by explicit pack, so basePath stays at "/common".
        seedImage = ResourceLoader.extractImage(farmPack, SEED_IMAGE);
        deadPlantImage = ResourceLoader.extractImage(farmPack, DEAD_PLANT_IMAGE);
    }

    // Start-up, after loadImages(): fonts of the shared widgets.
    public static void loadData() {
        // This only copies fields from Fonts, so Fonts.init() must run first or these stay null.
        // whiteFont and yellowFont back moneyFont() and getFourthTable().
        font = Fonts.font;
        smallFont = Fonts.smallFont;
        tooltipFont = Fonts.smallFont;
        textFont = Fonts.normal;
        activeTextFont = Fonts.normal;
        titleFont = Fonts.bold;
        numberFont = Fonts.recolor(Fonts.bold, 0xFFFFFF);
        labelFont = Fonts.recolor(Fonts.smallFont, 0x606060);
        accentFont = Fonts.recolor(Fonts.bold, 0x1F4E8C);
        whiteFont = Fonts.recolor(Fonts.smallFont, 0xFFFFFF);
        yellowFont = Fonts.recolor(Fonts.smallFont, 0xFFE040);
    }

    // Table screens (Tien Len): cards, seat marks, arrows.
    public static void init() {
        // Sets the pack again, because other code may have moved basePath since start-up.
        ResourceLoader.loadPath("/common");
        bankerIcon = ResourceLoader.loadImage(BANKER_ICON);
        readyIcon = ResourceLoader.loadImage(READY_ICON);
        // These are aliases of the two icons above and are cleared together in release().
        hostMarkImage = bankerIcon;
        readyMarkImage = readyIcon;
        arrowIcons = slice(ResourceLoader.loadImage(ARROW_ICONS), 4);
        cardImage = ResourceLoader.loadImage(CARD_IMAGE);
        cardBackImage = ResourceLoader.loadImage(CARD_BACK_IMAGE);
    }

    // Table screens (Co Tuong).
    public static void load() {
        // Loads the same images as init(), so release() frees them as well.
        init();
    }

    /**
     * Drops only the table images. The start-up images stay loaded.
     */
    public static void release() {
        bankerIcon = null;
        readyIcon = null;
        hostMarkImage = null;
        readyMarkImage = null;
        arrowIcons = null;
        cardImage = null;
        cardBackImage = null;
    }

    // Lobby (room and table lists).
    public static void loadRoomResources() {
        imagePack = "/common";
        ResourceLoader.loadPath(imagePack);
        backgroundImage = ResourceLoader.loadImage(ROOM_BACKGROUND);
        largeIcons = new SpriteSheet[GAME_COUNT];
        smallIcons = new SpriteSheet[GAME_COUNT];
        for (int i = 0; i < GAME_COUNT; i++) {
            // Example: game 1 reads entries 61 and 64. A missing entry leaves that slot null.
            largeIcons[i] = sheet(ResourceLoader.loadImage(LARGE_TABLE_ICONS + i), 5);
            smallIcons[i] = sheet(ResourceLoader.loadImage(SMALL_TABLE_ICONS + i), 5);
        }
        // These are the same arrays, not copies. That is why clearRoomResources() nulls every
        // name.
        boardFrames = largeIcons;
        areaFrames = smallIcons;
    }

    public static void clearRoomResources() {
        backgroundImage = null;
        boardListBackground = null;
        largeIcons = null;
        smallIcons = null;
        boardFrames = null;
        areaFrames = null;
    }

    /**
     * Always returns count slots, and a null strip gives all nulls. The width division truncates:
     * a 50-pixel strip cut into 3 gives 16-pixel frames, and the last 2 pixels are unused.
     */
    private static Image[] slice(Image strip, int count) {
        Image[] result = new Image[count];
        if (strip != null) {
            int w = strip.getWidth() / count;
            for (int i = 0; i < count; i++) {
                result[i] = Image.createImage(strip, i * w, 0, w, strip.getHeight(), 0);
            }
        }
        return result;
    }

    private static SpriteSheet sheet(Image image, int frames) {
        // A missing image gives a null slot instead of a sheet.
        return image != null ? new SpriteSheet(image, frames) : null;
    }

    /**
     * These getters read Fonts at call time. The getters backed by whiteFont or yellowFont return
     * null until loadData() has run.
     */
    public static EmoticonFont getFont() {
        return Fonts.font;
    }

    public static EmoticonFont getDefaultFont() {
        return Fonts.defaultFont;
    }

    public static EmoticonFont getSmallFont() {
        return Fonts.smallFont;
    }

    public static EmoticonFont getLargeFont() {
        return Fonts.bold;
    }

    public static EmoticonFont getItemFont() {
        return Fonts.normal;
    }

    public static EmoticonFont getNumberFont() {
        return Fonts.smallFont;
    }

    public static EmoticonFont getMoneyFont() {
        return Fonts.smallFont;
    }

    public static EmoticonFont moneyFont() {
        return whiteFont;
    }

    public static EmoticonFont moneyFontAlt() {
        return yellowFont;
    }

    public static EmoticonFont bubbleFont() {
        return Fonts.smallFont;
    }

    public static EmoticonFont getSecondTable() {
        return Fonts.bold;
    }

    public static EmoticonFont getThirdTable() {
        return Fonts.smallFont;
    }

    public static EmoticonFont getFourthTable() {
        return whiteFont;
    }

    public static EmoticonFont getFifthTable() {
        return Fonts.smallFont;
    }

    // The farm fonts read by GameImages.loadSettings(): make sure they exist.
    public static void preloadTables() {
        // Each step runs only if its result is missing, so repeated calls do nothing.
        if (Fonts.font == null) {
            Fonts.init();
        }
        if (whiteFont == null) {
            loadData();
        }
    }

    // Pictures sent by the server.
    public static void putImage(int id, Image image) {
        // Hashtable throws NullPointerException on a null image. A second put with the same id
        // replaces the first picture.
        images.put(new Integer(id), image);
    }

    public static Image getImage(int id) {
        // get() and getAvatar() read this same table, and an unknown id gives null.
        return (Image) images.get(new Integer(id));
    }

    public static Image get(int id) {
        return getImage(id);
    }

    public static Image getAvatar(int id) {
        return getImage(id);
    }

    public static void putIcon(int id, Image image) {
        // clearCache() empties only this table.
        icons.put(new Integer(id), image);
    }

    public static Image getIcon(int id) {
        return (Image) icons.get(new Integer(id));
    }

    public static Image getIconImage(int id) {
        return getIcon(id);
    }

    public static Image getItemImage(int id) {
        return getIcon(id);
    }

    public static void putAvatar(String name, Image image) {
        // Hashtable rejects a null name or image.
        avatars.put(name, image);
    }

    // Walking sprite of a character (10 frames side by side): the one the server sent, else the default one.
    public static Image loadSpriteImage(int spriteId, String name) {
        // A null name, or a name with no sent picture, gives the default sprite. That sprite is
        // null before loadImages().
        Image image = name != null ? (Image) avatars.get(name) : null;
        return image != null ? image : characterSprite;
    }

    public static Image getCharacterImage(int id) {
        Integer key = new Integer(id);
        Image image = (Image) characterImages.get(key);
        // Reads "/common" directly, whatever basePath is. Only successful loads are cached, so a
        // missing entry is retried on every call. Example: id 1 reads entry 67.
        if (image == null && (image = ResourceLoader.extractImage("/common", CHARACTER_IMAGES + id)) != null) {
            characterImages.put(key, image);
        }
        return image;
    }

    public static void clearCache() {
        // Images, avatars and character images are kept.
        icons.clear();
    }

    public static void cinitclone() {
        imagePack = "/common";
        farmPack = "/vfarm";
        // The tables are recreated here, which is what makes them usable again after clears().
        images = new Hashtable();
        icons = new Hashtable();
        avatars = new Hashtable();
        characterImages = new Hashtable();
    }

    /**
     * Also calls release() and clearRoomResources(). Afterwards every table is null until
     * cinitclone() runs.
     */
    public static void clears() {
        imagePack = null;
        farmPack = null;
        font = null;
        smallFont = null;
        tooltipFont = null;
        textFont = null;
        activeTextFont = null;
        titleFont = null;
        numberFont = null;
        labelFont = null;
        accentFont = null;
        whiteFont = null;
        yellowFont = null;
        logo = null;
        coinImage = null;
        coinIcon = null;
        clockIcon = null;
        countIcon = null;
        backgroundImage = null;
        badgeImage = null;
        goldIcon = null;
        riceIcon = null;
        hudBar = null;
        iconA = null;
        iconB = null;
        iconC = null;
        markerImage = null;
        placeholder = null;
        userIcon = null;
        defaultIcon = null;
        panelImage = null;
        smsIcon = null;
        commentIcon = null;
        defaultAvatar = null;
        emoticonImage = null;
        scoreBadge = null;
        thirdValueIcon = null;
        fourthValueIcon = null;
        effectSheet = null;
        firstValueFrames = null;
        secondValueFrames = null;
        sprites = null;
        uiSprites = null;
        spriteSheet = null;
        iconSheet = null;
        seedImage = null;
        deadPlantImage = null;
        characterSprite = null;
        badgeImages = null;
        scoreIcons = null;
        badgeIcons = null;
        menuIcons = null;
        release();
        clearRoomResources();
        images = null;
        icons = null;
        avatars = null;
        characterImages = null;
    }
}
