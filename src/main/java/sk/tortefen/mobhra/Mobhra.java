package sk.tortefen.mobhra;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import sk.tortefen.screens.MainMenuScreen;
import sk.tortefen.settings.Assets;
import sk.tortefen.settings.UdpThread;
import sk.tortefen.settings.Variables;

/**
 * The game: holds the shared batch, the window size and the asset store, starts the UDP client
 * and opens the main menu.
 */
public class Mobhra extends Game {

	public static Assets assets;

	public SpriteBatch batcher;
	public float screenWidth;
	public float screenHeight;
	/**
	 * Camera zoom at rest, so that METERS_PER_SCREEN_HEIGHT metres fill the screen height.
	 */
	public float zoomFactor;

	@Override
	public void create() {
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		zoomFactor = Variables.METERS_PER_SCREEN_HEIGHT * Variables.PIXELS_PER_METER / screenHeight;
		batcher = new SpriteBatch();

		assets = new Assets();
		assets.loadGroup("base");
		assets.finishLoading();

		// The menu reads the UDP player at once; the thread must not keep the process alive on exit.
		Variables.udpServer = new UdpThread();
		Variables.udpServer.setDaemon(true);
		Variables.udpServer.start();

		setScreen(new MainMenuScreen(this));
	}

	public void startQuestionnaire() {
	}
}
