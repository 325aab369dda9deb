/*
 * Drives the main menu through taps and typed keys under the headless game. Each test checks what
 * a choice leaves in the stored profile, on the UDP player, or on the screens that follow. Every
 * test starts with no profile file, because the shared setup deletes it.
 */
package sk.tortefen.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.jupiter.api.Test;

import sk.tortefen.GameTestSupport;
import sk.tortefen.settings.Variables;
import sk.tortefen.settings.profile.Profile;
import sk.tortefen.settings.profile.ProfileService;

class MainMenuScreenTest extends GameTestSupport {

	private static Profile storedProfile() {
		// A new ProfileService reads the profile back, so the assertions see what was persisted.
		return new ProfileService().retrieveProfile();
	}

	@Test
	void chosenCharacterIsStoredWhenPlayIsPressed() {
		startGame();
		Stage stage = inputStage();
		click(stage, "changeCharacter");
		click(stage, "Runner");
		click(stage, "playSP");

		assertTrue(game.getScreen() instanceof MapChoiceScreen);
		assertEquals("Runner", storedProfile().character);
	}

	@Test
	void botCountCyclesAndTheRaceHasThatManyBots() {
		startGame();
		Stage stage = inputStage();
		click(stage, "bots");
		// One tap moves the bot count to 5, shown with two leading spaces.
		assertEquals("  5x", ((TextButton) stage.getRoot().findActor("bots")).getText().toString());
		click(stage, "playSP");
		pressMapChoicePlay();

		GameLevel level = renderUntil(GameLevel.class);
		assertEquals(5, level.getCarBots().size);
		assertEquals(5, storedProfile().botsNumber);
	}

	@Test
	void upgradeSpendsAPointAndSpeedsUpTheRaceCar() {
		storeLevelOneProfile();

		startGame();
		Stage stage = inputStage();
		click(stage, "progress");
		click(stage, "upgrades");
		click(stage, "car speed");
		game.render();

		assertEquals("car speed: 1", ((TextButton) stage.getRoot().findActor("car speed")).getText().toString());
		click(stage, "BackP");
		// Pressing play stores the profile, so the spent point reads back as 0 points left.
		click(stage, "playSP");
		Profile stored = storedProfile();
		assertEquals(1, stored.getUpgradeLevel("car speed"));
		assertEquals(0, stored.getUpgradePoints());

		pressMapChoicePlay();
		GameLevel level = renderUntil(GameLevel.class);
		// One level of car speed must lift the Shooter's top speed above the base SHOOTER_SPEED.
		assertTrue(level.car.totalMaxSpeed > Variables.SHOOTER_SPEED);
	}

	private static TextField nameField(Group group) {
		for (Actor actor : group.getChildren()) {
			// Searches nested groups depth first. The first text field found is taken as the name
			// field, and null is returned when there is none.
			TextField field = actor instanceof TextField ? (TextField) actor : actor instanceof Group ? nameField((Group) actor) : null;
			if (field != null)
				return field;
		}
		return null;
	}

	@Test
	void nameCommittedWithEnterIsStoredAndCarriedInTheUdpId() {
		startGame();
		Stage stage = inputStage();
		// A frame lays out the stage before the field gets keyboard focus.
		game.render();
		stage.setKeyboardFocus(nameField(stage.getRoot()));
		// The trailing newline commits the name, as Enter would.
		for (char key : "Bravo\n".toCharArray())
			stage.keyTyped(key);

		assertEquals("Bravo", storedProfile().displayName);
		assertTrue(Variables.udpServer.player.getId().startsWith("Bravo@"), Variables.udpServer.player.getId());
	}

	@Test
	void creatorsButtonOpensTheCreatorsWindowAndItsBackClosesIt() {
		startGame();
		Stage stage = inputStage();
		// The creators window is found as the parent of its Back button.
		Actor creators = stage.getRoot().findActor("Back").getParent();
		Actor mainTable = stage.getRoot().findActor("mainTable");
		click(stage, "createdByOne");
		// The window counts as open while it is drawn above the main table, which the z-index
		// comparison checks.
		assertTrue(creators.getZIndex() > mainTable.getZIndex());

		click(stage, "Back");
		assertFalse(creators.getZIndex() > mainTable.getZIndex());
	}

	@Test
	void menuOpensOverAnEmptyProfileFileAndWithoutAGame() {
		// An empty profile file must not stop the menu, and it reads back as a level 0 profile.
		Gdx.files.local("profile_v1.json").writeString("", false);
		startGame();
		assertTrue(game.getScreen() instanceof MainMenuScreen);
		assertEquals(0, storedProfile().level);

		// A MainMenuScreen made without a game must still be able to stop and dispose its menu
		// sounds.
		new MainMenuScreen().stopDisposeMenuSounds();
	}
}
