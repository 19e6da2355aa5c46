/*
 * Shows a dialog of result rows, one per Item2 in the given Vector, each with an optional image, a
 * label with an outcome suffix, a money-change line with a coin icon, and a level-change line. The
 * constructor sizes the dialog from the item count, starts it one full height above the top and
 * uses the shared OK button as its fire command. paintContent walks the items top to bottom with a
 * running y offset and draws a separator under every row except the last.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ListPanel extends Dialog {
    private Vector items;

    public ListPanel(Vector items) {
        // Height is (40 + 2*inset) per item, and y centres a block of (40 + font height) per row
        // above the margin. An empty vector gives zero height.
        super(Layout.inset, (Display2.screenHeight - Layout.margin - (40 + Fonts.emoticonFont.getHeight()) * items.size()) / 2, Display2.screenWidth - (Layout.inset << 1), (40 + (Layout.inset << 1)) * items.size());
        this.fireCommand = GameMenuScreen.okButton;
        this.posY = -this.height;
        this.items = items;
    }

    public final void paintContent() {
        int offsetY = 0;
        for (int i = 0; i < this.items.size(); ++i) {
            Image image;
            Item2 item2 = (Item2) this.items.elementAt(i);
            if ((image = Resources.getImage(item2.width)) != null) {
                Display2.graphics.drawImage(image, this.padding + 3, offsetY + 3, 0);
            }
            String label = item2.label;
            // Kinds 0, -1 and 1 append the drawH, loseT and wonT strings; any other kind leaves
            // the label unchanged.
            if (item2.kind == 0) {
                label = label + Strings.get("drawH");
            } else if (item2.kind == -1) {
                label = label + Strings.get("loseT");
            } else if (item2.kind == 1) {
                label = label + Strings.get("wonT");
            }
            Fonts.emoticonFont.drawText(Display2.graphics, label, 40 + this.padding, offsetY + 3, 20);
            String levelText = Strings.get("lv") + ":";
            String moneyText = Strings.get("money");
            // When y is 0, the constant text is shown whatever height holds. Otherwise height is
            // shown as a signed percent: 5 gives "+5%" and -3 gives "-3%", because the minus comes
            // from the number itself.
            if (item2.y == 0) {
                levelText += Strings.get("constant");
            } else if (item2.height >= 0) {
                levelText = levelText + "+" + item2.height + "%";
            } else {
                levelText = levelText + item2.height + "%";
            }
            if (item2.x == 0) {
                moneyText = moneyText + " không đổi";
            } else {
                // The sign is written explicitly and the magnitude formatted, so x of -1500
                // becomes "-1.500".
                if (item2.x > 0) {
                    moneyText = moneyText + "+" + NumberUtil.formatNumber(item2.x);
                } else {
                    moneyText = moneyText + "-" + NumberUtil.formatNumber(-item2.x);
                }
            }
            Resources.getFont().drawText(Display2.graphics, moneyText, 40 + this.padding, offsetY + 3 + Fonts.emoticonFont.getHeight(), 20);
            // The coin icon is placed right after the measured end of the money text.
            Display2.graphics.drawImage(Resources.coinIcon, 40 + this.padding + Resources.getFont().measureText(moneyText), offsetY + 3 + Fonts.emoticonFont.getHeight(), 20);
            Fonts.emoticonFont.drawText(Display2.graphics, levelText, 40 + this.padding, offsetY + 3 + (Fonts.emoticonFont.getHeight() << 1), 20);
            // Each row is 40 plus padding tall, and the next row starts one more padding below it.
            int rowBottom = offsetY + (40 + this.padding);
            if (i < this.items.size() - 1) {
                Display2.graphics.setColor(Layout.lineColor);
                Display2.graphics.drawLine(2, 3 + rowBottom, this.width - 4, 3 + rowBottom);
            }
            offsetY = rowBottom + this.padding;
        }
    }
}
