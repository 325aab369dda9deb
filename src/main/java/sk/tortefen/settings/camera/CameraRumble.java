/*
 * Produces a decaying random camera shake: rumble sets strength and duration, and each tick moves
 * the camera by a random offset whose range shrinks linearly to zero.
 */
package sk.tortefen.settings.camera;

import java.util.Random;

public class CameraRumble {

    Random random;
    float x, y;
    public float time = 0;
    float current_time = 0;
    float power = 0;
    float current_power = 0;
    private boolean shouldRumble = false;

    public CameraRumble() {
    }

    /**
     * Must run before tick, because it creates the Random that tick uses.
     */
    public void rumble(float power, float time) {
        this.random = new Random();
        this.power = power;
        this.time = time;
        this.current_time = 0f;
    }

    public void tick(float delta, CustomOrthographicCamera camera) {
        if(current_time <= time) {
            // Example: power 10 and time 2 give a range of ±5 at current_time 1.
            current_power = power * ((time - current_time) / time);
            x = (random.nextFloat() - 0.5f) * 2 * current_power;
            y = (random.nextFloat() - 0.5f) * 2 * current_power;
            camera.translate(-x, -y,0);
            current_time += delta;
        } else {
            shouldRumble = false;
            current_time = 0;
        }
    }

    public void makeRumble() {
        shouldRumble = true;
    }

    public boolean getShouldRumble() {
        return shouldRumble;
    }
}
