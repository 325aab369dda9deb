/*
 * Drives one car in a top-down tile-map game on Box2D, and draws its radar dots and counts its
 * score. The constructor builds a dynamic box body, four Wheel objects and a sprite.
 * update(deltaTime) runs once per step: it cancels sideways wheel slip, sets the steering angle,
 * picks a force from the accelerate mode, applies that force at the powered wheels, and then
 * checks whether the gate has been reached. changeSurfaceBehaviour reads speed, acceleration and
 * deceleration ratios from the tile under the car, and update uses them through maxSpeed, accRatio
 * and decRatio. Timer tasks end the ability recharge and the freeze after a shot, and getScore
 * adds up the gate, coin and ability points.
 */
package sk.tortefen.objects.cars;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.Coin;
import sk.tortefen.objects.Gate;
import sk.tortefen.objects.Ghost;
import sk.tortefen.objects.Wheel;
import sk.tortefen.screens.GameLevel;
import sk.tortefen.screens.Multiplayer;
import sk.tortefen.settings.GameProperties;
import sk.tortefen.settings.Generator;
import sk.tortefen.settings.Variables;

public class Car {

    // Upgrades
    private float radius = 80f; // radar radius

    // Score
    protected int scoreAbility = 0;
    /**
     * Grows by gate.getValue() each time testCargateDistance catches a gate; getScore adds it to
     * the coin and ability points.
     */
    private int scoreGate = 0; // Points
    private int scoreCoin = 0;

    // Ability
    /* value 0 = charging */
    /* value 1 = allow to fire ability */
    private int abilityState = Variables.ABILITY_ABLE; // allowed
    /**
     * For the player's own car the constructor divides this by the "ability charging speed"
     * upgrade, so an upgrade of 2 halves the delay that chargeBonus waits before ableBonus runs.
     */
    public float chargingTime = Variables.ABILITY_CHARGING_TIME; // Recharging the ability
    public float activeTime = 3f; // Time of ability

    // Debuger settings
    private ShapeRenderer sr = new ShapeRenderer();

    // Car vars
    private List<Car> opponents = new ArrayList<Car>(); // List of opponents
    private boolean isPlayer = false;
    /**
     * Multiplies the 50 m radar cutoff in the radar methods. It stays 1 for other cars and is
     * replaced by the "radar range" upgrade for the player's own car.
     */
    private float radarRange = 1f;

    private Texture arrowRegion;
    private Sprite arrowSprite;

    /**
     * Surface ratios that scale the braking, reverse and coasting forces in update. They are 0
     * until changeSurfaceBehaviour first runs, so those forces are zero until then.
     */
    protected float accRatio;
    protected float decRatio;

    /**
     * World-unit distance, compared in testCargateDistance against the distance from the car body
     * to the gate.
     */
    protected float DISTANCE_CATCH_GATE = 5f;

    /**
     * True between the start and the end of a freeze set off by shooted.
     */
    boolean startShooted = false;

    // Game
    protected Mobhra game;

    protected GameLevel level;
    protected TiledMap tiledMap;
    protected MapProperties mapProperties;
    protected int tileWidth;
    protected World world;
    private Generator generator;
    protected Batch batcher;
    public int steer; //0 - no steer, 1 - steer left, 2 - steer right
    public int accelerate; // 0 - no gas, 1 - gas, 2 - back gas
    float width;
    float length;
    float angle;
    float maxSteerAngle;
    /**
     * tempMaxSpeed is the base top speed, already upgraded for the player's own car. maxSpeed is
     * the cap update actually enforces: changeSurfaceBehaviour rescales it for the surface,
     * shooted sets it to 0, and the end of the freeze restores it.
     */
    public float tempMaxSpeed;
    public float totalMaxSpeed;
    public float maxSpeed;
    /**
     * shooted sets maxPower to 0 and later restores it from tempPower; update scales every wheel
     * force by maxPower.
     */
    public float tempPower;
    public float maxPower;
    public Vector2 position;
    /**
     * update only changes this when isPlayer is true. For other cars it keeps whatever was written
     * to this public field.
     */
    public float wheelAngle; //in degrees

    // Gate to find
    protected Gate gate;

    // Coin to catch
    private List<Coin> coins;

