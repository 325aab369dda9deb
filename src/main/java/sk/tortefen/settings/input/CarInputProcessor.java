/*
 * Turns touch input into driving commands for one Car. The touchDown and touchUp callbacks only
 * record whether a finger is down. Steering is applied when the caller invokes carHandling with a
 * screen position, or carTouchPadHandling with an on-screen Touchpad, typically once per frame.
 * Both methods compute an angle between the input direction and the car body's angle, then ask the
 * Car whether that angle means braking. They then write accelerate, steer and wheelAngle on the
 * car, and the touchpad path also scales the car's max speed by how far the knob is pushed.
 */
package sk.tortefen.settings.input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.cars.Car;
import sk.tortefen.objects.cars.Runner;
import sk.tortefen.settings.Variables;

public class CarInputProcessor implements InputProcessor {

    private Music music;
    /**
     * Whether a finger is down; it is read only by carHandling.
     */
    private boolean touchDown;
    private Car car;
    private Mobhra game;

    public CarInputProcessor(Car car, Mobhra game) {
        this.touchDown = false;
        this.car = car;

        this.game = game;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        this.touchDown = true;
        // Returning true marks the event as handled, so later processors in a multiplexer do not
        // receive it.
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        this.touchDown = false;
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * When no finger is down this brakes and centres steer, but it leaves wheelAngle as it was.
     */
    public void carHandling(int screenX, int screenY) {
        if (touchDown) {
            Vector2 vectorCar = new Vector2(0, 0);
            // Converts the touch point to coordinates centred on the screen with y pointing up; on
            // an 800x480 screen a touch at (600, 100) becomes (200, 140).
            Vector2 vectorMouse = new Vector2(screenX - game.screenWidth / 2.0f, game.screenHeight - screenY - game.screenHeight / 2.0f);

            // vectorCar is the origin, so vectorV ends up with the same components as vectorMouse.
            Vector2 vectorV = new Vector2(vectorMouse.x - vectorCar.y, vectorMouse.y - vectorCar.y);

            float testAngle = Variables.angleBetweenPoints(vectorMouse, vectorV, car.body.getAngle());

            // isBrake decides from the angle alone; the two branches differ in throttle, in the
            // steer helper used and in the wheel-angle formula.
            if (car.isBrake(testAngle)) {
                car.accelerate = Variables.ACC_BRAKE;
                car.steer = car.steerDirectionBack(testAngle);

                car.wheelAngle = setAngleWheelBackward(testAngle, 1.5f);
            } else {
                car.accelerate = Variables.ACC_ACCELERATE;
                car.steer = car.steerDirectionAcc(testAngle);

                car.wheelAngle = setAngleWheelForward(testAngle, 2.5f);
            }

        } else {
            car.accelerate = Variables.ACC_BRAKE;
            car.steer = 0;
        }
    }

    public void carTouchPadHandling(Touchpad tp) {
        Vector2 vectorKnobPercentage = new Vector2(tp.getKnobPercentX(), tp.getKnobPercentY());
        Vector2 vectorKnob = new Vector2(0f, 0f);
        // Length of the knob offset, with each percent in [-1, 1]; a knob at (0.6, 0.8) gives 1.0
        // and one at (0.1, 0.1) about 0.14, which falls in the dead zone below.
        float distance = (float) Math.sqrt(Math.pow(tp.getKnobPercentX(), 2) + Math.pow(tp.getKnobPercentY(), 2));

        // knob near the center: coast and slow down
        if (distance < 0.2f) {
            car.accelerate = Variables.ACC_NONE;
            car.steer = 0;
            // Each call cuts speed to 90 percent of the km/h reading, for example 50 to 45, and
            // snaps it to zero below 10, so repeated calls bring the car to rest.
            if (car.getSpeedKMH() < 10)
                car.setSpeed(0);
            else
                car.setSpeed(car.getSpeedKMH() * 0.9f);
        } else {
            float angle = car.body.getAngle();
            // The knob vector is measured against the origin, so only the knob direction and the
            // body angle matter.
            float testAngle = Variables.angleBetweenPoints(vectorKnobPercentage, vectorKnob, angle);
            if (vectorKnobPercentage.x != 0 || vectorKnobPercentage.y != 0) {
                if (car.isBrake(testAngle)) {
                    car.accelerate = Variables.ACC_BRAKE;
                    car.steer = car.steerDirectionBack(testAngle);

                    // A Runner with its ability active keeps whatever max speed it already has;
                    // otherwise the cap follows knob distance, so totalMaxSpeed 100 at distance
                    // 0.5 gives 50 for both maxSpeed and tempMaxSpeed.
                    if (car instanceof Runner) {
                        if(car.getAbilityState() != Variables.ABILITY_ACTIVE) {
                            car.maxSpeed = car.tempMaxSpeed = car.totalMaxSpeed * distance;
                        }
                    } else {
                        car.maxSpeed = car.tempMaxSpeed = car.totalMaxSpeed * distance;
                    }

                    float sensitivity = 3f + 3f * (1 - distance);
                    car.wheelAngle = setAngleWheelBackward(testAngle, 1.5f);
                } else {
                    car.accelerate = Variables.ACC_ACCELERATE;
                    car.steer = car.steerDirectionAcc(testAngle);

                    if (car instanceof Runner) {
                        if(car.getAbilityState() != Variables.ABILITY_ACTIVE) {
                            car.maxSpeed = car.tempMaxSpeed = car.totalMaxSpeed * distance;
                        }
                    } else {
                        car.maxSpeed = car.tempMaxSpeed = car.totalMaxSpeed * distance;
                    }

                    // Sensitivity shrinks as the knob moves out: distance 1.0 gives 3 and distance
                    // 0.2 gives 5.4, so small deflections turn the wheels less.
                    float sensitivity = 3f + 3f * (1 - distance);
                    car.wheelAngle = setAngleWheelForward(testAngle, sensitivity);
                }
            }
        }
    }

    /**
     * Plain scaling with no clamp: testAngle 30 and ratio 1.5 give 20.
     */
    private float setAngleWheelBackward(float testAngle, float ratio) {
        return testAngle / ratio;
    }

    /**
     * Measures the angle from straight back (180 or -180) and scales it down: testAngle 150 at
     * sensitivity 3 gives 10, and testAngle -150 gives -10. Positive results are capped at
     * getSteerAngle and negative ones are floored at its negative.
     */
    private float setAngleWheelForward(float testAngle, float sensitivity) {
        float angleWheel = 180 - testAngle;
        angleWheel = Math.min(angleWheel / sensitivity, car.getSteerAngle());
        if (testAngle < 0) {
            angleWheel = Math.max((-180 - testAngle) / sensitivity, -car.getSteerAngle());
        }
        return angleWheel;
    }
}
