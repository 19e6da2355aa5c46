/*
 * On each update, points the owner ProfileScreen's chat box at the image for
 * ProfileScreen.lastMessageId, or otherwise the image for MainMenu.display.volume.
 */
package app.game;

public final class ScreenSwitcher extends Item4 {
    private final ProfileScreen owner;

    ScreenSwitcher(ProfileScreen screen) {
        this.owner = screen;
    }

    public final void updateState() {
        super.updateState();
        // -1 means no id is set; when one is set, a missing image or one already shown leaves the
        // box untouched and the volume image is never tried.
        if (ProfileScreen.lastMessageId != -1) {
            if (Assets.getImage(ProfileScreen.lastMessageId) == null || ProfileScreen.getChatBox(this.owner).image == Assets.getImage(ProfileScreen.lastMessageId)) {
                return;
            }
            ProfileScreen.getChatBox(this.owner).setImage(Assets.getImage(ProfileScreen.lastMessageId));
            return;
        }
        if (Assets.getImage(MainMenu.display.volume) == null || ProfileScreen.getChatBox(this.owner).image == Assets.getImage(MainMenu.display.volume)) {
            return;
        }
        ProfileScreen.getChatBox(this.owner).setImage(Assets.getImage(MainMenu.display.volume));
    }
}
