/*
 * Runs one race as a libGDX screen. The constructor builds a zero-gravity Box2D world from a Tiled
 * map, spawns the player's car of the chosen class, then the coins, the gate and the bots, and
 * wires touch input through an InputMultiplexer. Each render call steps physics, draws the map,
 * sprites and HUD, drives the touchpad and engine sound, and counts down both the race clock and
 * the gate clock. Other code queues work through deadBodies and addOldCoin, and render applies it
 * outside world.step. Leaving the screen calls hide, which disposes the world, the map and the
 * audio.
 */
package sk.tortefen.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import sk.tortefen.animations.AnimationList;
import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.Bullet;
import sk.tortefen.objects.CarBot;
import sk.tortefen.objects.Coin;
import sk.tortefen.objects.Gate;
import sk.tortefen.objects.Ghost;
import sk.tortefen.objects.cars.Car;
import sk.tortefen.objects.cars.Collector;
import sk.tortefen.objects.cars.Runner;
import sk.tortefen.objects.cars.Shooter;
import sk.tortefen.screens.stages.ButtonStage;
import sk.tortefen.screens.stages.FeedBackTexts;
import sk.tortefen.settings.BotBuilder;
import sk.tortefen.settings.BoxContactListener;
import sk.tortefen.settings.CarComparator;
import sk.tortefen.settings.GameLevelMediator;
import sk.tortefen.settings.GameProperties;
import sk.tortefen.settings.Generator;
import sk.tortefen.settings.Settings;
import sk.tortefen.settings.SoundList;
import sk.tortefen.settings.TiledToBox2dParser;
import sk.tortefen.settings.Variables;
import sk.tortefen.settings.camera.CameraRumble;
import sk.tortefen.settings.camera.CustomOrthographicCamera;
import sk.tortefen.settings.input.CarInputProcessor;

public class GameLevel implements Screen {

    /**
     * Time since the current gate was placed, in tenths of a second, because calculateGateTime
     * divides milliseconds by 100.
     */
    protected long gateRealTime;

    private long startEngineTime; // pocitadlo casu pre spustanie zvuku motora

    /**
     * Whole seconds since startTime; integer division drops the fraction, so 2999 ms counts as 2.
     */
    public long realTime;
    /**
     * Seconds shown on the HUD clock: END_GAME_TIME minus realTime plus one, so the display never
     * reaches zero before endGame runs.
     */
    public int remainingTime;

    private GlyphLayout timeBounds;

    private Touchpad touchpad;
    private String handling;



    /**
     * True until the first frame of a press has built the touchpad stage; touchPadHandlingOneTap
     * sets it back to true on release.
     */
    private boolean runTouch = true;
    private Array<CarBot> carBots = new Array<>();

    private List<Vector2> coinPositionList = new ArrayList<Vector2>();
    protected List<Coin> coins = new ArrayList<Coin>();

    /**
     * Parallel queues: entry i of newCoinPositions is the target for entry i of oldCoinBodies, and
     * changeOldCoins applies both and clears them each frame.
     */
    private Array<Body> oldCoinBodies = new Array<>();
    private Array<Vector2> newCoinPositions = new Array<>();



    /**
     * Set when a press lands inside touchpadRect and cleared on release, so only presses that
     * start on the pad steer the car.
     */
    private boolean firstTouch = true;

    /**
     * The ranking list: the player plus every car passed to addOpponents, sorted with
     * CarComparator for the HUD, the scoreboard and the result.
     */
    protected List<Car> opponentsTarget = new ArrayList<Car>();
    private List<Car> opponents = new ArrayList<>();

    boolean showStartGame = false;
    /**
     * Speed sampled at most once every three seconds in render; touchPadHandlingOneTap compares
     * the current speed with it to start or stop the engine loop.
     */
    private float tempSpeed = 0;

    private boolean isEngine;

    /**
     * Lets the five-second warning tick play only once per race.
     */
    private boolean tick;
    /**
     * Gate lifetime in tenths of a second, compared with gateRealTime; the constructor stores a
     * random whole number of seconds times 10.
     */
    public float gateTime;
    protected long gateStartTime;
    protected float gateRemainingTime;

    private float angleTurn = 0.1f;

    private Music musicEngine;
    public BitmapFont menuFont;
    public BitmapFont outlineFont;

    Mobhra game;

    private Array<Body> tmpBodies;
    /**
     * Bodies waiting to be destroyed. They are removed in deleteDeadBodies after the world step,
     * because Box2D bodies can't be destroyed while the world is locked.
     */
    public Array<Body> deadBodies;
    public Array<Bullet> liveBullets;
    public Array<Bullet> deadBullets;

    public AnimationList animationListStatic;
    public SoundList soundList;

    TiledMap tiledMap;
    OrthogonalTiledMapRenderer tiledMapRenderer;
    protected World world;
    CustomOrthographicCamera customCamera;
    public CameraRumble rumble;

    private Box2DDebugRenderer debugRenderer;

    protected Generator generator;
    private GameLevelMediator gameLevelMediator;
    public Car car;
    private Settings settings;
    CarInputProcessor carInputProccesor;

