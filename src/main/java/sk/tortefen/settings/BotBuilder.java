/*
 * Creates computer-controlled opponents. Each bot gets a car of a chosen type at a random road
 * point, the level's gate and coins, and a unique name, and is wrapped in a CarBot that is
 * registered with the level. Names are drawn without replacement from a fixed pool held by this
 * builder, so names stay unique across calls.
 */
package sk.tortefen.settings;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.CarBot;
import sk.tortefen.objects.cars.Car;
import sk.tortefen.objects.cars.Collector;
import sk.tortefen.objects.cars.Runner;
import sk.tortefen.objects.cars.Shooter;
import sk.tortefen.screens.GameLevel;
import sk.tortefen.settings.camera.CustomOrthographicCamera;

public class BotBuilder {

	private World world;
	private TiledMap tiledMap;
	private CustomOrthographicCamera customCamera;
	
	private Mobhra game;
	private Generator generator;
	private GameLevel gameLevel;
	
	private String[] names = new String [] { "Anna Conda", "Dr. Pullham",
			"Frank Enstein",  "Hazle Nutt",  "May Day", "Rip Torn",
			"Bob Apple", "Gaye Barr", "Iona Ford", "Kenny Penny", "Max Little", 
			"Tad Pohl", "Viola Solo",  "Tommy Hawk", "Olive Green", "Matt Tress", 
			"Marsha Mellow", "Lou Ser",  "Hy Price", "Gil Fish" };
	
	/**
	 * Mutable copy of names. getRandomName removes each name it hands out.
	 */
	private List<String> genName = new ArrayList<String>(Arrays.asList(names));

	
	public BotBuilder(Mobhra game, World world, GameLevel gameLevel, TiledMap tiledMap, Generator generator) {
		this.game = game;
		this.world = world;
		this.tiledMap = tiledMap;
		this.gameLevel = gameLevel;
		this.generator = generator;
	}

	/**
	 * Returns n bots, and adds each bot's car to the level's opponents as it goes. n of 0 returns
	 * an empty array.
	 */
	public Array<CarBot> getBots(int n) {
		
		Array<CarBot> carBots = new Array<CarBot>();
		Random rand = new Random();
		int k;
		int level;
		// Start points come from this local Generator, while each CarBot receives the builder's
		// own generator.
		Generator g = new Generator(world, tiledMap);

		for (int i = 0; i < n; i++) {
			level = 0;
			// Picks 0, 1 or 2. The if chain below maps this value to a car type by comparing it
			// with the character constants.
			k = rand.nextInt(3);
			Vector2 carPos = g.generatePointRoad();
			// With more than three bots, the first three are set to level 1 and take k equal to
			// their index, so each gets the type whose constant matches 0, 1 or 2. All the rest
			// keep level 0 and a random type.
			if(n > 3){
				if(i == 0) {
					level = 1;
					k = i;
				}
				if(i == 1) {
					level = 1;
					k = i;
				}
				if(i == 2) {
					level = 1;
					k = i;
				}
			}
			Car car;
			// Any k that matches neither the shooter nor the runner constant produces a Collector.
			if (k == Variables.CHARACTER_SHOOTER) {
				car = new Shooter(game, gameLevel, world, tiledMap, Variables.SHOOTER_WIDTH, Variables.SHOOTER_LENGTH, carPos, MathUtils.PI, Variables.SHOOTER_POWER, Variables.SHOOTER_HANDLING, Variables.SHOOTER_SPEED, false,  null);
			} 
			else if (k == Variables.CHARACTER_RUNNER) {
				car = new Runner(game, gameLevel, world, tiledMap, Variables.RUNNER_WIDTH, Variables.RUNNER_LENGTH, carPos, MathUtils.PI, Variables.RUNNER_POWER, Variables.RUNNER_HANDLING, Variables.RUNNER_SPEED,  false,  null);
			}
			else {
				car = new Collector(game, gameLevel, world, tiledMap, Variables.COLLECTOR_WIDTH, Variables.COLLECTOR_LENGTH, carPos, MathUtils.PI, Variables.COLLECTOR_POWER, Variables.COLLECTOR_HANDLING, Variables.COLLECTOR_SPEED, false,  null);
			}
			car.setGate(gameLevel.getGate());
			car.setCoins(gameLevel.getCoins());
			// The name draw uses i only for the fallback "BOT i" once the pool is exhausted.
			car.setName(getRandomName(i));
			
			// The CarBot is built before this car is added to the opponents.
			CarBot carBot = new CarBot(gameLevel, car, gameLevel.getOpponents(), gameLevel.getCamera(), generator);
			carBot.setCoins(gameLevel.getCoinPositionList());
			carBot.setLevel(level);
			carBots.add(carBot);	
			gameLevel.addOpponents(car);
		}	
		return carBots;
	}
	
	private String getRandomName(int i) {
		String name;
		Random rand = new Random();
		// After all 20 names are used, bots are named by index, for example "BOT 20".
		if(genName.size() == 0) {
			name = "BOT " + i;
		}
		else{
			int randomI = rand.nextInt(genName.size());
			name = genName.get(randomI);
			genName.remove(randomI);
		}
		return name;
	}

}
