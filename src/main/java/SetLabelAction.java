public final class SetLabelAction
        implements Callback {

    SetLabelAction(ProfileScreen ps, String text, int rank) {
        this.t = ps;
        this.text = text;
        this.rank = rank;
    }

    public final void invoke(Object o) {
        ((TextLabel) t.getLocationField(t))
                .setText(text);
        t.getUserInfo().score = rank;
        ((TextLabel) t.getLocationField(t))
                .setText(new StringBuffer()
                .append(Lang.get("lo")).append(": ").append(
                NameRegistry.nameOf(t.getUserInfo().score)).toString());
    }
    private final ProfileScreen t;
    private final String text;
    private final int rank;
}
