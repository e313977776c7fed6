/*
 * Holds one game object's position, animation and gameplay fields, and drives it each tick. Frame
 * data, boxes and drawing come from the attached Animator through three cached values: animIndex
 * from type, frameSetIndex from anim, and frame from frameTick. attach must come before setFrame,
 * update, getFrameBox or paint, since they call the animator, and applyState resets the object to
 * its spawn data. When update reaches an animation's last frame, it runs a state machine that
 * picks the next state and animation and changes shared counters in GameState.
 */
import javax.microedition.lcdui.Graphics;

public class Sprite
{
    Animator animator;
    /**
     * Animator index for type, refreshed by attach, reloadType and setType.
     */
    private int animIndex;
    /**
     * Frame set for the current anim, loaded by setFrame and setType.
     */
    private int frameSetIndex;
    private int frameIndex;
    /**
     * Reused buffer for every box that getFrameBox returns, so each call overwrites the previous
     * result. For kind 10, its width and height entries hold the sprite's fixed size.
     */
    public int[] boxBuf;
    public short overlayId = -1;
    public byte kind = -1;
    public byte direction = 1;
    public byte hitCount = 0;
    public byte state = 0;
    public byte subState = 0;
    public int posX = -1;
    public int posY = -1;
    public int offsetY = 0;
    public int prevX = -1;
    public int prevY = -1;
    public int flagA = 0;
    public int bonus = 0;
    public byte mask = 15;
    public byte animType = 0;
    public byte animMode = 0;
    public short frameTick = 0;
    public int frameCount = 0;
    public short frame = 0;
    /**
     * Starts at -1 so the first setFrame call always loads a frame set.
     */
    public int anim = -1;
    public short type = 0;
    public byte pauseTicks = 0;
    public byte tintId = 0;
    public int timer = 0;
    public byte damageFlag = 0;
    public byte dropFlag = 0;
    public byte shape = 0;
    public byte faceDir = 0;
    public byte maxHp = 70;
    public int spawnX = -1;
    public int spawnY = -1;
    public int score = 0;
    public int lastAnim = -1;
    public byte animSet = 2;
    public short startFrame = -1;
    public byte initState = 0;
    public boolean alive = false;
    public boolean visible = false;
    public boolean hitting = false;
    public boolean flying = false;
    public boolean frozen = false;
    public boolean active = true;
    public int lastStep = -1;
    public byte linkId = -1;
    public int targetId = -1;
    public int jumpTarget = -1;
    public byte speed = 0;
    public byte mode = 0;
    public short ammo = 0;
    public byte dirX = 0;
    public byte dirY = 0;
    public byte turning = 0;
    public byte hitSide = -1;
    public Anchor anchor = new Anchor();
    public short fixedFrame = -1;
    public int lastFrame = -1;
    public int frameOverride = -1;
    public byte scale = 1;
    public byte flipped = 0;
    public short armor = 0;
    public short damage = 0;
    public byte hpBarLen = 0;
    public short cooldown = 0;
    public byte jumping = 0;
    public byte fallen = 0;
    public byte visibleLayer = 1;
    public byte quality = 0;
    public byte maxLife = 100;
    public short weight = 0;
    public byte guard = 0;
    public short count = 0;
    public byte attackMode = 0;
    public byte stunned = 0;
    public byte phase = 1;
    public byte ducking = 0;
    public byte maxEnergy = 100;
    public short kind2 = 0;
    public byte rest = 0;
    public short distance = 0;
    public byte walkFlag = 0;
    public byte runFlag = 0;
    public byte stance = 1;
    public byte sleepFlag = 0;
    public byte maxMana = 100;
    public int timerBase = 0;
    public int startTime = 0;
    public byte facing = 0;
    public byte wait = 0;
    public byte index = 0;
    public int targetX = -1;
    public int targetY = -1;

    public Sprite(short type)
    {
        this.type = type;
        this.boxBuf = new int[4];
    }

    /**
     * Drops the animator and the box buffer, after which update, paint and getFrameBox can no
     * longer be called.
     */
    public void release()
    {
        this.animator = null;
        this.boxBuf = null;
    }

