/*
 * Builds the in-game control overlay: a scene2d stage holding the ability button, a speed meter
 * and a score button, laid out in the bottom-left or bottom-right corner depending on the handling
 * setting. A separate SpriteBatch draws two things over that stage: a cooldown animation covering
 * the ability button while the ability is not ready, and the car's speed as text centred on the
 * speed meter. setCar must be called before buttonHandling or drawSpeed, because both read the car
 * field. buttonHandling fires the ability when the button is pressed and switches between the
 * visible button and the charging animation.
 */
package sk.tortefen.screens.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.cars.Car;
import sk.tortefen.settings.Variables;

public class ButtonStage {

	private ImageButton abilityButtonInactive;
	private ImageButton scoreButton;
	private ImageButton speedButton;
	private ImageButton abilityButtonActive;
	
	private Car car;
	private float screenHeight, screenWidth; 
	
	private Stage stage;
	private Skin skin;
	
	/**
	 * Frame counter for drawSpeed: it starts at 2 and cycles 3, 4, 3, 4, so the speed text is
	 * refreshed on every second call.
	 */
	private int draw = 2;
	/**
	 * Last speed read from the car, in whole km/h. It is drawn again on the calls that do not
	 * refresh it.
	 */
	private int speed = 0;
	private float size;
	private float sizeMeter;
	
	private String	handling;
	
	/**
	 * Draws with its default projection, so the coordinates it receives are screen pixels, the
	 * same space the stage layout uses.
	 */
	private SpriteBatch batcher = new SpriteBatch();
	
	private BitmapFont font 		= (BitmapFont) Mobhra.assets.get("base","fontO");
	
	TextureRegion currentFrame;
	TextureRegion[] chargingFrames;
	Animation chargingAnimation;
	float stateTime;
	/**
	 * Total frame count of the charging sheet, stored as a float so changeChargingSpeed can divide
	 * by it directly.
	 */
	float chargingFrameNumbers;

