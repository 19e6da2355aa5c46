/*
 * Callback that asks the MIDlet platform to open the stored URL when invoked, doing nothing if the
 * platform reports no handler; the owner argument is not kept.
 */
import javax.microedition.io.ConnectionNotFoundException;

public final class UrlOpener implements Callback {
    private final String url;

    UrlOpener(UpdateChecker owner, String url) {
        this.url = url;
    }

    public final void invoke(Object o) {
        try {
            Display2.instance.midlet.platformRequest(this.url);
        } catch (ConnectionNotFoundException ignored) {
        }
    }
}