    public long startTime;
    /**
     * Vertical margin in screen pixels. getCameraShiftX and getCameraShiftY subtract it from the
     * screen height to size the camera's look-ahead.
     */
    private float borderShift;
    protected boolean gameStarted;
    public Gate gate;
    private ButtonStage gameScreenStage;
    private Stage gameButtonStage;

    InputMultiplexer inputMultiplexer;

    private Stage stage=null;
    Touchpad.TouchpadStyle touchpadStyle;
    TiledMapTileLayer tileLayer;

    /**
     * Screen area in y-down pointer coordinates where a press counts as a touchpad press, placed
     * along the bottom edge.
     */
    Rectangle touchpadRect;
    int touchpadX;
    int touchpadY;
    private FeedBackTexts feedBackStage;
    int mapWidth;
    int mapHeight;
    private GameProperties nextGameProperties;

    private Music music;



    public int lastGate = 300; // posledny cislo checkpointu
    boolean close = true;
    float x = 0;
    float y = 0;
    public int HANDLING = Variables.HANDLING_TOUCHPAD; // 1 - Touch screen handling, else device handling


    /**
     * The order of steps matters: the player car must exist before the input processor, the gate,
     * the coins and the bots, and each of those reads car or world.
     */
    public GameLevel(GameProperties gameProperties) {
        this.nextGameProperties = gameProperties;
        isEngine = true;
        tick = true;
        gateTime = 100;
        gateStartTime = 0;
        gateRemainingTime = 0;

        // Engine loop used by touchPadHandlingOneTap, which starts it only when the car gains more
        // than 5 km/h over the sampled speed.
        musicEngine = Gdx.audio.newMusic(Gdx.files.internal("sounds/pack1/engine.wav"));
        menuFont = (BitmapFont) Mobhra.assets.get("base", "fontM");
        outlineFont = (BitmapFont) Mobhra.assets.get("base", "fontO");

        game = gameProperties.getGame();
        setHandling(gameProperties.getHandlig());

        tmpBodies = new Array<>();
        deadBodies = new Array<>();
        liveBullets = new Array<>();
        deadBullets = new Array<>();
        animationListStatic = new AnimationList();
        soundList = new SoundList("gameSounds");


        tiledMap = Mobhra.assets.getMap(gameProperties.getMap());
        tiledMapRenderer = new OrthogonalTiledMapRenderer(tiledMap);
        // Zero gravity for a top-down view; the second argument lets resting bodies sleep.
        world = new World(new Vector2(0, 0), true);
        world.setContactListener(new BoxContactListener(this));

        customCamera = new CustomOrthographicCamera();
        rumble = new CameraRumble();
        debugRenderer = new Box2DDebugRenderer();

        TiledToBox2dParser parser = new TiledToBox2dParser();
        // Converts the map's collision shapes into static bodies before anything is spawned, so
        // the generator can take them into account.
        parser.parse(world, tiledMap);

        generator = new Generator(world, tiledMap);
        gameLevelMediator = new GameLevelMediator(game, world);

        //-----------------------SPAWING PLAYER------------------------------------------//
        Vector2 randPos = generator.generatePointRoad();
        // The character id must match one of the three classes; otherwise car stays null and the
        // next call on it fails. Each class's top speed is its base speed times the "car speed"
        // upgrade factor.
        if (gameProperties.getCharacter() == Variables.CHARACTER_SHOOTER) {   // player is Shooter
            car = new Shooter(game, this, world, tiledMap, Variables.SHOOTER_WIDTH, Variables.SHOOTER_LENGTH, randPos, (float) Math.PI, Variables.SHOOTER_POWER, Variables.SHOOTER_HANDLING, gameProperties.getUpgrade("car speed") * Variables.SHOOTER_SPEED, true, gameProperties);
            rumble.rumble(15, 1.2f);
        } else if (gameProperties.getCharacter() == Variables.CHARACTER_RUNNER) {    // player is Runner
            car = new Runner(game, this, world, tiledMap, Variables.RUNNER_WIDTH, Variables.RUNNER_LENGTH, randPos, (float) Math.PI, Variables.RUNNER_POWER, Variables.RUNNER_HANDLING, gameProperties.getUpgrade("car speed") * Variables.RUNNER_SPEED, true, gameProperties);
            rumble.rumble(4, 3);
        } else if (gameProperties.getCharacter() == Variables.CHARACTER_COLLECTOR) {    // player is collector
            car = new Collector(game, this, world, tiledMap, Variables.COLLECTOR_WIDTH, Variables.COLLECTOR_LENGTH, randPos, (float) Math.PI, Variables.COLLECTOR_POWER, Variables.COLLECTOR_HANDLING, gameProperties.getUpgrade("car speed") * Variables.COLLECTOR_SPEED, true, gameProperties);
            rumble.rumble(8, 3);
        }
        // The player is both ranked (opponentsTarget) and later added to opponents.
        car.isPlayer(true);
        opponentsTarget.add(car);
        car.setName(Variables.ACCOUNT_DISPLAY_NAME);
        //-------------------------------------------------------------------------------//

        settings = new Settings(game);
        carInputProccesor = new CarInputProcessor(car, game);
        // This processor is replaced further down by the InputMultiplexer, in both handling
        // branches.
        if (HANDLING == Variables.HANDLING_TOUCH)       Gdx.input.setInputProcessor(carInputProccesor);
        else          Gdx.input.setInputProcessor(new InputAdapter());

        startTime = System.currentTimeMillis();
        gateStartTime = System.currentTimeMillis();

        customCamera = new CustomOrthographicCamera();
        // Example: with a screen height of 1080 and a zoom factor of 1, the shift is 1080 / 2.4 =
        // 450, which leaves (1080 − 450) / 2 = 315 pixels of camera look-ahead per unit of the car
        // vector.
        borderShift = game.screenHeight / 2.4f / game.zoomFactor;

        debugRenderer = new Box2DDebugRenderer();

        gameStarted = false;

        // Coin positions are reserved here; the coins themselves are registered through the
        // mediator after the multiplayer check below.
        coinPositionList = generator.getCoinPositions(Variables.COINS_COUNT);

        //-----------------------GATE---------------------------------------------------------//
        Vector2 firstGate = generator.getGatePosition(car.body.getPosition());
        gate = new Gate(game, world, firstGate, 50);
        car.setGate(gate);
        //-------------------------------------------------------------------------------------//


        if (!getClass().equals(Multiplayer.class))            this.startTheGame();
        else {
            for (Vector2 coinPosition : coinPositionList) {
                coinPosition.x = -100;
                coinPosition.y = -100;
                gate.setPosition(new Vector2(-100, -100));
            }
        }

        gameLevelMediator.setCoins(coins, coinPositionList, generator);
        car.setCoins(coins);
        opponents.add(car);
        //-----------------------------BOTS-----------------------------------------------------//
        BotBuilder botBuilder = new BotBuilder(game, world, this, tiledMap, generator);
        // Bots are built after the player's car, opponent lists and coins exist, since BotBuilder
        // receives this screen.
        carBots = botBuilder.getBots(gameProperties.getBotsNumber());
        car.setOpponents(opponentsTarget);
        //--------------------------------------------------------------------------------------//

        // GAME BUTTON STAGE
        gameScreenStage = new ButtonStage(game.screenWidth, game.screenHeight, handling, gameProperties.getCharacter());
        gameScreenStage.setCar(car);
        gameButtonStage = gameScreenStage.getStage();

        // The button stage comes first, so its buttons get events before the touchpad stage that
        // touchPadHandlingOneTap adds later.
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(gameButtonStage);

        // "ButtonsL" puts the touchpad box at the bottom right. Any other handling puts it at the
        // bottom left. touchpadX and touchpadY are the pad's placement, scaled by touchpadPadding.
        if ("ButtonsL".equals(handling))      {
            Gdx.input.setInputProcessor(inputMultiplexer);


            // Example: with a 1920×1080 screen and a ratio of 0.3, the square is 324 px wide and
            // starts at x = 1596, y = 756 in y-down coordinates, that is, along the bottom edge.
            touchpadRect = new Rectangle(game.screenWidth - game.screenHeight * Variables.touchpadSizeToScreenHeightRatio, game.screenHeight - game.screenHeight * Variables.touchpadSizeToScreenHeightRatio,
                    game.screenHeight * Variables.touchpadSizeToScreenHeightRatio, game.screenHeight * Variables.touchpadSizeToScreenHeightRatio);
            touchpadX = (int) (game.screenWidth - game.screenHeight * Variables.touchpadSizeToScreenHeightRatio * Variables.touchpadPadding);
            touchpadY = (int) (game.screenHeight - game.screenHeight * Variables.touchpadSizeToScreenHeightRatio * Variables.touchpadPadding);
        }
        else {
            Gdx.input.setInputProcessor(inputMultiplexer);



            touchpadRect = new Rectangle(0, game.screenHeight - game.screenHeight * Variables.touchpadSizeToScreenHeightRatio, game.screenHeight * Variables.touchpadSizeToScreenHeightRatio, game.screenHeight * Variables.touchpadSizeToScreenHeightRatio);
            touchpadX = 0 + (int) (game.screenHeight * Variables.touchpadSizeToScreenHeightRatio * Variables.touchpadPadding);
            touchpadY = (int) (game.screenHeight - game.screenHeight * Variables.touchpadSizeToScreenHeightRatio * Variables.touchpadPadding);
        }


        feedBackStage = new FeedBackTexts(this, game.batcher, customCamera);

        // mapove varaibles
        int mapTilesWide = tiledMap.getProperties().get("width",Integer.class);
        mapWidth = tiledMap.getProperties().get("tilewidth",Integer.class) * mapTilesWide;
        int mapTilesHigh = tiledMap.getProperties().get("height",Integer.class);
        mapHeight = tiledMap.getProperties().get("tileheight",Integer.class) * mapTilesHigh;

        // inicializacia hudby
        initMapSound(gameProperties.getMap().name);




        Random generatorTime = new Random();

        // nextInt(max − min) returns 0 to max − min − 1, so the gate time runs from
        // GATE_RAND_TIME_MIN up to one below GATE_RAND_TIME_MAX seconds. MAX must exceed MIN or
        // Random throws.
        int randomTime = Variables.GATE_RAND_TIME_MIN + generatorTime.nextInt(Variables.GATE_RAND_TIME_MAX - Variables.GATE_RAND_TIME_MIN);

        // Seconds times 10 gives tenths, the unit calculateGateTime uses; for example, 25 s
        // becomes 250.
        setGateTime(randomTime * 10);

    }

