/*
 * Turns a stage's map objects into game data: sprites in items, Block groups in groups, Anchors
 * handed to Builder, and values written into GameState. load reads the map through StageMap,
 * copies its size, origin and layer count, then buildGroups walks every object, collects the ids
 * the sprite set needs, starts spriteSet, sorts the sprites, resolves group references and finds
 * the player sprite. refresh(index) loads images for indexes up to ImageLoader.loadCount; at
 * endIndex it attaches the built sprites, fills the spare slots and creates the Popup pool. paint,
 * tileAt and clipMovement answer drawing and tile queries against the same map.
 */
import javax.microedition.lcdui.Graphics;

public final class GroupBuilder
{
    public int offsetX, offsetY;
    public int tileCols, tileRows;
    /**
     * Pixel-to-cell shifts; with 4 a cell is 16 pixels wide and high, so x 37 falls in column 37
     * >> 4 = 2.
     */
    public int tileShiftX, tileShiftY;
    public int layerCount;
    public Animator spriteSet;
    public Sprite items[];
    /**
     * Number of filled entries at the front of items; sorting, finishBuild and resolveRefs only
     * look at this many.
     */
    public int count;
    /**
     * reset allocates five entries; finishBuild stores headIndex in slots[0].
     */
    public int[] slots;
    private int currentTile;
    /**
     * Sized to the map's object count, but only the first groupCount entries are filled.
     */
    public Block[] groups;
    public int groupCount;
    /**
     * One entry per map layer; for each hitCount value it holds one more than the largest
     * direction seen, so direction 2 at hitCount 0 makes levelCounts[0] at least 3.
     */
    public int[] levelCounts;
    /**
     * Index of the player sprite in items, or -1 until finishBuild finds one.
     */
    public int headIndex;
    public Popup[] pool;
    /**
     * reset sets 0 and finishBuild sets 1 once the build is complete.
     */
    public int phase;
    /**
     * Non-null only while a type 183 object's attributes are applied, so applyAttribute has a
     * target.
     */
    private Anchor currentAnchor;
    /**
     * Distinct ids in the order first added; only the first idCount entries are valid, and the
     * array is handed to spriteSet.start.
     */
    private short[] idList;
    private int idCount;
    /**
     * The refresh index, one past the last image load, at which the sprites are attached.
     */
    public int endIndex;
    private StageMap tileMap;
    public Scroller camera;
    /**
     * Scratch bounds of the strip swept by clipMovement and the shortest distance found so far.
     */
    private int clipLeft, clipRight, clipTop, clipBottom, clipDistance;

    public GroupBuilder()
    {
        tileShiftX = 4;
        tileShiftY = 4;

        tileMap = new StageMap(176, 220);

        spriteSet = new Animator();

        if (camera == null)
            camera = new Scroller(this);
    }
	
	public void reset()
	{
		// -1 marks that no player sprite is known yet.
		headIndex = -1;
		count = 0;
        
		if (items != null)
        {
            for (int i = items.length - 1; i >= 0; i--)
                items[i] = null;
        }
		items = null;
		groupCount = 0;
        groups = null;
        levelCounts = null;
        pool = null;
		phase = 0;
		// A fresh five-entry array, so slots from an earlier stage are not kept.
		slots = new int[5];
	}

	/**
	 * Appends id to idList only when it is not already there, so ids reach spriteSet.start once
	 * each; with idList {0, 45}, addId(45) stops at index 1 and adds nothing, while addId(46) runs
	 * to index 2 and stores it there.
	 */
	private void addId(short id)
	{
		int index = 0;
        

		// The empty case needs its own branch because the loop only tests for the end after
		// incrementing, so with idCount 0 it would scan past entry 0.
		if (idCount != 0)
        {
			while (id != idList[index])
            {
				index++;
				if (index == idCount) break;
			}
			if (index == idCount)
            {
				idList[idCount] = id;
				idCount++;
			}
		}
		else
        {
			idList[idCount] = id;
			idCount++;
		}
	}

