package app.game;

import javax.microedition.lcdui.Image;

/**
 * Walker sprite that moves over the map's nodes and edges four pixels per
 * step, facing left or right and animating accordingly.
 */
public final class WalkingSprite extends BobbingSprite
{
	public boolean	active;							// path walks only run while this is set
	int				frameHeight;
	int				mode;							// the commanded motion; 10 means idle
	public int		spriteId;
	public byte		direction;						// 0 = face left, 1 = face right
	public String	imageName;
	public ProgressBar	targetNode;					// the node the walker stands on, null while on an edge
	public SlotLayout	currentEdge;				// the map edge currently walked along
	public GameScreen	map;
	private int[]	path;
	private int		pathIndex;
	private long	lastSpeechTime;
	private int		prevMode;
	private int		animBase, animCount, frame;
	private TextBubble	speechBubble;
	private boolean	moving			= false;	// true while a path walk is running
	private boolean	stopAfterPath	= false;	// remove this walker from the map once the path walk ends
	private byte	pendingDirection;				// direction to apply once a path walk completes
	public boolean	imageDirty		= false;	// reload the image on the next paint
	private Image	image;
	private int		frameWidth;
	private long	lastFrameTime;

	public WalkingSprite(int spriteId)
	{
		this.spriteId = spriteId;
		image = null;
		frameWidth = 0;
		frameHeight = 0;
		animBase = 0;
		animCount = 0;
		frame = animBase;
		x = 0;
		y = 0;
		// Bounds are inset 2 pixels per side and 4 at the top, with the bottom on y: frames of 24
		// by 32 give left -10, top -28, 20 by 28.
		bounds = new Rect(-(frameWidth - 4 >> 1), -(frameHeight - 4), frameWidth - 4, frameHeight - 4);
		map = null;
		direction = 1;
		mode = 10;
		prevMode = 10;
	}

	/**
	 * soundIndex, volume and screen are not stored; map stays null until assigned.
	 */
	public WalkingSprite(Image image, int frameWidth, int frameHeight, int soundIndex, int volume, GameScreen screen)
	{
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		animBase = 0;
		animCount = 0;
		frame = animBase;
		x = 0;
		y = 0;
		bounds = new Rect(-(frameWidth - 4 >> 1), -(frameHeight - 4), frameWidth - 4, frameHeight - 4);
		map = null;
		direction = 1;
		mode = 10;
		prevMode = 10;
	}

	public final void update(long now)
	{
		super.update(now);
		// The bubble disappears 5 seconds after the last say call.
		if (speechBubble != null && now - lastSpeechTime > 5000)
		{
			speechBubble = null;
		}
		// Steps one frame every 200 ms and wraps after animCount, so the frame range is inclusive.
		if (now - lastFrameTime > 200)
		{
			frame++;
			if (frame > animCount)
			{
				frame = animBase;
			}
			lastFrameTime = now;
		}
		// Animation runs even while inactive or idle; only path movement is gated.
		if (!active || !moving)
		{
			return;
		}
		// path holds x,y pairs; pathIndex counts points, not array slots.
		int key = path[pathIndex << 1];
		int val = path[(pathIndex << 1) + 1];
		// When x already equals key this still steps 4 left, and the snap below pulls it back.
		if (key > x)
		{
			x += 4;
		}
		else
		{
			x -= 4;
		}
		// Skipped when x lands on key, which also avoids dividing by zero.
		if (key != x)
		{
			int lvlDiff = val - y;
			// Moves y by the share of the remaining rise that matches a 4-pixel x step: 20 across
			// and 10 to go gives 2. Both branches move y toward val.
			y = key > x ? y + 4 * lvlDiff / (key - x) : y + 4 * (y - val) / (key - x);
		}
		// Snaps onto the point once within 4 pixels on both axes; otherwise it waits for the next
		// update.
		if (Dice.absValue(val - y) > 4 || Dice.absValue(key - x) > 4)
		{
			return;
		}
		x = key;
		y = val;
		setPathIndex(pathIndex + 1);
		// After the last point the walker stops, takes the facing given with the path and goes
		// idle.
		if (pathIndex << 1 >= path.length)
		{
			path = null;
			pathIndex = 0;
			moving = false;
			direction = pendingDirection;
			// resetMode below replaces these frames with the idle frame for the new facing.
			if (direction == 0)
			{
				setAnimation(2);
			}
			else
			{
				setAnimation(3);
			}
			resetMode();
			if (stopAfterPath)
			{
				removeFromMap();
			}
		}
	}