    /**
     * Starts the looping soundtrack for map1, map2 or map3. music is only created for these three
     * names, and setVolume below needs it.
     */
    private void initMapSound(String mapName) {
        if ("map2".equals(mapName)) {
            music = Gdx.audio.newMusic(Gdx.files.internal("sounds/pack1/sunnyIsland.wav"));
            music.setLooping(true);
            music.play();
        }
        else if ("map3".equals(mapName)) {
            music = Gdx.audio.newMusic(Gdx.files.internal("sounds/pack1/iceDrift.wav"));
            music.setLooping(true);
            music.play();
        }
        else if ("map1".equals(mapName)) {
            music = Gdx.audio.newMusic(Gdx.files.internal("sounds/pack1/downTown.mp3"));
            music.setLooping(true);
            music.play();
        }
        music.setVolume(0.8f);
    }

    @Override
    public void show() {

    }

    /**
     * Resets both clocks so the race countdown and the first gate's lifetime are measured from the
     * start, not from construction. Also passes the negated current score to the car and shows
     * "RACE!" for two seconds.
     */
    public void startTheGame() {
        System.out.println("GAME STARTED");
        gameStarted = true;
        startTime = System.currentTimeMillis();
        gateStartTime = System.currentTimeMillis();
        car.setScoreAbility(-car.getScore());

        showStartGame = true;

        ((Sound)Mobhra.assets.get("gameSounds", "go")).play();
    }


    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Follows the car with a look-ahead along its direction before zoom and borders are
        // applied.
        customCamera.setAdjustCameraToCar(car, getCameraShiftX(), getCameraShiftY());
        // A stopped car eases back to the base zoom by 0.001 per frame, clamped so it doesn't
        // undershoot. A moving car zooms out with speed; for example, 65 km/h gives base + 0.2.
        if (Math.round(car.getSpeedKMH()) == 0 && customCamera.zoom > game.zoomFactor) {
            customCamera.zoom -= 0.001;
            if (customCamera.zoom < game.zoomFactor) {
                customCamera.zoom = game.zoomFactor;
            }
        } else {
            customCamera.zoom = game.zoomFactor + car.getSpeedKMH() / 325f;
        }
        setCameraBorders(customCamera.zoom);
        customCamera.update();