	public void release()
	{
        // paint, tileAt, clipMovement and load all use tileMap, so none of them can run after
        // this.
        items = null;
        if (tileMap != null)
        {
            tileMap.release();
            tileMap = null;
        }
        if (spriteSet != null)
        {
            spriteSet.clearHooks();
            spriteSet = null;
        }
        slots = null;
	}

	public void load(String stageName)
	{
		headIndex = -1;
		tileMap.load(stageName);
		// The stage is set from the code parsed from the map's first stage name.
		tileMap.setStage(ClassStats.parseCode(tileMap.getStageName(0)));

        // Copied before buildGroups, which sizes levelCounts from layerCount and picks the sort
        // axis from tileCols and tileRows.
        tileCols = tileMap.cols;
        tileRows = tileMap.rows;
        offsetX = tileMap.originX;
        offsetY = tileMap.originY;
        layerCount = tileMap.layers;

		// The id list is emptied and resized before buildGroups, which is the only code that fills
		// it.
		idCount = 0;
		idList = new short[Config.stateTableSize.length];
		buildGroups();
        // Every index from 0 to ImageLoader.loadCount loads images, so the sprite step gets the
        // next index.
        endIndex = ImageLoader.loadCount + 1;
    }
    

    public void refresh(int index)
    {
        if (GameState.isBlocked())
            return;

        // Negative indexes, and indexes above endIndex, do nothing.
        if (index < 0)
            return;

        if (index <= ImageLoader.loadCount)
        {
            GameCanvas.imageBank.loadPendingUpTo(index);
        }
        else if (index == endIndex)
        {
            for (int i = count - 1; i >= 0; i--)
            {
                // Kind 10 sprites apply their stored state instead of being attached to spriteSet.
                if (items[i].kind != 10) {
                    items[i].attach(spriteSet);
                } else
                    items[i].applyState();
            }
            // The spare sprites go right after count without raising it; buildGroups sized items
            // with Config.extraSlotCount extra entries so they fit.
            for (int j = count; j < count + Config.extraSlotCount; j++)
            {
                items[j] = new Sprite((short)-1);
                items[j].initState = 0;
                items[j].attach(spriteSet);
                items[j].dirX = 1;
                items[j].hitCount = 0;
                items[j].direction = 1;
            }
            // Twenty Popups, each bound to this builder.
            pool = new Popup[20];
            for (int k = 19; k >= 0; k--) {
                pool[k] = new Popup(this);
            }
        }
    }

    public void paint(Graphics g, int flags, int cameraX, int cameraY)
	{
        tileMap.draw(g, flags, cameraX, cameraY);
	}

    public void setCellVisible(int i, boolean visible)
	{
		tileMap.setCellVisible(i, visible);
	}

	public int tileAt(int x, int y)
	{
		// Converts pixel coordinates to a cell; x 40, y 20 reads column 2, row 1.
		return tileMap.cellAt(x >> tileShiftX, y >> tileShiftY);
	}
	
