/*
 * Gives a car a nitro ability that raises its speed and power limits for activeTime seconds and
 * shows a flame body attached to it. The constructor saves the normal limits in tempMaxSpeed and
 * tempPower and precomputes the boosted ones. fireBonus switches to the boosted values and
 * schedules chargeBonus, which puts the saved values back and hides the flame. While the boost is
 * active, surface effects are skipped.
 */
package sk.tortefen.objects.cars;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Timer;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.Nitro;
import sk.tortefen.screens.GameLevel;
import sk.tortefen.settings.GameProperties;
import sk.tortefen.settings.Variables;

public class Runner extends Car
{
    /**
     * The boosted power is fixed and does not change with upgrades.
     */
    private float amountOfPower = 260f;
    private long timeOfBouns = 30l;
    private float nitroRate;
    private float amountOfMaxSpeed;
    private Nitro nitro;

    public Runner(Mobhra game, GameLevel level, World world, TiledMap tiledMap, float width, float length,
                  Vector2 position, float angle, float power, float maxSteerAngle, float maxSpeed, boolean isPlayer,
                  final GameProperties nextGameProperties)
    {
        super(game, level, world, tiledMap, width, length, position, angle, power, maxSteerAngle, maxSpeed, isPlayer, nextGameProperties);

        if(isPlayer)
        {
            activeTime *= nextGameProperties.getUpgrade("nitro duration");
        }
        // These saved limits are what chargeBonus restores after a boost.
        tempMaxSpeed = maxSpeed;
        tempPower = power;

        nitroRate = 1.3f;

        // For example, a totalMaxSpeed of 100 with a speed upgrade of 1.1 gives a boosted maximum
        // of 100 × 1.3 × 1.1 = 143.
        if (isPlayer)
            amountOfMaxSpeed = totalMaxSpeed * nitroRate * nextGameProperties.getUpgrade("nitro speed");
        else
            amountOfMaxSpeed = totalMaxSpeed * nitroRate;

        Filter filter = new Filter();
        filter.categoryBits = Variables.CATEGORY_RUNNER;
        filter.maskBits = -1;

        for(Fixture f : body.getFixtureList())
        {
            f.setFilterData(filter);
        }


        nitro = new Nitro(world, body.getPosition().x, body.getPosition().y, length);
        nitro.setShow(false);
    }

    @Override
    public void changeSurfaceBehaviour(float X, float Y)
    {
        // While the nitro is active, surface changes are ignored, so terrain cannot override the
        // boosted limits.
        if(getAbilityState() != Variables.ABILITY_ACTIVE) super.changeSurfaceBehaviour(X,Y);

    }

    @Override
    public void update(float deltaTime)
    {
        super.update(deltaTime);
        if(gate != null) if(super.isPlayer())drawGateRadar();

        if(nitro.isShow())
        {
            // Places the flame at 0.8 of the car length along the body's local y axis, turned with
            // the car. For example, a length of 2 puts it at local (0, 1.6).
            nitro.body.setTransform(this.body.getWorldPoint(new Vector2(0f,length - (length/5f))),this.body.getAngle());

            nitro.getNewFrame();
            // The body's user data is replaced every frame with the current animation frame's
            // sprite.
            nitro.body.setUserData(nitro.nitroSprite);
        }

    }

    @Override
    public void fireBonus()
    {
        if(getAbilityState() == Variables.ABILITY_ABLE)
        {
            nitro.setShow(true);
            setAbilityState(Variables.ABILITY_ACTIVE);

            maxSpeed  = amountOfMaxSpeed;
            maxPower = amountOfPower;

            Timer.schedule(new Timer.Task() {
                @Override
                public void run()
                {
                    chargeBonus();
                }
            }, activeTime);

            float volume = 1f;
            if(!isPlayer()) volume = Variables.calculateVolume(level.car.body,body);

            level.soundList.newSound("nitro",volume);
        }
    }

    @Override
    public void chargeBonus()
    {
        maxSpeed  = tempMaxSpeed;
        maxPower = tempPower;
        nitro.setShow(false);

        // Clearing the user data removes the sprite the flame body carried. The saved limits are
        // restored before super.chargeBonus runs.
        nitro.body.setUserData(null);

        super.chargeBonus();
    }
}