    //tile from the position of the car
    private TiledMapTileLayer.Cell currentCell;
    private MapLayer mapLayer;
    private TiledMapTileLayer mapTileLayer;

    private boolean isMe;

    /**
     * The body's user data is the sprite, while its fixture's user data is this Car.
     */
    public Body body;
    public List<Wheel> wheels;
    protected Sprite sprite;

    private String tempName;


    public Car() {

    }

    /**
     * For the own car (isMe) upgrades scale the base values. For example, maxSpeed 100 with a "car
     * speed" upgrade of 1.2 gives 120 for tempMaxSpeed, totalMaxSpeed and maxSpeed.
     */
    public Car(Mobhra game, GameLevel level, World world, TiledMap tiledMap, float width, float length, Vector2 position, float angle, float power, float maxSteerAngle, float maxSpeed, boolean isMe, GameProperties nextGameProperties) {
        if (isMe) {
            this.chargingTime = this.chargingTime / nextGameProperties.getUpgrade("ability charging speed");
            this.radarRange = nextGameProperties.getUpgrade("radar range");
        }
        this.game = game;
        this.level = level;

        this.tiledMap = tiledMap;
        this.mapProperties = tiledMap.getProperties();
        // One tile size is used for both axes when setCurrentCell turns the car position into a
        // cell index.
        this.tileWidth = mapProperties.get("tilewidth", Integer.class);
        this.world = world;
        this.generator = level.getGenerator();


        this.batcher = game.batcher;
        this.steer = 0;
        this.accelerate = Variables.ACC_NONE;
        this.width = width;
        this.length = length;
        this.angle = angle;
        this.maxSteerAngle = maxSteerAngle;
        if (isMe) {
            this.tempMaxSpeed = nextGameProperties.getUpgrade("car speed") * maxSpeed;
            this.totalMaxSpeed = this.tempMaxSpeed;
            this.maxSpeed = this.tempMaxSpeed;
        } else {
            this.tempMaxSpeed = maxSpeed;
            this.totalMaxSpeed = maxSpeed;
            this.maxSpeed = maxSpeed;
        }
        this.tempPower = power;
        this.maxPower = power;
        this.position = position;
        this.wheelAngle = 0;
        this.isMe = isMe;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(position);
        bodyDef.angle = angle;
        this.body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 1;
        fixtureDef.friction = 1f;
        fixtureDef.restitution = 0.2f;
        fixtureDef.isSensor = false;
        PolygonShape carShape = new PolygonShape();
        // setAsBox takes half extents, so the box is width by length.
        carShape.setAsBox(this.width / 2, this.length / 2);
        fixtureDef.shape = carShape;
        Fixture fixture = body.createFixture(fixtureDef);
        // The fixture points back to this Car, so collision code can reach it. The shape can be
        // disposed once createFixture has copied it.
        fixture.setUserData(this);
        carShape.dispose();

        this.wheels = new ArrayList<>();
        // The two wheels at local y = -width/2 (the forward side, since getCarVector uses (0,-1))
        // get both boolean flags set true; the two rear wheels get both flags false.
        this.wheels.add(new Wheel(world, this, -width / 2, -width / 2, length / 10, length / 5, true, true));
        this.wheels.add(new Wheel(world, this, width / 2, -width / 2, length / 10, length / 5, true, true));
        this.wheels.add(new Wheel(world, this, -width / 2, width / 2, length / 8, length / 5, false, false));
        this.wheels.add(new Wheel(world, this, width / 2, width / 2, length / 8, length / 5, false, false));

        // The sprite is sized in pixels from the metre dimensions and rotates around its centre.
        this.sprite = new Sprite((Texture) Mobhra.assets.get("game", "car"));
        sprite.setSize(Variables.PIXELS_PER_METER * width, Variables.PIXELS_PER_METER * length);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);

        this.body.setUserData(sprite);

