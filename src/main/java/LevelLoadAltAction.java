public final class LevelLoadAltAction
        implements Callback {

    LevelLoadAltAction(ProfileScreen ps,
            ListItem list) {

        this.t = ps;
        this.t1 = list;

    }

    public final void invoke(Object o) {
        t.tabCursor = t1.rank;
        t.tid = t1.badgeIndex;
        t.subTabCursor = t1.highlighted;
    }
    private final ProfileScreen t;
    private final ListItem t1;
}
