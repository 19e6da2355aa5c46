/*
 * Runs the in-game world view: a scrolling tile map with walking players, bobbing targets, spawn
 * zones and lanes, all painted from one ordered sprite list. Key and pointer input only set four
 * direction flags, and update() turns the first held flag into a player mode and a camera target.
 * update() also advances every sprite, picks the nearest player and the overlapping target to
 * choose the active command, fires a target's command when the player walks into it, and records
 * the walked path, which stopRecording sends through GameController. paint() draws the map at the
 * camera position, then the visible sprites, then the HUD. setMap and setZones must come before
 * spawnPlayer, and a local player must be placed before update or pointerPressed run, since both
 * read it without a null check.
 */
package app.game;

import java.util.Vector;

public final class GameScreen extends GameScreen2 implements Callback
{
    /**
     * Drawn first in paint; its column and row counts and tile sizes bound the camera in
     * clampCamera and position spawned players.
     */
    public TileMap map;
    /**
     * The local player, set only by placePlayer with local true; update, pointerPressed and trail
     * recording read it without a null check.
     */
    private WalkingSprite player;
    /**
     * Every walker on the map, the local one included; update skips the local one in its loop and
     * updates it last.
     */
    private Vector players = new Vector();
    /**
     * Spawn zones; spawnPlayer picks one at random, so these must be set before any player spawns.
     */
    public ProgressBar[] zones;
    public SlotLayout[] lanes;
    /**
     * Targets tested each update for overlap with the player, to set focusTarget and to fire their
     * commands when walked into.
     */
    private Vector targets = new Vector();
    /**
     * Draw list; paint walks it in order, so later entries cover earlier ones, and addSprite
     * decides where each entry goes.
     */
    private Vector sprites = new Vector();
    /**
     * Closest other player within 35 pixels of the point just in front of the local player, or
     * null; recomputed on every update.
     */
    public BobbingSprite nearestTarget = null;
    /**
     * First target in list order whose screen bounds intersect the player's, or null; recomputed
     * on every update.
     */
    public BobbingSprite focusTarget = null;
    /**
     * Holds the display width, not a tile width: it serves as the viewport width for culling,
     * clamping and camera placement.
     */
    private int tileWidth;
    private int tileHeight;
    /**
     * placeCamera sets only the target of each scroller; update calls step on both, and paint
     * draws from position.
     */
    Scroller cameraX = new Scroller();
    Scroller cameraY = new Scroller();
    public int mapId;
    /**
     * Held-direction flags: index 0 above, 1 below, 2 left, 3 right, matching where pointerPressed
     * taps set them. update applies only the first true flag in index order.
     */
    private boolean[] keys = new boolean[4];
    /**
     * Positions collected while recording; stopRecording flattens and sends them.
     */
    private Vector trail = new Vector();
    private boolean recording = false;
    public ProgressBar startZone;
    public int turns;
    private MenuItem attackCommand;
    /**
     * Static item being placed; update keeps it beside the player, and onCommand sets or clears
     * it. reset does not touch it; clears does.
     */
    private static ImageSprite selected;
    /**
     * Together with frame, drives the HUD animation: frame steps through 0 to 4 whenever more than
     * 100 ms have passed.
     */
    private long lastFrameTime;
    private int frame = 0;
    /**
     * Scratch reference to the sprite paint is handling.
     */
    private ScoreListener current;
    /**
     * Scratch {left, top, width, height} that each sprite's onScoresLoaded fills during paint.
     */
    private int[] bounds = new int[4];
    /**
     * Node or edge at which the last trail point was added, so staying on one node or edge adds
     * only one point.
     */
    private ScoreListener lastMarker;
    /**
     * Start time of the current trail segment; a segment longer than 2000 ms is flushed.
     */
    private long recordStart;
    
    public GameScreen()
    {
        super(true);
        this.tileWidth = Display2.width;
        this.tileHeight = Display2.height;
        // Id 1 routes to onCommand case 1, which asks which of the two targets to use; update
        // makes it active only when both exist.
        this.attackCommand = new MenuItem(1, "Ch\u1ecDn", this);
        this.enableCommands(true);
        // Id 100 opens the main menu in onCommand.
        this.menuCommand = new MenuItem(100, Strings.get("menu"), this);
    }
    
