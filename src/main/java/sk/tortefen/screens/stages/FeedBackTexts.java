/*
 * Draws a "+value" popup at the spot where the player picked up a coin. The text grows on each
 * call until it reaches a size limit, then switches itself off. The contact listener calls
 * setFeedBackVariables, resetFeedBackScale and isFeedBack in that order, and the game then calls
 * printFeedBack once per frame inside an open batch.
 */
package sk.tortefen.screens.stages;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.screens.GameLevel;
import sk.tortefen.settings.Variables;
import sk.tortefen.settings.camera.CustomOrthographicCamera;

public class FeedBackTexts {
	
	/**
	 * Starting text scale. The popup grows from this value on each call.
	 */
	private float feedBackScale = 0.2f;
	private float feedBackX = 0;
	private float feedBackY = 0;
	private float feedBackCoinValue = 0;
	private boolean feedBack = false;
	
	private Stage stage = new Stage();

	private CustomOrthographicCamera camera;
	private SpriteBatch batcher;
	private GameLevel game;
	
	public FeedBackTexts(GameLevel game, SpriteBatch batcher, CustomOrthographicCamera camera) {
		this.batcher = batcher;
		this.camera = camera;
		this.game = game;
	}
	
	public void printFeedBack() {
		
		if (feedBack) {
			// Grows by 0.07 per call from 0.2, so it first exceeds 3.5 on the 48th call, reaching
			// 3.56. The popup therefore lasts 48 calls.
			feedBackScale = (float) (feedBackScale + 0.07);
			((BitmapFont) Mobhra.assets.get("base", "fontM")).getData().setScale(feedBackScale);
			((BitmapFont) Mobhra.assets.get("base", "fontM")).getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// The stored position is divided by PIXELS_PER_METER before drawing.
			Vector3 coord = new Vector3(feedBackX/Variables.PIXELS_PER_METER, feedBackY/Variables.PIXELS_PER_METER, 0);
			((BitmapFont) Mobhra.assets.get("base", "fontM")).setColor(1f,1f,1f,0.9f);
			((BitmapFont) Mobhra.assets.get("base", "fontM")).draw(batcher, "+" + (int)(feedBackCoinValue), coord.x, coord.y);
			
			// Resets the scale and turns the popup off, so the next pickup starts small again.
			if (feedBackScale > 3.5) {
				feedBackScale = 0.2f;
				feedBack = false;
			}
		}
		
	}

	/**
	 * Starts the popup. It stays on until printFeedBack passes the scale limit.
	 */
	public void isFeedBack(boolean feedBackOn) {
		feedBack = true;
	}
	
	public void resetFeedBackScale(){
		feedBackScale = 0.2f;
	}
	
	/**
	 * value is truncated to an int when drawn, so 10.7 shows as "+10".
	 */
	public void setFeedBackVariables(float x, float y, float value){
		feedBackX = x;
		feedBackY = y;
		feedBackCoinValue = value;
	}
}