	// Shortens a move of dist along kind so the box stops before solid tiles (1, or 8 while lockedFlag is 0)
	public int clipMovement(int direction, int[] blockBox, int kind, int dist, int lockedFlag)
	{
        if (blockBox == null)
			return dist;
		clipDistance = dist;

		// blockBox is {x, y, width, height}; kinds 0 to 3 sweep a strip of depth dist above, right
		// of, below or left of the box.
		switch (kind)
        {
			case 0:
				clipLeft = blockBox[0];
				clipRight = blockBox[0] + blockBox[2];
				clipTop = blockBox[1] - dist;
				clipBottom = blockBox[1];
				break;
			case 1:
				clipLeft = blockBox[0] + blockBox[2];
				clipRight = blockBox[0] + blockBox[2] + dist;
				clipTop = blockBox[1];
				clipBottom = blockBox[1] + blockBox[3];
				break;
			case 2:
				clipLeft = blockBox[0];
				clipRight = blockBox[0] + blockBox[2];
				clipTop = blockBox[1] + blockBox[3];
				clipBottom = blockBox[1] + blockBox[3] + dist;
				break;
			case 3:
				clipLeft = blockBox[0] - dist;
				clipRight = blockBox[0];
				clipTop = blockBox[1];
				clipBottom = blockBox[1] + blockBox[3];
				break;
			default:
				return dist;
		}

		// The upper bounds use the right and bottom edge minus one, so a strip ending exactly on a
		// cell boundary does not touch the next cell; a right edge of 32 stops at column 31 >> 4 =
		// 1.
		for (int cx = clipLeft >> tileShiftX; cx <= (clipRight - 1) >> tileShiftX; cx++)
        {
			for (int cy = clipTop >> tileShiftY; cy <= (clipBottom - 1) >> tileShiftY; cy++)
            {
				currentTile = tileMap.cellAt(cx, cy);
				if (currentTile == 1 || (lockedFlag == 0 && currentTile == 8)) {
					switch (kind)
                    {
						case 0:
							// Each hit keeps the smallest distance that leaves the box just short
							// of that cell; moving down with y 10, height 20 and dist 8 sweeps
							// rows 30 to 37, and a solid cell in row 2 (pixels 32 to 47) gives 8 -
							// (38 - 32) = 2, putting the bottom on pixel 32.
							clipDistance = Math.min(clipDistance, dist - ((cy + 1 << tileShiftY) - clipTop));
							break;
						case 1:
							clipDistance = Math.min(clipDistance, dist - (clipRight - (cx << tileShiftX)));
							break;
						case 2:
							clipDistance = Math.min(clipDistance, dist - (clipBottom - (cy << tileShiftY)));
							break;
						case 3:
							clipDistance = Math.min(clipDistance, dist - ((cx + 1 << tileShiftX) - clipLeft));
							break;
					}
				}
			}
		}
		return clipDistance;
    }

