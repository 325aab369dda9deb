/*
 * Picks spawn positions on a Tiled map backed by a Box2D world. The constructor scans every tile
 * layer once and records each cell whose tile has property coin set to "1", together with its
 * position in meters, in two parallel arrays; generatePointRoad and the coin and gate helpers draw
 * from these. generatePoint and generateControlPoint instead sample the whole map at random and
 * keep a point only if a ray to each body in the stored body snapshot hits a fixture.
 */
package sk.tortefen.settings;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import sk.tortefen.objects.Coin;

public class Generator {

    /**
     * Map size in pixels (tile count times tile size), used to scale random samples in [0,1) to
     * the whole map.
     */
    private float worldPixelHeight = 0;
    private float worldPixelWidth = 0;
    private float tileWidth;
    private int itemID;
    /**
     * Shared by every ray test; its flag is only ever set by the callback, so it is reset before
     * each cast.
     */
    private RayCastCallBackIntersect callback;
    private TiledMapTileLayer mapTileLayer;
    private MapLayer mapLayer;
    private World world;
    private TiledMap tiledMap;
    /**
     * Bodies captured from the world at construction or given to setBodies; bodies created later
     * are not ray-tested until setBodies is called again.
     */
    private Array<Body> bodies;
    private Array<Cell> coinPossible;
    /**
     * Entry i holds the meter position of cell i in coinPossible; both arrays grow together, so
     * their indexes match.
     */
    private Array<Vector2> coinPossibleXY;

    public Generator(World world, TiledMap tiledMap) {

        this.bodies = new Array<Body>();
        this.callback = new RayCastCallBackIntersect();
        this.coinPossible = new Array<Cell>();
        this.coinPossibleXY = new Array<Vector2>();

        MapProperties prop = tiledMap.getProperties();
        this.tiledMap = tiledMap;
        int mapWidth = prop.get("width", Integer.class);
        int mapHeight = prop.get("height", Integer.class);
        int tilePixelWidth = prop.get("tilewidth", Integer.class);
        int tilePixelHeight = prop.get("tileheight", Integer.class);
        worldPixelWidth = mapWidth * tilePixelWidth;
        worldPixelHeight = mapHeight * tilePixelHeight;
        tileWidth = tiledMap.getProperties().get("tilewidth", Integer.class);
        this.world = world;
        // getBodies fills the array with the bodies that exist at this moment only.
        this.world.getBodies(bodies);
        // IDs handed out by getNewItemID therefore start at 201.
        this.itemID = 200;

        coinPossible = getCoinCells();

    }

    /**
     * Converts a meter position to a tile index by multiplying by PIXELS_PER_METER, dividing by
     * the tile width and flooring, then reports whether any tile layer, checked from the last
     * layer down, has a coin-flagged cell there. The tile width is used for both axes; a pixel x
     * of 100 with 32-pixel tiles lands in column 3.
     */
    private boolean testCoinCells(Vector2 pos) {

        float tileWidth = tiledMap.getProperties().get("tilewidth", Integer.class);

        for (int i = tiledMap.getLayers().getCount() - 1; i >= 0; i--) {

            mapLayer = tiledMap.getLayers().get(i);

            if (mapLayer instanceof TiledMapTileLayer) {

                mapTileLayer = (TiledMapTileLayer) mapLayer;

                if (mapTileLayer == null)
                    continue;
                Cell currentCell = mapTileLayer.getCell((int) Math.floor(pos.x
                        * Variables.PIXELS_PER_METER / tileWidth), (int) Math.floor(pos.y
                        * Variables.PIXELS_PER_METER / tileWidth));
                if (currentCell != null
                        && "1".equals(currentCell.getTile().getProperties()
                        .get("coin")))
                    return true;

            }

        }
        return false;
    }

    public int getNewItemID() {
        itemID++;
        return itemID;
    }

    /**
     * The length argument is ignored; the count is the number of coin cells divided by
     * LENGHT_NUM_COIN_ROUND (3100), times NUM_COIN (10), truncated. For example, 1550 cells gives
     * 5 coins. Positions may repeat.
     */
    public List<Vector2> getCoinPositions(int length) {



        float percentSite = coinPossible.size / Variables.LENGHT_NUM_COIN_ROUND * Variables.NUM_COIN;

        int newLength = (int) percentSite;

        List<Vector2> coins = new ArrayList<Vector2>();

        for (int j = 0; j < newLength; j++) {
            Vector2 newPos = generatePointRoad();
            coins.add(newPos);
        }

        return coins;
    }

