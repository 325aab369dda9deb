/*
 * Shows the result of a finished race and updates the saved profile before anything is drawn. The
 * constructor runs create, which works out the place and XP, raises the level, saves the profile
 * and sends it to the database, then builds the skin, the main results table and a hidden progress
 * window with stats, upgrades and achievements tabs. Button listeners move between the main table
 * and the window, or leave for a new race or the menu. render drives the stage and polls the
 * upgrade buttons each frame to spend or reset upgrade points. The profile, profiler, skin, stage,
 * isWindowOpen and isProfileChanged fields are inherited from MenuScreen and shared by all these
 * paths.
 */
package sk.tortefen.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.List;

import sk.tortefen.database.DatabaseHandler;
import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.objects.cars.Car;
import sk.tortefen.settings.GameProperties;
import sk.tortefen.settings.Variables;
import sk.tortefen.settings.profile.ProgressTexts;
import sk.tortefen.settings.profile.Race;

/**
 * Results screen; all layout and listeners are built once in create, and render only consumes
 * upgrade clicks and Back/Escape.
 */
public class GameOverScreen extends MenuScreen{
	
	private ButtonGroup buttonGroupAchievements;
	private ButtonGroup buttonGroupBack;
	private ButtonGroup buttonGroupProgress;
	private ButtonGroup buttonGroupTabs;
	private ButtonGroup buttonGroupUpgrades;
	String instaledApplicationsResult;
	GameLevel level;
	Rectangle menuGame;
	Rectangle multiGame;
	/**
	 * Level derived from the profile's total XP, kept as a field after create computes it.
	 */
	private int newLevel;
	Vector3 touchMpGame;
	Vector3 touchPoint;
	private Table mainTable = new Table();
	private Table barRow = new Table();
	private Table resultRow = new Table();
	private Table mainButtonsRow = new Table();
	private Table statsInnerTable = new Table();
	private Table upgradesInnerTable = new Table();
	private Table achievementsInnerTable = new Table();
	private Table progressWindow = new Table();
	private Table windowShadow = new Table();
	/**
	 * Starts with no widget; the Stats, Achievements and Upgrades tab listeners swap the table
	 * shown inside it.
	 */
	private ScrollPane progressScrollPane = new ScrollPane(null, new ScrollPane.ScrollPaneStyle());
	int cameraChoice = Variables.VIEW_CAMERA_ADJUSTING;
	/**
	 * Handed unchanged to the LoadingScreen when the player picks Play Again.
	 */
	public GameProperties nextGameProperties;

	Mobhra game;
	
	public GameOverScreen(Mobhra game, int score, String character, List<Car> opponentsTarget, GameProperties nextGameProperties){
		this.nextGameProperties = nextGameProperties;
		// create runs before game is assigned, so create itself must not use game; the listeners
		// it registers read the field only when clicked, by which time it is set.
		create(score, character, opponentsTarget);
		this.game = game;
	}
    