	// Removes this walker from its map and from the global sprite table.
	public final void removeFromMap()
	{
		// map must be set; the sprite table is keyed by spriteId boxed as an Integer.
		map.removePlayer(WalkingSprite.this);
		Loader.sprites.remove(new Integer(spriteId));
	}

	// Moves to the given path point and faces toward it; past the end of the
	// path the walker goes idle.
	private void setPathIndex(int i)
	{
		pathIndex = i;
		// An index past the end means the path is used up, so the walker goes idle instead of
		// reading out of bounds.
		if (pathIndex << 1 < path.length)
		{
			int key = path[pathIndex << 1];
			// An equal x counts as facing right.
			if (key < x)
			{
				setAnimation(2);
				return;
			}
			else
			{
				setAnimation(3);
				return;
			}
		}
		else
		{
			resetMode();
		}
	}

	public final void onScoreChanged(int offsetX, int offsetY)
	{
		// A failed reload keeps the old image and the dirty flag, so it is retried on the next
		// paint.
		if (imageDirty)
		{
			Image newImg = Assets.loadImage(spriteId, imageName);
			if (newImg != null)
			{
				image = newImg;
				imageDirty = false;
			}
		}
		// The paint that first loads the image only sets up the frame size; drawing starts on the
		// next call.
		if (image == null)
		{
			image = Assets.loadImage(spriteId, imageName);
			if (image != null)
			{
				// The strip holds 10 frames side by side: a 240-pixel image gives 24-pixel frames,
				// 0 to 9.
				frameWidth = image.getWidth() / 10;
				frameHeight = image.getHeight();
				animBase = 0;
				animCount = 0;
				frame = animBase;
				bounds = new Rect(-(frameWidth - 4 >> 1), -(frameHeight - 4), frameWidth - 4, frameHeight - 4);
			}
		}
		else
		{
			// Anchor 17 is TOP plus HCENTER, so the frame's top centre sits frameHeight above the
			// feet.
			Display2.graphics.drawRegion(image, frame * frameWidth, 0, frameWidth, frameHeight, 0, x - offsetX, y - frameHeight - offsetY, 17);
			// Label text on a filled box above the walker sprite.
			Display2.graphics.setColor(16777215);
			int labelWidth = Fonts.plain.stringWidth(label);
			// The box is 3 pixels wider than the label on each side.
			Painter.drawFilledFrame(x - offsetX - (labelWidth >> 1) - 3, y - frameHeight - offsetY - 7, labelWidth + 6, Fonts.plain.getHeight() + 1, Display2.graphics);
			Fonts.plain.drawString(Display2.graphics, label, x - offsetX, y - frameHeight - offsetY - 7, 17);
			if (speechBubble != null)
			{
				paintSpeech(offsetX, offsetY);
			}
		}
	}

