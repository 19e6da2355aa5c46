/*
 * Updates players from a list of changes, and marks list entries that match a card. selectMatching
 * opens a screen panel, flags matching items and clears active tooltips. applyAll changes cost and
 * progress on the current canvas player and on each matching entry in the screen's player list,
 * fills each change with that player's name, level and percentage, then shows the list as a popup.
 */
import java.util.Vector;

public final class ActionApplier {

    /**
     * The panel opens before any flags are set. Every element must be an Item3 whose quantity is
     * compared to cardId; each match gets selected = true, and non-matching items keep their old
     * flag.
     */
    public final static void selectMatching(int taskId, int catId, int cardId, int reward, Vector items) {
        GameMenuScreen.openScreenPanel(taskId, catId, cardId, reward, items);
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
            if (item2.id == GameMenuScreen.gameCanvas.quantity) {
                GameMenuScreen.gameCanvas.addCost(item2.x);
                // Progress is clamped at zero: progress 3 with y -5 gives 0, while progress 3 with
                // y 2 gives 5.
                GameMenuScreen.gameCanvas.setProgress(((Item3) (GameMenuScreen.gameCanvas)).progress + item2.y >= 0 ? ((Item3)GameMenuScreen.gameCanvas).progress + item2.y : 0);
            }
            for (int j = 0; j < Screen.getInstance().players.size(); j++) {
                Item3 el = (Item3) Screen.getInstance().players.elementAt(j);
                if (item2.id == el.quantity) {
                    item2.label = el.name;
                    item2.width = el.level;
                    // Integer percentage of y against pages.second, truncated: y 15 with second 60
                    // gives 25.
                    item2.height = item2.y * 100 / el.pages.second;
                    el.setProgress(el.progress + item2.y >= 0 ? el.progress + item2.y : 0);
                    el.addCost(item2.x);
                }
            }
        }
        // An empty list shows no popup.
        if (items.size() > 0) {
            GameMenuScreen.showPopupList(items);
        }
    }
}
