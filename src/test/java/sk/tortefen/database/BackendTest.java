/*
 * Tests the game's web backend calls against an HttpServer that each test starts on a free local
 * port, with the backend URLs moved to it. Gdx.net is replaced so that openURI only records the
 * page it was given. After each test the URLs go back to port 9, as the shared setup leaves them.
 */
package sk.tortefen.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sk.tortefen.GameTestSupport;
import sk.tortefen.desktop.DesktopLauncher;
import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.cars.Car;
import sk.tortefen.screens.GameOverScreen;
import sk.tortefen.settings.Variables;

/**
 * The game's web backend calls, against an HTTP server this test starts on this machine: it
 * records each form posted, by path, with its fields in name order, and answers "rank 1" and questionnaire number "7".
 */
class BackendTest extends GameTestSupport {
	private HttpServer server;
	private final Map<String, String> posted = new ConcurrentHashMap<>();
	private final List<String> opened = new CopyOnWriteArrayList<>();

	@BeforeEach
	void startServer() throws IOException {
		// Port 0 lets the system pick a free port; getAddress reads it back when the URLs are
		// moved.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Sorting the fields makes the record independent of the HashMap's order, so
			// "login=tester&db=live" is stored as "db=live&login=tester". Decoding runs after the
			// join.
			posted.put(path, URLDecoder.decode(String.join("&", new TreeSet<>(Arrays.asList(form.split("&")))), StandardCharsets.UTF_8));
			// The questionnaire answer has a trailing newline so the test can check that
			// startQuestionnaire trims it.
			byte[] answer = (path.endsWith("getRank.php") ? "rank 1" : path.endsWith("getQuestionnaireNumber.php") ? "7\n" : "OK").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		pointServerAt("127.0.0.1:" + server.getAddress().getPort());
		// "tester" is the login value that the expected forms carry.
		Variables.ACCOUNT_NAME = "tester";
		// The questionnaire GET is still sent over the network, but openURI only records the page,
		// so nothing is opened on the desktop.
		Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration()) {
			@Override
			public boolean openURI(String URI) {
				opened.add(URI);
				return true;
			}
		};
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
		// Returns to the shared setup's port 9, where nothing serves.
		pointServerAt("127.0.0.1:9");
	}

	private static void pointServerAt(String server) {
		System.setProperty("server", server);
		DesktopLauncher.applyServerSetting();
	}

	@Test
	void rankRequestPostsTheLoginAndReturnsTheAnswer() {
		// getRankMP returns the response body unchanged.
		assertEquals("rank 1", DatabaseHandler.getRankMP());
		assertEquals("db=live&login=tester", posted.get("/scoreMP/getRank.php"));
	}

	@Test
	void finishedRaceSendsTheSavedGameWithThatRace() {
		startGame();
		// Building the results screen is expected to post the saved game at once. With the fields
		// sorted, data comes first and login last.
		new GameOverScreen(game, 120, "Shooter", new ArrayList<Car>(), null);
		String form = posted.get("/saveGame/saveGame.php");
		assertTrue(form.startsWith("data={races:[{place:1,score:120,character:Shooter}],level:1,xp:42,"), form);
		assertTrue(form.endsWith("}&db=live&login=tester"), form);
	}

	@Test
	void unreachableBackendGivesAnEmptyAnswerAtOnce() {
		// With the server stopped the post fails. The 3000 ms bound leaves room for the 2000 ms
		// connect and read timeouts.
		server.stop(0);
		long start = System.currentTimeMillis();
		assertEquals("", DatabaseHandler.getRankMP());
		assertTrue(System.currentTimeMillis() - start < 3000);
	}

	@Test
	void questionnaireOpensTheSubmitPageOfTheFetchedNumber() throws InterruptedException {
		new Mobhra().startQuestionnaire();
		// The answer arrives on another thread, so the test polls up to 50 times at 100 ms each, 5
		// s in all.
		for (int wait = 0; wait < 50 && opened.isEmpty(); wait++)
			Thread.sleep(100);
		// SAVE_QUESTIONNAIRE is a format with %s; the trimmed number "7" fills it as submit7.php.
		assertEquals(List.of(Variables.SAVE_QUESTIONNAIRE.replace("%s", "7")), opened);
		assertEquals("7", Variables.Q_QUESTIONNAIRE_NUMBER);
	}

	@Test
	void failedQuestionnaireFetchOpensNothing() throws InterruptedException {
		server.stop(0);
		new Mobhra().startQuestionnaire();
		// A fixed 500 ms wait gives the failing request time to report before the test checks that
		// nothing was opened.
		Thread.sleep(500);
		assertTrue(opened.isEmpty());
	}

	@Test
	void serverSettingRewritesTheBackendAndGameServerHosts() {
		pointServerAt("127.0.0.1:8123");
		assertEquals("http://127.0.0.1:8123/scoreMP/getRank.php", Variables.GET_MP_RANK_URL);
		assertEquals("http://127.0.0.1:8123/scoreMP/index.php", Variables.POST_MP_SCORE_URL);
		assertEquals("http://127.0.0.1:8123/saveGame/saveGame.php", Variables.SAVE_SAVED_GAME_URL);
		assertEquals("http://127.0.0.1:8123/questionnaire/getQuestionnaireNumber.php", Variables.GET_QUESTIONNAIRE_NUMBER);
		assertEquals("http://127.0.0.1:8123/questionnaire/submit%s.php", Variables.SAVE_QUESTIONNAIRE);
		assertEquals("127.0.0.1", Variables.GAME_SERVER_HOST);

		// Clearing the property keeps the last rewritten URLs rather than restoring the built-in
		// ones.
		System.clearProperty("server");
		DesktopLauncher.applyServerSetting();
		assertEquals("http://127.0.0.1:8123/scoreMP/getRank.php", Variables.GET_MP_RANK_URL);
	}
}