    private void buildGroups()
    {
        byte[] bytes;

        count = 0;
        // Room is left past the map objects for Config.extraSlotCount sprites that refresh fills
        // once endIndex is reached. A type 181 object that spawns its extra 161 sprite also uses
        // one more slot, so each 181 object gets one.
        int spawns = 0;
        // Counts type 181 objects first so items can be sized before any sprite is built.
        for (int idx = 0; idx < tileMap.count; idx++)
        {
            if (tileMap.types[idx] == 181)
                spawns++;
        }
        items = new Sprite[tileMap.count + spawns + Config.extraSlotCount];
        groupCount = 0;
        groups = new Block[tileMap.count];
        levelCounts = new int[layerCount];
        // Object types: 180 builds a Block, 182 places the player, 183 builds an Anchor, 184 and
        // 185 only change GameState, other types of kind 10 build kind-10 sprites, and types 85 to
        // 87 build nothing.
        for (int idx = 0; idx < tileMap.count; idx++)
        {
            if (tileMap.types[idx] == 180)
            {
                groups[groupCount] = new Block();
                groups[groupCount].blockX = tileMap.xs[idx];
                groups[groupCount].blockY = tileMap.ys[idx];
                for (int attr = 0; attr < tileMap.attrCount[idx]; attr++) {
                    applyAttribute(idx, attr);
                }
                groupCount++;
            }
            else if (tileMap.types[idx] == 182)
            {
                // The first short attribute is the stage code; the object is used when it equals
                // the current stage, or when both are negative.
                if (tileMap.attrShorts[idx][0] == GameState.currentStage || (GameState.currentStage < 0 && tileMap.attrShorts[idx][0] < 0))
                {
                    // An existing player sprite is reused, and job stats are applied again only
                    // when its type differs from GameState.playerType.
                    if (GameVars.currentPlayer != null)
                    {
                        items[count] = GameVars.currentPlayer;
                        if (items[count].type != GameState.playerType)
                        {
                            items[count].type = GameState.playerType;
                            ClassStats.applyJobStats(items[count]);
                        }
                        items[count].initState = 2;
                    }
                    else
                    {
                        items[count] = new Sprite(GameState.playerType);
                        items[count].kind = 0;
                        ClassStats.applyJobStats(items[count]);
                    }
                    if (tileMap.attrShorts[idx][0] < 0) {
                        items[count].lastFrame = items[count].frameOverride;
                    }
                    // Java's remainder keeps the sign, so a code of -3 gives -1, not 0, and
                    // selects animation set 3 like other odd codes.
                    if (tileMap.attrShorts[idx][0] % 2 == 0) {
                        items[count].animSet = 1;
                    } else {
                        items[count].animSet = 3;
                    }
                    items[count].animType = items[count].animSet;

                    items[count].spawnX = tileMap.xs[idx];
                    items[count].spawnY = tileMap.ys[idx];

                    if (items[count].direction >= levelCounts[items[count].hitCount])
                        levelCounts[items[count].hitCount] = items[count].direction + 1;

                    count++;
                }
            }
            else if (tileMap.types[idx] == 183)
            {
                currentAnchor = new Anchor();
                for (int attr = 0; attr < tileMap.attrCount[idx]; attr++)
                {
                    applyAttribute(idx, attr);
                }
                Builder.add(currentAnchor);
                currentAnchor = null;
            }
            else if (tileMap.types[idx] == 184)
            {
                // Key 15931 gives a 1-based item number and -22545 the amount to add; item 0 means
                // none.
                int[] array = new int[2];
                for (int attr = 0; attr < tileMap.attrCount[idx]; attr++)
                {
                    switch (tileMap.attrKeys[idx][attr])
                    {
                        case -22545:
                            array[1] = tileMap.attrBytes[idx][attr];
                            break;
                        case 15931:
                            array[0] = tileMap.attrBytes[idx][attr];
                            break;
                    }
                }
                GameState.startY = tileMap.ys[idx];
                if (array[0] > 0)
                {
                    int itemIdx = array[0] - 1;
                    // The sum is narrowed to a byte; item 3 with amount 2 adds 2 to itemCounts[2].
                    GameState.itemCounts[itemIdx] = (byte)(GameState.itemCounts[itemIdx] + array[1]);
                }
            }
            else if (tileMap.types[idx] == 185)
            {
                for (int attr = 0; attr < tileMap.attrCount[idx]; attr++)
                {
                    switch (tileMap.attrKeys[idx][attr])
                    {
                        case -10225:
                            // A key of -10225 sets the current weapon; other keys are ignored.
                            GameState.currentWeapon = (byte)tileMap.attrShorts[idx][attr];
                    }
                }
            }
            else if (kindOf(tileMap.types[idx]) == 10)
            {
                items[count] = new Sprite(tileMap.types[idx]);
                items[count].kind = 10;
                items[count].spawnX = tileMap.xs[idx];
                items[count].spawnY = tileMap.ys[idx];
                items[count].subState = 0;

                // Attributes are applied before count is raised, because applyAttribute writes to
                // items[count].
                for (int attr = 0; attr < tileMap.attrCount[idx]; attr++) {
                    applyAttribute(idx, attr);
                }
                count++;

                if (items[count - 1].type == 181)
                {
                    // A type 181 sprite with intValue -3 gets an extra type 161 sprite at the same
                    // spot, which uses the slot reserved for it above.
                    if (items[count - 1].anchor.intValue == -3)
                    {
                        items[count] = new Sprite((short)161);
                        items[count].kind = kindOf((short)161);
                        items[count].spawnX = tileMap.xs[idx];
                        items[count].spawnY = tileMap.ys[idx];

                        addId((short)161);
                        ClassStats.applyJobStats(items[count]);
                        items[count].direction = 1;

                        if (items[count].direction >= levelCounts[items[count].hitCount])
                            levelCounts[items[count].hitCount] = items[count].direction + 1;
                        count++;
                    }
                    else if (GameState.weaponLevels[GameState.currentWeapon] > 9)
                    {
                        // Otherwise, with a weapon level above 9, the sprite is placed at y -100,
                        // above the top of the map.
                        items[count - 1].spawnY = -100;
                    }
                }
            }
            else if (tileMap.types[idx] < 85 || tileMap.types[idx] > 87)
            {
                items[count] = new Sprite(tileMap.types[idx]);
                items[count].kind = kindOf(tileMap.types[idx]);
                items[count].spawnX = tileMap.xs[idx];
                items[count].spawnY = tileMap.ys[idx];

                addType(tileMap.types[idx]);

                // Types 0 to 5 are replaced by GameState.playerLevel before job stats are applied.
                if (items[count].type <= 5) {
                   items[count].type = (short)GameState.playerLevel;
                }
                ClassStats.applyJobStats(items[count]);

                for (int attr = 0; attr < tileMap.attrCount[idx]; attr++) {
                    applyAttribute(idx, attr);
                }
                // On a fresh load, type 163 sprites with overlayId 1 or 2 record their position in
                // the first or second pair of spawnPoint.
                if (GameState.loadState == 0 && items[count].type == 163)
                {
                    if (items[count].overlayId == 1)
                    {
                        GameState.spawnPoint[0] = items[count].spawnX;
                        GameState.spawnPoint[1] = items[count].spawnY;
                    }
                    else if (items[count].overlayId == 2)
                    {
                        GameState.spawnPoint[2] = items[count].spawnX;
                        GameState.spawnPoint[3] = items[count].spawnY;
                    }
                }
                if (items[count].direction >= levelCounts[items[count].hitCount])
                    levelCounts[items[count].hitCount] = items[count].direction + 1;

                count++;
            }
        }

        // Ids registered on every build whatever the map holds: 0, 45 to 50, 160, and the boss id
        // 90 plus bossIndexes[3] when that index is set; an index of 9 adds both 99 and 100.
        addId((short)0);
        for (int i = 4; i < 10; i++) {
                addId((short)(41 + i));
        }
        if (GameState.bossIndexes[3] > -1)
        {
                addId((short)(90 + GameState.bossIndexes[3]));
                if (GameState.bossIndexes[3] == 9)
                    addId((short)100);
        }
        addId((short)160);

        // The first startCount, levelCount and startCountB entries come from shuffled arrays of
        // five, five and three values, so those counts must not exceed them; start slots get types
        // 6 to 10, the alternate slots 26 to 30, and the extra slots 16, 18 or 19.
        if (GameState.randomizeFlag)
        {
            byte[] order = { 3, 2, 0, 4, 1 };
            shuffle(order);
            for (int i = 0; i < GameState.startCount; i++)
            {
                GameState.startSlots[i] = (byte)(6 + order[i]);
                addType((short)(6 + order[i]));
            }
            shuffle(order);
            for (int i = 0; i < GameState.levelCount; i++)
            {
                GameState.slotsAlt[i] = (byte)(26 + order[i]);
                addType((short)(26 + order[i]));
            }
            bytes = new byte[]
            {
                3, 2, 0
            };
            shuffle(bytes);
            for (int i = 0; i < GameState.startCountB; i++)
            {
                GameState.extraSlots[i] = (byte)(16 + bytes[i]);
                addType((short)(16 + bytes[i]));
            }
        }

        // spriteSet.start must come after the last addId or addType call, since it takes the id
        // list as it stands.
        LevelScripts.loadLevel();
        
        tileMap.reset();
        clearHooks();
        spriteSet.start(idCount, idList);
        // Sorting comes before resolveRefs and finishBuild, because finishBuild stores item
        // indexes in headIndex, slots and entryIds that a later sort would move.
        sortItems();
        resolveRefs();
        finishBuild();
    }

