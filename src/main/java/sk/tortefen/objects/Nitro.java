/*
 * A flame effect made of a kinematic sensor circle in the aura category and an animated sprite cut
 * from "nitroFlame". The constructor builds the body at (x, y) with radius length and flattens the
 * sprite sheet into frames. setShow and isShow only hold a visibility flag for callers.
 * getNewFrame advances the animation and updates nitroSprite's region, origin and size. It neither
 * draws nor moves the sprite, so that is left to whoever calls it.
 */
package sk.tortefen.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.settings.Variables;

public class Nitro {
    float speed;
    float worldAngle;
    boolean active = false;
    private boolean show = false;
    float x;
    float y;
    float width;
    float height;

    public Body body;
    public Sprite nitroSprite;
    private TextureRegion currentFrame;
    private TextureRegion[] nitroFrames;
    private Animation nitroAnimation;
    private float stateTime;
    private float nitroFrameNumbers;

    public Nitro(World aWorld, float x, float y, float length){
        this.x = x;
        this.y = y;

        this.width = length;
        this.height = length;

        BodyDef bodyDef = new BodyDef();
        // A kinematic body moves only by its set velocity or transform and is not pushed by forces
        // or contacts.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        bodyDef.position.set(new Vector2(x, y));
        body = aWorld.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.2f;
        fixtureDef.friction = 0.0f;
        fixtureDef.restitution = 10f;
        fixtureDef.isSensor = true; // Make the body not collide with other bodies. Likes power ups etc.

        fixtureDef.filter.categoryBits = Variables.CATEGORY_AURA;
        // -1 sets every mask bit, so the sensor can touch fixtures of any category.
        fixtureDef.filter.maskBits = -1;

        CircleShape circleShape = new CircleShape();
        // length is the radius, so the circle is twice length across, while width and height are
        // each set to length.
        circleShape.setRadius(length);

        fixtureDef.shape = circleShape;
        body.createFixture(fixtureDef);
        circleShape.dispose();

        // Created without an image; it gets a region only on the first getNewFrame call.
        nitroSprite = new Sprite();

        Texture nitroAnimationTexture = (Texture) Mobhra.assets.get("game", "nitroFlame");
        // Frame size is the sheet size divided by the nitro column and row counts; the loops below
        // flatten them row by row.
        TextureRegion[][] tmp = TextureRegion.split(nitroAnimationTexture, nitroAnimationTexture.getWidth() / Variables.animNitroCols, nitroAnimationTexture.getHeight() / Variables.animNitroRows);
        nitroFrames = new TextureRegion[Variables.animNitroCols * Variables.animNitroRows];
        int index = 0;
        for (int i = 0; i < Variables.animNitroRows; i++) {
            for (int j = 0; j < Variables.animNitroCols; j++) {
                nitroFrames[index++] = tmp[i][j];
            }
        }
        nitroAnimation = new Animation(Variables.animNitroSpeed, nitroFrames);
        stateTime = 0f;
        nitroFrameNumbers = Variables.animNitroCols * Variables.animNitroRows;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShow() {return show;}
    /**
     * The clock is reset before the frame is looked up; with 4 frames of 0.1 s, a stateTime of
     * 0.42 counts as finished, resets to 0 and shows frame 0, dropping the leftover 0.02 s.
     */
    public void getNewFrame(){
        stateTime += Gdx.graphics.getDeltaTime();

        if (nitroAnimation.isAnimationFinished(stateTime)) {
            stateTime = 0;
        }

        currentFrame = (TextureRegion) nitroAnimation.getKeyFrame(stateTime);

        nitroSprite.setRegion(currentFrame);
        nitroSprite.setOrigin(nitroSprite.getWidth() / 2f, nitroSprite.getHeight() / 2f);
        // The sprite is square; a height of 2 m at 100 px per meter gives 200 by 200 pixels.
        nitroSprite.setSize(height / 1f * Variables.PIXELS_PER_METER, height / 1f * Variables.PIXELS_PER_METER);
    }
}
