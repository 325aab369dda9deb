/*
 * Centers the camera on a car by converting its Box2D body position from meters to pixels with
 * PIXELS_PER_METER, optionally offset by a pixel shift, and sets the viewport size.
 */
package sk.tortefen.settings.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;

import sk.tortefen.objects.cars.Car;
import sk.tortefen.settings.Variables;

public class CustomOrthographicCamera extends OrthographicCamera {

    /**
     * Only position changes here; the camera's matrices follow once its update() is called.
     */
    public void setCameraToCar(Car car){
        position.x = car.body.getPosition().x * Variables.PIXELS_PER_METER;
        position.y = car.body.getPosition().y * Variables.PIXELS_PER_METER;
    }

    public void setAdjustCameraToCar(Car car, float shiftX, float shiftY) {
        position.x = car.body.getPosition().x * Variables.PIXELS_PER_METER + shiftX;
        position.y = car.body.getPosition().y * Variables.PIXELS_PER_METER + shiftY;
    }

    public void setViewPort(int width, int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;
    }
}
