/*
 * Gives a car an ability that fires a fan of bullets all at once and starts recharging straight
 * away. Here activeTime is the bullet count, taken from the upgrade for the player. For the
 * player, the upgrades also set bullet life, score per bullet and freeze time. Each bullet is
 * added to the level's live bullet list with a shot sound, and the ability score is scaled by
 * scorePerBullet for the player only.
 */
package sk.tortefen.objects.cars;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.Bullet;
import sk.tortefen.screens.GameLevel;
import sk.tortefen.settings.GameProperties;
import sk.tortefen.settings.Variables;

public class Shooter extends Car
{

    /**
     * Defaults used by non-player shooters: each hit scores 1 and bullets do not freeze.
     */
    public float scorePerBullet = 1.f;
    public float freezeTimeC = 0.0f;
    public float bulletLife;

    /**
     * Runs none of the body, sprite or filter setup below.
     */
    public Shooter() {}

    public Shooter(final Mobhra game, final GameLevel level, final World world, TiledMap tiledMap, float width, float length,
                   Vector2 position, float angle, float power, float maxSteerAngle, float maxSpeed, boolean isPlayer, GameProperties nextGameProperties)
    {
        super(game, level, world, tiledMap, width, length, position, angle, power, maxSteerAngle, maxSpeed, isPlayer, nextGameProperties);

        if(isPlayer){
            bulletLife = nextGameProperties.getUpgrade("bullet life");
            activeTime = nextGameProperties.getUpgrade("number of bullets");
            scorePerBullet = nextGameProperties.getUpgrade("bullet score");
            freezeTimeC = nextGameProperties.getUpgrade("bullet freeze time");

        } else {
            bulletLife = 1f;
        }

        sprite = new Sprite((Texture) Mobhra.assets.get("game", "shooter"));
        sprite.setSize(Variables.PIXELS_PER_METER * width, Variables.PIXELS_PER_METER * length);
        sprite.setOrigin(sprite.getWidth()/2f,sprite.getHeight()/2f);
        body.setUserData(sprite);

        Filter filter = new Filter();
        filter.categoryBits = Variables.CATEGORY_SHOOTER;
        filter.maskBits = -1;

        for(Fixture f : body.getFixtureList())
        {
            f.setFilterData(filter);
        }
    }

    @Override
    public void update(float deltaTime)
    {
        super.update(deltaTime);

        if(super.isPlayer()) super.drawOpponentTarget();
    }

    @Override
    public void fireBonus()
    {
        if (getAbilityState() == Variables.ABILITY_ABLE)
        {
            setAbilityState(Variables.ABILITY_ACTIVE);

            // Angle offsets are centred on zero in steps of 0.1 rad. For example, with 5 bullets,
            // i minus 2 gives offsets from -0.2 to 0.2 rad around the car's angle.
            for (int i = 0; i < activeTime; i++)
            {
                shoot(i - ((int)activeTime / 2));
            }
            // Recharging starts in the same call, so the ability is active only for this instant.
            chargeBonus();
        }
    }

    public void shoot(int i)
    {
        float speed;
        // The sign of the bullet speed follows the sign of the car's local y velocity, so the
        // bullet carries the car's motion along its axis.
        if(getLocalVelocity().y < 0) speed = getSpeedKMH();
        else speed = -getSpeedKMH();

        Bullet bullet = new Bullet(this,world,body.getPosition().x,body.getPosition().y,(i/10f) + body.getAngle(),
                width, length, speed,bulletLife, freezeTimeC);

        level.liveBullets.add(bullet);

        float volume = 1f;
        if(!isPlayer()) {
            volume = Variables.calculateVolume(level.car.body,body);
            System.out.println(volume);
        }

        level.soundList.newSound("shot", volume);
    }

    @Override
    public void setScoreAbility(int value) {
        if (isPlayer()) {
            // The scaled value is truncated. For example, 10 + 3 × 1.5 = 14.5 is stored as 14.
            scoreAbility = (int) (scoreAbility + value * scorePerBullet);
        } else {
            scoreAbility += value;
        }
    }
}
