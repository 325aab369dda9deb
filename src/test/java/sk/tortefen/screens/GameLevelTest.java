package sk.tortefen.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.jupiter.api.Test;

import sk.tortefen.GameTestSupport;
import sk.tortefen.settings.profile.Profile;
import sk.tortefen.settings.profile.ProfileService;
import sk.tortefen.settings.profile.Race;

class GameLevelTest extends GameTestSupport {

	@Test
	void raceEndsAfterNinetySecondsWithAStoredResultThenPlaysAgainAndReturnsToMenu() {
		startGame();
		click(inputStage(), "playSP");
		pressMapChoicePlay();
		GameLevel level = renderUntil(GameLevel.class);
		level.car.setScoreCoin(120);
		level.startTime -= 91000;

		renderUntil(GameOverScreen.class);
		Profile stored = new ProfileService().retrieveProfile();
		assertEquals(1, stored.races.size);
		Race race = stored.races.get(0);
		assertEquals(120, race.getScore());
		assertEquals("Shooter", race.getCharacter());
		int placeXp = race.getPlace() == 1 ? 40 : race.getPlace() == 2 ? 25 : race.getPlace() == 3 ? 10 : 0;
		assertEquals(placeXp + 2, stored.xp);
		assertEquals(1, stored.level);

		click(inputStage(), "PLAY AGAIN");
		GameLevel again = renderUntil(GameLevel.class);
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

		startGame();
		click(inputStage(), "playSP");
		pressMapChoicePlay();
		renderUntil(GameLevel.class).startTime -= 91000;
		renderUntil(GameOverScreen.class);
		click(inputStage(), "UPGRADES");
		click(inputStage(), "car speed");
		game.render();
		click(inputStage(), "BackP");
		click(inputStage(), "MENU");

		renderUntil(MainMenuScreen.class);
		click(inputStage(), "progress");
		click(inputStage(), "upgrades");
		assertEquals("car speed: 1", ((TextButton) inputStage().getRoot().findActor("car speed")).getText().toString());
	}
}
