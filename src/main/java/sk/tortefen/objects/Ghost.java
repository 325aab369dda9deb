/*
 * Represents a car in the physics world as a Car subclass, built from an id, a start point, an
 * angle and a numeric type. The main constructor picks size and texture by type: 5 is shooter, 0
 * or 2 is collector, anything else is runner. It then creates a fixed-rotation dynamic box body,
 * four GhostWheel objects, an Aura and a hidden Nitro. The one-argument constructor only records
 * the id and sets isYou, building no bodies. dispose destroys the wheel bodies and the main body,
 * and it first turns the aura's fixture into a sensor.
 */
package sk.tortefen.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.cars.Car;
import sk.tortefen.settings.CircularArrayList;
import sk.tortefen.settings.Variables;

public class Ghost extends Car {
    public java.util.ArrayList<GhostWheel> wheels;
    public Sprite sprite;
    public boolean isYou = false;
    public BodyDef bodyDef;
    public Body body;
    public String id;
    /**
     * Creation time in milliseconds from System.currentTimeMillis.
     */
    public long active;
    public Sprite spriter;
    private int score;
    public Nitro nitro;
    public Aura aura;
    /**
     * Circular list of positions, created with argument 3.
     */
    public CircularArrayList<Vector2> pos;
    public int shot_id;
    public int getVelo() {
        return velo;
    }

    public void setVelo(int velo) {
        this.velo = velo;
    }

    private int velo;
    public float width;
    public float height;

    /**
     * Kept so dispose can destroy this car's bodies in the same world later.
     */
    private World world2;

    float worldAngle;
    float x;
    float y;
    float speed;

    public Ghost(World aWorld, String id, float x, float y, float worldAngle, float type) {
        this.active = System.currentTimeMillis();
        pos = new CircularArrayList<Vector2>(3);
        this.id = id;
        this.setName(id);
        this.shot_id = 11;
        this.x = x;
        this.y = y;
        this.worldAngle = worldAngle;
        this.world2 = aWorld;
        this.speed = 10f;


        // type is a float compared with exact equality, so 5.0 matches the shooter and any value
        // not exactly 5, 0 or 2 falls to the runner size.
        if(type == 5) {

            width = Variables.SHOOTER_WIDTH;
            height = Variables.SHOOTER_LENGTH;
        }
        else if (type == 0 || type == 2)
        {
            width = Variables.COLLECTOR_WIDTH;
            height = Variables.COLLECTOR_LENGTH;
        }
        else {

            width = Variables.RUNNER_WIDTH;
            height = Variables.RUNNER_LENGTH;
        }
        // rotation is the angle minus π/2; for worldAngle π/2 it is 0, cos is 1 and sin is 0, so
        // the body is placed at (x, 0).
        double rotation = this.worldAngle - Math.PI / 2;
        float cosin = (float) Math.cos(rotation);
        float sinin = (float) Math.sin(rotation);

        /** BODY **/
        bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(new Vector2(x * cosin, y * sinin));
        // Adding 2π gives the same orientation as worldAngle, though the stored angle value is
        // larger by 2π.
        bodyDef.angle = (float)(worldAngle+ 2*Math.PI);
        body = aWorld.createBody(bodyDef);
        // Fixed rotation keeps contacts and torques from spinning the body.
        body.setFixedRotation(true);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.3f;
        fixtureDef.friction = 0.6f;
        fixtureDef.restitution = 1.81f;
        fixtureDef.isSensor = false;

        PolygonShape shape = new PolygonShape();
        // setAsBox takes half-extents, so the box measures width by height meters.
        shape.setAsBox(width / 2f, height / 2f);
        fixtureDef.shape = shape;

        Fixture fixture = body.createFixture(fixtureDef);
        // Fixture user data points back to this Ghost, while the body's user data later holds the
        // sprite.
        fixture.setUserData(this);
        shape.dispose();


        /** WHEELS **/

        wheels = new ArrayList<GhostWheel>();
        // Four wheels are placed at the four sign combinations of width / 2; the first two pass
        // height / 10 and the last two height / 8 as their third argument.
        wheels.add(new GhostWheel(aWorld, this, -width / 2.0f,
                -width / 2.0f, height / 10f, height / 5f, true, true));
        wheels.add(new GhostWheel(aWorld, this, width / 2.0f,
                -width / 2.0f, height / 10f, height / 5f, true, true));
        wheels.add(new GhostWheel(aWorld, this, -width / 2.0f,
                width / 2.0f, height / 8f, height / 5f, true, true));
        wheels.add(new GhostWheel(aWorld, this, width / 2.0f,
                width / 2.0f, height / 8f, height / 5f, true, true));


        // Uses the same type test as the size choice, so the texture matches the body size.
        if(type==5)
        {
            sprite = new Sprite((Texture) Mobhra.assets.get("game","shooter"));
        }
        else if (type==0||type==2) {
            sprite = new Sprite((Texture) Mobhra.assets.get("game","collector"));
        }
        else
        {
            sprite = new Sprite((Texture) Mobhra.assets.get("game","car"));
        }

        // Sprite size is the body size in meters times PIXELS_PER_METER, with the origin centered
        // so rotation turns it about its middle.
        sprite.setSize(width * Variables.PIXELS_PER_METER, height * Variables.PIXELS_PER_METER);
        sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);

