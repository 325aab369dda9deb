/*
 * Central store of game-wide settings held in static fields: server endpoints, UDP message codes,
 * per-character car dimensions and handling figures, Box2D collision category bits, sprite-sheet
 * layouts and audio switches. Several fields are not final, so they act as shared mutable state
 * that any class can read or change at runtime; the camera, for instance, reads PIXELS_PER_METER
 * on every positioning call. The static helpers build on each other: both angleBetweenPoints
 * overloads convert their result through normalRelativeAngle, and calculateVolume scales a
 * distance from distanceBetweenPoints against MAX_HEAR_DISTANCE.
 */
package sk.tortefen.settings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class Variables {
    public static String ENVIROMENT = "live";
    public static String ACCOUNT_NAME = "";
    public static String ACCOUNT_DISPLAY_NAME = "";
    public static String ACCOUNT_NAME_DEFAULT = "team.account@mail.example";
    public static String SAVE_APPS_URL = "http://203.0.113.10/app_array/index.php";
    public static String SAVE_SAVED_GAME_URL = "http://203.0.113.10/saveGame/saveGame.php";
    public static String POST_MP_SCORE_URL = "http://203.0.113.10/scoreMP/index.php";
    public static String GET_MP_RANK_URL = "http://203.0.113.10/scoreMP/getRank.php";
    public static String Q_QUESTIONNAIRE_NUMBER = "";
    public static String GET_QUESTIONNAIRE_NUMBER = "http://203.0.113.10/questionnaire/getQuestionnaireNumber.php";
    /**
     * Contains a %s placeholder, so the string must be filled in, for example with String.format,
     * before it is usable as a URL.
     */
    public static String SAVE_QUESTIONNAIRE = "http://203.0.113.10/questionnaire/submit%s.php";
    public static String GAME_SERVER_HOST = "game-server.example";
    /**
     * UDP message type codes are kept as strings and are all distinct, from 1000 to 1007, so each
     * one identifies a single message kind.
     */
    public static final String START_GAME_CODE_UDP = "1002";
    public static final String UPDATE_ITEM_CODE_UDP = "1005";
    public static final String ONLINE_USERS_CODE_UDP = "1006";
    public static final String POSITION_CODE_UDP = "1000";
    public static final String SHOT_OR_AURA_CODE_UDP = "1001";
    public static final String SCORE_CODE_UDP = "1003";
    public static final String SETTINGS_CODE_UDP = "1007";
    public static final String WAITING_CODE_UDP = "1004";
    /**
     * Not final; CustomOrthographicCamera multiplies body positions in meters by this factor, so a
     * body at x = 10 puts the camera at x = 150 pixels with the default of 15.
     */
    public static float PIXELS_PER_METER = 15;

    public static final int END_GAME_TIME = 90;
    public static final float NUM_COIN = 10;
    public static final float METERS_PER_SCREEN_HEIGHT = 35;
    public static final int VIEW_CAMERA_ROTATING = 0;
    public static final int VIEW_CAMERA_ADJUSTING = 1;

    /**
     * Character type ids; the SHOOTER, RUNNER and COLLECTOR constants below give each type its
     * body size, power, handling and speed.
     */
    public static final int CHARACTER_SHOOTER = 0;
    public static final int CHARACTER_RUNNER = 1;
    public static final int CHARACTER_COLLECTOR = 2;

    public static final float SHOOTER_LENGTH = 4f;
    public static final float SHOOTER_WIDTH = 2.5f;
    public static final float RUNNER_LENGTH = 3.6f;
    public static final float RUNNER_WIDTH = 2.25f;
    public static final float COLLECTOR_LENGTH = 4.4f;
    public static final float COLLECTOR_WIDTH = 2.75f;

    public static final float SHOOTER_POWER = 120f;
    public static final float RUNNER_POWER = 130f;
    public static final float COLLECTOR_POWER = 240f;

    public static final float SHOOTER_HANDLING = 20f;
    public static final float RUNNER_HANDLING = 28f;
    public static final float COLLECTOR_HANDLING = 35f;

    public static final float SHOOTER_SPEED = 100f;
    public static final float RUNNER_SPEED = 120f;
    public static final float COLLECTOR_SPEED = 90f;

    public static final float BULLET_SPEED = 1000f;
    public static final float BULLET_DIE_TIME = 0.5f;

    public static final float ABILITY_CHARGING_TIME = 3f;
    public static final int ABILITY_CHARGING = 0;
    public static final int ABILITY_ABLE = 1;
    public static final int ABILITY_ACTIVE = 2;

    public static final int ACC_ACCELERATE = 1;
    public static final int ACC_BRAKE = 2;
    public static final int ACC_NONE = 0;

    public static final int STEER_HANDLE_ANGLE = 60;
    public static final int STEER_RIGHT = 1;
    public static final int STEER_LEFT = 2;
    public static final int STEER_NONE = 0;

    public static final int HANDLING_TOUCH = 0;
    public static final int HANDLING_TOUCHPAD = 1;
    public static int BONUS_SHOT = 25;

    public static final float touchpadSizeToScreenHeightRatio = 0.45f;
    public static final float touchpadPadding = 0.55f;

    public static final Color ORANGE_ONE = new Color(234/255.0f,90/255.0f,17/255.0f,1);
    public static final Color GRAY_ONE = new Color(36/255.0f, 33/255.0f, 31/255.0f, 1);
    public static final Color BLUE_ONE = new Color(90/255.0f, 180/255.0f, 255/255.0f, 1);

    /**
     * Box2D collision category bits, each a different single bit from 0x0001 to 0x0080, so several
     * can be OR-ed together into one mask without overlapping.
     */
    public static final short CATEGORY_SCENERY = 0x0001;
    public static final short CATEGORY_BULLET = 0x0002;
    public static final short CATEGORY_AURA = 0x0004;
    public static final short CATEGORY_COLLECTOR = 0x0008;
    public static final short CATEGORY_RUNNER = 0x0010;
    public static final short CATEGORY_SHOOTER = 0x0020;
    public static final short CATEGORY_GATHERING = 0x0040;
    public static final short CATEGORY_COLLECTOR_GHOST = (short) 0x0080;

    public static final int RUMBLE_BULLET_HIT = 1;
    public static final int RUMBLE_WALL_HIT = 2;
    public static final int RUMBLE_SHOOTER = 3;
    public static final int RUMBLE_COLLECTOR = 4;
    public static final int RUMBLE_RUNNER = 5;
    public static final boolean RUMBLE_ON = false;

    /**
     * Sprite-sheet layouts: each animation is a grid of cols by rows cells of width by height
     * pixels, so the fire sheet holds 8 × 2 = 16 cells of 128 by 128.
     */
    public static final float animFireSpeed = 0.02f;
    public static final int animFireCols = 8;
    public static final int animFireRows = 2;
    public static final float animFireWidth = 128;
    public static final float animFireHeight = 128;
    public static final float animFireHeightCoef = 4;
    public static final float animFireWidthCoef = 2;
    public static final boolean animFireLooping = false;

    public static final float animChargingSpeed = 0.5f;
    public static final int animChargingCols = 4;
    public static final int animChargingRows = 8;
    public static final float animChargingWidth = 207;
    /**
     * Charging cells are square, 207 by 207, because the height is taken from the width.
     */
    public static final float animChargingHeight = animChargingWidth;

    public static final float animNitroSpeed = 0.06f;
    public static final int animNitroCols = 8;
    public static final int animNitroRows = 5;
    public static final float animNitroWidth = 128;
    public static final float animNitroHeight = 128;

    public static final float animCoinGoldSpeed = 0.05f;
    public static final int animCoinGoldCols = 4;
    public static final int animCoinGoldRows = 4;
    public static final float animCoinGoldWidth = 128;
    public static final float animCoinGoldHeight = 128;
    public static final float animCoinGoldRadius = 2;
    public static final int animCoinBlueCols = 4;
    public static final int animCoinBlueRows = 4;
    public static final float animCoinBlueWidth = 128;
    public static final float animCoinBlueHeight = 128;
    public static final float animCoinBlueRadius = 2;
    public static final float animCoinBlueSpeed = 0.05f;

    public static float DISTANCE_BETWEEN_GATES = 100;

    public static final int GATE_ITEM_CODE = 2;
    public static final int COIN_ITEM_CODE = 1;
    public static final int GATE_RAND_TIME_MIN = 5;
    public static final int GATE_RAND_TIME_MAX = 15;

    public static final int COINS_COUNT = 10;

    public static final float COIN_DISTANCE = 1;

    /**
     * Derived from NUM_COIN when the class loads: 10 × 310 = 3100.
     */
    public static final float LENGHT_NUM_COIN_ROUND = NUM_COIN * 310;
    
    private static final double TWO_PI  = 2 * Math.PI;

    /**
     * Reduces an angle in radians to one turn with Java's sign-keeping remainder, then shifts it
     * into [-π, π) and returns it in degrees, so the result lies in [-180, 180). Example: 4 rad
     * stays 4 after the remainder, is at least π, becomes 4 − 2π ≈ −2.283 rad and returns about
     * −130.8; −4 rad likewise returns about 130.8.
     */
    public static double normalRelativeAngle(double angle) {
        double normalizedAngle = angle % TWO_PI;
        if (normalizedAngle >= 0.) {
            if (normalizedAngle < Math.PI) {
                return (180 / Math.PI) * normalizedAngle;
            } else {
                return (180 / Math.PI) * (normalizedAngle - TWO_PI);
            }
        } else {
            if (normalizedAngle >= -Math.PI) {
                return (180 / Math.PI) * normalizedAngle;
            } else {
                return (180 / Math.PI) * (normalizedAngle + TWO_PI);
            }
        }
    }

    /**
     * Measures the direction from origin to point with atan2(dx, dy), which counts from the +y
     * axis toward +x, adds bodyAngle in radians and normalizes the sum to degrees in [-180, 180).
     * Example: point (1, 0), origin (0, 0) and bodyAngle 0 give atan2(1, 0) = π/2, returned as 90.
     */
    public static float angleBetweenPoints(float pointX, float pointY, float originX, float originY, float bodyAngle) {
        Vector2 vectorPoint     = new Vector2(pointX, pointY);
        Vector2 vectorOrigin    = new Vector2(originX, originY);

        Vector2 vectorV = new Vector2((vectorPoint.x - vectorOrigin.x), (vectorPoint.y - vectorOrigin.y) );
        float desiredAngle = (float) Math.atan2(vectorV.x, vectorV.y);

        desiredAngle = (float) Variables.normalRelativeAngle(desiredAngle + bodyAngle);

        return desiredAngle;
    }
    /**
     * Same computation as the float overload, taking the two positions as vectors.
     */
    public static float angleBetweenPoints(Vector2 vectorPoint, Vector2 vectorOrigin, float bodyAngle) {
        Vector2 vectorV = new Vector2((vectorPoint.x - vectorOrigin.x), (vectorPoint.y - vectorOrigin.y) );
        float desiredAngle = (float) Math.atan2(vectorV.x, vectorV.y);

        desiredAngle = (float) Variables.normalRelativeAngle(desiredAngle + bodyAngle);

        return desiredAngle;
    }

    /**
     * Plain Euclidean distance; points (3, 4) and (0, 0) give 5.
     */
    public static float distanceBetweenPoints(Vector2 vectorPoint, Vector2 vectorOrigin) {
        Vector2 vectorV = new Vector2((vectorPoint.x - vectorOrigin.x), (vectorPoint.y - vectorOrigin.y) );
        float distance = (float) Math.sqrt(Math.pow(vectorV.x, 2) + Math.pow(vectorV.y, 2));
        return distance;
    }

    /**
     * Uses only the direction of vectorPoint from the world origin: with slope k = y / x it finds
     * the two points at distance radius on the line through (0, 0) with that slope, keeps the
     * +radius solution when desiredArrowAngle is above zero and the −radius one otherwise, then
     * moves it to origin. Example: radius 5 and vectorPoint (3, 4) give k = 4/3 and candidates
     * (−3, −4) and (3, 4).
     */
    public static Vector2 getPointOnCircle(float radius, float desiredArrowAngle, Vector2 origin, Vector2 vectorPoint){
        Vector2 vectorOrigin = new Vector2(0, 0);
        Vector2 vectorV = new Vector2((vectorPoint.x - vectorOrigin.x), (vectorPoint.y - vectorOrigin.y) );

        float k = vectorV.y/vectorV.x;
        float x1 = (float) (-radius/Math.sqrt(k*k + 1));
        float y1 = (float) ((-radius*k)/Math.sqrt(k*k + 1));
        float x2 = (float) (radius/Math.sqrt(k*k + 1));
        float y2 = (float) ((radius*k)/Math.sqrt(k*k + 1));

        if(desiredArrowAngle > 0) {
            x1 = x2;
            y1 = y2;
        }
        return new Vector2(origin.x+x1, origin.y+y1);
    }

    /**
     * Splits seconds into minutes and seconds and pads each part below 10 with a leading zero, so
     * 125 gives "02:05" and 600 gives "10:00"; minutes are not capped, so 6000 gives "100:00".
     */
    public static String getTimeSecToMinSec(int remTime) {
        String time = "";
        int min = remTime / 60;
        int sec = remTime % 60;

        if (min / 10 == 0)
            time += "0" + min;
        else
            time += "" + min;
        time += ":";
        if (sec / 10 == 0)
            time += "0" + sec;
        else
            time += "" + sec;

        return time;
    }

    /**
     * Linear falloff by distance between the two bodies: the distance is clamped to
     * MAX_HEAR_DISTANCE, so the result runs from 1 at the same spot to 0 at 60 or farther; 15
     * apart gives 1 − 15/60 = 0.75.
     */
    public static float calculateVolume(Body me, Body b) {

        float dist = Variables.distanceBetweenPoints(me.getPosition(), b.getPosition());
        if ( dist > MAX_HEAR_DISTANCE)
            dist = MAX_HEAR_DISTANCE;

        return 1 - dist/MAX_HEAR_DISTANCE;
    }

    /**
     * Not final, so changing it widens or narrows the range over which calculateVolume fades sound
     * out.
     */
    public static float MAX_HEAR_DISTANCE = 60;
    public static boolean SOUND_ON = true;
    public static boolean MUSIC_ON = true;

    public static UdpThread udpServer;
}
