/*
 * Runs a small vertical-scrolling shooter on a 176×204 MIDP canvas. The constructor starts a
 * thread whose loop calls updateState about every 20 ms and then asks for a repaint; updateState
 * advances the current screen state (logos and loading, menu, stage load or play), while key
 * events switch states and set movement flags. During play, fixed-size parallel arrays hold player
 * bullets, enemies, enemy shots, falling pickups and a six-slot item queue, and new entries take
 * the first free slot found by a scan. Each stage reads one level-data entry every 30 ticks to
 * spawn formations; when the table runs out, the PlayerPlane waiting in plane moves to target and
 * fights as the boss. Some game logic runs during paint rather than in the tick: drawBullets and
 * drawEnemyShots do the hit tests, drawItems moves the item trail and drawGame advances the death
 * and explosion counters, so those rates follow repaints. Static getters and setters at the end
 * expose canvas fields to other classes.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Images are static fields, loaded on first need and kept if another canvas is built; all game
 * state is per instance. The game thread and the key and visibility callbacks read and write the
 * same fields.
 */
public class GameCanvas extends Canvas implements Runnable, CommandListener {
    /**
     * Screen size in pixels. Every draw method that clips to one sprite cell resets the clip to
     * this full area afterwards, so later draws are not cut off.
     */
    private final int SCREEN_WIDTH = 176;
    private final int SCREEN_HEIGHT = 204;
    /**
     * Screen states used by updateState, keyPressed and renderScene. The values are not
     * consecutive. state is 0 only until loadBaseImages sets STATE_SPLASH in the constructor; any
     * value not listed matches no case, so nothing updates and only the black clear is drawn.
     */
    private final int STATE_SPLASH = 1;
    private final int STATE_MENU = 2;
    private final int STATE_OPTIONS = 3;
    private final int STATE_PLAYING = 8;
    private final int STATE_HELP = 10;
    private final int STATE_STAGE_CLEAR = 12;
    private final int STATE_GAME_WON = 13;
    private final int STATE_LOAD = 14;
    /**
     * Highest score reached. Only addScore raises it; addToScore near the end changes score
     * without touching it.
     */
    private int maxScore = 0;
    /**
     * Forty-entry cosine and sine lookups scaled to ±10 over a 32-step turn; in this class they
     * are read only through getCosTable and getSinTable. Entries 32–39 repeat entries 0–7, so an
     * index up to 39 reads the same as index − 32. sinTable is negated: index 8 gives −10, which
     * points up on a screen whose y grows downward.
     */
    private final int[] cosTable;
    private final int[] sinTable;
    /**
     * Per-stage boss settings indexed by stage, with entry 0 set to 0. hitRadiusX and hitRadiusY
     * are read by checkBulletHits; the other tables are only handed out by the static getters near
     * the end of the class.
     */
    private final int[] bossHealth;
    private final int[] bossMaxHealth;
    private final int[] bossStartX;
    private final int[] bossStartY;
    private final int[] bonusValues;
    private final int[] spriteWidths;
    private final int[] spriteHeights;
    /**
     * Boss hit distances per stage, measured from the boss position on each axis. Bullet kinds 1–4
     * use them at full size, and kind 0 twin shots use half.
     */
    private final int[] hitRadiusX;
    private final int[] hitRadiusY;
    private final int[] bossPeriods;
    private final int[] bossEntryStates;
    private final int[] bossCycleLengths;
    /**菜单图片汇总*/
    private static Image titleImage;
    private static Image arrowImage;
    private static Image menuImage;
    /**
     * Selected menu row, 1–7. Rows 4 and 5 share one place in the cycle: 4 is shown while music is
     * off and 5 while it is on. Row 7 is reachable only while inGame is true. drawMenu shows row n
     * by offsetting the label strip by 13 × (n − 1) px.
     */
    private int menuItem;
    /**游戏图片汇总*/
    private static Image playerImage;
    private static Image stageBgImage;
    private static Image bgImage;
    private static Image lifeIcon;
    private static Image statusBar;
    private Image scoreIcon1;
    private Image scoreIcon2;
    private Image goldIcon;
    private static Image targetShotImage;
    /**
     * Bullet sprite sheets loaded from sa_1.png to sa_5.png during the splash; index 0 stays null
     * and no bullet kind draws it.
     */
    private static Image[] spriteImages = new Image[6];
    /**射击相关*/
    private boolean bossExploding;
    private int bossExplosionFrames;
    private int powerTimer;
    /**玩家相关*/
    private int playerX;
    private int playerY;
    /**
     * Item queue of six slots trailing below the player. Slot 0 is the head that fireBomb spends.
     * addItem fills slots front to back, and a type of 0 marks an empty slot. The type picks both
     * the itemImage cell and the bomb pattern.
     */
    private int[] itemX;
    private int[] itemY;
    private int[] itemType;
    private boolean[] itemActive;
    /**
     * Pixels per tick on each held axis. A diagonal applies it on both axes, so it covers more
     * ground per tick.
     */
    private int moveSpeed;
    /**
     * Cleared by killPlayer. While it is false, drawGame advances deathTimer once per paint, and
     * updateTimers brings the player back when deathTimer reaches 40 and a life remains.
     */
    private boolean playerAlive;
    private int deathTimer;
    /**
     * Ticks of forced upward entry after a spawn. resetGame and the respawn in updateTimers set it
     * to 20.
     */
    private int entryTimer;
    /**
     * Starts at 6 in startLevel and drops by one per death unless the cheat is on. It never goes
     * below 0. At 0 updateTimers stops respawning, so playerAlive stays false, and both collision
     * checks that call killPlayer require playerAlive.
     */
    private int lives;
    /**
     * Shown as the three-digit gold counter in the HUD.
     */
    private int goldCount;
    private int score;
    /**HUD*/
    private int[] lifeDigitDivisors;
    private int[] scoreDigitDivisors;
    private int[] goldDigitDivisors;
    /**
     * Ticks of invulnerability; killPlayer does nothing while this is above 0. It is set to 60 on
     * spawn and respawn and to 30 on bombing or picking up an item, and updateTimers counts it
     * down.
     */
    private int graceTimer;
    /**
     * Only its length, 30, is read: it sets how many player bullet slots every bullet loop walks.
     */
    private int[] bulletSlots;
    /**
     * Bullet velocities in tenths of a pixel per tick, so −90 moves a twin shot 9 px up each tick.
     */
    private int[] bulletVelX;
    /* 位置单位为0.1像素 */
    private int[] bulletX;
    private int[] bulletY;
    private int[] bulletVelY;
    private boolean[] bulletActive;
    /**
     * Selects the hit rules in checkBulletHits and the sprite in drawBullets. Kind 0 is the twin
     * shot; kinds 1–4 come from fireBomb.
     */
    private int[] bulletKind;
    /**
     * Ticks since spawn. spawnBullet zeroes it and moveBullets counts it for every slot. Kind 3
     * uses it for its stop-and-aim step, and drawBullets uses it to spin that sprite before age
     * 15.
     */
    private int[] bulletAge;
    /**左右上下移动*/
    private boolean movingUp;
    private boolean movingDown;
    private boolean movingLeft;
    private boolean movingRight;
    /**敌机相关*/
    private static Image[] enemyImages = new Image[12];
    private static Image bombImage;//玩家爆炸
    private static Image enemyBombImage;//敌方爆炸
    /**
     * Thirty enemy slots in parallel arrays. spawnEnemy treats a slot as free only when it is
     * inactive, of kind 0 and has explosionFrame at 12 or more, so a destroyed enemy's slot stays
     * taken until its explosion has played.
     */
    private boolean[] enemyActive;
    /**
     * Enemy kind 1–12, or −6 for the sturdier variant of kind 6; 0 marks a slot with no enemy.
     */
    private int[] enemyKind;
    private int[] enemyX;
    private int[] enemyY;
    /**
     * Per-kind movement state read by updateEnemies. The same number means different things for
     * different kinds, and for kind 9 it is also the falling speed.
     */
    private int[] enemyState;
    /**
     * Enemy velocity in whole pixels per tick, unlike bullets and enemy shots, which use tenths.
     */
    private int[] enemyVelX;
    private int[] enemyVelY;
    private int[] enemyWidth;
    private int[] enemyHeight;
    /**
     * Hit points. A hit subtracts first, and only a hit that finds the value already at 0 or below
     * destroys the enemy. A kind 1 enemy with 1 point survives its first twin shot (1 → 0) and
     * dies on the second.
     */
    private int[] enemyHealth;
    private int[] enemyScore;
    /**
     * Item type that destroyEnemy drops as a falling pickup; 0 drops nothing.
     */
    private int[] enemyDrop;
    /**
     * Ticks since spawn, counted by updateEnemies. Kinds 2 and 7 change behaviour at exact ages.
     */
    private int[] enemyAge;
    /**
     * Ticks left in the current ring state for kinds 10–12. It is counted down before the state is
     * read, so a value of 7 lasts 7 ticks.
     */
    private int[] enemyCooldown;
    /**
     * Ring direction for kinds 10–12: 1 steps the state number up, −1 steps it down, and 0 means
     * not yet in the ring.
     */
    private int[] enemyDirection;
    /**
     * General countdown, decremented before the state logic reads it. Kind 1 uses it for its
     * 3-tick edge pause and kind 8 for its 80-tick stop.
     */
    private int[] enemyTimer;
    /**
     * Ticks since spawn, used by enemyFire's schedules; spawnEnemy resets it.
     */
    private int[] enemyShotTimer;
    /**
     * Explosion step for a freed slot. destroyEnemy sets it to 0, drawEnemies plays steps 0–11 and
     * advances one per paint, and 99 means no explosion. Enemies that leave the screen keep their
     * value, so they vanish without exploding.
     */
    private int[] explosionFrame;
    /**
     * Enemy shot sheets eshot0 to eshot2, one per shot kind.
     */
    private Image[] enemyShotImages = new Image[3];
    /** 来袭的敌方子弹 */
    private boolean[] enemyShotActive = new boolean[100];
    private int[] enemyShotKind = new int[100];
    /**
     * Enemy shot positions and velocities, in tenths of a pixel like the player bullets.
     * spawnEnemyShot multiplies the spawn point by 10.
     */
    private int[] enemyShotX = new int[100];
    private int[] enemyShotY = new int[100];
    private int[] enemyShotVelX = new int[100];
    private int[] enemyShotVelY = new int[100];
    /**加成功能*/
    private int[] aimVector;
    /**
     * Six falling pickups dropped by destroyed enemies. On contact, checkBombHits adds a queue
     * item of the slot's bombKind.
     */
    private boolean[] bombActive;
    private static Image itemImage;
    private int[] bombKind;
    private int[] bombX;
    private int[] bombY;
    private int[] bombLife;
    private int[] bombVelX;
    private int[] bombVelY;
    /**
     * Ticks of acceleration left for a pickup. Once it goes negative, moveBombs stops changing
     * bombVelY.
     */
    private int[] bombTimer;
    /**关底图片*/
    private static Image bossBombImage;
    /**一些菜单切换时的计时*/
    private int titleTimer;
    /**
     * Splash clock: first logo until 100, second until 200, staged image loading from 201 to 254,
     * then the menu after 260.
     */
    private int loadTimer;
    /**
     * Stage load clock: the background is fetched during ticks 1–60 and play starts on tick 61.
     */
    private int stageTimer;
    /**
     * Ticks since the last menu move. The row label appears from 2, and the arrows blink on a
     * 6-tick cycle.
     */
    private int menuBlink;
    /**logo*/
    private static Image netImage;
    private static Image spImage;
    private static Image cpImage;
    /**
     * Counts down each tick. When it goes below 0 a pair of shots fires and it restarts at 5, so
     * pairs come every 6 ticks.
     */
    private int autoFireTimer;
    /**用于读取关卡路径*/
    private boolean levelDataLoaded;
    private int[] levelData;
    /**
     * Next levelData entry to spawn. It stops at the last index, which every table sets to 0.
     */
    private int levelDataIndex;
    /**boss状态*/
    private boolean bossReady;
    /**
     * Makes takeBoss move plane to target only once per stage; resetGame clears it.
     */
    private boolean bossLoaded;
    /**音乐相关*/
    public static Player musicPlayer;
    private InputStream midiStream;
    /**
     * Wanted music state. updateMusic applies it on every tick.
     */
    public boolean musicOn;
    /**游戏线程相关*/
    private ZhuoChongMain mainMidlet;
    /**
     * Game loop thread, started last in the constructor.
     */
    private Thread gameThread;
    /**
     * False while paused. run then skips updateState, and renderScene draws only the pause band.
     */
    private boolean running = true;
    /**
     * True from startLevel until the game ends or the player returns to the menu through game over
     * or the win screen. It enables menu row 7, which resumes play.
     */
    private boolean inGame;
    /**
     * Loop condition of run. Only the exit menu row clears it, which ends the thread.
     */
    public boolean gameRunning;
    /**
     * Music memory across pauses. 1 means togglePause muted the music and should restore it, 2
     * means the canvas was hidden outside active play, and 0 means there is nothing to restore.
     */
    private int resumeState;
    /**
     * Key sequence for the help-screen cheat handled in keyReleased.
     */
    private final int[] cheatCode;
    private int cheatIndex;
    private boolean cheatDone;
    /**
     * Background scroll in pixels, cycling 0–219.
     */
    private int scrollOffset;
    /**
     * Current screen, one of the STATE_ constants.
     */
    private int state;
    /**
     * Current stage, 1–4 in play. It indexes the per-stage boss tables and picks the level table
     * and the background image.
     */
    private int stage;
    /**
     * Play tick count, never reset. It paces the level data, sprite animation cycles and flashing
     * text.
     */
    private int frame;
    /**
     * Ticks since lives reached 0. The game-over text shows from 40, and the game returns to the
     * menu at 100.
     */
    private int gameOverTimer;
    /**
     * Set through setBossDying. While it is set, no new boss is taken, the boss-down message
     * flashes, and countdown ends the stage.
     */
    private boolean bossDying;
    private Random random;
    /**
     * The boss in play, or null before it arrives; takeBoss fills it from plane.
     */
    private PlayerPlane target;
    /**
     * Boss object built for the current stage. It is held here and reset each tick until takeBoss
     * moves it to target.
     */
    private PlayerPlane plane;
    /**
     * Counter exposed only through getBossDrawCount and incrementBossDrawCount.
     */
    private int bossDrawCount;
    /**
     * Ticks until the stage ends once bossDying is set. updateState counts it down to 0 and then
     * leaves play.
     */
    private int countdown;

