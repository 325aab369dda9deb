/*
 * Turns the shapes on a Tiled map's "objects" layer into Box2D bodies, one body with one fixture
 * per map object. parse walks the layer, lets a per-type branch fill the shared shape, position
 * and angle fields in meters, then builds a BodyDef and FixtureDef from those fields plus the
 * object's string properties (bodyType, fixedRotation, density, friction, isSensor, restitution,
 * name). Pixel values are divided by PIXELS_PER_METER throughout. Rectangles and ellipses get a
 * body placed at a computed centre, while polygons and polylines keep the body at the origin and
 * carry vertices already in world meters.
 */
package sk.tortefen.settings;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.CircleMapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;

public class TiledToBox2dParser {
	
	/**
	 * Read once per instance; every pixel value from the map is divided by it, so if it were 32 a
	 * 64-pixel-wide box would become 2 meters.
	 */
	private float PIXELS_PER_METER = Variables.PIXELS_PER_METER;
	
	/**
	 * Box2D shape built by the current object's branch and read when that object's fixture is
	 * made; each rectangle, ellipse, polygon or polyline replaces it.
	 */
	private Shape shape;
	
	/**
	 * Holds the latest looked-up property value; the rectangle and ellipse branches declare a
	 * local of the same name, so their rotation lookup does not touch this field.
	 */
	private Object property;
	
	/**
	 * Body origin in meters for the current object; the polygon and polyline branches set it to
	 * zero because their vertices already hold world coordinates.
	 */
	private Vector2 position = new Vector2();
	
	/**
	 * Scratch values reused across iterations; angle is in radians and is what the BodyDef
	 * receives.
	 */
	private float angle, radius, width, height, x, y;
	
	private Sprite sprite;
	
	
	private Body body;
	
	
	// Constructor
	
	public TiledToBox2dParser() {
		
	}
	
	
	
	// Parse layer with object to Box2D
	
