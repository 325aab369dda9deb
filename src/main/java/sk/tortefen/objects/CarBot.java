/*
 * Steers one car every frame by choosing a point to drive toward and turning its wheels at it. run
 * casts a ray ahead of the car. On a hit, calculateTarget picks an end vertex of the struck
 * polygon edge as a detour point (target2) and clears catchPoint. Otherwise the car aims at
 * finalTarget, which is a random road point, a nearby coin, the gate, or at level 1 a goal set by
 * the car's role. catchPoint, catchCoin, catchGate, angle and finalTarget persist across run
 * calls.
 */
package sk.tortefen.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.List;
import java.util.Random;

import sk.tortefen.objects.cars.Car;
import sk.tortefen.objects.cars.Collector;
import sk.tortefen.objects.cars.Runner;
import sk.tortefen.objects.cars.Shooter;
import sk.tortefen.screens.GameLevel;
import sk.tortefen.settings.Generator;
import sk.tortefen.settings.RayCastCallBack;
import sk.tortefen.settings.Variables;
import sk.tortefen.settings.camera.CustomOrthographicCamera;

public class CarBot {


    private RayCastCallBack callback;

    private ShapeRenderer sr;

    //Ray cast hit point
    private Vector2 point;

    private List<Vector2> coinList;

    private Fixture fixture;

    /**
     * True while steering at finalTarget, false while steering at the detour point target2.
     */
    private boolean catchPoint;

    /**
     * Coin and gate targeting are allowed while these are true, and both are set true again
     * whenever finalTarget is reached.
     */
    private boolean catchCoin;

    private boolean catchGate;

    private int pos;

    private Vector2 target2;

    /**
     * Holds the last alfa1 from calculateTarget, in degrees. It is kept when a hit returns a
     * sentinel, so run may read a value from an earlier hit.
     */
    private float angle;

    private Vector2 finalTarget;

    private Vector2 tempfinalTarget;

    private Generator generator;

    private Car car;

    private List<Car> opponents;

    private CustomOrthographicCamera customCamera;

    private Vector2 catchCoinPos;

    private int level;

    private GameLevel game;

    /**
     * finalTarget starts as a random road point, and the callback is given this car before any ray
     * is cast.
     */
    public CarBot(GameLevel game, Car carBotShooter, List<Car> opponents, CustomOrthographicCamera customCamera, Generator generator) {
        this.callback = new RayCastCallBack();
        this.sr = new ShapeRenderer();
        this.catchPoint = true;
        this.catchCoin = true;
        this.catchGate = true;
        this.pos = 0;
        this.target2 = new Vector2();
        this.angle = 0;
        this.finalTarget = new Vector2();
        this.tempfinalTarget = new Vector2();
        this.generator = generator;
        this.car = carBotShooter;
        this.opponents = opponents;
        this.customCamera = customCamera;
        this.game = game;
        this.callback.setCar(car);
        this.finalTarget = generator.generatePointRoad();
    }

