/*
 * Dialog that offers two character portraits side by side under a title; it starts above the top
 * edge of the screen. findChildAt stores the two image ids in static fields. animatePosition keeps
 * asking Resources for each portrait until it arrives, then sizes that button to the image and
 * centres it in its half. Picking a portrait records the side in the static slot and opens the
 * name prompt; the left command opens the exit confirmation.
 */
import javax.microedition.lcdui.Image;

// Màn hình chọn nhân vật: hiển thị 2 ảnh nhân vật lựa chọn + ô nhập tên
public final class CharacterSelectScreen extends Dialog implements Callback {
    private MenuItem leftButton;        // nút chọn nhân vật trái
    private MenuItem rightButton;       // nút chọn nhân vật phải
    private int buttonWidth;            // chiều rộng mỗi nút
    private int panelHeight;            // chiều cao tổng của màn hình này
    private int footerHeight;           // chiều cao vùng bên dưới ảnh
    /**
     * 0 for the left portrait and 1 for the right; the constructor and clears reset it to 0.
     */
    public static int slot;             // slot đang được chọn (0 hoặc 1)
    /**
     * -1 means no portrait. cinitclone sets both ids to -1, but clears sets them to 0, which
     * animatePosition then requests like any other id.
     */
    private static int leftImageId;    // ảnh đại diện nhân vật bên trái
    private static int rightImageId;   // ảnh đại diện nhân vật bên phải
    private BarItem titleBar;           // tiêu đề "Chọn nhân vật"

    static {
        Static.regClass(8);
        cinitclone();
    }

    /**
     * Sets the ids that the following animatePosition calls look up; a button that already has an
     * image keeps it.
     */
    public static void findChildAt(final int leftImageId, final int rightImageId) {
        CharacterSelectScreen.leftImageId = leftImageId;
        CharacterSelectScreen.rightImageId = rightImageId;
    }

    public CharacterSelectScreen() {
        this.panelHeight = 126;
        this.buttonWidth = 94;
        this.footerHeight = 24;
        this.height = this.panelHeight;
        this.width = Display2.dialogWidth;
        // Centred horizontally, and vertically centred then moved 6 pixels lower, while posY =
        // -height places the dialog fully above the screen at the start.
        this.targetX = Display2.screenWidth - this.width >> 1;
        this.targetY = (Display2.screenHeight - this.height >> 1) + 6;
        this.posX = this.targetX;
        this.posY = -this.height;
        CharacterSelectScreen.slot = 0;
        this.titleBar = new BarItem(this, "Ch\u1ecdn nh\u00e2n v\u1eadt");
        this.leftButton = new MenuItem();
        this.rightButton = new MenuItem();
        this.leftButton.fireCommand = new MenuItem2(1, "OK", this);
        this.rightButton.fireCommand = new MenuItem2(2, "OK", this);
        this.leftCommand = new MenuItem2(3, Strings.get("exit"), this);
        this.addChild(this.titleBar, false);
        this.addChild(this.leftButton, false);
        this.addChild(this.rightButton, false);
        this.columns = 2;
        this.setLayoutMode(0);
        this.titleBar.setBounds(0, 4, this.width, this.height);
        this.titleBar.align = 17;
        this.rightButton.borderWidth = 1;
        this.leftButton.borderWidth = 1;
        // Until a portrait loads, each button is 94 wide and 102 high (126 - 24), the left one at
        // x 0 and the right one at x 94.
        this.leftButton.height = this.panelHeight - this.footerHeight;
        this.leftButton.posX = 0;
        this.rightButton.height = this.panelHeight - this.footerHeight;
        this.rightButton.posX = this.buttonWidth;
        this.leftButton.width = this.buttonWidth;
        this.rightButton.width = this.buttonWidth;
        // Focus starts on the left portrait.
        this.selectedChild = this.leftButton;
    }

    @Override
    public final void animatePosition() {
        super.animatePosition();
        // The image == null test stops the lookup once a portrait is set; a null result is tried
        // again on the next call.
        if (CharacterSelectScreen.leftImageId != -1 && this.leftButton.image == null) {
            final Image leftImage = Resources.getCharacterImage(CharacterSelectScreen.leftImageId);
            if (leftImage != null) {
                this.leftButton.setImage(leftImage);
                this.leftButton.height = leftImage.getHeight();
                this.leftButton.width = leftImage.getWidth();
                // Shifts bind looser than subtraction, so this is ((width >> 1) - imageWidth) >>
                // 1, which centres the image in the left half. Vertically it is centred in height
                // + footerHeight. Example: width 188 and a 60x80 image give targetX 17 and targetY
                // (126 + 24 - 80) >> 1 = 35.
                this.leftButton.targetX = (this.width >> 1) - this.leftButton.width >> 1;
                this.leftButton.targetY = this.height + this.footerHeight - this.leftButton.height >> 1;
            }
        }
        if (CharacterSelectScreen.rightImageId != -1 && this.rightButton.image == null) {
            final Image rightImage = Resources.getCharacterImage(CharacterSelectScreen.rightImageId);
            if (rightImage != null) {
                this.rightButton.setImage(rightImage);
                this.rightButton.height = rightImage.getHeight();
                this.rightButton.width = rightImage.getWidth();
                // Same centring in the right half: with width 188 and a 60-wide image, 94 + 17 =
                // 111.
                this.rightButton.targetX = (this.width >> 1) + ((this.width >> 1) - this.rightButton.width >> 1);
                this.rightButton.targetY = this.height + this.footerHeight - this.rightButton.height >> 1;
            }
        }
    }

    @Override
    public final void invoke(final Object o) {
        final MenuItem2 command = (MenuItem2) ((Object[]) o)[0];
        switch (command.id) {
            case 1: {

                // Chọn slot 0: hiện hộp thoại nhập tên nhân vật
                CharacterSelectScreen.slot = 0;
                GameMenuScreen.showRetryDialog("Nh\u1eadp t\u00ean nh\u00e2n v\u1eadt:");
                break;
            }
            case 2: {

                // Chọn slot 1: hiện hộp thoại nhập tên nhân vật
                CharacterSelectScreen.slot = 1;
                GameMenuScreen.showRetryDialog("Nh\u1eadp t\u00ean nh\u00e2n v\u1eadt:");
                break;
            }
            case 3: {
                GameMenuScreen.showExitConfirm();
                break;
            }
        }
    }

    public static void cinitclone() {
        CharacterSelectScreen.leftImageId = -1;
        CharacterSelectScreen.rightImageId = -1;
    }

    public static void clears() {
        CharacterSelectScreen.slot = 0;
        CharacterSelectScreen.leftImageId = 0;
        CharacterSelectScreen.rightImageId = 0;
    }
}
