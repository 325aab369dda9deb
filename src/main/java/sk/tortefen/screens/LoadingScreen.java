/*
 * Shows a loading screen while the next game's assets load, then opens the game screen. The
 * constructor loads the "loading" group at once for its background image and requests the next map
 * and any named groups. render polls the shared asset manager each frame and fills a diamond in
 * step with progress, with a percentage label. Once update() reports completion, it unloads
 * "loading", disposes its shape renderer and opens Multiplayer or GameLevel, chosen by the runtime
 * class of the properties.
 */
package sk.tortefen.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.settings.GameProperties;
import sk.tortefen.settings.MPGameProperties;
import sk.tortefen.settings.Variables;

public class LoadingScreen implements Screen {

	private Mobhra game;
	private float progress;
	private ShapeRenderer renderer;

	private float centerX;
	private float centerY;
	private Array<Float> vertices;
	private Sprite background;
	private Sprite temp;
	private BitmapFont menuFont;
	private GameProperties nextGameProperties;

	private float rectSide;

	public LoadingScreen(Mobhra game,GameProperties nextGameProperties, String... groups) {
		this.game = game;
		this.nextGameProperties = nextGameProperties;
		// The shared batcher is replaced with a fresh one, and any previous one is disposed first.
		if (game.batcher != null)
			game.batcher.dispose();
		game.batcher = new SpriteBatch();
		renderer = new ShapeRenderer();

		// diamond vertices: top, right, bottom, left
		rectSide = this.game.screenHeight / 2;
		centerX = this.game.screenWidth / 2;
		centerY = this.game.screenHeight / 2;
		vertices = new Array<Float>();
		vertices.addAll(new Float[] { centerX, centerY + rectSide, centerX + rectSide, centerY, centerX, centerY - rectSide,
				centerX - rectSide, centerY });

		// finishLoading blocks until the "loading" group is in memory, so the background texture
		// can be fetched on the next line.
		Mobhra.assets.loadGroup("loading");
		Mobhra.assets.finishLoading();
		this.background = new Sprite((Texture) Mobhra.assets.get("loading", "loadImage"));
		// Cuts a centred slice of the image with the screen's width/height ratio and the image's
		// full height. For a 1024x256 image on a 2000x1000 screen, the slice is 512 wide starting
		// at x 256, and temp stretches it over the whole screen.
		TextureRegion tex = new TextureRegion(this.background,
				Math.round((this.background.getRegionWidth() - this.background.getRegionHeight() * (this.game.screenWidth / this.game.screenHeight)) / 2),
				0, Math.round(this.background.getRegionHeight() * (this.game.screenWidth / this.game.screenHeight)),
				Math.round(this.background.getRegionHeight()));
		this.temp = new Sprite(tex);
		this.temp.setSize(this.game.screenWidth, this.game.screenHeight);
		this.menuFont = (BitmapFont) Mobhra.assets.get("base", "fontM");
		if (this.nextGameProperties.getMap() != null)
			Mobhra.assets.loadMap(this.nextGameProperties.getMap());
		for (String group : groups)
			Mobhra.assets.loadGroup(group);

	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// Progress is read before update() runs, so the drawn value trails the load by one step.
		progress = Mobhra.assets.getProgress();
		try {
			if (!Mobhra.assets.update()) {
				// part is the current quarter: progress 0.6 gives 1 + floor(2.4) = 3, so two full
				// triangles are drawn and the third is partial.
				int part = (int) (1 + Math.floor(progress / 0.25F));
				int i = 0;

				// draw used triangles
				for (i = 0; i < part - 1; i++) {
					renderer.begin(ShapeType.Filled);
					renderer.setColor(Variables.ORANGE_ONE);
					renderer.triangle(game.screenWidth / 2, game.screenHeight / 2, vertices.get(i * 2), vertices.get(i * 2 + 1),
							vertices.get(i * 2 + 2), vertices.get(i * 2 + 3));
					renderer.end();
				}

				// draw next triangle
				float x = (float) (rectSide * Math.cos(Math.toRadians(progress * 360 + 90)) + game.screenWidth / 2);
				float y = (float) (rectSide * Math.sin(Math.toRadians(progress * 360 + 90)) + game.screenHeight / 2);

				renderer.begin(ShapeType.Filled);
				renderer.setColor(Variables.ORANGE_ONE);
				renderer.triangle(game.screenWidth / 2, game.screenHeight / 2, vertices.get((part - 1) * 2),
						vertices.get((part - 1) * 2 + 1), game.screenWidth - x, y);
				renderer.end();

				game.batcher.begin();
				temp.draw(game.batcher);

				float scale = (game.screenHeight / (this.menuFont.getLineHeight() * 8)) - 1;
				this.menuFont.getData().setScale(this.menuFont.getScaleX() + scale);
				float width = new GlyphLayout(menuFont, Math.round(100 * progress) + "%").width;
				float height = new GlyphLayout(menuFont, Math.round(100 * progress) + "%").height;
				// draw takes the top of the text as y, so adding half the height centres the label
				// on the diamond.
				this.menuFont.draw(game.batcher, Math.round(100 * progress) + "%", game.screenWidth / 2 - width / 2, game.screenHeight
						/ 2 + height / 2);
				this.menuFont.getData().setScale(this.menuFont.getScaleX() - scale);
				game.batcher.end();
			} else {
				Mobhra.assets.unloadGroup("loading");
				Mobhra.assets.finishLoading();

				this.renderer.dispose();
				if(MPGameProperties.class.isInstance(nextGameProperties))game.setScreen(new Multiplayer(nextGameProperties));
				else game.setScreen(new GameLevel(nextGameProperties));
			}
		} catch (GdxRuntimeException e) {
			// Any load failure prints the stack trace and quits the application.
			e.printStackTrace();
			Gdx.app.exit();
		}
	}

	@Override
	public void resize(int width, int height) {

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

	/**
	 * The shape renderer is disposed in render's completion branch instead of here.
	 */
	@Override
	public void dispose() {

	}

}
