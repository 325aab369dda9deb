/*
 * A full-screen scene2d actor that shows one map image in a swipe-to-choose carousel. Each actor
 * is linked to its right and left neighbours and a Circle indicator through setActors, which must
 * run before any drag because the listener dereferences all three. Dragging shifts the image
 * horizontally. Once the drag distance passes half of shift, the listener fills the neighbour's
 * circle and tells MapChoiceScreen that map is current. On release past that point, the actor
 * removes itself and adds the neighbour to the same group.
 */
package sk.tortefen.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import sk.tortefen.screens.MapChoiceScreen;
import sk.tortefen.settings.Asset;

public class MapActor extends Actor {

    private TextureRegion region;
    private Texture texture;
    private Circle circle;
    private MapActor actorR;
    private MapActor actorL;
    private MapChoiceScreen mchs;
    private Group stage;
    private float shift;
    private float left;
    private float center = 0;
    private Asset asset;

    private float dragStartX = 0;


    /**
     * If the image cannot be loaded, a square Alpha pixmap with the screen height as its side is
     * used as the texture instead.
     */
    public MapActor(MapChoiceScreen sc, String pic, Group stage, Asset asset){
        this.asset=asset;

        mchs = sc;
        this.stage = stage;
        try {
            texture = new Texture(Gdx.files.internal(pic));
        } catch(Exception e) {
            Pixmap p = new Pixmap(Gdx.graphics.getHeight(), Gdx.graphics.getHeight(), Pixmap.Format.Alpha);
            p.setColor(Color.WHITE);
            texture = new Texture(p);
            p.dispose();
        }

        region = new TextureRegion(texture);
        // With shift 20 the selection threshold in the listener is 10 pixels either way.
        shift = 20f;
        left = 0f;
        center = Gdx.graphics.getWidth() / 2;

        DragListener listener = new DragListener() {

            // Carries the last drag offset from drag into dragStop, which decides the switch from
            // it.
            private float tempDiff = 0;

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                // x is in this actor's local coordinates, as are the later drag positions it is
                // compared with.
                dragStartX = x;
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // The image follows the finger; starting at x 100 and dragging to 70 gives left =
                // 10 - 30 = -20 and tempDiff -30, which is below -10 and selects the left
                // neighbour.
                left = shift / 2 + (x - dragStartX);

                tempDiff = x - dragStartX;
                if(tempDiff<-shift/2){
                    circle.isFilled(false);
                    actorL.getCircle().isFilled(true);
                    mchs.setActualMap(actorL.getAsset());
                }
                else if(tempDiff>shift/2){
                    circle.isFilled(false);
                    actorR.getCircle().isFilled(true);
                    mchs.setActualMap(actorR.getAsset());
                }
                else {
                    circle.isFilled(true);
                    mchs.setActualMap(getAsset());
                    actorR.getCircle().isFilled(false);
                    actorL.getCircle().isFilled(false);
                }
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                // Snaps the image back to the origin whether or not a switch happens.
                left = 0f;
                if(tempDiff<-shift/2){
                    circle.isFilled(false);
                    // The actor leaves its group before the neighbour is added to the group passed
                    // to the constructor, so one map actor is shown at a time.
                    remove();
                    actorL.getCircle().isFilled(true);
                    mchs.setActualMap(actorL.getAsset());
                    stage.addActor(actorL);
                }
                if(tempDiff>shift/2){
                    circle.isFilled(false);
                    remove();
                    actorR.getCircle().isFilled(true);
                    mchs.setActualMap(actorR.getAsset());
                    stage.addActor(actorR);
                }
            }
        };
        // A capture listener receives the drag events in the capture phase, before ordinary
        // listeners.
        this.addCaptureListener(listener);
        setWidth(Gdx.graphics.getWidth());
        setHeight(Gdx.graphics.getHeight());
        // The bounds cover the whole screen, so a drag anywhere on the screen reaches this actor.
        setBounds(left,0,Gdx.graphics.getWidth(),getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawn at the current drag offset and stretched to the full screen size.
        batch.draw(region, left, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }


    /**
     * The texture belongs to this actor and is released only when the owner calls this.
     */
    public void dispose(){
        texture.dispose();
    }

    public void setActors(MapActor r, MapActor l, Circle c){
        this.actorR = r;
        this.actorL = l;
        this.circle = c;
    }

    public Circle getCircle(){
        return circle;
    }
    public MapActor getLeftA(){
        return actorL;
    }
    public MapActor getRightA(){
        return actorR;
    }
    public Asset getAsset() {return asset;}
}
