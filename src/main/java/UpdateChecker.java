/*
 * Static helpers for opening player and rank lists, plus a callback for one download command.
 * download stores a target string and shows a dialog whose command id 48 routes back to invoke,
 * marking that dialog closed. invoke then goes back from the current screen and asks the platform
 * to open the stored string. promptUpdate offers an update after a failed connection.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

public final class UpdateChecker implements Callback {

    public final void promptUpdate() {
        // The prompt reports a failed connection and asks whether to update server information;
        // answering yes runs ConfirmAction2 with this checker.
        Dialog.showDialog("Kết nối thất bại. Bạn có muốn cập nhật thông tin máy chủ không?", new MenuItem2(Strings.get("yes"), new ConfirmAction2(this)), null, GameMenuScreen.cancelButton, true);
    }

    public static void openServerList(Vector vector, int i, int j) {
        ProfileScreen.screenState = ProfileScreen.statePending;
        // A value of -1, or one equal to the canvas quantity, sets viewOwn to 0; any other value
        // sets viewSelf. The player list is then shown with j.
        if (i == GameMenuScreen.gameCanvas.quantity || i == -1) {
            ProfileScreen.viewOwn = 0;
        } else {
            ProfileScreen.viewOwn = ProfileScreen.viewSelf;
        }
        GameMenuScreen.showPlayerList(vector, j);
    }

    public static void openList(Vector vector, int i) {
        ProfileScreen.screenState = ProfileScreen.stateFriend;
        // Makes the same viewOwn choice as the method above, minus the -1 case, then shows the
        // rank list in the friend state.
        if (i == GameMenuScreen.gameCanvas.quantity) {
            ProfileScreen.viewOwn = 0;
        } else {
            ProfileScreen.viewOwn = ProfileScreen.viewSelf;
        }
        GameMenuScreen.showRankList(vector);
    }

    public final void download(String s, String s1) {
        GameMenuScreen.pendingTitle = s1;
        Dialog.showDialog(s, new MenuItem2(48, "Tải", this), null, GameMenuScreen.cancelButton);
        ((Dialog) BaseScreen.activeDialog).closed = true;
    }

    public final void invoke(Object arg) {
        // The argument is an Object array whose first element is the triggering MenuItem2. Only id
        // 48 is handled.
        switch (((MenuItem2) ((Object[]) arg)[0]).id) {
            case 48:
                try {
                    ((BaseScreen) Display2.getCurrentScreen()).goBack();
                    // A ConnectionNotFoundException from platformRequest just ends the call.
                    Display2.instance.midlet.platformRequest(GameMenuScreen.pendingTitle);
                } catch (ConnectionNotFoundException e) {
                    return;
                }
                break;
        }
    }
}
