/*
 * Builds a profile through ProfileService, then sets its fields directly and checks what Profile
 * and ProgressTexts derive from them. Only the asset test starts the game.
 */
package sk.tortefen.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import sk.tortefen.GameTestSupport;
import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.settings.profile.Profile;
import sk.tortefen.settings.profile.ProfileService;
import sk.tortefen.settings.profile.ProgressTexts;
import sk.tortefen.settings.profile.Race;

/**
 * The rules the menu and the results screen rest on: upgrade points and their cap, wins, the
 * achievements the races earn, and the asset store's answer for a name a group lacks.
 */
class ProfileRulesTest extends GameTestSupport {

	@Test
	void upgradesStopAtLevelFiveAndSpendOnePointALevel() {
		// Level 7 gives 7 upgrade points, as the check after clearUpgrades shows.
		Profile profile = new ProfileService().retrieveProfile();
		profile.level = 7;
		// Registers every known upgrade, so that "car speed" exists before it is raised.
		new ProgressTexts().upgrades.forEach(profile::addUpgrade);
		// Six raises, the sixth past the cap of five.
		for (int i = 0; i < 6; i++)
			profile.setUpgradeLevel("car speed");
		assertEquals(5, profile.getUpgradeLevel("car speed"));
		assertEquals(1.5f, profile.getUpgradeValue("car speed"), 1e-6);
		// Seven points minus five for five levels leaves 2, so the refused sixth raise cost
		// nothing.
		assertEquals(2, profile.getUpgradePoints());
		profile.clearUpgrades();
		assertEquals(7, profile.getUpgradePoints());
	}

	@Test
	void racesEarnWinsInARowAndAchievements() {
		Profile profile = new ProfileService().retrieveProfile();
		// A name no rule knows, to show that updateAchievements does not mark it done.
		profile.achievements.add("no such achievement");
		// Counted from the newest race back, eight wins in a row stop at the 2. Nine of the ten
		// places are 1, which gives nine wins.
		for (int place : new int[] { 1, 2, 1, 1, 1, 1, 1, 1, 1, 1 })
			profile.races.add(new Race(0, place, 1000, "Runner"));
		assertEquals(8, profile.getWinsInRow());
		assertEquals(9, profile.getNumOfWins());

		ProgressTexts texts = new ProgressTexts();
		texts.updateAchievements(profile);
		assertFalse(profile.isAchievementDone("no such achievement"));
		assertTrue(profile.isAchievementDone("play 10 games"));
		// Every race is run as "Runner", so the shooter achievement stays undone.
		assertTrue(profile.isAchievementDone("play 5x as runner"));
		assertTrue(profile.isAchievementDone("win 5 games in row"));
		assertTrue(profile.isAchievementDone("10000 points"));
		assertTrue(profile.isAchievementDone("7000 points"));
		// A streak of 8 falls short of 10.
		assertFalse(profile.isAchievementDone("win 10 games in row"));
		assertFalse(profile.isAchievementDone("play 5x as shooter"));
	}

	@Test
	void assetStoreAnswersNullForANameTheGroupLacks() {
		startGame();
		// The name missing from the "menu" group gives null, not an exception.
		assertNull(Mobhra.assets.get("menu", "tabActive"));
		assertTrue(Mobhra.assets.get("menu", "tab") != null);
		Mobhra.assets.unloadGroup("maps");
	}
}
