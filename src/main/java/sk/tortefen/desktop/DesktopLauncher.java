/*
 * Starts the desktop game in a 1280x720 window titled Mobhra. Before that, it can move the backend
 * and game server addresses to the host named by the "server" system property. The move runs first
 * so that the Variables it rewrites already hold the new hosts when the game is created.
 */
package sk.tortefen.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.settings.Variables;

public class DesktopLauncher {

	public static void main(String[] args) {
		applyServerSetting();
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Mobhra");
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new Mobhra(), config);
	}

	/**
	 * The system property "server" (HOST:PORT) points the web backend URLs at HOST:PORT and the UDP
	 * game server at HOST. Unset, the built-in addresses stay.
	 */
	public static void applyServerSetting() {
		String server = System.getProperty("server");
		if (server == null || server.isEmpty())
			return;
		Variables.SAVE_SAVED_GAME_URL = withHost(Variables.SAVE_SAVED_GAME_URL, server);
		Variables.POST_MP_SCORE_URL = withHost(Variables.POST_MP_SCORE_URL, server);
		Variables.GET_MP_RANK_URL = withHost(Variables.GET_MP_RANK_URL, server);
		Variables.GET_QUESTIONNAIRE_NUMBER = withHost(Variables.GET_QUESTIONNAIRE_NUMBER, server);
		Variables.SAVE_QUESTIONNAIRE = withHost(Variables.SAVE_QUESTIONNAIRE, server);
		int colon = server.lastIndexOf(':');
		Variables.GAME_SERVER_HOST = colon < 0 ? server : server.substring(0, colon);
	}

	private static String withHost(String url, String server) {
		return url.replaceFirst("//[^/]+/", "//" + server + "/");
	}
}
