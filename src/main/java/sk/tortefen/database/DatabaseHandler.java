package sk.tortefen.database;

import com.badlogic.gdx.net.HttpParametersUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import sk.tortefen.settings.Variables;

/**
 * Posts form data to the web backend. A backend that cannot be reached is only logged, and the
 * short timeouts keep a screen from waiting on it for long.
 */
public class DatabaseHandler {

	/**
	 * Used for both connecting and reading, so an unreachable or silent backend gives up after
	 * about two seconds in each phase.
	 */
	private static final int TIMEOUT_MS = 2000;

	/**
	 * Posts params form-encoded to url and returns the answer's text, or "" when the post fails.
	 */
	public static String SendPost(HashMap<String, String> params, String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				// Field order follows the HashMap's order, so the backend must not rely on any
				// order of fields.
				out.write(HttpParametersUtils.convertHttpParameters(params).getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			System.out.println("HTTP POST to " + url + " failed: " + e);
			return "";
		}
	}

	/**
	 * The backend's answer is not used.
	 */
	public static void SendSavedGameToDatabase(String profileJson) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login", Variables.ACCOUNT_NAME);
		params.put("data", profileJson);
		params.put("db", Variables.ENVIROMENT);
		SendPost(params, Variables.SAVE_SAVED_GAME_URL);
	}

	/**
	 * Returns the backend's answer text, or "" when the post failed.
	 */
	public static String getRankMP() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login", Variables.ACCOUNT_NAME);
		params.put("db", Variables.ENVIROMENT);
		return SendPost(params, Variables.GET_MP_RANK_URL);
	}
}
