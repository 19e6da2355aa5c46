/**
 * Callback that selects a thread by the list item's rank, resets the selected message to -1, and
 * copies the badge index and highlight flag into the profile screen. The argument is ignored.
 */
public final class LevelLoadAltAction
        implements Callback {

    LevelLoadAltAction(ProfileScreen ps,
            ListItem list) {

        this.t = ps;
        this.t1 = list;

    }

    public final void invoke(Object o) {
        ProfileScreen.selectedThreadId = t1.rank;
        ProfileScreen.selectedMessageId = -1;
        t.targetId = t1.badgeIndex;
        t.isFriend = t1.highlighted;
    }
    private final ProfileScreen t;
    private final ListItem t1;
}
