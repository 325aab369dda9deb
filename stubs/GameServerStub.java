/*
 * Stand-in for the game's UDP game server (port 8001), so that copies of the game on this machine
 * can race each other. Every packet both ways is a UTF-16LE string: a four-character code, the JSON
 * of a Data ({"p":[...profiles...]}), and, from here, a closing NUL character.
 * - 1006 (menu): answered with one profile: t = clients seen lately, x, a, y = racers on map 1, 2, 3
 *   (a racer's map comes from the "m:N" in the D field of its 1003 packets).
 * - 1000 (positions) makes its sender a racer. Under two racers each gets 1004 (waiting) a few
 *   times a second; from two on, each gets 1002 (start) once.
 * - 1000, 1001 (shots), 1003 (scores), 1005 (coin and gate moves) go on to every other racer.
 * - Racers silent for two seconds are dropped.
 * Start: java stubs/GameServerStub.java
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServerStub {
	static final int PORT = 8001;
	static final long CLIENT_TIMEOUT_MS = 10000;
	static final long RACER_TIMEOUT_MS = 2000;
	static final Pattern MAP = Pattern.compile("\"D\":\"m:(\\d+)\"");

	static class Racer {
		long lastSeen;
		int map;
		boolean started;
	}

	static DatagramSocket socket;
	static final Map<SocketAddress, Long> clients = new HashMap<>();
	static final Map<SocketAddress, Racer> racers = new HashMap<>();

	public static void main(String[] args) throws Exception {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		Thread pacer = new Thread(GameServerStub::pace);
		pacer.setDaemon(true);
		pacer.start();
		System.out.println("game server stand-in on udp 127.0.0.1:" + PORT);
		byte[] buffer = new byte[11524];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_16LE);
			if (message.length() >= 4)
				handle(packet.getSocketAddress(), message.substring(0, 4), message);
		}
	}

	static synchronized void handle(SocketAddress from, String code, String message) throws IOException {
		long now = System.currentTimeMillis();
		clients.put(from, now);
		if (code.equals("1006")) {
			int[] onMap = new int[4];
			racers.values().forEach(r -> onMap[r.map >= 1 && r.map <= 3 ? r.map : 0]++);
			clients.values().removeIf(seen -> now - seen > CLIENT_TIMEOUT_MS);
			send(from, "1006{\"p\":[{\"t\":" + clients.size() + ",\"x\":" + onMap[1] + ",\"a\":" + onMap[2] + ",\"y\":" + onMap[3] + "}]}");
			return;
		}
		if (code.equals("1000")) {
			Racer racer = racers.computeIfAbsent(from, k -> new Racer());
			// A racer back after a pause is in a new race, which must be started again.
			if (now - racer.lastSeen > RACER_TIMEOUT_MS / 2)
				racer.started = false;
			racer.lastSeen = now;
		}
		if (code.equals("1003")) {
			Matcher map = MAP.matcher(message);
			Racer racer = racers.get(from);
			if (map.find() && racer != null)
				racer.map = Integer.parseInt(map.group(1));
		}
		if (code.equals("1000") || code.equals("1001") || code.equals("1003") || code.equals("1005")) {
			for (SocketAddress other : racers.keySet())
				if (!other.equals(from))
					send(other, message);
		}
	}

	/**
	 * Drops silent racers, then keeps the lone racer waiting or starts the others.
	 */
	static void pace() {
		while (true) {
			synchronized (GameServerStub.class) {
				long now = System.currentTimeMillis();
				racers.values().removeIf(r -> now - r.lastSeen > RACER_TIMEOUT_MS);
				for (Map.Entry<SocketAddress, Racer> racer : racers.entrySet()) {
					if (racers.size() < 2)
						send(racer.getKey(), "1004{\"p\":[]}");
					else if (!racer.getValue().started) {
						send(racer.getKey(), "1002{\"p\":[]}");
						racer.getValue().started = true;
						System.out.println("race started for " + racer.getKey());
					}
				}
			}
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static void send(SocketAddress to, String message) {
		byte[] data = (message + "\0").getBytes(StandardCharsets.UTF_16LE);
		try {
			socket.send(new DatagramPacket(data, data.length, to));
		} catch (IOException e) {
			System.out.println("cannot send to " + to + ": " + e);
		}
	}
}
