/*
 * Bundles the settings of one match (game reference, chosen character, camera mode, bot count,
 * control options, map, multiplayer flag and upgrades) into one object that can be handed to the
 * code that sets up a game. getUpgrade reads the upgrade list, so setUpgrades must be called
 * before it.
 */
package sk.tortefen.settings;

import com.badlogic.gdx.utils.Array;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.settings.profile.Upgrade;

public class GameProperties {

	private Mobhra game;
	private int character;
	private int cameraType;
	private int botsNumber;
	private boolean abilityTap;
	private String handlig;

	private Array<Upgrade> upgrades;

	private Asset mapAsset;
	private boolean isMP;

	public boolean isMP() {
		return isMP;
	}

	public void setMP(boolean mP) {
		isMP = mP;
	}

	public GameProperties(Mobhra game, int character, int cameraType,
			int botsNumber, boolean abilityTap, String handling) {
		this.game = game;
		this.character = character;
		this.cameraType = cameraType;
		this.botsNumber = botsNumber;
		this.abilityTap = abilityTap;
		this.handlig = handling;
	}

	/**
	 * Leaves character, cameraType and botsNumber at 0 and abilityTap at false until their setters
	 * are called.
	 */
	public GameProperties(Mobhra game, String handling) {
		this.game = game;
		this.handlig = handling;
	}

	public Mobhra getGame() {
		return game;
	}

	public void setGame(Mobhra game) {
		this.game = game;
	}

	public int getCharacter() {
		return character;
	}

	public void setCharacter(int character) {
		this.character = character;
	}

	public int getCameraType() {
		return cameraType;
	}

	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}

	public int getBotsNumber() {
		return botsNumber;
	}

	public void setBotsNumber(int botsNumber) {
		this.botsNumber = botsNumber;
	}

	public boolean isAbilityTap() {
		return abilityTap;
	}

	public void setAbilityTap(boolean abilityTap) {
		this.abilityTap = abilityTap;
	}

	public String getHandlig() {
		return handlig;
	}

	public void setHandlig(String handlig) {
		this.handlig = handlig;
	}

	public void setMap(Asset mapAsset) {
		this.mapAsset = mapAsset;
	}

	public Asset getMap() {
		return mapAsset;
	}

	public void setUpgrades(Array<Upgrade> upgrades) {
		this.upgrades = upgrades;
	}

	/**
	 * Returns 1 + stepOnLevel × level of the first upgrade whose name equals type, or 1 when no
	 * name matches; for example step 0.1 at level 3 gives 1.3, and level 0 gives 1.
	 */
	public float getUpgrade(String type) {
		float value = 1f;
		for (int i = 0; i < upgrades.size; i++) {
			if (upgrades.get(i).name.equals(type)) {
				float step = upgrades.get(i).stepOnLevel;
				float level = upgrades.get(i).level;
				value = 1 + (step * level);
				break;
			}
		}
		return value;
	}
}
