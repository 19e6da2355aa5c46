/*
 * Static drawing helpers for the game's boxes: cut-corner borders, framed and filled boxes, a
 * tooltip with a pointer, skinned panels, nine-slice tiled backgrounds and item icons. They share
 * three colors that cinitclone sets and clears zeroes, and the static block registers index 0 with
 * Static. Helpers that move the Graphics origin undo the translate before returning.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Widgets {
   public static int borderColor;
   public static int fillColor;
   private static int selectedColor;

   public static void drawFramed(int x, int y, int width, int height, Graphics g) {
      g.setColor(fillColor);
      // Fill first, then the white outline 1 px in, then the borderColor outline at the edge, so
      // each layer covers the one before it.
      g.fillRect(x + 2, y + 2, width - 4, height - 4);
      g.setColor(0xFFFFFF);
      drawBorder(x + 1, y + 1, width - 2, height - 2, g);
      g.setColor(borderColor);
      drawBorder(x, y, width, height, g);
   }

   // Outline with cut corners in the current color.
   public static void drawBorder(int x, int y, int width, int height, Graphics g) {
      g.translate(x, y);
      // Corner pixels sit one step diagonally in, and each edge is cut short by 2 at both ends,
      // which clips every corner. Below 4 px wide or high, the edge rectangles get non-positive
      // sizes, and fillRect draws nothing for them.
      g.fillRect(1, 1, 1, 1);
      g.fillRect(2, 0, width - 4, 1);
      g.fillRect(width - 2, 1, 1, 1);
      g.fillRect(0, 2, 1, height - 4);
      g.fillRect(width - 1, 2, 1, height - 4);
      g.fillRect(1, height - 2, 1, 1);
      g.fillRect(width - 2, height - 2, 1, 1);
      g.fillRect(2, height - 1, width - 4, 1);
      g.translate(-x, -y);
   }

   public static void drawFilledBox(int x, int y, int width, int height, Graphics g) {
      // Fill and border both use the caller's current color.
      g.fillRect(x + 1, y + 1, width - 2, height - 2);
      drawBorder(x, y, width, height, g);
   }

   // White box above the point (tipX, tipY) with a pointer down to it.
   public static void drawTooltip(Graphics g, int tipX, int tipY, int boxWidth, int boxHeight, int unused) {
      int boxX;
      // The box centers on tipX, and only its left edge is clamped into 0..screenWidth - 1: tipX
      // 20 with width 60 gives -10, so 0.
      if ((boxX = tipX - (boxWidth >> 1)) < 0) {
         boxX = 0;
      }

      if (boxX > Display2.screenWidth - 1) {
         boxX = Display2.screenWidth - 1;
      }

      int boxY;
      // The box bottom sits 10 px above the tip, where the 8 px wide pointer starts; near the top
      // of the screen the box is pinned to y 0.
      if ((boxY = tipY - 10 - boxHeight) < 0) {
         boxY = 0;
      }

      g.setColor(16777215);
      g.fillRect(boxX, boxY, boxWidth, boxHeight);
      int arrowLeft = tipX - 4;
      int arrowRight = tipX + 4;
      int arrowTop = tipY - 10;
      g.fillTriangle(arrowLeft, arrowTop, arrowRight, arrowTop, tipX, tipY);
      g.setColor(0);
      g.drawRect(boxX - 1, boxY - 1, boxWidth + 1, boxHeight + 1);
      g.drawLine(arrowLeft - 1, arrowTop, tipX, tipY + 1);
      g.drawLine(arrowRight + 1, arrowTop, tipX, tipY + 1);
      g.setColor(16777215);
      // This white line over the pointer's base covers the black box outline there, so box and
      // pointer join into one shape.
      g.drawLine(arrowLeft, arrowTop, arrowRight, arrowTop);
   }

   public static void drawPanel(int x, int y, int width, int height, boolean selected, Graphics g) {
      // Below 9 px high or 18 px wide nothing is drawn, because the two 9 x 9 caps need that room.
      if (height >= 9 && width >= 18) {
         int bodyColor;
         Image caps;
         if (selected) {
            bodyColor = selectedColor;
            caps = Skin.selectedPanelCap;
         } else {
            bodyColor = fillColor;
            caps = Skin.panelCap;
         }

         g.translate(x, y);
         int frameColor = borderColor;
         // The cap image holds the left cap at x 0 and the right cap at x 9; between them a 1 px
         // frame line tops an 8 px body band.
         g.drawRegion(caps, 0, 0, 9, 9, 0, 0, 0, 0);
         g.setColor(frameColor);
         g.fillRect(9, 0, width - 9 - 9, 1);
         g.setColor(bodyColor);
         g.fillRect(9, 1, width - 9 - 9, 8);
         g.drawRegion(caps, 9, 0, 9, 9, 0, width - 9, 0, 0);
         g.setColor(frameColor);
         g.fillRect(0, 9, 1, height - 8);
         g.setColor(bodyColor);
         g.fillRect(1, 9, width - 2, height - 9);
         g.setColor(frameColor);
         g.fillRect(width - 1, 9, 1, height - 8);
         g.translate(-x, -y);
      }
   }

   // Nine-slice background: corners, tiled edges and tiled center, with partial tiles at the right and bottom.
   public static void drawTiledBackground(int x, int y, int width, int height, Graphics g) {
      g.translate(x, y);
      g.drawImage(Skin.topLeft, 0, 0, 0);
      int cellX;
      int topX = 0 + Skin.tileWidth;

      // There are width / tileWidth - 2 middle tiles, and the partial slice is width % tileWidth:
      // width 100 with 16 px tiles gives 4 full tiles, a 4 px slice at 80 and the right corner at
      // 84.
      for(int column = 0; column < width / Skin.tileWidth - 2; ++column) {
         g.drawImage(Skin.topEdge, topX, 0, 0);
         topX += Skin.tileWidth;
      }

      int restWidth = 0;
      if (width % Skin.tileWidth != 0) {
         // restWidth is set only here and reused by the middle and bottom rows, so all rows end at
         // the same x.
         g.drawRegion(Skin.topEdge, 0, 0, restWidth = width - (width / Skin.tileWidth - 2 + 2) * Skin.tileWidth, Skin.tileHeight, 0, topX, 0, 0);
         topX += restWidth;
      }

      g.drawImage(Skin.topRight, topX, 0, 0);
      int rowY = Skin.tileHeight;

      for(int row = 0; row < height / Skin.tileHeight - 2; ++row) {
         g.drawImage(Skin.leftEdge, 0, rowY, 0);
         int midX = 0 + 0;
         midX += Skin.tileWidth;

         for(int column = 0; column < width / Skin.tileWidth - 2; ++column) {
            g.drawImage(Skin.center, midX, rowY, 0);
            midX += Skin.tileWidth;
         }

         if (restWidth != 0) {
            g.drawRegion(Skin.center, 0, 0, restWidth, Skin.tileHeight, 0, midX, rowY, 0);
            midX += restWidth;
         }

         g.drawImage(Skin.rightEdge, midX, rowY, 0);
         rowY += Skin.tileHeight;
      }

      if (height % Skin.tileHeight != 0) {
         int restHeight;
         // The partial row, height % tileHeight tall, sits just above the bottom row and is cut
         // from the top of the edge and center tiles.
         g.drawRegion(Skin.leftEdge, 0, 0, Skin.tileWidth, restHeight = height - (height / Skin.tileHeight - 2 + 2) * Skin.tileHeight, 0, 0, rowY, 0);
         cellX = Skin.tileWidth;

         for(int column = 0; column < width / Skin.tileWidth - 2; ++column) {
            g.drawRegion(Skin.center, 0, 0, Skin.tileWidth, restHeight, 0, cellX, rowY, 0);
            cellX += Skin.tileWidth;
         }

         if (restWidth != 0) {
            g.drawRegion(Skin.center, 0, 0, restWidth, restHeight, 0, cellX, rowY, 0);
            cellX += restWidth;
         }

         g.drawRegion(Skin.rightEdge, 0, 0, Skin.tileWidth, restHeight, 0, cellX, rowY, 0);
         rowY += restHeight;
      }

      g.drawImage(Skin.bottomLeft, 0, rowY, 0);
      cellX = 0 + Skin.tileWidth;

      for(int column = 0; column < width / Skin.tileWidth - 2; ++column) {
         g.drawImage(Skin.bottomEdge, cellX, rowY, 0);
         cellX += Skin.tileWidth;
      }

      if (restWidth != 0) {
         g.drawRegion(Skin.bottomEdge, 0, 0, restWidth, Skin.tileHeight, 0, cellX, rowY, 0);
         cellX += restWidth;
      }

      g.drawImage(Skin.bottomRight, cellX, rowY, 0);
      g.translate(-x, -y);
   }

   // Rounds down to a multiple of 32, stepping back once more if the result exceeds the screen height.
   public static int alignTo32(int value) {
      // 100 gives 96 and 64 stays 64; on a 90 px screen 100 gives 96, which is too tall, so 64.
      int aligned;
      if (value % 32 != 0) {
         aligned = (value / 32 << 5) + 0;
      } else {
         aligned = value;
      }

      if (aligned > Display2.screenHeight) {
         aligned -= 32;
      }

      return aligned;
   }

   public static void drawItemIcon(Graphics g, int x, int y, ImageSprite sprite) {
      Image icon;
      // Without an image, a 10 x 10 gray square is drawn 2 px right of and 2 px below where the
      // icon would start.
      if ((icon = Skin.getImage(sprite.imageIndex)) != null) {
         g.drawImage(icon, 5, y, 0);
      } else {
         g.setColor(128, 128, 128);
         g.fillRect(7, y + 2, 10, 10);
      }
   }

   public static void cinitclone() {
      selectedColor = 195056143;
      borderColor = 4857353;
      fillColor = 14256949;
   }

   public static void clears() {
      selectedColor = 0;
      borderColor = 0;
      fillColor = 0;
   }

   static {
      // Index 0 must match case 0 in both of Static's switches.
      Static.regClass(0);
      cinitclone();
   }
}