    // Registers the type id together with the extra ids it depends on
    private void addType(short type)
    {
        switch (type)
        {
            case 10:
                // addType(31), for example, registers 78, 79 and then 31.
                addId((short)70);
                break;
            case 16:
                addId((short)71);
                break;
            case 7:
                addId((short)72);
                break;
            case 31:
                addId((short)78);
                addId((short)79);
                break;
        }
        addId(type);
    }

    private void shuffle(byte[] values)
    {
        byte tmp;
        // Five random swaps whatever the length; a swap may pick the same index twice, and the
        // values are always kept, only their order changes.
        for (int i = 0; i < 5; i++)
        {
            int first = DrawUtil.randomInt(values.length);
            int second = DrawUtil.randomInt(values.length);
            tmp = values[first];
            values[first] = values[second];
            values[second] = tmp;
        }
    }
	
	public void finishBuild()
	{
        // The scan runs from the end, so the lowest index holding a type 5 or below is the last
        // assigned and becomes headIndex.
        for (int idx = count - 1; idx >= 0; idx--)
        {
            if (items[idx].type <= 5)
            {
                headIndex = idx;
                items[idx].kind = 0;
                slots[0] = headIndex;
            }
            if (GameState.loadState == 0)
            {
                if (items[idx].type == 6)
                {
                    // Each type 6 sprite takes the first free (-1) entry; with type 6 sprites at 4
                    // and 7 and all entries free, entry 0 gets 7 and entry 1 gets 4.
                    for (int i = 0; i < GameState.entryIds.length; i++)
                    {
                        if (GameState.entryIds[i] == -1)
                        {
                            GameState.entryIds[i] = (byte)idx;
                            break;
                        }
                    }
                }
            }
        }
        this.phase = 1;
        // The build needs at least one sprite of type 5 or below, since headIndex is used as an
        // index here.
        items[headIndex].overlayId = 0;
	}

