/*
 * Draws an animated marker at a stored world position, using the "coinBlue" sprite sheet cut into
 * a flat frame array. No physics body is created; the position lives only in a Vector2 that
 * setPosition can replace. drawAnim converts that position to pixels on each call and loops the
 * animation. The value passed in is only stored and returned.
 */
package sk.tortefen.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.settings.Variables;

public class Gate {
    private Mobhra game;

    /**
     * Holds the caller's vector itself, so later changes to that object move where the gate is
     * drawn.
     */
    private Vector2 position;
    TextureRegion[] gateFrames;
    TextureRegion currentFrame;
    Animation gateAnimation;
    float stateTime;
    float gateFrameNumbers;

    private int gateValue;

        public Gate(Mobhra game, World world, Vector2 position, int gateValue){
            this.game = game;
            this.position = position;
            this.gateValue = gateValue;

            Texture gateAnimationT = (Texture) Mobhra.assets.get("game","coinBlue");
            // Frame size is the sheet size divided by the blue-coin column and row counts, with
            // integer division.
            TextureRegion[][] tmp = TextureRegion.split(gateAnimationT, gateAnimationT.getWidth() / Variables.animCoinBlueCols, gateAnimationT.getHeight() / Variables.animCoinBlueRows);
            this.gateFrames = new TextureRegion[Variables.animCoinBlueCols * Variables.animCoinBlueRows];
            int index = 0;
            // Row-major flattening: index i * cols + j, so frames play left to right, top to
            // bottom.
            for (int i = 0; i < Variables.animCoinBlueRows; i++) {
                for (int j = 0; j < Variables.animCoinBlueCols; j++) {
                    gateFrames[index++] = tmp[i][j];
                }
            }
            this.gateAnimation = new Animation(Variables.animCoinBlueSpeed, gateFrames);
            this.stateTime = 0f;
            this.gateFrameNumbers = gateFrames.length;
        }

    public void drawAnim(){
        stateTime += Gdx.graphics.getDeltaTime();
        currentFrame = (TextureRegion) gateAnimation.getKeyFrame(stateTime);

        // Meters become pixels, then a fixed 64-pixel shift moves the drawing corner left and down
        // from the position.
        float x = position.x * Variables.PIXELS_PER_METER - 64f;
        float y = position.y * Variables.PIXELS_PER_METER - 64f;
        float width = Variables.animCoinBlueWidth;
        float height = Variables.animCoinBlueHeight;
        game.batcher.draw(currentFrame, x, y, width, height);

        // Restarts the loop; otherwise the last frame would be held once the animation ends.
        if (gateAnimation.isAnimationFinished(stateTime)) {
            stateTime = 0;
        }
    }
    public int getValue() { return gateValue; }
    public Vector2 getPosition() {return position;}

    /**
     * The next drawAnim call uses the new vector.
     */
    public void setPosition(Vector2 gatePosition) {
        position = gatePosition;
    }
}
