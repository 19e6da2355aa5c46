/*
 * Animated map character drawn from a sheet of ten equal frames placed side by side. While active
 * and following, update walks it along a point path given to setPath. setState instead moves it 4
 * px per call, either along the cell held in target2 or along the edge held in currentEdge. At
 * cell ends and edge ends it hands over from one to the other. setAnimation and resetState choose
 * the frame loop that update advances. onPairA loads the sheet lazily, then draws the current
 * frame, a name label and any speech bubble set by say.
 */
import javax.microedition.lcdui.Image;

public final class Sprite extends Sprite2 {
    /**
     * Cell the sprite walks on. setState nulls it when the sprite steps onto an edge.
     */
    public Cell target2;
    /**
     * Edge being climbed. bounds[0] and bounds[2] are its x at the start and end cells, and
     * sizes[0] and sizes[1] set the y step. It is nulled when a cell is reached.
     */
    public GridCell currentEdge;

    public int spriteId;
    /**
     * 0 faces toward smaller x and 1 toward larger x. resetState uses it to pick idle frame 0 or
     * 9.
     */
    public byte facing;
    public GameScreen map;
    /**
     * Movement state 0 to 3 as handled by setState, or 10 while idle.
     */
    int state;
    public boolean active;
    private Image image;
    private int frameWidth;
    int frameHeight;
    /**
     * First frame of the current loop. frameCount is its last frame, inclusive.
     */
    private int animRow;
    private int frameCount;
    private int frameIndex;
    private long lastFrameTime;
    /**
     * Flat x, y pairs: point n is stored at indices 2n and 2n + 1.
     */
    private int[] pathPoints;
    private int pathIndex;
    private boolean following;
    private long speechTime;
    private SpeechBubble speech;
    /**
     * When set, the sprite removes itself once the current path ends.
     */
    private boolean pendingFinish = false;
    /**
     * State after the previous setState call; 10 means the sprite was idle before.
     */
    private int lastState;
    public String imageName;
    /**
     * Set together with imageName to make the next paint reload the sheet. It stays set while
     * loading returns null.
     */
    public boolean imageDirty = false;
    /**
     * Facing applied when the path finishes.
     */
    private byte pathMode;

    /**
     * Starts with no image and zero frame sizes, so bounds is built as Rect(2, 4, -4, -4) until
     * onPairA loads the sheet and rebuilds it.
     */
    public Sprite(int spriteId) {
        this.following = false;
        this.spriteId = spriteId;
        this.image = null;
        this.animRow = this.frameWidth = this.frameHeight = 0;
        this.frameCount = 0;
        this.frameIndex = this.animRow;
        this.x = this.y = 0;
        int width = this.frameWidth - 4;
        int height = this.frameHeight - 4;
        this.bounds = new Rect(-(width >> 1), -height, width, height);
        this.map = null;
        this.facing = (byte)1;
        this.state = this.lastState = 10;
    }

    public Sprite(Image image, int frameWidth, int frameHeight, int posX, int posY, GameScreen screen) {
        this.following = false;
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.animRow = this.frameCount = 0;
        this.frameIndex = this.animRow;
        this.x = this.y = 0;
        int width = this.frameWidth - 4;
        int height = this.frameHeight - 4;
        // Bounds are the frame shrunk by 4 px, centered on x and rising from y. A 40 by 60 frame
        // gives Rect(-18, -56, 36, 56).
        this.bounds = new Rect(-(width >> 1), -height, width, height);
        this.map = null;
        this.facing = (byte)1;
        this.state = this.lastState = 10;
    }

