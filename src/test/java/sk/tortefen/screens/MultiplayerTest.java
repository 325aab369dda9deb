/*
 * Drives the game frame by frame against a UDP socket on loopback port 8001, with the test acting
 * as the game server. renderUntilReceived renders frames and drains incoming packets until one
 * with the wanted code arrives, and it records the sender's address in client. send then replies
 * to that address, so each test receives a packet before it sends one. The tests cover the map
 * choice from the 1006 counts, the wait and start messages, a rival's positions, scores and coin
 * moves, a short packet read after a longer one, and the UDP thread ending when the host cannot be
 * resolved.
 */
package sk.tortefen.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sk.tortefen.GameTestSupport;
import sk.tortefen.objects.Coin;
import sk.tortefen.objects.Ghost;
import sk.tortefen.objects.cars.Car;
import sk.tortefen.settings.Variables;

/**
 * The game's UDP client against a socket this test holds on the game server's port: packets both
 * ways are UTF-16LE, a four-character code, the JSON of a Data and, towards the game, a NUL.
 */
class MultiplayerTest extends GameTestSupport {
	private DatagramSocket server;
	private SocketAddress client;

	@BeforeEach
	void bindServerPort() throws IOException {
		server = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8001));
		// Without the 100 ms timeout, receive would block forever once no packet is pending, and
		// the next frame would never render.
		server.setSoTimeout(100);
	}

	@AfterEach
	void closeServerPort() {
		// Frees port 8001 so the next test can bind it again.
		server.close();
	}

	private void send(String message) throws IOException {
		// UTF-16LE takes two bytes a character, so "1004{\"p\":[]}" with its NUL is 13 characters,
		// or 26 bytes.
		byte[] data = (message + "\0").getBytes(StandardCharsets.UTF_16LE);
		server.send(new DatagramPacket(data, data.length, client));
	}

	/**
	 * Renders up to the given number of frames until a packet with the code comes in, and returns
	 * it.
	 */
	private String renderUntilReceived(String code, int frames) throws IOException {
		// A packet longer than 11524 bytes is cut to the buffer's length by receive.
		byte[] buffer = new byte[11524];
		for (int frame = 0; frame < frames; frame++) {
			game.render();
			try {
				while (true) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					server.receive(packet);
					// Replies go to wherever the game's latest packet came from.
					client = packet.getSocketAddress();
					// Decoding only getLength bytes keeps leftovers of an earlier, longer packet
					// in the reused buffer out of the message.
					String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_16LE);
					// A packet with another code is dropped, and the loop keeps reading in the
					// same frame.
					if (message.startsWith(code))
						return message;
				}
			} catch (SocketTimeoutException e) {
				// nothing more this frame
			}
		}
		// Reached only after every frame has passed without a matching packet.
		throw new AssertionError("no " + code + " packet");
	}

	private void renderUntil(BooleanSupplier condition) {
		// Stops as soon as the condition holds, and gives up after 300 frames.
		for (int frame = 0; frame < 300 && !condition.getAsBoolean(); frame++)
			game.render();
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void quickPlayRacesOnTheBusiestMapWithTheOtherPlayer() throws IOException {
		startGame();
		assertTrue(renderUntilReceived("1006", 300).contains("\"id\":\"@"));
		// The counts for maps 1, 2 and 3 are x = 0, a = 2 and y = 0, which makes map 2 the
		// busiest.
		send("1006{\"p\":[{\"t\":3,\"x\":0,\"a\":2,\"y\":0}]}");
		// The client parses the reply off the render thread, so the test waits until the parsed
		// value shows.
		renderUntil(() -> Variables.udpServer.mapList.p.get(0).getA() == 2);

		click(inputStage(), "MULTI PLAYER");
		click(inputStage(), "quickPlayMP");
		Multiplayer level = renderUntil(Multiplayer.class);
		assertEquals(2, level.getMapNumber());
		// The game reports its map in the D field as "m:2".
		assertTrue(renderUntilReceived("1003", 300).contains("\"D\":\"m:2\""));

		send("1004{\"p\":[]}");
		// A 1004 should set lastWait to the time it arrived, so the condition passes within 700 ms
		// of handling it.
		renderUntil(() -> System.currentTimeMillis() - Variables.udpServer.lastWait < 700);
		send("1002{\"p\":[]}");
		renderUntil(() -> level.gameStarted);

		send("1000{\"p\":[{\"t\":5,\"x\":30,\"y\":40,\"a\":0,\"v\":9,\"id\":\"0rival@abc#1\"}]}");
		// The list holds this player's car and the rival in either order, so the next line takes
		// the entry that is not level.car.
		renderUntil(() -> level.opponentsTarget.size() == 2);
		Car rival = level.opponentsTarget.get(level.opponentsTarget.get(0) == level.car ? 1 : 0);
		assertEquals("0rival", rival.getName());
		// Ranked by id at equal scores, this player ("@...") leads "0rival" and spawns the items.
		level.startTime -= 2000;
		// With startTime 2000 ms earlier, the game should send a 1005 item packet within four
		// frames.
		assertTrue(renderUntilReceived("1005", 4).contains("\"id\":\"@"));

		send("1003{\"p\":[{\"t\":77,\"x\":0,\"y\":0,\"a\":5,\"v\":10,\"D\":\"m:2\",\"id\":\"0rival@abc#1\"}]}");
		send("1000{\"p\":[{\"t\":5,\"x\":31,\"y\":40,\"a\":0,\"v\":11,\"id\":\"0rival@abc#1\"}]}");
		renderUntil(() -> rival.getScore() == 77);
		// The x of 31 comes from the second 1000 packet, so both the score and the position update
		// were applied.
		assertEquals(31, ((Ghost) rival).body.getPosition().x, 0.001f);


		Coin coin = level.coins.get(0);
		// t carries the coin's ID, and x and y its new place, 12 and 13.
		send("1005{\"p\":[{\"t\":" + coin.getCoinID() + ",\"x\":12,\"y\":13,\"a\":0,\"v\":12,\"id\":\"0rival@abc#1\"}]}");
		renderUntil(() -> coin.body.getPosition().x == 12 && coin.body.getPosition().y == 13);
	}

	@Test
	void shorterMessageAfterALongerOneIsReadOnItsOwn() throws IOException {
		startGame();
		renderUntilReceived("1006", 300);
		// The long id makes this packet bigger than the next one.
		send("1006{\"p\":[{\"t\":3,\"x\":0,\"a\":2,\"y\":0,\"id\":\"a longer message than the next\"}]}");
		renderUntil(() -> Variables.udpServer.mapList.p.get(0).getA() == 2);
		// This one comes without the closing NUL.
		byte[] data = "1006{\"p\":[{\"a\":1}]}".getBytes(StandardCharsets.UTF_16LE);
		// This passes only if the client reads just this packet's bytes and not the tail of the
		// longer one before it.
		server.send(new DatagramPacket(data, data.length, client));
		renderUntil(() -> Variables.udpServer.mapList.p.get(0).getA() == 1);
	}

	@Test
	void udpThreadEndsWhenTheGameServerHostIsNotFound() throws InterruptedException {
		// Names under the reserved .invalid domain never resolve.
		Variables.GAME_SERVER_HOST = "no-such-host.invalid";
		try {
			startGame();
			// Waits up to two seconds for the UDP thread to end.
			Variables.udpServer.join(2000);
			assertFalse(Variables.udpServer.isAlive());
			assertTrue(game.getScreen() instanceof MainMenuScreen);
		} finally {
			// Variables is static and shared, so the host is restored for the tests that follow.
			Variables.GAME_SERVER_HOST = "127.0.0.1";
		}
	}
}
