/*
 * Stand-in for the game's web backend (saved games, multiplayer scores and ranks, the feedback
 * questionnaire), for running and testing the game on this machine. It keeps what is posted in
 * memory and prints it. Start: java stubs/BackendStub.java PORT, then the game with
 * -Dserver=127.0.0.1:PORT.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {
	static final String QUESTIONNAIRE_NUMBER = "1";
	static final Map<String, String> savedGames = new ConcurrentHashMap<>();
	static final Map<String, Integer> bestScores = new ConcurrentHashMap<>();
	static final List<Map<String, String>> answers = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/saveGame/saveGame.php", exchange -> {
			Map<String, String> form = form(exchange);
			savedGames.put(form.get("db") + "/" + form.get("login"), String.valueOf(form.get("data")));
			System.out.println("saved game of " + form.get("login") + " (" + form.get("db") + "): " + form.get("data"));
			answer(exchange, 200, "OK");
		});
		server.createContext("/scoreMP/index.php", exchange -> {
			Map<String, String> form = form(exchange);
			int score = Integer.parseInt(form.getOrDefault("score", "0").trim());
			bestScores.merge(form.get("db") + "/" + form.get("login"), score, Math::max);
			System.out.println("multiplayer score of " + form.get("login") + " (" + form.get("db") + "): " + score);
			answer(exchange, 200, "OK");
		});
		server.createContext("/scoreMP/getRank.php", exchange -> {
			Map<String, String> form = form(exchange);
			String key = form.get("db") + "/" + form.get("login");
			Integer score = bestScores.get(key);
			if (score == null) {
				answer(exchange, 200, "no multiplayer score for " + form.get("login"));
				return;
			}
			String db = form.get("db") + "/";
			long players = bestScores.keySet().stream().filter(k -> k.startsWith(db)).count();
			long better = bestScores.entrySet().stream().filter(e -> e.getKey().startsWith(db) && e.getValue() > score).count();
			answer(exchange, 200, "rank " + (better + 1) + " of " + players + " with " + score + " points");
		});
		server.createContext("/questionnaire/getQuestionnaireNumber.php", exchange -> {
			System.out.println("questionnaire number asked: " + QUESTIONNAIRE_NUMBER);
			answer(exchange, 200, QUESTIONNAIRE_NUMBER);
		});
		server.createContext("/questionnaire/submit" + QUESTIONNAIRE_NUMBER + ".php", exchange -> {
			if ("POST".equals(exchange.getRequestMethod())) {
				Map<String, String> form = form(exchange);
				synchronized (answers) {
					answers.add(form);
				}
				System.out.println("questionnaire " + QUESTIONNAIRE_NUMBER + " answered: " + form);
				answer(exchange, 200, "<html><body><p>Thank you for your feedback.</p></body></html>");
			} else {
				System.out.println("questionnaire " + QUESTIONNAIRE_NUMBER + " form served");
				answer(exchange, 200, "<html><body><h1>Feedback</h1><form method=\"post\">"
						+ "<p>How do you like the game?<br><textarea name=\"feedback\" rows=\"5\" cols=\"60\"></textarea></p>"
						+ "<p><input type=\"submit\" value=\"Send\"></p></form></body></html>");
			}
		});
		server.start();
		System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
	}

	static Map<String, String> form(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", text.startsWith("<html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