    /**
     * Stops movement; update calls it when a target fires, so the player doesn't keep walking
     * through the target.
     */
    public final void clearKeys()
    {
        for (int i = 0; i < this.keys.length; ++i)
        {
            this.keys[i] = false;
        }
    }
    
    /**
     * Sends the text to the server and also shows it over the local player straight away.
     */
    public final void sayMessage(String message)
    {
        GameController.sendMessage(message);
        this.player.say(message);
    }
    
    /**
     * While an item is selected, type 0 with an arrow code nudges it by one pixel (-1 up, -2 down,
     * -3 left, -4 right) and consumes the event; everything else goes to the superclass.
     */
    public final boolean handleCommand(int type, int keyCode)
    {
        if (selected != null)
        {
            if (type == 0)
            {
                switch (keyCode)
                {
                    case -1:
                        --selected.y;
                        return true;
                    case -2:
                        ++selected.y;
                        return true;
                    case -3:
                        --selected.x;
                        return true;
                    case -4:
                        ++selected.x;
                        return true;
                }
            }

            return super.handleCommand(type, keyCode);
        }
        else
        {
            return super.handleCommand(type, keyCode);
        }
    }
    
    /**
     * Ignored while a dialog or modal is up. When a keyHandler is installed the superclass gets
     * the first chance; otherwise codes -1 to -4 set keys[0] to keys[3] and are consumed.
     */
    public final boolean keyPressed(int keyCode)
    {
        if (this.dialog == null && this.modal == null)
        {
            if (this.keyHandler != null && super.keyPressed(keyCode))
            {
                return true;
            }
            else
            {
                switch (keyCode)
                {
                    case -1:
                        this.keys[0] = true;
                        return true;
                    case -2:
                        this.keys[1] = true;
                        return true;
                    case -3:
                        this.keys[2] = true;
                        return true;
                    case -4:
                        this.keys[3] = true;
                        return true;
                    default:
                        return false;
                }
            }
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Only a modal blocks releases, not a dialog, so a direction held when a dialog opens is still
     * cleared on release.
     */
    public final boolean keyReleased(int keyCode)
    {
        if (this.modal != null)
        {
            return false;
        }
        else
        {
            switch (keyCode)
            {
                case -1:
                    this.keys[0] = false;
                    return true;
                case -2:
                    this.keys[1] = false;
                    return true;
                case -3:
                    this.keys[2] = false;
                    return true;
                case -4:
                    this.keys[3] = false;
                    return true;
                default:
                    return false;
            }
        }
    }
    
    /**
     * Draws the map, then each sprite in list order that overlaps the view, then the HUD: blinking
     * status icons, the creation time, an animated frame cell, the count text and a progress bar
     * at the top right.
     */
    public final void paint()
    {
        this.map.paint(this.cameraX.position, this.cameraY.position);

        for (int i = 0; i < this.sprites.size() && i < this.sprites.size(); ++i)
        {
            this.current = (ScoreListener)this.sprites.elementAt(i);
            this.current.onScoresLoaded(this.bounds);
            int camX = this.cameraX.position;
            int camY = this.cameraY.position;
            int viewWidth = this.tileWidth;
            int viewHeight = this.tileHeight;
            // Sprite bounds are in map coordinates, like the camera position, so they are compared
            // before any camera offset is applied.
            int left = this.bounds[0];
            int top = this.bounds[1];
            int spriteWidth = this.bounds[2];
            int spriteHeight = this.bounds[3];
            // Only sprites overlapping the visible area are drawn
            boolean overlapsX = MathUtil.inRange(camX, left, left + spriteWidth) || MathUtil.inRange(left, camX, camX + viewWidth);
            // Each axis counts as overlapping when inRange holds for the camera start within the
            // sprite span, or for the sprite start within the view span; for example, camY 100
            // with top 80 and height 30 passes the first test.
            boolean overlapsY = MathUtil.inRange(camY, top, top + spriteHeight) || MathUtil.inRange(top, camY, camY + viewHeight);
            if (overlapsX && overlapsY)
            {
                // The nearest and focus targets are drawn through onScoreAdded and every other
                // visible sprite through onScoreChanged; both calls receive the camera offset.
                if (this.nearestTarget == this.current || this.focusTarget == this.current)
                {
                    this.current.onScoreAdded(this.cameraX.position, this.cameraY.position);
                }
                else
                {
                    this.current.onScoreChanged(this.cameraX.position, this.cameraY.position);
                }
            }
        }

        // The icons blink: they are skipped while tick % 50 is 0 to 10, which is 11 of every 50
        // ticks.
        if (Host.iconFlags != null && Display2.tick % 50 > 10)
        {
            // Each icon that is drawn sits at y 20 and moves iconX along for the next one.
            int iconX = 1;
            if (Host.iconFlags[2])
            {
                Display2.graphics.drawImage(Assets.iconA, 1, 20, 0);
                iconX += Assets.iconB.getWidth() + 5;
            }

            if (Host.iconFlags[1])
            {
                Display2.graphics.drawImage(Assets.iconC, iconX, 20, 0);
                iconX += Assets.iconA.getWidth() + 15;
            }

            if (Host.iconFlags[3])
            {
                Display2.graphics.drawImage(Assets.iconB, iconX, 20, 0);
                Assets.iconC.getWidth();
            }
        }

        Assets.getSmallFont().drawString(Display2.graphics, MainMenu.display.creationTimeText, 20, 2, 0);
        // Takes a 14x14 cell from frameSheet at x = frame * 14 (frame 3 gives 42) and draws it at
        // (2, 2).
        Display2.graphics.drawRegion(Assets.frameSheet, this.frame * 14, 0, 14, 14, 0, 2, 2, 0);
        // Anchor 17 is HCENTER|TOP, so the bar image and the count text are both centred 62 px
        // from the right edge.
        Display2.graphics.drawImage(Assets.hudBar, Display2.width - 62, 1, 17);
        Fonts.hudFont.drawString(Display2.graphics, MainMenu.display.countText, Display2.width - 62, 4, 17);
        int fillWidth = 0;
        // Vertical position of the 9-px bar, centred on the bar image: an image height of 30 gives
        // 15 - 5 = 10.
        int barY = (Assets.hudBar.getHeight() >> 1) - 5;
        Display2.graphics.setColor(5781541);
        Display2.graphics.fillRect(Display2.width - 49 - 1, barY, 49, 9);
        // The fill is current * 47 / total and stays empty unless both values are positive, which
        // also keeps total away from zero; 30 of 60 gives 23 px.
        if (MainMenu.display.current > 0 && MainMenu.display.total > 0)
        {
            fillWidth = MainMenu.display.current * 47 / MainMenu.display.total;
        }

        Display2.graphics.setColor(16754748);
        Display2.graphics.fillRect(Display2.width - 49 - 1, barY, fillWidth, 9);
        // One-pixel strip drawn over the top edge of the fill.
        Display2.graphics.setColor(16766366);
        Display2.graphics.fillRect(Display2.width - 49 - 1, barY, fillWidth, 1);
    }
    
    /**
     * With no modal or dialog, a tap above the soft-key strip sets a direction relative to the
     * player's on-screen position (map coordinates minus camera). A tap beside the player, within
     * the band from player.y - frameHeight to player.y, sets left or right; above the band sets
     * up; below it sets down. For a player at screen x 120 with band 60 to 100, a tap at (50, 80)
     * sets keys[2]. A tap at exactly the player's x inside the band, or on a band edge, sets
     * nothing.
     */
    public final void pointerPressed(int x, int y)
    {
        if (this.modal == null && this.dialog == null && y <= Display2.height - Layout.softKeyHeight)
        {
            if (x < this.player.x - this.cameraX.position && y > this.player.y - this.player.frameHeight - this.cameraY.position && y < this.player.y - this.cameraY.position)
            {
                this.keys[2] = true;
            }
            else if (x > this.player.x - this.cameraX.position && y > this.player.y - this.player.frameHeight - this.cameraY.position && y < this.player.y - this.cameraY.position)
            {
                this.keys[3] = true;
            }
            else if (y < this.player.y - this.player.frameHeight - this.cameraY.position)
            {
                this.keys[0] = true;
            }
            else if (y > this.player.y - this.cameraY.position)
            {
                this.keys[1] = true;
            }
        }
        else
        {
            super.pointerPressed(x, y);
        }
    }
    
    /**
     * Any release clears all four flags, since a tap may have set any one of them.
     */
    public final void pointerReleased(int x, int y)
    {
        super.pointerReleased(x, y);
        this.clearKeys();
    }
    
    public final void update()
    {
        // Read before setMode below, so that starting to move from mode 10 can begin a trail
        // recording.
        int previousMode = this.player.mode;
        long now = System.currentTimeMillis();
        // Advances the HUD frame at most once per call, cycling 0 to 4.
        if (now - this.lastFrameTime > 100L)
        {
            this.frame = (this.frame + 1) % 5;
            this.lastFrameTime = now;
        }

        // Other walkers are updated here; the local one is updated last, after its mode and camera
        // target are set.
        for (int i = 0; i < this.players.size(); ++i)
        {
            WalkingSprite other;
            if ((other = (WalkingSprite)this.players.elementAt(i)) != this.player)
            {
                other.update(now);
            }
        }

        for (int i = 0; i < this.targets.size(); ++i)
        {
            BobbingSprite target;
            (target = (BobbingSprite)this.targets.elementAt(i)).update(now);
        }

        // Only the first held flag in index order counts: holding up and left together moves up.
        boolean moving = false;
        if (this.keys[0])
        {
            this.player.setMode(0);
            moving = true;
            // Direction 0 faces left (the probe below sits at x - 5). Placement 1 puts the player
            // two thirds across the view and placement 0 one third across, so more map shows on
            // the facing side. Left and right moves use the same rule with a fixed facing.
            if (this.player.direction == 0)
            {
                this.placeCamera(1);
            }
            else
            {
                this.placeCamera(0);
            }
        }
        else if (this.keys[1])
        {
            this.player.setMode(1);
            moving = true;
            if (this.player.direction == 0)
            {
                this.placeCamera(3);
            }
            else
            {
                this.placeCamera(2);
            }
        }
        else if (this.keys[2])
        {
            this.player.setMode(2);
            moving = true;
            this.placeCamera(1);
        }
        else if (this.keys[3])
        {
            this.player.setMode(3);
            moving = true;
            this.placeCamera(0);
        }

        // The closest other player within 35 pixels in front of the player becomes the target
        int bestDistance = 1000000000;
        // Distance is measured from a point 5 px in front of the player, so a player just ahead
        // wins over one equally far behind.
        int probeX = this.player.direction == 0 ? this.player.x - 5 : this.player.x + 5;
        int bestIndex = -1;

        for (int i = 0; i < this.players.size(); ++i)
        {
            WalkingSprite other;
            int distance;
            // Squared distances avoid a square root; on a tie the earlier index is kept.
            if ((other = (WalkingSprite)this.players.elementAt(i)) != this.player && (distance = (other.x - probeX) * (other.x - probeX) + (other.y - this.player.y) * (other.y - this.player.y)) < bestDistance)
            {
                bestDistance = distance;
                bestIndex = i;
            }
        }

        // 1225 is 35 squared: another player 21 px across and 28 px down from the probe gives 441
        // + 784 = 1225 and is chosen.
        if (bestDistance <= 1225 && bestIndex >= 0 && bestIndex < this.players.size())
        {
            this.nearestTarget = (BobbingSprite)this.players.elementAt(bestIndex);
        }
        else
        {
            this.nearestTarget = null;
        }

        this.focusTarget = null;

        for (int i = 0; i < this.targets.size(); ++i)
        {
            BobbingSprite target = (BobbingSprite)this.targets.elementAt(i);
            if (this.player.screenBounds.intersects(target.screenBounds))
            {
                this.focusTarget = target;
                break;
            }
        }

        // With both targets present the attack command is used, which asks which one to act on;
        // with one present, that sprite's own command is used; with none, there is no active
        // command.
        if (this.nearestTarget != null && this.focusTarget != null)
        {
            this.activeCommand = this.attackCommand;
        }
        else if (this.nearestTarget != null)
        {
            this.activeCommand = this.nearestTarget.target;
        }
        else if (this.focusTarget != null)
        {
            this.activeCommand = this.focusTarget.target;
        }
        else
        {
            this.activeCommand = null;
        }

        // Walking into a visible, unpaused target fires its command once with a one-element
        // command array, stops movement and pauses the target. Visible targets the player no
        // longer overlaps are unpaused, so they fire again on the next entry. The loop stops at
        // the first firing, so targets after it are not unpaused that frame.
        if (moving)
        {
            for (int i = 0; i < this.targets.size(); ++i)
            {
                BobbingSprite target = (BobbingSprite)this.targets.elementAt(i);
                if (this.player.screenBounds.intersects(target.screenBounds))
                {
                    if (target.visible && !target.paused)
                    {
                        MenuItem[] items;
                        (items = new MenuItem[1])[0] = target.target;
                        this.clearKeys();
                        target.target.listener.onCommand(items);
                        target.paused = true;
                        break;
                    }
                }
                else if (target.visible)
                {
                    target.paused = false;
                }
            }
        }

        if (moving)
        {
            // Starting to move out of mode 10 begins a trail. While recording, a segment older
            // than 2000 ms is sent and a new one started; otherwise a point is added each time the
            // player's node changes, or, when there is no node, its edge.
            if (previousMode == 10 && !this.recording)
            {
                this.startRecording();
            }
            else if (this.recording)
            {
                if (now - this.recordStart >= 2000L)
                {
                    this.stopRecording();
                    this.startRecording();
                }
                else
                {
                    if (this.player.targetNode != null)
                    {
                        if (this.player.targetNode != this.lastMarker)
                        {
                            this.lastMarker = this.player.targetNode;
                            this.trail.addElement(new Point2(this.player.x, this.player.y, 0));
                        }
                    }
                    else if (this.player.currentEdge != null && this.player.currentEdge != this.lastMarker)
                    {
                        this.lastMarker = this.player.currentEdge;
                        this.trail.addElement(new Point2(this.player.x, this.player.y, 0));
                    }
                }
            }
        }
        else
        {
            // When idle, the trail is sent only once more than 2000 ms have passed since it
            // started; before that it stays open, so brief stops don't split it.
            if (this.recording && now - this.recordStart > 2000L)
            {
                this.stopRecording();
            }

            if (this.player != null)
            {
                this.player.resetMode();
            }

            // The idle camera follows the same facing rule used for vertical moves.
            if (this.player.direction == 0)
            {
                this.placeCamera(1);
            }
            else
            {
                this.placeCamera(0);
            }
        }

        this.player.update(now);
        this.cameraX.step();
        this.cameraY.step();
        // The selected item follows the player: it sits 20 px in front (x - 20 when facing left,
        // so x 200 gives 180), with the bottom of its image at the player's y.
        if (selected != null)
        {
            selected.x = this.player.x + (this.player.direction == 0 ? -20 : 20);
            selected.y = this.player.y - Assets.getImage(selected.imageId).getHeight();
        }

        // The superclass update runs last, after the player and cameras have moved.
        super.update();
    }
    
    /**
     * Clears the trail and seeds lastMarker with the current node or edge, so the first point is
     * added only on the next change.
     */
    private void startRecording()
    {
        this.recordStart = System.currentTimeMillis();
        this.recording = true;
        this.trail.removeAllElements();
        if (this.player.targetNode != null)
        {
            this.lastMarker = this.player.targetNode;
        }
        else if (this.player.currentEdge != null)
        {
            this.lastMarker = this.player.currentEdge;
        }
    }
    
    /**
     * Adds the current position as the final point, then sends the trail as flattened pairs along
     * with the map id, the player's sprite id and direction; three points become six ints: x0, y0,
     * x1, y1, x2, y2.
     */
    private void stopRecording()
    {
        this.recording = false;
        this.trail.addElement(new Point2(this.player.x, this.player.y, 0));
        if (!this.trail.isEmpty())
        {
            // The path is sent as flattened x,y pairs
            int[] path = new int[this.trail.size() << 1];

            for (int i = 0; i < this.trail.size(); ++i)
            {
                Point2 point = (Point2)this.trail.elementAt(i);
                path[i << 1] = point.x;
                path[(i << 1) + 1] = point.y;
            }

            GameController.sendTrail(this.mapId, this.player.spriteId, this.player.direction, path);
        }
    }
    
    /**
     * Must be set before any player is placed, because placement and camera clamping read the
     * map's dimensions.
     */
    public final void setMap(TileMap map)
    {
        this.map = map;
    }
    
    /**
     * Takes the walker out of updating and drawing, and drops its registry entry keyed by its
     * sprite id.
     */
    public final void removePlayer(WalkingSprite sprite)
    {
        this.players.removeElement(sprite);
        this.sprites.removeElement(sprite);
        Loader.registry.remove(new Integer(sprite.spriteId));
    }
    
    /**
     * Picks one of the spawn zones with Dice.randomBelow over the zone count, so the zones must be
     * set first.
     */
    public final void spawnPlayer(WalkingSprite sprite, boolean local)
    {
        sprite.map = this;
        int index = Dice.randomBelow(this.zones.length);
        this.placePlayer(sprite, this.zones[index], local);
    }
    
    private void placePlayer(WalkingSprite sprite, ProgressBar zone, boolean local)
    {
        sprite.map = this;
        this.players.addElement(sprite);
        // The local player becomes this.player and the camera position is set directly, with no
        // scroll; other players are marked active, which addSprite uses to order them.
        if (local)
        {
            this.player = sprite;
            // Puts the player a quarter of the view from the left and three quarters down, then
            // clamps the camera to the map.
            this.cameraX.position = sprite.x - (this.tileWidth >> 2);
            this.cameraY.position = sprite.y - (this.tileHeight >> 2) * 3;
            this.cameraX.position = this.clampCamera(this.cameraX.position, true);
            this.cameraY.position = this.clampCamera(this.cameraY.position, false);
        }
        else
        {
            sprite.active = true;
        }

        // The zone becomes the sprite's target node, which trail recording reads.
        sprite.targetNode = zone;
        // endX - startX + 1 is the zone's column count (4 for startX 2, endX 5); the random pick
        // is offset by startX and scaled by the map's tile width, and y is the zone's row scaled
        // by tile height. These use the map's tile size, not the viewport fields.
        sprite.x = (Dice.randomBelow(zone.endX - zone.startX + 1) + zone.startX) * this.map.tileWidth;
        sprite.y = zone.row * this.map.tileHeight;
        System.out.println((new StringBuffer()).append(sprite.x).append(",").append(sprite.y).append(",").append(local).toString());
        this.addSprite((ScoreListener)sprite);
    }
    
    /**
     * Places the player as usual, then replaces the random x with the zone's start pixel plus
     * offsetX.
     */
    public final void spawnPlayerAt(WalkingSprite sprite, ProgressBar zone, int offsetX, boolean local)
    {
        this.placePlayer(sprite, zone, local);
        sprite.x = zone.startX * this.map.tileWidth + offsetX;
    }
    
    /**
     * Zones are also drawn, so each one joins the draw list.
     */
    public final void setZones(ProgressBar[] zones)
    {
        this.zones = zones;

        for (int i = 0; i < zones.length; ++i)
        {
            this.addSprite(zones[i]);
        }
    }
    
    public final void setLanes(SlotLayout[] lanes)
    {
        this.lanes = lanes;

        for (int i = 0; i < lanes.length; ++i)
        {
            this.addSprite(lanes[i]);
        }
    }
    
    /**
     * A target is both drawn and tested for overlap.
     */
    public final void addTarget(BobbingSprite target)
    {
        this.targets.addElement(target);
        this.addSprite((ScoreListener)target);
    }
    
    /**
     * Non-walkers, and walkers not marked active, are appended. An active walker is inserted
     * before the last entry when that entry is a walker, so a trailing walker stays last and is
     * drawn on top: [zone, local] plus a remote walker becomes [zone, remote, local].
     */
    private void addSprite(ScoreListener sprite)
    {
        if (sprite instanceof WalkingSprite)
        {
            WalkingSprite walker;
            if (!(walker = (WalkingSprite)sprite).active)
            {
                this.sprites.addElement(sprite);
                return;
            }

            // Active walkers go just before a trailing walker
            ScoreListener last;
            if (!this.sprites.isEmpty() && (last = (ScoreListener)this.sprites.lastElement()) instanceof WalkingSprite)
            {
                this.sprites.insertElementAt(sprite, this.sprites.size() - 1);
            }
            else
            {
                this.sprites.addElement(sprite);
            }
        }
        else
        {
            this.sprites.addElement(sprite);
        }
    }
    
    /**
     * Keeps a camera coordinate between 0 and the map size in pixels minus the viewport. With 20
     * columns of 16 px and a 240-px view the range is 0 to 80, so 100 becomes 80 and -5 becomes 0.
     * When the map is smaller than the view the upper bound is negative: negative values become 0,
     * but other values take that negative bound.
     */
    private int clampCamera(int value, boolean horizontal)
    {
        int clamped = value;
        if (horizontal)
        {
            if (value < 0)
            {
                clamped = 0;
            }
            else if (value > this.map.cols * this.map.tileWidth - this.tileWidth)
            {
                clamped = this.map.cols * this.map.tileWidth - this.tileWidth;
            }
        }
        else if (value < 0)
        {
            clamped = 0;
        }
        else if (value > this.map.rows * this.map.tileHeight - this.tileHeight)
        {
            clamped = this.map.rows * this.map.tileHeight - this.tileHeight;
        }

        return clamped;
    }
    
    /**
     * Places the player one third or two thirds across and down the view. With a 240-px view, case
     * 0 targets x - 80 and case 1 targets x - 160. The integer division runs before the shift, so
     * a 320-px view gives 106 << 1 = 212.
     */
    private void placeCamera(int placement)
    {
        int targetX = 0;
        int targetY = 0;
        switch (placement)
        {
            case 0:
                targetX = this.player.x - this.tileWidth / 3;
                targetY = this.player.y - (this.tileHeight / 3 << 1);
                break;
            case 1:
                targetX = this.player.x - (this.tileWidth / 3 << 1);
                targetY = this.player.y - (this.tileHeight / 3 << 1);
                break;
            case 2:
                targetX = this.player.x - this.tileWidth / 3;
                targetY = this.player.y - (this.tileHeight / 3 << 1);
                break;
            case 3:
                targetX = this.player.x - (this.tileWidth / 3 << 1);
                targetY = this.player.y - this.tileHeight / 3;
        }

        targetX = this.clampCamera(targetX, true);
        targetY = this.clampCamera(targetY, false);
        this.cameraX.target = targetX;
        this.cameraY.target = targetY;
    }
    
    /**
     * Releases the map and drops every list, reference and both scrollers; the static selected
     * item is left for clears. The logout command calls this before the login screen shows.
     */
    final void reset()
    {
        if (this.map != null)
        {
            this.map.release();
            this.map = null;
        }

        this.startZone = null;
        this.sprites.removeAllElements();
        this.player = null;

        int i;
        for (i = 0; i < this.players.size(); ++i)
        {
            this.players.elementAt(i);
        }

        this.players.removeAllElements();
        if (this.zones != null)
        {
            this.zones = null;
        }

        if (this.lanes != null)
        {
            this.lanes = null;
        }

        for (i = 0; i < this.targets.size(); ++i)
        {
            this.targets.elementAt(i);
        }

        this.targets.removeAllElements();
        this.nearestTarget = null;
        this.focusTarget = null;
        this.cameraX = null;
        this.cameraY = null;
    }
    
    /**
     * event is an Object[] whose first element is the command and second its source; a source that
     * is an ImageSprite becomes the selected item before dispatching on the command id.
     */
    public final void onCommand(Object event)
    {
        MenuItem command = (MenuItem)((Object[])event)[0];
        Object source;
        if ((source = ((Object[])event)[1]) instanceof ImageSprite)
        {
            selected = (ImageSprite)source;
        }

        switch (command.id)
        {
            // Logout: disconnects, tears down this screen and the registry, and shows the login
            // screen.
            case 0:
                GameController.disconnect();
                this.reset();
                Loader.registry.clear();
                (new LoginScreen()).show(-1);
                return;
            case 1:
                // Offered only when both targets exist; each choice brings id 101 or 102 back to
                // this method.
                Item4[] choices;
                (choices = new Item4[2])[0] = new Item4((new StringBuffer()).append("Ch\u1ecDn ").append(this.nearestTarget.label).toString());
                choices[0].command = new MenuItem(101, "Ch\u1ecDn", this);
                choices[1] = new Item4((new StringBuffer()).append("Ch\u1ecDn ").append(this.focusTarget.label).toString());
                choices[1].command = new MenuItem(102, "Ch\u1ecDn", this);
                Loader.showItemMenu(this.player, choices);
                return;
            case 100:
                // Main menu: the shared entries from MainMenu plus logout (id 0) and exit (id
                // 10000).
                Vector menu;
                (menu = new Vector()).addElement(MainMenu.bankItem);
                menu.addElement(MainMenu.inviteItem);
                menu.addElement(MainMenu.commentItem);
                menu.addElement(MainMenu.helpItem);
                menu.addElement(MainMenu.clearItem);
                menu.addElement(new MenuItem(0, "\u0110\u0103ng xu\u1ea5t", this));
                menu.addElement(new MenuItem(10000, Strings.get("exit"), this));
                this.showMenu(menu, 0);
                return;
            case 101:
                // Fires the target's own command with the same {command, source} shape this method
                // expects; when there is no nearest target, nothing happens.
                if (this.nearestTarget != null)
                {
                    this.nearestTarget.target.fire(new Object[]{this.nearestTarget.target, this.nearestTarget});
                    return;
                }
                break;
            case 102:
                this.focusTarget.target.fire(new Object[]{this.focusTarget.target, this.focusTarget});
                return;
            case 1000:
                // Only a player whose sprite id equals Loader.homeId may act; anyone else gets an
                // info message. With no item selected, a drop (1010) or move (1020) choice is
                // offered. With an item selected, its position is sent with true, its command
                // label is reset and the selection is cleared.
                if (this.player.spriteId != Loader.homeId)
                {
                    MainMenu.showInfo("B\u1ea1n kh\u00F4ng \u0111\u01B0\u1EE3c \u0111\u1EE5ng \u0111\u1EBFn \u0111\u1ed3 \u0111\u1EA1c trong nh\u00E0. Ch\u1EC9 \u0111\u01B0\u1EE3c xem th\u00F4i nh\u00E9!");
                    return;
                }

                if (selected == null)
                {
                    Item4 dropChoice = new Item4(new MenuItem(1010, "B\u1ECF", this));
                    Item4 moveChoice = new Item4(new MenuItem(1020, "Di chuy\u1EC3n", this));
                    Loader.showItemMenu(this.player, new Item4[]{dropChoice, moveChoice});
                    return;
                }

                // sendPickup takes y before x.
                GameController.sendPickup(selected.imageName, selected.y, selected.x, true);
                selected.target.label = Strings.get("select");
                selected = null;
                return;
            case 1010:
                // Drop: the focus target is sent with false, then removed from both interaction
                // and drawing.
                GameController.sendPickup((selected = (ImageSprite)this.focusTarget).imageName, selected.y, selected.x, false);
                ImageSprite removed = selected;
                this.targets.removeElement(removed);
                this.sprites.removeElement(removed);
                selected = null;
                this.refresh();
                return;
            case 1020:
                // Move: the focus target becomes selected and its command is relabelled, so update
                // carries it beside the player until command 1000 sends its position.
                if (selected == null)
                {
                    this.refresh();
                    (selected = (ImageSprite)this.focusTarget).target.label = "Xong";
                    return;
                }
                break;
            case 10000:
                MainMenu.destroyApp();
                return;
            default:
                super.onCommand(event);
        }
    }
    
    public static void cinitclone()
    {
    }
    
    /**
     * Clears the static selection, which reset leaves in place.
     */
    public static void clears()
    {
        selected = null;
    }
    
    static
    {
        // Registers the class with Static under 13 when the class loads.
        Static.regClass(13);
        cinitclone();
    }
}
