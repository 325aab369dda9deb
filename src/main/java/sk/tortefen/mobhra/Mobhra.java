package sk.tortefen.mobhra;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.net.HttpStatus;

import java.io.IOException;

import sk.tortefen.screens.MainMenuScreen;
import sk.tortefen.settings.Assets;
import sk.tortefen.settings.UdpThread;
import sk.tortefen.settings.Variables;

/**
 * The game: holds the shared batch, the window size and the asset store, starts the UDP client
 * and opens the main menu.
 */
public class Mobhra extends Game {

	/**
	 * Static, so any screen can reach it through the class. Each create replaces it with a new
	 * store.
	 */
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
		// The zoom scales with the window: a taller window gives a smaller factor. The same number
		// of metres then stays on screen.
		zoomFactor = Variables.METERS_PER_SCREEN_HEIGHT * Variables.PIXELS_PER_METER / screenHeight;
		batcher = new SpriteBatch();

		assets = new Assets();
		assets.loadGroup("base");
		// Blocks until the base group is loaded, so the screens built next can read it at once.
		assets.finishLoading();

		// The menu reads the UDP player at once; the thread must not keep the process alive on exit.
		Variables.udpServer = new UdpThread();
		Variables.udpServer.setDaemon(true);
		Variables.udpServer.start();

		setScreen(new MainMenuScreen(this));
	}

	/**
	 * Fetches the current questionnaire number, then asks the desktop to open its submit page. A
	 * failed fetch opens nothing and is only logged.
	 */
	public void startQuestionnaire() {
		Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
		request.setUrl(Variables.GET_QUESTIONNAIRE_NUMBER);
		request.setTimeOut(2000);
		// The listener is called from the network thread, not the render thread.
		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// A non-200 answer goes through failed. It is only logged and opens nothing.
				if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) {
					failed(new IOException("HTTP " + httpResponse.getStatus().getStatusCode()));
					return;
				}
				// Trimmed so that a trailing newline in the answer never ends up in the page
				// address.
				Variables.Q_QUESTIONNAIRE_NUMBER = httpResponse.getResultAsString().trim();
				// SAVE_QUESTIONNAIRE holds a %s for the number. For example, "submit%s.php" with
				// "7" gives "submit7.php".
				Gdx.net.openURI(String.format(Variables.SAVE_QUESTIONNAIRE, Variables.Q_QUESTIONNAIRE_NUMBER));
			}

			@Override
			public void failed(Throwable t) {
				System.out.println("Questionnaire number not fetched: " + t);
			}

			@Override
			public void cancelled() {
				System.out.println("Questionnaire number request cancelled");
			}
		});
	}
}
