/*
 * Lays out and draws a speech bubble: wrapText picks a box width close to the text's estimated
 * height, wraps the text and sizes the box, and paint draws it above a point with the tail near
 * the middle of the bottom edge. wrapText must run before paint, which draws nothing until lines
 * exist.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class TextBubble
{
  private int padding = 5;

  private String[] lines;

  private int boxWidth;

  private int boxHeight;

  private int lineHeight;

  public final void wrapText(String text)
  {
    this.lineHeight = Assets.getFont().getHeight();

    int textWidth = Assets.getFont().stringWidth(text) + 20;
    this.boxWidth = (textWidth < 30 ? 30 : textWidth);

    // take the first width whose estimated text height is about the same
    for (int width = textWidth / 2; width > 30; width -= 10)
    {
      int ratio;
      if (((ratio = width / (textWidth * (this.lineHeight + this.padding) / width)) < 2) && (ratio << 1 > 1))
      {
        this.boxWidth = width;

        break;
      }
    }

    this.lines = Assets.getFont().wrapLines(text, this.boxWidth);

    this.boxWidth += 12;

    this.boxHeight = (this.lines.length * (this.lineHeight + this.padding));

    this.boxHeight += 10;
  }

  public final void paint(Graphics graphics, int x, int y, boolean tail)
  {
    if (this.lines == null) return;

    int left = x - (this.boxWidth >> 1) + 10;
    // The box bottom sits 6 pixels above y, leaving room for the tail sprite.
    int top = y - this.boxHeight - 6;

    // Everything below draws in box-local coordinates; the matching translate at the end restores
    // the caller's origin.
    graphics.translate(left, top);

    fillBackground(graphics, this.boxWidth, this.boxHeight);

    for (int line = 0; line < this.lines.length; line++)
    {
      Assets.getFont().drawString(graphics, this.lines[line], this.boxWidth >> 1, 12 + line * (this.lineHeight + this.padding) - this.padding, 17);
    }

    drawSizedFrame(graphics, left, top, this.boxWidth, this.boxHeight, true);

    graphics.translate(-left, -top);
  }

  public static void drawSizedFrame(Graphics graphics, int x, int y, int width, int height, boolean leftTail)
  {
    drawFrame(graphics, width, height, width >> 1, leftTail);
  }

  /**
   * Draws black edges, lighter inner bands and 6-by-6 corner sprites, then a 13-by-11 tail sprite
   * centred 4 pixels left or right of tailX, starting 4 pixels above the bottom so it overlaps the
   * border; fillBackground's 4-pixel inset matches these bands.
   */
  public static void drawFrame(Graphics graphics, int width, int height, int tailX, boolean leftTail)
  {
    graphics.setColor(0);
    graphics.drawLine(6, 0, width - 6, 0);

    graphics.fillRect(0, 6, 1, height - 12);

    graphics.fillRect(6, height - 1, width - 12, 1);

    graphics.fillRect(width - 1, 6, 1, height - 12);

    graphics.setColor(15728639);

    graphics.fillRect(1, 6, 3, height - 12);

    graphics.setColor(16777215);

    graphics.fillRect(6, 1, width - 12, 3);

    graphics.setColor(12434910);

    graphics.fillRect(6, height - 2, width - 12, 1);

    graphics.setColor(11386318);

    graphics.fillRect(6, height - 3, width - 12, 1);

    graphics.setColor(13557487);

    graphics.fillRect(6, height - 4, width - 12, 1);

    graphics.setColor(12439262);

    graphics.fillRect(width - 3, 6, 2, height - 12);

    graphics.setColor(14606063);

    graphics.fillRect(width - 4, 6, 1, height - 12);

    graphics.drawRegion(Assets.frameSprites, 0, 0, 6, 6, 0, 0, 0, 0);

    graphics.drawRegion(Assets.frameSprites, 6, 0, 6, 6, 0, width - 6, 0, 0);

    graphics.drawRegion(Assets.frameSprites, 0, 6, 6, 6, 0, 0, height - 6, 0);

    graphics.drawRegion(Assets.frameSprites, 6, 6, 6, 6, 0, width - 6, height - 6, 0);

    if (leftTail) {
      graphics.drawRegion(Assets.frameSprites, 12, 0, 13, 11, 0, tailX + 6 - 10, height - 4, 17);
    }
    else
      graphics.drawRegion(Assets.frameSprites, 25, 0, 13, 11, 0, tailX - 6 + 10, height - 4, 17);
  }

  public static void fillBackground(Graphics graphics, int width, int height)
  {
    graphics.setColor(15724527);

    graphics.fillRect(4, 4, width - 8, height - 8);
  }
}
