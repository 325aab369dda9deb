/*
 * Gives a car an aura ability that, while active, turns the car into a ghost and widens a circular
 * collection sensor around it. fireBonus starts the ability and schedules chargeBonus after
 * activeTime. chargeBonus sets the aura shrinking. update then narrows the radius each frame and
 * restores the normal state once it is small enough. Throughout, update keeps the separate aura
 * body on the car and copies the aura's current radius into the circle fixture and
 * DISTANCE_CATCH_GATE. changeToGhost and changeCollectionRadius find fixtures by index, so they
 * depend on the order in which the constructor adds them.
 */
package sk.tortefen.objects.cars;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Timer;

import java.util.Random;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.Aura;
import sk.tortefen.screens.GameLevel;
import sk.tortefen.settings.GameProperties;
import sk.tortefen.settings.Variables;

public class Collector extends Car
{
    public Aura aura;
    private Random rand;

    public Collector(Mobhra game, GameLevel level, World world, TiledMap tiledMap, float width, float length,
                     Vector2 position, float angle, final float power, final float maxSteerAngle,
                     float maxSpeed,  boolean isPlayer, final GameProperties nextGameProperties)
    {
        super(game, level, world, tiledMap, width, length,position, angle, power, maxSteerAngle, maxSpeed, isPlayer, nextGameProperties);

        if(isPlayer)
        {
            // For the player, the active time inherited from Car is scaled by the duration
            // upgrade, and the aura gets upgraded size and explode factors. Other cars use the
            // plain length and a factor of 1.
            activeTime*= nextGameProperties.getUpgrade("aura duration");
            aura = new Aura(world,body.getPosition().x, body.getPosition().y, length * nextGameProperties.getUpgrade("aura size"),nextGameProperties.getUpgrade("aura explode size") ,this);
        } else {
            aura = new Aura(world,body.getPosition().x, body.getPosition().y, length, 1f, this);
        }

        sprite = new Sprite((Texture) Mobhra.assets.get("game", "collector"));
        sprite.setSize(Variables.PIXELS_PER_METER * width, Variables.PIXELS_PER_METER * length);
        sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
        body.setUserData(sprite);

        // This filter reaches only the fixtures Car created, because the ghost and aura fixtures
        // added below carry their own categories. A mask of -1 sets every bit, so these fixtures
        // collide with all categories.
        Filter filter = new Filter();
        filter.categoryBits = Variables.CATEGORY_COLLECTOR;
        filter.maskBits = -1;

        for (Fixture f : body.getFixtureList()) f.setFilterData(filter);

        FixtureDef fixtureDefGhost = new FixtureDef();
        fixtureDefGhost.density = 1f;
        fixtureDefGhost.friction = 1f;
        fixtureDefGhost.restitution = 0.2f;
        // The ghost box starts as a sensor and becomes solid only while changeToGhost(true) is in
        // force, when it replaces the original fixture for contacts.
        fixtureDefGhost.isSensor = true;

        fixtureDefGhost.filter.categoryBits = Variables.CATEGORY_COLLECTOR_GHOST;
        fixtureDefGhost.filter.maskBits = -1;

        PolygonShape carShape = new PolygonShape();
        carShape.setAsBox(this.width / 2, this.length / 2);

        fixtureDefGhost.shape = carShape;
        body.createFixture(fixtureDefGhost);
        carShape.dispose();


        FixtureDef fixtureDefAura = new FixtureDef();
        fixtureDefAura.density = 0f;
        fixtureDefAura.friction = 0;
        fixtureDefAura.restitution = 10f;
        fixtureDefAura.isSensor = true;

        fixtureDefAura.filter.categoryBits = Variables.CATEGORY_AURA;
        fixtureDefAura.filter.maskBits = -1;

        CircleShape circleShape = new CircleShape();
        // The collection circle starts at a radius of one car length. It is resized only through
        // changeCollectionRadius.
        circleShape.setRadius(length);

        fixtureDefAura.shape = circleShape;
        Fixture fixture2 = body.createFixture(fixtureDefAura);
        fixture2.setUserData(aura);

        circleShape.dispose();

        rand = new Random();
    }

    @Override
    public void fireBonus()
    {
        // Runs only from the ABILITY_ABLE state, so pressing again while the ability is active or
        // charging does nothing.
        if(getAbilityState() == Variables.ABILITY_ABLE)
        {
            aura.setSprite(true);
            aura.setFixtureDef(false);
            aura.setAuraSize();
            setAbilityState(Variables.ABILITY_ACTIVE);
            changeToGhost(true);

            Timer.schedule(new Timer.Task() {
                @Override
                public void run()
                {
                    chargeBonus();
                }
            }, activeTime);

            // The player hears the sound at full volume. Other cars get a volume computed from
            // their body and the player car's body.
            float volume = 1f;
            if(!isPlayer()) volume = Variables.calculateVolume(level.car.body,body);

            level.soundList.newSound("aura",volume);
        }
    }

    @Override
    public void chargeBonus()
    {
        super.chargeBonus();
        // Shrinking is only flagged here. The actual reduction happens step by step in update.
        aura.setShrinking(true);
    }

    @Override
    public void update(float deltaTime)
    {
        super.update(deltaTime);
        if(super.isPlayer()) super.drawCoinRadar();
        // The aura has its own body, so it has to be moved onto the car every frame to follow it.
        aura.body.setTransform(body.getPosition().x,body.getPosition().y,body.getAngle());

        if(getAbilityState() == Variables.ABILITY_ACTIVE)
        {
            aura.changeSize();
            changeCollectionRadius();
        }
        if(aura.isShrinking())
        {
            // The radius shrinks by 3% per update. For example, with length 1 and a radius of 2,
            // it needs 46 updates to fall below 0.5 (2 × 0.97^46 ≈ 0.49), which ends the shrink.
            aura.setCurrentRadius(aura.getCurrentRadius() * 0.97f);
            aura.setAuraSize();

            // Once the radius is below half the length, the aura, the sprite, the fixture and the
            // solid body are all put back and the shrink flag is cleared.
            if(aura.getCurrentRadius() < length/2) {
                aura.resetAuraSize();
                aura.setSprite(false);
                aura.setFixtureDef(true);
                changeToGhost(false);
                aura.setShrinking(false);
            }
        }
    }

    private void changeToGhost(boolean value)
    {
        // Swaps which fixture is solid: with value true the original fixture becomes a sensor and
        // the ghost box becomes solid, and false reverses this.
        if (body.getFixtureList().size > 0 && body.getFixtureList().get(0) != null) {
            body.getFixtureList().get(0).setSensor(value);
        }

        if (body.getFixtureList().size > 1 && body.getFixtureList().get(1) != null) {
            body.getFixtureList().get(1).setSensor(!value);
        }

        if (body.getFixtureList().size > 1 && body.getFixtureList().get(2) != null) {
            Object o = body.getFixtureList().get(2).getUserData();
            if (o instanceof Aura) {
                changeCollectionRadius();
            }
        }
    }

    private void changeCollectionRadius()
    {
        // Resizes the shape of the fixture at index 2 in place and keeps the gate-catch distance
        // equal to the aura radius.
        body.getFixtureList().get(2).getShape().setRadius(aura.getCurrentRadius());
        DISTANCE_CATCH_GATE = aura.getCurrentRadius();
    }
}
