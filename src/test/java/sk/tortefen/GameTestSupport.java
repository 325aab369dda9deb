package sk.tortefen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import sk.tortefen.desktop.DesktopLauncher;
import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.settings.profile.ProfileService;

/**
 * Runs the real game under the headless backend: a 1280x720 window size, and a GL20 double whose
 * shaders always compile and link, and an input that keeps the screen's input processor. The backend points at this machine, at a port nothing serves.
 */
public abstract class GameTestSupport {
	protected Mobhra game;

	@BeforeAll
	static void startHeadless() {
		// The headless application is created once per JVM. Later test classes reuse it.
		if (Gdx.app == null)
			new HeadlessApplication(new ApplicationAdapter() {
			});
		// Shader and program status queries report success only for compile and link status. This
		// lets SpriteBatch's shader build.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						int pname = (Integer) args[1];
						((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
						return null;
					}
					// Every other call gives a fixed answer: ints 1, booleans false, floats 0,
					// strings "", and everything else null.
					Class<?> type = method.getReturnType();
					if (type == int.class)
						return 1;
					if (type == boolean.class)
						return false;
					if (type == float.class)
						return 0f;
					return type == String.class ? "" : null;
				});
		// The size matches the desktop window, so screen-pixel taps line up. Each render advances
		// a fixed 1/60 s.
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() {
				return 1280;
			}

			@Override
			public int getHeight() {
				return 720;
			}

			@Override
			public float getDeltaTime() {
				return 1 / 60f;
			}
		};
		// The input keeps the processor it is given, so inputStage and pressMapChoicePlay can
		// reach the current screen.
		Gdx.input = new MockInput() {
			private InputProcessor processor;

			@Override
			public void setInputProcessor(InputProcessor processor) {
				this.processor = processor;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return processor;
			}
		};
		// Port 9 on this machine answers nothing, so backend calls fail quickly instead of
		// reaching a real host.
		System.setProperty("server", "127.0.0.1:9");
		DesktopLauncher.applyServerSetting();
	}

	@BeforeEach
	void removeProfile() {
		// Every test starts with no stored profile.
		Gdx.files.local("profile_v1.json").delete();
	}

	/**
	 * Stores a level 1 profile, which has one upgrade point to spend.
	 */
	protected static void storeLevelOneProfile() {
		ProfileService service = new ProfileService();
		service.retrieveProfile().level = 1;
		service.persist();
	}

	protected Mobhra startGame() {
		game = new Mobhra();
		game.create();
		return game;
	}

	/**
	 * Touches the middle of the named actor on screen after a frame has laid it out, as a player's
	 * tap: the topmost actor there takes it.
	 */
	protected void click(Stage stage, String name) {
		game.render();
		Vector2 at = press(stage, name);
		stage.touchUp((int) at.x, (int) at.y, 0, 0);
	}

	protected static Vector2 press(Stage stage, String name) {
		Actor actor = stage.getRoot().findActor(name);
		// The actor's centre goes from local to stage to screen coordinates, where y grows
		// downward.
		Vector2 at = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		stage.touchDown((int) at.x, (int) at.y, 0, 0);
		return at;
	}

	/**
	 * The stage that takes the player's input on the current screen.
	 */
	protected static Stage inputStage() {
		return (Stage) Gdx.input.getInputProcessor();
	}

	/**
	 * Presses the map choice screen's play button, at the bottom right of the window.
	 */
	protected static void pressMapChoicePlay() {
		// Screen pixels, with y from the top, in the 1280x720 window.
		Gdx.input.getInputProcessor().touchDown(1173, 660, 0, 0);
	}

	@SuppressWarnings("unchecked")
	protected <T> T renderUntil(Class<T> screen) {
		// The cap of 3000 frames is 50 s of game time at 1/60 s per frame. If the screen never
		// comes, the assert names the screen reached instead.
		for (int frame = 0; frame < 3000 && !screen.isInstance(game.getScreen()); frame++)
			game.render();
		assertTrue(screen.isInstance(game.getScreen()), "screen is " + game.getScreen());
		return (T) game.getScreen();
	}
}