    /**
     * Stores the animator. Unless type is -1, it also looks up animIndex and resets the sprite
     * through applyState.
     */
    public void attach(Animator animator)
    {
        this.animator = animator;

        if(this.type == -1)
            return;
        
        this.animIndex = this.animator.findAnimIndex(this.type);
        this.applyState();
    }

    /**
     * Refreshes only animIndex; frameSetIndex stays as it was until setFrame sees a new anim.
     */
    public void reloadType()
    {
        if(this.type == -1)
            return;

        this.animIndex = this.animator.findAnimIndex(this.type);
    }

    /**
     * Does nothing when anim is already current, so calling it every tick keeps an animation
     * running. Otherwise it restarts at frame 0 and loads the frame set and its frame count.
     */
    public void setFrame(int anim)
    {
        if(this.anim == anim)
            return;

        this.anim = anim;
        this.frameTick = 0;
        this.frame = 0;
        this.frameSetIndex = this.animator.getFrameSetIndex(this.animIndex, this.anim);
        this.frameCount = this.animator.getFrameCount(this.animIndex, this.frameSetIndex);
    }

    /**
     * Returns a {x, y, width, height} box in world coordinates held in boxBuf, or null. Type 98
     * answers only box type 52, with a 200 by 40 strip that reaches left of posX when getAnimStep
     * is 0 and right of it otherwise. Kind 10 centres its stored size on posX with its bottom at
     * posY. Box type 50 uses a fixed size per type, and every other box type comes from the
     * current frame's data.
     */
    public int[] getFrameBox(int boxType)
    {
        if(this.type == 98)
        {
            if(boxType == 52)
            {
                if(this.getAnimStep() == 0)
                {
                    this.boxBuf[0] = this.posX - 200;
                    this.boxBuf[2] = 200;
                } else
                {
                    this.boxBuf[0] = this.posX;
                    this.boxBuf[2] = 200;
                }

                this.boxBuf[1] = this.posY - 20;
                this.boxBuf[3] = 40;
                return this.boxBuf;
            } else
            {
                return null;
            }
        } else
        if(this.kind == 10)
        {
            this.boxBuf[0] = this.posX - (this.boxBuf[2] >> 1);
            this.boxBuf[1] = this.posY - this.boxBuf[3];
            return this.boxBuf;
        } else
        {
            // box type 50 is the hit box
            if(boxType == 50)
            {
                // Each box here is centred on posX with its bottom edge at posY, so x = posX -
                // width / 2 and y = posY - height. Types 61 and 63 are the exception and reach 200
                // above and below posY. With posX 100 and posY 50, the default case gives {88, 42,
                // 24, 8}.
                switch(this.type)
                {
                default:
                    this.boxBuf[0] = this.posX - 12;
                    this.boxBuf[1] = this.posY - 8;
                    this.boxBuf[2] = 24;
                    this.boxBuf[3] = 8;
                    return this.boxBuf;

                case 87:
                    this.boxBuf[0] = this.posX - 15;
                    this.boxBuf[1] = this.posY - 12;
                    this.boxBuf[2] = 30;
                    this.boxBuf[3] = 12;
                    return this.boxBuf;

                case 88:
                case 103:
                    this.boxBuf[0] = this.posX - 24;
                    this.boxBuf[1] = this.posY - 22;
                    this.boxBuf[2] = 48;
                    this.boxBuf[3] = 22;
                    return this.boxBuf;

                case 102:
                case 107:
                    this.boxBuf[0] = this.posX - 8;
                    this.boxBuf[1] = this.posY - 8;
                    this.boxBuf[2] = 16;
                    this.boxBuf[3] = 8;
                    return this.boxBuf;

                case 51:
                    this.boxBuf[0] = this.posX - 16;
                    this.boxBuf[1] = this.posY - 12;
                    this.boxBuf[2] = 32;
                    this.boxBuf[3] = 12;
                    return this.boxBuf;

                case 52:
                    this.boxBuf[0] = this.posX - 12;
                    this.boxBuf[1] = this.posY - 16;
                    this.boxBuf[2] = 24;
                    this.boxBuf[3] = 16;
                    return this.boxBuf;

                case 116:
                    this.boxBuf[0] = this.posX - 20;
                    this.boxBuf[1] = this.posY - 6;
                    this.boxBuf[2] = 40;
                    this.boxBuf[3] = 6;
                    return this.boxBuf;

                case 117:
                    this.boxBuf[0] = this.posX - 17;
                    this.boxBuf[1] = this.posY - 8;
                    this.boxBuf[2] = 34;
                    this.boxBuf[3] = 8;
                    return this.boxBuf;

                case 61:
                case 63:
                    this.boxBuf[0] = this.posX - 15;
                    this.boxBuf[1] = this.posY - 200;
                    this.boxBuf[2] = 30;
                    this.boxBuf[3] = 400;
                    return this.boxBuf;

                case 118:
                    this.boxBuf[0] = this.posX - 15;
                    this.boxBuf[1] = this.posY - 11;
                    this.boxBuf[2] = 30;
                    this.boxBuf[3] = 11;
                    return this.boxBuf;

                case 120:
                    this.boxBuf[0] = this.posX - 10;
                    this.boxBuf[1] = this.posY - 14;
                    this.boxBuf[2] = 20;
                    this.boxBuf[3] = 14;
                    return this.boxBuf;
                }
            } else
            {
                int boxIndex;
                try
                {
                    // Any RuntimeException from the lookup is treated as no box.
                    boxIndex = this.animator.findBoxIndex(this.animIndex, this.frameSetIndex, this.frame, boxType);
                } catch(RuntimeException e)
                {
                    return null;
                }

                if(boxIndex == -1)
                    return null;

                this.boxBuf[0] = this.posX + this.animator.getBoxX(this.animIndex, this.frameSetIndex, this.frame, boxIndex);
                this.boxBuf[1] = this.posY + this.animator.getBoxY(this.animIndex, this.frameSetIndex, this.frame, boxIndex);
                this.boxBuf[2] = this.animator.getBoxWidth(this.animIndex, this.frameSetIndex, this.frame, boxIndex);
                this.boxBuf[3] = this.animator.getBoxHeight(this.animIndex, this.frameSetIndex, this.frame, boxIndex);
                // A zero width or height moves the box the way the kind 10 case does: half the
                // width left and the full height up.
                if(this.boxBuf[2] == 0 || this.boxBuf[3] == 0)
                {
                    this.boxBuf[0] -= this.boxBuf[2] >> 1;
                    this.boxBuf[1] -= this.boxBuf[3];
                }

                return this.boxBuf;
            }
        }
    }

