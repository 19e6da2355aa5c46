import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ListPanel extends Dialog {
    private Vector items;

    public ListPanel(Vector items) {
        super(Layout.inset, (GameManager.screenHeight - Layout.margin - (40 + Fonts.emoticonFont.getHeight()) * items.size()) / 2, GameManager.screenWidth - (Layout.inset << 1), (40 + (Layout.inset << 1)) * items.size());
        this.fireCommand = GameMenuScreen.okButton;
        this.posY = -this.height;
        this.items = items;
    }

    @Override
    public final void paintContent() {
        int offsetY = 0;
        for (int i = 0; i < this.items.size(); ++i) {
            Image image;
            Item2 item2 = (Item2) this.items.elementAt(i);
            if ((image = Resources.getImage(item2.iconId)) != null) {
                GameManager.graphics.drawImage(image, this.padding + 3, offsetY + 3, 0);
            }
            String label = item2.label;
            if (item2.outcome == 0) {
                label = label + Strings.get("drawH");
            } else if (item2.outcome == -1) {
                label = label + Strings.get("loseT");
            } else if (item2.outcome == 1) {
                label = label + Strings.get("wonT");
            }
            Fonts.emoticonFont.drawText(GameManager.graphics, label, 40 + this.padding, offsetY + 3, 20);
            String levelText = Strings.get("lv") + ":";
            String moneyText = Strings.get("money");
            if (item2.changeKind == 0) {
                levelText += Strings.get("constant");
            } else if (item2.levelChange >= 0) {
                levelText = levelText + "+" + item2.levelChange;
            } else {
                levelText = levelText + item2.levelChange;
            }
            if (item2.moneyChange == 0) {
                moneyText = moneyText + " không đổi";
            } else {
                levelText += "%";
                if (item2.moneyChange > 0) {
                    moneyText = moneyText + "+" + NumberUtil.formatNumber(item2.moneyChange);
                } else {
                    moneyText = moneyText + NumberUtil.formatNumber(item2.moneyChange);
                }
            }
            Resources.getFont().drawText(GameManager.graphics, moneyText, 40 + this.padding, offsetY + 3 + Fonts.emoticonFont.getHeight(), 20);
            GameManager.graphics.drawImage(Resources.coinIcon, 40 + this.padding + Resources.getFont().measureText(moneyText), offsetY + 3 + Fonts.emoticonFont.getHeight(), 20);
            Fonts.emoticonFont.drawText(GameManager.graphics, levelText, 40 + this.padding, offsetY + 3 + (Fonts.emoticonFont.getHeight() << 1), 20);
            int rowBottom = offsetY + (40 + this.padding);
            if (i < this.items.size() - 1) {
                GameManager.graphics.setColor(Layout.lineColor);
                GameManager.graphics.drawLine(2, 3 + rowBottom, this.width - 4, 3 + rowBottom);
            }
            offsetY = rowBottom + this.padding;
        }
    }
}
