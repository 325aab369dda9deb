/*
 * Models a circular sensor area around a car as a static Box2D body, with a sprite kept the same
 * size. Repeated changeSize calls drive currentRadius through three phases: it grows by 10% per
 * call until it reaches maxRadius, then shrinks by 2% per call down to finalRadius, then holds.
 * Each changeSize and resetAuraSize call pushes the radius into the fixture and the sprite through
 * setAuraSize.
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
import com.badlogic.gdx.physics.box2d.World;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.cars.Car;
import sk.tortefen.settings.Variables;

public class Aura {

    float x;
    float y;
    float width;
    float height;
    float speed;
    float worldAngle;

    private Car auraOwner;

    private boolean shrinking;

    private float maxRadius;

    private float finalRadius;

    private float currentRadius;

    private float minRadius;

    /**
     * These are phase flags for changeSize. auraGrowing chooses growth over shrinkage, and
     * auraChanging set to false freezes the radius until resetAuraSize.
     */
    boolean auraGrowing;

    boolean auraChanging;
    public Body body;

    public Sprite auraSprite;



    public Aura(World world, float x, float y, float width, float auraDmg, Car auraOwner)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = width;
        this.auraOwner = auraOwner;
        this.shrinking = false;
        // Example: width 1 and auraDmg 2 give maxRadius 6, finalRadius 2 and a start radius of 1.
        // With auraDmg below 2/3, maxRadius is under finalRadius, so the radius stays where growth
        // stopped.
        this.maxRadius = 3 * width * auraDmg;
        this.finalRadius = this.width * 2;
        this.currentRadius = this.width ;
        this .minRadius = this.width;
        this.auraGrowing = true;
        this.auraChanging = true;

        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.StaticBody;
        Vector2 tmpPosition = new Vector2(x, y);
        bd.position.set(tmpPosition);
        body = world.createBody(bd);

        FixtureDef fd = new FixtureDef();
        fd.density = 0.2f;
        fd.friction = 0.0f;
        fd.restitution = 10;
        // As a sensor the fixture reports overlaps without a collision response, so friction and
        // restitution push nothing.
        fd.isSensor = true;
        fd.filter.categoryBits = Variables.CATEGORY_AURA;
        fd.filter.maskBits = 126;

        CircleShape box = new CircleShape();
        box.setRadius(width);
        fd.shape = box;
        body.createFixture(fd);

        // The fixture holds its own copy of the shape, so the temporary shape can be freed once
        // createFixture returns.
        box.dispose();

        auraSprite =  new Sprite((Texture) Mobhra.assets.get("game", "aura"));
        // The size is the diameter converted from meters to pixels, and the centered origin makes
        // the sprite rotate about the aura's center.
        auraSprite.setSize(this.currentRadius * 2 * Variables.PIXELS_PER_METER, this.currentRadius * 2 * Variables.PIXELS_PER_METER);
        auraSprite.setOrigin(auraSprite.getWidth() / 2, auraSprite.getHeight() / 2);

    }

    public float getMaxRadius() {
        return maxRadius;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public float getMinRadius() {
        return minRadius;
    }

    public void setMinRadius(float minRadius) {
        this.minRadius = minRadius;
    }

    /**
     * True copies the body angle onto the sprite and stores the sprite as the body's user data;
     * false clears the user data.
     */
    public void setSprite(boolean isHidden){
        if(isHidden) {
            auraSprite.setRotation(body.getAngle());
            body.setUserData(auraSprite);
        } else {
            body.setUserData(null);
        }
    }


    /**
     * Setting aura size based on changing current radius
     */
    public void setAuraSize() {
        // Only the first fixture is resized, and the constructor creates exactly one. Its shape is
        // changed in place rather than rebuilt.
        Fixture f = body.getFixtureList().get(0);

        if(f != null) {
            f.getShape().setRadius(this.currentRadius);

            auraSprite.setSize(this.currentRadius * 2 * Variables.PIXELS_PER_METER, this.currentRadius * 2 * Variables.PIXELS_PER_METER);
            auraSprite.setOrigin(auraSprite.getWidth() / 2, auraSprite.getHeight() / 2);

        }
    }

    /**
     * If aura can change, then we change its value
     */
    public void changeSize() {
        // With the example values, growth takes 19 calls (1.1^19 ≈ 6.12), one more call flips to
        // shrinking, and 56 shrink calls bring the radius to about 1.97. The radius can overshoot
        // maxRadius by up to 10% and undershoot finalRadius by up to 2%.
        if(auraChanging) {
            if(auraGrowing) {
                if(this.currentRadius < this.maxRadius) {
                    this.currentRadius *= 1.1f;
                } else {
                    this.auraGrowing = false;
                }
            } else {
                if(this.currentRadius > this.finalRadius) {
                    this.currentRadius *= 0.98f;
                } else {
                    this.auraChanging = false;
                }
            }
        }
        // This runs on every call, even when the radius is frozen, so a value set through
        // setCurrentRadius reaches the shape here.
        setAuraSize();
    }

    /**
     * Restore original starting values of aura
     */
    public void resetAuraSize() {
        // Restarts the cycle from minRadius, which equals width unless setMinRadius changed it.
        this.currentRadius = this.minRadius;
        auraChanging = true;
        auraGrowing = true;
        setAuraSize();
    }

    /**
     * Method for setting not colliding on different fixtures
     * @param isSensor
     */
    public void setFixtureDef(boolean isSensor) {
        // Toggles sensor mode on each fixture except those whose user data is an Aura; those are
        // left as they are and only logged.
        for (int i = 0; i < body.getFixtureList().size; i++) {
            if(body.getFixtureList().get(i).getUserData() instanceof Aura) {
                System.out.println("presne tak to malo byt");
            } else {
                body.getFixtureList().get(i).setSensor(isSensor);
            }
        }
    }

    public Car getOwner() {
        return auraOwner;
    }

    public float getCurrentRadius() {
        return currentRadius;
    }

    public void setCurrentRadius(float currentRadius) {
        this.currentRadius = currentRadius;
    }

    public boolean isShrinking() {
        return shrinking;
    }

    public void setShrinking(boolean shrinking) {
        this.shrinking = shrinking;
    }

}