    /**
     * Returns the width of the current frame's type 50 box from the animator, or 0 when the frame
     * has none. Kind 10 returns its stored width, and type 0 or kind 2 returns a fixed 16. This
     * reads frame data, not the fixed per-type table in getFrameBox.
     */
    public int getWidth()
    {
        if(this.kind == 10)
            return this.boxBuf[2];

        if(this.type == 0 || this.kind == 2)
            return 16;

        this.frameIndex = this.animator.findBoxIndex(this.animIndex, this.frameSetIndex, this.frame, 50);
        if(this.frameIndex != -1)
            return this.animator.getBoxWidth(this.animIndex, this.frameSetIndex, this.frame, this.frameIndex);
        else
            return 0;
    }

    /**
     * Works like getWidth but for height, and kind 3 also gets the fixed 16.
     */
    public int getHeight()
    {
        if(this.kind == 10)
            return this.boxBuf[3];

        if(this.type == 0 || this.kind == 3 || this.kind == 2)
            return 16;

        this.frameIndex = this.animator.findBoxIndex(this.animIndex, this.frameSetIndex, this.frame, 50);
        if(this.frameIndex != -1)
            return this.animator.getBoxHeight(this.animIndex, this.frameSetIndex, this.frame, this.frameIndex);
        else
            return 0;
    }

    /**
     * Draws the current frame at the camera-relative position, raised by offsetY. Kind 10 is never
     * drawn. Other sprites draw only when state is not 0, except kind 9 with no overlayId, which
     * draws in any state.
     */
    public void paint(Graphics graphics, int cameraX, int cameraY)
    {
        if(this.kind == 10)
            return;

        if(this.state != 0 || this.kind == 9 && this.overlayId == -1)
            this.animator.drawFrame(graphics, this.posX - cameraX, (this.posY - cameraY) - this.offsetY, this.animIndex, this.frameSetIndex, this.frame);
    }