        // The aura is created at the body's current position; its width and height then size the
        // aura sprite below.
        this.aura = new Aura(aWorld, this.body.getPosition().x, body.getPosition().y, height, 1f, this);

        body.setUserData(sprite);

        spriter = new Sprite((Texture) Mobhra.assets.get("game","aura"));
        spriter.setSize(aura.width * Variables.PIXELS_PER_METER, aura.height * Variables.PIXELS_PER_METER);
        spriter.setOrigin(spriter.getWidth() / 2f, spriter.getHeight() / 2f);
        // Nitro receives height as its length, which it uses as the circle radius; it starts
        // hidden.
        this.nitro = new Nitro(aWorld, body.getPosition().x, body.getPosition().y, height);
        this.nitro.setShow(false);
    }

    /**
     * Creates no world, body, wheels or aura, so dispose and setFixtureDef cannot be used on an
     * instance built this way.
     */
    public Ghost(String id) {
        this.id = id;
        this.isYou = true;
    }

    /**
     * Replaces every fixture on the aura body with one circle of radius 5. Its category is scenery
     * and its mask is bullet, so it only touches fixtures whose category has the bullet bits and
     * whose mask accepts scenery.
     */
    public void setFixtureDef(boolean sensor) {
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.1f;
        fixtureDef.friction = 1f;
        fixtureDef.restitution = 0.01f; // make it bounce a little bit
        fixtureDef.isSensor = sensor; // Make the body not collide with other bodies. Likes power ups etc.

        fixtureDef.filter.categoryBits = Variables.CATEGORY_SCENERY;
        fixtureDef.filter.maskBits = Variables.CATEGORY_BULLET;

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(5f);


        fixtureDef.shape = circleShape;
        Array<Fixture> fixs = aura.body.getFixtureList();
        for(Fixture fix: fixs)
            this.aura.body.destroyFixture(fix);
        this.aura.body.createFixture(fixtureDef);
        circleShape.dispose();
    }

    /**
     * Wheel bodies go first, then the aura's user data is cleared and its fixture made a sensor,
     * and the car body is destroyed last.
     */
    public void dispose() {
        for (GhostWheel wheel : wheels)
            this.world2.destroyBody(wheel.body);
        this.aura.body.setUserData(null);
        this.setFixtureDef(true);
        this.world2.destroyBody(this.body);
    }

    @Override
    public int getScore() {
        return this.score;
    }

    /**
     * Writes the score both to the Car's coin score and to the local field that getScore returns.
     */
    public void setScore(int score) {
        super.setScoreCoin(score);
        this.score = score;
    }
}
