// One axis of the world camera: position eases toward target each frame
public final class CameraAxis {
    public int position;
    public int target;

    public final void advance() {
        // Halves the remaining gap each call. Example: from 0 toward 100 gives 50, 75, 87.
        this.position += (this.target - this.position) >> 1;
    }
}
