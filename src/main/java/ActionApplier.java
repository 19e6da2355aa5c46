import java.util.Vector;

public final class ActionApplier {

    public final static void selectMatching(int taskId, int catId, int cardId, int reward, Vector items) {
        GameMenuScreen.openPanelGd(taskId, catId, cardId, reward, items);
        for (int i = 0; i < items.size(); i++) {
            Item3 item3 = (Item3) items.elementAt(i);
            if (item3.quantity == cardId) {
                item3.selected = true;
            }
        }
        Tooltip.activeTooltips.removeAllElements();
    }

    public final static void applyAll(Vector items) {
        for (int i = 0; i < items.size(); i++) {
            Item2 item2 = (Item2) items.elementAt(i);
            if (item2.itemId == GameMenuScreen.gameCanvas.quantity) {
                GameMenuScreen.gameCanvas.addCost(item2.cost);
                GameMenuScreen.gameCanvas.setProgress(((Item3) (GameMenuScreen.gameCanvas)).progress + item2.amount >= 0 ? ((Item3)GameMenuScreen.gameCanvas).progress + item2.amount : 0);
            }
            for (int j = 0; j < Screen.current().items.size(); j++) {
                Item3 el = (Item3) Screen.current().items.elementAt(j);
                if (item2.itemId == el.quantity) {
                    item2.name = el.name;
                    item2.count = el.count;
                    item2.percent = item2.amount * 100 / el.pages.total;
                    el.setProgress(el.progress + item2.amount >= 0 ? el.progress + item2.amount : 0);
                    el.addCost(item2.cost);
                }
            }
        }
        if (items.size() > 0) {
            GameMenuScreen.showPopupList(items);
        }
    }
}