    public void run() {
        //posielame ray cast vzdialenost, ako veilku chceme ray angle do predu mat
        rayCast(120f);
        boolean isIntersect = callback.isIntersection();

        //ray hit something in front of the car
        if (isIntersect) {
            // calculateTarget returns (-2, -2) for a circle fixture and (-1, -1) when no vertex
            // pair contains the hit point. Both sentinels turn the car in place and keep it aimed
            // at finalTarget.
            this.target2 = calculateTarget(callback);
            catchPoint = false;
            
            tempfinalTarget = target2;

            //turn the car away when it hits a circle shape or no edge was found
            if (target2.x == -2 && target2.y == -2) {
                transformCar( (float) Math.PI / 4);
                catchPoint = true;
            }
            if (target2.x == -1 && target2.y == -1) {
                transformCar( (float) Math.PI);
                catchPoint = true;
            }
            // A rounded angle from 86 to 94 means the hit edge is nearly perpendicular to the line
            // from the hit point to the car. If the car is also within 3 meters, it is flipped 180
            // degrees instead of detouring.
            if (Math.round(angle) > 85 && Math.round(angle) < 95 && Variables.distanceBetweenPoints(callback.getPoint(), car.body.getPosition()) < 3) {
                transformCar( (float) Math.PI);
                catchPoint = true;
            }

            // A hit on a fixture whose user data reads "border" gives no detour, so the car keeps
            // aiming at finalTarget.
            if (callback.getFixture().getUserData() != null && "border".compareTo(fixture.getUserData().toString()) == 0) {
                catchPoint = true;
            }
        }

        //obstacle edge reached, go back to the final target
        if (!catchPoint && Variables.distanceBetweenPoints(target2, car.body.getPosition()) < 6.5f) {
            catchPoint = true;
        }

        // Every level except 1, including the default 0 before setLevel is called, uses road, coin
        // and gate targeting.
        if (level != 1) {

            // Nothing here sets catchCoin to false, so a coin within 50 meters replaces
            // finalTarget on every call.
            if (catchCoin) {
                Vector2 coin = getClosestCoin(50);
                if (coin.x != -1) {
                    finalTarget = coin;
                }
            }

            // The gate is chosen only when it is within 20 meters and the game reports more than 2
            // of gate time left. catchGate then blocks choosing it again until a new road point is
            // picked.
            if (catchGate && isCloseGate(20) && game.getGateRemainingTime() > 2) {
                finalTarget = car.getGate().getPosition();
                catchGate = false;
            }

            //final target reached, pick a new random point on the road
            if (catchPoint && Variables.distanceBetweenPoints(finalTarget, car.body.getPosition()) < 5.5f) {
                // Reaching within 5.5 meters while not detouring picks a new road point and turns
                // coin and gate targeting back on.
                finalTarget = generator.generatePointRoad();
                catchCoin = true;
                catchGate = true;
            }

        }

        // At level 1 each role overrides finalTarget: a Runner aims at the gate, a Shooter at the
        // nearest other car, a Collector at the nearest coin. The Collector branch ignores
        // catchPoint and sets it true, so a Collector never steers at a detour point.
        if (level == 1 && car instanceof Runner && catchPoint) {
            finalTarget = car.getGate().getPosition();
            catchPoint = true;
        }
        if (level == 1 && car instanceof Shooter && catchPoint) {
            finalTarget = getClosestOpponent();
            catchPoint = true;
        }
        if (level == 1 && car instanceof Collector) {
            finalTarget = getClosestCoin();
            catchPoint = true;
        }

        //niesom v catchPoint tak jazda ku cielu
        if (!catchPoint) {
            setWheels(target2, car.body.getPosition());
        } else {
            setWheels(finalTarget, car.body.getPosition());
        }
        if (car instanceof Collector && opponents != null) {
            for (int i =0; i <opponents.size(); i++) {
                if (Variables.distanceBetweenPoints(opponents.get(i).body.getPosition(), car.body.getPosition()) < 5){
                    Random rng = new Random();
                    if (rng.nextInt(1) == 1){
                        car.fireBonus();
                    }
                }
            }
        }

        if (car instanceof Runner) {
            float testPoint = Variables.angleBetweenPoints(finalTarget, car.body.getPosition(), car.body.getAngle());
            if (5 <= testPoint && testPoint >= -5) {
                car.fireBonus();
            }
        }

        car.accelerate = Variables.ACC_ACCELERATE;
        car.update(Gdx.graphics.getDeltaTime());
        // Cleared after use so this frame's hit is not read again on the next run.
        callback.setIntersection(false);
    }

    /**
     * Scans every coin and keeps the nearest one. With no coins it returns (0, 0).
     */
    private Vector2 getClosestCoin() {
        List<Coin> coins = car.getCoins();
        Vector2 newTarget = new Vector2();
        float max = Float.MAX_VALUE;;

         for (int i = 0; i < coins.size(); i++){
             float dist = Variables.distanceBetweenPoints(car.body.getPosition(), coins.get(i).body.getPosition());
             if (dist < max){
                 newTarget = coins.get(i).body.getPosition();
                 max = dist;
             }
        }
        return newTarget;
    }

    /**
     * Checking whether the gate is closer than maxDistance
     */
    private boolean isCloseGate(float maxDistance) {
        if (Variables.distanceBetweenPoints(car.body.getPosition(), car.getGate().getPosition()) < maxDistance) {
            return true;
        }
        return false;
    }



