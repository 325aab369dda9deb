package sk.tortefen.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Indicator dot under the map previews; the dot of the chosen map is filled, the others are
 * outlines.
 */
public class Circle {
    private float x;
    private float y;
    private float radius;
    private boolean filled = false;

    public Circle(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    /**
     * The new state shows at the next draw.
     */
    public void isFilled(boolean filled) {
        this.filled = filled;
    }

    public void draw(ShapeRenderer shapeRenderer) {
        // Each dot has its own begin/end pair. Calling draw while the renderer is already drawing
        // makes begin throw.
        shapeRenderer.begin(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.WHITE);
        shapeRenderer.circle(x, y, radius);
        shapeRenderer.end();
    }
}