    public final void update(long now) {
        super.update(now);
        // A speech bubble disappears 5 seconds after the last say call.
        if (this.speech != null && now - this.speechTime > 5000L) {
            this.speech = null;
        }

        // Frames advance every 200 ms from animRow through frameCount and wrap. With animRow 1 and
        // frameCount 4 the loop shows 1, 2, 3, 4, 1.
        if (now - this.lastFrameTime > 200L) {
            ++this.frameIndex;
            if (this.frameIndex > this.frameCount) {
                this.frameIndex = this.animRow;
            }

            this.lastFrameTime = now;
        }

        // Path following: x moves 4 px toward the target point first, then y follows.
        if (this.active && this.following) {
            int targetX = this.pathPoints[this.pathIndex << 1];
            int targetY = this.pathPoints[(this.pathIndex << 1) + 1];
            if (targetX > this.x) {
                this.x += 4;
            } else {
                this.x -= 4;
            }

            // y uses the x distance left after the step. From (0, 0) toward (20, 10), x becomes 4
            // and y gains 10 * 4 / 16 = 2. Both branches move y toward targetY.
            if (targetX != this.x) {
                if (targetX > this.x) {
                    this.y += (targetY - this.y) * 4 / (targetX - this.x);
                } else {
                    this.y += (this.y - targetY) * 4 / (targetX - this.x);
                }
            }

            // Being within 4 px on both axes counts as reaching the point. The sprite snaps to it
            // and takes the next pair.
            if (NumberUtil.absValue(targetY - this.y) <= 4 && NumberUtil.absValue(targetX - this.x) <= 4) {
                this.x = targetX;
                this.y = targetY;
                this.setPathIndex(this.pathIndex + 1);
                // When the path runs out, facing comes from pathMode and the sprite goes idle on
                // that facing's frame. A path started by setPathAndFinish also removes the sprite.
                if (this.pathIndex << 1 >= this.pathPoints.length) {
                    this.pathPoints = null;
                    this.pathIndex = 0;
                    this.following = false;
                    if ((this.facing = this.pathMode) == 0) {
                        this.setAnimation(2);
                    } else {
                        this.setAnimation(3);
                    }

                    this.resetState();
                    if (this.pendingFinish) {
                        this.remove();
                    }
                }
            }
        }

    }

    /**
     * Takes the sprite off its map and out of GameState.sprites under the boxed spriteId. map must
     * be set.
     */
    public final void remove() {
        this.map.removePlayer(this);
        GameState.sprites.remove(new Integer(this.spriteId));
    }

    /**
     * Uses walk-left frames (animation 2) when the next point lies at smaller x, and walk-right
     * frames otherwise. Past the last pair it goes idle.
     */
    private void setPathIndex(int index) {
        this.pathIndex = index;
        if (this.pathIndex << 1 < this.pathPoints.length) {
            if (this.pathPoints[this.pathIndex << 1] < this.x) {
                this.setAnimation(2);
            } else {
                this.setAnimation(3);
            }
        } else {
            this.resetState();
        }

    }

    public final void onPairA(int offsetX, int offsetY) {
        Image loaded;
        // A failed reload keeps the old image and leaves imageDirty set, so the next paint tries
        // again.
        if (this.imageDirty && (loaded = Resources.loadSpriteImage(this.spriteId, this.imageName)) != null) {
            this.image = loaded;
            this.imageDirty = false;
        }

        if (this.image != null) {
            // Anchor 17 is HCENTER | TOP, so the frame at frameIndex is drawn centered on x with
            // its bottom at y.
            Display2.graphics.drawRegion(this.image, this.frameIndex * this.frameWidth, 0, this.frameWidth, this.frameHeight, 0, this.x - offsetX, this.y - this.frameHeight - offsetY, 17);
            Display2.graphics.setColor(16777215);
            int labelWidth = Fonts.font.measureText(this.label);
            // The label box is the label width plus 3 px on each side, placed 7 px above the frame
            // top.
            Painter.drawFilledFrame(this.x - offsetX - (labelWidth >> 1) - 3, this.y - this.frameHeight - offsetY - 7, labelWidth + 6, Fonts.font.getHeight() + 1, Display2.graphics);
            Fonts.font.drawText(Display2.graphics, this.label, this.x - offsetX, this.y - this.frameHeight - offsetY - 7, 17);
            if (this.speech != null) {
                this.drawSpeech(offsetX, offsetY);
            }

        } else {
            // With no image yet, the sheet is loaded here. On success, frame sizes and bounds are
            // rebuilt and drawing starts on the next paint.
            this.image = Resources.loadSpriteImage(this.spriteId, this.imageName);
            if (this.image != null) {
                loaded = this.image;
                this.image = loaded;
                // the sheet holds 10 frames side by side
                this.frameWidth = loaded.getWidth() / 10;
                this.frameHeight = loaded.getHeight();
                this.animRow = this.frameCount = 0;
                this.frameIndex = this.animRow;
                int width = this.frameWidth - 4;
                int height = this.frameHeight - 4;
                this.bounds = new Rect(-(width >> 1), -height, width, height);
            }

        }
    }