    /**
     * Returns the first coin in list order that lies within distance, not the nearest. (-1, -1)
     * means none was found, and run checks only x for it.
     */
    private Vector2 getClosestCoin(float distance) {
        List<Coin> coins = car.getCoins();
        Vector2 newTarget;

        for (int i = 0; i < coins.size(); i++) {
            if (Variables.distanceBetweenPoints(car.body.getPosition(), coins.get(i).body.getPosition()) < distance) {
                newTarget = coins.get(i).body.getPosition();
                return newTarget;
            }
        }
        return new Vector2(-1, -1);
    }

    /**
     * Finding closest opponent
     */
    private Vector2 getClosestOpponent() {
        float max = Float.MAX_VALUE;
        ;
        Vector2 newTarget = new Vector2();
        for (int i = 0; i < opponents.size(); i++) {
            if (opponents.get(i).equals(car) ) {
                continue;
            }

            float distance = Variables.distanceBetweenPoints(opponents.get(i).body.getPosition(), car.body.getPosition());
            if (distance < max) {
                newTarget = opponents.get(i).body.getPosition();
                max = distance;
            }
        }
        return newTarget;
    }


    /**
     * Rotating car by the given angle
     * @param angle
     */
    private void transformCar(float angle) {
        car.body.setTransform(car.body.getPosition(), car.body.getAngle() - angle);
        catchPoint = true;
    }

    /**
     * Calculating target needed to drive to
     * @param callback
     * @return target point, (-1, -1) if no edge was found, (-2, -2) for a circle shape
     */
    private Vector2 calculateTarget(RayCastCallBack callback) {



        Vector2 vector = new Vector2();
        fixture = callback.getFixture();
        point = callback.getPoint();

        List<Vector2> polygons = callback.getPolygonVertex();

        //Not a circle shape
        if (!(fixture.getShape() instanceof CircleShape)) {
            Vector2 p1 = new Vector2();
            Vector2 p2 = new Vector2();

            boolean isFind = false;

            //hladanie kolizneho bodu
            for (int i = 0; i < polygons.size(); i++) {
                Vector2 ver1 = new Vector2(fixture.getBody().getWorldPoint(polygons.get(i)));
                for (int j = 0; j < polygons.size(); j++) {
                    // Skips index pairs that are two apart; for a four-vertex box these are the
                    // diagonals, so only real edges are tested.
                    if (Math.abs(i - j) == 2) {
                        continue;
                    }
                    Vector2 ver2 = new Vector2(fixture.getBody().getWorldPoint(polygons.get(j)));
                    if (isPointPonLineAB(point.x, point.y, ver1.x, ver1.y, ver2.x, ver2.y)) {
                        p1 = new Vector2(ver1);
                        p2 = new Vector2(ver2);
                        isFind = true;
                        break;
                    }
                }
                //break vypadne z foru
                if (isFind) {
                    break;
                }
            }

            if (isFind) {

                Vector2 finalPoint = new Vector2();
                Vector2 cP = new Vector2(car.body.getPosition().x - point.x, car.body.getPosition().y - point.y);
                Vector2 cA = new Vector2(p1.x - point.x, p1.y - point.y);
                Vector2 cB = new Vector2(p2.x - point.x, p2.y - point.y);

                float alfa1;
                float alfa2;
                float uv1 = cP.x * cA.x + cP.y * cA.y;
                float uv2 = cP.x * cB.x + cP.y * cB.y;
                // alfa1 and alfa2 are the angles, in degrees, at the hit point between the
                // direction to the car and the directions to each end of the edge.
                alfa1 = (float) Math.acos((float) (uv1 / ((Math.sqrt((Math.pow(cP.x, 2) + Math.pow(cP.y, 2))) * Math.sqrt((Math.pow(cA.x, 2) + Math.pow(cA.y, 2)))))));
                alfa1 = alfa1 * MathUtils.radiansToDegrees;

                alfa2 = (float) Math.acos((float) (uv2 / ((Math.sqrt((Math.pow(cP.x, 2) + Math.pow(cP.y, 2))) * Math.sqrt((Math.pow(cB.x, 2) + Math.pow(cB.y, 2)))))));
                alfa2 = alfa2 * MathUtils.radiansToDegrees;

                setAnlge(alfa1);
                // The end with the larger angle wins, which is the end pointing further away from
                // the car. Example: cP (1, -4), cA (-2, 0) and cB (3, 0) give about 104 and 76
                // degrees, so p1 is chosen. Equal angles choose p2.
                if (alfa1 > alfa2) {
                    finalPoint = new Vector2(p1);
                } else {
                    finalPoint = new Vector2(p2);
                }
                vector.x = finalPoint.x;
                vector.y = finalPoint.y;
            } else { // If no poly vertex found
                return new Vector2(-1, -1);
            }

        } else { //Circle shape hit

            vector = new Vector2(-2, -2);

        }
        return vector;
    }

