/*
 * Minimal ray-cast callback that flags any hit and keeps a copy of the hit point; returning 0 ends
 * the cast at the first report. The flag is only ever set here, so callers reset it with
 * setIntersect(false) before each cast, as Generator does.
 */
package sk.tortefen.settings;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

public class RayCastCallBackIntersect implements RayCastCallback{

	private boolean isIntersect;
	private Vector2 point;
	
	@Override
	public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal,
			float fraction) {
		
		isIntersect = true;
		this.point = new Vector2(point);
		
		return 0;
	}

	public boolean isIntersect() {
		return isIntersect;
	}

	public void setIntersect(boolean isIntersect) {
		this.isIntersect = isIntersect;
	}
	
	public Vector2 getPoint(){
		return this.point;
	}

	

}
