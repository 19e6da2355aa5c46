/*
 * The static initializer creates four page slots through cinitclone, with every loaded flag false.
 * clears drops both arrays, after which every accessor throws a NullPointerException until
 * cinitclone runs again.
 */
package app.game;

/**
 * Static store of {@link ImageTile} pages and their loaded flags.
 */
public final class PageStore {
	private static ImageTile[][] pages;
	private static boolean[] loaded;

	public static boolean isLoaded(int page) {
		return loaded[page];
	}
	
	public static void markLoaded(int id, boolean value) {
		loaded[id] = true;
	}
	
	public static int getPageLength(int id) {
		// An unallocated page reports length 0 rather than failing.
		return pages[id] != null ? pages[id].length : 0;
	}
	
	public static ImageTile[] getPage(int id) {
		return pages[id];
	}
	
	public static void allocatePage(int id, int cmd) {
		pages[id] = new ImageTile[cmd];
	}
	
	public static void setEntry(int suitIndex, int index, ImageTile icon) {
		pages[suitIndex][index] = icon;
	}
	
	public static void cinitclone() {
		pages = new ImageTile[4][];
		loaded = new boolean[4];
		for ( int i=0;i<4;++i) {
			loaded[i] = false;
		}
	}
	
	public static void clears() {
		pages = null;
		loaded = null;
	}

	static {
		Static.regClass(15);
		cinitclone();
	}
}