        // Touch mode reads the pointer position every frame, not only on touch events.
        if (HANDLING == Variables.HANDLING_TOUCH)      carInputProccesor.carHandling(Gdx.input.getX(), Gdx.input.getY());//  car control using accelerometer/gyroscope
        car.changeSurfaceBehaviour(car.body.getPosition().x, car.body.getPosition().y);

        // Applies queued coin moves before world.step, because setTransform is not allowed while
        // the world is locked.
        changeOldCoins();

        // Variable time step from the frame delta, with 3 velocity and 3 position iterations.
        world.step(Gdx.app.getGraphics().getDeltaTime(), 3, 3);
        world.clearForces();

        tiledMapRenderer.setView(customCamera);

        tiledMapRenderer.render();

        game.batcher.setProjectionMatrix(customCamera.combined);
        game.batcher.enableBlending();
        game.batcher.begin();

        // Draw world sprites
        world.getBodies(tmpBodies);
        // Car and Ghost bodies are collected here and drawn after every other sprite, so cars
        // always appear on top of coins, bullets and other sprites.
        Array<Body> cars = new Array<>();
        for (Body body : tmpBodies) {
            if (body.getUserData() != null && body.getUserData() instanceof Sprite) {
                if (body.getFixtureList().size != 0 && (body.getFixtureList().get(0).getUserData() instanceof Car ||
                        body.getFixtureList().get(0).getUserData() instanceof Ghost)) {   // bot car or player car

                    cars.add(body);
                    continue;
                }
                Sprite sprite = (Sprite) body.getUserData();
                // Box2D positions are in meters, so they are scaled to pixels, and the sprite is
                // offset by half its size to centre it on the body.
                sprite.setPosition(body.getPosition().x * Variables.PIXELS_PER_METER - sprite.getWidth() / 2,
                        body.getPosition().y * Variables.PIXELS_PER_METER - sprite.getHeight() / 2);


                sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(game.batcher);
            }

            // Bullets age by the frame delta. Once past whenToDieTime they are queued for removal
            // once, since the identity check on deadBodies blocks duplicates, and they trigger a
            // fire animation and an end-shot sound scaled by distance to the player.
            if (body.getFixtureList().size != 0 && body.getFixtureList().get(0).getUserData() instanceof Bullet) {
                Bullet bullet = (Bullet) body.getFixtureList().get(0).getUserData();
                bullet.timeAlive += Gdx.app.getGraphics().getDeltaTime();
                if (bullet.timeAlive > bullet.whenToDieTime && !deadBodies.contains(bullet.body, true)) {
                    deadBodies.add(bullet.body);
                    animationListStatic.newAnimation("fire", bullet.body.getPosition().x, bullet.body.getPosition().y);
                    float volume = Variables.calculateVolume(car.body, bullet.body);
                    soundList.newSound("endShot", volume);
                }
            }
        }

