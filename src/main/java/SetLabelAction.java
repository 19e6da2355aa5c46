/**
 * Callback that stores rank as the user's score and sets the location field's text twice. The
 * final text is the "lo" string, ": " and the name registered for that score, replacing the passed
 * text at once.
 */
public final class SetLabelAction
        implements Callback {

    SetLabelAction(ProfileScreen ps, String text, int rank) {
        this.t = ps;
        this.text = text;
        this.rank = rank;
    }

    public final void invoke(Object o) {
        ((MenuItem) ProfileScreen.getLocationField(t))
                .setText(text);
        ProfileScreen.userInfo.score = rank;
        ((MenuItem) ProfileScreen.getLocationField(t))
                .setText(new StringBuffer()
                .append(Strings.get("lo")).append(": ").append(
                NameRegistry.nameOf(ProfileScreen.userInfo.score)).toString());
    }
    private final ProfileScreen t;
    private final String text;
    private final int rank;
}