        // Turns on continuous collision detection so a fast car does not tunnel through thin
        // bodies.
        this.body.setBullet(true);
    }

    /**
     * Builds a new list on every call; update calls it once per step.
     */
    public List<Wheel> getPoweredWheels() {
        List<Wheel> poweredWheels = new ArrayList<>();
        for (Wheel wheel : wheels) {
            if (wheel.powered) {
                poweredWheels.add(wheel);
            }
        }
        return poweredWheels;
    }

    /**
     * Velocity of the body origin, turned into the car's own frame. Because forward is local -y, a
     * negative y means the car is moving forward.
     */
    public Vector2 getLocalVelocity() {
        return body.getLocalVector(body.getLinearVelocityFromLocalPoint(new Vector2(0, 0)));
    }

    public List<Wheel> getRevolvingWheels() {
        List<Wheel> revolvingWheels = new ArrayList<>();
        for (Wheel wheel : wheels) {
            if (wheel.revolving) {
                revolvingWheels.add(wheel);
            }
        }
        return revolvingWheels;
    }

    /**
     * Treats the body speed as metres per second: len/1000*3600 equals len*3.6, so 10 m/s gives 36
     * km/h.
     */
    public float getSpeedKMH() {
        Vector2 velocity = this.body.getLinearVelocity();
        return (velocity.len() / 1000) * 3600;
    }

    /**
     * Keeps the current direction and replaces the magnitude by speed converted from km/h to m/s;
     * 36 gives 10 m/s. Passing 0 stops the car.
     */
    public void setSpeed(float speed) {
        Vector2 velocity = this.body.getLinearVelocity();
        velocity = velocity.nor();
        Vector2 scaledVelocity = new Vector2(velocity.x * ((speed * 1000) / 3600f),
                velocity.y * ((1000 * speed) / 3600f));
        this.body.setLinearVelocity(scaledVelocity);
    }

    public void update(float deltaTime) {

        // Removes sideways slip first, so the force applied below acts on wheels that already
        // grip.
        for (Wheel wheel : wheels)
            wheel.killSidewaysVelocity();

        // Steering
        if (isPlayer) {
            // Steering turns at 2 * maxSteerAngle per second. A turn toward the other side first
            // snaps the angle to 0. For example, with maxSteerAngle 30 at 60 fps each step adds
            // 0.5°, so full lock takes half a second.
            float incr = maxSteerAngle * deltaTime * 2;
            if (steer == 2) {
                wheelAngle = Math.min(Math.max(wheelAngle, 0) + incr, maxSteerAngle);
            } else if (steer == 1) {
                wheelAngle = Math.max(Math.min(wheelAngle, 0) - incr, -maxSteerAngle);
            } else {
                wheelAngle = 0;
            }
        }
        for (Wheel wheel : getRevolvingWheels()) {
            wheel.setAngle(wheelAngle);
        }

        // Enginge force

        // Max Speed
        if (getSpeedKMH() > maxSpeed) {
            if (accelerate == Variables.ACC_ACCELERATE) {
                accelerate = Variables.ACC_BRAKE;
            } else if (accelerate == Variables.ACC_BRAKE) {
                accelerate = Variables.ACC_ACCELERATE;
            }
        }

        Vector2 baseVector;
        // Base vectors point along local y, with -1 meaning forward. Accelerating at or above
        // maxSpeed falls through to the zero vector.
        if (accelerate == Variables.ACC_ACCELERATE && getSpeedKMH() < maxSpeed) { // Acc
            baseVector = new Vector2(0, -1);
        } else if (accelerate == Variables.ACC_BRAKE) { // Dec
            // While moving forward, brake harder (1.3 backward); otherwise push backward at 0.7,
            // which reverses the car.
            if (getLocalVelocity().y < 0) {
                baseVector = new Vector2(0, 1.3f);
            } else {
                baseVector = new Vector2(0, 0.7f);
            }
        } else if (accelerate == Variables.ACC_NONE) { // Neutral (stop the car at low speed)
            baseVector = new Vector2(0, 0);
            // When coasting, the car is snapped to a stop under 7 km/h; above that a 0.7 push acts
            // against the direction of motion.
            if (getSpeedKMH() < 7) {
                setSpeed(0);
            } else if (getLocalVelocity().y < 0) {
                baseVector = new Vector2(0, 0.7f);
            } else if (getLocalVelocity().y > 0) {
                baseVector = new Vector2(0, -0.7f);
            }
        } else {
            baseVector = new Vector2(0, 0);
        }

        Vector2 forceVector = null;

        // Braking while moving forward is scaled by decRatio and reversing by accRatio. For
        // example, maxPower 10, decRatio 0.5 and a forward brake give (0, 0.5*1.3*10) = (0, 6.5).
        if (accelerate == Variables.ACC_ACCELERATE) {
            forceVector = new Vector2(baseVector.x * maxPower,
                    baseVector.y * maxPower);
        } else if (accelerate == Variables.ACC_BRAKE) {
            if (getLocalVelocity().y < 0) { // Decelerate if we are moving FW already
                forceVector = new Vector2(decRatio * baseVector.x * maxPower,
                        decRatio * baseVector.y * maxPower);
            } else {
                forceVector = new Vector2(accRatio * baseVector.x * maxPower,
                        accRatio * baseVector.y * maxPower);
            }
        } else if (accelerate == Variables.ACC_NONE) {
            forceVector = new Vector2(decRatio * baseVector.x * maxPower,
                    decRatio * baseVector.y * maxPower);
        }

        for (Wheel wheel : getPoweredWheels()) {

            Vector2 position = wheel.body.getWorldCenter();
            // The force is turned from wheel-local to world coordinates and applied at the wheel
            // centre, which also wakes the body.
            wheel.body.applyForce(wheel.body.getWorldVector(new Vector2(forceVector.x, forceVector.y)), position, true);
        }
        // Runs the gate check on every step, so setGate must be called before the first update.
        testCargateDistance(body.getPosition(), gate.getPosition());
    }

    /**
     * Draws one yellow dot for each coin within 50 * radarRange metres. It uses level.getCoins(),
     * not the coins field.
     */
    protected void drawCoinRadar() {
        float desiredArrowAngle = 0; //absolute angle to desired location, in radians
        float relGoalX; //horizontal offset of selected location to car position
        float relGoalY; //analogically vertical offset

        List<Coin> coins = level.getCoins();
        for (Coin coin : coins) {
            float carScreenX = body.getPosition().x * Variables.PIXELS_PER_METER;
            float carScreenY = body.getPosition().y * Variables.PIXELS_PER_METER;
            relGoalX = coin.body.getPosition().x * Variables.PIXELS_PER_METER - carScreenX;
            relGoalY = coin.body.getPosition().y * Variables.PIXELS_PER_METER - carScreenY;
            // atan2(x, -y) gives the bearing measured from the world -y direction, which matches
            // the car's (0,-1) forward convention.
            desiredArrowAngle = (float) Math.atan2(relGoalX, -relGoalY);
            float distance = Variables.distanceBetweenPoints(coin.body.getPosition(), body.getPosition());
            if (distance < 50 * radarRange) { //close
                // The circle point is in pixels and is divided back to metres, because drawPoint
                // multiplies by PIXELS_PER_METER again.
                Vector2 circlePos = Variables.getPointOnCircle(radius, desiredArrowAngle, new Vector2(carScreenX, carScreenY), new Vector2(relGoalX, relGoalY));
                float circleradius = 3.0F;

                drawPoint(new Vector2(circlePos.x / Variables.PIXELS_PER_METER, circlePos.y / Variables.PIXELS_PER_METER), Color.YELLOW, circleradius);
            }
        }
    }

    /**
     * Same as the coin radar, but for the single gate, drawn as a larger blue dot.
     */
    protected void drawGateRadar() { // draw circle for the next point
        float desiredArrowAngle = 0;
        float relGoalX;
        float relGoalY;

        float carScreenX = body.getPosition().x * Variables.PIXELS_PER_METER;
        float carScreenY = body.getPosition().y * Variables.PIXELS_PER_METER;
        relGoalX = gate.getPosition().x * Variables.PIXELS_PER_METER - carScreenX;
        relGoalY = gate.getPosition().y * Variables.PIXELS_PER_METER - carScreenY;
        desiredArrowAngle = (float) Math.atan2(relGoalX, -relGoalY);
        float distance = Variables.distanceBetweenPoints(gate.getPosition(), body.getPosition());
        if (distance < 50 * radarRange) { //close
            Vector2 circlePos = Variables.getPointOnCircle(radius, desiredArrowAngle, new Vector2(carScreenX, carScreenY), new Vector2(relGoalX, relGoalY));
            float circleradius = 5f;
            drawPoint(new Vector2(circlePos.x / Variables.PIXELS_PER_METER, circlePos.y / Variables.PIXELS_PER_METER), Variables.BLUE_ONE, circleradius);
        }
    }

    /**
     * Draws a maroon dot for each opponent in range; nearer opponents get bigger dots.
     */
    protected void drawOpponentTarget() {
        float desiredArrowAngle = 0;
        float relGoalX;
        float relGoalY;
        float circleradius = 8.0F;
        float pointRadius;

        for (int i = 0; i < opponents.size(); i++) {
            float carScreenX = body.getPosition().x * Variables.PIXELS_PER_METER;
            float carScreenY = body.getPosition().y * Variables.PIXELS_PER_METER;
            float distance;
            // Ghost opponents are read through the Ghost type's body field.
            if(opponents.get(i) instanceof Ghost) {
                relGoalX = ((Ghost)opponents.get(i)).body.getPosition().x  * Variables.PIXELS_PER_METER - carScreenX;
                relGoalY = ((Ghost)opponents.get(i)).body.getPosition().y * Variables.PIXELS_PER_METER - carScreenY;
                distance = Variables.distanceBetweenPoints(((Ghost)opponents.get(i)).body.getPosition(), body.getPosition());
            } else {
                relGoalX = opponents.get(i).body.getPosition().x  * Variables.PIXELS_PER_METER - carScreenX;
                relGoalY = opponents.get(i).body.getPosition().y  * Variables.PIXELS_PER_METER - carScreenY;
                distance = Variables.distanceBetweenPoints(opponents.get(i).body.getPosition(), body.getPosition());
            }
            desiredArrowAngle = (float) Math.atan2(relGoalX, -relGoalY);
            if (distance < 50 * radarRange) { //close
                // Radius 8 - distance/8, at least 0.5. For example, 24 m gives 5, and 50 m (the
                // cutoff when radarRange is 1) gives 1.75.
                pointRadius = (float) Math.max(circleradius - distance / circleradius, 0.5);
                Vector2 circlePos = Variables.getPointOnCircle(radius, desiredArrowAngle, new Vector2(carScreenX, carScreenY), new Vector2(relGoalX, relGoalY));
                drawPoint(new Vector2(circlePos.x / Variables.PIXELS_PER_METER, circlePos.y / Variables.PIXELS_PER_METER), Color.MAROON, pointRadius);
            }
        }
    }

    /**
     * Draws the level's remaining gate time at 60% alpha, one car width left of the given
     * position, with the font scale tied to screen height.
     */
    private void drawTime(Vector2 posW) {
        batcher.begin();
        ((BitmapFont) Mobhra.assets.get("base", "fontM")).getData().setScale(Gdx.graphics.getHeight() * 0.0015f);
        ((BitmapFont) Mobhra.assets.get("base", "fontM")).setColor(1, 1, 1, 0.6f);
        ((BitmapFont) Mobhra.assets.get("base", "fontM")).draw(game.batcher, String.valueOf(level.getGateRemainingTime()), (posW.x - width) * Variables.PIXELS_PER_METER, posW.y * Variables.PIXELS_PER_METER);
        batcher.end();
    }

    private void drawPoint(Vector2 posW, Color color, float radius) {
        // Converts metres to pixels, then projects through the level camera to screen coordinates
        // for the ShapeRenderer. Each call opens and closes its own filled batch.
        Vector3 pos = new Vector3(posW.x * Variables.PIXELS_PER_METER, posW.y * Variables.PIXELS_PER_METER, 0);
        Vector3 pos2 = level.getCamera().project(pos);

        sr.begin(ShapeRenderer.ShapeType.Filled);
        sr.setColor(color);
        sr.circle(pos2.x, pos2.y, radius);
        sr.end();
    }
    /**
     * @param testAngle - absolute angle between two points
     * @return steer value: 1 or 2 to turn, 0 otherwise
     */
    public int steerDirectionAcc(float testAngle) {
        if (testAngle >= 60.0f && testAngle <170.0f) {
            return 2;
        } else if (testAngle <= -60.0f && testAngle >-170.0f) {
            return 1;
        } else {
            return 0; // Break the car
        }
    }

    /**
     * Only the narrow bands 10 to 60 and -60 to -10 (exclusive) turn; every other angle returns 0.
     */
    public int steerDirectionBack(float testAngle) {
        if (testAngle < 60.0f && testAngle >10.0f) {
            return 2;
        } else if (testAngle >-60.0f && testAngle <-10.0f) {
            return 1;
        } else {
            return 0; // Break the car
        }
    }

    /**
     * True for a bearing strictly within ±60 degrees; 60 itself returns false.
     */
    public boolean isBrake(float testAngle){
        return testAngle > -60.0f && testAngle < 60.0f;
    }

    /**
     * Adjust the speed and acceleration of the car to the surface under it
     *
     * @param x Position of the car on the x axis of the map
     * @param y Position of the car on the y axis of the map
     */
    public void changeSurfaceBehaviour(float x, float y){
        this.maxSpeed = (this.getSpeedRatio(this.body.getPosition().x, this.body.getPosition().y) * tempMaxSpeed);
        this.accRatio = this.getAccRatio(this.body.getPosition().x, this.body.getPosition().y);
        this.decRatio = this.getDecRatio(this.body.getPosition().x, this.body.getPosition().y);
    }

    protected float getSpeedRatio(float x, float y){
        // Find the tile under the car
        this.setCurrentCell();

        if (currentCell != null) {
            // A tile under the car must carry a "speed" property; when no cell is found, the ratio
            // is 1.
            return Float.valueOf(currentCell.getTile().getProperties().get("speed").toString());
        } else {
            return 1.0f;
        }
    }

    protected float getAccRatio(float x, float y){
        this.setCurrentCell();

        if (currentCell != null) {
            return Float.valueOf(currentCell.getTile().getProperties().get("acceleration").toString());
        } else {
            return 1f;
        }
    }

    protected float getDecRatio(float x, float y){
        this.setCurrentCell();

        if (currentCell != null) {
            return Float.valueOf(currentCell.getTile().getProperties().get("deceleration").toString());
        } else {
            return 1f;
        }
    }

    /**
     * Scans from the last layer down to the first and stops at the first tile layer with a cell
     * under the car. For example, 70 px with a tileWidth of 32 gives column 2. If no layer has a
     * cell, currentCell ends as the null from the last tile layer checked; it keeps its old value
     * only when there are no tile layers.
     */
    private void setCurrentCell() {
        int layerCount = tiledMap.getLayers().getCount();
        // Loop all the layers
        for (int i = layerCount - 1; i >= 0; i--) {
            mapLayer = tiledMap.getLayers().get(i);

            if (mapLayer instanceof TiledMapTileLayer) {
                mapTileLayer = (TiledMapTileLayer) mapLayer;

                if (mapTileLayer != null) {
                    // Set the current cell
                    currentCell = mapTileLayer.getCell((int) Math.floor((body.getPosition().x * Variables.PIXELS_PER_METER) / tileWidth), (int) Math.floor((body.getPosition().y * Variables.PIXELS_PER_METER) / tileWidth));
                    if (currentCell != null) {
                        return;
                    }
                }

            }
        }
    }

    /*****************************
     * Player bonus abibilities  *
     *****************************/

    public void fireBonus() {
    }

    /**
     * Sets the ability to charging and schedules ableBonus on the shared Timer after chargingTime
     * seconds. Each call schedules another task.
     */
    public void chargeBonus() {
        setAbilityState(Variables.ABILITY_CHARGING);
        Timer time = Timer.instance();
        time.schedule(new Timer.Task() {
            @Override
            public void run() {
                ableBonus();
            }
        }, chargingTime);
    }

    public void ableBonus() {
        setAbilityState(Variables.ABILITY_ABLE);
    }

    /*
     *  Was car shooted
     */
    public boolean isShooted() {
        return startShooted;
    }

    /**
     * Starting a freeze zeroes the power and speed cap, blocks the ability, and schedules the end
     * after 2 * freezeTimeC seconds.
     */
    public void shooted(boolean start, float freezeTimeC) {
        if (start) {
            startShooted = true;
            // Car freezing
            maxPower = 0;
            maxSpeed = 0;
            setAbilityState(Variables.ABILITY_CHARGING);
            Timer freezeTime = Timer.instance();
            freezeTime.schedule(new Timer.Task() {
                @Override
                public void run() {
                    shooted(false, 1f);
                }
            }, 2 * freezeTimeC);

        } else { // End
            startShooted = false;
            // Car shooted

            maxPower = tempPower;
            maxSpeed = tempMaxSpeed;
            setAbilityState(Variables.ABILITY_ABLE);
        }
    }

    /**
     * Get the forward direction vector of the car
     *
     * @return Vector2 forward direction in world coordinates
     */
    public Vector2 getCarVector() {
        // Local (0,-1) is the car's forward direction, turned into world coordinates.
        return body.getWorldVector(new Vector2(0, -1));
    }

    /**
     * Returns the steering limit, not the current wheelAngle.
     */
    public float getSteerAngle() {
        return maxSteerAngle;
    }

    /*******************************
     *   Score
     *******************************/

    // Score Ability
    public void setScoreAbility() {
        scoreAbility++;
    }

    /**
     * Adds up the gate, coin and ability points.
     */
    public int getScore() {
        return scoreGate + scoreCoin + scoreAbility;
    }

    public int getAbilityState() {
        return abilityState;
    }

    public void setAbilityState(int newAbilityState) {
        this.abilityState = newAbilityState;
    }

    public void setScoreAbility(int value) {
        scoreAbility += value;
    }

    public List<Coin> getCoins() {
        return coins;
    }

    public void setCoins(List<Coin> coins) {
        this.coins = coins;
    }

    /**
     * @return true caught gate
     */
    private boolean testCargateDistance(Vector2 carPoint, Vector2 gatePoint) {
        if (Variables.distanceBetweenPoints(carPoint, gatePoint) < DISTANCE_CATCH_GATE) {
            Vector2 nextGate = generator.getGatePosition(gate.getPosition(), Variables.DISTANCE_BETWEEN_GATES);
            this.setGatePosition(nextGate);
            this.setGateScore(gate.getValue());

            level.setNewGateStartTime(); // reset timer from the time when gate was achieved
            Random generator = new Random();
            // A random whole number in [GATE_RAND_TIME_MIN, GATE_RAND_TIME_MAX), times 10, becomes
            // the new gate time. The local Random hides the generator field.
            int randomTime = generator.nextInt(Variables.GATE_RAND_TIME_MAX - Variables.GATE_RAND_TIME_MIN) + Variables.GATE_RAND_TIME_MIN;
            level.setGateTime(randomTime * 10);

            if(isPlayer()) {
                level.getFeedBackStage().setFeedBackVariables(gate.getPosition().x,gate.getPosition().y, gate.getValue());
                level.getFeedBackStage().resetFeedBackScale();
                level.getFeedBackStage().isFeedBack(true);
            }

            // An exact class match, so subclasses of Multiplayer skip this. The call also
            // increments the level's shared lastGate counter.
            if (level.getClass().equals(Multiplayer.class)) {
                ((Multiplayer) level).updateItem(nextGate, ++level.lastGate, Variables.GATE_ITEM_CODE, level.gateTime);
            }
            float volume = 1.0f;
            // Gate sounds from other cars get a volume from calculateVolume between the level's
            // car body and this car's body; the player's own car plays at 1.
            if (!isPlayer()) {    // add sound at end whe is not player
                 volume = Variables.calculateVolume(level.car.body, body);
            }

            level.soundList.newSound("gate", volume);
            return true;
        }
            return false;
    }

    private void setGateScore(int value) {
        scoreGate += value;
    }

    /**
     * Moves the Gate object held by this car rather than replacing it.
     */
    public void setGatePosition(Vector2 gatePosition) {
        gate.setPosition(gatePosition);
    }


    public Gate getGate() {
        return gate;
    }

    public void setGate(Gate newGate) {
        gate = newGate;
    }

    /*******************************
     *   Coin upgrade
     *******************************/

    public void setScoreCoin(int value) {
        this.scoreCoin += value;
    }

    /*****************************
     *   Opponents               *
     *****************************/
    public void setOpponents(List<Car> opponents) {
        // Keeps the list passed in, not a copy; the opponent radar iterates it on each draw.
        this.opponents = opponents;
    }

    public String getName() {
        return tempName;
    }
    public void setName(String name) {
        tempName = name;
    }

    /**
     * isPlayer turns on steering in update and the gate feedback. Non-player cars use a volume
     * based on distance for their gate sound.
     */
    public void isPlayer(boolean player) {
        isPlayer = player;
    }

    public boolean isPlayer() {
        return isPlayer;
    }


}
