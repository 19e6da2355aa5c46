/*
 * Static drawing helpers for the UI. They draw boxes and frames with cut corners, a tooltip with a
 * pointer, a panel with image corners, and a background tiled from GameImages pieces. They also
 * snap a value to a 32-pixel grid and draw item icons. Three shared colors are set by cinitclone,
 * which the static block calls after registering id 0 with Static, and clears sets them to zero.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter{
	private static int selectionColor;
	public static int borderColor;
	public static int fillColor;

	static {
		Static.regClass(0);
		cinitclone();
	}

	/**
	 * Draws three layers: a fill inset 2 pixels, a white frame inset 1 pixel, and the
	 * border-colored frame on the outer edge.
	 */
	public static void drawBox(int x, int y, int w, int h, Graphics graphics){
		graphics.setColor(fillColor);
		graphics.fillRect(x+2, y+2, w-4, h-4);
		graphics.setColor(0xffffff);	
		drawFrame(x+1, y+1, w-2, h-2, graphics);
		graphics.setColor(borderColor);
		drawFrame(x, y, w, h, graphics);
	}

	/**
	 * Draws a one-pixel outline in the current color with each corner cut by a single diagonal
	 * pixel, so w and h should be at least 4. The translate is undone at the end, so the caller's
	 * origin is kept.
	 */
	public static void drawFrame(int x, int y, int w, int h, Graphics graphics){
		graphics.translate(x, y);
		graphics.fillRect(1, 1, 1, 1);
		graphics.fillRect(2, 0, w-4, 1);
		graphics.fillRect(w-2, 1, 1, 1);
		graphics.fillRect(0, 2, 1, h-4);
		graphics.fillRect(w-1, 2, 1, h-4);
		graphics.fillRect(1, h-2, 1, 1);
		graphics.fillRect(w-2, h-2, 1, 1);
		graphics.fillRect(2, h-1, w-4, 1);
		graphics.translate(-x, -y);
	}

	public static void drawFilledFrame(int x, int y, int w, int h, Graphics graphics){
		graphics.fillRect(x+1, y+1, w-2, h-2);
		drawFrame(x, y, w, h, graphics);
	}

	public static void drawTooltip(Graphics g, int x, int y,
			int w, int h, int i){
		// The box is centered on x and its bottom sits 10 pixels above y, leaving room for the
		// pointer triangle whose tip is at (x, y).
		int i1 = x - (w >> 1);
		int i2 = y - 10 - h;
		if(i1 < 0){
			i1 = 0;
		}
		// Only the left edge is clamped to the screen width, so a wide box near the right edge can
		// still run past it.
		if(i1 > Display2.screenWidth - 1){
			i1 = Display2.screenWidth - 1;
		}
		if(i2 < 0){
			i2 = 0;
		}
		g.setColor(0xffffff);
		g.fillRect(i1, i2, w, h);
		g.fillTriangle(x - 4, y - 10, x + 4, y - 10, x, y);
		g.setColor(0);
		g.drawRect(i1 - 1, i2 - 1, w + 1, h + 1);
		g.drawLine(x - 4 - 1, y - 10, x, y + 1);
		g.drawLine(x + 4 + 1, y - 10, x, y + 1);
		g.setColor(0xffffff);
		// The white line hides the black outline where the triangle meets the box, joining the two
		// shapes.
		g.drawLine(x - 4, y - 10, x + 4, y - 10);
	}

	public static void drawPanel(int x, int y, int w, int h, boolean flag, Graphics graphics){
		// Needs room for the two 9x9 corner pieces, so anything under 18 wide or 9 tall is
		// skipped.
		if(h < 9 || w < 18){
			return;
		}
		Image image;
		int color;
		// flag picks the selection color and panelA; otherwise it uses the fill color and panelB.
		if(flag){
			color = selectionColor;
			image = GameImages.panelA;
		}else{
			color = fillColor;
			image = GameImages.panelB;
		}
		graphics.translate(x, y);
		int color2 = borderColor;
		// The left 9x9 region of the image is the top-left corner, and the region starting at 9 is
		// drawn at w - 9 as the top-right corner.
		graphics.drawRegion(image, 0, 0, 9, 9, 0, 0, 0, 0);
		graphics.setColor(color2);
		graphics.fillRect(9, 0, w - 9 - 9, 1);
		graphics.setColor(color);
		graphics.fillRect(9, 1, w - 9 - 9, 8);
		graphics.drawRegion(image, 9, 0, 9, 9, 0, w - 9, 0, 0);
		graphics.setColor(color2);
		graphics.fillRect(0, 9, 1, h - 8);
		graphics.setColor(color);
		graphics.fillRect(1, 9, w - 2, h - 9);
		graphics.setColor(color2);
		graphics.fillRect(w - 1, 9, 1, h - 8);
		graphics.translate(-x, -y);
	}

	/**
	 * Draws a nine-piece frame: corners are drawn whole, edges and center repeat by tile size, and
	 * any remainder is cropped. yMid holds the current x position.
	 */
	public static void drawBackground(int x, int y,
			int w, int h, Graphics graphics){
		graphics.translate(x, y);
		graphics.drawImage(GameImages.sheetTopLeft, 0, 0, 0);
		// i counts the whole middle tiles between the two corners; for example, w = 50 with
		// 16-wide tiles gives i = 1 and a remainder j = 50 - 3*16 = 2.
		int i = w / GameImages.tileWidth - 2;
		int yMid = 0 + GameImages.tileWidth;
		for(int ii=0; ii<i; ii++){
			graphics.drawImage(GameImages.sheetTopMiddle, yMid, 0, 0);
			yMid += GameImages.tileWidth;
		}
		int j = 0;
		if(w % GameImages.tileWidth != 0){
			j = w - (i + 2) * GameImages.tileWidth;
			graphics.drawRegion(GameImages.sheetTopMiddle, 0, 0, j,
					GameImages.tileHeight, 0, yMid, 0, 0);
			yMid += j;
		}
		graphics.drawImage(GameImages.sheetTopRight, yMid, 0, 0);
		int currentY = GameImages.tileHeight;
		int k = h / GameImages.tileHeight - 2;
		for(int kk=0; kk<k; kk++){
			graphics.drawImage(GameImages.sheetMidLeft, 0, currentY, 0);
			yMid = GameImages.tileWidth;
			for(int iii=0; iii<i; iii++){
				graphics.drawImage(GameImages.sheetCenter, yMid, currentY, 0);
				yMid += GameImages.tileWidth;
			}
			if(j != 0){
				graphics.drawRegion(GameImages.sheetCenter, 0, 0, j,
						GameImages.tileHeight, 0, yMid, currentY, 0);
				yMid += j;
			}
			graphics.drawImage(GameImages.sheetMidRight, yMid, currentY, 0);
			currentY += GameImages.tileHeight;
		}
		// A height that is not a multiple of the tile height gets one last row of pieces cropped
		// to the remaining l pixels.
		if(h % GameImages.tileHeight != 0){
			int l = h - (k + 2) * GameImages.tileHeight;
			graphics.drawRegion(GameImages.sheetMidLeft, 0, 0,
					GameImages.tileWidth, l, 0, 0, currentY, 0);
			yMid = GameImages.tileWidth;
			for(int iii=0; iii<i; iii++){
				graphics.drawRegion(GameImages.sheetCenter, 0, 0, 
						GameImages.tileWidth, l, 0, yMid, currentY, 0);
				yMid += GameImages.tileWidth;
			}
			if(j != 0){
				graphics.drawRegion(GameImages.sheetCenter, 0, 0, j, l, 0, yMid, currentY, 0);
				yMid += j;
			}
			graphics.drawRegion(GameImages.sheetMidRight, 0, 0, GameImages.tileWidth, l, 0, yMid, currentY, 0);
			currentY += l;
		}
		// The bottom row starts at currentY, after all the whole and cropped middle rows.
		graphics.drawImage(GameImages.sheetBottomLeft, 0, currentY, 0);
		yMid = GameImages.tileWidth;
		for(int iii=0; iii<i; iii++){
			graphics.drawImage(GameImages.sheetBottomMiddle, yMid, currentY, 0);
			yMid += GameImages.tileWidth;
		}
		if(j != 0){
			graphics.drawRegion(GameImages.sheetBottomMiddle, 0, 0, j, GameImages.tileHeight, 0, yMid, currentY, 0);
			yMid += j;
		}
		graphics.drawImage(GameImages.sheetBottomRight, yMid, currentY, 0);
		graphics.translate(-x, -y);
	}

	// Rounds down to a multiple of 32, stepping back one more if past the screen height.
	public static int alignToGrid(int i){
		// For example, 100 becomes 96, and if the screen is 90 tall the result steps back to 64.
		if(i % 32 != 0){
			i = 32 * (i / 32);
		}
		if(i > Display2.screenHeight){
			i -= 32;
		}
		return i;
	}


	public static void drawItemIcon(Graphics graphics, int x, int y, 
			ImageTile gem) {
		// The x argument is not used: the icon is drawn at x 5, and the gray 10x10 placeholder for
		// a missing image at x 7.
		Image img = GameImages.getIcon(gem.imageId);
		if(img == null) {
			graphics.setColor(128, 128, 128);
			graphics.fillRect(7, y+2, 10, 10);
		} else {
			graphics.drawImage(img, 5, y, 0);
        }
    }

	/**
	 * Sets the three shared colors. The static block runs this, and Static can run it again by id
	 * 0.
	 */
	public final static void cinitclone(){
		selectionColor = 195056143;
		borderColor = 4857353;
		fillColor = 14256949;
	}

	/**
	 * Sets the colors to zero. Static calls this by id 0.
	 */
	public final static void clears(){
		selectionColor = 0;
		borderColor = 0;
		fillColor = 0;
	}
}
