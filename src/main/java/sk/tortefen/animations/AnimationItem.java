/*
 * Plays one animation instance at a fixed pixel position. The constructor turns a world point into
 * pixels using a shared template. Each drawCurrentFrame call then advances time, draws the
 * matching frame, and either rewinds or flags the item once the animation has run out.
 */
package sk.tortefen.animations;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import sk.tortefen.settings.Variables;

public class AnimationItem {
    
    private TextureRegion currentFrame;
    private Animation animation;

    private float x;
    private float y;
    private float stateTime;
    private boolean looping;
    private boolean delete;
    
    public AnimationItem(AnimationTemplate template, float x, float y){
        this.animation = template.animation;
        // Meters are scaled to pixels, then shifted by frameWidth/coefWidth; a 64-pixel frame with
        // coefficient 2 starts 32 pixels left of the point, centring it.
        this.x = x*Variables.PIXELS_PER_METER - template.frameWidth/template.coefWidth; 
        this.y = y*Variables.PIXELS_PER_METER - template.frameHeight/template.coefHeight;
        this.stateTime = 0;
        this.looping = template.looping;
        this.delete = false;
    }

    public void drawCurrentFrame(SpriteBatch batcher, float deltaTime) {
        // The caller must already be inside batcher.begin/end, as drawAnimations ensures.
        stateTime += deltaTime;
        currentFrame = (TextureRegion) animation.getKeyFrame(stateTime);
        batcher.draw(currentFrame, x, y);
        // Looping items rewind to the start; others set delete so the owning list drops them after
        // this last draw.
        if(animation.isAnimationFinished(stateTime) == true){
            if(looping) stateTime = 0;
            else delete = true;
        }
    }
    
    // funkcia vracia true, ak sa animacia skoncila a nemala sa opakovat
    public boolean shouldDelete(){
        return delete;
    }
    
}