	private void clearHooks()
	{
	}
	
	// Replaces group ids referenced by groups and sprites with indexes into groups
	private void resolveRefs()
	{
        for (int idx = 0; idx < groupCount; idx++)
        {
            short found = 0;
            // A linear search over the filled groups; a reference with no matching typeId is left
            // unchanged.
            while (groups[idx].groupIndex != groups[found].typeId) {
                found++;
                if (found == groupCount)
                    break;
            }
            if (found != groupCount)
                groups[idx].groupIndex = found;
        }
        for (int idx = 0; idx < count; idx++)
        {
            // Only sprites with a startFrame of 0 or more hold a group reference; with group
            // typeIds {7, 12}, a startFrame of 12 becomes 1.
            if (items[idx].startFrame > -1)
            {
                short found = 0;
                while (items[idx].startFrame != groups[found].typeId) {
                    found++;
                    if (found == groupCount)
                        break;
                }
                if (found != groupCount)
                    items[idx].startFrame = found;
            }
        }
	}
	
	private void sortItems()
	{
		// Sprites are ordered by spawn position along the longer side of the map, x when it is
		// wider or square and y otherwise; the exchange sort does not keep the order of equal
		// positions.
		if (tileCols >= tileRows)
		{
			for (int i = 0; i < count - 1; i++)
				for (int j = i + 1; j < count; j++)
					if (items[i].spawnX > items[j].spawnX)
                    {
                        Sprite s = items[i];
                        items[i] = items[j];
                        items[j] = s;
                    }
		}
		else
			for (int i = 0; i < count - 1; i++)
                for (int j = i + 1; j < count; j++) {
                    if (items[i].spawnY > items[j].spawnY)
                    {
                        Sprite s = items[i];
                        items[i] = items[j];
                        items[j] = s;
                    }
                }
	}

    public byte kindOf(short type)
    {
        // Types 36 to 40 are kind 7, other types below 85 kind 2, types 85 to 178 kind 2 for the
        // listed ids and 9 for the rest, and 179 up kind 10; 100 gives 9, 102 gives 2, 181 gives
        // 10.
        if (type >= 36 && type <= 40)
        {
            return 7;
        }
        else if (type < 179)
        {
            if (type >= 85)
            {
                switch (type)
                {
                    case 87:
                    case 88:
                    case 102:
                    case 103:
                    case 107:
                    case 116:
                    case 117:
                    case 118:
                    case 120:
                        return 2;
                    default:
                        return 9;
                }
            }
            else
            {
                return 2;
            }
        }
        else
        {
            return 10;
        }
    }

