import javax.microedition.lcdui.Graphics;

// Timed visual effect held in a screen's effects Vector: updated and painted each frame while active
public abstract class Effect {
    public boolean active;

    /**
     * Subclasses overriding start should call this so the effect counts as active.
     */
    public void start() {
        this.active = true;
    }

    public abstract void update(long now);

    public abstract void paint(Graphics g);
}