    /**
     * Setting angle between car and point
     * @param alfa1
     */
    private void setAnlge(float alfa1) {
       angle = alfa1;
    }

    /**
     * Determine if poin is on line
     * @param x
     * @param y
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    private boolean isPointPonLineAB(float x, float y, float x1, float y1, float x2, float y2) {
        float AB, AP, PB;
        AB = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        AP = (float) Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
        PB = (float) Math.sqrt((x2 - x) * (x2 - x) + (y2 - y) * (y2 - y));
        // P counts as lying on AB when AP + PB and AB have the same whole part. Example: AB 4.0
        // and AP + PB 4.7 match, but AB 3.9 and AP + PB 4.1 do not.
        return Math.floor(AB) == Math.floor(AP + PB);
    }

    /**
     * rayCaustovanie vzdialenost, do akej co moze dozriet a to nastavuje velkost
     * @param rayLength
     */
    private void rayCast(float rayLength) {
        Vector3 carPos = new Vector3(car.body.getPosition().x * Variables.PIXELS_PER_METER, car.body.getPosition().y * Variables.PIXELS_PER_METER, 0);
        customCamera.project(carPos);
        Vector2 botVector = car.body.getWorldVector(new Vector2(0, -1));
        Vector2 destRay = new Vector2(car.body.getPosition().x + (rayLength / Variables.PIXELS_PER_METER) * botVector.x,
                car.body.getPosition().y + (rayLength / Variables.PIXELS_PER_METER) * botVector.y);

        car.body.getWorld().rayCast(callback, car.body.getPosition(), destRay);

    }

    /**
     * Pomocnica funkcia na kreslenie bodky do diery kam sa chcem dostat alebo aby zistil kde vidi
     * @param posW
     * @param color
     * @param radius
     */
    private void drawPoint(Vector2 posW, Color color, float radius) {
        Vector3 pos = new Vector3(posW.x * Variables.PIXELS_PER_METER, posW.y * Variables.PIXELS_PER_METER, 0);
        Vector3 pos2 = customCamera.project(pos);
        sr.begin(ShapeRenderer.ShapeType.Filled);
        sr.setColor(color);
        sr.circle(pos2.x, pos2.y, radius);
        sr.end();
    }

    /**
     * Setting angle of car on moving
     * @param target
     * @param myPosition
     */
    private void setWheels(Vector2 target, Vector2 myPosition) {
        float testAngle = Variables.angleBetweenPoints(target, myPosition, car.body.getAngle());
        float angleWheel = setAngleWheelForward(testAngle, 1f);
        car.wheelAngle = angleWheel;
    }

    /**
     * Setting direction when bot is going forward
     * @param testAngle
     * @param sensitivity
     * @return
     */
    private float setAngleWheelForward(float testAngle, float sensitivity) {
        float angleWheel = 180 - testAngle;
        angleWheel = Math.min(angleWheel / sensitivity, car.getSteerAngle());

        if (testAngle < 0) {
            angleWheel = Math.max((-180 - testAngle) / sensitivity, -car.getSteerAngle());
        }
        return angleWheel;
    }

    public void setCoins(List<Vector2> coinList) {
        this.coinList = coinList;
    }
    public void setLevel(int level) {
        this.level = level;
    }
}
