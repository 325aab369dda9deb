/*
 * Holds the data for one named animation: the Animation itself, its sheet layout and frame size,
 * the offset coefficients and the looping flag. It is built once per name, and every item spawned
 * under that name shares it.
 */
package sk.tortefen.animations;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;

public class AnimationTemplate {

    protected Animation animation;
    protected Texture texture;
    protected int rows;
    protected int cols;
    protected float speed;
    /**
     * Frame sizes in pixels; AnimationItem divides them by coefWidth and coefHeight to get its
     * draw offset, so the coefficients must be nonzero.
     */
    protected float frameWidth;
    protected float frameHeight;
    protected float coefWidth;
    protected float coefHeight;
    protected boolean looping;

    public AnimationTemplate(Animation animation, Texture texture, int rows, int cols, float speed, float frameWidth, float frameHeight, float coefWidth, float coefHeight, boolean looping){
        this.animation = animation;
        this.texture = texture;
        this.rows = rows;
        this.cols = cols;
        this.speed = speed;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.coefWidth = coefWidth;
        this.coefHeight = coefHeight;
        this.looping = looping;
    }
}
