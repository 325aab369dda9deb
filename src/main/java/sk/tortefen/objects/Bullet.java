package sk.tortefen.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.cars.Shooter;
import sk.tortefen.settings.Variables;

/**
 * Box2D projectile fired along the shooter's heading. The shooter gets a small recoil impulse.
 */
public class Bullet {

    //bullet position
    float x;
    float y;

    //angle of bullet to world
    float worldAngle;

    //bullet width
    float width;

    //bullet height
    float height;

    //speed based on car current speed
    float carSpeed;

    //bullet firing speed
    float speed;

    //how much time has bullet been in game
    public float timeAlive;

    //when will the bullet die
    public float whenToDieTime = Variables.BULLET_DIE_TIME;

    public Body body;

    private Sprite sprite;

    private boolean isPlayer;

    float power;

    public float freezeTimeC;

    public Vector2 finalPosition;

    public Shooter shooter;

    public float stateTime;


    public Bullet(Shooter shooter, World world, float x, float y, float worldAngle, float carWidth, float carLength, float carSpeed, float weaponUpgrade, float freezeTimeC) {

        this.shooter = shooter;
        this.stateTime = 0;
        this.x = x;
        this.y = y;
        this.worldAngle = worldAngle;
        this.width = 0.6f;
        this.height = 1.2f;
        this.carSpeed = carSpeed;
        this.speed = Variables.BULLET_SPEED;
        this.timeAlive = 0;
        this.whenToDieTime *= weaponUpgrade;
        this.freezeTimeC = freezeTimeC;


        //calculating angle for vector
        float xPos = (float) Math.cos(this.worldAngle - Math.PI / 2);
        float yPos = (float) Math.sin(this.worldAngle - Math.PI / 2);

        this.speed += carSpeed;

        // Can only happen when carSpeed is below -1000. The speed is then set to a small forward
        // value instead.
        if (this.speed < 0) {
            this.speed = 50f;
        }



        /**
         * Physics simulation for bullet
         */
        //body definition
        BodyDef carBodyDef = new BodyDef();
        //type of body
        carBodyDef.type = BodyDef.BodyType.DynamicBody;
        //position
        Vector2 tmpPosition = new Vector2(x + (carLength / 2 * 1.5f) * xPos, y + (carLength / 2 * 1.5f) * yPos);
        carBodyDef.position.set(tmpPosition);

        //correction for calculated angle, in order for bullets to go correctly ahead
        carBodyDef.angle =   (float) (worldAngle + 2 * Math.PI);

        //bullet fixture
        if (world != null) {
            // If world is null, body stays null and createFixture below throws.
            this.body = world.createBody(carBodyDef);
        }
        FixtureDef carFixtureDef = new FixtureDef();
        carFixtureDef.density = 20.0f;
        carFixtureDef.friction = 1.0f;
        carFixtureDef.restitution = 0.1f;
        carFixtureDef.isSensor = false;
        carFixtureDef.filter.categoryBits = Variables.CATEGORY_BULLET;
        // Mask -67 has every bit set except bits 2 and 64, so bullets never collide with other
        // bullets (category 2).
        carFixtureDef.filter.maskBits = -67;

        PolygonShape tmpShape = new PolygonShape();
        tmpShape.setAsBox(this.width / 2, this.height / 2);
        carFixtureDef.shape = tmpShape;

        Fixture f = body.createFixture(carFixtureDef);
        f.setUserData(this);

        drawTexture();
        // Bullet mode enables continuous collision detection, which keeps fast bullets from
        // passing through thin bodies.
        body.setBullet(true);

        //scaling speed down for the impulse
        speed = normalizeSpeed();
        power = carFixtureDef.density * 5;
        // Impulse equals (speed/100) * density * 5. At speed 1000 this gives 10 * 100 = 1000 along
        // the heading.
        body.applyLinearImpulse(speed * xPos * power, speed * yPos * power, body.getWorldCenter().x, body.getWorldCenter().y, false);

        float carRate = 0.03f;
        //velosity to bullet correction, applied to shooter
        if (this.shooter != null) {
            // Recoil is 3% of the bullet impulse in the opposite direction, applied at the
            // bullet's centre rather than the shooter's.
            this.shooter.body.applyLinearImpulse(-carRate * xPos * speed * power, -carRate * yPos * speed * power, body.getWorldCenter().x, body.getWorldCenter().y, false);
        }

        //deleting box shape
        tmpShape.dispose();
    }


    /**
     * Constructor for bullets without a shooter
     * @param world
     * @param x
     * @param y
     * @param worldAngle
     * @param weaponUpgrade
     * @param freezeTimeC
     */
    public Bullet(World world, float x, float y, float worldAngle, float weaponUpgrade, float freezeTimeC) {

        // Zero car length and speed place the bullet at (x, y) with a base speed of 1000. No
        // recoil is applied.
        this(null, world, x, y, worldAngle, 0, 0, 0, weaponUpgrade, freezeTimeC);
    }

    /**
     * Draw bullet texture based on width and height
     */
    private void drawTexture() {
        sprite = new Sprite((Texture) Mobhra.assets.get("game", "bullet"));
        sprite.setSize(this.width * Variables.PIXELS_PER_METER, this.height * Variables.PIXELS_PER_METER);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        body.setUserData(sprite);

    }

    /**
     * Scaling speed down by a factor of 100
     * @return scaled speed
     */
    private float normalizeSpeed() {
        return this.speed / 100;
    }

    public boolean isPlayer() {
        return isPlayer;
    }

    public void isPlayer(boolean player) {
        isPlayer = player;
    }
}