	public void create(int score, String character, List<Car> opponentsTarget) {
	    // Place counts the opponents with a strictly higher score, so ties do not push the player
	    // down; with score 300 against 500, 300 and 100 the place is 2.
	    int place = 1;
		int xp = 0;
		for(int i=0; i<opponentsTarget.size(); i++) 
			if(opponentsTarget.get(i).getScore()>score)
				place++;
		
		profile = profiler.retrieveProfile();
		String ressult;
		// The race is recorded in the profile history before XP is worked out.
		profile.races.add(new Race(0, place, score, character));

		
		// Only the first three places earn a place bonus; fourth and below start from 0 XP.
		switch(place){
		case 1 : xp=40; break;
		case 2 : xp=25; break;
		case 3 : xp=10; break;
		}
		// One XP per full 50 points, using integer division; score 340 adds 6, so second place
		// gives 25 + 6 = 31 XP.
		xp+=Math.floor(score/50);
		profile.xp+=xp;
		ressult = "+"+Integer.toString(xp)+" XP";
		// Level L needs 30·L² total XP; 270 XP gives 270/30 = 9, sqrt 9 = 3, so level 3, and level
		// 4 needs 480.
		newLevel = (int) Math.floor(Math.sqrt(profile.xp/30));

		// The level only ever rises here, and on a rise the result label shows the new level
		// instead of the XP gain.
		if (newLevel > profile.level) {
			profile.level = newLevel;
			ressult = Integer.toString(newLevel)+". LVL";
		}

        // Saved before the text profile is read for the database send, so both include this race.
        profiler.persist();

    // Send the saved game progress to the database
        DatabaseHandler.SendSavedGameToDatabase(profiler.getTextProfile());
        
        
		// finishLoading blocks until the menu group is loaded, so the texture lookups from that
		// group below can succeed.
		Mobhra.assets.loadGroup("menu");
		Mobhra.assets.finishLoading();

		skin = new Skin();

		// A 1×1 white texture stored in the skin under "white" for anything that looks it up by
		// that name.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		skin.add("white", new Texture(pixmap));
		pixmap.dispose();
		
		BitmapFont bfont = (BitmapFont) Mobhra.assets.get("base","fontM");
		bfont.getData().setScale(bfont.getScaleX() + 1);
		skin.add("default", bfont);	
		
		BitmapFont outlineFont = (BitmapFont) Mobhra.assets.get("base","fontO");
		outlineFont.getData().setScale(outlineFont.getScaleX() + 1f);
		skin.add("outline", outlineFont);
		
		Label.LabelStyle defaultLabelStyle = new Label.LabelStyle();
		defaultLabelStyle.fontColor = Variables.GRAY_ONE;
		defaultLabelStyle.font = skin.getFont("default");
		// This is the same font object added as "default", so this height-based scale replaces the
		// one set above; a 1080-pixel-high screen gives 2.16.
		defaultLabelStyle.font.getData().setScale(Gdx.graphics.getHeight()*0.002f);		        
		
		Label.LabelStyle progressLabelStyle = new Label.LabelStyle();
		progressLabelStyle.fontColor = Color.WHITE;
		progressLabelStyle.font = skin.getFont("outline");
		progressLabelStyle.font.getData().setScale(Gdx.graphics.getHeight()*0.0015f);		        

		skin.add("default", defaultLabelStyle);
		skin.add("progress", progressLabelStyle);

		skin.add("menuBG", new Sprite((Texture) Mobhra.assets.get("menu", "gameOverBG")));

		skin.add("defaultActive", new Sprite((Texture) Mobhra.assets.get("menu", "default")));
		skin.add("defaultInactive", new Sprite((Texture) Mobhra.assets.get("menu", "default")));

		TextButton.TextButtonStyle playStyle = createButtonStyle("playAgain", true, false);
		TextButton.TextButtonStyle progressStyle = createButtonStyle("upgradesOver", true, false);
		TextButton.TextButtonStyle menuStyle = createButtonStyle("menuOver", true, false);

		TextButton.TextButtonStyle exitStyle = createButtonStyle("exit", false, false);
		TextButton.TextButtonStyle backStyle = createButtonStyle("exit", true, false);
		
		TextButton.TextButtonStyle upgradesStyle = createButtonStyle("upgrades", false, true);
		TextButton.TextButtonStyle statsStyle = createButtonStyle("stats", false, true);
		TextButton.TextButtonStyle achievementsStyle = createButtonStyle("achievements", false, true);
		
		TextButton.TextButtonStyle defaultCheckStyle = createButtonStyle("", false, true);

		TextButton buttonPlay = createButton("", "PLAY AGAIN", playStyle);
		TextButton buttonProgress = createButton("", "UPGRADES", progressStyle);
		TextButton buttonMenu = createButton("", "MENU", menuStyle);
		// ButtonGroup defaults allow one checked button, and the first one added is checked at
		// once; the listeners are attached later, so that initial check triggers nothing.
		buttonGroupTabs = new ButtonGroup<Button>(buttonPlay, buttonProgress, buttonMenu);

		// The Exit button belongs to no group and so sits outside any one-checked rule.
		TextButton buttonExit = createButton("", "Exit", exitStyle);
		TextButton buttonProgressBack = createButton("", "BackP", backStyle);
		buttonGroupBack = new ButtonGroup<Button>(buttonProgressBack);
		
		TextButton buttonUpgrades = createButton("", "upgrades", upgradesStyle);
		TextButton buttonStats = createButton("", "stats", statsStyle);
		TextButton buttonAchievements = createButton("", "achievements", achievementsStyle);
		buttonGroupProgress = new ButtonGroup<Button>(buttonUpgrades, buttonStats, buttonAchievements);

		ProgressTexts progressTexts = new ProgressTexts();
		
		// The upgrade buttons are not given listeners; render reads which one is checked each
		// frame and acts on it.
		buttonGroupUpgrades = new ButtonGroup();
		progressTexts.updateUpgrades( profile );
		// The reset button must stay at index 0, because render's relabel loop starts at index 1
		// to skip it.
		buttonGroupUpgrades.add(createButton("RESET UPGRADES", "RESET UPGRADES", defaultCheckStyle));
    	// Buttons are added in three passes, upgrades for "default" first, then those for the
    	// profile's character, then all others, which sets their order in the grid; each label is
    	// the name followed by the current level.
    	for(int i=0; i<progressTexts.upgrades.size; i++) if ( progressTexts.upgrades.get( i ).character.equals( "default" ) ) {
    		profile.addUpgrade( progressTexts.upgrades.get( i ) );
        	buttonGroupUpgrades.add( createButton(progressTexts.upgrades.get( i ).name+": "+profile.getUpgradeLevel( progressTexts.upgrades.get( i ).name ) , progressTexts.upgrades.get( i ).name, defaultCheckStyle ) );
        }
    	for(int i=0; i<progressTexts.upgrades.size; i++) if ( progressTexts.upgrades.get( i ).character.equals( profile.character ) ) {
        	profile.addUpgrade( progressTexts.upgrades.get( i ) );
        	buttonGroupUpgrades.add( createButton(progressTexts.upgrades.get( i ).name+": "+profile.getUpgradeLevel( progressTexts.upgrades.get( i ).name ) , progressTexts.upgrades.get( i ).name, defaultCheckStyle ) );
        }
    	for(int i=0; i<progressTexts.upgrades.size; i++) if ( (!progressTexts.upgrades.get( i ).character.equals( "default" ) )&&(!progressTexts.upgrades.get( i ).character.equals( profile.character )) ) {
        	profile.addUpgrade( progressTexts.upgrades.get( i ) );
        	buttonGroupUpgrades.add( createButton(progressTexts.upgrades.get( i ).name+": "+profile.getUpgradeLevel( progressTexts.upgrades.get( i ).name ) , progressTexts.upgrades.get( i ).name, defaultCheckStyle ) );
        }
    	// Clears the check the group placed on the first added button; left checked, render would
    	// treat it as a click on RESET UPGRADES in the first frame.
    	buttonGroupUpgrades.uncheckAll();
				
		// No minimum and a maximum equal to the achievement count, so any number of finished
		// achievements can show as checked at once.
		buttonGroupAchievements = new ButtonGroup();
		buttonGroupAchievements.setMinCheckCount( 0 );
		buttonGroupAchievements.setMaxCheckCount( progressTexts.achievements.size );
		progressTexts.updateAchievements( profile );
        // The same three-pass order as the upgrades; ButtonGroup.setChecked finds the button by
        // its text, which is the achievement name, and disabled touch means only finished
        // achievements ever appear checked.
        for(int i=0; i<progressTexts.achievements.size; i++) if ( progressTexts.achievements.get( i ).character.equals( "default" ) ) {
            Button AchievmentButton = createButton(progressTexts.achievements.get( i ).name, progressTexts.achievements.get( i ).name, defaultCheckStyle);
        	AchievmentButton.setTouchable( Touchable.disabled );
        	buttonGroupAchievements.add( AchievmentButton );
        	if ( progressTexts.achievements.get( i ).isDone )
            	buttonGroupAchievements.setChecked( progressTexts.achievements.get( i ).name );
        }
    	for(int i=0; i<progressTexts.achievements.size; i++) if ( progressTexts.achievements.get( i ).character.equals( profile.character ) ) {
            Button AchievmentButton = createButton(progressTexts.achievements.get( i ).name, progressTexts.achievements.get( i ).name, defaultCheckStyle);
        	AchievmentButton.setTouchable( Touchable.disabled );
        	buttonGroupAchievements.add( AchievmentButton );
        	if ( progressTexts.achievements.get( i ).isDone )
            	buttonGroupAchievements.setChecked( progressTexts.achievements.get( i ).name );
        }
    	for(int i=0; i<progressTexts.achievements.size; i++) if ( (!progressTexts.achievements.get( i ).character.equals( "default" ) )&&(!progressTexts.achievements.get( i ).character.equals( profile.character )) ) {
            Button AchievmentButton = createButton(progressTexts.achievements.get( i ).name, progressTexts.achievements.get( i ).name, defaultCheckStyle);
        	AchievmentButton.setTouchable( Touchable.disabled );
        	buttonGroupAchievements.add( AchievmentButton );
        	if ( progressTexts.achievements.get( i ).isDone )
            	buttonGroupAchievements.setChecked( progressTexts.achievements.get( i ).name );
        }
		
      	

		buttonExit.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Gdx.app.exit();
			}
		});

		// Sends the shadow and window behind the main table and unchecks the button so it can
		// change state again; render's Escape handling goes through this handler too.
		buttonProgressBack.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				windowShadow.toBack();
				progressWindow.toBack();
				isWindowOpen = false;
				buttonGroupBack.uncheckAll();
			}
		});

		buttonPlay.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {

				// Upgrade changes made on this screen are saved on leaving, here and in openMenu.
				if (isProfileChanged) {
					profiler.persist();
				}

				game.setScreen(new LoadingScreen(game, nextGameProperties, "game"));
			}
		});

		// Brings the shadow and window above the main table with Upgrades as the selected tab, and
		// unchecks the main tabs so any of them can fire again later.
		buttonProgress.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				windowShadow.toFront();
				progressWindow.toFront();
				buttonUpgrades.setChecked(true);
				isWindowOpen = true;
				buttonGroupTabs.uncheckAll();
			}
		});

		buttonMenu.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				openMenu();
			}
		});

		// These three tabs share a one-checked group, so only one inner table is shown in the
		// scroll pane at a time.
		buttonStats.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				progressScrollPane.setWidget(statsInnerTable);
			}
		});

		buttonAchievements.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				progressScrollPane.setWidget(achievementsInnerTable);
			}
		});

		buttonUpgrades.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				progressScrollPane.setWidget(upgradesInnerTable);
			}
		});


		// An empty expanding cell pushes the Exit button to the right edge.
		barRow.add().expand();
		barRow.add(buttonExit).size(Gdx.graphics.getHeight()/10, Gdx.graphics.getHeight()/10);

		resultRow.add(new Label(Integer.toString(place)+". PLACE", skin.get("progress", Label.LabelStyle.class))).pad(20f).align(Align.center);
		resultRow.add(new Label(Integer.toString(score)+" POINTS", skin.get("progress", Label.LabelStyle.class))).pad(20f).align(Align.center).expandX();
		resultRow.add(new Label(ressult, skin.get("progress", Label.LabelStyle.class))).pad(20f).align(Align.center);

		mainButtonsRow.setWidth(Gdx.graphics.getWidth());
		addButtons(mainButtonsRow, buttonGroupTabs.getButtons(), buttonGroupTabs.getButtons().size, false);

		setTableStyle(mainTable, "main");
		mainTable.setName("mainTable");

		// Row heights are 1/10, 4/10, 3/10 and 1/5 of the screen height in integer steps; at 1000
		// pixels that is 100, 400, 300 and 200.
		mainTable.add(barRow).size(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()/10).row();
		mainTable.add().height(Gdx.graphics.getHeight()/10 * 4).row();
		mainTable.add(resultRow).height(Gdx.graphics.getHeight()/10 * 3).expand().width(Gdx.graphics.getWidth()).row();
		mainTable.add(mainButtonsRow).size(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()/5).row();

		setTableStyle(windowShadow, "shadow");
		setTableStyle(progressWindow, "window");

		// The next-level target (level+1)²·30 matches the formula used for newLevel; at level 3 it
		// shows 480.
		statsInnerTable.add(new Label("lvl: " + profile.level + "  |  " + "xp: " + profile.xp + "/" + ((profile.level+1)*(profile.level+1)*30) + "  |  " + "upgrade points: " + profile.getUpgradePoints(), skin)).colspan(2).row();
		statsInnerTable.add(new Label("1.\n2.\n3.", skin));
		statsInnerTable.add(new Label("4.\n5.\n6.", skin));

        addButtons(upgradesInnerTable, buttonGroupUpgrades.getButtons(), 2, true);

        addButtons(achievementsInnerTable, buttonGroupAchievements.getButtons(), 2, true);

		// The window starts one fifteenth of the width from the left and one tenth of the height
		// from the bottom, and is 13/15 wide and 7/10 high; at 1500×1000 that is x 100, y 100,
		// 1300×700.
		progressWindow.setBounds(Gdx.graphics.getWidth()/15, Gdx.graphics.getHeight()/10, Gdx.graphics.getWidth()/15 * 13, Gdx.graphics.getHeight()/10 * 7);

		progressWindow.add().width(Gdx.graphics.getWidth()/15 * 1 );
		// Tab buttons are 4/15 of the width wide, with height kept in a 238:301 ratio by integer
		// maths, capped at 4/10 of the height and lifted by a negative top pad; at a width of 1500
		// they are 400×316.
		progressWindow.add(buttonStats).size(Gdx.graphics.getWidth()/15 * 4, Gdx.graphics.getWidth()/15 * 4 * 238/301).maxHeight(Gdx.graphics.getHeight()/10 * 4).padTop(-Gdx.graphics.getHeight()/10 * 2);
		progressWindow.add(buttonAchievements).size(Gdx.graphics.getWidth()/15 * 4, Gdx.graphics.getWidth()/15 * 4 * 238/301).maxHeight(Gdx.graphics.getHeight()/10 * 4).padTop(-Gdx.graphics.getHeight()/10 * 2).padLeft(-Gdx.graphics.getWidth()/15).padRight(-Gdx.graphics.getWidth()/15);
		progressWindow.add(buttonUpgrades).size(Gdx.graphics.getWidth()/15 * 4, Gdx.graphics.getWidth()/15 * 4 * 238/301).maxHeight(Gdx.graphics.getHeight()/10 * 4).padTop(-Gdx.graphics.getHeight()/10 * 2);
		progressWindow.add(buttonProgressBack).size(Gdx.graphics.getHeight()/10, Gdx.graphics.getHeight()/10).right().top().row();

		// Spans the five cells of the row above, 20 pixels narrower than the window.
		progressWindow.add(progressScrollPane).size(Gdx.graphics.getWidth()/15 * 13 - 20, Gdx.graphics.getHeight()/10 * 5).colspan(5);

		// The main table is added last and brought to the front, so the window starts hidden
		// behind it.
		stage.addActor(windowShadow);
		stage.addActor(progressWindow);
		stage.addActor(mainTable);

		mainTable.toFront();
		buttonUpgrades.setChecked(true);

		Gdx.input.setInputProcessor(stage);
	}
	
	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0.2f, 0.2f, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Uses the global delta capped at 1/30 s, so a long frame cannot jump the stage's actions
        // forward.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));		
		stage.draw();


		game.batcher.begin();
		game.batcher.end();

		

		// Back or Escape closes the progress window when it is open; otherwise it leaves for the
		// menu.
		if (Gdx.input.isKeyJustPressed(Keys.BACK) || Gdx.input.isKeyJustPressed(Keys.ESCAPE)) {
			if ( isWindowOpen) {
				// Checking the back buttons here stands in for a click and reaches their listener;
				// they are unchecked again afterwards.
				Array<Button> buttons = buttonGroupBack.getButtons();
			    for (int i=0; i < buttons.size; i++)
			    	buttons.get(i).setChecked(true);
			    buttonGroupBack.uncheckAll();
			}
			else
				openMenu();
		}
		// At most one upgrade button can be checked, so each frame applies at most one click.
		if ( buttonGroupUpgrades.getChecked()!=null ) {
			// Resetting clears every upgrade in the profile and relabels each upgrade button
			// except the reset one with a level of 0.
			if ( buttonGroupUpgrades.getChecked().getName().equals("RESET UPGRADES") ) {
				profile.clearUpgrades();
				isProfileChanged = true;
				for(int i=1; i<buttonGroupUpgrades.getButtons().size; i++) {
					((TextButton)buttonGroupUpgrades.getButtons().get(i)).setText(buttonGroupUpgrades.getButtons().get(i).toString()+": 0");
				}
				
			} else if ( profile.getUpgradePoints() > 0 ) {
				// The profile is changed using the button's name, and the label is rebuilt from
				// the level read back, in the same "name: level" form used in create.
				profile.setUpgradeLevel( buttonGroupUpgrades.getChecked().getName() );
				TextButton button = (TextButton)buttonGroupUpgrades.getChecked();
				button.setText( button.getName()+": "+profile.getUpgradeLevel( button.getName() ) );

				isProfileChanged = true;
			}
			// Unchecking consumes the click; left checked, the same upgrade would be applied again
			// every frame.
			buttonGroupUpgrades.uncheckAll();
		}
	}

	/**
	 * Leaves for the main menu, which reads the profile file again, so upgrade changes are saved
	 * first.
	 */
	private void openMenu() {
		if (isProfileChanged) {
			profiler.persist();
		}
		game.setScreen(new MainMenuScreen(game));
	}

	@Override
	public void dispose() {
		// Both are checked for null because dispose may be called when either was never set.
		if (stage != null)
			stage.dispose();
		
		if (skin != null)
			skin.dispose();
	}
}