    /**
     * Builds length points one at a time and passes the points chosen so far, so each new one
     * keeps safeDistance from all earlier ones; length 0 gives an empty list.
     */
    public List<Vector2> getControlCoinPositions(int length, float safeDistance) {
        List<Vector2> coins = new ArrayList<Vector2>();

        for (int j = 0; j < length; j++) {
            Vector2 newPos = generateControlPoint(coins, safeDistance);
            coins.add(newPos);
        }

        return coins;
    }

    /**
     * Keeps drawing road points until one lies at least safeDistance from exclude; if no coin cell
     * is that far, this never returns.
     */
    public Vector2 getGatePosition(Vector2 exclude, float safeDistance) {
        Vector2 newPos = generatePointRoad();
        while (Variables.distanceBetweenPoints(newPos, exclude) < safeDistance) {
            newPos = generatePointRoad();
        }
        return newPos;
    }

    /**
     * exclude is not used; the result is a uniformly chosen coin-tile position.
     */
    public Vector2 getGatePosition(Vector2 exclude) {
        Vector2 newPos = generatePointRoad();
        return newPos;
    }

    /**
     * Walks every cell of every tile layer. A tile flagged in two layers is added twice, which
     * doubles its chance in generatePointRoad. Each stored position is the tile's corner: x times
     * the tile width over PIXELS_PER_METER.
     */
    private Array<Cell> getCoinCells() {

        Array<Cell> result = new Array<Cell>();

        for (int i = tiledMap.getLayers().getCount() - 1; i >= 0; i--) {

            mapLayer = tiledMap.getLayers().get(i);

            if (mapLayer instanceof TiledMapTileLayer) {

                mapTileLayer = (TiledMapTileLayer) mapLayer;

                if (mapTileLayer == null)
                    continue;

                for (int x = 0; x < mapTileLayer.getWidth(); x++) {
                    for (int y = 0; y < mapTileLayer.getHeight(); y++) {
                        Cell currentCell = mapTileLayer.getCell(x, y);

                        if (currentCell != null) {
                            Object coin = currentCell.getTile()
                                    .getProperties().get("coin");
                            if (coin != null && "1".equals(coin)) {
                                result.add(currentCell);
                                float posX = x * tileWidth
                                        / Variables.PIXELS_PER_METER;
                                float posY = y * tileWidth
                                        / Variables.PIXELS_PER_METER;
                                coinPossibleXY.add(new Vector2(posX, posY));
                            }

                        }
                    }
                }

            }

        }
        return result;
    }

    /**
     * Tries up to 200 random map points. A point is accepted only if the ray from it to every
     * body's position reports a fixture, and the first miss stops the body loop. With no bodies
     * the flag stays false, so every try fails and (0,0) is returned, the same fallback as after
     * 200 misses.
     */
    public Vector2 generatePoint() {

        Vector2 pointPos = new Vector2();

        int total = 0;

        while (total != 200) {

            total++;

            Random rand = new Random();
            float rand_x = rand.nextFloat();
            float rand_y = rand.nextFloat();
            float x = rand_x * worldPixelWidth;
            float y = rand_y * worldPixelHeight;

            pointPos = new Vector2(x / Variables.PIXELS_PER_METER, y
                    / Variables.PIXELS_PER_METER);

            boolean good = false;

            Vector2 pos = new Vector2(0, 0);
            for (int i = 0; i < bodies.size; i++) {
                callback.setIntersect(false);
                pos = bodies.get(i).getPosition();
                world.rayCast(callback, pointPos, pos);
                good = callback.isIntersect();
                if (!good)
                    break;
            }


            if (good) {
                return pointPos;
            }
        }

        pointPos = new Vector2(0, 0);
        return pointPos;

    }

    /**
     * Calls generatePoint up to 100 times and keeps the first result that lies on a coin tile. Its
     * (0,0) fallback is tested like any other point, and (0,0) is returned when all 100 tries
     * fail.
     */
    public Vector2 generatePointRoad1() {

        int size = coinPossible.size;
        int total = 0;
        Vector2 pointPos = new Vector2();

        while (total != 100) {
            total++;
            Random rand = new Random();
            pointPos = generatePoint();

            if (testCoinCells(pointPos)) {
                return pointPos;
            }
        }

        pointPos = new Vector2(0, 0);
        return pointPos;
    }

