/*
 * A 30×30 tile that draws the game icon for imageId at its position, or a 10×10 grey square when
 * no icon is returned. draw delegates to paintContent.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageTile extends Widget2
{
	public int imageId;
	public String caption;
	public int variant;
	public int imageStage = 0;
	public int phase = 0;

	public ImageTile()
	{
		super();
		this.height = 30;
		this.width = 30;
	}

	public final Image getImage()
	{
		// Every imageStage value leads to the same icon lookup.
		switch (this.imageStage)
		{
			case 1:
			case 2:
			case 3:
				return GameImages.getIcon(this.imageId);
			default:
				return GameImages.getIcon(this.imageId);
		}
	}

	public final void paintContent(Graphics graphics)
	{
		final Image image = this.getImage();
		if (image != null)
		{
			// offsetX and offsetY take the image's size on each paint.
			this.offsetX = image.getWidth();
			this.offsetY = image.getHeight();
			// Anchor 0 places the image's top-left corner at x, y.
			graphics.drawImage(image, this.x, this.y, 0);
			return;
		}
		// Grey placeholder while the image is not available
		graphics.setColor(128, 128, 128);
		graphics.fillRect(this.x, this.y, 10, 10);
	}

	@Override
	public final void draw(Graphics graphics)
	{
		this.paintContent(graphics);
	}
}
