/**
 * On invoke, reads the Slider at index 1 of the Object[] argument, stores its value plus 12 in
 * Point2.typeId, and refreshes the screen.
 */
public final class SizeCallback implements Callback
{
    private final Screen screen;
    
    SizeCallback(final Screen screen) {
        this.screen = screen;
    }
    
    public final void invoke(final Object param) {
        final Slider guiSlider2 = (Slider)((Object[])param)[1];
        Point2.typeId = guiSlider2.value + 12;
        Screen.refresh(this.screen);
    }
}