    /**
     * Switches to the new type's animations with anim 0, loading animIndex, the frame set and the
     * frame count directly; frameTick and frame keep their values. Without an animator, only the
     * fields change.
     */
    public void setType(short type)
    {
        this.type = type;
        this.anim = 0;
        if(this.animator != null)
        {
            this.animIndex = this.animator.findAnimIndex(type);
            this.frameSetIndex = this.animator.getFrameSetIndex(this.animIndex, this.anim);
            this.frameCount = this.animator.getFrameCount(this.animIndex, this.frameSetIndex);
        }
    }

    /**
     * Resets the sprite to its starting data. applyStartingStats runs first, and spawnX,
     * startFrame, animSet, initState and faceDir are read only after it. prevX and prevY are set
     * equal to the position, so the first tick shows no movement. Kind 10 skips choosing an
     * animation.
     */
    public void applyState()
    {
        ClassStats.applyStartingStats(this);
        this.posX = this.spawnX;
        this.posY = this.spawnY;
        this.offsetY = 0;
        this.prevX = this.posX;
        this.prevY = this.posY;
        if(this.type != 0 && this.frameOverride != -1)
            this.lastFrame = this.frameOverride;

        this.fixedFrame = this.startFrame;
        this.animType = this.animSet;
        this.animMode = this.animType;
        this.state = this.initState;
        this.shape = this.faceDir;
        if(this.kind != 10)
        {
            this.lastAnim = this.mapDirection(this.initState);
            this.setFrame(this.lastAnim);
        }
        // A kind 3 sprite gets hitSide 0 when hasKindThree holds for the player class and its
        // overlayId, or 1 when hasKindOne holds instead. Otherwise hitSide keeps its value.
        if(this.kind == 3)
            if(ClassStats.hasKindThree(GameState.playerClass, this.overlayId))
                this.hitSide = 0;
            else
            if(ClassStats.hasKindOne(GameState.playerClass, this.overlayId))
                this.hitSide = 1;
    }

    /**
     * Turns a state code into an animation. Codes 0, 1 and any unlisted code give 0. Codes 2, 3
     * and 4 give 1, 3 and 5, or 2, 4 and 6 when animSet is 3, so state 3 with animSet 3 starts
     * animation 4.
     */
    private int mapDirection(int stateCode)
    {
        switch(stateCode)
        {
        default:
            return 0;

        case 0:
        case 1:
            return 0;

        case 2:
            if(this.animSet == 3)
                return 2;
            else
                return 1;

        case 3:
            if(this.animSet == 3)
                return 4;
            else
                return 3;

        case 4:
            if(this.animSet == 3)
                return 6;
            else
                return 5;
        }
    }

