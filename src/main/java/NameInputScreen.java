import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

// One-line text field; fire opens the native TextBox, NameInputListener writes the text back
public class NameInputScreen extends Widget implements Callback {
    // 0 any text, 1 numbers, 2 password, 3 user name
    public int inputMode;
    public int maxLength;
    public int caretPosition;
    public boolean added;
    public boolean readOnly;
    public String hint;
    public EmoticonFont textFont;
    private String text;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public NameInputScreen() {
        this(0, 0, 0, 0);
    }

    public NameInputScreen(int x, int y, int width, int height) {
        super(x, y, width, height);
        // A non-positive maxLength later makes the text box fall back to 100, unless the text is
        // longer.
        this.maxLength = 100;
        this.borderWidth = 1;
        this.padding = 2;
        this.textFont = Fonts.font;
        this.text = "";
    }

    // a typed key, or fire while the field is empty or nothing above it has a fire command, opens the text box
    public boolean handleKey(int type, int keyCode) {
        if (type == 0 && keyCode > 0 || type == 1 && keyCode == -5 && (this.text.length() == 0 || getFireCommand() == null)) {
            // Cleared so that the following pointer release does not open a second box.
            this.pressed = false;
            invoke(null);
            return true;
        }
        return super.handleKey(type, keyCode);
    }

    public boolean pointerReleased(int x, int y) {
        // A drag that ends over the field does not open the box.
        if (this.pressed && !this.dragging) {
            this.pressed = false;
            invoke(null);
            return true;
        }
        return super.pointerReleased(x, y);
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        // Null is stored as "", so the other methods can call text.length() without a check; the
        // caret moves to the end.
        this.text = text == null ? "" : text;
        this.caretPosition = this.text.length();
    }

    public final String getPrefix() {
        // caretPosition is set only by setText, so it always stays within the text.
        return this.text.substring(0, this.caretPosition);
    }

    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public final void submitName(String text) {
        // The text is stored before the listener is notified, so the listener sees the new value.
        setText(text);
        notifyListener();
    }

    public void invoke(Object data) {
        // Read-only fields ignore both keys and taps, because both come through here.
        if (this.readOnly) {
            return;
        }
        // Only modes 1 and 2 map to a constraint; mode 3 and any other value get ANY.
        int constraints = this.inputMode == 1 ? TextField.NUMERIC : this.inputMode == 2 ? TextField.PASSWORD : TextField.ANY;
        // A MIDP TextBox throws IllegalArgumentException when its size is zero or less or shorter
        // than the text, which is why the size never drops below the text length and falls back to
        // 100.
        int size = Math.max(this.maxLength, this.text.length());
        TextBox textBox = new TextBox(this.hint != null ? this.hint : "", this.text, size > 0 ? size : 100, constraints);
        textBox.addCommand(new Command(Strings.get("ok"), Command.OK, 1));
        textBox.addCommand(new Command(Strings.get("cancel"), Command.CANCEL, 2));
        textBox.setCommandListener(new NameInputListener(this, textBox));
        Display2.nativeScreen = true;
        Display.getDisplay(Display2.instance.midlet).setCurrent(textBox);
    }

    public void paintBackground() {
        Graphics g = Display2.graphics;
        g.setColor(this.readOnly ? 0xe0e0e0 : 0xffffff);
        g.fillRect(0, 0, this.width, this.height);
        if (this.borderWidth > 0) {
            g.setColor(this.visible ? 0xff9900 : 1917064);
            g.drawRect(0, 0, this.width - 1, this.height - 1);
        }
    }

    public void paintContent() {
        Graphics g = Display2.graphics;
        String shown = this.text;
        if (this.inputMode == 2) {
            StringBuffer stars = new StringBuffer();
            // One star per character, so the shown width follows the length but not the letters.
            for (int i = this.text.length(); --i >= 0;) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        // Height 20, padding 2 and border 1 leave 14; a 10-pixel font then starts at y 2.
        int inner = this.height - ((this.padding + this.borderWidth) << 1);
        int y = (inner - this.textFont.getHeight()) >> 1;
        // The hint shows only for empty text while visible is false.
        if (shown.length() == 0 && this.hint != null && !this.visible) {
            this.textFont.drawText(g, this.hint, 0, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        int textWidth = this.textFont.measureText(shown);
        int avail = this.width - ((this.padding + this.borderWidth) << 1);
        // Overlong text shifts left so its end stays visible: avail 94 and width 120 give x -28.
        int x = textWidth > avail ? avail - textWidth - 2 : 0;
        this.textFont.drawText(g, shown, x, y, Graphics.TOP | Graphics.LEFT);
        // The caret blinks, drawn while bit 3 of frameCount is clear: 8 frames on, 8 off. It sits
        // after the last character, not at caretPosition.
        if (this.visible && !this.readOnly && (Display2.frameCount & 8) == 0) {
            g.setColor(0);
            g.drawLine(x + textWidth + 1, y, x + textWidth + 1, y + this.textFont.getHeight());
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
