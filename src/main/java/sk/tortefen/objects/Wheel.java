package sk.tortefen.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import sk.tortefen.objects.cars.Car;

/**
 * A wheel body jointed to a car body at a point given in the car's local coordinates. Revolving
 * wheels turn on their joint through setAngle; the others are held fixed. The car is driven by
 * forces on the powered wheels, and each wheel's sideways slip is removed every frame.
 */
public class Wheel {
    public Body body;
    public boolean revolving;
    public boolean powered;
    /**
     * Kept so that setAngle can turn the wheel relative to the car's current heading.
     */
    private Body carBody;

    public Wheel(World world, Car car, float posX, float posY, float width, float length, boolean revolving, boolean powered) {
        this(world, car.body, posX, posY, width, length, revolving, powered);
    }

    protected Wheel(World world, Body carBody, float posX, float posY, float width, float length, boolean revolving, boolean powered) {
        this.carBody = carBody;
        this.revolving = revolving;
        this.powered = powered;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // posX, posY are in the car's local frame. The wheel starts at that world point, facing
        // the same way as the car.
        bodyDef.position.set(carBody.getWorldPoint(new Vector2(posX, posY)));
        bodyDef.angle = carBody.getAngle();
        body = world.createBody(bodyDef);

        // A sensor, so the wheel adds mass and takes the drive force but never collides itself.
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 1;
        fixtureDef.isSensor = true;
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width / 2, length / 2);
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef);
        // The fixture keeps its own copy of the shape, so the shape can be freed right away.
        shape.dispose();

        if (revolving) {
            RevoluteJointDef jointDef = new RevoluteJointDef();
            // Free rotation about the wheel's centre. The steering angle is then imposed through
            // setAngle, not by a motor.
            jointDef.initialize(carBody, body, body.getWorldCenter());
            world.createJoint(jointDef);
        } else {
            PrismaticJointDef jointDef = new PrismaticJointDef();
            // A prismatic joint also blocks relative rotation. Together with the zero range below,
            // this wheel cannot slide or turn against the car.
            jointDef.initialize(carBody, body, body.getWorldCenter(), new Vector2(1, 0));
            jointDef.enableLimit = true;
            jointDef.lowerTranslation = 0;
            jointDef.upperTranslation = 0;
            world.createJoint(jointDef);
        }
    }

    /**
     * Turns the wheel to the given angle in degrees relative to the car; positive turns right.
     */
    public void setAngle(float angle) {
        // Sets an absolute angle, so repeated calls do not add up. For example, a car at PI/2 with
        // setAngle(90) gives the wheel PI.
        body.setTransform(body.getPosition(), carBody.getAngle() + (float) Math.toRadians(angle));
    }

    /**
     * Keeps only the part of the wheel's velocity along its rolling direction (its local y axis).
     */
    public void killSidewaysVelocity() {
        Vector2 rolling = body.getWorldVector(new Vector2(0, 1));
        // Projects the velocity onto the rolling axis. At angle PI the axis is (0,-1); a velocity
        // of (3,4) has dot -4 and becomes (0,4).
        body.setLinearVelocity(rolling.scl(rolling.dot(body.getLinearVelocity())));
    }
}
