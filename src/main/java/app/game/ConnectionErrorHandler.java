/*
 * The static helpers set ProfileScreen's screen mode and view mode, then hand a user list to
 * MainMenu. The instance side shows a download prompt and a connection-failure prompt, and handles
 * the download choice. downloadUpdate stores the URL in MainMenu.extraText. invoke reads it back
 * when the item with id 48 fires, so the two must be used as a pair.
 */
package app.game;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

public final class ConnectionErrorHandler
        implements Callback {

    public static void openServerList(Vector users, int pageIndex, int ownerId) {
        ProfileScreen.screenMode = ProfileScreen.modeStranger;
        // View mode 0 is used when pageIndex equals the current user's id or is -1; any other
        // value gives the read-only view.
        if (pageIndex == MainMenu.display.userId || pageIndex == -1) {
            ProfileScreen.viewMode = 0;
        } else {
            ProfileScreen.viewMode = ProfileScreen.viewReadOnly;
        }
        MainMenu.showFriendList(users, ownerId);
    }


    public static void showServerList(Vector serverList, int mode) {
        ProfileScreen.screenMode = ProfileScreen.modeFriend;
        // Same rule as openServerList, except that -1 gets no special case here.
        if (mode == MainMenu.display.userId) {
            ProfileScreen.viewMode = 0;
        } else {
            ProfileScreen.viewMode = ProfileScreen.viewReadOnly;
        }
        MainMenu.showResults(serverList);
    }


    public final void downloadUpdate(String msg, String url) {
        MainMenu.extraText = url;
        // Id 48 is the value invoke switches on; after showing, the current dialog is marked
        // closable.
        Dialog.showDialog(msg, new MenuItem(48, "T\u1ea3i", this), null, MainMenu.cancelItem);
        ((Dialog) GameScreen2.currentDialog).closable = true;
    }

    public final void invoke(Object obj) {
        // The argument is expected to be an Object array whose first element is the fired
        // MenuItem; other ids fall through and do nothing.
        MenuItem eventData = (MenuItem) ((Object[]) obj)[0];
        switch (eventData.id) {

            case 48:
                // The popup is closed before the platform is asked to open the stored URL; a
                // ConnectionNotFoundException is caught and ignored, so the popup stays closed.
                try {
                    ((GameScreen2) Display2.getCurrentScreen()).closePopup();
                    Display2.app.midlet.platformRequest(MainMenu.extraText);
                } catch (ConnectionNotFoundException _ex) {
                }
                break;

            default:
                return;
        }
    }

    public ConnectionErrorHandler() {
    }

    public final void showConnectError() {
        // Choosing yes runs ServerUpdateHandler, and the cancel item comes from MainMenu.
        MenuItem yesItem = new MenuItem(Strings.get("yes"), new ServerUpdateHandler(this));
        Dialog.showDialog("K\u1ebft n\u1ed1i th\u1ea5t b\u1ea1i. B\u1ea1n c\u00f3 mu\u1ed1n c\u1eadp nh\u1eadt th\u00f4ng tin m\u00e1y ch\u1ee7 kh\u00f4ng?", yesItem, null, MainMenu.cancelItem, true);
    }
}
