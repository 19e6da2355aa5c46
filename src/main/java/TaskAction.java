/**
 * Callback that sends value 1 through NetworkSender2 whenever invoked.
 */
public final class TaskAction implements Callback {
    TaskAction(LoginScreen screen) {
    }

    public final void invoke(Object arg) {
        NetworkSender2.send(1);
    }
}