	/**
	 * handling must be "ButtonsL" or "ButtonsR". Any other value leaves every button unset.
	 * character selects the texture for the ability button.
	 */
	public ButtonStage(float screenWidth, float screenHeight, String handling, int character) {
		
		//Boundaries of Abilities
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;

		//create Stage and skin
		this.stage = new Stage();
		this.skin = new Skin();
		this.handling = handling;
		
		//determine ability of drawable, actual - active
		if(character == Variables.CHARACTER_COLLECTOR) {
			skin.add("abilityActive", (Texture) Mobhra.assets.get("game", "abilityCollector")); 
		} 
		else if(character == Variables.CHARACTER_SHOOTER) {
			skin.add("abilityActive", (Texture) Mobhra.assets.get("game", "abilityShooter"));
		}
		else if(character == Variables.CHARACTER_RUNNER) {
			skin.add("abilityActive", (Texture) Mobhra.assets.get("game", "abilityRunner"));
		}
		
		//set Drawables skins for Ability Buttons
		skin.add("Rspeedmeter", (Texture) Mobhra.assets.get("game", "Rspeedmeter"));
		skin.add("Lspeedmeter", (Texture) Mobhra.assets.get("game", "Lspeedmeter"));
		skin.add("list", (Texture) Mobhra.assets.get("game", "chart"));
		
		//rescale to windows ratio
		size = this.screenHeight * Variables.touchpadSizeToScreenHeightRatio;
		// The speed meter is 7/15 of the ability button's size. For example, a size of 150 gives a
		// meter of 70, and the score button is half the meter, so 35.
		sizeMeter = size * 7f/15f;
		skin.getDrawable("abilityActive").setMinHeight(size);
		skin.getDrawable("abilityActive").setMinWidth(size);
		
		//Holds setting of the controlls, to move the speed meter on the oposite side of a finger
		if("ButtonsL".equals(handling))
		{
			// size equals screenHeight times the ratio, so these lines centre the button on about
			// (size*padding, size*padding) from the bottom-left corner. The int casts can shift
			// that point by up to one pixel.
			float touchpadX = (int)((screenHeight * Variables.touchpadSizeToScreenHeightRatio) * Variables.touchpadPadding)-(size/2);
			float touchpadY = screenHeight-(int)(screenHeight-(screenHeight * Variables.touchpadSizeToScreenHeightRatio) * Variables.touchpadPadding)-(size/2);
			abilityButtonActive = getAbilityButtonActive("abilityActive", size, touchpadX, touchpadY);	
			// The meter is placed to the right of the ability button and overlaps it by half its
			// own width. The score button goes above the ability button, inset from the left edge.
			stage.addActor(getSpeedMeter("Lspeedmeter", sizeMeter, abilityButtonActive.getWidth()+touchpadX-(sizeMeter/2), touchpadY));
			stage.addActor(getScoreButton("list", sizeMeter / 2, sizeMeter / 5, abilityButtonActive.getHeight()+touchpadY));
			stage.addActor(abilityButtonActive);
		}
		
		// Mirrors the left layout, with the button centre at screenWidth minus size*padding. The
		// meter sits to the left of the button and the score button sits near the right screen
		// edge.
		if("ButtonsR".equals(handling))
		{
			float touchpadX = (int)(((screenWidth) - (screenHeight * Variables.touchpadSizeToScreenHeightRatio) * Variables.touchpadPadding))-(size/2);
			float touchpadY = screenHeight-(int)(screenHeight-(screenHeight * Variables.touchpadSizeToScreenHeightRatio) * Variables.touchpadPadding)-(size/2);
			abilityButtonActive = getAbilityButtonActive("abilityActive", size, touchpadX, touchpadY);
			stage.addActor(getSpeedMeter("Rspeedmeter", sizeMeter, touchpadX-(sizeMeter/2), touchpadY));
			stage.addActor(getScoreButton("list", sizeMeter / 2, ((Gdx.graphics.getWidth() - sizeMeter  / 2) - sizeMeter / 5), abilityButtonActive.getHeight()+touchpadY));
			stage.addActor(abilityButtonActive);

		}
		
		Texture chargingAnimationTexture = (Texture) Mobhra.assets.get("game", "animationCharging");
		// Splits the sheet into equal cells using the configured column and row counts. The nested
		// loop then flattens them row by row, so playback runs left to right and then top to
		// bottom.
		TextureRegion[][] tmp = TextureRegion.split(chargingAnimationTexture, chargingAnimationTexture.getWidth()/Variables.animChargingCols, chargingAnimationTexture.getHeight()/Variables.animChargingRows);
		chargingFrames = new TextureRegion[Variables.animChargingCols * Variables.animChargingRows];
		int index = 0;
        for (int i = 0; i < Variables.animChargingRows; i++) {
            for (int j = 0; j < Variables.animChargingCols; j++) {
                chargingFrames[index++] = tmp[i][j];
            }
        }
        // Frame duration starts at animChargingSpeed until changeChargingSpeed replaces it.
        chargingAnimation = new Animation(Variables.animChargingSpeed, chargingFrames);
        stateTime = 0f;
        chargingFrameNumbers = Variables.animChargingCols * Variables.animChargingRows;
	}
	
	/**
	 * value is the length of one full charging cycle. For example, 2 seconds over a 16-frame sheet
	 * gives 0.125 seconds per frame.
	 */
	public void changeChargingSpeed(float value){
		chargingAnimation.setFrameDuration(value / chargingFrameNumbers);
	}
	
	public void drawCharging(){
		
		// While the ability is ready the clock stays at zero, so each cooldown replays the
		// animation from its first frame.
		if (car.getAbilityState() == Variables.ABILITY_ABLE) {
			stateTime = 0;
		} else {
			
			stateTime += Gdx.graphics.getDeltaTime();
			
			// Uses the Animation's play mode. In the default NORMAL mode, the last frame stays on
			// screen once stateTime passes the full cycle.
			currentFrame = (TextureRegion) chargingAnimation.getKeyFrame(stateTime);
			
			float x, y;
			
			if("ButtonsL".equals(handling)) {
				// Recomputes the same corner as the ability button's position, without the int
				// truncation, so the animation covers the button.
				x = (screenHeight * Variables.touchpadSizeToScreenHeightRatio) * Variables.touchpadPadding - (size / 2);
				y = (screenHeight * Variables.touchpadSizeToScreenHeightRatio) * Variables.touchpadPadding - (size / 2);
			} else {
				// Right-hand layout: the x value is mirrored from the right screen edge, and y
				// matches the left case.
				x = (screenWidth - (size / 2)) - screenHeight * Variables.touchpadSizeToScreenHeightRatio * Variables.touchpadPadding;
				y = (screenHeight * Variables.touchpadSizeToScreenHeightRatio) * Variables.touchpadPadding - (size / 2);
			}

			// Uses its own begin/end pair, so it must not be called while another batch that draws
			// to the same target is open.
			batcher.begin();
			batcher.draw(currentFrame, x, y, size, size);
			batcher.end();
			
			chargingAnimation.isAnimationFinished(stateTime);
		}
	}

	
	/**
	 * Keeps the created button in speedButton so that drawSpeed and getSpeedMeterButton can reach
	 * it.
	 */
	private Actor getSpeedMeter(String name, float size, float x, float y) {
		this.speedButton = new ImageButton(skin.getDrawable(name));
		speedButton.setPosition(x, y);
		speedButton.setHeight(size);
		speedButton.setWidth(size);
		return speedButton;
	}
	