        for (Body bodRect : cars) {
            if (bodRect.getUserData() != null && bodRect.getUserData() instanceof Sprite) {
                Sprite sprite = (Sprite) bodRect.getUserData();
                sprite.setPosition(bodRect.getPosition().x * Variables.PIXELS_PER_METER - sprite.getWidth() / 2,
                        bodRect.getPosition().y * Variables.PIXELS_PER_METER - sprite.getHeight() / 2);
                sprite.setRotation(bodRect.getAngle() * MathUtils.radiansToDegrees);
                sprite.draw(game.batcher);
            }
        }

        // Passes this frame's body snapshot to the generator for its later placement checks.
        generator.setBodies(tmpBodies);

        int i;

        // animacie coinov
        for (i = 0; i < coins.size(); i++) {
            coins.get(i).drawAnim();
        }

        if (gate != null) {
            gate.drawAnim();
        }

        game.batcher.end();

        animationListStatic.drawAnimations(game.batcher,Gdx.app.getGraphics().getDeltaTime());


        // Bots and the player update after drawing, so their new state shows on the next frame.
        for (i = 0; i < carBots.size; i++) {
            carBots.get(i).run();
        }


        car.update(Gdx.app.getGraphics().getDeltaTime());

        soundList.playSounds();

        // GUI
        customCamera.position.x = 0;
        customCamera.position.y = 0;
        float tempZoom = customCamera.zoom;
        customCamera.zoom = 1f;
        customCamera.update();

        game.batcher.setProjectionMatrix(customCamera.combined);
        game.batcher.begin();

        feedBackStage.printFeedBack();
        printText();

        // printScore relies on timeBounds, which printText sets just above, so this order has to
        // stay.
        if (gameScreenStage.getScoreButton().isPressed()) {
            printScore();
        }

        game.batcher.end();
        customCamera.zoom = tempZoom;

        touchPadHandlingOneTap();

        // Releasing the screen straightens the wheels.
        if (!Gdx.input.isTouched()) {
            car.wheelAngle = 0;

        }

        // Update icons
        if (car instanceof Shooter)                gameScreenStage.changeChargingSpeed(car.chargingTime);
        else if (car instanceof Collector)         gameScreenStage.changeChargingSpeed(car.chargingTime + car.activeTime);
        else if (car instanceof Runner)            gameScreenStage.changeChargingSpeed(car.chargingTime + car.activeTime);


        // The UI step is capped at 1/30 s, so one slow frame doesn't make button animations jump.
        gameButtonStage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
        gameButtonStage.draw();
        gameScreenStage.drawSpeed();

        gameScreenStage.buttonHandling(car);


