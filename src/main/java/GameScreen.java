
/*
 * Runs the room view: it paints a scrolling tile map with the sprites and items on it plus a HUD,
 * moves the local player from held arrow keys or screen taps, and dispatches the room's menu and
 * interaction commands. Each update advances the other sprites, turns the held direction flags
 * into a player state and a camera target, and picks the closest other player and the first
 * overlapping hotspot to fill the centre command. It also fires hotspots the player walks into,
 * and records the player's path and sends it to the network. The pending vector is the single draw
 * list that paintTitle walks in order; placement, removal and disposal all share it. setMap and
 * setZones must run before placePlayer, and dispose releases everything and leaves the camera axes
 * null.
 */
import java.util.Vector;

public final class GameScreen extends BaseScreen implements Callback {
    public TileMap map;
    private Sprite player;
    /**
     * Every sprite placed through addPlayer, the local player included; loops that act on the
     * others skip the entry equal to player.
     */
    private Vector players;
    public Cell[] zones;
    public GridCell[] entries;
    /**
     * Sprite2 items added by addHotspot; update tests each against the player's screen bounds,
     * both for the centre command and for firing on walk-in.
     */
    private Vector hotspots;
    /**
     * Draw list in paint order: zones, entries, hotspots and sprites all land here through
     * addDrawable, so later elements are painted over earlier ones.
     */
    private Vector pending;
    /**
     * Closest other player within 35 pixels of the spot just ahead of the local player, recomputed
     * on every update; null when none qualifies.
     */
    public Sprite2 nearest;
    /**
     * First hotspot, in hotspots order, whose screen bounds overlap the player's; paintTitle draws
     * this one and nearest with onPairB instead of onPairA.
     */
    public Sprite2 nearestHotspot;
    /**
     * These hold the screen width and height, the viewport size used for camera clamping, framing
     * and visibility tests.
     */
    private int tileWidth;
    private int tileHeight;
    CameraAxis camX;
    CameraAxis camY;
    public int roomId;
    /**
     * Held direction flags: index 0 up (key -1), 1 down (-2), 2 left (-3), 3 right (-4); key
     * presses or taps set them and releases clear them.
     */
    private boolean[] keys;
    /**
     * Points gathered while digging; finishDig sends them as one path.
     */
    private Vector markers;
    private boolean digging;
    public Cell currentZone;
    public int pendingCount;
    private MenuItem2 chooseButton;
    /**
     * Static, so the item being moved outlives this instance until clears() or a placement resets
     * it; update pins it beside the player every tick.
     */
    private static ImageSprite carried;
    private long lastTick;
    /**
     * HUD animation frame from 0 to 4, advanced at most once per 100 ms in update.
     */
    private int frame;
    private ValueListener currentSprite;
    /**
     * Scratch array that onArray fills for each drawable in paintTitle; entries 0 and 1 are read
     * as a position and entries 2 and 3 as the extents added to it.
     */
    private int[] bounds;
    /**
     * Last zone or edge recorded while digging; update adds a marker only when the player's
     * target2 or currentEdge differs from it.
     */
    private ValueListener lastTarget;
    /**
     * Time the current dig began; update sends the path once 2000 ms have passed.
     */
    private long digStart;
    /**
     * Each update advances the effects and drops the inactive ones; paintTitle draws them last,
     * over the HUD.
     */
    public Vector effects;

    public GameScreen() {
        super(true);
        this.frame = 0;
        this.effects = new Vector();
        this.players = new Vector();
        this.hotspots = new Vector();
        this.pending = new Vector();
        this.camX = new CameraAxis();
        this.camY = new CameraAxis();
        this.keys = new boolean[4];
        this.markers = new Vector();
        this.digging = false;
        this.nearest = null;
        this.nearestHotspot = null;
        this.bounds = new int[4];
        this.tileWidth = Display2.screenWidth;
        this.tileHeight = Display2.screenHeight;
        // The choose button (id 1) becomes the centre command only when a player and a hotspot are
        // both near, and its invoke case offers both of them.
        this.chooseButton = new MenuItem2(1, "Ch\u1ecdn", this);
        // Id 100 makes invoke build the in-game menu.
        this.menuCommand = new MenuItem2(100, Strings.get("menu"), this);
    }