	public void parse(World world, TiledMap map) {
    	
    	// Only the layer named exactly "objects" is read; any other layer is ignored.
    	MapLayer objectLayer = map.getLayers().get("objects");
    	
    	if(objectLayer != null) {
			
			for(MapObject object : objectLayer.getObjects()) {
				
				if(object instanceof RectangleMapObject) {
					
					
					//Rectangle (Polygon)
					Rectangle r = ((RectangleMapObject)object).getRectangle();
					
					// Box size and lower corner in meters; setAsBox below takes half of width and
					// height.
					width = r.width / PIXELS_PER_METER;
					height = r.height / PIXELS_PER_METER;
					x = r.x / PIXELS_PER_METER;
					y = r.y / PIXELS_PER_METER;
					
					
					Vector2 vec = new Vector2();
					
					r.getCenter(vec);
					
					
					float centerx = vec.x / PIXELS_PER_METER;
					float centery = vec.y / PIXELS_PER_METER;
					
					
					Object property;
					
					// Rotation comes as a degree string; it is parsed and turned into radians, a
					// missing property means no rotation, and non-numeric text throws
					// NumberFormatException out of parse.
					if( (property = object.getProperties().get("rotation")) != null) {
						angle = (float) Math.toRadians(Float.parseFloat(property.toString()));
					} else {
						angle = 0;
					}
					
					// Move the centre so the rotated box keeps the map object's placement
					float deg = (float) Math.toDegrees(angle);
					
					// Works on the half-diagonal: gama is the diagonal's angle to the width side,
					// alfa and newBeta fold in the rotation, and newx, newy are the
					// half-diagonal's components. With no rotation and a 4 by 3 box: diag 5, gama
					// 36.87, alfa 143.13, newBeta -53.13, newx -2, newy 1.5, so the centre comes
					// out unchanged.
					float diag = (float) Math.sqrt(width * width + height * height);
					float gama = (float) Math.toDegrees(Math.asin( height / diag ));
					float beta = deg;
					float alfa = 180 - gama - beta;
					float newBeta = 90f - alfa;
								
					float newx = (float) ((diag / 2f) * Math.sin(Math.toRadians(newBeta)));
					float newy = (float) ((diag / 2f) * Math.sin(Math.toRadians(alfa)));
					
					float newCenterX = centerx - (width / 2f) - newx;
					float newCenterY = (height / 2f) + centery - newy;
					
					shape = new PolygonShape();
					
					((PolygonShape)shape).setAsBox(width / 2f, height / 2f);
					// Box2D angles grow counter-clockwise, so negating turns the body the opposite
					// way to the map's rotation value; the centre above was computed with the
					// positive angle.
					angle *= -1;
					
					radius = 0;
					
					position.x = newCenterX;
					position.y = newCenterY;
					
				} else if(object instanceof EllipseMapObject) {
					
					
					
					// Circle	
					
					Ellipse ellipse = ((EllipseMapObject)object).getEllipse();
					
					// Only the ellipse width is used, so an oval becomes a circle whose diameter
					// is its width; the height is never read.
					CircleMapObject circleMapObject = new CircleMapObject(ellipse.x, ellipse.y,ellipse.width / 2f);
					
					Circle c = circleMapObject.getCircle();
					
					width = (c.radius * 2) / PIXELS_PER_METER;
					x = c.x / PIXELS_PER_METER;
					y = c.y / PIXELS_PER_METER;
					
					
					float centerx = x;
					float centery = y;
					
					Object property;
					
					if( (property = object.getProperties().get("rotation")) != null) {
						angle = (float) Math.toRadians(Float.parseFloat(property.toString()));
					} else {
						angle = 0;
					}
					
					
					float deg = (float) Math.toDegrees(angle);
					
					// Same centre correction as the rectangle on a square of side width, so gama
					// is 45 degrees; at zero rotation newx is -width/2 and newy width/2, which
					// cancel and leave the centre at x, y.
					float diag = (float) Math.sqrt(width * width + width * width);
					float gama = (float) Math.toDegrees(Math.asin( width / diag ));
					float beta = deg;
					float alfa = 180 - gama - beta;
					float newBeta = 90f - alfa;
								
					float newx = (float) ((diag / 2f) * Math.sin(Math.toRadians(newBeta)));
					float newy = (float) ((diag / 2f) * Math.sin(Math.toRadians(alfa)));
					
					float newCenterX = centerx - (width / 2f) - newx;
					float newCenterY = (width / 2f) + centery - newy;
					
					
					shape = new CircleShape();		
					
					Circle circle = circleMapObject.getCircle();
					
					x = newCenterX;
					y = newCenterY;
					// A circle looks the same at any angle, so the rotation only feeds the centre
					// correction and the body gets angle 0.
					angle = 0;
					
					radius = circle.radius / PIXELS_PER_METER;
					

					// Offsetting by one radius moves the body to the circle's middle: for x=2, y=1
					// and radius 0.5 meters the body sits at (2.5, 1.5).
					position.x = x + radius;
					position.y = y + radius;

					shape.setRadius(radius);
					
				} else if(object instanceof PolygonMapObject) {
					
					
					// Polygon
					
					shape = new PolygonShape(); 
					
					Polygon polygon = ((PolygonMapObject)object).getPolygon();
	
					
					x = polygon.getX() / PIXELS_PER_METER;
					y = polygon.getY() / PIXELS_PER_METER;

					// getTransformedVertices scales the local vertices and then adds this
					// position, so a position in meters with scale 1/PIXELS_PER_METER yields
					// vertices in world meters; the body stays at the origin with angle 0 so they
					// are not moved again.
					polygon.setPosition(x, y);
					
					angle = 0;
					
					position.x = 0;
					position.y = 0;
					
					
					polygon.setScale(1f / PIXELS_PER_METER, 1f / PIXELS_PER_METER);
					
	
					
					((PolygonShape)shape).set(polygon.getTransformedVertices());
				} else if(object instanceof PolylineMapObject) {
					
					// Polyline
					
					shape = new ChainShape(); 
					
					Polyline polyline = ((PolylineMapObject)object).getPolyline();
	
					// Prints the polyline's pixel position to standard output for every polyline.
					System.out.println(polyline.getX() + " " + polyline.getY());
					
					
					
					x = polyline.getX() / PIXELS_PER_METER;
					y = polyline.getY() / PIXELS_PER_METER;

					// Same meter conversion as the polygon; createChain builds an open chain
					// through the vertices rather than a closed loop.
					polyline.setPosition(x, y);
					
					angle = 0;
					
					position.x = 0;
					position.y = 0;
					
					polyline.setScale(1f / PIXELS_PER_METER, 1f / PIXELS_PER_METER);
					
					((ChainShape)shape).createChain(polyline.getTransformedVertices());
					
				}
				
				BodyDef bodyDef = new BodyDef();
				
				bodyDef.position.set(position);
				bodyDef.angle = angle;
				
				
				// Get bodyType property
				
				property = object.getProperties().get("bodyType");
				
				// Exactly "DynamicBody" or "StaticBody" select those types and any other text
				// gives a kinematic body; with no property the BodyDef keeps its default type.
				if(property != null) {
					
					String type = new String(property.toString());
					
					
					if(type.compareTo("DynamicBody") == 0) {
						bodyDef.type = BodyDef.BodyType.DynamicBody;
					}
					else if(type.compareTo("StaticBody") == 0) {
						bodyDef.type = BodyDef.BodyType.StaticBody;
					}
					else bodyDef.type = BodyDef.BodyType.KinematicBody;		
				}
				
				// Get fixedRotation property
				
				property = object.getProperties().get("fixedRotation");
				
				if(property != null)
					bodyDef.fixedRotation = Boolean.parseBoolean(property.toString());
				
				
				// The body must exist before its damping can be set and its fixture attached,
				// which is why those steps follow.
				body = world.createBody(bodyDef);
				
				property = object.getProperties().get("name");
				
				if(property != null) {
					if("box".compareTo(property.toString()) == 0
							|| "wall".compareTo(property.toString()) == 0
							|| "circle".compareTo(property.toString()) == 0
							|| "circleBang".compareTo(property.toString()) == 0)
							;
					else if("empty".compareTo(property.toString()) == 0) ;
				}
				
				FixtureDef fixtureDef = new FixtureDef();
				
				fixtureDef.shape = shape;
				
				// Every map fixture is in the scenery category, and a mask of -1 has all bits set
				// so it collides with every category.
				fixtureDef.filter.categoryBits = Variables.CATEGORY_SCENERY;
				fixtureDef.filter.maskBits = -1;
				
				// Each physics property is optional; absent ones keep the FixtureDef defaults, and
				// non-numeric text throws from parseFloat.
				property = object.getProperties().get("density");
				
				if(property != null)
					fixtureDef.density = Float.parseFloat(property.toString());
				
				property = object.getProperties().get("friction");
				
				if(property != null)
					fixtureDef.friction = Float.parseFloat(property.toString());
				
				property = object.getProperties().get("isSensor");
				
				if(property != null)
					fixtureDef.isSensor = Boolean.parseBoolean(property.toString());
				
				property = object.getProperties().get("restitution");
				
				if(property != null)
					fixtureDef.restitution = Float.parseFloat(property.toString());
				// Every body gets damping 1, whatever its properties say.
				body.setLinearDamping(1);
				body.setAngularDamping(1);
				
				
				Fixture fixture = body.createFixture(fixtureDef);
				
				
				// Get user data
				
				property = object.getProperties().get("name");
				
				// The fixture carries the map object's name as its user data.
				if(property != null)
					fixture.setUserData(property.toString());
			}
			
			if(shape != null) shape.dispose();
					
		} else System.out.println("TiledToBox2dParser - object layer not found");
	}
}
