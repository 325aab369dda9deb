/*
 * Handles Box2D contacts for coin pickups and bullet hits. beginContact matches a coin against a
 * car or an aura in either fixture order, credits the coin's value to the car (or the aura's
 * owner), respawns the coin and plays feedback. postSolve handles bullets: it freezes the car that
 * was hit and scores the shooter, then queues the bullet body for removal. The bullet gets an
 * impact animation and sound.
 */
package sk.tortefen.settings;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.WorldManifold;

import java.util.List;

import sk.tortefen.objects.Aura;
import sk.tortefen.objects.Bullet;
import sk.tortefen.objects.Coin;
import sk.tortefen.objects.cars.Car;
import sk.tortefen.screens.GameLevel;
import sk.tortefen.screens.Multiplayer;

public class BoxContactListener implements ContactListener {


	private GameLevel level;
	
	public BoxContactListener(GameLevel level) {
		this.level = level;
	}
	
	/**
	 * Box2D does not order fixtures A and B, so each pair is checked both ways. Contacts that
	 * match none of the four cases are ignored.
	 */
	@Override
	public void beginContact(Contact contact) {
		//Player collides with Coin
		if(contact.getFixtureA().getUserData() instanceof Coin && contact.getFixtureB().getUserData() instanceof Car) { 
			coinDead(contact.getFixtureA(), contact.getFixtureB(), contact.getWorldManifold());
		}
		else if(contact.getFixtureB().getUserData() instanceof Coin && contact.getFixtureA().getUserData() instanceof Car) { 
			coinDead(contact.getFixtureB(), contact.getFixtureA(), contact.getWorldManifold());
		}
		//Aura collides with Coin 
		else if(contact.getFixtureA().getUserData() instanceof Coin && contact.getFixtureB().getUserData() instanceof Aura) { 
			coinDead(contact.getFixtureA(), contact.getFixtureB(), contact.getWorldManifold());
		}
		else if(contact.getFixtureB().getUserData() instanceof Coin && contact.getFixtureA().getUserData() instanceof Aura) { 
			coinDead(contact.getFixtureB(), contact.getFixtureA(), contact.getWorldManifold());
		}
		
	}

	/**
	 * fixture holds the coin, and other holds the car or aura. beginContact only calls this for
	 * those types, so car is always set.
	 */
	private void coinDead (Fixture fixture, Fixture other, WorldManifold worldManifold) {
		Car car = null;
		if (other.getUserData() instanceof Car) {
			car = (Car) other.getUserData();
		//Aura collides with Coin, the coin goes to the aura's owner
		} else if (other.getUserData() instanceof Aura) {
			car = ((Aura) other.getUserData()).getOwner();
		}
		Coin coin = (Coin) fixture.getUserData();
		// Each car checks only its own coin list. A null list, or a coin not found in the list,
		// gives no score.
		List<Coin> coins = car.getCoins();

		if(coins != null) {
			int position = testCoin(coin, coins);
			Generator generator = level.getGenerator();
			// Order: credit the score, choose a new road point, show the popup for the human
			// player, hand the body to addOldCoin, then sync the move in multiplayer and play the
			// sound.
			if(position != -1){
				int value = coins.get(position).getValue();
				car.setScoreCoin(value);
				Vector2 newPos = generator.generatePointRoad();
				Body coinBody = fixture.getBody();
				if (car.isPlayer()){
					level.getFeedBackStage().setFeedBackVariables(coinBody.getPosition().x, coinBody.getPosition().y, value);
					level.getFeedBackStage().resetFeedBackScale();
					level.getFeedBackStage().isFeedBack(true);
				}
				// The body and new position are handed to the level rather than moved here, since
				// Box2D does not allow altering bodies inside contact callbacks.
				level.addOldCoin(coinBody, newPos.x, newPos.y);
				// Exact class match, so only a Multiplayer instance sends the coin update.
				if(level.getClass().equals(Multiplayer.class)){
					((Multiplayer) level).updateItem(newPos, coin.getCoinID(), Variables.COIN_ITEM_CODE, 0f);
				}
				float volume = 1f;
				// The player's own pickup plays at full volume. A bot's pickup is scaled by its
				// distance from the player's car.
				if (!car.isPlayer()) {
					volume = Variables.calculateVolume(level.car.body, car.body);
				}
				level.soundList.newSound("coin", volume);
			}
		}
	}
	
	/**
	 * Linear search using equals. Returns the first matching index, or -1 when the coin is not in
	 * the list.
	 */
	private int testCoin(Coin coin, List<Coin> coins){
		int position = -1;
		for(int i=0;i<coins.size();i++){
			if(coins.get(i).equals(coin)){
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public void endContact(Contact contact) {

	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {

	}

	/**
	 * Runs after the collision response. A bullet that hits anything other than a car, for example
	 * a wall, goes straight to removal.
	 */
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		if (contact.getFixtureA().getUserData() instanceof Bullet) {
			Bullet bullet = (Bullet) contact.getFixtureA().getUserData();
			if (contact.getFixtureB().getUserData() instanceof Car) {
				Car car = (Car)contact.getFixtureB().getUserData();	
				// A bullet that hits a car but has no shooter returns here, so it is neither
				// queued for removal nor animated.
				if (bullet != null && bullet.shooter != null) {
					// The shooter scores only if the car is not already frozen, so repeated hits
					// during one freeze give no extra points.
					if(car != null && !car.isShooted()) {
						bullet.shooter.setScoreAbility(Variables.BONUS_SHOT);
					}
					if (car != null) {
						car.shooted(true,bullet.freezeTimeC);
					}
				}	else {
					return;
				}
			}
			// Identity check, so a bullet that touches several fixtures in one step is queued,
			// animated and sounded only once.
			if (!level.deadBodies.contains(bullet.body,true)) { 
				level.deadBodies.add(bullet.body);
				// The fire animation plays at the first contact point, and only when the manifold
				// has one.
				if(contact.getWorldManifold().getNumberOfContactPoints()!=0) {
					level.animationListStatic.newAnimation("fire", contact.getWorldManifold().getPoints()[0].x, contact.getWorldManifold().getPoints()[0].y);
				}
				float volume = Variables.calculateVolume(level.car.body, bullet.body);
				level.soundList.newSound("endShot", volume);
			}
		} else if(contact.getFixtureB().getUserData() instanceof Bullet) {
			Bullet bullet = (Bullet) contact.getFixtureB().getUserData();
			if (contact.getFixtureA().getUserData() instanceof Car) {
				Car car = (Car)contact.getFixtureA().getUserData();	
				if (bullet != null && bullet.shooter != null) {
					if(car != null && !car.isShooted()) {
						bullet.shooter.setScoreAbility(Variables.BONUS_SHOT);
					}
					if (car != null) {
						car.shooted(true,bullet.freezeTimeC);
					}
				} else {
					return;
				}
			}
			
			if (!level.deadBodies.contains(bullet.body, true)) {
				level.deadBodies.add(bullet.body);
				if (contact.getWorldManifold().getNumberOfContactPoints() != 0) {
					level.animationListStatic.newAnimation("fire", contact.getWorldManifold().getPoints()[0].x, contact
							.getWorldManifold().getPoints()[0].y);
				}
				float volume = Variables.calculateVolume(level.car.body, bullet.body);
				level.soundList.newSound("endShot", volume);
			}
		}
	}

}
