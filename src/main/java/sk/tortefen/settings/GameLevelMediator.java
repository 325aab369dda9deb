/*
 * Creates coin bodies in the physics world at given positions and passes the game instance to each
 * coin.
 */
package sk.tortefen.settings;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import java.util.List;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.Coin;

public class GameLevelMediator {
	
	private Mobhra game;
	private World world;
	
	public GameLevelMediator(Mobhra game, World world) {
		this.game = game;
		this.world = world;
	}

	/**
	 * Appends one coin of value 10 per position, each with a fresh ID from gen. Existing entries
	 * in coins are kept, and an empty position list adds nothing.
	 */
	public void setCoins(List<Coin> coins, List<Vector2> coinPositionList, Generator gen) {
		for (int i=0;i<coinPositionList.size();i++){
				float x = coinPositionList.get(i).x;
				float y = coinPositionList.get(i).y;
				Coin coin = new Coin(game, world, new Vector2(x, y), 10, gen.getNewItemID());
				coins.add(coin);			
		}
	}


}
