/*
 * Lets the player pick a map from a ring of map previews and start loading it. The constructor
 * builds one MapActor per entry of the "maps" list and links them in a ring with a row of
 * indicator circles. It then selects the first map into the game properties, starts looping music
 * and adds a play button. Each MapActor is given this screen, and setActualMap is the public way
 * to change the selection. render draws the stage, the online counters for MPGameProperties and
 * the circles, then leaves for a LoadingScreen on play or for the main menu on Back or Delete,
 * disposing this screen first.
 */
package sk.tortefen.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.Circle;
import sk.tortefen.objects.MapActor;
import sk.tortefen.settings.Asset;
import sk.tortefen.settings.GameProperties;
import sk.tortefen.settings.MPGameProperties;
import sk.tortefen.settings.Variables;

public class MapChoiceScreen implements Screen {
	// renders each map resume
	private MapActor[] actors;
	private Circle[] drawableCircle;
	private ImageButton playtButton;
	private Mobhra game;
	private GameProperties nextGameProperties;

	public BitmapFont menuFont;
	
	private Group mapGroup;
	private ShapeRenderer shapeRenderer;
	private Stage stage;
	private Skin skin;
	private Asset actualAsset;
	private Music music;

	public MapChoiceScreen(Mobhra game, GameProperties nextGameProperties) {
		this.game = game;
		this.nextGameProperties = nextGameProperties;
		menuFont = (BitmapFont) Mobhra.assets.get("base", "fontM");

		mapGroup = new Group();
		shapeRenderer = new ShapeRenderer();
		stage = new Stage(new ScreenViewport());
		skin = new Skin();
		if (game.batcher != null)
			game.batcher.dispose();
		game.batcher = new SpriteBatch();
		// The stage takes input so the play button can register presses.
		Gdx.input.setInputProcessor(stage);
		Array<Asset> assets = Mobhra.assets.getListMaps("maps");

		// The list must hold at least one map, since entry 0 is used directly below.
		createChainedActors(mapGroup, assets);
		// touch first circle
		drawableCircle[0].isFilled(true);
		actualAsset = assets.get(0);
		// Only the first map's actor is put in the group here.
		mapGroup.addActor(actors[0]);
		this.nextGameProperties.setMap(actualAsset);
		// music
		music = Gdx.audio.newMusic(Gdx.files.internal("sounds/pack1/choose.mp3"));
		music.setLooping(true);
		music.play();

		Mobhra.assets.loadGroup("mapchoice");
		Mobhra.assets.finishLoading();

		skin.add("play", (Texture) Mobhra.assets.get("mapchoice", "play"));
		// The play button is a sixth of the screen in each dimension and sits at the bottom-right
		// corner: on 1200x600 it is 200x100 at (1000, 0).
		float h = Gdx.graphics.getHeight() / 6;
		float w = Gdx.graphics.getWidth() / 6;
		float x = Gdx.graphics.getWidth() - w;
		float y = 0;

		stage.addActor(mapGroup);
		stage.addActor(getPlayButton("play", x, y, h, w));
	}

	private Actor getPlayButton(String name, float x, float y, float h, float w) {
		playtButton = new ImageButton(skin.getDrawable(name));
		playtButton.setPosition(x, y);
		playtButton.setHeight(h);
		playtButton.setWidth(w);
		return playtButton;
	}

