/*
 * Mutable record of a profile's name, level, title, score, rank, position, size and active flag.
 */
package app.game;

/**
 * Profile data holder.
 * 
 */
public final class ProfileData {
	public String name;
	public int level;
	public String title;
	public int score;
	public byte rank;
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean active;
}
