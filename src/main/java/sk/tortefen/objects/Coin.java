/*
 * Creates a collectible gold coin as a static Box2D sensor circle and draws it as a looping
 * sprite-sheet animation. The constructor builds the body and fixture and tags the fixture with
 * the coin itself. It also cuts the "coinGold" texture from the shared asset store into a flat
 * frame array. drawAnim is meant to be called once per rendered frame; it advances the animation
 * clock and places the frame from the body's position. The id and value are only stored and handed
 * back through getters.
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
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.settings.Variables;

public class Coin {


    TextureRegion[] coinFrames;
    TextureRegion currentFrame;
    Animation coinAnimation;
    private Sprite sprite;
    private int coinValue = 0;
    /**
     * Radius is in world units (meters), since drawing converts the body position with
     * PIXELS_PER_METER.
     */
    private float radius = Variables.animCoinGoldRadius;
    private Mobhra game;
    private int coinID;
    /**
     * Seconds elapsed in the current loop of the animation; drawAnim resets it to 0 when a loop
     * ends.
     */
    float stateTime;
    float coinFrameNumbers;
    public Body body;

        public Coin(Mobhra game, World world, Vector2 position, int coinValue, int coin_ID){
            this.game = game;

            this.coinValue = coinValue;
            coinID = coin_ID;

            BodyDef bodyDef = new BodyDef();
            // A static body is never moved by the simulation, so the coin stays where it was
            // spawned.
            bodyDef.type = BodyDef.BodyType.StaticBody;
            bodyDef.position.set(position);
            body = world.createBody(bodyDef);

            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.density = 1f;
            fixtureDef.friction = 0.6f;
            fixtureDef.restitution = 1.1f;
            // As a sensor the fixture reports contacts but produces no collision response, so cars
            // pass through the coin.
            fixtureDef.isSensor = true;
            fixtureDef.filter.categoryBits = Variables.CATEGORY_GATHERING;
            // -1 sets every mask bit, so the coin can touch fixtures of any category.
            fixtureDef.filter.maskBits = -1;

            CircleShape coinShape = new CircleShape();
            coinShape.setRadius(radius);
            fixtureDef.shape = coinShape;

            Fixture fixture = body.createFixture(fixtureDef);
            // Storing the coin itself lets any code holding this fixture reach its id and value.
            fixture.setUserData(this);
            // createFixture copies the shape into the fixture, so the native shape can be freed
            // right away.
            coinShape.dispose();

            Texture coinAnimationT = (Texture) Mobhra.assets.get("game","coinGold");
            // Each cell is texture size divided by columns and rows (integer division), e.g. a
            // 512-pixel-wide sheet with 8 columns gives 64-pixel-wide frames.
            TextureRegion[][] tmp = TextureRegion.split(coinAnimationT, coinAnimationT.getWidth() / Variables.animCoinGoldCols, coinAnimationT.getHeight() / Variables.animCoinGoldRows);
            this.coinFrames = new TextureRegion[Variables.animCoinGoldCols * Variables.animCoinGoldRows];
            int index = 0;
            // Flattens the grid row by row, so frame index is i * cols + j and playback runs left
            // to right, top to bottom.
            for (int i = 0; i < Variables.animCoinGoldRows; i++) {
                for (int j = 0; j < Variables.animCoinGoldCols; j++) {
                    coinFrames[index++] = tmp[i][j];
                }
            }
            this.coinAnimation = new Animation(Variables.animCoinGoldSpeed, coinFrames);
            this.stateTime = 0f;
            this.coinFrameNumbers = Variables.animCoinGoldCols * Variables.animCoinGoldRows;

        }
        public int getCoinID(){return coinID;}

        public void drawAnim(){
            // Advances by the real time of the last rendered frame, so playback speed does not
            // depend on frame rate.
            stateTime += Gdx.graphics.getDeltaTime();
            currentFrame = (TextureRegion) coinAnimation.getKeyFrame(stateTime);

            // Converts meters to pixels and shifts the corner 64 px left and down; with 100 px per
            // meter a body at (2, 3) draws at (136, 236).
            float x = body.getPosition().x * Variables.PIXELS_PER_METER - 64f;
            float y = body.getPosition().y * Variables.PIXELS_PER_METER - 64f;
            float width = Variables.animCoinGoldWidth;
            float height = Variables.animCoinGoldHeight;
            game.batcher.draw(currentFrame, x, y, width, height);

            body.setUserData(sprite);
            // Without this reset a non-looping animation would stay on its last frame once
            // stateTime passes its end.
            if (coinAnimation.isAnimationFinished(stateTime)) {
                stateTime = 0;
            }
        }

        public int getValue(){return coinValue;}

}
