/*
 * Multiplayer variant of GameProperties that only forwards both constructors; it does not set
 * isMP, which still needs setMP.
 */
package sk.tortefen.settings;

import sk.tortefen.mobhra.Mobhra;

public class MPGameProperties extends GameProperties{
	
	public MPGameProperties(Mobhra game, String handling) {
		super(game, handling);
	}
	
	public MPGameProperties(Mobhra game, int character, int cameraType,
			int botsNumber, boolean abilityTap, String handling) {
		
		super(game, character, cameraType, botsNumber, abilityTap, handling);
		
	}
	

}
