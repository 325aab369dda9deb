/*
 * Checks a wheel jointed to a car body turned a quarter turn, in a world without gravity. It
 * covers where the wheel is placed from the car's local coordinates, how it steers relative to the
 * car, and that only the sideways part of its velocity is removed.
 */
package sk.tortefen.objects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import org.junit.jupiter.api.Test;

import sk.tortefen.GameTestSupport;

class WheelTest extends GameTestSupport {

	@Test
	void wheelTurnsRelativeToTheCarAndLosesOnlyItsSidewaysVelocity() {
		World world = new World(new Vector2(0, 0), true);
		BodyDef carDef = new BodyDef();
		carDef.type = BodyDef.BodyType.DynamicBody;
		carDef.angle = (float) Math.PI / 2;
		Body car = world.createBody(carDef);
		PolygonShape box = new PolygonShape();
		box.setAsBox(1, 2);
		car.createFixture(box, 1);
		box.dispose();

		// The wheel is revolving and powered. The car body sits at the origin because carDef sets
		// no position.
		Wheel wheel = new Wheel(world, car, 1, -1, 0.2f, 0.5f, true, true);
		// The local point (1, -1) of a car turned a quarter left lies at (1, 1).
		assertEquals(1, wheel.body.getPosition().x, 1e-4);
		assertEquals(1, wheel.body.getPosition().y, 1e-4);

		wheel.setAngle(90);
		// setAngle(90) adds PI/2 to the car's PI/2, giving PI.
		assertEquals(Math.PI, wheel.body.getAngle(), 1e-4);

		// Turned by PI, the wheel rolls along world y and slides along world x.
		wheel.body.setLinearVelocity(3, 4);
		wheel.killSidewaysVelocity();
		// The rolling axis is (0, -1). Its dot product with (3, 4) is -4, and -4 times (0, -1)
		// leaves (0, 4).
		assertEquals(0, wheel.body.getLinearVelocity().x, 1e-4);
		assertEquals(4, wheel.body.getLinearVelocity().y, 1e-4);
		world.dispose();
	}
}
