/**
 * Connects to the primary host, giving connect a SuccessCallback and an ErrorCallback2 built
 * around this runnable.
 */
public final class LoginRunnable implements Runnable {
    LoginRunnable(GameMenuScreen screen) {
    }

    public final void run() {
        NetworkSender2.connect(NetworkSender2.primaryHost, new SuccessCallback(this), new ErrorCallback2(this));
    }
}
