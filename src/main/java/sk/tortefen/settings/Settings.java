/*
 * Builds the on-screen touchpad. The style is sized once from the screen height, and
 * getTouchpadStage places a new touchpad on a stage that is reused across calls.
 */
package sk.tortefen.settings;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import sk.tortefen.mobhra.Mobhra;

public class Settings {

	private Mobhra game;
	private Touchpad.TouchpadStyle touchpadStyle;
	private Touchpad touchpad;
	private Stage stage;

	public Settings(Mobhra game) {
		this.game = game;
		this.touchpadStyle = loadTouchpadStyle();
		this.stage = new Stage();
	}

	/**
	 * Centers the touchpad on (centerX, centerY), with y measured from the top of the screen. On
	 * an 800-pixel screen with a 360-pixel background and centerY 300, the bottom edge goes at 800
	 * − 300 − 180 = 320. The stage is cleared first so it holds only the new touchpad, which then
	 * receives a synthetic touchDown.
	 */
	public Stage getTouchpadStage(int centerX, int centerY) {

		// The first argument is the dead-zone radius.
		touchpad = new Touchpad(10, touchpadStyle);

		touchpad.setPosition(centerX - touchpadStyle.background.getMinWidth() / 2,
				game.screenHeight - centerY - touchpadStyle.background.getMinHeight() / 2);

		stage.clear();

		stage.addActor(touchpad);

		InputEvent fakeTouchDownEvent = new InputEvent();
		fakeTouchDownEvent.setType(InputEvent.Type.touchDown);
		touchpad.fire(fakeTouchDownEvent);

		return stage;
	}

	public Touchpad getTouchpad() {
		return touchpad;
	}

	private Touchpad.TouchpadStyle loadTouchpadStyle() {
		Skin mSkin = new Skin();
		mSkin.add("touchBackground", (Texture) Mobhra.assets.get("game", "touchBackground"));
		mSkin.add("touchKnob", (Texture) Mobhra.assets.get("game", "touchKnob"));

		Drawable touchBackground = mSkin.getDrawable("touchBackground");
		Drawable touchKnob = mSkin.getDrawable("touchKnob");

		// The background is 45% of screen height and the knob a quarter of that, e.g. 360 and 90
		// pixels on an 800-pixel screen.
		float targetSize = game.screenHeight * .45f;
		touchBackground.setMinHeight(targetSize);
		touchBackground.setMinWidth(targetSize);

		touchKnob.setMinHeight(targetSize / 4f);
		touchKnob.setMinWidth(targetSize / 4f);

		Touchpad.TouchpadStyle tps = new Touchpad.TouchpadStyle();
		tps.background = touchBackground;
		tps.knob = touchKnob;

		return tps;
	}
}
