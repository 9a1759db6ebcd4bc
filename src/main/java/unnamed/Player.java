/*
 * Holds one fighter's state as public fields that other classes read and write directly, with a
 * few methods tied to its own AnimationPlayer. advanceFrame decodes the current animation and
 * copies the root offset out of pose. tick builds the fighter's world matrix in basePose from
 * position and angle, then poses the skeleton with it. Action requests use three fields: setAction
 * writes action, forceAction writes pendingAction, and getAction reads nextAction, the code
 * already latched.
 */
package unnamed;

public class Player {

    public int accelX;
    public int accelZ;
    public int accum;
    public int action;
    public int actionKind;
    public int actionPhase;
    public int[] actionThresholds = new int[31];
    public int ageTicks;
    public int airActions;
    public int anchorMode;
    public int angle;
    public int angleBase;
    public int airFrames;
    public int assistMode;
    /**
     * A 3x4 16.16 matrix, row by row, that tick fills with the world transform.
     */
    public int[] basePose = new int[12];
    public int blendFlags;
    public int blendStart;
    public int blendTarget;
    public int blendWeight;
    public int floorContacts;
    public int blockStun;
    /**
     * Bone positions per axis; MatchCamera takes entry 0 of x and z as the fighter's position.
     */
    public int[] boneX = new int[16];
    public int[] boneY = new int[16];
    public int[] boneZ = new int[16];
    public int bufferFrames;
    public int characterId;
    public int chargeButton;
    public int chargeState;
    public int choice;
    public int[] comboActions = new int[30];
    public int controlType;
    public int cooldown;
    public int[] velocities = new int[43];
    public int[] cooldownB = new int[89];
    public int counter;
    public int curMove;
    public int curveFlags;
    public int damage;
    public int dataOffset;
    public int delayTimer;
    public int backSpace;
    public int frontSpace;
    /**
     * MatchCamera sizes its view from this: camera distance is distance + distance/8 + 150000.
     */
    public int distance;
    public int duration;
    public int endTime;
    public byte curveSetBack;
    public byte curveSetForward;
    public byte faceC;
    public int faceOverride;
    public int flags;
    public int frameTimer;
    public int groundOffset;
    public int heading;
    public int headingOut;
    public int health;
    public int heldKeys;
    public int hitCount;
    public int hitStun;
    public int holdB;
    public int holdCount;
    public int holdFrame;
    public int holdStep;
    public int holdTimer;
    public int initFlags;
    public int[][] inputQueue = new int[16][4];
    public int jumpFrames;
    public int jumpGravity;
    public int conditionFlags;
    public int knockback;
    public int lastFrame;
    public int launchFrame;
    public int lean;
    public int lockTimer;
    public int lungeX;
    public int lungeZ;
    public int mashCount;
    public int maskA;
    public int maskB;
    public int maskC;
    public int maskD;
    public int meter;
    public int model;
    public int[] moveTable;
    public int nextAction;
    public int nextMove;
    public int offX;
    public int offZ;
    public int offsetY;
    public int[] partMode = new int[31];
    public int[] partValue = new int[31];
    public int[] partX = new int[31];
    public int pendingAction;
    public int plannedAction;
    public int phase;
    public int phaseEnd;
    public int phaseMid;
    public int phaseStart;
    public int playedMove;
    public int hitVelX;
    public int hitVelY;
    public int hitVelZ;
    /**
     * Decoded animation values; entries 0 to 2 are the root offset that advanceFrame copies out.
     */
    public int[] pose = new int[43];
    public int pressCount;
    public int pressedKeys;
    public int prevFlags;
    public int prevMove;
    public int prevMove2;
    public int prevX;
    public int prevY;
    public int prevZ;
    public int previousKeys;
    public int[] queueEntry = new int[4];
    public int queueLock;
    public int queueRead;
    public int queueWrite;
    public int reach;
    public int recoveryFrames;
    public int releaseFrame;
    public int releaseParam;
    public int hitLevel;
    public int scaleDamageFar;
    public int scaleDamageNear;
    public int scaleRangeEnd;
    public int scaleRangeMid;
    public int scaleRangeStart;
    public int verticalGap;
    public boolean ringOut;
    public int side;
    public int opponentBearing;
    public int sectionMask;
    /**
     * Each fighter owns its AnimationPlayer, built with a link back to this fighter.
     */
    public AnimationPlayer skeleton = new AnimationPlayer(this);
    public int slot;
    public int specialLevel;
    public int specialTimer;
    public int activeStrikeMask;
    public int friction;
    public int strikeMask;
    public int stance;
    public int stateFlags;
    public int stateTimer;
    public int substep;
    public int superCost;
    public int superMeter;
    public int framesSinceBackPress;
    public int targetHeight;
    public int targetX;
    public int targetZ;
    public int tauntThreshold;
    public int timer;
    public int trailFrame;
    public int trailParam;
    public int trigger;
    public int turnRate;
    public int variant;
    public int velX;
    public int velY;
    public int velZ;
    public int warmup;
    public int worldX;
    public int worldY;
    public int worldZ;
    public int framesSinceHitChange;
    public int framesSinceTap;
    public int groundState;
    public int hitChangeCount;
    public int landed;
    public int pressure;
    public int proximityFlags;
    public int tapStreak;
    public int waitCount;
    /**
     * Read by SceneRenderer.renderShadow: entries 0 to 2 place the shadow (16.16), and entry 6
     * sets its fade.
     */
    public int[] shadow = new int[7];
    public int lifeRefillTimer;

    /** Requests an action code; MovementController latches it unless a reaction locks the fighter. */
    public void setAction(int action) {
        // Kept apart from nextAction, so a request takes effect only once it is latched.
        this.action = action;
    }

    /** The action code that MovementController runs now. */
    public int getAction() {
        // Returns the latched code, not the one setAction wrote, so a new request reads back only
        // after latching.
        return nextAction;
    }

    /** Group and modifier bits of the action just requested. */
    public int getActionBase() {
        // Clears the low 16 bits; 0x30005 gives 0x30000.
        return action & ~0xffff;
    }

    /** Requests an action code that is latched even while locked. */
    public void forceAction(int action) {
        pendingAction = action;
    }

    /** Decodes the animation up to frameTimer and takes its root offset. */
    public void advanceFrame() {
        // Frame first, then weight; the root offset is copied only after both, so it matches this
        // tick's pose.
        skeleton.updateFrame();
        skeleton.updateWeight();
        offX = pose[0];
        offsetY = pose[1];
        offZ = pose[2];
    }

    /** Poses the skeleton at the world position, turned by angle; basePose is that world matrix. */
    public void tick() {
        // c and s are 16.16 like the 65536 in m[5], so the rotation turns about the vertical axis
        // only. Entries 1, 4, 6 and 9 are never written here and keep their initial 0. With cos
        // 65536 and sin 0, the rotation is the identity and only the world position remains.
        int c = Trig.cos(angle);
        int s = Trig.sin(angle);
        int[] m = basePose;
        m[0] = c;
        m[2] = -s;
        m[3] = worldX;
        m[5] = 65536;
        m[7] = worldY;
        m[8] = s;
        m[10] = c;
        m[11] = worldZ;
        // The offsets for characterId are set before applyPose walks the skeleton from m.
        skeleton.setBoneOffsets(characterId);
        skeleton.applyPose(m);
    }
}
