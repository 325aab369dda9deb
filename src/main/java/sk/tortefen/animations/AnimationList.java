/*
 * Keeps a registry of named animation templates and the live items spawned from them. The
 * constructor slices each sprite sheet into a template, and newAnimation builds an item from a
 * template by name. drawAnimations, called once per frame, draws every live item inside one
 * begin/end pair and removes those that report they are finished.
 */
package sk.tortefen.animations;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.settings.Variables;

public class AnimationList {
    
    /**
     * Live items in spawn order; an item stays until its non-looping animation finishes.
     */
    public Array<AnimationItem> animations;
    private ObjectMap<String,AnimationTemplate> animationMap;
    private boolean shouldDelete;
    
    public AnimationList(){
        animations = new Array<AnimationItem>();
        animationMap = new ObjectMap<String,AnimationTemplate>();
        shouldDelete = false;
        
        // inicializovanie jednotlivych animacii...
        
        initializeNewAnimation("fire", // nazov
                (Texture)Mobhra.assets.get("game","fire"), // textura
                Variables.animFireRows, // pocet riadkov v texture
                Variables.animFireCols, // pocet stlpcov v texture
                Variables.animFireSpeed, // dlzka trvania jednotlivych framov
                Variables.animFireWidthCoef, 
                Variables.animFireHeightCoef, // koeficienty sirky a vysky (pocet delitelov z framewidth/height - scale)
                Variables.animFireLooping // looping?
                );
    }

    public void drawAnimations(SpriteBatch batcher, float deltaTime) {
        batcher.begin();
        Iterator<AnimationItem> i = animations.iterator();
        while(i.hasNext()){
            AnimationItem item = i.next();
            item.drawCurrentFrame(batcher,deltaTime);
            // Removing through the iterator keeps the walk valid while the array shrinks.
            if(item.shouldDelete()) i.remove();
        }
        batcher.end();
    }
    
    public void newAnimation(String name, float x, float y){
        // An unregistered name yields a null template, so the AnimationItem constructor throws a
        // NullPointerException.
        animations.add(new AnimationItem(animationMap.get(name),x,y));
    }
    
    private void initializeNewAnimation(String name, Texture texture, int rows, int cols, float speed, float coefWidth, float coefHeight, boolean looping) {
        // Frame size uses integer division, so leftover edge pixels are dropped; a 256x128 sheet
        // with 4 columns and 2 rows gives eight 64x64 frames.
        TextureRegion[][] tmp = TextureRegion.split(texture, texture.getWidth() / cols, texture.getHeight() / rows); //pomocny vektor regionov/framov textury
        TextureRegion[] frames = new TextureRegion[cols * rows]; // vektor framov, ktory sa vlozi do animacie
        int index = 0;
        // Frames are copied row by row, left to right, which fixes the playback order.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                frames[index++] = tmp[i][j]; 
            }
        }

        Animation anim = new Animation(speed, frames);
        // Registering a name again replaces the earlier template.
        animationMap.put(name,new AnimationTemplate(anim,texture,rows,cols,speed,texture.getWidth()/cols,texture.getHeight()/rows,coefWidth,coefHeight,looping));
    }
}
