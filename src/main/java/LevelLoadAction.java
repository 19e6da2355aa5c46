/**
 * Callback that puts the list item's index into the shared selected message id and copies its
 * badge index and highlight flag into the profile screen. The argument is ignored.
 */
public final class LevelLoadAction
        implements Callback {

    LevelLoadAction(ProfileScreen screen,
            ListItem item) {

        this.t = screen;
        this.t1 = item;

    }

    public final void invoke(Object o) {
        ProfileScreen.selectedMessageId = t1.index;
        t.targetId = t1.badgeIndex;
        t.isFriend = t1.highlighted;
    }
    private final ProfileScreen t;
    private final ListItem t1;
}