    /**
     * Picks an index uniformly from the recorded coin tiles and returns a new vector, so callers
     * can move it without changing the stored position. With no coin tiles, nextInt(0) throws
     * IllegalArgumentException.
     */
    public Vector2 generatePointRoad() {

        int size = coinPossible.size;
        Vector2 pointPos = new Vector2();
        Random rand = new Random();

        int positionCoin = rand.nextInt(size);

        pointPos = new Vector2(coinPossibleXY.get(positionCoin).x, coinPossibleXY.get(positionCoin).y);

        return pointPos;

    }

    /**
     * Same ray test as generatePoint, but it repeats until it succeeds with no attempt limit. A
     * point closer than safeDistance to a coin already placed is drawn again.
     */
    private Vector2 generateControlPoint(List coins, float safeDistance) {

        Vector2 pointPos = new Vector2();

        boolean good;

        do {

            Random rand = new Random();
            float rand_x = rand.nextFloat();
            float rand_y = rand.nextFloat();
            float x = rand_x * worldPixelWidth;
            float y = rand_y * worldPixelHeight;

            pointPos = new Vector2(x / Variables.PIXELS_PER_METER, y
                    / Variables.PIXELS_PER_METER);

            good = false;

            Vector2 pos = new Vector2(0, 0);
            for (int i = 0; i < bodies.size; i++) {
                callback.setIntersect(false);
                pos = bodies.get(i).getPosition();
                world.rayCast(callback, pointPos, pos);
                good = callback.isIntersect();
                if (!good)
                    break;
            }
            // The distance check runs after the ray test, so a point that passes the rays but sits
            // too close is still rejected and the loop draws again.
            if (isTooClose(coins, pointPos, safeDistance))
                good = false;
        } while (!good);

        return pointPos;
    }

    /**
     * Accepts either Coin objects, measured from their body position, or plain Vector2 points, so
     * it serves both getControlCoinPositionMeter and getControlCoinPositions. It returns false for
     * an empty list.
     */
    private boolean isTooClose(List coins, Vector2 exclude, float safeDistance) {
        for (int i = 0; i < coins.size(); i++) {
            if (coins.get(i) instanceof Coin) {
                if (Variables.distanceBetweenPoints(((Coin) coins.get(i)).body.getPosition(), exclude) < safeDistance)
                    return true;
            } else {
                if (Variables.distanceBetweenPoints((Vector2) coins.get(i), exclude) < safeDistance)
                    return true;
            }
        }
        return false;
    }

    /**
     * A fresh Random picks one entry uniformly from the fixed list on every call.
     */
    public static String getRandomName() {
        List<String> names = Arrays.asList(
                "Lance", "Wrynn", "Lanstrom", "Sunny",
                "Hesperos", "Mortus", "Aeolus", "Gil",
                "Roshan", "Dryade", "Linus",
                "Stardust", "Sparkles", "Soltice",
                "Eos",

                "Hart", "Xavier", "Helios", "Elmas", "Zyon", "Perky", "Arryn",

                "Harpalos",
                "Porykles", "Euphenes", "Melagros",
                "Oliathos", "Talos", "Timnes", "Hoiples",
                "Anaxandridas", "Celeas", "Aristarchus",
                "Sthenelaus", "Akamas",

                "Ocealus", "Naaririel", "Morael", "Seraph",
                "Chayliel", "Jahoel", "Lancelot",

                "Corin", "Argyros",

                "Zane", "Marjallo", "Sunshine", "One"
        );
        Random randomGenerator = new Random();
        int index = randomGenerator.nextInt(names.size());
        return names.get(index);
    }

    public void setBodies(Array<Body> bodies) {
        this.bodies = bodies;
    }

    /**
     * Returns a copy of one control point kept at least safeDistance from the given coins.
     */
    public Vector2 getControlCoinPositionMeter(List<Coin> coins,
                                               float safeDistance) {
        return new Vector2(generateControlPoint(coins, safeDistance));
    }

    /**
     * Copy of a generatePoint result, so it is (0,0) when no point passed the ray tests.
     */
    public Vector2 getCoinPositionMeter() {
        return new Vector2(generatePoint());
    }
}
