/*
 * Plays single-player races through the real screens: each test starts the game, taps play on the
 * menu and on the map choice, and renders until the race screen is up. A race is ended by moving
 * startTime back 91 seconds. Profile effects are checked by reading the stored profile back. Some
 * tests place cars and the gate directly, or set private bot fields by reflection, to reach one
 * particular case.
 */
package sk.tortefen.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import sk.tortefen.GameTestSupport;
import sk.tortefen.objects.Bullet;
import sk.tortefen.objects.CarBot;
import sk.tortefen.objects.cars.Car;
import sk.tortefen.objects.cars.Runner;
import sk.tortefen.objects.cars.Shooter;
import sk.tortefen.settings.Variables;
import sk.tortefen.settings.profile.Profile;
import sk.tortefen.settings.profile.ProfileService;
import sk.tortefen.settings.profile.ProgressTexts;
import sk.tortefen.settings.profile.Race;

class GameLevelTest extends GameTestSupport {

	@Test
	void raceEndsAfterNinetySecondsWithAStoredResultThenPlaysAgainAndReturnsToMenu() {
		GameLevel level = startRace();
		level.car.setScoreCoin(120);
		// Moving the start 91000 ms back puts the race past its ninety seconds on the next frame.
		level.startTime -= 91000;

		renderUntil(GameOverScreen.class);
		Profile stored = new ProfileService().retrieveProfile();
		assertEquals(1, stored.races.size);
		Race race = stored.races.get(0);
		assertEquals(120, race.getScore());
		assertEquals("Shooter", race.getCharacter());
		// The place is not fixed when bots race, so the expected xp is the place bonus (40, 25, 10
		// or 0) plus 2; for place 1 that is 42.
		int placeXp = race.getPlace() == 1 ? 40 : race.getPlace() == 2 ? 25 : race.getPlace() == 3 ? 10 : 0;
		assertEquals(placeXp + 2, stored.xp);
		assertEquals(1, stored.level);

		click(inputStage(), "PLAY AGAIN");
		GameLevel again = renderUntil(GameLevel.class);
		// Playing again must load a fresh copy of the map, since a level disposes the map it was
		// given.
		assertNotSame(level.tiledMap, again.tiledMap);

		again.startTime -= 91000;
		renderUntil(GameOverScreen.class);
		click(inputStage(), "MENU");
		renderUntil(MainMenuScreen.class);
		assertEquals(2, new ProfileService().retrieveProfile().races.size);
	}

	@Test
	void upgradeBoughtOnTheResultsScreenIsKeptInTheMenu() {
		storeLevelOneProfile();

		// The stored level 1 profile gives the one point that is spent on the results screen.
		startRace().startTime -= 91000;
		renderUntil(GameOverScreen.class);
		click(inputStage(), "UPGRADES");
		click(inputStage(), "car speed");
		game.render();
		click(inputStage(), "BackP");
		click(inputStage(), "MENU");

		renderUntil(MainMenuScreen.class);
		click(inputStage(), "progress");
		click(inputStage(), "upgrades");
		// The menu's button text must show the point spent on the results screen.
		assertEquals("car speed: 1", ((TextButton) inputStage().getRoot().findActor("car speed")).getText().toString());
	}

	private GameLevel startRace() {
		startGame();
		click(inputStage(), "playSP");
		pressMapChoicePlay();
		return renderUntil(GameLevel.class);
	}

	@Test
	void bulletsOfAnUpgradedShooterEachLiveTheUpgradedTime() {
		ProfileService service = new ProfileService();
		Profile profile = service.retrieveProfile();
		profile.level = 1;
		// Every upgrade listed in ProgressTexts is added, then bullet life is raised one level.
		new ProgressTexts().upgrades.forEach(profile::addUpgrade);
		profile.setUpgradeLevel("bullet life");
		service.persist();

		GameLevel level = startRace();
		Shooter shooter = (Shooter) level.car;
		shooter.shoot(0);
		shooter.shoot(0);
		for (Bullet bullet : level.liveBullets)
			assertEquals(0.5f * 1.1f, bullet.whenToDieTime, 1e-6);
	}

	@Test
	void surfaceUnderTheCarIsTheTileItStandsOn() {
		GameLevel level = startRace();
		Car car = level.car;
		// The tile size in metres is the map's tile width in pixels divided by PIXELS_PER_METER.
		float tile = level.tiledMap.getProperties().get("tilewidth", Integer.class) / Variables.PIXELS_PER_METER;
		// The right part of a grass tile (speed 0.5) that borders the road (speed 1).
		car.body.setTransform(1.7f * tile, 30.5f * tile, 0);
		car.changeSurfaceBehaviour(0, 0);
		assertEquals(0.5f * car.tempMaxSpeed, car.maxSpeed, 1e-4);
	}

	@Test
	void leftTouchpadTakesATouchAtTheBottomOfThePad() {
		startGame();
		// Switches handling to ButtonsR in the settings, then returns to the single-player menu
		// before starting the race.
		click(inputStage(), "SETTINGS");
		click(inputStage(), "ButtonsR");
		click(inputStage(), "SINGLE PLAYER");
		click(inputStage(), "playSP");
		pressMapChoicePlay();
		GameLevel level = renderUntil(GameLevel.class);
		assertEquals("ButtonsR", level.getHandling());
		// A touch at y 715, just inside the 720 pixel window's bottom edge, must fall inside the
		// pad's area.
		assertTrue(level.touchpadRect.contains(level.touchpadX, 715));
	}

	@Test
	void expiredGateMovesAtLeastTheGateDistanceAway() {
		GameLevel level = startRace();
		Vector2 from = new Vector2(level.getGate().getPosition());
		// A gate time of -1 counts as expired, so the next frame must move the gate.
		level.setGateTime(-1);
		game.render();
		assertTrue(Variables.distanceBetweenPoints(level.getGate().getPosition(), from) >= Variables.DISTANCE_BETWEEN_GATES);
	}

	@Test
	void levelOneBotThatReachedTheObstacleEdgeHeadsForItsTargetAgain() throws ReflectiveOperationException {
		ProfileService service = new ProfileService();
		service.retrieveProfile().botsNumber = 5;
		service.persist();
		GameLevel level = startRace();
		// With more than three bots, the second one is a level 1 runner.
		CarBot bot = level.getCarBots().get(1);
		Car runner = level.getOpponents().stream().filter(car -> car instanceof Runner).findFirst().get();
		// The runner goes to (100, 130); every other opponent, and then the gate, go far off to
		// (-100, -100).
		for (Car car : level.getOpponents())
			car.body.setTransform(car == runner ? 100 : -100, car == runner ? 130 : -100, 0);
		level.getGate().setPosition(new Vector2(-100, -100));

		// Both fields are private and are reached by reflection, so renaming either in CarBot
		// breaks this test.
		Field catchPoint = CarBot.class.getDeclaredField("catchPoint");
		Field target = CarBot.class.getDeclaredField("target2");
		catchPoint.setAccessible(true);
		target.setAccessible(true);
		// With catchPoint false and target2 on the runner's position, one run call must set
		// catchPoint back to true.
		catchPoint.set(bot, false);
		target.set(bot, new Vector2(runner.body.getPosition()));
		bot.run();
		assertTrue((Boolean) catchPoint.get(bot));
	}
}