    /**
     * Sets every field, loads the logos and opens the MIDI track, then starts the game thread
     * last, so the loop never sees half-built arrays. The remaining images load later, during the
     * splash.
     */
    public GameCanvas(ZhuoChongMain mainMidlet) {
        this.state = 0;
        this.bossDrawCount = 0;
        this.frame = 0;
        this.countdown = 0;
        this.cosTable = new int[]{10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2,
                0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2};
        // cosTable[k] equals −sinTable[k + 8] for every k up to 31, a quarter-turn shift between
        // the two tables.
        this.sinTable = new int[]{0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10,
                10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10};
        this.bossHealth = new int[]{0, 200, 320, 420, 600, 800};
        this.bossMaxHealth = new int[]{0, 2000, 3200, 4200, 6000, 800};
        this.bossStartX = new int[]{0, 90, 88, 90, 90, 90};
        this.bossStartY = new int[]{0, -80, -57, -80, -80, -80};
        this.bonusValues = new int[]{0, 10000, 20000, 30000, 40000, 50000};
        this.spriteWidths = new int[]{0, 96, 50, 96, 60, 88};
        this.spriteHeights = new int[]{0, 55, 57, 60, 61, 60};
        this.hitRadiusX = new int[]{0, 60, 50, 28, 34, 56};
        this.hitRadiusY = new int[]{0, 45, 57, 10, 61, 20};
        this.bossPeriods = new int[]{0, 3, 1, 2, 1, 2};
        this.bossEntryStates = new int[]{0, -6, -6, -6, -6, -2};
        this.bossCycleLengths = new int[]{0, 140, 200, 220, 380, 400};
        this.bossExploding = false;
        this.bossExplosionFrames = 0;
        this.menuItem = 1;
        this.powerTimer = 0;
        this.itemX = new int[6];
        this.itemY = new int[6];
        this.itemType = new int[6];
        this.itemActive = new boolean[6];
        this.moveSpeed = 3;
        this.playerAlive = true;
        this.deathTimer = 0;
        this.entryTimer = 0;
        this.lives = 0;
        this.goldCount = 0;
        this.score = 0;
        this.lifeDigitDivisors = new int[]{10, 1};
        this.scoreDigitDivisors = new int[]{10000000, 1000000, 100000, 10000, 1000, 100, 10, 1};
        this.goldDigitDivisors = new int[]{100, 10, 1};
        this.graceTimer = 0;
        this.bulletSlots = new int[30];
        this.bulletVelX = new int[30];
        this.bulletX = new int[30];
        this.bulletY = new int[30];
        this.bulletVelY = new int[30];
        this.bulletActive = new boolean[30];
        this.bulletKind = new int[30];
        this.bulletAge = new int[30];
        this.movingUp = false;
        this.movingDown = false;
        this.movingLeft = false;
        this.movingRight = false;
        this.enemyActive = new boolean[30];
        this.enemyKind = new int[30];
        this.enemyX = new int[30];
        this.enemyY = new int[30];
        this.enemyState = new int[30];
        this.enemyVelX = new int[30];
        this.enemyVelY = new int[30];
        this.enemyWidth = new int[30];
        this.enemyHeight = new int[30];
        this.enemyHealth = new int[30];
        this.enemyScore = new int[30];
        this.enemyDrop = new int[30];
        this.enemyAge = new int[30];
        this.enemyCooldown = new int[30];
        this.enemyDirection = new int[30];
        this.enemyTimer = new int[30];
        this.enemyShotTimer = new int[30];
        this.explosionFrame = new int[30];
        this.aimVector = new int[2];
        this.bombActive = new boolean[6];
        this.bombKind = new int[6];
        this.bombX = new int[6];
        this.bombY = new int[6];
        this.bombLife = new int[6];
        this.bombVelX = new int[6];
        this.bombVelY = new int[6];
        this.bombTimer = new int[6];
        this.titleTimer = 0;
        this.loadTimer = 0;
        this.stageTimer = 0;
        this.menuBlink = 0;
        this.stage = 1;
        this.levelDataLoaded = false;
        this.levelData = null;
        this.bossReady = false;
        this.bossLoaded = false;
        this.gameOverTimer = 0;
        this.bossDying = false;
        this.musicOn = false;
        this.inGame = false;
        this.gameRunning = true;
        this.resumeState = 0;
        // Entries 1–9 are the sequence 2, 2, 8, 8, 4, 6, 4, 6, 5 on the number keys; KEY_NUM
        // constants come from Canvas.
        this.cheatCode = new int[]{0, KEY_NUM2, KEY_NUM2, KEY_NUM8, KEY_NUM8, KEY_NUM4, KEY_NUM6, KEY_NUM4,
                KEY_NUM6, KEY_NUM5, 0};
        this.cheatIndex = 0;
        this.cheatDone = false;
        // Takes the whole display. The drawing code lays everything out for 176×204 from the
        // top-left corner.
        this.setFullScreenMode(true);
        this.setCommandListener(this);
        this.mainMidlet = mainMidlet;
        this.gameThread = null;
        this.random = new Random();
        this.playerX = 88;
        this.playerY = 160;
        // Sets STATE_SPLASH and loads the logos before the thread starts, so the first paint
        // already has them.
        this.loadBaseImages();
        try {
            // Only MediaException and IOException are caught here. On either, musicPlayer keeps
            // its previous value (null on first construction), and updateMusic's catch blocks
            // absorb the resulting exceptions, so the game just runs silent.
            this.midiStream = this.getClass().getResourceAsStream("/1.mid");
            musicPlayer = Manager.createPlayer(this.midiStream, "audio/midi");
        } catch (MediaException e) {
            System.out.println(e.toString());
        } catch (IOException e) {
            System.out.println("2");
        }

        // Started only after every field is set; the loop begins at once.
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    /**
     * Prepares the splash: default bullet velocities, explosion markers at 99 so every enemy slot
     * reads as free, and the three logo images. Each logo loads only if it is still null, so a
     * second canvas reuses them. A failed load is only logged.
     */
    public void loadBaseImages() {
        this.state = STATE_SPLASH;

        // Every slot gets (0, −24) tenths per tick; spawnBullet overwrites both values before a
        // bullet is used.
        for (int i = 0; i < this.bulletSlots.length; ++i) {
            this.bulletVelX[i] = 0;
            this.bulletVelY[i] = -24;
        }

        // 99 is past the 12-step explosion, so spawnEnemy sees each slot as free and drawEnemies
        // plays nothing there.
        for (int i = 0; i < this.enemyActive.length; ++i) {
            this.explosionFrame[i] = 99;
        }

        try {
            if (netImage == null) {
                netImage = Image.createImage("/net.png");
            }

            if (spImage == null) {
                spImage = Image.createImage("/sp.png");
            }

            if (cpImage == null) {
                cpImage = Image.createImage("/cp.png");
            }
        } catch (Exception e) {
            System.out.println("no photo of net||sp");
        }

    }

    protected void setState(int state) {
        this.state = state;
    }

    /**
     * Game loop: one updateState per pass while unpaused, music upkeep even while paused, then a
     * repaint request. Each pass is padded to at least 20 ms, so play runs at up to 50 ticks per
     * second. A pass that takes longer simply runs late, with no catch-up. The loop ends when
     * gameRunning turns false.
     */
    public void run() {
        while (this.gameRunning) {
            long startTime = System.currentTimeMillis();
            // Lets other threads, such as the one delivering key events, run before this tick.
            Thread.yield();
            if (this.running) {
                this.updateState();
            }
            this.updateMusic();
            long frameTime = System.currentTimeMillis() - startTime;
            // Example: a 7 ms pass sleeps 13 ms; a 25 ms pass does not sleep.
            if (frameTime < 20L) {
                try {
                    Thread.sleep(20L - frameTime);
                } catch (Exception e) {
                }
            }

            // repaint only queues a paint request. The hit tests and counters driven from paint
            // therefore follow the paints that actually happen, not this loop.
            this.repaint();
        }

    }

    /**
     * Called when the canvas leaves the screen. During unpaused play it pauses through
     * togglePause, which records resumeState 1 if music was on; anywhere else it records
     * resumeState 2. Music is switched off in both cases.
     */
    public void hideNotify() {
        if (this.running && this.state == STATE_PLAYING) {
            this.togglePause();
        } else {
            this.resumeState = 2;
        }

        this.musicOn = false;
    }

    /**
     * Called when the canvas returns. Outside play and the splash, a resumeState of 2 turns music
     * on, whatever it was before the hide. A paused game is then resumed, including one the player
     * paused by hand.
     */
    public void showNotify() {
        if (this.state != STATE_PLAYING && this.state != STATE_SPLASH && this.resumeState == 2 && !this.musicOn) {
            this.resumeState = 0;
            this.musicOn = true;
        }

        if (!this.running && this.state == STATE_PLAYING) {
            this.togglePause();
        }

        // The midlet's exitRequested flag is checked on every show; if it is set, exitApp is
        // called.
        if (ZhuoChongMain.exitRequested) {
            ZhuoChongMain.exitApp();
        }

    }

    /**
     * Advances one tick of the current state. The options, help, stage-clear and win screens have
     * no timed work and only wait for keys.
     */
    public void updateState() {
        switch (this.state) {
            case STATE_SPLASH:
                // keyPressed can jump this forward to 100 or 200 to skip a logo.
                ++this.loadTimer;
                if (this.loadTimer > 200) {
                    // The first two logos are no longer drawn after 200, so they are dropped.
                    // cpImage is kept for the loading bar and for stage loading.
                    netImage = null;
                    spImage = null;
                    // loadImages runs on every tick past 200 but only does work inside its fixed
                    // tick windows.
                    this.loadImages();
                }

                if (this.loadTimer > 260) {
                    this.setState(STATE_MENU);
                }
                break;
            case STATE_MENU:
                ++this.menuBlink;
                break;
            case STATE_PLAYING:
                // Counts play ticks only; the other states leave it alone.
                ++this.frame;
                // Scroll wraps after 220 steps, matching the 220 px spacing of the two background
                // copies in drawBackground.
                if (this.scrollOffset == 219) {
                    this.scrollOffset = 0;
                } else {
                    ++this.scrollOffset;
                }

                // Player bullets move in updateTimers before enemies move in updateAll, the boss
                // and pickups update after that, and body contact is checked last, against this
                // tick's final positions.
                this.updateTimers();
                this.movePlayer();
                this.updateAll();
                this.updateBoss();
                this.checkBossHit();
                this.updateBombs();
                this.checkGameOver();
                this.checkEnemyCollision();
                // Once the boss is beaten, countdown runs to 0 and the stage ends. A countdown
                // that is already 0 when bossDying is set ends the stage on that same tick.
                if (this.bossDying) {
                    if (this.countdown > 0) {
                        --this.countdown;
                    }

                    if (this.countdown == 0) {
                        // Stages 1–3 go to the stage-clear screen; stage 4 goes straight to the
                        // win screen.
                        if (this.stage < 4) {
                            this.setState(STATE_STAGE_CLEAR);
                        } else {
                            this.setState(STATE_GAME_WON);
                        }

                        // Dropping the background makes loadStageBackground fetch the next stage's
                        // image during the next stage load.
                        stageBgImage = null;
                    }
                }
                break;
            // Tries the background on each of the first 60 ticks; after a success the null check
            // skips it. On tick 61 the stage is reset and play starts.
            case STATE_LOAD:
                ++this.stageTimer;
                if (this.stageTimer > 0 && this.stageTimer <= 60) {
                    this.loadStageBackground();
                }

                if (this.stageTimer > 60) {
                    this.resetGame();
                    this.setState(STATE_PLAYING);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Splits splash loading into five-tick windows of loadTimer (201–204, 205–209, … 250–254);
     * ticks 220–224 and 240–244 do nothing. Each image loads only while its field is still null.
     * An exception ends this call and is logged with the tick, and the next tick in the same
     * window retries whatever is still null. At 255 music is switched on.
     */
    protected void loadImages() {
        try {
            if (this.loadTimer > 200 && this.loadTimer < 205) {
                if (titleImage == null) {
                    titleImage = Image.createImage("/title.png");
                }

                if (menuImage == null) {
                    menuImage = Image.createImage("/menu.png");
                }

                if (arrowImage == null) {
                    arrowImage = Image.createImage("/arrow.png");
                }

                if (bgImage == null) {
                    bgImage = Image.createImage("/bg2.png");
                }
            }

            if (this.loadTimer >= 205 && this.loadTimer < 210) {
                if (playerImage == null) {
                    playerImage = Image.createImage("/p.png");
                }

                if (targetShotImage == null) {
                    targetShotImage = Image.createImage("/tshot.png");
                }
            }

            if (this.loadTimer >= 210 && this.loadTimer < 215) {
                if (lifeIcon == null) {
                    lifeIcon = Image.createImage("/lifeicon.png");
                }

                if (statusBar == null) {
                    statusBar = Image.createImage("/statu.png");
                }

                if (bombImage == null) {
                    bombImage = Image.createImage("/bomb_p.png");
                }
            }

            if (this.loadTimer >= 215 && this.loadTimer < 220) {
                for (int i = 1; i < spriteImages.length; ++i) {
                    if (spriteImages[i] == null) {
                        spriteImages[i] = Image.createImage("/sa_" + i + ".png");
                    }
                }
            }

            if (this.loadTimer >= 225 && this.loadTimer < 230) {
                if (enemyBombImage == null) {
                    enemyBombImage = Image.createImage("/ebomb1.png");
                }

                if (bossBombImage == null) {
                    bossBombImage = Image.createImage("/bomb_boss.png");
                }
            }

            if (this.loadTimer >= 230 && this.loadTimer < 235) {
                if (this.scoreIcon1 == null) {
                    this.scoreIcon1 = Image.createImage("/imgScore_1.png");
                }

                if (this.scoreIcon2 == null) {
                    this.scoreIcon2 = Image.createImage("/imgScore_2.png");
                }

                if (this.goldIcon == null) {
                    this.goldIcon = Image.createImage("/imgGold.png");
                }
            }

            if (this.loadTimer >= 235 && this.loadTimer < 240) {
                for (int i = 1; i < enemyImages.length; ++i) {
                    if (enemyImages[i] == null) {
                        enemyImages[i] = Image.createImage("/e" + i + ".png");
                    }
                }
            }

            if (this.loadTimer >= 245 && this.loadTimer < 250) {
                int i;
                for (i = 0; i < this.enemyX.length; ++i) {
                    this.enemyX[i] = 0;
                    this.enemyY[i] = 0;
                }

                // The enemy shot sheets have no null check, so they are loaded again on each tick
                // of this window.
                for (i = 0; i < this.enemyShotImages.length; ++i) {
                    this.enemyShotImages[i] = Image.createImage("/eshot" + i + ".png");
                }
            }

            if (this.loadTimer >= 250 && this.loadTimer < 255 && itemImage == null) {
                itemImage = Image.createImage("/item.png");
            }

            // Music is switched on as the loading bar fills; menu row 5 can turn it off later.
            if (this.loadTimer == 255) {
                this.musicOn = true;
            }
        } catch (Exception e) {
            this.logMessage("no photo at " + this.loadTimer);
        }
    }

    /**
     * Loads stage<n>.png for the current stage once. A failure is swallowed and stageBgImage stays
     * null, so the next call tries again.
     */
    protected void loadStageBackground() {
        try {
            if (stageBgImage == null) {
                stageBgImage = Image.createImage("/stage" + this.stage + ".png");
            }
        } catch (Exception e) {
        }

    }

    /**
     * Starts a new game at stage 1 with score 0, six lives and three starting items, then calls
     * resetGame. menuItem is set to 7, so the menu opens on the resume row if the player leaves
     * play.
     */
    protected void startLevel() {
        this.menuItem = 7;
        this.inGame = true;
        this.scrollOffset = 0;
        this.stage = 1;
        this.score = 0;
        this.lives = 6;
        this.bossDying = false;
        int i;
        // itemActive.length − 3 is 3, so slots 0–2 get types 1, 2 and 3 (i % 4 + 1) in a column
        // 18, 28 and 38 px below the player. Slots 3–5 are emptied below.
        for (i = 0; i < this.itemActive.length - 3; ++i) {
            this.itemActive[i] = true;
            this.itemType[i] = i % 4 + 1;
            if (i == 0) {
                this.itemX[i] = this.playerX;
                this.itemY[i] = this.playerY + 18;
            } else {
                this.itemX[i] = this.itemX[i - 1];
                this.itemY[i] = this.itemY[i - 1] + 10;
            }
        }

        for (i = this.itemActive.length - 3; i < this.itemActive.length; ++i) {
            this.itemActive[i] = false;
            this.itemType[i] = 0;
        }

        this.resetGame();
    }

    /**
     * Puts the stage back to its start: player alive below the screen with entry and grace timers,
     * level reading rewound, no boss, and every bullet, enemy, enemy shot and pickup slot cleared.
     * Score, lives, stage and the item queue are kept, so the same reset serves both a new game
     * and the next stage.
     */
    protected void resetGame() {
        this.bossDying = false;
        // Also unpauses.
        this.running = true;
        this.playerAlive = true;
        this.playerX = 88;
        // Starts below the 204-pixel screen. movePlayer lifts the player 4 px per tick while
        // entryTimer runs, and updateTimers counts it down first, so 19 lifts bring it to y = 148
        // before input takes effect.
        this.playerY = 224;
        this.movingUp = false;
        this.movingDown = false;
        this.movingLeft = false;
        this.movingRight = false;
        this.deathTimer = 0;
        this.graceTimer = 60;
        this.entryTimer = 20;
        this.levelDataLoaded = false;
        this.gameOverTimer = 0;
        this.levelDataIndex = 0;
        this.bossReady = false;
        this.bossLoaded = false;
        this.target = null;
        // A boss object is built only when plane is null. takeBoss and unloadLevel null it, so
        // each new stage and each new game get one built for the current stage, while a second
        // reset in the same stage keeps the existing one.
        if (this.plane == null) {
            this.plane = new PlayerPlane(this, this.stage);
        }

        int i;
        for (i = 0; i < this.bulletActive.length; ++i) {
            this.bulletActive[i] = false;
        }

        for (i = 0; i < this.enemyActive.length; ++i) {
            this.enemyActive[i] = false;
            this.enemyKind[i] = 0;
            // 99 marks no pending explosion, so every slot is free again for spawnEnemy.
            this.explosionFrame[i] = 99;
            this.enemyDrop[i] = 0;
        }

        for (i = 0; i < 100; ++i) {
            this.enemyShotActive[i] = false;
        }

        for (i = 0; i < this.bombActive.length; ++i) {
            this.bombActive[i] = false;
        }

    }

    /**
     * Drops the waiting boss and the stage background, so the next resetGame and stage load build
     * them afresh.
     */
    protected void unloadLevel() {
        this.plane = null;
        stageBgImage = null;
    }

    protected void checkBossHit() {
    }

    /**
     * Body contact with enemies and with the boss. Kinds 3 and 7 can be flown through; other
     * enemies kill on a box of half their width and height. The boss uses a fixed 27 px box around
     * its position.
     */
    protected void checkEnemyCollision() {
        for (int j = 0; j < this.enemyActive.length; ++j) {
            // Example: a kind 4 enemy (40×33) at (100, 50) touches a player at (118, 60), since 18
            // ≤ 20 and 10 ≤ 16. playerAlive is part of the test, so once one contact kills the
            // player, further overlaps in the same pass do nothing.
            if (this.enemyKind[j] != 0 && this.enemyKind[j] != 3 && this.enemyKind[j] != 7 && this.enemyActive[j] && this.playerAlive && Math.abs(this.enemyX[j] - this.playerX) <= this.enemyWidth[j] >> 1 && Math.abs(this.enemyY[j] - this.playerY) <= this.enemyHeight[j] >> 1) {
                this.killPlayer();
            }
        }

        if (this.target != null && this.target.alive && this.playerAlive && Math.abs(this.target.posX - this.playerX) <= 27 && Math.abs(this.target.posY - this.playerY) <= 27) {
            this.killPlayer();
        }

    }

    /**
     * Per-tick player upkeep: respawn after death, entry and grace countdowns, automatic fire and
     * bullet movement.
     */
    protected void updateTimers() {
        // Respawn waits for deathTimer to reach 40, and only drawGame advances it, so the wait
        // counts painted frames. With no lives left the player stays dead and checkGameOver takes
        // over.
        if (!this.playerAlive && this.deathTimer >= 40 && this.lives > 0) {
            this.playerAlive = true;
            this.deathTimer = 0;
            this.graceTimer = 60;
            this.entryTimer = 20;
            this.playerX = 88;
            this.playerY = 224;

            // All six queue slots, active or not, are stacked again in a 10 px column starting 18
            // px below the new position, the same shape that swapItems keeps.
            for (int i = 0; i < this.itemActive.length; ++i) {
                if (i == 0) {
                    this.itemX[i] = this.playerX;
                    this.itemY[i] = this.playerY + 18;
                } else {
                    this.itemX[i] = this.itemX[i - 1];
                    this.itemY[i] = this.itemY[i - 1] + 10;
                }
            }
        }

        if (this.entryTimer > 0) {
            --this.entryTimer;
        }

        if (this.graceTimer > 0) {
            --this.graceTimer;
        }

        // spawnBullet does nothing while the player is dead, so the timer keeps cycling without
        // producing shots.
        --this.autoFireTimer;
        if (this.autoFireTimer < 0) {
            this.fireTwinShots();
            this.autoFireTimer = 5;
        }

        // Bullets move after firing, so a new pair has already risen 9 px before it is first
        // drawn.
        this.moveBullets();
        if (this.powerTimer > 0) {
            ++this.powerTimer;
        }

    }

    /**
     * The first read in a stage only picks the table, so spawning starts 30 ticks later. Enemies
     * move before they fire, so shots leave from the new positions.
     */
    protected void updateAll() {
        if (this.frame % 30 == 0) {
            this.updateLevelData();
        }

        this.updateEnemies();
        this.enemyFire();
        this.moveEnemyShots();
    }

    /**
     * While the boss still waits in plane, it is reset each tick. Once the level data runs out,
     * takeBoss moves it to target. From then on it moves, counts its attack cycle in tick (0 up to
     * cycleLength and around again, only while attacked) and fires the stage's pattern for the
     * current tick window.
     */
    protected void updateBoss() {
        if (this.plane != null) {
            this.plane.reset();
        }

        // The boss's own countdown runs only while it is alive.
        if (this.target != null && this.target.alive && this.target.timer > 0) {
            --this.target.timer;
        }

        // Brings the boss in on the first tick after bossReady. bossDying keeps a boss from being
        // taken while the stage ends.
        if (this.bossReady && this.target == null && !this.bossDying) {
            this.takeBoss();
        }

        if (this.bossReady && this.target != null) {
            this.target.updateMovement();
            if (this.target.attacked) {
                if (this.target.tick == this.target.cycleLength) {
                    this.target.tick = 0;
                } else {
                    ++this.target.tick;
                }
            }

            // The pattern switch runs whether or not the boss is being attacked, so a tick that
            // stays inside a window keeps calling that attack on every tick.
            switch (this.stage) {
                case 1 -> {
                    // Stage 1 windows: attack 0 on ticks 1–19, attack 1 on 60–79 and attack 2 on
                    // 100–119; the other ticks are quiet.
                    if (this.target.tick > 0 && this.target.tick < 20) {
                        this.target.fireAttack(0);
                    } else if (this.target.tick >= 60 && this.target.tick < 80) {
                        this.target.fireAttack(1);
                    } else if (this.target.tick >= 100 && this.target.tick < 120) {
                        this.target.fireAttack(2);
                    }
                }
                case 2 -> {
                    // Stage 2 calls attack 3 on even ticks 2–38 (it shoots on ticks 10, 20 and
                    // 30), attack 4 on ticks 60, 63 … 78, and attack 5 on every tick from 120 to
                    // 179.
                    if (this.target.tick > 0 && this.target.tick < 40 && this.target.tick % 2 == 0) {
                        this.target.fireAttack(3);
                    } else if (this.target.tick >= 60 && this.target.tick < 80 && this.target.tick % 3 == 0) {
                        this.target.fireAttack(4);
                    } else if (this.target.tick >= 120 && this.target.tick < 180) {
                        this.target.fireAttack(5);
                    }
                }
                // Stage 3 windows: attack 6 on ticks 1–59, attack 7 on 80–139 and attack 8 on
                // 150–199.
                case 3 -> {
                    if (this.target.tick > 0 && this.target.tick < 60) {
                        this.target.fireAttack(6);
                    } else if (this.target.tick >= 80 && this.target.tick < 140) {
                        this.target.fireAttack(7);
                    } else if (this.target.tick >= 150 && this.target.tick < 200) {
                        this.target.fireAttack(8);
                    }
                }
                // Stage 4 is quiet for ticks 0–39, then fires attack 9 on 40–99, attack 10 on
                // 120–179 and 200–259, and attack 9 again on 280–359.
                case 4 -> {
                    if (this.target.tick >= 40 && this.target.tick < 100) {
                        this.target.fireAttack(9);
                    } else if (this.target.tick >= 120 && this.target.tick < 180) {
                        this.target.fireAttack(10);
                    } else if (this.target.tick >= 200 && this.target.tick < 260) {
                        this.target.fireAttack(10);
                    } else if (this.target.tick >= 280 && this.target.tick < 360) {
                        this.target.fireAttack(9);
                    }
                }
                case 5 -> {
                    // Stage 5 uses stage 4's windows but only while health is at or above
                    // maxHealth.
                    if (this.target.health >= this.target.maxHealth) {
                        if (this.target.tick >= 40 && this.target.tick < 100) {
                            this.target.fireAttack(9);
                        } else if (this.target.tick >= 120 && this.target.tick < 180) {
                            this.target.fireAttack(10);
                        } else if (this.target.tick >= 200 && this.target.tick < 260) {
                            this.target.fireAttack(10);
                        } else if (this.target.tick >= 280 && this.target.tick < 360) {
                            this.target.fireAttack(9);
                        }
                    }
                }
            }

            // onDeath runs only once health is below 0, and again on each later tick while it
            // stays there; drawGame already draws the explosion at exactly 0.
            if (this.target.health < 0) {
                this.target.onDeath();
            }
        }

    }

    /**
     * Pickups move before the touch test, so contact uses this tick's positions.
     */
    protected void updateBombs() {
        this.moveBombs();
        this.checkBombHits();
    }

    public void commandAction(Command c, Displayable s) {
    }

    /**
     * Applies musicOn every tick: start with an endless loop count (−1) while on, stop while off.
     * Every exception is swallowed, including the NullPointerException thrown when the MIDI player
     * was never created.
     */
    protected void updateMusic() {
        if (this.musicOn) {
            try {
                musicPlayer.setLoopCount(-1);
                musicPlayer.start();
            } catch (Exception e) {
            }
        }

        if (!this.musicOn) {
            try {
                musicPlayer.stop();
            } catch (Exception e) {
            }
        } else {
            try {
                musicPlayer.setLoopCount(-1);
                musicPlayer.start();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Flips pause. Pausing with music on stores resumeState 1 and mutes; unpausing restores music
     * only from that 1, so music the player had off stays off.
     */
    protected void togglePause() {
        // keyReleased ignores keys while paused, so without this reset a key let go during the
        // pause would stay held after resuming.
        this.resetInput();
        if (this.running) {
            if (this.musicOn) {
                this.resumeState = 1;
                this.musicOn = false;
            }

            this.running = false;
        } else {
            this.running = true;
            if (this.resumeState == 1) {
                this.musicOn = true;
                this.resumeState = 0;
            }
        }

    }

    protected void resetInput() {
        this.movingUp = false;
        this.movingDown = false;
        this.movingLeft = false;
        this.movingRight = false;
    }

    /**
     * Dispatches a key press by state. Codes −22, −20, 20 and 22 act on menu rows and confirm
     * screens, and −21 and 21 toggle pause in play and leave help and options. Movement keys only
     * set flags here; movePlayer does the moving.
     */
    protected void keyPressed(int key) {
        if (this.state == STATE_SPLASH) {
            // Any key skips ahead: before 100 it jumps to the second logo, and between 101 and 199
            // to the loading bar. At exactly 100 or 200 a press does nothing.
            if (this.loadTimer < 100) {
                this.loadTimer = 100;
            } else if (this.loadTimer > 100 && this.loadTimer < 200) {
                this.loadTimer = 200;
            }
        }

        switch (this.state) {
            case STATE_MENU:
                switch (key) {
                    // Rows act on key press; moving between rows happens on release, in
                    // keyReleased.
                    case -22:
                    case -20:
                    case 20:
                    case 22:
                        switch (this.menuItem) {
                            // Row 1 starts a new game: drop the old boss and background, reset to
                            // stage 1, then run the 60-tick stage load.
                            case 1:
                                this.unloadLevel();
                                this.startLevel();
                                this.stageTimer = 0;
                                this.setState(STATE_LOAD);
                                break;
                            case 2:
                                this.setState(STATE_HELP);
                                break;
                            case 3:
                                this.setState(STATE_OPTIONS);
                                break;
                            // Rows 4 and 5 flip music and swap to each other, so the same place in
                            // the menu shows the other label.
                            case 4:
                                this.musicOn = true;
                                this.menuItem = 5;
                                break;
                            case 5:
                                this.musicOn = false;
                                this.menuItem = 4;
                                break;
                            case 6:
                                // gameRunning false ends run's loop; any exception from exitApp is
                                // swallowed.
                                try {
                                    this.gameRunning = false;
                                    ZhuoChongMain.exitApp();
                                } catch (Exception e) {
                                }
                                break;
                            case 7:
                                // Row 7 resumes only while a game is in progress; play state was
                                // left as it was when the menu opened.
                                if (this.inGame) {
                                    this.setState(STATE_PLAYING);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case STATE_OPTIONS:
                switch (key) {
                    case -21:
                    case 21:
                        this.setState(STATE_MENU);
                        break;
                    default:
                        break;
                }
                break;
            case STATE_PLAYING:
                switch (key) {
                    case -22:
                    case 22:
                        // Once the game-over text has shown for 40 ticks, this key returns to the
                        // menu early (checkGameOver would do it at 100). inGame is cleared even
                        // when paused, but the state changes only while unpaused.
                        if (this.gameOverTimer >= 40) {
                            this.menuItem = 1;
                            if (this.running) {
                                this.setState(STATE_MENU);
                            }

                            this.inGame = false;
                            break;
                        }
                        // Otherwise the menu opens over the running game. inGame stays true, and
                        // menuItem keeps its last row, which is 7 right after startLevel.
                        if (this.running) {
                            this.resetInput();
                            this.setState(STATE_MENU);
                        }
                        break;
                    case -21:
                    case 21:
                        this.togglePause();
                        break;
                    // Direction keys accept both device codes and the MIDP KEY_NUM codes. Each
                    // sets a held flag that keyReleased clears. Input is ignored while paused.
                    case -6:
                    case 6:
                    case KEY_NUM8:
                        if (this.running) {
                            this.movingDown = true;
                        }
                        break;
                    case -5:
                    case 5:
                    case KEY_NUM6:
                        if (this.running) {
                            this.movingRight = true;
                        }
                        break;
                    case -2:
                    case 2:
                    case KEY_NUM4:
                        if (this.running) {
                            this.movingLeft = true;
                        }
                        break;
                    case -1:
                    case 1:
                    case KEY_NUM2:
                        if (this.running) {
                            this.movingUp = true;
                        }
                        break;
                    // Key 0 uses the bomb item at the head of the queue.
                    case KEY_NUM0:
                        if (this.running) {
                            this.fireBomb();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case STATE_HELP:
                switch (key) {
                    case -21:
                    case 21:
                        this.setState(STATE_MENU);
                        break;
                    default:
                        break;
                }
                break;
            case STATE_STAGE_CLEAR:
                switch (key) {
                    case -22:
                    case 22:
                        // Accept on the clear screen loads the next stage; from stage 4 it goes to
                        // the win screen instead.
                        if (this.stage >= 4) {
                            this.setState(STATE_GAME_WON);
                            break;
                        }
                        ++this.stage;
                        this.stageTimer = 0;
                        this.setState(STATE_LOAD);
                        break;
                    default:
                        break;
                }
                break;
            case STATE_GAME_WON:
                switch (key) {
                    case -22:
                    case 22:
                        // Win screen: accept returns to the menu on row 1 and ends the game.
                        this.menuItem = 1;
                        this.setState(STATE_MENU);
                        this.inGame = false;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Handles menu navigation and the release of held directions. Only the raw codes 5/−5
     * (forward) and 2/−2 (back) move the menu cursor; the KEY_NUM codes do not.
     */
    protected void keyReleased(int key) {
        switch (this.state) {
            case STATE_MENU:
                switch (key) {
                    // Forward order: 1, 2, 3, then 4 or 5 by music state, then 6, then 7 if a game
                    // is in progress, and back to 1.
                    case 5:
                    case -5:
                        if (this.menuItem == 6) {
                            if (this.inGame) {
                                this.menuItem = 7;
                            } else {
                                this.menuItem = 1;
                            }
                        } else if (this.menuItem == 7) {
                            this.menuItem = 1;
                        } else if (this.menuItem == 3) {
                            if (this.musicOn) {
                                this.menuItem = 5;
                            } else {
                                this.menuItem = 4;
                            }
                        } else if (this.menuItem == 4) {
                            this.menuItem = 6;
                        } else {
                            ++this.menuItem;
                        }

                        // Resetting menuBlink hides the new row's label for two ticks and restarts
                        // the arrow blink.
                        this.menuBlink = 0;
                        return;
                    // Backward is the reverse: 1 goes to 7 or 6, 6 goes to 5 or 4 by music state,
                    // and both 5 and 4 go to 3.
                    case 2:
                    case -2:
                        if (this.menuItem == 1) {
                            if (this.inGame) {
                                this.menuItem = 7;
                            } else {
                                this.menuItem = 6;
                            }
                        } else if (this.menuItem == 6) {
                            if (this.musicOn) {
                                this.menuItem = 5;
                            } else {
                                this.menuItem = 4;
                            }
                        } else if (this.menuItem == 5) {
                            this.menuItem = 3;
                        } else {
                            --this.menuItem;
                        }

                        this.menuBlink = 0;
                        return;
                    default:
                        return;
                }
            // Releases are ignored while paused; togglePause clears the flags when play resumes.
            case STATE_PLAYING:
                if (this.running) {
                    switch (key) {
                        case 6:
                        case -6:
                        case KEY_NUM8:
                            this.movingDown = false;
                            break;
                        case 5:
                        case -5:
                        case KEY_NUM6:
                            this.movingRight = false;
                            break;
                        case 2:
                        case -2:
                        case KEY_NUM4:
                            this.movingLeft = false;
                            break;
                        case 1:
                        case -1:
                        case KEY_NUM2:
                            this.movingUp = false;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case STATE_HELP:
                // Cheat input on the help screen, read on key release. cheatCode[0] is 0, so case
                // KEY_NUM2 first moves a fresh attempt to index 1 and then falls through into the
                // comparison. Each release that matches the next entry advances the index; any
                // other key resets it to 0. After entries 1–9 match in order, cheatDone stays true
                // for the life of the canvas.
                if (!this.cheatDone) {
                    switch (key) {
                        case KEY_NUM2:
                            if (this.cheatIndex == 0) {
                                this.cheatIndex = 1;
                            }
                        default:
                            if (this.cheatCode[this.cheatIndex] == key) {
                                ++this.cheatIndex;
                            } else {
                                this.cheatIndex = 0;
                            }

                            if (this.cheatIndex > 9) {
                                this.cheatDone = true;
                            }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * All drawing goes through renderScene.
     */
    protected void paint(Graphics graphics) {
        this.renderScene(graphics);
    }

    /**
     * While paused, only the pause band is drawn, without clearing first. Otherwise the screen is
     * cleared to black and the current state's draw method runs; a state not listed draws only the
     * black screen.
     */
    public void renderScene(Graphics g) {
        if (!this.running) {
            this.drawPaused(g);
        } else {
            this.clearScreen(g);
            switch (this.state) {
                case STATE_SPLASH -> this.drawTitle(g);
                case STATE_MENU -> this.drawMenu(g);
                case STATE_OPTIONS -> this.drawOptions(g);
                case STATE_PLAYING -> this.drawGame(g);
                case STATE_HELP -> this.drawHelp(g);
                case STATE_STAGE_CLEAR -> this.drawStageClear(g);
                case STATE_GAME_WON -> this.drawEnding(g);
                case STATE_LOAD -> this.drawLoading(g);
            }
        }

    }

    /**
     * Splash screen by loadTimer: first logo until 100, second until 200, then the third logo with
     * a loading bar that is full from 250 to 259. Anchor 3 (HCENTER | VCENTER) centres each logo
     * on (88, 102).
     */
    protected void drawTitle(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 178, 206);
        if (this.loadTimer < 100) {
            g.drawImage(netImage, 88, 102, 3);
        } else if (this.loadTimer >= 100 && this.loadTimer < 200) {
            g.drawImage(spImage, 88, 102, 3);
        } else if (this.loadTimer >= 200 && this.loadTimer < 250) {
            g.drawImage(cpImage, 88, 102, 3);
            g.setColor(0x00FF00);
            g.drawRect(37, 131, 102, 10);
            g.setColor(255, 168, 0);
            // The bar grows 2 px per tick inside its frame: at tick 230 it is (230 − 200) × 2 = 60
            // px, reaching 98 at tick 249. The next branch draws the full 100.
            g.fillRect(38, 132, this.loadTimer - 200 << 1, 8);
        } else if (this.loadTimer >= 250 && this.loadTimer < 260) {
            g.drawImage(cpImage, 88, 102, 3);
            g.setColor(0x00FF00);
            g.drawRect(37, 131, 102, 10);
            g.setColor(255, 168, 0);
            g.fillRect(38, 132, 100, 8);
        }

    }

    /**
     * Draws the title image, then the selected row's label cut from a vertical strip of 13 px
     * rows, then two blinking arrows. Anchor 20 is TOP | LEFT.
     */
    protected void drawMenu(Graphics g) {
        g.drawImage(titleImage, 0, 0, 20);
        if (this.menuBlink > 1) {
            g.setClip(63, this.getHeight() - 39, 53, 13);
            // The clip opens a 53×13 window at height − 39, and the strip is drawn at height − 13
            // × (menuItem + 2), so row n shows the strip band starting at 13 × (n − 1). Example:
            // menuItem 4 shows the band from 39 to 51.
            g.drawImage(menuImage, 63, this.getHeight() - 13 * (this.menuItem + 2), 20);
        }

        // Arrows show for 3 ticks out of every 6. The left clip shows the arrow image's columns
        // 0–9; the right clip starts at 117 over the image drawn at 106, so it shows columns
        // 11–20.
        if (this.menuBlink % 6 < 3) {
            g.setClip(53, this.getHeight() - 39, 10, 13);
            g.drawImage(arrowImage, 53, this.getHeight() - 39, 20);
            g.setClip(117, this.getHeight() - 39, 10, 13);
            g.drawImage(arrowImage, 106, this.getHeight() - 39, 20);
        }

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * Draw order sets what overlaps what: background, boss, enemies, pickups, bullets, player,
     * items, enemy shots, then the boss overlay, its death explosion, the HUD and the messages.
     * The hit tests inside drawBullets and drawEnemyShots use positions from the last completed
     * tick.
     */
    protected void drawGame(Graphics g) {
        this.drawBackground(g);
        if (this.target != null) {
            this.target.draw(g);
            // bossExplosionFrames counts down once per paint while bossExploding is set, and each
            // paint also advances the boss's explodeFrame.
            if (this.bossExploding && this.bossExplosionFrames > 0) {
                this.target.drawExplosion(g);
                ++this.target.explodeFrame;
                --this.bossExplosionFrames;
            }
        }

        this.drawEnemies(g);
        this.drawBombs(g);
        this.drawBullets(g);
        this.drawPlayer(g);
        // Advances once per paint while below 40, and updateTimers respawns the player at 40. The
        // explosion itself shows only for the first 12 steps.
        if (!this.playerAlive && this.deathTimer < 40) {
            this.drawPlayerExplosion(g);
            ++this.deathTimer;
        }

        this.drawItems(g);
        this.drawEnemyShots(g);
        if (this.target != null) {
            this.target.drawOverlay(g);
        }

        // A boss at 0 health or below gets its explosion drawn over the other sprites on each
        // paint.
        if (this.target != null && this.target.health <= 0) {
            this.target.drawExplosion(g);
        }

        this.drawHud(g);
        this.drawGameOver(g);
        this.drawBossMessage(g);
    }

    /**
     * Stage loading screen: the third logo and a bar that grows 2 px per tick, full at tick 50
     * (100 px) and held there until play starts after tick 60.
     */
    protected void drawLoading(Graphics g) {
        if (this.stageTimer <= 50 && this.stageTimer >= 0) {
            g.setColor(0xFFFFFF);
            g.fillRect(-1, -1, 178, 206);
            g.drawImage(cpImage, 88, 102, 3);
            g.setColor(0x00FF00);
            g.drawRect(37, 131, 102, 10);
            g.setColor(255, 168, 0);
            g.fillRect(38, 132, this.stageTimer << 1, 8);
        } else {
            g.setColor(0xFFFFFF);
            g.fillRect(-1, -1, 178, 206);
            g.drawImage(cpImage, 88, 102, 3);
            g.setColor(0x00FF00);
            g.drawRect(37, 131, 102, 10);
            g.setColor(255, 168, 0);
            g.fillRect(38, 132, 100, 8);
        }

    }

    /**
     * A dark band over y 82–121 with two lines that meet at y 102: anchor 33 (BOTTOM | HCENTER)
     * puts the first line above it, and 17 (TOP | HCENTER) puts the second below.
     */
    protected void drawPaused(Graphics g) {
        g.setColor(0x2D2C28);
        g.fillRect(0, 82, 176, 40);
        g.setColor(0, 0, 255);
        this.drawCenteredText("游戏暂停", 88, 102, 33, g);
        this.drawCenteredText("按左软键返回", 88, 102, 17, g);
    }

    /**
     * Help screen: the control list in 17 px rows from y 11, and the 返回 label at the bottom left
     * (anchor 36 is BOTTOM | LEFT).
     */
    protected void drawHelp(Graphics g) {
        this.clearScreen(g);
        if (!this.cheatDone) {
            g.setColor(0x2D2C28);
        } else {
            g.setColor(0x2D2C28);
        }

        g.fillRect(0, 0, 176, 220);
        g.drawImage(bgImage, 0, 0, 20);
        this.drawCenteredText("操作方法", 88, 11, 17, g);
        this.drawCenteredText("2或上：向上移动", 88, 28, 17, g);
        this.drawCenteredText("8或下：向下移动", 88, 45, 17, g);
        this.drawCenteredText("4或左：向左移动", 88, 62, 17, g);
        this.drawCenteredText("6或右：向右移动", 88, 79, 17, g);
        this.drawCenteredText("0：放炸弹", 88, 96, 17, g);
        this.drawCenteredText("返回", 14, 194, 36, g);
    }

    protected void drawOptions(Graphics g) {
        this.clearScreen(g);
        g.setColor(0x2D2C28);
        g.fillRect(0, 0, 176, 220);
        this.drawCenteredText("返回", 14, 194, 36, g);
    }

    /**
     * Stage clear: two lines meeting at y 102 and the 确定 label at the bottom right (anchor 40 is
     * BOTTOM | RIGHT).
     */
    protected void drawStageClear(Graphics g) {
        this.clearScreen(g);
        g.setColor(0x2D2C28);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.drawImage(bgImage, 0, 0, 20);
        g.setColor(255, 255, 255);
        this.drawCenteredText("任务完成", 88, 102, 33, g);
        this.drawCenteredText("进入下一关", 88, 102, 17, g);
        this.drawCenteredText("确定", 162, 194, 40, g);
    }

    /**
     * Win screen: one line ending at y 102 and the 确认 label at the bottom right.
     */
    protected void drawEnding(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.drawImage(bgImage, 0, 0, 20);
        g.setColor(255, 255, 255);
        this.drawCenteredText("恭喜您通过所有关卡", 88, 102, 33, g);
        this.drawCenteredText("确认", 162, 194, 40, g);
    }

    /**
     * Fills 178×206 from (−1, −1), so the 176×204 area is covered with a pixel to spare on each
     * side.
     */
    protected void clearScreen(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(-1, -1, 178, 206);
    }

    /**
     * After the boss dies, explode frames 25–47 flash the whole screen: white when explodeFrame %
     * 4 is 2 or 3, black when it is 0 or 1. Otherwise two copies of the stage image scroll, one at
     * scrollOffset and one 220 px above it; at offset 100 they sit at y 100 and −120.
     */
    protected void drawBackground(Graphics g) {
        if (this.target != null && !this.target.alive && this.target.explodeFrame > 24 && this.target.explodeFrame < 48) {
            if (this.target.explodeFrame % 4 != 0 && this.target.explodeFrame % 4 != 1) {
                g.setColor(255, 255, 255);
            } else {
                g.setColor(0, 0, 0);
            }

            g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        } else {
            g.drawImage(stageBgImage, 0, this.scrollOffset, 20);
            g.drawImage(stageBgImage, 0, this.scrollOffset - 220, 20);
        }

    }

    /**
     * Shown from 40 ticks after the last life is lost. The colour alternates every 2 frames: white
     * while frame % 4 is below 2, red otherwise.
     */
    protected void drawGameOver(Graphics g) {
        if (this.gameOverTimer >= 40) {
            if (this.frame % 4 < 2) {
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0xFF0000);
            }

            g.drawString("游戏结束", 88, 102, 17);
        }

    }

    /**
     * Counts gameOverTimer while lives are 0. At 100 it returns to the menu on row 1, ends the
     * game and drops the boss and background. Play keeps running during the count, with the player
     * dead.
     */
    protected void checkGameOver() {
        if (this.lives == 0) {
            if (this.gameOverTimer >= 100) {
                this.menuItem = 1;
                this.setState(STATE_MENU);
                this.inGame = false;
                this.unloadLevel();
            } else {
                ++this.gameOverTimer;
            }
        }

    }

    /**
     * Flashes the boss-down message above centre while bossDying is set, on the same 2-frame
     * rhythm as the game-over text.
     */
    protected void drawBossMessage(Graphics g) {
        if (this.bossDying) {
            if (this.frame % 4 < 2) {
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0xFF0000);
            }

            g.drawString("击   破!", 88, 87, 17);
        }

    }

    /**
     * Cuts one 27 px cell from the player sheet: cells 0 and 1 alternate every 4 frames in
     * straight flight, cell 2 is used while moving left and cell 3 while moving right. Cell k
     * shows because the sheet is drawn at playerX − 13 − 27 × k inside a clip that starts at
     * playerX − 13.
     */
    public void drawPlayer(Graphics g) {
        g.setClip(this.playerX - 13, this.playerY - 13, 27, 26);
        if (this.playerAlive) {
            // During the grace period the sprite is drawn only when graceTimer is a multiple of
            // 4, which makes it blink. The two branches otherwise choose the same frame.
            if (this.graceTimer > 0 && this.graceTimer % 4 == 0) {
                if (this.movingLeft) {
                    g.drawImage(playerImage, this.playerX - 67, this.playerY - 13, 20);
                } else if (this.movingRight) {
                    g.drawImage(playerImage, this.playerX - 94, this.playerY - 13, 20);
                } else if (this.frame % 8 < 4) {
                    g.drawImage(playerImage, this.playerX - 13, this.playerY - 13, 20);
                } else if (this.frame % 8 >= 4) {
                    g.drawImage(playerImage, this.playerX - 40, this.playerY - 13, 20);
                }
            } else if (this.graceTimer <= 0) {
                if (this.movingLeft) {
                    g.drawImage(playerImage, this.playerX - 67, this.playerY - 13, 20);
                } else if (this.movingRight) {
                    g.drawImage(playerImage, this.playerX - 94, this.playerY - 13, 20);
                } else if (this.frame % 8 < 4) {
                    g.drawImage(playerImage, this.playerX - 13, this.playerY - 13, 20);
                } else if (this.frame % 8 >= 4) {
                    g.drawImage(playerImage, this.playerX - 40, this.playerY - 13, 20);
                }
            }
        }

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        // A dead player's explosion is drawn here as well as in drawGame.
        if (!this.playerAlive) {
            this.drawPlayerExplosion(g);
        }

    }

    /**
     * Moves the player by the held flags, one axis at a time, once the entry climb is over.
     */
    protected void movePlayer() {
        // While entryTimer runs, the player is pushed up 4 px per tick and direction keys are
        // ignored. This is the entry from below the screen after a (re)spawn.
        if (this.entryTimer > 0) {
            this.playerY -= 4;
        }

        if (this.playerAlive && this.entryTimer <= 0) {
            if (this.movingUp) {
                // Each limit is tested before the step, so the position can pass it by up to
                // moveSpeed − 1 for one tick: y 8 moves to 5, and the next tick sets it to 7.
                if (this.playerY <= 7) {
                    this.playerY = 7;
                } else {
                    this.playerY -= this.moveSpeed;
                }
            }

            if (this.movingDown) {
                if (this.playerY >= 197) {
                    this.playerY = 197;
                } else {
                    this.playerY += this.moveSpeed;
                }
            }

            if (this.movingLeft) {
                if (this.playerX <= 3) {
                    this.playerX = 3;
                } else {
                    this.playerX -= this.moveSpeed;
                }
            }

            if (this.movingRight) {
                if (this.playerX >= 173) {
                    this.playerX = 173;
                } else {
                    this.playerX += this.moveSpeed;
                }
            }
        }

    }

    // Items trail behind the player, each one taking over the previous one's position.
    protected void swapItems() {
        // Two sets of temporaries alternate because the loop overwrites in place: even slots save
        // their old spot in tmpX/tmpY, odd slots in x/y. Each slot takes the saved spot of the
        // slot before it, 10 px lower, and slot 0 goes 18 px below the player. Example: with the
        // player at (88, 160) and slot 0 at (88, 170), slot 0 moves to (88, 178) and slot 1 to
        // (88, 180).
        int tmpX = 0;
        int tmpY = 0;
        int x = this.playerX;
        int y = this.playerY + 13 + 5;

        for (int i = 0; i < this.itemActive.length; ++i) {
            if (i % 2 == 0) {
                tmpX = this.itemX[i];
                tmpY = this.itemY[i] + 10;
                this.itemX[i] = x;
                this.itemY[i] = y;
            } else {
                x = this.itemX[i];
                y = this.itemY[i] + 10;
                this.itemX[i] = tmpX;
                this.itemY[i] = tmpY;
            }
        }

    }

    /**
     * Moves the trail once per paint, then draws each active slot as a 10 px cell of itemImage.
     * The trail keeps moving while the player is dead but is drawn only while the player is alive.
     */
    protected void drawItems(Graphics g) {
        this.swapItems();
        if (this.playerAlive) {
            for (int i = 0; i < this.itemActive.length; ++i) {
                if (this.itemActive[i]) {
                    g.setClip(this.itemX[i] - 5, this.itemY[i] - 5, 10, 10);
                    // The sheet is drawn at itemX + 5 − 10 × type inside a clip at itemX − 5,
                    // which shows column 10 × (type − 1): type 1 shows cell 0, type 3 shows cell
                    // 2.
                    g.drawImage(itemImage, this.itemX[i] + 5 - 10 * this.itemType[i], this.itemY[i] - 5, 20);
                }
            }
        }

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * Draws the status bar with lives, score and gold as clipped digits. Each digit sheet holds 5
     * px glyphs for 0–9, and digit d is shown by shifting the sheet 5 × d px left inside a 5×7
     * clip.
     */
    protected void drawHud(Graphics g) {
        g.drawImage(statusBar, 88, 0, 17);
        g.drawImage(this.scoreIcon1, 55, 4, 20);
        g.setClip(16, 6, 10, 10);
        // The icon at (16, 6) is cut from itemImage starting at column 60.
        g.drawImage(itemImage, -44, 6, 20);

        int i;
        int digit;
        for (i = 0; i < 2; ++i) {
            digit = this.lives / this.lifeDigitDivisors[i] % 10;
            g.setClip(29 + 5 * i, 7, 5, 7);
            g.drawImage(lifeIcon, 29 + 5 * i - 5 * digit, 7, 20);
        }

        // Eight score digits, most significant first: a score of 12345 draws 0 0 0 1 2 3 4 5.
        for (i = 0; i < 8; ++i) {
            digit = this.score / this.scoreDigitDivisors[i] % 10;
            g.setClip(81 + 5 * i, 7, 5, 7);
            g.drawImage(this.scoreIcon2, 81 + 5 * i - 5 * digit, 7, 20);
        }

        for (i = 0; i < 3; ++i) {
            digit = this.goldCount / this.goldDigitDivisors[i] % 10;
            g.setClip(142 + 5 * i, 7, 5, 7);
            g.drawImage(this.goldIcon, 142 + 5 * i - 5 * digit, 7, 20);
        }

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * Four 24 px frames, each held for 3 steps of a 12-step cycle; step 7 shows the third frame,
     * at column 48.
     */
    protected void drawSmallExplosion(Graphics g, int step, int x, int y) {
        g.setClip(x - 12, y - 13, 24, 27);
        if (step % 12 < 3) {
            g.drawImage(bombImage, x - 12, y - 13, 20);
        } else if (step % 12 < 6) {
            g.drawImage(bombImage, x - 12 - 24, y - 13, 20);
        } else if (step % 12 < 9) {
            g.drawImage(bombImage, x - 12 - 48, y - 13, 20);
        } else if (step % 12 < 12) {
            g.drawImage(bombImage, x - 12 - 72, y - 13, 20);
        }

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * Same scheme with 32 px frames from the enemy explosion sheet.
     */
    protected void drawMediumExplosion(Graphics g, int step, int x, int y) {
        g.setClip(x - 16, y - 16, 32, 32);
        if (step % 12 < 3) {
            g.drawImage(enemyBombImage, x - 16, y - 16, 20);
        } else if (step % 12 < 6) {
            g.drawImage(enemyBombImage, x - 16 - 32, y - 16, 20);
        } else if (step % 12 < 9) {
            g.drawImage(enemyBombImage, x - 16 - 64, y - 16, 20);
        } else if (step % 12 < 12) {
            g.drawImage(enemyBombImage, x - 16 - 96, y - 16, 20);
        }

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * Five 68 px frames over a 15-step cycle from the boss explosion sheet.
     */
    protected void drawLargeExplosion(Graphics g, int step, int x, int y) {
        g.setClip(x - 34, y - 27, 68, 55);
        if (step % 15 < 3) {
            g.drawImage(bossBombImage, x - 34, y - 27, 20);
        } else if (step % 15 < 6) {
            g.drawImage(bossBombImage, x - 34 - 68, y - 27, 20);
        } else if (step % 15 < 9) {
            g.drawImage(bossBombImage, x - 34 - 136, y - 27, 20);
        } else if (step % 15 < 12) {
            g.drawImage(bossBombImage, x - 34 - 204, y - 27, 20);
        } else if (step % 15 < 15) {
            g.drawImage(bossBombImage, x - 34 - 272, y - 27, 20);
        }

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * Puts a picked-up item into the first slot that is both inactive and of type 0. When slot 5,
     * the last one, already holds an item, the queue counts as full and 1000 points are given
     * instead. fireBomb shifts items forward, so filled slots stay packed at the front.
     */
    protected void addItem(int type) {
        for (int i = 0; i < this.itemActive.length; ++i) {
            if (this.itemType[5] != 0) {
                this.addScore(1000);
                break;
            }

            if (this.itemType[i] == 0 && !this.itemActive[i]) {
                this.itemActive[i] = true;
                this.itemType[i] = type;
                break;
            }
        }

    }

    /**
     * Spends the head item: 30 ticks of grace, every enemy shot cleared, then a burst of bullets
     * chosen by the item's type, fired from the player. The queue then shifts forward and slot 5
     * is emptied. Bursts share the 30-slot pool with the twin shots, so a full pool drops the rest
     * of a burst. Nothing happens while dead or with an empty head.
     */
    protected void fireBomb() {
        if (this.playerAlive && this.itemActive[0] && this.itemType[0] != 0) {
            this.graceTimer = 30;
            this.powerTimer = 1;

            for (int i = 0; i < 100; ++i) {
                this.enemyShotActive[i] = false;
            }

            switch (this.itemType[0]) {
                // Type 1: three kind 1 bullets, one straight up at 8 px per tick and two moving 4
                // px sideways and 6 px up.
                case 1 -> {
                    this.spawnBullet(1, 0, -80, this.playerX, this.playerY);
                    this.spawnBullet(1, -40, -60, this.playerX, this.playerY);
                    this.spawnBullet(1, 40, -60, this.playerX, this.playerY);
                }
                // Types 2, 5 and 6 give this same eight-way ring of kind 2 bullets: 4.5 px per
                // tick straight and 3 px per axis on the diagonals.
                case 2 -> {
                    this.spawnBullet(2, -30, -30, this.playerX, this.playerY);
                    this.spawnBullet(2, 0, -45, this.playerX, this.playerY);
                    this.spawnBullet(2, 30, -30, this.playerX, this.playerY);
                    this.spawnBullet(2, -45, 0, this.playerX, this.playerY);
                    this.spawnBullet(2, 45, 0, this.playerX, this.playerY);
                    this.spawnBullet(2, -30, 30, this.playerX, this.playerY);
                    this.spawnBullet(2, 0, 45, this.playerX, this.playerY);
                    this.spawnBullet(2, 30, 30, this.playerX, this.playerY);
                }
                // Type 3: an eight-way ring of kind 3 bullets, 6 px straight and 4 px per axis on
                // the diagonals. They stop at age 10 and are aimed again at 15 in moveBullets.
                case 3 -> {
                    this.spawnBullet(3, -40, -40, this.playerX, this.playerY);
                    this.spawnBullet(3, 0, -60, this.playerX, this.playerY);
                    this.spawnBullet(3, 40, -40, this.playerX, this.playerY);
                    this.spawnBullet(3, -60, 0, this.playerX, this.playerY);
                    this.spawnBullet(3, 60, 0, this.playerX, this.playerY);
                    this.spawnBullet(3, -40, 40, this.playerX, this.playerY);
                    this.spawnBullet(3, 0, 60, this.playerX, this.playerY);
                    this.spawnBullet(3, 40, 40, this.playerX, this.playerY);
                }
                // Type 4: nine kind 4 bullets in a row across the screen at x −11, 11, 33 … 165,
                // 13 px above the player, rising 8 px per tick.
                case 4 -> {
                    for (int i = 0; i < 9; ++i) {
                        this.spawnBullet(4, 0, -80, i * 22 - 11, this.playerY - 13);
                    }
                }
                case 5 -> {
                    this.spawnBullet(2, -30, -30, this.playerX, this.playerY);
                    this.spawnBullet(2, 0, -45, this.playerX, this.playerY);
                    this.spawnBullet(2, 30, -30, this.playerX, this.playerY);
                    this.spawnBullet(2, -45, 0, this.playerX, this.playerY);
                    this.spawnBullet(2, 45, 0, this.playerX, this.playerY);
                    this.spawnBullet(2, -30, 30, this.playerX, this.playerY);
                    this.spawnBullet(2, 0, 45, this.playerX, this.playerY);
                    this.spawnBullet(2, 30, 30, this.playerX, this.playerY);
                }
                case 6 -> {
                    this.spawnBullet(2, -30, -30, this.playerX, this.playerY);
                    this.spawnBullet(2, 0, -45, this.playerX, this.playerY);
                    this.spawnBullet(2, 30, -30, this.playerX, this.playerY);
                    this.spawnBullet(2, -45, 0, this.playerX, this.playerY);
                    this.spawnBullet(2, 45, 0, this.playerX, this.playerY);
                    this.spawnBullet(2, -30, 30, this.playerX, this.playerY);
                    this.spawnBullet(2, 0, 45, this.playerX, this.playerY);
                    this.spawnBullet(2, 30, 30, this.playerX, this.playerY);
                }
            }

            // Shifts every slot forward by one, overwriting the spent head item; the last slot is
            // cleared below.
            for (int i = 1; i < this.itemActive.length; ++i) {
                this.itemActive[i - 1] = this.itemActive[i];
                this.itemType[i - 1] = this.itemType[i];
            }

            this.itemActive[5] = false;
            this.itemType[5] = 0;
        }

    }

    protected void killPlayer() {
        // Hits are ignored while graceTimer is above 0; this is the grace period after
        // spawning, bombing or picking up an item. With the cheat active the player still dies and
        // respawns, but no life is taken.
        if (this.graceTimer <= 0) {
            if (!this.cheatDone) {
                --this.lives;
            }

            this.playerAlive = false;
        }

    }

    /**
     * Plays one 12-step small explosion at the player's position; deathTimer keeps counting to 40
     * after it ends.
     */
    public void drawPlayerExplosion(Graphics g) {
        if (this.deathTimer < 12) {
            this.drawSmallExplosion(g, this.deathTimer, this.playerX, this.playerY);
        }

    }

    /**
     * Takes the first free bullet slot and stores the position × 10 in tenths, with the velocity
     * given in tenths per tick. Nothing spawns while the player is dead or when all 30 slots are
     * busy.
     */
    protected void spawnBullet(int kind, int velX, int velY, int x, int y) {
        if (this.playerAlive) {
            for (int i = 0; i < this.bulletSlots.length; ++i) {
                if (!this.bulletActive[i]) {
                    this.bulletActive[i] = true;
                    this.bulletKind[i] = kind;
                    this.bulletAge[i] = 0;
                    this.bulletX[i] = 10 * x;
                    this.bulletY[i] = 10 * y;
                    this.bulletVelX[i] = velX;
                    this.bulletVelY[i] = velY;
                    break;
                }
            }

        }
    }

    /**
     * Two kind 0 shots 8 px apart and 4 px above the player, rising 9 px per tick.
     */
    protected void fireTwinShots() {
        this.spawnBullet(0, 0, -90, this.playerX - 4, this.playerY - 4);
        this.spawnBullet(0, 0, -90, this.playerX + 4, this.playerY - 4);
    }

    /**
     * Moves the player's bullet pool, not the enemy shots (moveEnemyShots does that). Every slot
     * moves by its velocity and ages, active or not. Kind 3 stops for ages 10–14 and on age 15 is
     * aimed at the boss if it is out, else at the screen centre (88, 102). Positions are divided
     * by 10 because aimVelocity works in pixels. Scale 6 gives 54 tenths, which is 5.4 px per tick
     * on the longer axis. bulletAge is reset only at spawn, so the re-aim happens once per bullet.
     */
    protected void moveBullets() {
        for (int i = 0; i < this.bulletSlots.length; ++i) {
            if (this.bulletKind[i] == 3) {
                if (this.bulletAge[i] >= 10 && this.bulletAge[i] < 15) {
                    this.bulletVelX[i] = 0;
                    this.bulletVelY[i] = 0;
                } else if (this.bulletAge[i] == 15) {
                    if (this.bossReady && this.target != null) {
                        // Example: a bullet at (880, 1500) tenths is at (88, 150) px; aimed at
                        // (88, 102) with scale 6 it gets (0, −54), which is 5.4 px up per tick.
                        this.aimVector = this.aimVelocity(this.bulletX[i] / 10, this.bulletY[i] / 10, this.target.posX, this.target.posY, 6);
                    } else {
                        this.aimVector = this.aimVelocity(this.bulletX[i] / 10, this.bulletY[i] / 10, 88, 102, 6);
                    }

                    this.bulletVelX[i] = this.aimVector[0];
                    this.bulletVelY[i] = this.aimVector[1];
                }
            }

            this.bulletX[i] += this.bulletVelX[i];
            this.bulletY[i] += this.bulletVelY[i];
            ++this.bulletAge[i];
        }

    }

    /**
     * Runs once per paint, from drawBullets. A bullet past its kind's bounds is deactivated, but
     * the same pass still runs its hit tests. The enemy loop does not stop at the first hit, so
     * one bullet over two overlapping enemies damages both.
     */
    protected void checkBulletHits() {
        for (int i = 0; i < this.bulletSlots.length; ++i) {
            if (this.bulletActive[i]) {
                switch (this.bulletKind[i]) {
                    // Twin shot: boxes of half the enemy's size, 1 point of damage, and the bullet
                    // is used up on a hit.
                    case 0 -> {
                        if (this.bulletY[i] / 10 < -10 || this.bulletX[i] / 10 < 0 || this.bulletX[i] / 10 > 176) {
                            this.bulletActive[i] = false;
                        }

                        for (int j = 0; j < this.enemyActive.length; ++j) {
                            if (this.enemyActive[j] && this.enemyKind[j] != 0 && Math.abs(this.bulletX[i] / 10 - this.enemyX[j]) <= this.enemyWidth[j] >> 1 && Math.abs(this.bulletY[i] / 10 - this.enemyY[j]) <= this.enemyHeight[j] >> 1) {
                                this.bulletActive[i] = false;
                                if (this.enemyHealth[j] <= 0) {
                                    this.destroyEnemy(j);
                                } else {
                                    --this.enemyHealth[j];
                                }
                            }
                        }

                        // Stage 1 example: the shot must be within 30 px across and 22 px up or
                        // down of the boss. shaking is set only while attacked is true.
                        if (this.target != null && this.target.alive && Math.abs(this.bulletX[i] / 10 - this.target.posX) <= this.hitRadiusX[this.stage] / 2 && Math.abs(this.bulletY[i] / 10 - this.target.posY) <= this.hitRadiusY[this.stage] / 2) {
                            this.bulletActive[i] = false;
                            this.target.takeDamage(1);
                            if (this.target.attacked) {
                                this.target.shaking = true;
                            }
                        }
                    }
                    // Kind 1: boxes widened by 10 px, 5 damage, used up on any hit.
                    case 1 -> {
                        if (this.bulletY[i] / 10 < -10 || this.bulletX[i] / 10 < 0 || this.bulletX[i] / 10 > 176) {
                            this.bulletActive[i] = false;
                        }

                        for (int j = 0; j < this.enemyActive.length; ++j) {
                            if (this.enemyActive[j] && this.enemyKind[j] != 0 && Math.abs(this.bulletX[i] / 10 - this.enemyX[j]) <= this.enemyWidth[j] / 2 + 10 && Math.abs(this.bulletY[i] / 10 - this.enemyY[j]) <= this.enemyHeight[j] / 2 + 10) {
                                this.bulletActive[i] = false;
                                if (this.enemyHealth[j] <= 0) {
                                    this.destroyEnemy(j);
                                } else {
                                    this.enemyHealth[j] -= 5;
                                }
                            }
                        }

                        if (this.target != null && this.target.alive && Math.abs(this.bulletX[i] / 10 - this.target.posX) <= this.hitRadiusX[this.stage] && Math.abs(this.bulletY[i] / 10 - this.target.posY) <= this.hitRadiusY[this.stage]) {
                            this.bulletActive[i] = false;
                            this.target.takeDamage(5);
                            if (this.target.attacked) {
                                this.target.shaking = true;
                            }
                        }
                    }
                    // Kind 2: removed 10 px past any edge. It passes through enemies, hurting each
                    // one by 5 on every paint while it overlaps, but the boss uses it up.
                    case 2 -> {
                        if (this.bulletY[i] / 10 < -10 || this.bulletX[i] / 10 < -10 || this.bulletY[i] / 10 > 214 || this.bulletX[i] / 10 > 186) {
                            this.bulletActive[i] = false;
                        }

                        for (int j = 0; j < this.enemyActive.length; ++j) {
                            if (this.enemyActive[j] && this.enemyKind[j] != 0 && Math.abs(this.bulletX[i] / 10 - this.enemyX[j]) <= this.enemyWidth[j] / 2 + 9 && Math.abs(this.bulletY[i] / 10 - this.enemyY[j]) <= this.enemyHeight[j] / 2 + 9) {
                                if (this.enemyHealth[j] <= 0) {
                                    this.destroyEnemy(j);
                                } else {
                                    this.enemyHealth[j] -= 5;
                                }
                            }
                        }

                        if (this.target != null && this.target.alive && Math.abs(this.bulletX[i] / 10 - this.target.posX) <= this.hitRadiusX[this.stage] && Math.abs(this.bulletY[i] / 10 - this.target.posY) <= this.hitRadiusY[this.stage]) {
                            this.bulletActive[i] = false;
                            this.target.takeDamage(5);
                            if (this.target.attacked) {
                                this.target.shaking = true;
                            }
                        }
                    }
                    // Kind 3: side limits at −100 and 276 px; used up on a hit, 5 damage.
                    case 3 -> {
                        if (this.bulletY[i] / 10 < -10 || this.bulletX[i] / 10 < -100 || this.bulletX[i] / 10 > 276) {
                            this.bulletActive[i] = false;
                        }

                        for (int j = 0; j < this.enemyActive.length; ++j) {
                            if (this.enemyActive[j] && this.enemyKind[j] != 0 && Math.abs(this.bulletX[i] / 10 - this.enemyX[j]) <= this.enemyWidth[j] / 2 + 10 && Math.abs(this.bulletY[i] / 10 - this.enemyY[j]) <= this.enemyHeight[j] / 2 + 10) {
                                this.bulletActive[i] = false;
                                if (this.enemyHealth[j] <= 0) {
                                    this.destroyEnemy(j);
                                } else {
                                    this.enemyHealth[j] -= 5;
                                }
                            }
                        }

                        if (this.target != null && this.target.alive && Math.abs(this.bulletX[i] / 10 - this.target.posX) <= this.hitRadiusX[this.stage] && Math.abs(this.bulletY[i] / 10 - this.target.posY) <= this.hitRadiusY[this.stage]) {
                            this.bulletActive[i] = false;
                            this.target.takeDamage(5);
                            if (this.target.attacked) {
                                this.target.shaking = true;
                            }
                        }
                    }
                    // Kind 4: removed only above the top. It passes through both enemies and the
                    // boss, doing 10 damage on every paint to each one it overlaps.
                    case 4 -> {
                        if (this.bulletY[i] / 10 < -10) {
                            this.bulletActive[i] = false;
                        }

                        for (int j = 0; j < this.enemyActive.length; ++j) {
                            if (this.enemyActive[j] && this.enemyKind[j] != 0 && Math.abs(this.bulletX[i] / 10 - this.enemyX[j]) <= this.enemyWidth[j] / 2 + 11 && Math.abs(this.bulletY[i] / 10 - this.enemyY[j]) <= this.enemyHeight[j] / 2 + 11) {
                                if (this.enemyHealth[j] <= 0) {
                                    this.destroyEnemy(j);
                                } else {
                                    this.enemyHealth[j] -= 10;
                                }
                            }
                        }

                        if (this.target != null && this.target.alive && Math.abs(this.bulletX[i] / 10 - this.target.posX) <= this.hitRadiusX[this.stage] && Math.abs(this.bulletY[i] / 10 - this.target.posY) <= this.hitRadiusY[this.stage]) {
                            this.target.takeDamage(10);
                            if (this.target.attacked) {
                                this.target.shaking = true;
                            }
                        }
                    }
                    // Kind 5: removed past the top or the sides; it damages every active enemy
                    // slot regardless of distance.
                    case 5 -> {
                        if (this.bulletY[i] / 10 < -10 || this.bulletX[i] / 10 < 0 || this.bulletX[i] / 10 > 176) {
                            this.bulletActive[i] = false;
                        }

                        for (int j = 0; j < this.enemyActive.length; ++j) {
                            if (this.enemyActive[j] && this.enemyKind[j] != 0) {
                                if (this.enemyHealth[j] <= 0) {
                                    this.destroyEnemy(j);
                                } else {
                                    this.enemyHealth[j] -= 5;
                                }
                            }

                            if (this.target != null && this.target.alive && Math.abs(this.bulletY[i] / 10 - this.target.posY) <= this.hitRadiusX[this.stage] + 50) {
                                if (this.frame % 5 == 0) {
                                    this.target.takeDamage(5);
                                }

                                if (this.frame % 2 == 0 && this.target.attacked) {
                                    this.target.shaking = true;
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Runs the hit tests first, so bullets used up by a hit are not drawn in this paint, then
     * draws each active bullet from its sheet by kind.
     */
    protected void drawBullets(Graphics g) {
        this.checkBulletHits();

        for (int i = 0; i < this.bulletSlots.length; ++i) {
            if (this.bulletActive[i]) {
                switch (this.bulletKind[i]) {
                    // Kind 0 cycles three 6 px cells, each shown for two frames.
                    case 0 -> {
                        g.setClip(this.bulletX[i] / 10 - 3, this.bulletY[i] / 10 - 6, 6, 13);
                        if (this.frame % 6 < 2) {
                            g.drawImage(targetShotImage, this.bulletX[i] / 10 - 3, this.bulletY[i] / 10 - 6, 20);
                        } else if (this.frame % 6 < 4) {
                            g.drawImage(targetShotImage, this.bulletX[i] / 10 - 9, this.bulletY[i] / 10 - 6, 20);
                        } else if (this.frame % 6 < 6) {
                            g.drawImage(targetShotImage, this.bulletX[i] / 10 - 15, this.bulletY[i] / 10 - 6, 20);
                        }
                    }
                    // Kind 1 picks its 20 px cell by horizontal direction: cell 0 moving left, 1
                    // straight, 2 moving right.
                    case 1 -> {
                        g.setClip(this.bulletX[i] / 10 - 10, this.bulletY[i] / 10 - 10, 20, 20);
                        if (this.bulletVelX[i] < 0) {
                            g.drawImage(spriteImages[1], this.bulletX[i] / 10 - 10, this.bulletY[i] / 10 - 10, 20);
                        } else if (this.bulletVelX[i] == 0) {
                            g.drawImage(spriteImages[1], this.bulletX[i] / 10 - 30, this.bulletY[i] / 10 - 10, 20);
                        } else if (this.bulletVelX[i] > 0) {
                            g.drawImage(spriteImages[1], this.bulletX[i] / 10 - 50, this.bulletY[i] / 10 - 10, 20);
                        }
                    }
                    // Kind 2 alternates between two sheets every 3 frames.
                    case 2 -> {
                        g.setClip(this.bulletX[i] / 10 - 9, this.bulletY[i] / 10 - 9, 18, 18);
                        if (this.frame % 6 < 3) {
                            g.drawImage(spriteImages[2], this.bulletX[i] / 10 - 9, this.bulletY[i] / 10 - 9, 20);
                        } else {
                            g.drawImage(spriteImages[5], this.bulletX[i] / 10 - 9, this.bulletY[i] / 10 - 9, 20);
                        }
                    }
                    // Kind 3 spins through eight 20 px cells by frame until age 15; after that the
                    // cell shows its flight direction.
                    case 3 -> {
                        g.setClip(this.bulletX[i] / 10 - 10, this.bulletY[i] / 10 - 10, 20, 20);
                        if (this.bulletAge[i] < 15) {
                            if (this.frame % 8 == 0) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 10, this.bulletY[i] / 10 - 10, 20);
                            } else if (this.frame % 8 == 1) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 10 - 20, this.bulletY[i] / 10 - 10, 20);
                            } else if (this.frame % 8 == 2) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 10 - 40, this.bulletY[i] / 10 - 10, 20);
                            } else if (this.frame % 8 == 3) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 10 - 60, this.bulletY[i] / 10 - 10, 20);
                            } else if (this.frame % 8 == 4) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 10 - 80, this.bulletY[i] / 10 - 10, 20);
                            } else if (this.frame % 8 == 5) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 10 - 100, this.bulletY[i] / 10 - 10, 20);
                            } else if (this.frame % 8 == 6) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 10 - 120, this.bulletY[i] / 10 - 10, 20);
                            } else if (this.frame % 8 == 7) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 10 - 140, this.bulletY[i] / 10 - 10, 20);
                            }
                        } else if (Math.abs(this.bulletVelX[i]) <= Math.abs(this.bulletVelY[i] / 2)) {
                            if (this.bulletVelY[i] < 0) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 130, this.bulletY[i] / 10 - 10, 20);
                            } else if (this.bulletVelY[i] > 0) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 50, this.bulletY[i] / 10 - 10, 20);
                            }
                        } else if (Math.abs(this.bulletVelX[i] / 2) >= Math.abs(this.bulletVelY[i])) {
                            if (this.bulletVelX[i] < 0) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 10, this.bulletY[i] / 10 - 10, 20);
                            } else if (this.bulletVelX[i] > 0) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 90, this.bulletY[i] / 10 - 10, 20);
                            }
                        } else if (this.bulletVelX[i] < 0) {
                            if (this.bulletVelY[i] < 0) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 150, this.bulletY[i] / 10 - 10, 20);
                            } else if (this.bulletVelY[i] > 0) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 30, this.bulletY[i] / 10 - 10, 20);
                            }
                        } else if (this.bulletVelX[i] > 0) {
                            if (this.bulletVelY[i] < 0) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 110, this.bulletY[i] / 10 - 10, 20);
                            } else if (this.bulletVelY[i] > 0) {
                                g.drawImage(spriteImages[3], this.bulletX[i] / 10 - 70, this.bulletY[i] / 10 - 10, 20);
                            }
                        }
                    }
                    // Kind 4 alternates two 22 px cells every 2 frames.
                    case 4 -> {
                        g.setClip(this.bulletX[i] / 10 - 11, this.bulletY[i] / 10 - 11, 22, 22);
                        if (this.frame % 4 < 2) {
                            g.drawImage(spriteImages[4], this.bulletX[i] / 10 - 11, this.bulletY[i] / 10 - 11, 20);
                        } else {
                            g.drawImage(spriteImages[4], this.bulletX[i] / 10 - 33, this.bulletY[i] / 10 - 11, 20);
                        }
                    }
                    case 5 -> {
                        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                        if (this.frame % 4 < 2) {
                            g.drawImage(spriteImages[1], this.bulletX[i] / 10 + 88, this.bulletY[i] / 10, 3);
                        } else {
                            g.drawImage(spriteImages[1], this.bulletX[i] / 10 - 88, this.bulletY[i] / 10, 3);
                        }
                    }
                }
            }
        }

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * Adds to score and raises maxScore when it is passed.
     */
    protected void addScore(int amount) {
        this.score += amount;
        if (this.score > this.maxScore) {
            this.maxScore = this.score;
        }

    }

    /**
     * Called every 30th play tick. The first call in a stage only picks the stage's table; each
     * later call spawns the pattern for the current entry and steps forward. At the last entry the
     * index stops and that entry is spawned again on each call, and bossReady is set while no boss
     * is out and none is dying.
     */
    public void updateLevelData() {
        if (!this.levelDataLoaded) {
            switch (this.stage) {
                case 1 -> {
                    // Entries are spawnPattern codes, and 0 is a quiet step, so gaps between
                    // formations are multiples of 30 ticks. Each table ends in 0, so the repeated
                    // last entry spawns nothing.
                    this.levelData = new int[]{0, 1, 0, 0, 1, 0, 0, 2, 0, 0, 0, 0, 3, 0, 0, 4, 0, 3, 0, 0, 5, 0, 0, 2, 0, 0, 2, 5, 0, 0, 6, 0, 0, 7, 5, 0, 0, 6, 0, 0, 0, 1, 0, 0, 1, 0, 0, 2, 0, 0, 0, 0, 3, 0, 0, 4, 0, 3, 0, 0, 5, 0, 0, 2, 0, 0, 2, 5, 0, 0, 6, 0, 0, 7, 5, 0, 0, 6, 0, 0, 0};
                    this.levelDataLoaded = true;
                }
                case 2 -> {
                    this.levelData = new int[]{0, 0, 2, 0, 7, 0, 0, 2, 0, 0, 5, 0, 0, 1, 1, 0, 0, 8, 0, 0, 0, 3, 0, 0, 8, 0, 5, 0, 0, 2, 4, 0, 0, 6, 0, 0, 2, 0, 6, 7, 0, 0, 2, 0, 7, 0, 0, 2, 0, 0, 5, 0, 0, 1, 1, 0, 7, 8, 0, 0, 0, 3, 0, 0, 8, 0, 5, 0, 0, 2, 4, 0, 0, 6, 0, 0, 4, 0, 0, 0, 0};
                    this.levelDataLoaded = true;
                }
                case 3 -> {
                    // Stages 3 and 4 also use the three-digit variant codes (201, 301, 401, 601,
                    // 602).
                    this.levelData = new int[]{0, 0, 2, 0, 201, 0, 0, 301, 0, 0, 5, 0, 0, 401, 0, 0, 601, 0, 602, 0, 0, 11, 0, 5, 0, 0, 8, 7, 0, 0, 6, 0, 0, 3, 0, 0, 8, 0, 5, 0, 0, 0, 2, 0, 201, 0, 0, 301, 0, 0, 5, 0, 0, 401, 0, 0, 601, 0, 602, 0, 0, 11, 0, 5, 0, 0, 8, 7, 0, 0, 6, 0, 0, 3, 0, 0, 8, 0, 5, 0, 0};
                    this.levelDataLoaded = true;
                }
                case 4 -> {
                    this.levelData = new int[]{0, 0, 201, 0, 0, 602, 0, 601, 0, 0, 7, 0, 8, 0, 9, 0, 0, 401, 0, 0, 5, 0, 0, 6, 0, 5, 0, 0, 11, 0, 1, 0, 0, 10, 0, 0, 201, 5, 0, 0, 0, 0, 201, 0, 0, 602, 0, 601, 0, 0, 7, 0, 8, 0, 9, 0, 0, 401, 0, 0, 5, 0, 0, 6, 0, 5, 0, 0, 11, 0, 1, 0, 0, 10, 0, 0, 201, 5, 0, 0, 0};
                    this.levelDataLoaded = true;
                }
                default -> this.levelData = null;
            }
        } else {

            this.spawnPattern(this.levelData[this.levelDataIndex]);
            if (this.levelDataIndex >= this.levelData.length - 1){
                if(this.target == null){
                    if(!this.bossDying){
                        this.bossReady = true;
                    }
                }
            }else {
                ++this.levelDataIndex;
            }
        }

    }

    /**
     * Moves the waiting boss from plane to target once. plane becomes null, so updateBoss stops
     * resetting it and the next resetGame builds a new one.
     */
    protected void takeBoss() {
        if (!this.bossLoaded) {
            this.target = this.plane;
            this.plane = null;
            this.bossLoaded = true;
        }

    }

    /**
     * Draws active enemies from their sheets by kind, and plays explosions in freed slots,
     * advancing explosionFrame by one per paint until it reaches 12. Kinds with no case draw
     * nothing.
     */
    public void drawEnemies(Graphics g) {
        for (int i = 0; i < this.enemyActive.length; ++i) {
            if (!this.enemyActive[i]) {
                if (this.explosionFrame[i] < 12) {
                    this.drawMediumExplosion(g, this.explosionFrame[i], this.enemyX[i], this.enemyY[i]);
                    ++this.explosionFrame[i];
                }
            } else {
                // Each case clips to one cell and shifts the sheet left by whole cells. Kinds 1, 7
                // and 8 cycle cells 0, 1, 2, 1 every 3 frames; the others run through two or three
                // cells in order.
                switch (this.enemyKind[i]) {
                    case -6:
                    case 6:
                        g.setClip(this.enemyX[i] - 8, this.enemyY[i] - 12, 16, 25);
                        if (this.frame % 9 < 3) {
                            g.drawImage(enemyImages[6], this.enemyX[i] - 8, this.enemyY[i] - 12, 20);
                        } else if (this.frame % 9 < 6) {
                            g.drawImage(enemyImages[6], this.enemyX[i] - 24, this.enemyY[i] - 12, 20);
                        } else if (this.frame % 9 < 9) {
                            g.drawImage(enemyImages[6], this.enemyX[i] - 40, this.enemyY[i] - 12, 20);
                        }
                        break;
                    case 1:
                        g.setClip(this.enemyX[i] - 14, this.enemyY[i] - 14, 28, 29);
                        if (this.frame % 12 < 3) {
                            g.drawImage(enemyImages[1], this.enemyX[i] - 14, this.enemyY[i] - 14, 20);
                        } else if (this.frame % 12 < 6) {
                            g.drawImage(enemyImages[1], this.enemyX[i] - 42, this.enemyY[i] - 14, 20);
                        } else if (this.frame % 12 < 9) {
                            g.drawImage(enemyImages[1], this.enemyX[i] - 70, this.enemyY[i] - 14, 20);
                        } else if (this.frame % 12 < 12) {
                            g.drawImage(enemyImages[1], this.enemyX[i] - 42, this.enemyY[i] - 14, 20);
                        }
                        break;
                    case 2:
                        g.setClip(this.enemyX[i] - 8, this.enemyY[i] - 10, 16, 20);
                        if (this.frame % 9 < 3) {
                            g.drawImage(enemyImages[2], this.enemyX[i] - 8, this.enemyY[i] - 10, 20);
                        } else if (this.frame % 9 < 6) {
                            g.drawImage(enemyImages[2], this.enemyX[i] - 24, this.enemyY[i] - 10, 20);
                        } else if (this.frame % 9 < 9) {
                            g.drawImage(enemyImages[2], this.enemyX[i] - 40, this.enemyY[i] - 10, 20);
                        }
                        break;
                    case 3:
                        g.setClip(this.enemyX[i] - 10, this.enemyY[i] - 13, 20, 26);
                        if (this.frame % 6 < 3) {
                            g.drawImage(enemyImages[3], this.enemyX[i] - 10, this.enemyY[i] - 13, 20);
                        } else if (this.frame % 6 < 6) {
                            g.drawImage(enemyImages[3], this.enemyX[i] - 30, this.enemyY[i] - 13, 20);
                        }
                        break;
                    case 4:
                        g.setClip(this.enemyX[i] - 20, this.enemyY[i] - 16, 40, 33);
                        if (this.frame % 6 < 3) {
                            g.drawImage(enemyImages[4], this.enemyX[i] - 20, this.enemyY[i] - 16, 20);
                        } else if (this.frame % 6 < 6) {
                            g.drawImage(enemyImages[4], this.enemyX[i] - 60, this.enemyY[i] - 16, 20);
                        }
                        break;
                    case 5:
                        g.setClip(this.enemyX[i] - 11, this.enemyY[i] - 12, 22, 24);
                        if (this.frame % 6 < 3) {
                            g.drawImage(enemyImages[5], this.enemyX[i] - 11, this.enemyY[i] - 12, 20);
                        } else if (this.frame % 6 < 6) {
                            g.drawImage(enemyImages[5], this.enemyX[i] - 33, this.enemyY[i] - 12, 20);
                        }
                        break;
                    default:
                        break;
                    case 7:
                        g.setClip(this.enemyX[i] - 8, this.enemyY[i] - 9, 16, 19);
                        if (this.frame % 12 < 3) {
                            g.drawImage(enemyImages[7], this.enemyX[i] - 8, this.enemyY[i] - 9, 20);
                        } else if (this.frame % 12 < 6) {
                            g.drawImage(enemyImages[7], this.enemyX[i] - 24, this.enemyY[i] - 9, 20);
                        } else if (this.frame % 12 < 9) {
                            g.drawImage(enemyImages[7], this.enemyX[i] - 40, this.enemyY[i] - 9, 20);
                        } else if (this.frame % 12 < 12) {
                            g.drawImage(enemyImages[7], this.enemyX[i] - 24, this.enemyY[i] - 9, 20);
                        }
                        break;
                    case 8:
                        g.setClip(this.enemyX[i] - 11, this.enemyY[i] - 13, 22, 27);
                        if (this.frame % 12 < 3) {
                            g.drawImage(enemyImages[8], this.enemyX[i] - 11, this.enemyY[i] - 13, 20);
                        } else if (this.frame % 12 < 6) {
                            g.drawImage(enemyImages[8], this.enemyX[i] - 33, this.enemyY[i] - 13, 20);
                        } else if (this.frame % 12 < 9) {
                            g.drawImage(enemyImages[8], this.enemyX[i] - 55, this.enemyY[i] - 13, 20);
                        } else if (this.frame % 12 < 12) {
                            g.drawImage(enemyImages[8], this.enemyX[i] - 33, this.enemyY[i] - 13, 20);
                        }
                        break;
                    case 9:
                        g.setClip(this.enemyX[i] - 8, this.enemyY[i] - 16, 17, 33);
                        if (this.frame % 6 < 3) {
                            g.drawImage(enemyImages[9], this.enemyX[i] - 8, this.enemyY[i] - 16, 20);
                        } else if (this.frame % 6 < 6) {
                            g.drawImage(enemyImages[9], this.enemyX[i] - 25, this.enemyY[i] - 16, 20);
                        }
                        break;
                    case 10:
                        g.setClip(this.enemyX[i] - 12, this.enemyY[i] - 9, 24, 18);
                        if (this.frame % 9 < 3) {
                            g.drawImage(enemyImages[10], this.enemyX[i] - 12, this.enemyY[i] - 9, 20);
                        } else if (this.frame % 9 < 6) {
                            g.drawImage(enemyImages[10], this.enemyX[i] - 36, this.enemyY[i] - 9, 20);
                        } else if (this.frame % 9 < 9) {
                            g.drawImage(enemyImages[10], this.enemyX[i] - 60, this.enemyY[i] - 9, 20);
                        }
                        break;
                    case 11:
                        g.setClip(this.enemyX[i] - 10, this.enemyY[i] - 11, 20, 23);
                        if (this.frame % 6 < 3) {
                            g.drawImage(enemyImages[11], this.enemyX[i] - 10, this.enemyY[i] - 11, 20);
                        } else if (this.frame % 6 < 6) {
                            g.drawImage(enemyImages[11], this.enemyX[i] - 30, this.enemyY[i] - 11, 20);
                        }
                }
            }

            // The clip is reset after every slot, drawn or not.
            g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        }

    }

    /**
     * Fills the first free slot with the size, score and health from the tables below, indexed by
     * |kind|, plus the start position, state and drop. A slot counts as free when it is inactive,
     * of kind 0 and its explosion has finished. When no slot is free, the enemy is skipped.
     */
    protected void spawnEnemy(int kind, int x, int y, int state, int drop) {
        int[] widths = new int[]{0, 23, 16, 20, 40, 22, 16, 16, 22, 17, 24, 20, 30};
        int[] heights = new int[]{0, 29, 20, 26, 33, 24, 25, 19, 27, 33, 18, 23, 57};
        int[] scores = new int[]{0, 100, 150, 100, 300, 300, 1000, 2000, 5000, 150, 100, 100, 8000};
        int[] positiveHealth = new int[]{0, 1, 1, 2, 5, 2, 6, 1, 5, 3, 2, 3, 100};
        // Only kind 6 differs by sign: 6 gets 6 points of health, −6 gets 15.
        int[] negativeHealth = new int[]{0, 1, 1, 2, 5, 2, 15, 1, 5, 3, 2, 3, 100};

        for (int i = 0; i < this.enemyActive.length; ++i) {
            if (!this.enemyActive[i] && this.enemyKind[i] == 0 && this.explosionFrame[i] >= 12) {
                this.enemyActive[i] = true;
                this.explosionFrame[i] = 99;
                this.enemyKind[i] = kind;
                this.enemyState[i] = state;
                // Example: kind 4 gets a 40×33 box, 300 points and 5 health.
                this.enemyWidth[i] = widths[Math.abs(kind)];
                this.enemyHeight[i] = heights[Math.abs(kind)];
                this.enemyScore[i] = scores[Math.abs(kind)];
                if (kind > 0) {
                    this.enemyHealth[i] = positiveHealth[kind];
                } else if (kind < 0) {
                    this.enemyHealth[i] = negativeHealth[Math.abs(kind)];
                }

                this.enemyX[i] = x;
                this.enemyY[i] = y;
                this.enemyDrop[i] = drop;
                this.enemyAge[i] = 0;
                this.enemyCooldown[i] = 0;
                this.enemyDirection[i] = 0;
                this.enemyShotTimer[i] = 0;
                break;
            }
        }

    }

    protected void spawnEnemyAt(int kind, int x, int y, int state) {
        this.spawnEnemy(kind, x, y, state, 0);
    }

    protected void spawnEnemyWithDrop(int kind, int x, int y, int state, int drop) {
        this.spawnEnemy(kind, x, y, state, drop);
    }

    /**
     * Spawns the formation for one level-data code. Codes 1–12 use one enemy kind each, mostly
     * mirrored left and right; 201, 301, 401, 402, 601 and 602 are variant layouts, and −6 is a
     * row of eleven −6 enemies. Start points lie beyond the top or the sides. Codes with no case,
     * including 0, spawn nothing.
     */
    protected void spawnPattern(int type) {
        int[] drops;
        switch (type) {
            case -6:
                for (int i = 0; i < 11; ++i) {
                    this.spawnEnemyAt(-6, 8 + i * 16, -17, 2);
                }
                break;
            // Three enemies from the right enter in state 1, drifting left, and three from the
            // left in state 3, staggered 28 px across and 10 px up. The first right-hand one drops
            // item 1.
            case 1:
                this.spawnEnemyWithDrop(1, 176, -15, 1, 1);
                this.spawnEnemyAt(1, 204, -25, 1);
                this.spawnEnemyAt(1, 232, -35, 1);
                this.spawnEnemyAt(1, 0, -15, 3);
                this.spawnEnemyAt(1, -28, -25, 3);
                this.spawnEnemyAt(1, -56, -35, 3);
                break;
            // Two columns enter sideways at y 20–68: the left group in state 6, the right group in
            // state 4. Each group has one enemy with a drop.
            case 2:
                this.spawnEnemyAt(2, -8, 68, 6);
                this.spawnEnemyAt(2, -8, 36, 6);
                this.spawnEnemyWithDrop(2, -24, 52, 6, 2);
                this.spawnEnemyAt(2, -24, 20, 6);
                this.spawnEnemyAt(2, 184, 68, 4);
                this.spawnEnemyAt(2, 184, 36, 4);
                this.spawnEnemyWithDrop(2, 200, 52, 4, 3);
                this.spawnEnemyAt(2, 200, 20, 4);
                break;
            // Kind 3 columns start at odd y (−13, −39, −65), and falling 2 px per tick keeps y
            // odd, so each enemy reaches exactly y 101, where enemyFire aims its shot.
            case 3:
                this.spawnEnemyAt(3, 28, -13, 2);
                this.spawnEnemyAt(3, 43, -39, 2);
                this.spawnEnemyAt(3, 58, -65, 2);
                this.spawnEnemyWithDrop(3, 146, -13, 2, 4);
                this.spawnEnemyAt(3, 131, -39, 2);
                this.spawnEnemyAt(3, 116, -65, 2);
                break;
            case 4:
                this.spawnEnemyWithDrop(4, 58, -17, 1, 3);
                this.spawnEnemyAt(4, 116, -17, 1);
                break;
            case 5:
                this.spawnEnemyAt(5, 44, -24, 2);
                this.spawnEnemyAt(5, 44, -48, 2);
                this.spawnEnemyWithDrop(5, 44, -72, 2, 4);
                this.spawnEnemyAt(5, 132, -24, 2);
                this.spawnEnemyAt(5, 132, -48, 2);
                this.spawnEnemyAt(5, 132, -72, 2);
                break;
            case 6:
                this.spawnEnemyWithDrop(6, 88, -17, 2, 2);
                this.spawnEnemyAt(6, 68, -42, 2);
                this.spawnEnemyAt(6, 48, -67, 2);
                this.spawnEnemyAt(6, 108, -42, 2);
                this.spawnEnemyAt(6, 128, -67, 2);
                break;
            case 7:
                this.spawnEnemyAt(7, 70, -19, 1);
                this.spawnEnemyAt(7, 105, -19, 1);
                this.spawnEnemyAt(7, 140, -19, 1);
                this.spawnEnemyAt(7, 35, -19, 3);
                this.spawnEnemyAt(7, 70, -19, 3);
                this.spawnEnemyAt(7, 105, -19, 3);
                break;
            case 8:
                this.spawnEnemyAt(8, 176, -15, 1);
                this.spawnEnemyWithDrop(8, 0, -15, 3, 2);
                break;
            case 9:
                // Eight kind 9 enemies 19 px apart, each falling at a random 2–4 px per tick:
                // nextInt() >>> 1 is never negative, so % 3 gives 0–2.
                for (int i = 0; i < 8; ++i) {
                    this.spawnEnemyAt(9, 19 * (i + 1), -17, (this.random.nextInt() >>> 1) % 3 + 2);
                }

                // A ninth enemy falls at 4 px per tick from x 196, right of the 176 px screen.
                this.spawnEnemyAt(9, 196, -17, 4);
                break;
            case 10:
                this.spawnEnemyAt(10, 44, -24, 6);
                this.spawnEnemyAt(10, 44, -48, 6);
                this.spawnEnemyAt(10, 44, -72, 6);
                this.spawnEnemyAt(10, 44, -96, 6);
                this.spawnEnemyAt(10, 44, -120, 6);
                this.spawnEnemyAt(10, 132, -24, 6);
                this.spawnEnemyAt(10, 132, -48, 6);
                this.spawnEnemyAt(10, 132, -72, 6);
                this.spawnEnemyAt(10, 132, -96, 6);
                this.spawnEnemyAt(10, 132, -120, 6);
                break;
            // A kind 11 pair enters from both sides at y 12, using the negative entry states
            // handled in updateEnemies.
            case 11:
                this.spawnEnemyAt(11, -10, 12, -3);
                this.spawnEnemyAt(11, 186, 12, -9);
                break;
            case 12:
                this.spawnEnemyAt(12, -25, 12, -3);
                this.spawnEnemyAt(12, 201, 12, -9);
                break;
            // Every drop in this formation is 0.
            case 201:
                drops = new int[]{0, 0, 0, 0, 0, 0};
                this.spawnEnemyWithDrop(2, -8, -8, 3, drops[0]);
                this.spawnEnemyWithDrop(2, -24, -24, 3, drops[1]);
                this.spawnEnemyWithDrop(2, -40, -40, 3, drops[2]);
                this.spawnEnemyWithDrop(2, 184, -8, 1, drops[3]);
                this.spawnEnemyWithDrop(2, 200, -24, 1, drops[4]);
                this.spawnEnemyWithDrop(2, 216, -40, 1, drops[5]);
                break;
            case 301:
                this.spawnEnemyAt(3, 34, -13, 2);
                this.spawnEnemyAt(3, 54, -39, 2);
                this.spawnEnemyAt(3, 34, -65, 2);
                this.spawnEnemyAt(3, 54, -91, 2);
                this.spawnEnemyAt(3, 122, -13, 2);
                this.spawnEnemyAt(3, 142, -39, 2);
                this.spawnEnemyAt(3, 122, -65, 2);
                this.spawnEnemyAt(3, 142, -91, 2);
                break;
            case 401:
                this.spawnEnemyAt(4, 58, -17, 1);
                this.spawnEnemyAt(4, 58, -50, 3);
                this.spawnEnemyAt(4, 116, -17, 1);
                this.spawnEnemyAt(4, 116, -50, 3);
                break;
            case 402:
                this.spawnEnemyAt(4, 44, -17, 1);
                this.spawnEnemyAt(4, 44, -50, 3);
                this.spawnEnemyAt(4, 88, -17, 1);
                this.spawnEnemyAt(4, 88, -50, 3);
                this.spawnEnemyAt(4, 132, -17, 1);
                this.spawnEnemyAt(4, 132, -50, 3);
                break;
            // 601 and 602 are the left and right halves of a diagonal line of kind 6 enemies.
            case 601:
                this.spawnEnemyAt(6, 8, -17, 2);
                this.spawnEnemyAt(6, 32, -42, 2);
                this.spawnEnemyAt(6, 56, -67, 2);
                break;
            case 602:
                this.spawnEnemyAt(6, 168, -17, 2);
                this.spawnEnemyAt(6, 144, -42, 2);
                this.spawnEnemyAt(6, 120, -67, 2);
        }

    }

    /**
     * Per-tick enemy movement. A slot is freed without an explosion once it is past an edge and
     * still moving outward. Each active enemy then counts its timers, sets its velocity by kind
     * and state, and moves. Velocity is chosen before the state check, so a state change takes
     * effect from the next tick.
     */
    protected void updateEnemies() {
        int cooldown;
        for (int i = 0; i < this.enemyActive.length; ++i) {
            // The outward-motion test lets formations start off screen: an enemy at y −65 that is
            // falling is kept, while one at y −20 moving up is freed. The limits are x −20 and
            // 196, y −17 and 234.
            if (this.enemyX[i] < -20 && this.enemyVelX[i] < 0 || this.enemyX[i] > 196 && this.enemyVelX[i] > 0 || this.enemyY[i] < -17 && this.enemyVelY[i] < 0 || this.enemyY[i] > 234 && this.enemyVelY[i] > 0) {
                this.enemyActive[i] = false;
                this.enemyKind[i] = 0;
                this.enemyVelX[i] = 0;
                this.enemyVelY[i] = 0;
            }

            if (this.enemyActive[i]) {
                // enemyTimer and enemyCooldown count down before the state logic reads them.
                if (this.enemyTimer[i] > 0) {
                    --this.enemyTimer[i];
                }

                ++this.enemyAge[i];
                if (this.enemyCooldown[i] > 0) {
                    --this.enemyCooldown[i];
                }

                switch (this.enemyKind[i]) {
                    // Kinds 6 and −6 fall 2 px per tick.
                    case -6, 6 -> {
                        this.enemyVelY[i] = 2;
                    }
                    // Kind 1 zigzags down, drifting 2 px sideways while falling 1 px. Past y 20 at
                    // a side limit it is set to x 14 or 162 and falls straight for 3 ticks, then
                    // turns toward the other side. The set happens before this tick's move, so the
                    // enemy ends that tick at x 12 or 164. One standing exactly at x 88 when the
                    // pause ends keeps falling straight.
                    case 1 -> {
                        switch (this.enemyState[i]) {
                            case 1:
                                this.enemyVelX[i] = -2;
                                this.enemyVelY[i] = 1;
                                if (this.enemyY[i] > 20 && this.enemyX[i] < 14) {
                                    this.enemyX[i] = 14;
                                    this.enemyState[i] = 2;
                                    this.enemyTimer[i] = 3;
                                }
                                break;
                            case 2:
                                this.enemyVelX[i] = 0;
                                this.enemyVelY[i] = 1;
                                if (this.enemyTimer[i] == 0) {
                                    if (this.enemyX[i] < 88) {
                                        this.enemyState[i] = 3;
                                    }

                                    if (this.enemyX[i] > 88) {
                                        this.enemyState[i] = 1;
                                    }
                                }
                                break;
                            case 3:
                                this.enemyVelX[i] = 2;
                                this.enemyVelY[i] = 1;
                                if (this.enemyY[i] > 20 && this.enemyX[i] > 162) {
                                    this.enemyX[i] = 162;
                                    this.enemyState[i] = 2;
                                    this.enemyTimer[i] = 3;
                                }
                        }
                    }
                    // Kind 2: states 1 and 3 dive diagonally until level with the player, then fly
                    // sideways the opposite way (1 → 6 moving right, 3 → 4 moving left). States 4
                    // and 6 switch to falling straight (state 2) only on the tick the enemy's age
                    // is exactly 40; an enemy that reaches them later keeps flying sideways.
                    case 2 -> {
                        switch (this.enemyState[i]) {
                            case 1:
                                this.enemyVelX[i] = -3;
                                this.enemyVelY[i] = 4;
                                if (this.enemyY[i] >= this.playerY) {
                                    this.enemyState[i] = 6;
                                }
                                break;
                            case 2:
                                this.enemyVelX[i] = 0;
                                this.enemyVelY[i] = 3;
                                break;
                            case 3:
                                this.enemyVelX[i] = 3;
                                this.enemyVelY[i] = 4;
                                if (this.enemyY[i] >= this.playerY) {
                                    this.enemyState[i] = 4;
                                }
                                break;
                            // Example from spawnPattern code 2: an enemy starting at x −8 in state
                            // 6 moves right 2 px per tick for 40 ticks, reaching x 72, then falls
                            // 3 px per tick.
                            case 4:
                                this.enemyVelX[i] = -2;
                                this.enemyVelY[i] = 0;
                                if (this.enemyAge[i] == 40) {
                                    this.enemyState[i] = 2;
                                }
                                break;
                            case 6:
                                this.enemyVelX[i] = 2;
                                this.enemyVelY[i] = 0;
                                if (this.enemyAge[i] == 40) {
                                    this.enemyState[i] = 2;
                                }
                        }
                    }
                    // Kind 3 falls 2 px per tick.
                    case 3 -> {
                        this.enemyVelY[i] = 2;
                    }
                    // Kind 4 falls 1 px per tick and weaves between x 14 and 162, moving 1 px
                    // sideways above y 102 and 3 px below it.
                    case 4 -> {
                        this.enemyVelY[i] = 1;
                        switch (this.enemyState[i]) {
                            case 1:
                                if (this.enemyY[i] >= 102) {
                                    this.enemyVelX[i] = -3;
                                } else {
                                    this.enemyVelX[i] = -1;
                                }

                                if (this.enemyX[i] <= 14) {
                                    this.enemyState[i] = 3;
                                }
                                break;
                            case 3:
                                if (this.enemyY[i] >= 102) {
                                    this.enemyVelX[i] = 3;
                                } else {
                                    this.enemyVelX[i] = 1;
                                }

                                if (this.enemyX[i] >= 162) {
                                    this.enemyState[i] = 1;
                                }
                        }
                    }
                    case 5 -> {
                        // Kind 5 falls 2 px per tick until y 102. It then homes on the bottom edge
                        // below the player, re-aimed each tick at 9 px per tick on the longer axis
                        // (scale 1 in whole pixels). From y 204 it falls again and keeps its last
                        // horizontal speed.
                        if (this.enemyY[i] >= 102 && this.enemyY[i] < 204) {
                            this.aimVector = this.aimVelocity(this.enemyX[i], this.enemyY[i], this.playerX, 205, 1);
                            this.enemyVelX[i] = this.aimVector[0];
                            this.enemyVelY[i] = this.aimVector[1];
                        } else {
                            this.enemyVelY[i] = 2;
                        }
                    }
                    // Kind 7 spends its first 9 ticks drifting 1 px sideways (left in state 1,
                    // right in state 3) while falling 2 px. On tick 10 it aims at a random point
                    // on the bottom edge and keeps half of aimVelocity's speed from then on; a
                    // straight-down aim gives (0, 9) halved to (0, 4).
                    case 7 -> {
                        if (this.enemyAge[i] < 10) {
                            switch (this.enemyState[i]) {
                                case 1:
                                    if (this.enemyAge[i] <= 10) {
                                        this.enemyVelX[i] = -1;
                                    }

                                    this.enemyVelY[i] = 2;
                                    break;
                                case 3:
                                    if (this.enemyAge[i] <= 10) {
                                        this.enemyVelX[i] = 1;
                                    }

                                    this.enemyVelY[i] = 2;
                            }
                        }

                        if (this.enemyAge[i] == 10) {
                            // nextInt() % 176 lies in −175..175, so the absolute value is 0–175.
                            int dstX = Math.abs(this.random.nextInt() % 176);
                            this.aimVector = this.aimVelocity(this.enemyX[i], this.enemyY[i], dstX, 205, 1);
                            this.enemyVelX[i] = this.aimVector[0] / 2;
                            this.enemyVelY[i] = this.aimVector[1] / 2;
                        }
                    }
                    // Kind 8 crosses like kind 1 but stops dead at each side for 80 ticks before
                    // heading back; enemyFire shoots twice during each stop.
                    case 8 -> {
                        switch (this.enemyState[i]) {
                            case 1:
                                this.enemyVelX[i] = -2;
                                this.enemyVelY[i] = 1;
                                if (this.enemyY[i] > 20 && this.enemyX[i] < 14) {
                                    this.enemyX[i] = 14;
                                    this.enemyState[i] = 5;
                                    this.enemyTimer[i] = 80;
                                }
                                break;
                            case 3:
                                this.enemyVelX[i] = 2;
                                this.enemyVelY[i] = 1;
                                if (this.enemyY[i] > 20 && this.enemyX[i] > 162) {
                                    this.enemyX[i] = 162;
                                    this.enemyState[i] = 5;
                                    this.enemyTimer[i] = 80;
                                }
                                break;
                            case 5:
                                this.enemyVelX[i] = 0;
                                this.enemyVelY[i] = 0;
                                if (this.enemyTimer[i] == 0) {
                                    if (this.enemyX[i] < 88) {
                                        this.enemyState[i] = 3;
                                    }

                                    if (this.enemyX[i] > 88) {
                                        this.enemyState[i] = 1;
                                    }
                                }
                        }
                    }
                    // Kind 9 falls straight at its state value in pixels per tick.
                    case 9 -> {
                        this.enemyVelX[i] = 0;
                        this.enemyVelY[i] = this.enemyState[i];
                    }
                    // Kind 10 enters falling 6 px per tick in state 6. States 1–12 are a ring of
                    // twelve headings at 4.5–6 px per tick, starting up-right and turning
                    // clockwise on screen as the number rises. Each heading lasts 7 ticks, and
                    // enemyDirection decides whether the number goes up or down.
                    case 10 -> {
                        cooldown = 7;
                        switch (this.enemyState[i]) {
                            case 1:
                                this.enemyVelX[i] = 2;
                                this.enemyVelY[i] = -4;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 2;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 12;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 2:
                                this.enemyVelX[i] = 4;
                                this.enemyVelY[i] = -2;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 3;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 1;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            // Going clockwise (direction 1), state 3 has no next step, so the
                            // enemy keeps flying right at 6 px per tick until it leaves. State 9
                            // does the same leftward for direction −1.
                            case 3:
                                this.enemyVelX[i] = 6;
                                this.enemyVelY[i] = 0;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 2;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 4:
                                this.enemyVelX[i] = 4;
                                this.enemyVelY[i] = 2;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 5;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 3;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 5:
                                this.enemyVelX[i] = 2;
                                this.enemyVelY[i] = 4;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 6;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 4;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            // State 6 is also the entry dive. On reaching y 102 the enemy is set
                            // to 102 and joins the ring: anticlockwise from state 5 on the left
                            // half, clockwise from state 7 on the right. Example: entering at x 44
                            // it runs states 5, 4, 3, 2, 1, 12, 11, 10, 9 and leaves to the left.
                            case 6:
                                this.enemyVelX[i] = 0;
                                this.enemyVelY[i] = 6;
                                if (this.enemyY[i] >= 102) {
                                    this.enemyY[i] = 102;
                                    if (this.enemyX[i] < 88) {
                                        this.enemyDirection[i] = -1;
                                        this.enemyState[i] = 5;
                                    } else {
                                        this.enemyDirection[i] = 1;
                                        this.enemyState[i] = 7;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 7:
                                this.enemyVelX[i] = -2;
                                this.enemyVelY[i] = 4;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 8;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 6;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 8:
                                this.enemyVelX[i] = -4;
                                this.enemyVelY[i] = 2;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 9;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 7;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 9:
                                this.enemyVelX[i] = -6;
                                this.enemyVelY[i] = 0;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 10;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 10:
                                this.enemyVelX[i] = -4;
                                this.enemyVelY[i] = -2;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 11;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 9;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 11:
                                this.enemyVelX[i] = -2;
                                this.enemyVelY[i] = -4;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 12;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 10;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 12:
                                this.enemyVelX[i] = 0;
                                this.enemyVelY[i] = -6;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 1;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 11;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                        }
                    }
                    // Kind 11 uses the same ring at half speed with 7-tick headings. It enters
                    // sideways from state −3 (moving right until x 116) or −9 (moving left until x
                    // 58). Every state steps in both directions, and the twelve velocities sum to
                    // zero on each axis, so each lap ends where it began and the enemy circles in
                    // place instead of leaving.
                    case 11 -> {
                        cooldown = 7;
                        switch (this.enemyState[i]) {
                            case -9:
                                this.enemyVelX[i] = -3;
                                this.enemyVelY[i] = 0;
                                if (this.enemyX[i] <= 58) {
                                    this.enemyX[i] = 58;
                                    this.enemyDirection[i] = -1;
                                    this.enemyState[i] = 8;
                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case -3:
                                this.enemyVelX[i] = 3;
                                this.enemyVelY[i] = 0;
                                if (this.enemyX[i] >= 116) {
                                    this.enemyX[i] = 116;
                                    this.enemyDirection[i] = 1;
                                    this.enemyState[i] = 4;
                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 1:
                                this.enemyVelX[i] = 1;
                                this.enemyVelY[i] = -2;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 2;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 12;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 2:
                                this.enemyVelX[i] = 2;
                                this.enemyVelY[i] = -1;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 3;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 1;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 3:
                                this.enemyVelX[i] = 3;
                                this.enemyVelY[i] = 0;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 4;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 2;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 4:
                                this.enemyVelX[i] = 2;
                                this.enemyVelY[i] = 1;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 5;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 3;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 5:
                                this.enemyVelX[i] = 1;
                                this.enemyVelY[i] = 2;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 6;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 4;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 6:
                                this.enemyVelX[i] = 0;
                                this.enemyVelY[i] = 3;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 7;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 5;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 7:
                                this.enemyVelX[i] = -1;
                                this.enemyVelY[i] = 2;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 8;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 6;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 8:
                                this.enemyVelX[i] = -2;
                                this.enemyVelY[i] = 1;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 9;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 7;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 9:
                                this.enemyVelX[i] = -3;
                                this.enemyVelY[i] = 0;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 10;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 8;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 10:
                                this.enemyVelX[i] = -2;
                                this.enemyVelY[i] = -1;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 11;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 9;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 11:
                                this.enemyVelX[i] = -1;
                                this.enemyVelY[i] = -2;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 12;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 10;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 12:
                                this.enemyVelX[i] = 0;
                                this.enemyVelY[i] = -3;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 1;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 11;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                        }
                    }
                    // Kind 12 uses kind 10's faster ring with 6-tick headings. The heading after
                    // the straight-down state, the one after the straight-up state and the first
                    // one after entry last only 3 ticks. It enters horizontally at 6 px per tick
                    // from −3 or −9 and joins the ring at x 88, in state 3 going clockwise or
                    // state 9 going anticlockwise.
                    case 12 -> {
                        cooldown = 6;
                        switch (this.enemyState[i]) {
                            case -9:
                                this.enemyVelX[i] = -6;
                                this.enemyVelY[i] = 0;
                                if (this.enemyX[i] <= 88) {
                                    this.enemyX[i] = 88;
                                    this.enemyDirection[i] = -1;
                                    this.enemyState[i] = 9;
                                    this.enemyCooldown[i] = cooldown / 2;
                                }
                                break;
                            case -3:
                                this.enemyVelX[i] = 6;
                                this.enemyVelY[i] = 0;
                                if (this.enemyX[i] >= 88) {
                                    this.enemyX[i] = 88;
                                    this.enemyDirection[i] = 1;
                                    this.enemyState[i] = 3;
                                    this.enemyCooldown[i] = cooldown / 2;
                                }
                                break;
                            case 1:
                                this.enemyVelX[i] = 2;
                                this.enemyVelY[i] = -4;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 2;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 12;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 2:
                                this.enemyVelX[i] = 4;
                                this.enemyVelY[i] = -2;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 3;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 1;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 3:
                                this.enemyVelX[i] = 6;
                                this.enemyVelY[i] = 0;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 4;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 2;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 4:
                                this.enemyVelX[i] = 4;
                                this.enemyVelY[i] = 2;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 5;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 3;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 5:
                                this.enemyVelX[i] = 2;
                                this.enemyVelY[i] = 4;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 6;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 4;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 6:
                                this.enemyVelX[i] = 0;
                                this.enemyVelY[i] = 6;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 7;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 5;
                                    }

                                    this.enemyCooldown[i] = cooldown / 2;
                                }
                                break;
                            case 7:
                                this.enemyVelX[i] = -2;
                                this.enemyVelY[i] = 4;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 8;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 6;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 8:
                                this.enemyVelX[i] = -4;
                                this.enemyVelY[i] = 2;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 9;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 7;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 9:
                                this.enemyVelX[i] = -6;
                                this.enemyVelY[i] = 0;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 10;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 8;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 10:
                                this.enemyVelX[i] = -4;
                                this.enemyVelY[i] = -2;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 11;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 9;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 11:
                                this.enemyVelX[i] = -2;
                                this.enemyVelY[i] = -4;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 12;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 10;
                                    }

                                    this.enemyCooldown[i] = cooldown;
                                }
                                break;
                            case 12:
                                this.enemyVelX[i] = 0;
                                this.enemyVelY[i] = -6;
                                if (this.enemyCooldown[i] == 0) {
                                    if (this.enemyDirection[i] == 1) {
                                        this.enemyState[i] = 1;
                                    }

                                    if (this.enemyDirection[i] == -1) {
                                        this.enemyState[i] = 11;
                                    }

                                    this.enemyCooldown[i] = cooldown / 2;
                                }
                        }
                    }
                }

                // The move applies after the state logic, in whole pixels.
                this.enemyX[i] += this.enemyVelX[i];
                this.enemyY[i] += this.enemyVelY[i];
            }
        }

    }

    /**
     * enemyShotTimer counts ticks since spawn, and each kind fires on fixed tick values. Aimed
     * shots come from aimVelocity in whole pixels and are stored × 10. With scale 2 a shot moves
     * 1.8 px per tick on the longer axis; with scale 4 it moves 3.6.
     */
    protected void enemyFire() {
        for (int i = 0; i < this.enemyActive.length; ++i) {
            if (this.enemyActive[i]) {
                ++this.enemyShotTimer[i];
                switch (this.enemyKind[i]) {
                    case 2 -> {
                        // Kind 2 fires once, 34 ticks after spawning, at the player's current
                        // position.
                        if (this.enemyShotTimer[i] == 34) {
                            this.aimVector = this.aimVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 2);
                            this.spawnEnemyShot(2, this.enemyX[i], this.enemyY[i], this.aimVector[0], this.aimVector[1]);
                        }
                    }
                    // Kind 3 fires once, on the tick it is at y 101.
                    case 3 -> {
                        if (this.enemyY[i] == 101) {
                            this.aimVector = this.aimVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 2);
                            this.spawnEnemyShot(2, this.enemyX[i], this.enemyY[i], this.aimVector[0], this.aimVector[1]);
                        }
                    }
                    // Kind 4 fires a fixed three-way spread every 50 ticks from tick 50: each shot
                    // falls 3 px per tick, one drifting 2 px left, one straight and one 2 px
                    // right.
                    case 4 -> {
                        if (this.enemyShotTimer[i] >= 24 && this.enemyShotTimer[i] % 50 == 0) {
                            this.spawnEnemyShot(2, this.enemyX[i] - 5, this.enemyY[i], -20, 30);
                            this.spawnEnemyShot(2, this.enemyX[i], this.enemyY[i] + 5, 0, 30);
                            this.spawnEnemyShot(2, this.enemyX[i] + 5, this.enemyY[i], 20, 30);
                        }
                    }
                    case 5 -> {
                        // Kind 5 fires once, at tick 50, aimed 15 px left of the player.
                        if (this.enemyShotTimer[i] == 50) {
                            this.aimVector = this.aimVelocity(this.enemyX[i], this.enemyY[i], this.playerX - 15, this.playerY, 2);
                            this.spawnEnemyShot(2, this.enemyX[i], this.enemyY[i], this.aimVector[0], this.aimVector[1]);
                        }
                    }
                    // Kind 6 fires at ticks 24 and 72 with the faster scale-4 shot; kind −6
                    // matches no case here.
                    case 6 -> {
                        if (this.enemyShotTimer[i] == 24 || this.enemyShotTimer[i] == 72) {
                            this.aimVector = this.aimVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 4);
                            this.spawnEnemyShot(2, this.enemyX[i], this.enemyY[i], this.aimVector[0], this.aimVector[1]);
                        }
                    }
                    // Kind 7 fires every 20 ticks while in state 8, and a three-shot fan on a tick
                    // at y 102 while in state 2.
                    case 7 -> {
                        if (this.enemyState[i] == 8 && this.enemyShotTimer[i] % 20 == 0) {
                            this.aimVector = this.aimVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 4);
                            this.spawnEnemyShot(2, this.enemyX[i], this.enemyY[i], this.aimVector[0], this.aimVector[1]);
                        }

                        if (this.enemyState[i] == 2 && this.enemyY[i] == 102) {
                            this.aimVector = this.aimVelocity(this.enemyX[i], this.enemyY[i], this.playerX - 15, this.playerY, 4);
                            this.spawnEnemyShot(2, this.enemyX[i], this.enemyY[i], this.aimVector[0], this.aimVector[1]);
                            this.aimVector = this.aimVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY + 9, 4);
                            this.spawnEnemyShot(2, this.enemyX[i], this.enemyY[i], this.aimVector[0], this.aimVector[1]);
                            this.aimVector = this.aimVelocity(this.enemyX[i], this.enemyY[i], this.playerX + 15, this.playerY, 4);
                            this.spawnEnemyShot(2, this.enemyX[i], this.enemyY[i], this.aimVector[0], this.aimVector[1]);
                        }
                    }
                    // Kind 8 fires during its edge stop when enemyTimer % 40 is 20. Counting down
                    // from 80 (79 by the first tick it is read here), that happens at 60 and 20,
                    // so two shots per stop.
                    case 8 -> {
                        if (this.enemyState[i] == 5 && this.enemyTimer[i] % 40 == 20) {
                            this.aimVector = this.aimVelocity(this.enemyX[i], this.enemyY[i], this.playerX, this.playerY, 2);
                            this.spawnEnemyShot(2, this.enemyX[i], this.enemyY[i], this.aimVector[0], this.aimVector[1]);
                        }
                    }
                }
            }
        }

    }

    /**
     * Frees a slot after a kill: drops its item as a pickup, adds its score and starts the
     * explosion at step 0. The position is kept so the explosion draws where the enemy was.
     */
    protected void destroyEnemy(int index) {
        if (this.enemyDrop[index] != 0) {
            this.spawnBomb(this.enemyDrop[index], this.enemyX[index], this.enemyY[index]);
        }

        this.addScore(this.enemyScore[index]);
        this.enemyActive[index] = false;
        this.enemyVelX[index] = 0;
        this.enemyVelY[index] = 0;
        this.enemyKind[index] = 0;
        this.explosionFrame[index] = 0;
    }

    /**
     * Takes the first of the 100 shot slots that is free; when all are busy the shot is dropped.
     * The position is given in pixels and stored in tenths; the velocity is already in tenths.
     */
    protected void spawnEnemyShot(int kind, int x, int y, int vx, int vy) {
        for (int i = 0; i < 100; ++i) {
            if (!this.enemyShotActive[i]) {
                this.enemyShotActive[i] = true;
                this.enemyShotKind[i] = kind;
                this.enemyShotX[i] = 10 * x;
                this.enemyShotY[i] = 10 * y;
                this.enemyShotVelX[i] = vx;
                this.enemyShotVelY[i] = vy;
                break;
            }
        }

    }

    /**
     * Runs the player hit test first, then draws. Kind 0 is drawn unclipped; kind 1 clips to one
     * cell of a two-frame horizontal strip and kind 2 to one cell of a three-frame vertical strip.
     */
    public void drawEnemyShots(Graphics g) {
        this.checkEnemyShotHits();

        for (int i = 0; i < 100; ++i) {
            if (this.enemyShotActive[i]) {
                switch (this.enemyShotKind[i]) {
                    case 0:
                        g.drawImage(this.enemyShotImages[0], this.enemyShotX[i] / 10 - 5, this.enemyShotY[i] / 10 - 4, 20);
                        break;
                    case 1:
                        g.setClip(this.enemyShotX[i] / 10 - 5, this.enemyShotY[i] / 10 - 4, 10, 8);
                        if (this.frame % 4 < 2) {
                            g.drawImage(this.enemyShotImages[1], this.enemyShotX[i] / 10 - 5, this.enemyShotY[i] / 10 - 4, 20);
                        } else {
                            g.drawImage(this.enemyShotImages[1], this.enemyShotX[i] / 10 - 15, this.enemyShotY[i] / 10 - 4, 20);
                        }
                        break;
                    case 2:
                        g.setClip(this.enemyShotX[i] / 10 - 3, this.enemyShotY[i] / 10 - 2, 6, 5);
                        if (this.frame % 6 < 2) {
                            g.drawImage(this.enemyShotImages[2], this.enemyShotX[i] / 10 - 3, this.enemyShotY[i] / 10 - 2, 20);
                        } else if (this.frame % 6 < 4) {
                            g.drawImage(this.enemyShotImages[2], this.enemyShotX[i] / 10 - 3, this.enemyShotY[i] / 10 - 2 - 5, 20);
                        } else if (this.frame % 6 < 6) {
                            g.drawImage(this.enemyShotImages[2], this.enemyShotX[i] / 10 - 3, this.enemyShotY[i] / 10 - 2 - 10, 20);
                        }
                }
            }
        }

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * Moves active shots in tenths; removal happens in checkEnemyShotHits during paint.
     */
    protected void moveEnemyShots() {
        for (int i = 0; i < 100; ++i) {
            if (this.enemyShotActive[i]) {
                this.enemyShotX[i] += this.enemyShotVelX[i];
                this.enemyShotY[i] += this.enemyShotVelY[i];
            }
        }

    }

    /**
     * Removes shots more than 10 px outside the 176×204 area (the bounds are in tenths) and tests
     * the rest against a 13×17 px box around the player. A touching shot is always used up, even
     * while grace keeps killPlayer from taking a life.
     */
    protected void checkEnemyShotHits() {
        for (int i = 0; i < 100; ++i) {
            if (this.enemyShotActive[i]) {
                if (this.enemyShotX[i] >= -100 && this.enemyShotX[i] <= 1860 && this.enemyShotY[i] >= -100 && this.enemyShotY[i] <= 2140) {
                    if (this.playerAlive && Math.abs(this.enemyShotX[i] / 10 - this.playerX) <= 6 && Math.abs(this.enemyShotY[i] / 10 - this.playerY) <= 8) {
                        this.enemyShotActive[i] = false;
                        this.killPlayer();
                    }
                } else {
                    this.enemyShotActive[i] = false;
                }
            }
        }

    }

    /**
     * Draws each active pickup as a 10 px cell of itemImage; type t shows column 10 × (t − 1), as
     * in drawItems.
     */
    public void drawBombs(Graphics g) {
        for (int i = 0; i < this.bombActive.length; ++i) {
            g.setClip(this.bombX[i] - 5, this.bombY[i] - 5, 10, 10);
            if (this.bombActive[i]) {
                g.drawImage(itemImage, this.bombX[i] + 5 - 10 * this.bombKind[i], this.bombY[i] - 5, 20);
            }
        }

        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * Takes the first free pickup slot and launches it upward at 5 px per tick with 40 ticks of
     * acceleration. A kill with no free slot drops nothing.
     */
    protected void spawnBomb(int kind, int x, int y) {
        for (int i = 0; i < this.bombActive.length; ++i) {
            if (!this.bombActive[i]) {
                this.bombActive[i] = true;
                this.bombKind[i] = kind;
                this.bombLife[i] = 8;
                this.bombTimer[i] = 40;
                this.bombX[i] = x;
                this.bombY[i] = y;
                this.bombVelY[i] = -5;
                break;
            }
        }

    }

    /**
     * On even frames during the 40 timer ticks, the speed rises by 1 up to 5. A pickup therefore
     * rises roughly 30 px, stops after about 10 ticks and then falls at up to 5 px per tick. Every
     * slot moves, active or not.
     */
    protected void moveBombs() {
        for (int i = 0; i < this.bombActive.length; ++i) {
            if (this.bombActive[i] && this.frame % 2 == 0 && this.bombTimer[i] >= 0 && this.bombVelY[i] < 5) {
                ++this.bombVelY[i];
            }

            --this.bombTimer[i];
            this.bombX[i] += this.bombVelX[i];
            this.bombY[i] += this.bombVelY[i];
        }

    }

    protected void checkBombHits() {
        for (int i = 0; i < this.bombActive.length; ++i) {
            // Contact box of ±21 px across and ±12 px up or down. A pickup adds its item, or 1000
            // points when the queue is full, and grants 30 ticks of grace.
            if (this.playerAlive && this.bombActive[i] && this.bombKind[i] != 0 && Math.abs(this.playerX - this.bombX[i]) <= 21 && Math.abs(this.playerY - this.bombY[i]) <= 12) {
                this.addItem(this.bombKind[i]);
                this.graceTimer = 30;
                this.bombActive[i] = false;
                this.bombKind[i] = 0;
            }

            // Pickups that fall to y 214 or below are removed.
            if (this.bombY[i] >= 214) {
                this.bombActive[i] = false;
                this.bombKind[i] = 0;
            }
        }

    }

    /**
     * Returns a velocity that points from (fromX, fromY) toward (toX, toY). The axis with the
     * larger gap gets ±9 and the other axis gets 9 scaled by the ratio of the gaps, truncated
     * toward zero. Both are then multiplied by scale. Example: from (0, 0) to (30, 10) with scale 2
     * gives vx 9 and vy 10 × 9 / 30 = 3, returned as (18, 6). Neither division can be by zero,
     * because each branch divides by the larger gap, which is positive there. Equal gaps fall to
     * the last branch and give (±9, ±9) × scale, so diagonals run up to √2 faster than straight
     * moves. The same point gives (9, 9) × scale. The result is in whatever unit the caller
     * stores: tenths of a pixel for bullets and shots, whole pixels for enemies.
     */
    public int[] aimVelocity(int fromX, int fromY, int toX, int toY, int scale) {
        int vx = 0;
        int vy = 0;
        int speed = 9;
        if (Math.abs(fromX - toX) > Math.abs(fromY - toY)) {
            if (toX < fromX) {
                vx = -speed;
            } else {
                vx = speed;
            }

            if (toY < fromY) {
                vy = -(Math.abs(fromY - toY) * speed / Math.abs(fromX - toX));
            } else {
                vy = Math.abs(fromY - toY) * speed / Math.abs(fromX - toX);
            }
        } else if (Math.abs(fromX - toX) < Math.abs(fromY - toY)) {
            if (toY < fromY) {
                vy = -speed;
            } else {
                vy = speed;
            }

            if (toX < fromX) {
                vx = -(Math.abs(fromX - toX) * speed / Math.abs(fromY - toY));
            } else {
                vx = Math.abs(fromX - toX) * speed / Math.abs(fromY - toY);
            }
        } else {
            if (toY < fromY) {
                vy = -speed;
            } else {
                vy = speed;
            }

            if (toX < fromX) {
                vx = -speed;
            } else {
                vx = speed;
            }
        }

        return new int[]{vx * scale, vy * scale};
    }

    /**
     * Draws the text in white at the given anchor, replacing the colour the caller set. Whether
     * the text is centred depends on the anchor: 36 and 40 place it at a bottom corner instead.
     */
    private void drawCenteredText(String text, int x, int y, int anchor, Graphics g) {
        g.setColor(0xFFFFFF);
        g.drawString(text, x, y, anchor);
    }

    public void logMessage(String msg) {
        System.out.println(msg);
    }

    /**
     * Static accessors give other classes the canvas's own fields. The arrays returned are the
     * live arrays, so writes through them change the canvas.
     */
    public static int[] getBossStartX(GameCanvas canvas) {
        return canvas.bossStartX;
    }

    public static int getStage(GameCanvas canvas) {
        return canvas.stage;
    }

    public static int[] getBossStartY(GameCanvas canvas) {
        return canvas.bossStartY;
    }

    public static int[] getBossHealth(GameCanvas canvas) {
        return canvas.bossHealth;
    }

    public static int[] getBossMaxHealth(GameCanvas canvas) {
        return canvas.bossMaxHealth;
    }

    public static int[] getBonusValues(GameCanvas canvas) {
        return canvas.bonusValues;
    }

    public static int[] getBossCycleLengths(GameCanvas canvas) {
        return canvas.bossCycleLengths;
    }

    public static int[] getBossPeriods(GameCanvas canvas) {
        return canvas.bossPeriods;
    }

    public static int[] getBossEntryStates(GameCanvas canvas) {
        return canvas.bossEntryStates;
    }

    public static int[] getSpriteWidths(GameCanvas canvas) {
        return canvas.spriteWidths;
    }

    public static int[] getSpriteHeights(GameCanvas canvas) {
        return canvas.spriteHeights;
    }

    public static int getBossDrawCount(GameCanvas canvas) {
        return canvas.bossDrawCount;
    }

    /**
     * Returns the count as it was before the increment.
     */
    public static int incrementBossDrawCount(GameCanvas canvas) {
        return canvas.bossDrawCount++;
    }

    /**
     * Each setter returns the value it assigned.
     */
    public static int[] setAimVector(GameCanvas canvas, int[] val) {
        return canvas.aimVector = val;
    }

    public static int getPlayerX(GameCanvas canvas) {
        return canvas.playerX;
    }

    public static int getPlayerY(GameCanvas canvas) {
        return canvas.playerY;
    }

    public static int[] getAimVector(GameCanvas canvas) {
        return canvas.aimVector;
    }

    public static int getFrame(GameCanvas canvas) {
        return canvas.frame;
    }

    public static Random getRandom(GameCanvas canvas) {
        return canvas.random;
    }

    public static int[] getCosTable(GameCanvas canvas) {
        return canvas.cosTable;
    }

    public static int[] getSinTable(GameCanvas canvas) {
        return canvas.sinTable;
    }

    public static PlayerPlane getTarget(GameCanvas canvas) {
        return canvas.target;
    }

    /**
     * Adds straight to score; unlike addScore, it leaves maxScore alone.
     */
    public static int addToScore(GameCanvas canvas, int val) {
        return canvas.score += val;
    }

    /**
     * These let code outside the class drive the boss death sequence: the explosion flag and frame
     * count that drawGame plays, bossDying, and the countdown that updateState uses to end the
     * stage.
     */
    public static boolean setBossExploding(GameCanvas canvas, boolean val) {
        return canvas.bossExploding = val;
    }

    public static int setBossExplosionFrames(GameCanvas canvas, int val) {
        return canvas.bossExplosionFrames = val;
    }

    public static boolean setBossDying(GameCanvas canvas, boolean val) {
        return canvas.bossDying = val;
    }

    public static int setCountdown(GameCanvas canvas, int val) {
        return canvas.countdown = val;
    }
}
