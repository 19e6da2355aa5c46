/*
 * Paints the scrolling label, then draws two one-pixel gradient boxes with the colours swapped,
 * one on each side of the centre, just below the header.
 */
package app.game;

public final class BarItem extends ScrollLabel {

    BarItem(CharacterSelectScreen p_cs, String p_msg) {
        super(p_msg);    //set message
    }

    public final void paintContent() {
        super.paintContent();
        // Subtracting scrollY keeps the divider fixed to the content as it scrolls. The left half
        // starts at padding and the right half starts at width/2 - padding.
        GraphicsUtil.drawGradientBox(cz.graphics, 0x4B779A, 0xFFFFFFFF, padding, (-scrollY) + Layout.headerHeight, (width >> 1) - padding, 1, true);
        GraphicsUtil.drawGradientBox(cz.graphics, 0xFFFFFFFF, 0x4B779A, (width >> 1) - padding, (-scrollY) + Layout.headerHeight, (width >> 1) - padding, 1, true);
    }
}