    public final void clearKeys() {
        for (int index = 0; index < this.keys.length; ++index) {
            this.keys[index] = false;
        }
    }

    // the chat line's text (BaseScreen): world chat
    public final void sendMessage(String text) {
        NetworkSender2.sendMessage(text);
        this.player.say(text);
    }

    /**
     * While an item is carried and type is 0, arrow codes nudge it one pixel (-4 right, -3 left,
     * -2 down, -1 up) and are consumed; all other input falls through to BaseScreen.
     */
    public final boolean handleKey(int type, int key) {
        if (GameScreen.carried != null) {
            if (type == 0) {
                switch (key) {
                    case -4: {
                        ++GameScreen.carried.x;
                        return true;
                    }
                    case -3: {
                        --GameScreen.carried.x;
                        return true;
                    }
                    case -2: {
                        ++GameScreen.carried.y;
                        return true;
                    }
                    case -1: {
                        --GameScreen.carried.y;
                        return true;
                    }
                    default: {
                        return super.handleKey(type, key);
                    }
                }

            }
            return super.handleKey(type, key);
        }
        return super.handleKey(type, key);
    }

    /**
     * Arrow keys are taken only when no dialog or overlay is shown and no focused widget has
     * consumed the key; the flag stays set until keyReleased.
     */
    public final boolean keyPressed(int key) {
        if (BaseScreen.activeDialog == null && this.overlay == null) {
            if (this.focused != null && super.keyPressed(key)) {
                return true;
            }
            switch (key) {
                case -4: {
                    this.keys[3] = true;
                    return true;
                }
                case -3: {
                    this.keys[2] = true;
                    return true;
                }
                case -2: {
                    this.keys[1] = true;
                    return true;
                }
                case -1: {
                    this.keys[0] = true;
                    return true;
                }
                default: {
                    // a keypad key (digit, * or #) shows the chat line
                    if (key > 0 && this.focused == null && !this.nameInput.added) {
                        this.nameInput.added = true;
                        return true;
                    }
                    return super.keyPressed(key);
                }
            }
        }
        return super.keyPressed(key);
    }

    /**
     * Only an overlay blocks release handling, so flags still clear while a dialog is up and a
     * direction cannot stay held after it closes.
     */
    public final boolean keyReleased(int key) {
        if (this.overlay != null) {
            return super.keyReleased(key);
        }
        switch (key) {
            case -4: {
                this.keys[3] = false;
                return true;
            }
            case -3: {
                this.keys[2] = false;
                return true;
            }
            case -2: {
                this.keys[1] = false;
                return true;
            }
            case -1: {
                this.keys[0] = false;
                return true;
            }
            default: {
                return super.keyReleased(key);
            }
        }
    }