	final void setMode(int mode)
	{
		// The animation restarts only when the mode changes, so repeated commands keep the current
		// frame.
		boolean flag = mode != this.mode;
		this.mode = mode;
		// Walking left or right also sets the facing.
		switch (mode)
		{
			case 2:
				direction = 0;
				break;
			case 3:
				direction = 1;
				break;
			default:
				break;
		}
		// On a node, modes 0 and 1 try to step onto an edge; on an edge, they move along it.
		if (targetNode != null)
		{
			switch (mode)
			{
				// Step onto an edge that starts under the walker.
				case 0:
					{
						if (map.lanes != null)
						{
							for (int i = 0; i < map.lanes.length; i++)
							{
								SlotLayout lane = map.lanes[i];
								// The first matching lane wins. Either way the mode goes back to
								// idle, so 0 and 1 act once per command.
								if (lane.startBar == targetNode && Rect.inRange(lane.slotBounds[0], x + bounds.left, x + bounds.left + bounds.size.left))
								{
									targetNode = null;
									currentEdge = lane;
									x = currentEdge.slotBounds[0];
									updateDirection(true);
									break;
								}
							}
						}
						resetMode();
						break;
					}
				// Step onto an edge that ends under the walker.
				case 1:
					{
						if (map.lanes != null)
						{
							for (int i = 0; i < map.lanes.length; i++)
							{
								SlotLayout lane = map.lanes[i];
								if (lane.endBar == targetNode && Rect.inRange(lane.slotBounds[2], x + bounds.left, x + bounds.left + bounds.size.left))
								{
									targetNode = null;
									currentEdge = lane;
									x = currentEdge.slotBounds[2];
									updateDirection(false);
									break;
								}
							}
						}
						resetMode();
						break;
					}
				// Walk left; at the node's left end, take an edge attached there.
				case 2:
					{
						x -= 4;
						// A node covers columns startX to endX: with columnWidth 16 and columns 2
						// to 4, that is pixels 32 to 80.
						if (x < targetNode.startX * map.map.columnWidth)
						{
							x = targetNode.startX * map.map.columnWidth;
							if (map.lanes != null)
							{
								for (int i = 0; i < map.lanes.length; i++)
								{
									SlotLayout lane = map.lanes[i];
									// Only lanes attached at offset 0, the node's left end, are
									// taken here.
									if (lane.endBar == targetNode && lane.endOffset == 0)
									{
										targetNode = null;
										currentEdge = lane;
										x = currentEdge.slotBounds[2];
										updateDirection(false);
										break;
									}
									else if (lane.startBar == targetNode && lane.startOffset == 0)
									{
										targetNode = null;
										currentEdge = lane;
										x = currentEdge.slotBounds[0];
										updateDirection(false);
										break;
									}
								}
							}
						}
						break;
					}
				// Walk right; at the node's right end, take an edge attached there.
				case 3:
					{
						x += 4;
						if (x > (targetNode.endX + 1) * map.map.columnWidth)
						{
							x = (targetNode.endX + 1) * map.map.columnWidth;
							if (map.lanes != null)
							{
								for (int i = 0; i < map.lanes.length; i++)
								{
									SlotLayout lane = map.lanes[i];
									// An offset of endX - startX + 1 is the node's right end: 3
									// for columns 2 to 4.
									if (lane.endBar == targetNode && lane.endOffset == targetNode.endX - targetNode.startX + 1)
									{
										targetNode = null;
										currentEdge = lane;
										x = currentEdge.slotBounds[2];
										updateDirection(false);
										break;
									}
									else if (lane.startBar == targetNode && lane.startOffset == targetNode.endX - targetNode.startX + 1)
									{
										targetNode = null;
										currentEdge = lane;
										x = currentEdge.slotBounds[0];
										updateDirection(false);
										break;
									}
								}
							}
						}
						break;
					}
				default:
					break;
			}
		}
		else if (currentEdge != null)
		{
			switch (mode)
			{
				// mode 0 -- move toward the edge's end node
				case 0:
				{
					advanceAlongEdge();
					// The facing is set only when starting from idle, so continuous motion keeps
					// its facing.
					if (prevMode == 10)
					{
						updateDirection(true);
					}
					break;
				}
				// mode 1 -- move toward the edge's start node
				case 1:
				{
					retreatAlongEdge();
					if (prevMode == 10)
					{
						updateDirection(false);
					}
					break;
				}
				// mode 2 -- move toward whichever end lies to the left
				case 2:
				{
					// Whether the start or the end lies further left decides the way along the
					// edge.
					if (currentEdge.slotBounds[0] < currentEdge.slotBounds[2])
					{
						retreatAlongEdge();
					}
					else
					{
						advanceAlongEdge();
					}
					break;
				}
				// mode 3 -- move toward whichever end lies to the right
				case 3:
				{
					if (currentEdge.slotBounds[0] < currentEdge.slotBounds[2])
					{
						advanceAlongEdge();
					}
					else
					{
						retreatAlongEdge();
					}
					break;
				}
				default:
					break;
			}
		}
		if (flag)
		{
			setAnimation(mode);
		}
		// After a resetMode inside a case, this records 10, the idle mode.
		prevMode = this.mode;
	}

	private void updateDirection(boolean leftToRight)
	{
		// true means heading from start to end; the walker faces right when the destination end
		// has the larger x, and left when both are equal.
		if (leftToRight)
		{
			if (currentEdge.slotBounds[2] - currentEdge.slotBounds[0] > 0)
			{
				direction = 1;
			}
			else
			{
				direction = 0;
			}
		}
		else if (currentEdge.slotBounds[0] - currentEdge.slotBounds[2] > 0)
		{
			direction = 1;
		}
		else
		{
			direction = 0;
		}
	}

	public final void setAnimation(int anim)
	{
		// Modes 0 and 1 follow the current facing. Other values, such as 10, keep the current
		// range but still restart it.
		switch (anim)
		{
			// Walk frames for the current facing
			case 0:
				if (direction == 0)
				{
					animBase = 1;
					animCount = 4;
				}
				else
				{
					animBase = 5;
					animCount = 8;
				}
				break;
			// same as case 0
			case 1:
				if (direction == 0)
				{
					animBase = 1;
					animCount = 4;
				}
				else
				{
					animBase = 5;
					animCount = 8;
				}
				break;
			// Left walk frames
			case 2:
				animBase = 1;
				animCount = 4;
				break;
			// Right walk frames
			case 3:
				animBase = 5;
				animCount = 8;
				break;
			default:
				break;
		}
		// Restarts the frame timer, so the first frame of the new range shows for a full 200 ms.
		markAnimTime(animBase);
	}

