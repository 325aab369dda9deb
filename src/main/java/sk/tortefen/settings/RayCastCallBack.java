/*
 * Box2D ray-cast callback that records what a ray hit: the fixture, a copy of the hit point,
 * whether the hit counts as an intersection, and the geometry of the hit shape. Callers read the
 * results through the getters after World.rayCast returns. A cast that hits nothing leaves the
 * previous results in place unless they are reset with the setters.
 */
package sk.tortefen.settings;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.ArrayList;
import java.util.List;

import sk.tortefen.objects.Coin;
import sk.tortefen.objects.cars.Car;

public class RayCastCallBack implements RayCastCallback {

	private Fixture fixture;
	private PolygonShape polygon;
	private CircleShape circle;
	private ChainShape chain;
	private List<Vector2> polygonVertex;
	private Vector2 circlePosition;
	private float circleRadius;

	private Car car;

	private boolean isIntersect;
	private Vector2 point;

	public RayCastCallBack() {
		this.polygonVertex = new ArrayList<Vector2>();
		this.isIntersect = false;
		this.point = new Vector2();
	}

	@Override
	public float reportRayFixture(Fixture fixture, Vector2 point,
			Vector2 normal, float fraction) {

		// When the hit fixture carries a Car as user data, fireBonus is called on the car supplied
		// through setCar.
		if (fixture.getUserData() instanceof Car) {
			car.fireBonus();
		}

		isIntersect = true;

		// A hit does not count as an intersection when the body's first fixture has mask bits
		// equal to CATEGORY_BULLET, or when the hit fixture belongs to a Coin. The fixture and
		// point are still recorded.
		if (fixture.getBody().getFixtureList().get(0).getFilterData().maskBits == Variables.CATEGORY_BULLET
				|| fixture.getUserData() instanceof Coin)
			isIntersect = false;

		this.fixture = fixture;
		this.point = new Vector2(point);

		Shape shape = fixture.getShape();

		// These locals start null, so the shape fields stored at the end hold only the type just
		// hit and clear the other two.
		PolygonShape polygon = null;
		CircleShape circle = null;
		ChainShape chain = null;

		if (shape.getType().compareTo(Shape.Type.Polygon) == 0) {
			polygon = (PolygonShape) shape;
			int n = polygon.getVertexCount();
			List<Vector2> vertexes = new ArrayList<Vector2>();

			for (int i = 0; i < n; i++) {
				Vector2 vertComponent = new Vector2();
				// getVertex gives vertices in the body's local coordinates, unlike the circle
				// center below, which getWorldPoint converts to world coordinates.
				polygon.getVertex(i, vertComponent);
				vertexes.add(vertComponent);
			}
			polygonVertex = vertexes;
		}

		if (shape.getType().compareTo(Shape.Type.Circle) == 0) {
			circle = (CircleShape) shape;
			this.circlePosition = new Vector2(fixture.getBody().getWorldPoint(
					circle.getPosition()));
			this.circleRadius = circle.getRadius();
		}

		if (shape.getType() == Shape.Type.Chain) {
			chain = (ChainShape) shape;
			int n = chain.getVertexCount();
			List<Vector2> vertexes = new ArrayList<Vector2>();

			for (int i = 0; i < n; i++) {
				Vector2 vertComponent = new Vector2();
				chain.getVertex(i, vertComponent);
			}
			polygonVertex = vertexes;
		}

		this.polygon = polygon;
		this.circle = circle;
		this.chain = chain;

		// Returning 0 ends the cast at this report, so the results describe the single fixture
		// Box2D reports first, which is not guaranteed to be the closest.
		return 0;
	}

	public void setCar(Car car) {
		this.car = car;
	}

	public List<Vector2> getPolygonVertex() {
		return polygonVertex;
	}

	public void setPolygonVertex(List<Vector2> polygonVertex) {
		this.polygonVertex = polygonVertex;
	}

	public Vector2 getCirclePosition() {
		return circlePosition;
	}

	public void setCirclePosition(Vector2 circlePosition) {
		this.circlePosition = circlePosition;
	}

	public float getCircleRadius() {
		return circleRadius;
	}

	public void setCircleRadius(float circleRadius) {
		this.circleRadius = circleRadius;
	}

	public PolygonShape getPolygon() {
		return polygon;
	}

	public void setPolygon(PolygonShape polygon) {
		this.polygon = polygon;
	}

	public CircleShape getCircle() {
		return circle;
	}

	public void setCircle(CircleShape circle) {
		this.circle = circle;
	}

	public ChainShape getChain() {
		return chain;
	}

	public void setChain(ChainShape chain) {
		this.chain = chain;
	}

	public boolean isIntersection() {
		return isIntersect;
	}

	public void setIntersection(boolean isCollision) {
		this.isIntersect = isCollision;
	}

	public Fixture getFixture() {
		return fixture;
	}

	public Vector2 getPoint() {
		return point;
	}

}