    // the world screen has no title bar: the map, its sprites, the HUD and the effects are drawn in its place
    public final void paintTitle() {
        // The map goes first, so every drawable below paints over it.
        this.map.draw(this.camX.position, this.camY.position);
        int counter = 0;
        while (counter < this.pending.size() && counter < this.pending.size()) {
            this.currentSprite = (ValueListener) this.pending.elementAt(counter);
            this.currentSprite.onArray(this.bounds);
            // An item is drawn only when both axes pass; each axis checks the camera start against
            // the item's span and the item's start against the viewport span, so overlap from
            // either side counts.
            boolean foundX = Rect.inRange(this.camX.position, this.bounds[0], this.bounds[0] + this.bounds[2]) || Rect.inRange(this.bounds[0], this.camX.position, this.camX.position + this.tileWidth);
            boolean foundY = Rect.inRange(this.camY.position, this.bounds[1], this.bounds[1] + this.bounds[3]) || Rect.inRange(this.bounds[1], this.camY.position, this.camY.position + this.tileHeight);
            if (foundX && foundY) {
                // The current nearest player and hotspot get onPairB, which sets them apart from
                // the rest; both calls receive the camera offset.
                if (this.nearest == this.currentSprite || this.nearestHotspot == this.currentSprite) {
                    this.currentSprite.onPairB(this.camX.position, this.camY.position);
                } else {
                    this.currentSprite.onPairA(this.camX.position, this.camY.position);
                }
            }
            ++counter;
        }
        // Status icons blink: they show while frameCount % 50 is 11 to 49, which is 39 frames in
        // every 50, and are placed left to right from x 1 for each selection flag that is set.
        if (MenuScreen.selectionFlags != null && Display2.frameCount % 50 > 10) {
            int x = 1;
            if (MenuScreen.selectionFlags[2]) {
                Display2.graphics.drawImage(Resources.iconA, 1, 20, 0);
                x += 5 + Resources.iconB.getWidth();
            }
            if (MenuScreen.selectionFlags[1]) {
                Display2.graphics.drawImage(Resources.iconC, x, 20, 0);
                x += 15 + Resources.iconA.getWidth();
            }
            if (MenuScreen.selectionFlags[3]) {
                Display2.graphics.drawImage(Resources.iconB, x, 20, 0);
                x += Resources.iconC.getWidth();
            }
        }
        // HUD values come from the shared GameMenuScreen.gameCanvas, which the bar below also
        // reads as an Item3.
        Resources.getFont().drawText(Display2.graphics, GameMenuScreen.gameCanvas.totalText, 20, 2, 0);
        // Draws the 14-pixel cell of the sprites strip that frame selects.
        Display2.graphics.drawRegion(Resources.sprites, this.frame * 14, 0, 14, 14, 0, 2, 2, 0);
        Display2.graphics.drawImage(Resources.hudBar, Display2.screenWidth - 62, 1, 17);
        Fonts.smallFont.drawText(Display2.graphics, GameMenuScreen.gameCanvas.numberText, Display2.screenWidth - 62, 4, 17);
        int barWidth = 0;
        int barTop = (Resources.hudBar.getHeight() >> 1) - 5;
        Display2.graphics.setColor(5781541);
        Display2.graphics.fillRect(Display2.screenWidth - 49 - 1, barTop, 49, 9);
        // The fill is col/row of 47 pixels inside a 49-pixel track and is computed only when both
        // are positive, so row is never zero; col 30 and row 60 give 30 * 47 / 60 = 23.
        if (((Item3) GameMenuScreen.gameCanvas).col > 0 && GameMenuScreen.gameCanvas.row > 0) {
            barWidth = ((Item3) GameMenuScreen.gameCanvas).col * 47 / GameMenuScreen.gameCanvas.row;
        }
        Display2.graphics.setColor(16754748);
        Display2.graphics.fillRect(Display2.screenWidth - 49 - 1, barTop, barWidth, 9);
        Display2.graphics.setColor(16766366);
        // A one-pixel line in a lighter colour along the top edge of the fill.
        Display2.graphics.fillRect(Display2.screenWidth - 49 - 1, barTop, barWidth, 1);
        for (int i = 0; i < this.effects.size(); ++i) {
            ((Effect) this.effects.elementAt(i)).paint(Display2.graphics);
        }
    }

    /**
     * Taps over a dialog or an overlay, or inside the bottom Layout.margin band, go to BaseScreen;
     * any other tap is compared with the player's on-screen rectangle (x minus camera, feet at y,
     * head frameHeight above) to set one direction flag.
     */
    public final void pointerPressed(int x, int y) {
        if (this.overlay != null || BaseScreen.activeDialog != null || y > Display2.screenHeight - Layout.margin) {
            super.pointerPressed(x, y);
            return;
        }
        // A tap beside the player within his height steers left or right; otherwise a tap above
        // the head means up and one below the feet means down.
        if (x < this.player.x - this.camX.position && y > this.player.y - this.player.frameHeight - this.camY.position && y < this.player.y - this.camY.position) {
            this.keys[2] = true;
            return;
        }
        if (x > this.player.x - this.camX.position && y > this.player.y - this.player.frameHeight - this.camY.position && y < this.player.y - this.camY.position) {
            this.keys[3] = true;
            return;
        }
        if (y < this.player.y - this.player.frameHeight - this.camY.position) {
            this.keys[0] = true;
            return;
        }
        if (y > this.player.y - this.camY.position) {
            this.keys[1] = true;
        }
    }