	private void markAnimTime(int animBase)
	{
		lastFrameTime = System.currentTimeMillis();
		frame = animBase;
	}

	final void resetMode()
	{
		mode = 10;
		// Idle is a single frame: 0 facing left, 9 facing right.
		if (direction == 0)
		{
			animBase = 0;
			animCount = 0;
		}
		else
		{
			animBase = 9;
			animCount = 9;
		}
		markAnimTime(animBase);
		prevMode = mode;
	}

	// Moves one step from the edge's start toward its end; once above the end
	// node's row, the walker lands on that node.
	private void advanceAlongEdge()
	{
		int deltaY;
		// Rise per 4-pixel x step, truncated: a y change of -32 over 64 across gives -2. Equal
		// start and end x divides by zero.
		deltaY = 4 * (currentEdge.barBounds[1] - currentEdge.barBounds[0]) / (currentEdge.slotBounds[2] - currentEdge.slotBounds[0]);
		if (currentEdge.slotBounds[2]- currentEdge.slotBounds[0] > 0)
		{
			x += 4;
			y += deltaY;
		}
		else
		{
			x -= 4;
			y -= deltaY;
		}
		int nodeY = currentEdge.endBar.row * map.map.rowHeight;
		// Lands only once y goes strictly above the end node's row, and snaps onto that row.
		if (y < nodeY)
		{
			y = nodeY;
			targetNode = currentEdge.endBar;
			currentEdge = null;
		}
	}

	// Moves one step from the edge's end toward its start; once below the
	// start node's row, the walker lands on that node.
	private void retreatAlongEdge()
	{
		int stepHeight;
		stepHeight = 4 * (currentEdge.barBounds[1] - currentEdge.barBounds[0]) / (currentEdge.slotBounds[2] - currentEdge.slotBounds[0]);
		if (currentEdge.slotBounds[2]- currentEdge.slotBounds[0] > 0)
		{
			x -= 4;
			y -= stepHeight;
		}
		else
		{
			x += 4;
			y += stepHeight;
		}
		int endY = currentEdge.startBar.row * map.map.rowHeight;
		// Lands only once y goes strictly below the start node's row, and snaps onto that row.
		if (y > endY)
		{
			y = endY;
			targetNode = currentEdge.startBar;
			currentEdge = null;
		}
	}

	public final void onScoreAdded(int offsetX, int offsetY)
	{
		onScoreChanged(offsetX, offsetY);
		if (speechBubble != null)
		{
			paintSpeech(offsetX, offsetY);
		}
		super.onScoreAdded(offsetX, offsetY + frameHeight - 3);
	}

	public final void onScoresLoaded(int[] bounds)
	{
		// The full frame rectangle, unlike bounds, which is inset by 2 and 4 pixels.
		bounds[0] = x - (frameWidth >> 1);
		bounds[1] = y - frameHeight;
		bounds[2] = frameWidth;
		bounds[3] = frameHeight;
	}

	public final void setPath(byte direction, int[] points)
	{
		// The final facing is stored even while inactive, but the path is then dropped.
		pendingDirection = direction;
		if (!active)
		{
			return;
		}
		path = points;
		setPathIndex(0);
		moving = true;
	}

	// Same as setPath, but the walker removes itself from the map when the
	// walk completes.
	final void setPathAndStop(byte direction, int[] points)
	{
		pendingDirection = direction;
		if (!active)
		{
			return;
		}
		path = points;
		setPathIndex(0);
		moving = true;
		// This flag is never cleared, so a later path walk also ends in removal.
		stopAfterPath = true;
	}

	public final void say(String text)
	{
		// Each call restarts the 5-second display time and reuses one bubble.
		lastSpeechTime = System.currentTimeMillis();
		if (speechBubble == null)
		{
			speechBubble = new TextBubble();
		}
		speechBubble.wrapText(text);
	}

	private void paintSpeech(int offsetX, int offsetY)
	{
		speechBubble.paint(Display2.graphics, x - offsetX, -offsetY + y - frameHeight, true);
	}
} // end class WalkingSprite
