/**
 * Connects to the secondary host, giving connect a LoginErrorCallback and an IntroAction built
 * around this runnable.
 */
public final class RegisterRunnable implements Runnable {
    RegisterRunnable(GameMenuScreen screen) {
    }

    public final void run() {
        NetworkSender2.connect(NetworkSender2.secondaryHost, new LoginErrorCallback(this), new IntroAction(this));
    }
}
