/*
 * Mutable pair of ints, used for instance as a container's content size.
 */
package app.game;

public final class IntPair {
	public int first;
	public int second;
	public IntPair() {}
	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