    /**
     * Advances one tick: saves the previous position, moves frameTick on and asks the animator for
     * the frame. Most of the work runs only when frame reaches frameCount - 1, where the type and
     * the state decide what plays next. Kind 10 is not updated.
     */
    public void update()
    {
        if(this.kind == 10)
            return;

        this.prevX = this.posX;
        this.prevY = this.posY;
        this.frameTick++;

        try
        {
            // On a RuntimeException, the type is logged and frame keeps its last value.
            this.frame = this.animator.getFrameForTick(this.animIndex, this.frameSetIndex, this.frameTick);
        } catch(RuntimeException e)
        {
            System.out.println((new StringBuffer()).append("Sprite.Update()Exception:typeName=").append(this.type).toString());
        }

        // Type 40 loops animation 1 from its last frame and returns before the state machine
        // below.
        if(this.type == 40)
        {
            if(this.anim == 1 && this.frame >= this.frameCount - 1)
            {
                this.frameTick = 0;
                this.frame = 0;
            }

            return;
        }

        // Type 0 in animation 11 or 12 sets comboTimer to 8 on frame 3, but only when comboTimer
        // is not already positive.
        if(this.type == 0 && (this.anim == 11 || this.anim == 12) && this.frame == 3 && GameState.comboTimer <= 0)
            GameState.comboTimer = 8;

        if(this.frame >= this.frameCount - 1)
        {
            if(this.type == 162 && this.anim == 1)
                this.setFrame(2);

            // For types 92 to 100 and 70, 73, 75, 79 and 80, the end of the animation always sets
            // state 0. Types 93, 95, 98 and 99, and 94 outside animation 1, also move charge into
            // savedCharge, clear charge and set chargeActive to 1. Type 96 does that move only
            // when chargeActive is 0, and otherwise just clears comboTimer. Types 95 and 99 fall
            // through to the default case.
            if(this.type <= 100 && this.type >= 92 || this.type == 70 || this.type == 73 || this.type == 75 || this.type == 79 || this.type == 80)
            {
                if(this.type == 94 && this.anim != 1)
                {
                    GameState.savedCharge = GameState.charge;
                    GameState.charge = 0;
                    GameState.chargeActive = 1;
                }

                switch(this.type)
                {
                case 95:
                case 99:
                    GameState.savedCharge = GameState.charge;
                    GameState.charge = 0;
                    GameState.chargeActive = 1;
                    GameState.comboTimer = 0;
                    // fall through

                default:
                    this.state = 0;
                    break;

                case 96:
                case 91:
                    if(GameState.chargeActive != 0)
                        GameState.comboTimer = 0;
                    else
                    {
                        GameState.savedCharge = GameState.charge;
                        GameState.charge = 0;
                        GameState.chargeActive = 1;
                        GameState.comboTimer = 0;
                    }

                    this.state = 0;
                    break;

                case 93:
                case 98:
                    GameState.savedCharge = GameState.charge;
                    GameState.charge = 0;
                    GameState.chargeActive = 1;
                    GameState.comboTimer = 0;
                    this.state = 0;
                    break;
                }
            }
            // The state left by the block above decides the next step. States 0 to 3 and any
            // unlisted code restart the current animation from frame 0.
            switch(this.state)
            {
            case 3:
            case 2:
            default:
                this.frameTick = 0;
                this.frame = 0;
                break;

            case 1:
                this.frameTick = 0;
                this.frame = 0;
                break;

            // For types 5 and below, hitStep counts up to 3 when weaponLevel is 1 and to 4
            // otherwise. While it counts, state stays 4 and frame and frameTick are not reset. At
            // the limit, hitStep returns to 0 and the sprite moves to state 2. With weaponLevel 1,
            // hitStep goes 0, 1, 2, 3 and then switches. Higher types switch at once.
            case 4:
                if(this.type <= 5)
                {
                    if(GameState.hitStep < (GameState.weaponLevel != 1 ? 4 : 3))
                    {
                        GameState.hitStep++;
                        break;
                    }
                    GameState.hitStep = 0;
                }
                this.state = 2;
                this.setFrame(1 + this.getAnimStep());
                break;

            case 5:
                this.state = 2;
                this.setFrame(1 + this.getAnimStep());
                break;

            // After the wait ticks run out, types outside 6 to 25 drop to state 0, kind2 10001
            // moves to animation 25 and state 9, and the rest try to use one item.
            case 6:
                if(this.wait > 0)
                {
                    this.wait--;
                    break;
                }
                if(this.type < 6 || this.type > 25)
                {
                    this.state = 0;
                    break;
                }
                if(this.kind2 == 10001)
                {
                    this.setFrame(25);
                    this.state = 9;
                    break;
                }
                // slot in the item counters for this sprite type
                int itemSlot = 0;
                // Types 6 to 10 and 11 to 15 both map to slots 0 to 4, and types 16 to 20 and 21
                // to 25 map to slots 5 to 9. compactItems folds these into slots 0 and 1, so type
                // 18 gives slot 7, or slot 1 when compact.
                if(this.type >= 6 && this.type <= 10)
                    itemSlot = this.type - 6;
                else
                if(this.type >= 11 && this.type <= 15)
                    itemSlot = this.type - 11;
                else
                if(this.type >= 16 && this.type <= 20)
                    itemSlot = (this.type - 16) + 5;
                else
                    itemSlot = (this.type - 21) + 5;
                if(GameState.compactItems)
                    itemSlot /= 5;
                // If an item is left, one is taken and the sprite restarts animation 0 in state 1
                // with timer 20 and targetX cleared. If none is left, it goes to state 0.
                if(GameState.itemCounts[itemSlot] > 0)
                {
                    this.targetX = -1;
                    this.setFrame(0);
                    this.timer = 20;
                    GameState.itemCounts[itemSlot]--;
                    this.state = 1;
                } else
                {
                    this.state = 0;
                }
                break;

            case 10:
                if(this.wait > 0)
                {
                    this.wait--;
                    break;
                }
                if(this.type <= 5)
                    this.pauseTicks = 30;
                this.state = 2;
                this.setFrame(1 + this.getAnimStep());
                break;

            // Plays animation 19 plus the step and queues the next state. That is state 10 after 5
            // ticks when lastFrame is positive; otherwise it is state 6 after walkFlag ticks for
            // kind2 10001, or after 12 ticks for the rest.
            case 11:
                if(this.lastFrame > 0)
                {
                    this.state = 10;
                    this.wait = 5;
                } else
                {
                    if(this.kind2 == 10001)
                        this.wait = this.walkFlag;
                    else
                        this.wait = 12;
                    this.state = 6;
                }
                this.setFrame(19 + this.getAnimStep());
                break;

            // Kind2 10001 repeats the item use from state 6; other sprites go to state 2.
            case 9:
                if(this.kind2 == 10001)
                {
                    int itemIndex = 0;
                    if(this.type >= 6 && this.type <= 10)
                        itemIndex = this.type - 6;
                    else
                    if(this.type >= 11 && this.type <= 15)
                        itemIndex = this.type - 11;
                    else
                    if(this.type >= 16 && this.type <= 20)
                        itemIndex = (this.type - 16) + 5;
                    else
                        itemIndex = (this.type - 21) + 5;
                    if(GameState.compactItems)
                        itemIndex /= 5;
                    if(GameState.itemCounts[itemIndex] > 0)
                    {
                        this.targetX = -1;
                        this.setFrame(0);
                        this.timer = 20;
                        GameState.itemCounts[itemIndex]--;
                        this.state = 1;
                    } else
                    {
                        this.state = 0;
                    }
                } else
                {
                    this.state = 2;
                    this.setFrame(1 + this.getAnimStep());
                }
                break;

            // In state 8, types 5 and below spend a shot from shotsLeft[0] and replay animation 23
            // plus the step while shots remain. The last shot, state 7, or an empty count ends in
            // state 2, and for types 5 and below it first moves charge into savedCharge. Types
            // above 5 go straight to state 2.
            case 7:
            case 8:
                if(this.type <= 5 && this.state == 8 && GameState.shotsLeft[0] > 0)
                {
                    GameState.shotsLeft[0]--;
                    if(GameState.shotsLeft[0] == 0)
                    {
                        GameState.savedCharge = GameState.charge;
                        GameState.charge = 0;
                        GameState.chargeActive = 1;
                        this.state = 2;
                        this.setFrame(1 + this.getAnimStep());
                    } else
                    {
                        this.setFrame(23 + this.getAnimStep());
                    }
                } else
                {
                    if(this.type <= 5)
                    {
                        GameState.savedCharge = GameState.charge;
                        GameState.charge = 0;
                        GameState.chargeActive = 1;
                    }
                    this.state = 2;
                    this.setFrame(1 + this.getAnimStep());
                }
                break;
            }
        }
    }

    /**
     * Gives the offset that callers add to a base animation, as in 1 + getAnimStep(). For animType
     * 1 and 3, it copies animType into animMode and returns animType >> 1, so 1 gives 0 and 3
     * gives 1. For animType 0 and 2, it returns animMode >> 1, which is 0 or 1 after applyState
     * sets animMode to animType. Any other animType gives 0.
     */
    public int getAnimStep()
    {
        switch(this.animType)
        {
        case 0:
        case 2:
            return this.animMode >> 1;

        case 1:
        case 3:
            this.animMode = this.animType;
            return this.animType >> 1;
        }
        return 0;
    }
}
