
/*
 * Outgoing packet queue with one consumer thread. enqueue appends a packet and wakes the runner;
 * run sends queued packets oldest first through SocketClient.sendMessage and then waits;
 * clearQueue discards what is still pending. The pending Vector is both the data and the monitor
 * for wait and notifyAll, so every access goes through its lock.
 */
import java.io.IOException;
import java.util.Vector;

public final class MessageDispatcher implements Runnable {

    private final Vector pending;
    private final SocketClient client;

    private MessageDispatcher(SocketClient client, byte marker) {
        this.client = client;
        this.pending = new Vector();
    }

    /**
     * notifyAll wakes run from its wait, so the new packet goes out without polling.
     */
    public final void enqueue(Packet msg) {
        synchronized (this.pending) {
            this.pending.addElement(msg);
            this.pending.notifyAll();
        }
    }

    public final void run() {
        try {
            while (this.client.connected) {
                synchronized (this.pending) {
                    // Sending happens inside the lock, so callers of enqueue and clearQueue block
                    // until the whole backlog has been written.
                    while (this.pending.size() > 0 && this.client.connected) {
                        if (this.client.connected) {
                            Packet msg = (Packet) this.pending.elementAt(0);
                            this.pending.removeElementAt(0);
                            SocketClient.sendMessage(this.client, msg);
                        }
                    }
                    try {
                        // connected is rechecked only after a wakeup, so a disconnect is noticed
                        // at the next notify on the queue.
                        this.pending.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        } catch (IOException e) {
            // A failed send ends the thread and leaves any remaining packets in the queue.
            return;
        }
    }

    public final void clearQueue() {
        synchronized (this.pending) {
            this.pending.removeAllElements();
            this.pending.notifyAll();
        }
    }

    MessageDispatcher(SocketClient client) {
        this(client, (byte) 0);
    }

}
