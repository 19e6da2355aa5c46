/*
 * Sends packets from a background thread. enqueue appends under the queue's monitor and wakes the
 * writer. run removes packets in FIFO order and writes each through ServerConnection.writeTo while
 * the connection is open. clearQueue drops any pending packets, and an IOException ends run.
 */
package app.game;

import java.io.IOException;
import java.util.Vector;

public final class PacketWriter implements Runnable {
	private final ServerConnection connection;
	private final Vector queue;
	
	public final void enqueue(Packet p) {
		synchronized(queue) {
			queue.addElement(p);
			queue.notifyAll();
		}
	}
	
	// sends queued packets while the connection is open
	public final void run() {
		try {
			while(connection.connected) {
				synchronized(queue) {
					while(queue.size() > 0 && connection.connected) {
						Packet p = (Packet)queue.elementAt(0);
						queue.removeElementAt(0);
						
						// Writes happen while the queue lock is held, so enqueue and clearQueue
						// block until the drain finishes.
						ServerConnection.writeTo(connection, p);
					}
					
					try {
						// Blocks after each drain until a notify from enqueue or clearQueue makes
						// it check connected again.
						queue.wait();
					} catch(InterruptedException e) {
					}
				}
			}
		} catch (IOException e) {
		}
	}
	
	private PacketWriter(ServerConnection connection, byte unused) {
		this.connection = connection;
		queue = new Vector();
	}
	
	public final void clearQueue() {
		synchronized(queue) {
			queue.removeAllElements();
			queue.notifyAll();
		}
	}
	
	PacketWriter(ServerConnection connection) {
		this(connection, (byte) 0);
	}
}