	private void createChainedActors(Group mapGroup, Array<Asset> array) {
		actors = new MapActor[array.size];
		drawableCircle = new Circle[array.size];

		for (int i = 0; i < array.size; i++) {
			// The preview image uses the map's path with .tmx swapped for .png, so maps/a.tmx
			// gives maps/a.png. A path without .tmx makes indexOf return -1 and substring throw.
			String path = array.get(i).path.substring(0, array.get(i).path.indexOf(".tmx")) + ".png";
			actors[i] = new MapActor(this, path, mapGroup, array.get(i));
		}
		float width = actors[0].getWidth();
		float x = actors[0].getWidth() / 2;
		float y = 0;
		// Circles step width / (8n) apart, starting width / (4n) left of the first actor's middle.
		// With width 800 and 4 maps they sit at x 350, 375, 400 and 425, with the other two
		// arguments 25 and 12.5.
		float firstX = x - ((4 * width) / (drawableCircle.length * 8)) / 2;

		for (int j = 0; j < array.size; j++) {
			drawableCircle[j] = new Circle(firstX + y, 2 * width / (drawableCircle.length * 16), width / (drawableCircle.length * 16));
			y = y + width / (drawableCircle.length * 8);
		}

		// Each actor gets its lower and higher index neighbours, wrapping so the first and last
		// point at each other. A single map links to itself, and two maps link to each other both
		// ways.
		if (array.size >= 3) {
			for (int i = 1; i < array.size - 1; i++)
				actors[i].setActors(actors[i - 1], actors[i + 1], drawableCircle[i]);
			actors[0].setActors(actors[array.size - 1], actors[1], drawableCircle[0]);
			actors[array.size - 1].setActors(actors[array.size - 2], actors[0], drawableCircle[array.size - 1]);
		} else if (array.size == 1)
			actors[0].setActors(actors[0], actors[0], drawableCircle[0]);
		else {
			actors[0].setActors(actors[1], actors[1], drawableCircle[0]);
			actors[1].setActors(actors[0], actors[0], drawableCircle[1]);
		}
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		stage.act(delta);
		stage.draw();
		game.batcher.begin();
		if(MPGameProperties.class.isInstance(nextGameProperties)){
			printText();
		}
		game.batcher.end();
		// The circles use the shape renderer only after the batch has ended.
		for (Circle b : drawableCircle)
			b.draw(shapeRenderer);

		// Unloading and disposing first stops the music and frees the actors before the loading
		// screen takes the "game" group along with the selected map.
		if (playtButton.isPressed()) {
			Mobhra.assets.unloadGroup("mapchoice");
			dispose();
			game.setScreen(new LoadingScreen(game, nextGameProperties, "game"));
		}

		// to menu screen
		if (Gdx.input.isKeyJustPressed(Keys.BACK) || Gdx.input.isKeyJustPressed(Keys.DEL)) {
			Mobhra.assets.unloadGroup("mapchoice");
			dispose();
			game.setScreen(new MainMenuScreen(game));
		}
	}

	protected void printText() {

		// The scale is set outright rather than added, and it shrinks as zoomFactor grows:
		// zoomFactor 1 gives 0.75.
		this.menuFont.getData().setScale(0.45F / game.zoomFactor + 0.3F);
		this.menuFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Screen point (20, 20) is measured from the top-left, so unprojecting it places the
		// labels near the stage's top-left corner.
		Vector3 coord = stage.getCamera().unproject(new Vector3(20, 20, 0));
		this.menuFont.setColor(1, 1, 1, 1);

		// Every value comes from the first entry of the server's map list, which must not be
		// empty. The three M lines step down 40 units each.
		menuFont.draw(game.batcher, "Online : " + Variables.udpServer.mapList.p.get(0).getT(), coord.x + (Gdx.graphics.getWidth()/9), coord.y + 15);
		
		menuFont.draw(game.batcher, "M1: > " + (int)Variables.udpServer.mapList.p.get(0).getX(), coord.x, coord.y + 15);
		menuFont.draw(game.batcher, "M2: > " + (int)Variables.udpServer.mapList.p.get(0).getA(), coord.x, coord.y - 25);
		menuFont.draw(game.batcher, "M3: > " + (int)Variables.udpServer.mapList.p.get(0).getY(), coord.x, coord.y - 65);

	}

	/**
	 * Keeps the screen's selection and the properties later handed to the loading screen in step.
	 */
	public void setActualMap(Asset actualAsset) {
		this.actualAsset = actualAsset;
		nextGameProperties.setMap(actualAsset);
	}
	

	@Override
	public void resize(int width, int height) {
		// Passing true recentres the camera, so the stage origin stays at the window's
		// bottom-left.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		// The shared batcher is left alone, and the next screen replaces it.
		for (MapActor a : actors)
			a.dispose();
		stage.dispose();
		skin.dispose();
		shapeRenderer.dispose();
		music.stop();
		music.dispose();
	}

}
