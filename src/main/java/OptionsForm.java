/**
 * Dialog that collects text input in one of two layouts. The first constructor builds a single
 * input box under a wrapped prompt and sets textMode. The second builds a titled, vertically
 * scrollable form with one label and one input box per entry of inputModes. getItemText reads the
 * single box when it exists and otherwise the indexed box. paintContent draws either the prompt
 * lines or a divider under the title row.
 */
public final class OptionsForm extends Dialog {
    private String lines[];
    public NameInputScreen titleBox;
    private NameInputScreen itemBoxes[];
    private Marquee itemTexts[];
    private Marquee title;
    private int itemCount;
    private boolean textMode;

    public OptionsForm(String text, MenuItem2 centerCommand, MenuItem2 leftCommand, int inputMode) {
        // Placed 8 pixels from the left and 69 pixels tall, with its bottom one margin above the
        // bottom bar.
        super(8, Display2.screenHeight - Layout.barHeight - 69 - Layout.margin, Display2.screenWidth - 16, 69);
        itemCount = 0;
        textMode = false;
        padding = Layout.margin;
        // Overrides the false value set just above and marks the single-box layout.
        textMode = true;
        titleBox = new NameInputScreen();
        // The input box sits at the bottom of the content area and is one bar high.
        titleBox.setBounds(0, height - Layout.barHeight - 2 * (padding + borderWidth), width - 2 * (padding + borderWidth), Layout.barHeight);
        addChild(titleBox);
        fireCommand = centerCommand;
        this.leftCommand = leftCommand;
        titleBox.inputMode = inputMode;
        titleBox.setText("");
        lines = Fonts.font.wrapText(text, width - 2 * (padding + borderWidth));
        // Content height stacks the prompt lines, the box, and padding plus border on both sides.
        // It replaces the initial height of 69 only when it reaches 70 or more.
        contentSize.y = (lines.length * Fonts.font.getHeight()) + titleBox.height + (2 * (padding + borderWidth));
        if (contentSize.y >= 70) {
            height = contentSize.y;
        }
        selectedChild = titleBox;
    }

    public OptionsForm(String title1, String title2[], int inputModes[], MenuItem2 centerCommand, MenuItem2 leftCommand) {
        // Centered horizontally at four fifths of the screen width, with two bar heights of height
        // per label plus the margin and footer.
        super(Display2.screenWidth / 10, 100, (4 * Display2.screenWidth) / 5, (2 * Layout.barHeight) * title2.length + Layout.margin + Layout.footerHeight);
        itemCount = 0;
        textMode = false;
        padding = Layout.margin;
        // The entry count comes from inputModes, so title2 needs at least as many labels. At least
        // one entry is needed because itemBoxes[0] is selected below.
        itemCount = inputModes.length;
        itemBoxes = new NameInputScreen[itemCount];
        itemTexts = new Marquee[itemCount];
        textMode = false;
        scrollableY = true;
        if (title1 != null) {
            title = new Marquee(title1, Fonts.font);
            title.padding = 0;
            title.setBounds(0, 0, width, Layout.barHeight);
            title.align = 17;
            addChild(title);
        }
        for (int i = 0; i < itemCount; i++) {
            // Every box and label gets the same bounds here. They are added as a label followed by
            // its box, in entry order.
            itemBoxes[i] = new NameInputScreen(0, Layout.barHeight + padding, width - (padding + borderWidth << 1), Layout.barHeight);
            itemBoxes[i].inputMode = inputModes[i];
            itemTexts[i] = new Marquee(title2[i]);
            itemTexts[i].padding = 0;
            itemTexts[i].setBounds(0, padding << 1, width - (padding << 1), itemTexts[i].font.getHeight());
            addChild(itemTexts[i]);
            addChild(itemBoxes[i]);
        }

        fireCommand = centerCommand;
        this.leftCommand = leftCommand;
        setLayoutMode(1);
        selectedChild = itemBoxes[0];
        // targetY centers the form vertically on the screen.
        targetY = (Display2.screenHeight - height) / 2;
    }

    public final String getItemText(int i) {
        if (titleBox != null) {
            // In the single-box form the index is ignored.
            return titleBox.getText();
        } else {
            return itemBoxes[i].getText();
        }
    }

    public final void paintContent() {
        super.paintContent();
        if (!textMode) {
            // Draws two one-pixel strips just above the title row's bottom edge, one for each half
            // of the width, with the color arguments swapped between them. Both follow scrollY.
            DrawUtils.drawCachedRect(Display2.graphics, 0x4b779a, -1, padding, (-scrollY + Layout.barHeight) - 6, (width >> 1) - padding, 1, true);
            DrawUtils.drawCachedRect(Display2.graphics, -1, 0x4b779a, (width >> 1) - padding, (-scrollY + Layout.barHeight) - 6, (width >> 1) - padding, 1, true);
            return;
        }
        // Centers the prompt lines vertically within the space above the input box, using half of
        // the box's y position.
        int i = (titleBox.posY >> 1) - (lines.length * Fonts.font.getHeight() >> 1);
        int j = 0;
        for (int k = i; j < lines.length; k += Fonts.font.getHeight()) {
            Fonts.font.drawText(Display2.graphics, lines[j], (width >> 1) - padding - borderWidth, k, 17);
            j++;
        }

    }
}
