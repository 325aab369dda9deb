package sk.tortefen.objects;

import com.badlogic.gdx.physics.box2d.World;

/**
 * A Wheel of a remote player's Ghost car, jointed to the Ghost's own body.
 */
public class GhostWheel extends Wheel {

    public GhostWheel(World world, Ghost ghost, float posX, float posY, float width, float length, boolean revolving, boolean powered) {
        // Only the ghost's body is used as the joint anchor.
        super(world, ghost.body, posX, posY, width, length, revolving, powered);
    }
}