        if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE)) {
            car.fireBonus();
        }

        // Back or Delete returns to the main menu. The return skips the rest of the frame, because
        // leaving the screen disposes the world through hide.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(Input.Keys.DEL)) {
            endLevel();
            return;
        }

        if (gameStarted) {
            calculateRemainingTime();
            // A finished race has already left this screen, which disposed the world.
            if (game.getScreen() != this) return;
            calculateGateTime();
        }

        // Runs after the step and the bullet checks, so bullets that expired this frame are
        // removed at once.
        deleteDeadBodies();


        // Integer division means the sample is taken only after at least 3000 ms, not 2000.
        if ((System.currentTimeMillis() - startEngineTime) / 1000 > 2) {
            startEngineTime = System.currentTimeMillis();
            tempSpeed = car.getSpeedKMH();
        }


    }

    /**
     * Keeps the camera's view inside the map, scaled by zoom. Horizontally the limit is loosened
     * by 1.1 times the touchpad size, so the map edge can sit under the pad. Example: with a width
     * of 1920, zoom 1 and a pad of 356 px, the minimum x is 960 − 356 = 604.
     */
    private void setCameraBorders(float factor) {

        float touchpadSize = Variables.touchpadSizeToScreenHeightRatio * game.screenHeight * 1.1f;

        float halfScreenWidth = game.screenWidth/2f;
        float halfScreenHeight = game.screenHeight/2f;

        if      (customCamera.position.x < halfScreenWidth * factor - touchpadSize * factor) customCamera.position.x = halfScreenWidth * factor - touchpadSize * factor;
        else if (customCamera.position.x > mapWidth - halfScreenWidth * factor + touchpadSize* factor)  customCamera.position.x = mapWidth - halfScreenWidth * factor + touchpadSize* factor;

        if      (customCamera.position.y < halfScreenHeight * factor) customCamera.position.y = halfScreenHeight * factor;
        else if (customCamera.position.y > mapHeight - halfScreenHeight * factor) customCamera.position.y = mapHeight - halfScreenHeight * factor;

    }

    /**
     * Past END_GAME_TIME the race ends. Otherwise the display counts down; for example, with an
     * end time of 120 s and realTime 0, it shows 121.
     */
    private void calculateRemainingTime() {
        realTime = (System.currentTimeMillis() - startTime) / 1000;
        if (realTime > Variables.END_GAME_TIME) {
            ((Sound)Mobhra.assets.get("gameSounds", "tick")).stop();
            endGame();
        } else remainingTime = (int) (Variables.END_GAME_TIME - realTime) + 1;

        // When five seconds or fewer remain, the tick sound starts once. It is stopped just before
        // endGame.
        if (remainingTime <= 5 && tick)
        {
            ((Sound)Mobhra.assets.get("gameSounds", "tick")).play();
            tick = false;
        }
    }

    /**
     * Takes tenths of a second, despite the parameter name.
     */
    public void setGateTime(int ms) {
        gateTime = ms;
    }

    /**
     * When the gate's time runs out, it jumps to a new point at DISTANCE_BETWEEN_GATES from its
     * current one, and its clock restarts. Otherwise the remaining seconds are derived; for
     * example, gateTime 300 and 125 tenths elapsed give 17.5 s.
     */
    protected void calculateGateTime() {
        gateRealTime = (System.currentTimeMillis() - gateStartTime) / 100;

        if (gate != null && gateRealTime > gateTime) {
            Vector2 nextGate = generator.getGatePosition(gate.getPosition(), Variables.DISTANCE_BETWEEN_GATES);

            gate.setPosition(nextGate);

            setNewGateStartTime();
        } else {
            gateRemainingTime = (gateTime - gateRealTime) / 10F;
        }
    }


    /**
     * Restarts the gate clock, for example after a new gate placement; the remaining time reads 0
     * until the next calculateGateTime.
     */
    public void setNewGateStartTime() {
        gateStartTime = System.currentTimeMillis();
        gateRemainingTime = 0;
    }

    /**
     * Drives the on-screen touchpad and the engine loop each frame. On a press, the pad stage is
     * fetched once (runTouch). If the press began inside touchpadRect, the pad is added to the
     * input chain and steers the car. On release, the car's throttle and steering are reset.
     */
    private void touchPadHandlingOneTap() {

        if (Gdx.input.isTouched()) {
            // Pointer coordinates are y-down, matching how touchpadRect was built.
            if (touchpadRect.contains(Gdx.input.getX(), Gdx.input.getY()))
            {
                firstTouch = true;
            }

            if (runTouch) {

                stage = settings.getTouchpadStage(touchpadX, touchpadY);
                touchpad = settings.getTouchpad();

                if (firstTouch)
                {
                    // The chain is rebuilt with the buttons first and the pad second, so button
                    // presses keep priority.
                    inputMultiplexer.clear();
                    inputMultiplexer.addProcessor(gameButtonStage);
                    inputMultiplexer.addProcessor(stage);
                    Gdx.input.setInputProcessor(inputMultiplexer);
                }
                runTouch = false;
            }

            if (stage != null)
            {
                stage.act(Gdx.graphics.getDeltaTime());
                stage.draw();
            }

            if (touchpad != null && firstTouch)            {
                carInputProccesor.carTouchPadHandling(touchpad);
            }

            // Compares the current speed with the sample from render. A gain of more than 5 km/h
            // starts the engine loop, and a drop of more than 5 km/h stops it.
            float diff = car.getSpeedKMH() - tempSpeed;
            if (diff > 5){
                if (!musicEngine.isPlaying()) {
                    musicEngine.play();
                    musicEngine.setVolume(1f);
                }
            } else if (diff < -5){
                musicEngine.stop();
            }

        } else {
            // Without a press, the engine loop stops and the pad stage is refreshed, so it is
            // still drawn while idle.
            musicEngine.stop();

            stage = settings.getTouchpadStage(touchpadX, touchpadY);
            runTouch = true;
            firstTouch = false;


            // Releasing the pad cuts throttle and steering.
            car.accelerate = Variables.ACC_NONE;
            car.steer = 0;

            if (stage != null)            {
                stage.act(Gdx.graphics.getDeltaTime());
                stage.draw();
            }
        }

        // Fades the engine volume by 0.01 per frame, floored at 0. A loop started at volume 1
        // becomes silent after about 100 frames unless it is restarted.
        musicEngine.setVolume(!(musicEngine.getVolume()-0.01f < 0) ? musicEngine.getVolume() - 0.01f : 0);
    }


    private float getCameraShiftY() {
        // Look-ahead along the car's direction vector, using the screen height minus borderShift
        // for both axes.
        return (game.screenHeight - borderShift) / 2 * car.getCarVector().y;
    }

    private float getCameraShiftX() {
        return (game.screenHeight - borderShift) / 2 * car.getCarVector().x;
    }

    protected void printText() {
        // Screen point (20, 20), near the top-left corner in y-down coordinates, converted through
        // the HUD camera to the anchor for all HUD text.
        Vector3 coord = customCamera.unproject((new Vector3(20, 20, 0)));
        // "RACE!" stays for two seconds after startTime, then the flag is cleared for good.
        if (showStartGame) {
            if (System.currentTimeMillis() - startTime > 2000) {
                showStartGame = false;
            }
            outlineFont.setColor(0.93f, 0.31f, 0.00f, 1f);
            outlineFont.draw(game.batcher, "RACE!", coord.x - 100 + Gdx.graphics.getWidth() / 2, coord.y - Gdx.graphics.getHeight() / 2 + 80);
            outlineFont.setColor(1f,1f,1f,0.7f);

        }

        outlineFont.setColor(Color.WHITE);
        // Font scale follows the screen height, so text keeps the same share of the screen on any
        // device.
        menuFont.getData().setScale(Gdx.graphics.getHeight() *0.0009f);
        outlineFont.getData().setScale(Gdx.graphics.getHeight() *0.00189f);

        outlineFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        menuFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);


        menuFont.setColor(1, 1, 1, 1);
        menuFont.draw(game.batcher, "FPS - "+String.valueOf(Gdx.graphics.getFramesPerSecond()), coord.x + Gdx.graphics.getWidth() -Gdx.graphics.getWidth() / 7, coord.y + 15);

        String time = Variables.getTimeSecToMinSec(remainingTime);
        timeBounds = new GlyphLayout(outlineFont, time);
        float posX = coord.x + Gdx.graphics.getWidth() / 2 - timeBounds.width / 2;
        outlineFont.draw(game.batcher, Variables.getTimeSecToMinSec(remainingTime), posX, coord.y + 15);



        // The list is sorted in place, so the player's index gives the rank; for example, second
        // of five shows "2/5".
        Collections.sort(opponentsTarget, new CarComparator());
        int pos = opponentsTarget.indexOf(car) + 1;
        int count = opponentsTarget.size();
        String textPos = pos + "/" + count;

        String scoreText = car.getScore() + "";

        outlineFont.getData().setScale(Gdx.graphics.getHeight() *0.00189f);

        outlineFont.setColor(Variables.ORANGE_ONE);
        outlineFont.draw(game.batcher, scoreText, coord.x, coord.y + 15);

        GlyphLayout tb = new GlyphLayout(outlineFont, scoreText);

        outlineFont.getData().setScale(Gdx.graphics.getHeight() *0.0009f);
        outlineFont.setColor(Color.WHITE);
        // The rank line sits below the score by 1.125 times the score text height, which is
        // measured at the larger scale before shrinking.
        outlineFont.draw(game.batcher, textPos, coord.x, coord.y + 15 - (tb.height + tb.height * 1f/8));
    }


    /**
     * Draws the ranking table while the score button is held: one row per ranked car, each one
     * fifteenth of the screen height lower than the last, starting two rows below the anchor.
     */
    protected void printScore() {
        Vector3 coord = customCamera.unproject((new Vector3(20, 20, 0)));
        menuFont.setColor(Color.WHITE);
        menuFont.getData().setScale(Gdx.graphics.getHeight() *0.0015f);

        Collections.sort(opponentsTarget, new CarComparator());
        for(int i = 0; i < opponentsTarget.size(); i++){
            // Rows whose name equals the account display name are drawn blue, and the colour is
            // reset to white after each row.
            if (Variables.ACCOUNT_DISPLAY_NAME.equals(opponentsTarget.get(i).getName())) {
                menuFont.setColor(Color.BLUE);
            }

            float y = coord.y - (i+2) * (Gdx.graphics.getHeight() / 15);

            // Vytvaranie zaciatocneho stringu
            String ch = "";
            // The class letter comes from instanceof checks; a later match overrides an earlier
            // one.
            if (opponentsTarget.get(i) instanceof Shooter)         ch = "s";
            if (opponentsTarget.get(i) instanceof Runner)          ch = "r";
            if (opponentsTarget.get(i) instanceof Collector)       ch = "c";

            // Vytvaranie textu
            String textName = (i+1) + ". " + opponentsTarget.get(i).getName() + "_" + ch + ": ";
            String textScore = "" + opponentsTarget.get(i).getScore();
            // Horizontal start depends on the clock's width, measured in printText this frame.
            float x = coord.x - timeBounds.width * 2 + Gdx.graphics.getWidth() / 2;


            menuFont.draw(game.batcher, textName, x, y );
            menuFont.draw(game.batcher, textScore, x + Gdx.graphics.getWidth() / 5f, y );

            menuFont.setColor(Color.WHITE);

        }
    }

    /**
     * Pads with spaces so the name part plus padding plus score add up for scores of up to 10
     * digits; for example, score 250 gets 7 spaces. Longer scores get none.
     */
    private String buildString(String string, int score) {
        String text = string;
        int space = 10 - ((score + "").length());
        for (int i = 0; i < space; i++) {
            text += " ";
        }
        text += score;
        return text;
    }

    /**
     * Destroys queued bodies with their joints. A body is skipped while the world is locked and
     * stays queued until a later call.
     */
    private void deleteDeadBodies() {
       Iterator<Body> iterator = deadBodies.iterator();
        while (iterator.hasNext()) {
            Body body = iterator.next();
            if (body != null && !world.isLocked()) {
                Array<JointEdge> list = body.getJointList();

                while (list.size > 0) {
                    world.destroyJoint(list.get(0).joint);
                }

                // User data is cleared before destruction so later getBodies passes don't treat
                // the removed body as a sprite.
                body.setUserData(null);
                world.destroyBody(body);
                iterator.remove();
            }
        }
    }

    /**
     * Keeps the camera's viewport matched to the window size.
     */
    @Override
    public void resize(int width, int height) {
        customCamera.setViewPort(width, height);
        customCamera.update();
    }

    private void endLevel() {
        game.setScreen(new MainMenuScreen(game));
    }

    /**
     * The top of the sorted ranking decides between the win and lose sound. The sorted list and
     * the stored game properties are handed to the game-over screen.
     */
    protected void endGame() {
        Collections.sort(opponentsTarget, new CarComparator());
        if (opponentsTarget.get(0).equals(car))         ((Sound)Mobhra.assets.get("gameSounds", "win")).play();
        else         ((Sound)Mobhra.assets.get("gameSounds", "lose")).play();

        game.setScreen(new GameOverScreen(game, car.getScore(), car.getClass().getSimpleName(), opponentsTarget, nextGameProperties));
    }

    @Override
    public void hide() {
        // Leaving the screen disposes it, so an instance can't be shown again after hide.
        dispose();
    }

    /**
     * Destroys the bodies from the last render snapshot, clearing their joints and fixture user
     * data, and then disposes the world and the other resources.
     */
    @Override
    public void dispose() {
        Iterator<Body> iterator = tmpBodies.iterator();
        while (iterator.hasNext()) {
            Body body = iterator.next();
            if (body != null && !world.isLocked()) {
                Array<JointEdge> list = body.getJointList();

                while (list.size > 0) {
                    world.destroyJoint(list.get(0).joint);
                }

                for (Fixture fixture : body.getFixtureList()) {
                    fixture.setUserData(null);
                }

                body.setUserData(null);
                world.destroyBody(body);
                iterator.remove();
            }
        }

        // The map and world are disposed only after their bodies are destroyed above.
        if (tiledMap != null) tiledMap.dispose();
        if (world != null) world.dispose();
        if (tiledMapRenderer != null) tiledMapRenderer.dispose();
        if (stage != null) stage.dispose();
        if (music != null) music.dispose();
        if (gameScreenStage != null) gameScreenStage.dispose();
        if (musicEngine != null) musicEngine.dispose();

        System.out.println("game level dispose");
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public Generator getGenerator() {
        // Refreshes the generator's body snapshot before handing it out, so callers outside render
        // see current bodies.
        generator.setBodies(tmpBodies);
        return generator;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Queues a coin move that changeOldCoins applies before the next world step, because bodies
     * can't be moved while the world is locked.
     */
    public void addOldCoin(Body coinBody, float x, float y) {
        this.oldCoinBodies.add(coinBody);
        this.newCoinPositions.add(new Vector2(x, y));
    }

    /**
     * Applies the queued moves by index pairing with newCoinPositions, then empties both queues so
     * each move happens only once.
     */
    private void changeOldCoins() {
        int i = 0;
        for (Body coin : oldCoinBodies) {
            if (i < newCoinPositions.size)
                coin.setTransform(newCoinPositions.get(i).x, newCoinPositions.get(i++).y, coin.getAngle());
        }

        if (oldCoinBodies.size > 0) {
            oldCoinBodies.clear();
            newCoinPositions.clear();
        }
    }

    public float getGateRemainingTime() {
        return gateRemainingTime;
    }

    public CustomOrthographicCamera getCamera() {
        return customCamera;
    }

    public Array<CarBot> getCarBots() {
        return carBots;
    }

    public void setCarBots(Array<CarBot> carBots) {
        this.carBots = carBots;
    }

    public List<Vector2> getCoinPositionList() {
        return coinPositionList;
    }

    public void setCoinPositionList(List<Vector2> coinPositionList) {
        this.coinPositionList = coinPositionList;
    }

    public List<Coin> getCoins() {
        return coins;
    }

    public void setCoins(List<Coin> coins) {
        this.coins = coins;
    }

    public Gate getGate() {
        return gate;
    }

    public void setGate(Gate gate) {
        this.gate = gate;
    }

    /**
     * Adds the car to the ranking and to the opponents list together, keeping the two lists
     * consistent.
     */
    public void addOpponents(Car opponent){
        opponentsTarget.add(opponent);
        opponents.add(opponent);
    }

    public String getHandling() {
        return handling;
    }

    public void setHandling(String handling) {
        this.handling = handling;
    }

    public FeedBackTexts getFeedBackStage() {
        return feedBackStage;
    }

    public List<Car> getOpponents() {
        return opponents;
    }
}