    /**
     * Lifting the pointer clears every direction, so tap steering lasts only while pressed.
     */
    public final void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        this.clearKeys();
    }

    /**
     * Order matters: other sprites and hotspots update first, then input sets the player's state
     * and camera target, targets are chosen, hotspots fire and the path is recorded; only then
     * does the player move and do the cameras advance.
     */
    public final void update() {
        long now;
        // State from before this update; a value of 10 here is what lets movement start a dig.
        int previousState = this.player.state;
        if ((now = System.currentTimeMillis()) - this.lastTick > 100L) {
            this.frame = (this.frame + 1) % 5;
            this.lastTick = now;
        }
        long currentTick2 = now;
        // The local player is skipped here and updated at the end, after input handling.
        for (int i = 0; i < this.players.size(); ++i) {
            Sprite p;
            if ((p = (Sprite) this.players.elementAt(i)) == this.player) continue;
            p.update(currentTick2);
        }
        for (int i = 0; i < this.hotspots.size(); ++i) {
            Sprite2 h;
            (h = (Sprite2) this.hotspots.elementAt(i)).update(currentTick2);
        }
        boolean moving = false;
        // Flags are checked in the order up, down, left, right, so only one direction acts per
        // update; up and down choose the camera framing by facing, left uses direction 1 and right
        // direction 0.
        if (this.keys[0]) {
            this.player.setState(0);
            moving = true;
            if (this.player.facing == 0) {
                this.setCamFor(1);
            } else {
                this.setCamFor(0);
            }
        } else if (this.keys[1]) {
            this.player.setState(1);
            moving = true;
            if (this.player.facing == 0) {
                this.setCamFor(3);
            } else {
                this.setCamFor(2);
            }
        } else if (this.keys[2]) {
            this.player.setState(2);
            moving = true;
            this.setCamFor(1);
        } else if (this.keys[3]) {
            this.player.setState(3);
            moving = true;
            this.setCamFor(0);
        }
        // Distances are squared and measured from a point 5 pixels ahead of the player on the
        // facing side; 1225 is 35 squared, so a player 21 across and 28 down from that point (441
        // + 784 = 1225) still counts.
        int minDistance = 1000000000;
        int indexNearest = -1;
        int a = this.player.facing == 0 ? this.player.x - 5 : this.player.x + 5;
        for (int i = 0; i < this.players.size(); ++i) {
            Sprite p;
            int distance;
            if ((p = (Sprite) this.players.elementAt(i)) == this.player || (distance = (p.x - a) * (p.x - a) + (p.y - this.player.y) * (p.y - this.player.y)) >= minDistance) continue;
            indexNearest = i;
            minDistance = distance;
        }
        if (minDistance <= 1225 && indexNearest >= 0 && indexNearest < this.players.size()) {
            this.nearest = (Sprite2) this.players.elementAt(indexNearest);
        } else {
            this.nearest = null;
        }
        this.nearestHotspot = null;
        // Only the first overlapping hotspot is kept.
        for (int i = 0; i < this.hotspots.size(); ++i) {
            Sprite2 h = (Sprite2) this.hotspots.elementAt(i);
            if (!this.player.screenBounds.intersects(h.screenBounds)) continue;
            this.nearestHotspot = h;
            break;
        }
        // With both targets near, the choose button lets the player pick; otherwise the single
        // target's own command fills the centre slot, or it is left empty.
        if (this.nearest != null && this.nearestHotspot != null) {
            this.centerCommand = this.chooseButton;
        } else if (this.nearest != null) {
            this.centerCommand = this.nearest.target;
        } else if (this.nearestHotspot != null) {
            this.centerCommand = this.nearestHotspot.target;
        } else {
            this.centerCommand = null;
        }
        // Walking into a visible, unpaused hotspot fires its command and pauses it; it unpauses
        // once the player stops overlapping it, so it fires again only after leaving and
        // re-entering. Keys are cleared so the player stops, and at most one hotspot fires per
        // update.
        if (moving) {
            for (int i = 0; i < this.hotspots.size(); ++i) {
                Sprite2 h = (Sprite2) this.hotspots.elementAt(i);
                if (!this.player.screenBounds.intersects(h.screenBounds)) {
                    if (!h.visible) continue;
                    h.paused = false;
                    continue;
                }
                if (!h.visible || h.paused) continue;
                MenuItem2[] ev;
                (ev = new MenuItem2[1])[0] = h.target;
                this.clearKeys();
                h.target.callback.invoke(ev);
                h.paused = true;
                break;
            }
        }
        long now2 = currentTick2;
        int prevState = previousState;
        boolean hadInput = moving;
        // A dig starts when the player moves out of state 10; while it runs, each change of zone
        // or edge adds a marker, and after 2000 ms the path is sent and a new dig begins.
        if (hadInput) {
            if (prevState == 10 && !this.digging) {
                this.startDig();
            } else if (this.digging) {
                if (now2 - this.digStart >= 2000L) {
                    this.finishDig();
                    this.startDig();
                } else {
                    if (this.player.target2 != null) {
                        if (this.player.target2 != this.lastTarget) {
                            this.lastTarget = this.player.target2;
                            this.markers.addElement(new Point3(this.player.x, this.player.y, 0));
                        }
                    } else if (this.player.currentEdge != null && this.player.currentEdge != this.lastTarget) {
                        this.lastTarget = this.player.currentEdge;
                        this.markers.addElement(new Point3(this.player.x, this.player.y, 0));
                    }
                }
            }
        } else {
            // With no input the path is sent only once it is older than 2000 ms; the player
            // returns to the rest state and the camera to the facing-based framing.
            if (this.digging && now2 - this.digStart > 2000L) {
                this.finishDig();
            }
            if (this.player != null) {
                this.player.resetState();
            }
            if (this.player.facing == 0) {
                this.setCamFor(1);
            } else {
                this.setCamFor(0);
            }
        }
        this.player.update(now);
        this.camX.advance();
        this.camY.advance();
        // The carried item follows the player, 20 pixels to the facing side, raised by its image
        // height so its bottom sits at the player's y.
        if (GameScreen.carried != null) {
            GameScreen.carried.x = this.player.x + (this.player.facing == 0 ? -20 : 20);
            GameScreen.carried.y = this.player.y - Resources.getImage(GameScreen.carried.imageId).getHeight();
        }
        // Walking backwards lets removeElementAt drop finished effects without skipping the
        // element after them.
        for (int i = this.effects.size() - 1; i >= 0; --i) {
            Effect effect = (Effect) this.effects.elementAt(i);
            effect.update(now);
            if (!effect.active) {
                this.effects.removeElementAt(i);
            }
        }
        super.update();
    }

    /**
     * Clears the markers and remembers the current zone (target2), or the edge when there is no
     * zone, so update adds a marker only on the next change.
     */
    private void startDig() {
        this.digStart = System.currentTimeMillis();
        this.digging = true;
        this.markers.removeAllElements();
        if (this.player.target2 != null) {
            this.lastTarget = this.player.target2;
            return;
        }
        if (this.player.currentEdge != null) {
            this.lastTarget = this.player.currentEdge;
            return;
        }
    }

    /**
     * The player's current position is always appended last, then the points are packed as x, y
     * pairs; three markers give the six-int buffer x0, y0, x1, y1, x2, y2, sent with the room id,
     * sprite id and facing.
     */
    private void finishDig() {
        this.digging = false;
        this.markers.addElement(new Point3(this.player.x, this.player.y, 0));
        if (this.markers.isEmpty()) {
            return;
        }
        int[] buffer = new int[this.markers.size() << 1];
        for (int index = 0; index < this.markers.size(); ++index) {
            Point3 marker = (Point3) this.markers.elementAt(index);
            buffer[index << 1] = marker.x;
            buffer[(index << 1) + 1] = marker.y;
        }
        NetworkSender2.sendPath(this.roomId, this.player.spriteId, this.player.facing, buffer);
    }

    public final void setMap(TileMap map) {
        this.map = map;
    }

    /**
     * Zones are also drawables; placePlayer picks among them, so this must run before it.
     */
    public final void setZones(Cell[] zones) {
        this.zones = zones;
        int index = 0;
        while (index < zones.length) {
            this.addDrawable(zones[index]);
            ++index;
        }
    }

    /**
     * Entries are added to the draw list the same way as zones.
     */
    public final void setEntries(GridCell[] entries) {
        this.entries = entries;
        int index = 0;
        while (index < entries.length) {
            this.addDrawable(entries[index]);
            ++index;
        }
    }

    public final void addHotspot(Sprite2 hotspot) {
        this.hotspots.addElement(hotspot);
        this.addDrawable(hotspot);
    }

    /**
     * Needs setZones and setMap first: the zone index is random below zones.length, and positions
     * use the map's tile size.
     */
    public final void placePlayer(Sprite sprite, boolean local) {
        sprite.map = this;
        int randomZone = NumberUtil.randomBelow(this.zones.length);
        this.addPlayer(sprite, this.zones[randomZone], local);
    }

    /**
     * Replaces addPlayer's random column with the zone's first column plus offset pixels;
     * startColumn 3, tile width 16 and offset 5 give x 53.
     */
    public final void placePlayerAt(Sprite sprite, Cell zone, int offset, boolean local) {
        this.addPlayer(sprite, zone, local);
        sprite.x = zone.startColumn * this.map.tileWidth + offset;
    }

    /**
     * The local sprite becomes player and the camera is set and clamped; other sprites get active
     * set, which decides where addDrawable puts them.
     */
    private void addPlayer(Sprite sprite, Cell zone, boolean local) {
        sprite.map = this;
        this.players.addElement(sprite);
        if (local) {
            this.player = sprite;
            this.camX.position = sprite.x - (this.tileWidth >> 2);
            this.camY.position = sprite.y - (this.tileHeight >> 2) * 3;
            this.camX.position = this.clampCam(this.camX.position, true);
            this.camY.position = this.clampCam(this.camY.position, false);
        } else {
            sprite.active = true;
        }
        sprite.target2 = zone;
        // A random whole column inside the zone: columns 2 to 5 give randomBelow(4) + 2,
        // multiplied by the tile width; y is the top of the zone's row in pixels.
        sprite.x = (NumberUtil.randomBelow(zone.endColumn - zone.startColumn + 1) + zone.startColumn) * this.map.tileWidth;
        sprite.y = zone.row * this.map.tileHeight;
        System.out.println(new StringBuffer().append(sprite.x).append(",").append(sprite.y).append(",").append(local).toString());
        // Added last, after active is set, because addDrawable orders sprites by it.
        this.addDrawable(sprite);
    }

    /**
     * Drops the sprite from the update list, from the draw list and from the global
     * GameState.sprites table, which is keyed by sprite id.
     */
    public final void removePlayer(Sprite player) {
        this.players.removeElement(player);
        this.pending.removeElement(player);
        GameState.sprites.remove(new Integer(player.spriteId));
    }

    /**
     * Sprites with active clear are appended; active sprites are slotted in before the last
     * element when that element is a Sprite, so the sprite at the end stays drawn above those
     * added after it.
     */
    private void addDrawable(ValueListener item) {
        if (item instanceof Sprite) {
            Sprite sprite;
            if (!(sprite = (Sprite) item).active) {
                this.pending.addElement(item);
                return;
            }
            // other players go just before the last drawn sprite
            ValueListener last;
            if (!this.pending.isEmpty() && (last = (ValueListener) this.pending.lastElement()) instanceof Sprite) {
                this.pending.insertElementAt(item, this.pending.size() - 1);
                return;
            }
            this.pending.addElement(item);
            return;
        }
        this.pending.addElement(item);
    }

    /**
     * Keeps the viewport inside the map, from 0 to map size minus screen size; 40 columns of 16
     * pixels with a 240-pixel screen allow x from 0 to 400.
     */
    private int clampCam(int position, boolean isHorizontal) {
        int targetPosition = position;
        if (isHorizontal) {
            if (position < 0) {
                targetPosition = 0;
            } else if (position > this.map.columns * this.map.tileWidth - this.tileWidth) {
                targetPosition = this.map.columns * this.map.tileWidth - this.tileWidth;
            }
        } else if (position < 0) {
            targetPosition = 0;
        } else if (position > this.map.rows * this.map.tileHeight - this.tileHeight) {
            targetPosition = this.map.rows * this.map.tileHeight - this.tileHeight;
        }
        return targetPosition;
    }

    /**
     * Sets only the target; the axes move toward it when update calls advance. Directions 1 and 3
     * put the player two thirds across and 0 and 2 one third across; vertically the player sits
     * two thirds down except with 3, one third. With width 240, direction 1 aims x at player.x -
     * 160; any other direction leaves both targets at 0 before clamping.
     */
    private void setCamFor(int direction) {
        int camTargetX = 0;
        int camTargetY = 0;
        switch (direction) {
            case 1: {
                camTargetX = this.player.x - (this.tileWidth / 3 << 1);
                camTargetY = this.player.y - (this.tileHeight / 3 << 1);
                break;
            }
            case 0: {
                camTargetX = this.player.x - this.tileWidth / 3;
                camTargetY = this.player.y - (this.tileHeight / 3 << 1);
                break;
            }
            case 3: {
                camTargetX = this.player.x - (this.tileWidth / 3 << 1);
                camTargetY = this.player.y - this.tileHeight / 3;
                break;
            }
            case 2: {
                camTargetX = this.player.x - this.tileWidth / 3;
                camTargetY = this.player.y - (this.tileHeight / 3 << 1);
                break;
            }
        }
        int newCamTargetX = this.clampCam(camTargetX, true);
        int newCamTargetY = this.clampCam(camTargetY, false);
        this.camX.target = newCamTargetX;
        this.camY.target = newCamTargetY;
    }

    /**
     * Runs on logout; afterwards the camera axes and player are null, so update, paintTitle and
     * pointer handling must not run on this instance again.
     */
    final void dispose() {
        if (this.map != null) {
            this.map.release();
            this.map = null;
        }
        this.currentZone = null;
        this.pending.removeAllElements();
        this.player = null;
        for (int index = 0; index < this.players.size(); ++index) {
            this.players.elementAt(index);
        }
        this.players.removeAllElements();
        if (this.zones != null) {
            this.zones = null;
        }
        if (this.entries != null) {
            this.entries = null;
        }
        for (int index = 0; index < this.hotspots.size(); ++index) {
            this.hotspots.elementAt(index);
        }
        this.hotspots.removeAllElements();
        this.nearest = null;
        this.nearestHotspot = null;
        this.camX = null;
        this.camY = null;
    }

    static {
        Static.regClass(13);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static carried item, which otherwise outlives the screen.
     */
    public static void clears() {
        GameScreen.carried = null;
    }

    /**
     * The argument is an Object[] holding the command first and its subject second; a subject that
     * is an ImageSprite becomes carried before the id is examined.
     */
    public final void invoke(Object param) {
        Object[] args;
        MenuItem2 button = (MenuItem2) (args = (Object[]) param)[0];
        Object object = args[1];
        if (object instanceof ImageSprite) {
            GameScreen.carried = (ImageSprite) object;
        }
        switch (button.id) {
            case 10000: {
                GameMenuScreen.destroyGame();
                break;
            }
            // Builds the in-game menu from shared GameMenuScreen buttons plus entries 103 and 104,
            // logout (0) and exit (10000); the entries created here call back into this method.
            case 100: {
                Vector v;
                (v = new Vector()).addElement(GameMenuScreen.bankButton);
                v.addElement(new MenuItem2(103, "C\u1eeda h\u00e0ng", this));
                v.addElement(new MenuItem2(104, "T\u1ee7 \u0111\u1ed3", this));
                v.addElement(GameMenuScreen.messageButton);
                v.addElement(GameMenuScreen.tellFriendButton);
                v.addElement(GameMenuScreen.commentButton);
                v.addElement(GameMenuScreen.callHelpButton);
                v.addElement(GameMenuScreen.clearDataButton);
                v.addElement(new MenuItem2(0, "\u0110\u0103ng xu\u1ea5t", this));
                v.addElement(new MenuItem2(10000, Strings.get("exit"), this));
                this.showMenu(v, 0);
                break;
            }
            case 103:
                GameMenuScreen.showTabById(0);
                break;
            case 104:
                GameMenuScreen.openClothingShop();
                break;
            // Item interaction is allowed only when the player's sprite id equals
            // GameState.homeId: with nothing carried it offers 1010 and 1020, and with an item
            // carried it sends the item's position with true and lets it go.
            case 1000: {
                if (this.player.spriteId != GameState.homeId) {
                    GameMenuScreen.showInfo("B\u1ea1n kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ee5ng \u0111\u1ebfn \u0111\u1ed3 \u0111\u1ea1c trong nh\u00e0. Ch\u1ec9 \u0111\u01b0\u1ee3c xem th\u00f4i nh\u00e9!");
                    break;
                }
                if (GameScreen.carried == null) {
                    GameState.showMenu(this.player, new MenuItem[]{new MenuItem(new MenuItem2(1010, "B\u1ecf", this)), new MenuItem(new MenuItem2(1020, "Di chuy\u1ec3n", this))});
                    break;
                }
                NetworkSender2.sendMove(GameScreen.carried.imageName, GameScreen.carried.y, GameScreen.carried.x, true);
                GameScreen.carried.target.label = Strings.get("select");
                GameScreen.carried = null;
                break;
            }
            // Picks up the nearest hotspot as the carried item and relabels its command; does
            // nothing while something is already carried.
            case 1020: {
                if (GameScreen.carried == null) {
                    GameState.closeMenu();
                    GameScreen.carried = (ImageSprite) this.nearestHotspot;
                    (GameScreen.carried.target).label = "Xong";
                    break;
                }
                break;
            }
            // Sends the nearest hotspot with false, then removes it from the hotspot list and the
            // draw list.
            case 1010: {
                NetworkSender2.sendMove((GameScreen.carried = (ImageSprite) this.nearestHotspot).imageName, GameScreen.carried.y, GameScreen.carried.x, false);
                this.hotspots.removeElement(GameScreen.carried);
                this.pending.removeElement(GameScreen.carried);
                GameScreen.carried = null;
                GameState.closeMenu();
                break;
            }
            // Passes the choose-menu pick on to the target's own command, with the command and the
            // sprite as arguments.
            case 101: {
                if (this.nearest != null) {
                    this.nearest.target.fire(new Object[]{this.nearest.target, this.nearest});
                    break;
                }
                break;
            }
            case 102: {
                this.nearestHotspot.target.fire(new Object[]{this.nearestHotspot.target, this.nearestHotspot});
                break;
            }
            // Reached through chooseButton, which update sets only when nearest and nearestHotspot
            // are both non-null, so both labels are present.
            case 1: {
                MenuItem[] items;
                (items = new MenuItem[2])[0] = new MenuItem(new StringBuffer().append("Ch\u1ecdn ").append(this.nearest.label).toString());
                items[0].fireCommand = new MenuItem2(101, "Ch\u1ecdn", this);
                items[1] = new MenuItem(new StringBuffer().append("Ch\u1ecdn ").append(this.nearestHotspot.label).toString());
                items[1].fireCommand = new MenuItem2(102, "Ch\u1ecdn", this);
                GameState.showMenu(this.player, items);
                break;
            }
            // Closes the connection, disposes this screen, empties the sprite table and opens a
            // login screen.
            case 0: {
                NetworkSender2.close();
                this.dispose();
                GameState.sprites.clear();
                new LoginScreen().open(-1);
                break;
            }
            default: {
                super.invoke(param);
                break;
            }
        }
    }
}
