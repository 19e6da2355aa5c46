/*
 * Dialog with two layouts, chosen by constructor. The first holds wrapped prompt text above one
 * input field along the bottom. The second holds an optional title, then a caption label and an
 * input field for each constraint entry. singleMode records which layout is in use. paintContent
 * draws the centred prompt lines for the first and a gradient rule under the title for the second.
 */
package app.game;

public final class TextListPanel
        extends Dialog {

    public TextListPanel(String s, MenuItem fireItem, MenuItem leftItem, int i) {
        // Placed 8 pixels from the left, just above the bottom bar, 69 pixels tall by default.
        super(8, Display2.screenHeight - Layout.barHeight - 69 - Layout.spacing, Display2.screenWidth - 16, 69);
        padding = Layout.spacing;
        itemCount = 0;
        singleMode = false;
        singleMode = true;
        scrollArea = new InputField();
        // The field sits at the bottom of the content area, one bar tall and the full inner width.
        scrollArea.setBounds(0, height - Layout.barHeight - 2 * (padding + margin), width - 2 * (padding + margin), Layout.barHeight);
        add(scrollArea);
        fireHandler = fireItem;
        leftHandler = leftItem;
        int i1 = i;
        String s1 = s;
        TextListPanel panel = this;
        // i becomes the field's input constraints, and the field starts empty.
        panel.scrollArea.constraints = i1;
        panel.scrollArea.setText("");
        // The prompt is wrapped to the inner width. The needed height is the text lines plus the
        // field plus padding and margin on both sides.
        panel.lines = Fonts.normal.wrap(s1, panel.width - 2 * (panel.padding + panel.margin));
        panel.contentSize.height = panel.lines.length * Fonts.normal.getHeight() + panel.scrollArea.height + 2 * (panel.padding + panel.margin);
        // The dialog grows to fit only when the needed height reaches 70; anything less keeps the
        // default 69.
        if (panel.contentSize.height >= 70) {
            panel.height = panel.contentSize.height;
        }
        focused = scrollArea;
    }

    /**
     * Returns the single field's text whenever scrollArea is set and ignores i; otherwise it
     * returns the field at index i.
     */
    public final String getItemText(int i) {
        if (scrollArea != null) {
            return scrollArea.getText();
        } else {
            return items[i].getText();
        }
    }

    public TextListPanel(String s, String captions[], int constraints[], MenuItem fireItem, MenuItem leftItem) {
        // Height allows two bar heights per caption plus spacing and extra height; the dialog is
        // centred vertically at the end of the constructor.
        super(Display2.screenWidth / 10, 100, (4 * Display2.screenWidth) / 5, (2 * Layout.barHeight * captions.length + Layout.spacing) + Layout.extraHeight);
        padding = Layout.spacing;
        itemCount = 0;
        singleMode = false;
        // The field count comes from constraints, so captions needs at least as many entries for
        // the loop below.
        itemCount = constraints.length;
        items = new InputField[itemCount];
        labels = new ScrollLabel[itemCount];
        singleMode = false;
        hasInputs = true;
        if (s != null) {
            title = new ScrollLabel(s, Fonts.normal);
            title.padding = 0;
            title.setBounds(0, 0, width, Layout.barHeight);
            title.anchor = 17;
            add(title);
        }
        // Each label is added before its field, so after the optional title the children alternate
        // label, field.
        for (int i = 0; i < itemCount; i++) {
            items[i] = new InputField(0, Layout.barHeight + padding, width - (padding + margin << 1), Layout.barHeight);
            items[i].constraints = constraints[i];
            labels[i] = new ScrollLabel(captions[i]);
            labels[i].padding = 0;
            labels[i].setBounds(0, padding << 1, width - (padding << 1), labels[i].font.getHeight());
            add(labels[i]);
            add(items[i]);
        }

        fireHandler = fireItem;
        leftHandler = leftItem;
        setFocusIndex(1);
        focused = items[0];
        top = (Display2.screenHeight - height) / 2;
    }

    public final void paintContent() {
        super.paintContent();
        if (!singleMode) {
            // Two one-pixel gradient strips meet in the middle, one starting from 0x4b779a and the
            // other ending with it. They are offset by scrollY, so they scroll with the content.
            GraphicsUtil.drawGradientBox(Display2.graphics, 0x4b779a, -1, padding, (Layout.barHeight - 6) - scrollY, (width >> 1) - padding, 1, true);
            GraphicsUtil.drawGradientBox(Display2.graphics, -1, 0x4b779a, (width >> 1) - padding, (Layout.barHeight - 6) - scrollY, (width >> 1) - padding, 1, true);
        } else {
            // The text block is centred on half of the field's posY, which centres it in the space
            // above the field.
            int j = (scrollArea.posY >> 1) - (lines.length * Fonts.normal.getHeight() >> 1);
            int k = 0;
            for (int l = j; k < lines.length; ) {
                Fonts.normal.drawString(Display2.graphics, lines[k], (width >> 1) - padding - margin, l, 17);
                k++;
                l += Fonts.normal.getHeight();
            }

        }
    }

    private String lines[];
    public InputField scrollArea;
    private InputField items[];
    private ScrollLabel labels[];
    private ScrollLabel title;
    /**
     * Number of input fields; 0 in the single-field layout.
     */
    private int itemCount;
    private boolean singleMode;
}