	// Copies one attribute of map object idx to the group, anchor or sprite being built
	private void applyAttribute(int idx, int attr)
	{
        // Each key reads its own array: attrInts, attrBytes or attrShorts for the same attribute
        // index.
        switch (tileMap.attrKeys[idx][attr])
        {
            // Types 180 and 183 write to the group or anchor being built. Every other type writes
            // to the sprite at items[count], so that slot must already be filled.
            case -30974:
				if (tileMap.types[idx] == 180)
                    groups[groupCount].objectValue = tileMap.attrInts[idx][attr];
				else if (tileMap.types[idx] == 183)
                    currentAnchor.objectValue = tileMap.attrInts[idx][attr];
				else
                    items[count].anchor.objectValue = tileMap.attrInts[idx][attr];
                break;
            case -22545:
				if (tileMap.types[idx] == 180)
                    groups[groupCount].intValue = tileMap.attrBytes[idx][attr];
				else if (tileMap.types[idx] == 183)
                    currentAnchor.intValue = tileMap.attrBytes[idx][attr];
				else
                    items[count].anchor.intValue = tileMap.attrBytes[idx][attr];
                break;
            case -12231:
				if (tileMap.types[idx] == 180)
                    groups[groupCount].groupIndex = tileMap.attrShorts[idx][attr];
				else if (tileMap.types[idx] == 183)
                    currentAnchor.groupIndex = tileMap.attrShorts[idx][attr];
				else if (tileMap.types[idx] != 181)
                    items[count].startFrame = tileMap.attrShorts[idx][attr];
                break;
            case -10225:
				if (tileMap.types[idx] == 180)
                    groups[groupCount].typeId = tileMap.attrShorts[idx][attr];
				else if (tileMap.types[idx] == 183)
                    currentAnchor.typeId = tileMap.attrShorts[idx][attr];
				else
                    items[count].overlayId = tileMap.attrShorts[idx][attr];
                break;
            case -2054:
                // The box keys, like 15931, 23658, 25723 and 29483, write only to items[count],
                // whatever the object type.
                items[count].boxBuf[2] = tileMap.attrInts[idx][attr];
                break;
            case 4381:
				if (tileMap.types[idx] == 180)
                    groups[groupCount].attrA = tileMap.attrInts[idx][attr];
				else if (tileMap.types[idx] == 183)
                    currentAnchor.attrA = tileMap.attrInts[idx][attr];
				else
                    items[count].anchor.attrA = tileMap.attrInts[idx][attr];
                break;
            case 6259:
                items[count].boxBuf[3] = tileMap.attrInts[idx][attr];
                break;
            case 15931:
                items[count].scale = tileMap.attrBytes[idx][attr];
                break;
            case 23658:
                items[count].facing = tileMap.attrBytes[idx][attr];
                break;
            case 25723:
                items[count].animSet = tileMap.attrBytes[idx][attr];
                break;
            case 29483:
                items[count].initState = tileMap.attrBytes[idx][attr];
                break;
            case 30333:
				if (tileMap.types[idx] == 180)
                    groups[groupCount].attrByte = tileMap.attrShorts[idx][attr];
				else if (tileMap.types[idx] == 183)
                    currentAnchor.attrByte = tileMap.attrShorts[idx][attr];
				else
                    items[count].anchor.attrByte = tileMap.attrShorts[idx][attr];
                break;
            default:
                // Unknown keys are printed and skipped, so the build goes on.
                System.out.println(new StringBuffer().append("Attribute ID (")
                    .append(tileMap.attrKeys[idx][attr]).append(") not found.")
                    .toString());
                break;
        }
	}
}