    // 0 and 1 enter an edge from its start or end cell, 2 walks left, 3 walks right
    final void setState(int newState) {
        // changed is taken before state is overwritten, so the animation restarts only when the
        // state really differs.
        boolean changed = newState != this.state;
        this.state = newState;
        // States 2 and 3 also fix facing; 0 and 1 leave it to updateFacing.
        switch(newState) {
            case 2:
                this.facing = (byte)0;
                break;
            case 3:
                this.facing = (byte)1;
        }

        // On a cell, states 0 and 1 try to step onto an edge, while 2 and 3 walk along the cell.
        if (this.target2 != null) {
            switch(this.state) {
                case 0:
                    if (this.map.entries != null) {
                        for (int i = 0; i < this.map.entries.length; ++i) {
                            GridCell edge;
                            // An edge starting at this cell qualifies when Rect.inRange accepts
                            // its start x against the span from x + bounds.left to that plus the
                            // bounds width. The sprite then snaps to that x. break leaves only the
                            // loop.
                            if ((edge = this.map.entries[i]).startCell == this.target2 && Rect.inRange(edge.bounds[0], this.x + this.bounds.left, this.x + this.bounds.left + this.bounds.size.x)) {
                                this.target2 = null;
                                this.currentEdge = edge;
                                this.x = this.currentEdge.bounds[0];
                                this.updateFacing(true);
                                break;
                            }
                        }
                    }

                    // The sprite goes idle whether or not an edge was found.
                    this.resetState();
                    break;
                case 1:
                    if (this.map.entries != null) {
                        for (int i = 0; i < this.map.entries.length; ++i) {
                            GridCell edge;
                            // Mirror of case 0, matching each edge's end cell and end x bounds[2].
                            if ((edge = this.map.entries[i]).endCell == this.target2 && Rect.inRange(edge.bounds[2], this.x + this.bounds.left, this.x + this.bounds.left + this.bounds.size.x)) {
                                this.target2 = null;
                                this.currentEdge = edge;
                                this.x = this.currentEdge.bounds[2];
                                this.updateFacing(false);
                                break;
                            }
                        }
                    }

                    this.resetState();
                    break;
                case 2: {
                    this.x -= 4;
                    // Left end of the cell in pixels. With startColumn 3 and tileWidth 16, x 50
                    // steps to 46 and is clamped to 48.
                    int left = this.target2.startColumn * this.map.map.tileWidth;
                    if (this.x < left) {
                        this.x = left;
                        if (this.map.entries != null) {
                            for (int i = 0; i < this.map.entries.length; ++i) {
                                GridCell edge;
                                // At the left end, an edge joined to this cell at column offset 0,
                                // by either of its ends, takes the sprite.
                                if ((edge = this.map.entries[i]).endCell == this.target2 && edge.endOffset == 0) {
                                    this.target2 = null;
                                    this.currentEdge = edge;
                                    this.x = this.currentEdge.bounds[2];
                                    this.updateFacing(false);
                                    break;
                                }

                                if (edge.startCell == this.target2 && edge.startOffset == 0) {
                                    this.target2 = null;
                                    this.currentEdge = edge;
                                    this.x = this.currentEdge.bounds[0];
                                    this.updateFacing(false);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                case 3: {
                    this.x += 4;
                    // The right end lies one column past endColumn. Columns 3 to 5 with tileWidth
                    // 16 give 96, and a joining edge's offset equals the cell width in columns,
                    // here 3.
                    int right = (this.target2.endColumn + 1) * this.map.map.tileWidth;
                    if (this.x > right) {
                        this.x = right;
                        if (this.map.entries != null) {
                            for (int i = 0; i < this.map.entries.length; ++i) {
                                GridCell edge;
                                if ((edge = this.map.entries[i]).endCell == this.target2 && edge.endOffset == this.target2.endColumn - this.target2.startColumn + 1) {
                                    this.target2 = null;
                                    this.currentEdge = edge;
                                    this.x = this.currentEdge.bounds[2];
                                    this.updateFacing(false);
                                    break;
                                }

                                if (edge.startCell == this.target2 && edge.startOffset == this.target2.endColumn - this.target2.startColumn + 1) {
                                    this.target2 = null;
                                    this.currentEdge = edge;
                                    this.x = this.currentEdge.bounds[0];
                                    this.updateFacing(false);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        } else if (this.currentEdge != null) {
            switch(this.state) {
                case 0:
                    this.stepForward();
                    // Facing is recomputed only when the move starts from idle.
                    if (this.lastState == 10) {
                        this.updateFacing(true);
                    }
                    break;
                case 1:
                    this.stepBackward();
                    if (this.lastState == 10) {
                        this.updateFacing(false);
                    }
                    break;
                case 2:
                    // When the edge runs toward larger x, walking left means stepping back toward
                    // startCell.
                    if (this.currentEdge.bounds[0] < this.currentEdge.bounds[2]) {
                        this.stepBackward();
                        break;
                    }

                    this.stepForward();
                    break;
                case 3:
                    if (this.currentEdge.bounds[0] < this.currentEdge.bounds[2]) {
                        this.stepForward();
                        break;
                    }

                    this.stepBackward();
            }
        }

        // setAnimation reads facing as updated above.
        if (changed) {
            this.setAnimation(newState);
        }

        this.lastState = this.state;
    }

    /**
     * Sets facing 1 when the chosen direction along the edge increases x. With bounds[0] 10 and
     * bounds[2] 50, entering from the start gives 1 and entering from the end gives 0.
     */
    private void updateFacing(boolean fromStart) {
        if (fromStart) {
            if (this.currentEdge.bounds[2] - this.currentEdge.bounds[0] > 0) {
                this.facing = (byte)1;
            } else {
                this.facing = (byte)0;
            }
        } else if (this.currentEdge.bounds[0] - this.currentEdge.bounds[2] > 0) {
            this.facing = (byte)1;
        } else {
            this.facing = (byte)0;
        }

    }

    /**
     * 0 and 1 pick walk frames by facing: 1 to 4 for facing 0, and 5 to 8 otherwise. 2 and 3 force
     * those loops. Any other value keeps the loop but still restarts it.
     */
    public final void setAnimation(int animation) {
        switch(animation) {
            case 0:
                if (this.facing == 0) {
                    this.animRow = 1;
                    this.frameCount = 4;
                } else {
                    this.animRow = 5;
                    this.frameCount = 8;
                }
                break;
            case 1:
                if (this.facing == (byte)0) {
                    this.animRow = 1;
                    this.frameCount = 4;
                } else {
                    this.animRow = 5;
                    this.frameCount = 8;
                }
                break;
            case 2:
                this.animRow = 1;
                this.frameCount = 4;
                break;
            case 3:
                this.animRow = 5;
                this.frameCount = 8;
        }

        this.setAnimRow(this.animRow);
    }

    /**
     * Resetting lastFrameTime gives the first frame a full 200 ms before update advances it.
     */
    private void setAnimRow(int frame) {
        this.lastFrameTime = System.currentTimeMillis();
        this.frameIndex = frame;
    }

    /**
     * Idle shows a single frame: 0 for facing 0 and 9 otherwise. animRow equals frameCount, so
     * update keeps wrapping to that frame.
     */
    final void resetState() {
        this.state = 10;
        if (this.facing == 0) {
            this.animRow = 0;
            this.frameCount = 0;
        } else {
            this.animRow = 9;
            this.frameCount = 9;
        }

        this.setAnimRow(this.animRow);
        this.lastState = this.state;
    }

    /**
     * Moves 4 px in x along the edge's direction and step px in y. Bounds 0 to 40 with sizes 100
     * to 60 give step -4, so x + 4 and y - 4. bounds[0] and bounds[2] must differ, or the division
     * throws.
     */
    private void stepForward() {
        int endSize = this.currentEdge.sizes[1];
        int startSize = this.currentEdge.sizes[0];
        int step = 4 * (endSize - startSize) / (this.currentEdge.bounds[2] - this.currentEdge.bounds[0]);
        if (this.currentEdge.bounds[2] - this.currentEdge.bounds[0] > 0) {
            this.x += 4;
            this.y += step;
        } else {
            this.x -= 4;
            this.y -= step;
        }

        // Arrival is judged by y alone. Passing above the end cell's row top, row * tileHeight,
        // lands the sprite on endCell.
        int top = this.currentEdge.endCell.row * this.map.map.tileHeight;
        if (this.y < top) {
            this.y = top;
            this.target2 = this.currentEdge.endCell;
            this.currentEdge = null;
        }

    }

    /**
     * Reverse of stepForward. The sprite lands on startCell once y exceeds startCell.row *
     * tileHeight.
     */
    private void stepBackward() {
        int endSize = this.currentEdge.sizes[1];
        int startSize = this.currentEdge.sizes[0];
        int step = 4 * (endSize - startSize) / (this.currentEdge.bounds[2] - this.currentEdge.bounds[0]);
        if (this.currentEdge.bounds[2] - this.currentEdge.bounds[0] > 0) {
            this.x -= 4;
            this.y -= step;
        } else {
            this.x += 4;
            this.y += step;
        }

        int bottom = this.currentEdge.startCell.row * this.map.map.tileHeight;
        if (this.y > bottom) {
            this.y = bottom;
            this.target2 = this.currentEdge.startCell;
            this.currentEdge = null;
        }

    }

    /**
     * Draws the sprite, then its bubble, then lets Sprite2.onPairB draw with offsetY increased by
     * frameHeight - 3.
     */
    public final void onPairB(int offsetX, int offsetY) {
        this.onPairA(offsetX, offsetY);
        if (this.speech != null) {
            this.drawSpeech(offsetX, offsetY);
        }

        super.onPairB(offsetX, offsetY + this.frameHeight - 3);
    }

    /**
     * Whole frame box with the feet at y. A 40 by 60 frame at (100, 200) gives {80, 140, 40, 60}.
     */
    public final void onArray(int[] rect) {
        rect[0] = this.x - (this.frameWidth >> 1);
        rect[1] = this.y - this.frameHeight;
        rect[2] = this.frameWidth;
        rect[3] = this.frameHeight;
    }

    /**
     * While inactive, only pathMode is stored. Otherwise the points array itself is kept, not
     * copied, and walking starts on the next update.
     */
    public final void setPath(byte mode, int[] points) {
        this.pathMode = mode;
        if (this.active) {
            this.pathPoints = points;
            this.setPathIndex(0);
            this.following = true;
        }
    }

    /**
     * Same as setPath, except the sprite removes itself when the path ends.
     */
    final void setPathAndFinish(byte mode, int[] points) {
        this.pathMode = mode;
        if (this.active) {
            this.pathPoints = points;
            this.setPathIndex(0);
            this.following = true;
            this.pendingFinish = true;
        }
    }

    /**
     * Each call restarts the 5 s timer and reuses the existing bubble.
     */
    public final void say(String text) {
        this.speechTime = System.currentTimeMillis();
        if (this.speech == null) {
            this.speech = new SpeechBubble();
        }

        this.speech.layoutText(text);
    }

    /**
     * The bubble is anchored at x and the top of the current frame.
     */
    private void drawSpeech(int offsetX, int offsetY) {
        this.speech.paintBubble(Display2.graphics, this.x - offsetX, -offsetY + this.y - this.frameHeight, true);
    }
}
