/**
 * Dialog with a fixed 35-pixel height that places a Slider with max 12 between a minus and a plus
 * label, sized to leave room for both labels and padding, and gives it focus. The slider is
 * vertically centred around y 17. paintBackground draws both labels centred on the slider: minus
 * left-anchored at the padding, plus right-anchored at width minus padding (20 and 24 are TOP|LEFT
 * and TOP|RIGHT). The height argument is not used.
 */
public final class StepperControl extends Dialog {
    private String minusLabel = "-";
    private String plusLabel = "+";
    public Slider valueField;

    public StepperControl(int x, int y, int width, int height) {
        super(x, y, width, 35);
        int minusWidth = Fonts.emoticonFont.measureText(this.minusLabel) + this.padding;
        int plusWidth = Fonts.emoticonFont.measureText(this.plusLabel) + this.padding;
        this.valueField = new Slider(minusWidth, 17 - Fonts.plainFont.getHeight() / 2, width - minusWidth - plusWidth - (this.padding << 1));
        this.valueField.max = 12;
        this.addChild(this.valueField);
        this.valueField.requestFocus();
    }

    public final void paintBackground() {
        int textY = this.valueField.posY + (this.valueField.height >> 1) - (Fonts.emoticonFont.getHeight() >> 1);
        Fonts.emoticonFont.drawText(Display2.graphics, this.minusLabel, this.padding, textY, 20);
        Fonts.emoticonFont.drawText(Display2.graphics, this.plusLabel, this.width - this.padding, textY, 24);
    }
}