	private Actor getScoreButton(String name, float size, float x, float y) {
		this.scoreButton = new ImageButton(skin.getDrawable(name));
		scoreButton.setPosition(x, y);
		scoreButton.setHeight(size);
		scoreButton.setWidth(size);
		return scoreButton;
	}
	
	private ImageButton getAbilityButtonActive(String name, float size, float x, float y) {
		this.abilityButtonActive = new ImageButton(skin.getDrawable(name));
		abilityButtonActive.setPosition(x, y);
		abilityButtonActive.setHeight(size);
		abilityButtonActive.setWidth(size);
		
		return abilityButtonActive;
	}
	
	
	/**
	 * Reads the press state the stage holds from its latest input, so stage input and updates must
	 * run for presses to register. The bonus is fired on the car passed in, while drawCharging
	 * reads the car set by setCar.
	 */
	public void buttonHandling(Car car){
		
		//player clicked the button`
		if (abilityButtonActive.isPressed()) 
		{
			car.fireBonus();
		}
		
		// The ability button is shown only when the ability is ready. Otherwise it is hidden and
		// the charging animation is drawn in its place.
		if(car.getAbilityState() == Variables.ABILITY_ABLE) {
			stateTime = 0f;
			showAbilityButton(true);
		} else {
			showAbilityButton(false);
			drawCharging();
		}
	
	}
	
	public Stage getStage(){
		return stage;
	} 
	
	
	/** Draws speed based on the character speed */
	public void drawSpeed()
	{	
		float scaleX, scaleY;
		
		// The font is a shared asset, so its scale and colour are saved here and restored after
		// drawing.
		scaleX = font.getScaleX();
		scaleY = font.getScaleY();
		batcher.begin();
		font.setColor(0.93f ,0.31f ,0f,1f);
		// Scales the text with the screen height. For example, a screen 1080 pixels high gives a
		// scale of 1.08.
		font.getData().setScale(Gdx.graphics.getHeight()*0.001f);
		GlyphLayout tb = new GlyphLayout(font, speed +"");
		
		// Call trace with draw starting at 2: the first call is even and refreshes the speed, then
		// draw becomes 3. The second call does not refresh and draw becomes 4. The third call
		// refreshes and draw becomes 5, which is then reset to 3.
		if(draw%2 == 0)
		{
			//Real speed of the car
			 speed = (int)car.getSpeedKMH();			
		}
		draw++;
		font.draw(batcher, speed+"", speedButton.getX(Align.center)-(tb.width/2),speedButton.getY(Align.center)+(tb.height/3));
		batcher.end();
		
		// Caps the counter so it alternates between 3 and 4 and never overflows.
		if (draw > 4) draw = 3;
		font.setColor(Color.WHITE);
		font.getData().setScale(scaleX,scaleY);
	}
	
	
	
	
	public void showAbilityButton(boolean show){
		abilityButtonActive.setVisible(show);
	}

	/**
	 * Must be called before buttonHandling or drawSpeed.
	 */
	public void setCar(Car car) {
		this.car = car;
	}
	
	public ImageButton getSpeedMeterButton(){
		return speedButton;
	}
	
	public ImageButton getScoreButton(){
		return scoreButton;
	}

	/**
	 * Frees only the batch. The stage and skin are not disposed here.
	 */
	public void dispose() {
		batcher.dispose();
	}

	
}
