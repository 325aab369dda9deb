/*
 * Builds and runs the game's main menu. create swaps asset groups and loads the player profile. It
 * then builds styles, buttons and listeners and stacks every table on one scene2d Stage, which
 * receives input. Panels and windows all stay on the stage, so showing one means calling toFront
 * on it and hiding it means toBack. Listeners share the profile and the isProfileChanged flag, and
 * each play button persists the profile before it builds GameProperties and switches screens.
 * render draws the stage, handles back or escape, applies a clicked upgrade and sends a UDP
 * profile message on a frame count.
 */
package sk.tortefen.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import sk.tortefen.database.DatabaseHandler;
import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.settings.GameProperties;
import sk.tortefen.settings.MPGameProperties;
import sk.tortefen.settings.Variables;
import sk.tortefen.settings.profile.ProgressTexts;

public class MainMenuScreen extends MenuScreen {

	/**
	 * Each group links buttons that act together. With libGDX ButtonGroup defaults one button is
	 * checked at a time and add checks the first button, except where create changes the counts,
	 * as it does for achievements.
	 */
	private ButtonGroup buttonGroupHandle;
	private ButtonGroup buttonGroupTabs;
	private ButtonGroup buttonGroupCharacters;
	private ButtonGroup buttonGroupUpgrades;
	private ButtonGroup buttonGroupBack;
	private ButtonGroup buttonGroupProgress;
	private ButtonGroup buttonGroupAchievements;

	/**
	 * mainTable holds the two top bars, the tab row and the creators button; the row tables are
	 * cells inside it.
	 */
	private Table mainTable = new Table();
	private Table firstBarRow = new Table();
	private Table secondBarRow = new Table();
	private Table mainButtonsRow = new Table();
	
	/**
	 * Only one of these panels shows at a time: a tab listener brings its panel in front of the
	 * others.
	 */
	private Table singlePlayerPanel = new Table();
	private Table multiPlayerPanel= new Table();
	private Table settingsPanel = new Table();
	private Table characterChangePanel = new Table();;
	
	
	/**
	 * windowShadow goes in front of the menu while the creators or progress window is open;
	 * progressScrollPane shows one of the three inner tables at a time.
	 */
	private Table creatorsWindow = new Table();
	private Table statsInnerTable = new Table();
	private Table upgradesInnerTable = new Table();
	private Table achievementsInnerTable = new Table();
	private Table progressWindow = new Table();
	private Table windowShadow = new Table();
	private ScrollPane progressScrollPane = new ScrollPane(null,new ScrollPane.ScrollPaneStyle());

	
	/**
	 * Editable display-name field; txtSkin holds its style and its two 1×1 textures, and dispose
	 * releases it.
	 */
	private TextField textField;
	private Skin txtSkin;

	private Music music;
	
	/**
	 * Camera mode handed to single-player GameProperties; multiplayer always uses the adjusting
	 * view.
	 */
	int cameraChoice = Variables.VIEW_CAMERA_ADJUSTING;
	/**
	 * Counts rendered frames toward the next UDP profile send; render resets it.
	 */
	int frameCounter = 0;
	boolean abilityTap = false;
	boolean settingsChanged = false;
	Mobhra game;
	GameLevel level;
	Vector3 touchMpGame;
	Vector3 touchPoint;
	Rectangle menuGame;
	Rectangle multiGame;
	String instaledApplicationsResult;
	
	/**
	 * Delegates to the main constructor with no game reference.
	 */
	public MainMenuScreen() {

		this(null);
	}

	/**
	 * The music must exist before create runs because create stops and restarts it. game is
	 * assigned after create, which still works because listeners read the field only when they
	 * fire.
	 */
	public MainMenuScreen(Mobhra game) {
		this.music = Gdx.audio.newMusic(Gdx.files.internal("sounds/pack1/menuMusic.mp3"));
		this.music.setLooping(true);
		create();
		this.game = game;
	}

	/**
	 * Stops and releases the menu track; each play button calls it before leaving the screen, and
	 * so does dispose. The Music object cannot be played again afterwards.
	 */
	public void stopDisposeMenuSounds() {
		this.music.stop();
		this.music.dispose();
	}

	/**
	 * Builds the skin and the TextField for the display name: a faint white "back" texture and a
	 * near-black "black" texture, which serves as the cursor.
	 */
	private void textButton() {
		txtSkin = new Skin();

		Pixmap pix = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pix.setColor(1f, 1f, 1f, 0.1f);
		pix.fill();
		txtSkin.add("back", new Texture(pix));
		pix.dispose();

		Pixmap pix2 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pix2.setColor(0f, 0f, 0f, 0.9f);
		pix2.fill();
		txtSkin.add("black", new Texture(pix2));
		pix2.dispose();

		TextFieldStyle tfs = new TextFieldStyle();
		tfs.fontColor = Color.WHITE;
		tfs.cursor = txtSkin.getDrawable("black");
		tfs.font = (BitmapFont) Mobhra.assets.get("base", "fontM");
		// The font scale follows screen height, so text keeps its share of the screen: 1080 px
		// gives 2.16 and 720 px gives 1.44.
		tfs.font.getData().setScale(Gdx.graphics.getHeight() * 0.002f);
		txtSkin.add("default", tfs);
		textField = new TextField(profile.displayName, txtSkin);

		// enter or space commits the typed display name
		textField.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char key) {
				// Enter and space both store the current text in the profile, the global
				// variable and the UDP player name, then persist it. Other keys only edit the field.
				if (key == '\n' || key == ' ') {
					profile.displayName = textField.getText();
					Variables.ACCOUNT_DISPLAY_NAME = textField.getText();
					Variables.udpServer.player.updateName();
					profiler.persist();
				}
			}
		});
	}

	/**
	 * Called from the constructor; rebuilds the stage, skins and all buttons from the stored
	 * profile.
	 */
	@Override
	public void create() {
		// unload useless assets
		Mobhra.assets.unloadGroup("game");
		Mobhra.assets.unloadGroup("maps");
		// Stopping first makes the isPlaying check below true, so the track restarts from the
		// beginning each time create runs.
		music.stop();
		if (!music.isPlaying())
			music.play();

		// finishLoading blocks until the menu group is loaded, because sprites are taken from it
		// immediately below.
		Mobhra.assets.loadGroup("menu");
		Mobhra.assets.finishLoading();

		// initialize stage and profile
		stage = new Stage();
		// The profile must be loaded before textButton, which reads displayName, and before the
		// buttons, which read botsNumber, character and handling.
		profile = profiler.retrieveProfile();
		Variables.ACCOUNT_DISPLAY_NAME = profile.displayName;
		Variables.udpServer.player.updateName();

		textButton();

		// the skin is used by styles
		skin = new Skin();
		
		// A 1×1 white texture registered as "white"; the Texture keeps its own copy, so the Pixmap
		// can be disposed right away.
		Pixmap pix = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pix.setColor(Color.WHITE);
		pix.fill();
		skin.add("white", new Texture(pix));
		pix.dispose();
		
		BitmapFont bfont = (BitmapFont) Mobhra.assets.get("base","fontM");
		skin.add("default", bfont);
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.fontColor = Variables.GRAY_ONE;
		labelStyle.font = skin.getFont("default");
		labelStyle.font.getData().setScale(Gdx.graphics.getHeight() * 0.002f);
		skin.add("default", labelStyle);
		skin.add("menuBG", new Sprite((Texture) Mobhra.assets.get("menu","menuBG")));
		// Both entries wrap the same "default" menu texture.
		skin.add("defaultActive",new Sprite((Texture) Mobhra.assets.get("menu","default")));
		skin.add("defaultInactive",new Sprite((Texture) Mobhra.assets.get("menu","default")));
		TextButtonStyle tabStyle = createButtonStyle("tab",true,true);
		TextButtonStyle exitStyle = createButtonStyle("exit",false,false);
		TextButtonStyle backStyle = createButtonStyle("exit",true,false);
		TextButtonStyle shooterStyle = createButtonStyle("shooter",false,true);
		TextButtonStyle collectorStyle = createButtonStyle("collector",false,true);
		TextButtonStyle runnerStyle = createButtonStyle("runner",false,true);
		TextButtonStyle chnageCharacterStyle = createButtonStyle("changeCharacter",false,false);
		TextButtonStyle playStyle = createButtonStyle("play",false,false);
		TextButtonStyle quickPlayStyle = createButtonStyle("quickPlay", false, false);
		TextButtonStyle progressStyle = createButtonStyle("progress",false,false);
		TextButtonStyle leftStyle = createButtonStyle("left",false,true);
		TextButtonStyle rightStyle = createButtonStyle("right",false,true);
		TextButtonStyle difficultyStyle = createButtonStyle("difficulty",false,false);
		TextButtonStyle creatorStyle = createButtonStyle("one",false,false);
		TextButtonStyle upgradesStyle = createButtonStyle("upgrades",false,true);
		TextButtonStyle statsStyle = createButtonStyle("stats",false,true);
		TextButtonStyle achievementsStyle = createButtonStyle("achievements",false,true);
		TextButtonStyle feedBackStyle = createButtonStyle("feedBack",false,false);
		TextButtonStyle defaultCheckStyle = createButtonStyle("",false,true);
		
		
		// create buttons for navigation
		final TextButton buttonSinglePlayer = createButton("SINGLE-PLAYER", "SINGLE PLAYER", tabStyle);
		final TextButton buttonMultiPlayer= createButton("MULTI-PLAYER", "MULTI PLAYER", tabStyle);
		final TextButton buttonSettings = createButton("SETTINGS", "SETTINGS", tabStyle);
		// With group defaults only one tab stays checked; this button order is the order handed to
		// addButtons for the tab row.
		buttonGroupTabs = new ButtonGroup(buttonMultiPlayer, buttonSinglePlayer, buttonSettings);
		
		skin.add("avatar", new Sprite((Texture)Mobhra.assets.get("menu", "avatar")));
		ImageButton buttonAvatar = new ImageButton(skin.getDrawable("avatar"));
		
		final TextButton buttonFeedBack = createButton("", "feedBack", feedBackStyle);
		final TextButton buttonExit = createButton("", "Exit",exitStyle);
		final TextButton buttonCreators = createButton("", "createdByOne",creatorStyle);
		final TextButton buttonCreatorsBack = createButton("", "Back",backStyle);
		final TextButton buttonProgressBack = createButton("","BackP",backStyle); 
		buttonGroupBack = new ButtonGroup(buttonCreatorsBack,buttonProgressBack);
		final TextButton buttonChangeCharacterSP = createButton("","changeCharacter" , chnageCharacterStyle);
		final TextButton buttonPlaySP = createButton("", "playSP" , playStyle);
		// The label shows the stored bot count, for example "  3x" for 3 bots.
		final TextButton buttonBotsNumber = createButton("  "+profile.botsNumber+"x", "bots",difficultyStyle);
		final TextButton buttonProgressSP= createButton("", "progress" , progressStyle);
		buttonBotsNumber.getLabel().setAlignment(Align.left);
		buttonBotsNumber.getLabel().setFontScale(Gdx.graphics.getHeight() * 0.0025f);
		
		final TextButton buttonChangeCharacterMP = createButton("","changeCharacter",chnageCharacterStyle);
		final TextButton buttonPlayMP = createButton("","playMP",playStyle);
		final TextButton buttonQuickPlayMP = createButton("","quickPlayMP",quickPlayStyle);
		final TextButton buttonProgressMP= createButton("", "progress" , progressStyle);
	
		final TextButton buttonShooter = createButton("","Shooter",shooterStyle);
		final TextButton buttonRunner = createButton("","Runner", runnerStyle);
		final TextButton buttonCollector = createButton("", "Collector", collectorStyle);
		buttonGroupCharacters = new ButtonGroup(buttonShooter,buttonCollector, buttonRunner);
		// Pre-checks the button whose name matches the stored character.
		setCheckedButtons(buttonGroupCharacters, profile.character);
		
		final TextButton buttonButtonL = createButton("","ButtonsL",rightStyle);
		final TextButton buttonButtonR = createButton("","ButtonsR",leftStyle);
		buttonGroupHandle = new ButtonGroup(buttonButtonR, buttonButtonL);
		// Pre-checks the handling button that matches the stored handling value.
		setCheckedButtons(buttonGroupHandle, profile.handling);
		  
		final TextButton buttonUpgrades = createButton("","upgrades",upgradesStyle);
		final TextButton buttonStats = createButton("", "stats",statsStyle);
		final TextButton buttonAchievements = createButton("", "achievements",achievementsStyle);
		buttonGroupProgress= new ButtonGroup(buttonUpgrades,buttonStats,buttonAchievements);
		
		// upgrades are listed as: shared ones, current character's, then the rest
		ProgressTexts progressTexts = new ProgressTexts();
		// Index 0 is the reset button; render relies on this when it relabels from index 1.
		buttonGroupUpgrades = new ButtonGroup();
		progressTexts.updateUpgrades(profile);
		buttonGroupUpgrades.add(createButton("RESET UPGRADES","RESET UPGRADES",defaultCheckStyle));
		// Each upgrade lands in exactly one of the three passes because their conditions do not
		// overlap. With a Runner profile, default upgrades come first, then Runner ones, then
		// Shooter and Collector ones in list order.
		for(int i = 0; i<progressTexts.upgrades.size;i++){
			if(progressTexts.upgrades.get(i).character.equals("default")){
				// Registers the upgrade with the profile before reading its level for the "name:
				// level" label.
				profile.addUpgrade(progressTexts.upgrades.get(i));
				buttonGroupUpgrades.add(createButton(progressTexts.upgrades.get(i).name+": "+profile.getUpgradeLevel(progressTexts.upgrades.get(i).name), progressTexts.upgrades.get(i).name,defaultCheckStyle));
			}
		}
		for(int i = 0; i<progressTexts.upgrades.size;i++){
			if(progressTexts.upgrades.get(i).character.equals(profile.character)){
				profile.addUpgrade(progressTexts.upgrades.get(i));
				buttonGroupUpgrades.add(createButton(progressTexts.upgrades.get(i).name+": "+profile.getUpgradeLevel(progressTexts.upgrades.get(i).name), progressTexts.upgrades.get(i).name,defaultCheckStyle));
			}
		}
		for(int i = 0; i<progressTexts.upgrades.size;i++){
			if((!progressTexts.upgrades.get(i).character.equals("default"))&&(!progressTexts.upgrades.get(i).character.equals(profile.character))){
				profile.addUpgrade(progressTexts.upgrades.get(i));
				buttonGroupUpgrades.add(createButton(progressTexts.upgrades.get(i).name+": "+profile.getUpgradeLevel(progressTexts.upgrades.get(i).name), progressTexts.upgrades.get(i).name,defaultCheckStyle));
			}
		}
		// add checks the first button added to a group whose minimum is 1, so the reset button
		// starts checked. Without this call, render would treat it as a click on the first frame
		// and clear every upgrade.
		buttonGroupUpgrades.uncheckAll();
	
		buttonGroupAchievements = new ButtonGroup();
		// The minimum of 0 lets no achievement be checked, and the maximum equal to the count lets
		// every finished one be checked at once. Both are set before any add, so the first button
		// is not checked automatically.
		buttonGroupAchievements.setMinCheckCount(0);
		buttonGroupAchievements.setMaxCheckCount(progressTexts.achievements.size);
		progressTexts.updateAchievements(profile);
		for(int i = 0; i<progressTexts.achievements.size;i++){
			if(progressTexts.achievements.get(i).character.equals("default")){
				Button AchievmentButton = createButton(progressTexts.achievements.get(i).name, progressTexts.achievements.get(i).name,defaultCheckStyle);
				// Players cannot toggle achievements; the checked state only mirrors isDone.
				AchievmentButton.setTouchable(Touchable.disabled);
				buttonGroupAchievements.add(AchievmentButton);
				if(progressTexts.achievements.get(i).isDone){
					// ButtonGroup.setChecked(String) matches a TextButton by its text. It finds
					// this button only because text and name are the same string here.
					buttonGroupAchievements.setChecked(progressTexts.achievements.get(i).name);
				}
			}
		}
		// Same three-pass order as the upgrades: default, current character, then the rest.
		for(int i = 0; i<progressTexts.achievements.size;i++){
			if(progressTexts.achievements.get(i).character.equals(profile.character)){
				Button AchievmentButton = createButton(progressTexts.achievements.get(i).name, progressTexts.achievements.get(i).name,defaultCheckStyle);
				AchievmentButton.setTouchable(Touchable.disabled);
				buttonGroupAchievements.add(AchievmentButton);
				if(progressTexts.achievements.get(i).isDone){
					buttonGroupAchievements.setChecked(progressTexts.achievements.get(i).name);
				}
			}
		}
		for(int i = 0; i<progressTexts.achievements.size;i++){
			if((!progressTexts.achievements.get(i).character.equals("default"))&&(!progressTexts.achievements.get(i).character.equals(profile.character))){
				Button AchievmentButton = createButton(progressTexts.achievements.get(i).name, progressTexts.achievements.get(i).name,defaultCheckStyle);
				AchievmentButton.setTouchable(Touchable.disabled);
				buttonGroupAchievements.add(AchievmentButton);
				if(progressTexts.achievements.get(i).isDone){
					buttonGroupAchievements.setChecked(progressTexts.achievements.get(i).name);
				}
			}
		}
		
		buttonSinglePlayer.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				singlePlayerPanel.toFront();
			}
		});
		
		buttonMultiPlayer.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				multiPlayerPanel.toFront();
			}
		});
		
		buttonSettings.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				settingsPanel.toFront();
			}
		});
		
		// Opens the questionnaire through the game instance.
		buttonFeedBack.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				String name;
				if(Variables.ACCOUNT_NAME.isEmpty()){
					name = Variables.ACCOUNT_NAME_DEFAULT;
				}
				else{
					name = Variables.ACCOUNT_NAME;
				}
				game.startQuestionnaire();
				
			}
			
		});
		buttonExit.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Gdx.app.exit();
			}
		});

		// The shadow is raised first and the window second, so the window sits above the shadow.
		// isWindowOpen tells render that back or escape should close it.
		buttonCreators.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				windowShadow.toFront();
				creatorsWindow.toFront();
				isWindowOpen = true;
			}
		});

		// Unchecking lets the same back button fire a change event again on the next click.
		buttonCreatorsBack.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				windowShadow.toBack();
				creatorsWindow.toBack();
				isWindowOpen = false;
				buttonGroupBack.uncheckAll();
			}
		});

		buttonProgressBack.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				windowShadow.toBack();
				progressWindow.toBack();
				isWindowOpen = false;
				buttonGroupBack.uncheckAll();
			}
		});

		buttonChangeCharacterSP.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				characterChangePanel.toFront();
			}
		});
		

		// cycles the bot count 1 -> 3 -> 5 -> 1
		buttonBotsNumber.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				switch(profile.botsNumber){
					case 1: profile.botsNumber = 3; break;
					case 3: profile.botsNumber = 5; break;
					case 5: profile.botsNumber = 1; break;
				}
				buttonBotsNumber.setText("  "+profile.botsNumber+"x");
				isProfileChanged = true;
			}
			
		});
		// Order matters: the music is stopped and the profile saved before the menu assets are
		// unloaded and the screen is replaced.
		buttonPlaySP.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				stopDisposeMenuSounds();
				if (isProfileChanged)
					profiler.persist();
				// Shooter is only a fallback; the checks below replace it when profile.character
				// equals a character button's name.
				GameProperties gameProperties = new GameProperties(game,Variables.CHARACTER_SHOOTER, cameraChoice, profile.botsNumber,false,profile.handling);
				gameProperties.setUpgrades(profile.upgrades);
				if(profile.character.equals(buttonShooter.getName()))
					gameProperties.setCharacter(Variables.CHARACTER_SHOOTER);
				if(profile.character.equals(buttonRunner.getName()))
					gameProperties.setCharacter(Variables.CHARACTER_RUNNER);
				if(profile.character.equals(buttonCollector.getName()))
					gameProperties.setCharacter(Variables.CHARACTER_COLLECTOR);	
				Mobhra.assets.unloadGroup("menu");
				game.setScreen(new MapChoiceScreen(game,gameProperties));
			}

		});
		
		
		buttonChangeCharacterMP.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				characterChangePanel.toFront();
			}
		});
		buttonQuickPlayMP.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				stopDisposeMenuSounds();
				if (isProfileChanged)
					profiler.persist();
				// The fallback character comes from the clock modulo 777: a remainder above 520
				// gives shooter, above 360 runner, else collector (600, 400 and 100 pick each in
				// turn). The checks below replace it when the profile matches. Multiplayer passes
				// 0 bots.
				GameProperties gameProperties = new MPGameProperties(game, System.currentTimeMillis()%777>520?Variables.CHARACTER_SHOOTER:System.currentTimeMillis()%777>360?Variables.CHARACTER_RUNNER:Variables.CHARACTER_COLLECTOR, Variables.VIEW_CAMERA_ADJUSTING, 0,
						false, profile.handling);
				gameProperties.setUpgrades(profile.upgrades);
				gameProperties.setMP(true);
				if (profile.character.equals(buttonShooter.getName()))
					gameProperties.setCharacter(Variables.CHARACTER_SHOOTER);
				if (profile.character.equals(buttonRunner.getName()))
					gameProperties.setCharacter(Variables.CHARACTER_RUNNER);
				if (profile.character.equals(buttonCollector.getName()))
					gameProperties.setCharacter(Variables.CHARACTER_COLLECTOR);
				// The map index comes from the UDP server, and the screen goes straight to loading
				// the "game" group, skipping map choice.
				gameProperties.setMap(Mobhra.assets.getListMaps("maps").get(Variables.udpServer.getMapForQuickMatch()));
				Mobhra.assets.unloadGroup("menu");
				game.setScreen(new LoadingScreen(game, gameProperties, "game"));
			}
		});

		// Same setup as quick play, but the player picks the map on MapChoiceScreen.
		buttonPlayMP.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				stopDisposeMenuSounds();
				if (isProfileChanged)
					profiler.persist();
				GameProperties gameProperties = new MPGameProperties(game, System.currentTimeMillis()%777>520?Variables.CHARACTER_SHOOTER:System.currentTimeMillis()%777>360?Variables.CHARACTER_RUNNER:Variables.CHARACTER_COLLECTOR, Variables.VIEW_CAMERA_ADJUSTING, 0,
						false, profile.handling);
				gameProperties.setUpgrades(profile.upgrades);
				gameProperties.setMP(true);
				if (profile.character.equals(buttonShooter.getName()))
					gameProperties.setCharacter(Variables.CHARACTER_SHOOTER);
				if (profile.character.equals(buttonRunner.getName()))
					gameProperties.setCharacter(Variables.CHARACTER_RUNNER);
				if (profile.character.equals(buttonCollector.getName()))
					gameProperties.setCharacter(Variables.CHARACTER_COLLECTOR);
				Mobhra.assets.unloadGroup("menu");
				game.setScreen(new MapChoiceScreen(game, gameProperties));	
			}
		});
		// Both progress buttons open the same shared progress window.
		buttonProgressSP.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				windowShadow.toFront();
				progressWindow.toFront();
				isWindowOpen = true;
			}
		});
		buttonProgressMP.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				windowShadow.toFront();
				progressWindow.toFront();
				isWindowOpen = true;
			}
		});
		// A ClickListener runs on every click, even on an already checked button, so the panel
		// always closes when a character is picked.
		buttonShooter.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				characterChangePanel.toBack();
				if(profile.character!= buttonShooter.getName()){
					profile.character = buttonShooter.getName();
					isProfileChanged = true;
				}
			}
		});
		buttonRunner.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				characterChangePanel.toBack();
				if(profile.character!= buttonRunner.getName()){
					profile.character = buttonRunner.getName();
					isProfileChanged = true;
				}
			}
		});
		buttonCollector.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				characterChangePanel.toBack();
				if(profile.character!= buttonCollector.getName()){
					profile.character = buttonCollector.getName();
				isProfileChanged = true;
				}
			}
		});
		// Stores the chosen control layout name in the profile and marks it for saving.
		buttonButtonL.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(profile.handling!= buttonButtonL.getName()){
					profile.handling = buttonButtonL.getName();
					isProfileChanged = true;
				}
			}
		});
		buttonButtonR.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(profile.handling!= buttonButtonR.getName()){
					profile.handling = buttonButtonR.getName();
					isProfileChanged = true;
				}
			}
		});
		// Each progress tab swaps the scroll pane's content; the three inner tables are built once
		// in create.
		buttonStats.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				progressScrollPane.setWidget(statsInnerTable);
			}
		});
		buttonAchievements.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				progressScrollPane.setWidget(achievementsInnerTable);
			}
			
		});
		buttonUpgrades.addListener(new ChangeListener(){
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				progressScrollPane.setWidget(upgradesInnerTable);
			}
		});

		


		// assemble the main table
		firstBarRow.setWidth(Gdx.graphics.getWidth());
		firstBarRow.add(buttonAvatar).size(Gdx.graphics.getHeight()/10, Gdx.graphics.getHeight()/10).padRight(10);
		firstBarRow.add(textField).height(Gdx.graphics.getHeight()/10).width((Gdx.graphics.getWidth()/15)*3).padRight(10);
		firstBarRow.add().expand();
		firstBarRow.add(buttonExit).size(Gdx.graphics.getHeight()/10,Gdx.graphics.getHeight()/10);
		
		secondBarRow.setWidth(Gdx.graphics.getWidth());
		secondBarRow.add(buttonFeedBack).size(Gdx.graphics.getHeight()/10,Gdx.graphics.getHeight()/10).padTop(10);
		secondBarRow.add().expand();

		mainButtonsRow.setWidth(Gdx.graphics.getWidth());
		addButtons(mainButtonsRow, (buttonGroupTabs.getButtons()), buttonGroupTabs.getButtons().size, false);
		
		setTableStyle(mainTable,"main");
		mainTable.setName("mainTable");
		mainTable.add(firstBarRow).size(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()/10).row();
		mainTable.add(secondBarRow).size(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()/10+10).row();
		// At 1080 px: 108*2-10 = 206, which offsets the extra 10 px given to the second bar row so
		// the rows still sum to the screen layout.
		mainTable.add().height(Gdx.graphics.getHeight()/10*2-10).row();
		mainTable.add(mainButtonsRow).size(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()/10*2).row();
		mainTable.add().height(Gdx.graphics.getHeight()/10*3).row();
		// Width keeps a 315:60 ratio to height: at 1080 px, (108-20)*315/60 = 462.
		mainTable.add(buttonCreators).height(Gdx.graphics.getHeight()/10-20).width(((Gdx.graphics.getHeight()/10-20)*315/60)).pad(10);
		
		
		// assemble buttons for game panel
		setTableStyle(singlePlayerPanel,"panel");
		addButton(singlePlayerPanel,buttonChangeCharacterSP,4,true);
		addButton(singlePlayerPanel,buttonPlaySP,4,true);
		addButton(singlePlayerPanel,buttonBotsNumber,4,true);
		addButton(singlePlayerPanel,buttonProgressSP,4,true);
		
		// assemble multiplayer panel
		setTableStyle(multiPlayerPanel,"panel");
		addButton(multiPlayerPanel,buttonChangeCharacterMP,4,true);
		addButton(multiPlayerPanel,buttonPlayMP,4,true);
		addButton(multiPlayerPanel,buttonQuickPlayMP,4,true);
		addButton(multiPlayerPanel,buttonProgressMP,4,true);
		
		// assemble settings panel
		setTableStyle(settingsPanel,"panel");
		addButtons(settingsPanel,buttonGroupHandle.getButtons(),3, true);
		
		// assemble character panel
		setTableStyle(characterChangePanel,"panel");
		addButtons(characterChangePanel,buttonGroupCharacters.getButtons(),3, true);

		
		// assemble the windows
		setTableStyle(windowShadow, "shadow");
		setTableStyle(creatorsWindow, "window");

		// First row: a title spanning two columns plus the back button; the second row holds two
		// name columns and an empty spacer cell.
		creatorsWindow.add(new Label("created by:",skin)).size((Gdx.graphics.getWidth()/15)*12-20, Gdx.graphics.getHeight()/10-20).colspan(2).pad(10);
		creatorsWindow.add(buttonCreatorsBack).size(Gdx.graphics.getWidth()/15-20, Gdx.graphics.getHeight()/10-20).pad(10).row();
		creatorsWindow.add(new Label("Alex Morgan\nJamie Quinn\nSam Carter\nRiley Stone", skin)).size(Gdx.graphics.getWidth()/15-20, Gdx.graphics.getHeight()/10*7-20).pad(10);
		creatorsWindow.add(new Label("Casey Hale\nJordan Price\nTaylor Reed\n ", skin)).size(Gdx.graphics.getWidth()/15-20, Gdx.graphics.getHeight()/10*7-20).pad(10);
		creatorsWindow.add().size(Gdx.graphics.getWidth()/15,Gdx.graphics.getHeight()/10*7);
		
		setTableStyle(progressWindow,"window");

	
		// XP for the next level is (level+1)²×30; at level 2 the label reads xp/270.
		statsInnerTable.add(new Label("lvl: "+profile.level+"  |  xp: "+profile.xp+"/"+((profile.level+1)*(profile.level+1)*30)+"  |  upgrade points: "+profile.getUpgradePoints() ,skin)).colspan(2).row();
		statsInnerTable.add(new Label("1.\n2.\n3.",skin));
		statsInnerTable.add(new Label("4.\n5.\n6.",skin));

		
		addButtons(upgradesInnerTable,buttonGroupUpgrades.getButtons(),2,true);
		
		addButtons(achievementsInnerTable,buttonGroupAchievements.getButtons(),2,true);
		
		// At 1920×1080 the window sits at x 128, y 108 and measures 1664×756.
		progressWindow.setBounds(Gdx.graphics.getWidth()/15,Gdx.graphics.getHeight()/10, (Gdx.graphics.getWidth()/15)*13,((Gdx.graphics.getHeight()/10)*7));
		progressWindow.add().width(Gdx.graphics.getWidth()/15*1);
		// Tab buttons are 4/15 of screen width with height at 238:301, capped at 4/10 of screen
		// height. At 1920 px that is 512×404. The negative top padding lifts them above the
		// window's top edge.
		progressWindow.add(buttonStats).size(Gdx.graphics.getWidth()/15*4, (Gdx.graphics.getWidth()/15*4)*238/301).maxHeight(Gdx.graphics.getHeight()/10*4).padTop(-Gdx.graphics.getHeight()/10*2);
		// Negative side padding makes the middle tab overlap its neighbours by a fifteenth of
		// screen width on each side.
		progressWindow.add(buttonAchievements).size(Gdx.graphics.getWidth()/15*4, (Gdx.graphics.getWidth()/15*4)*238/301).maxHeight(Gdx.graphics.getHeight()/10*4).padTop(-Gdx.graphics.getHeight()/10*2).padLeft(-Gdx.graphics.getWidth()/15).padRight(-Gdx.graphics.getWidth()/15);
		progressWindow.add(buttonUpgrades).size(Gdx.graphics.getWidth()/15*4, (Gdx.graphics.getWidth()/15*4)*238/301).maxHeight(Gdx.graphics.getHeight()/10*4).padTop(-Gdx.graphics.getHeight()/10*2);
		progressWindow.add(buttonProgressBack).size(Gdx.graphics.getHeight()/10, Gdx.graphics.getHeight()/10).right().top().row();
		// Spans all five columns of the row above: spacer, three tabs and back button.
		progressWindow.add(progressScrollPane).size((Gdx.graphics.getWidth()/15)*13-20, (Gdx.graphics.getHeight()/10)*5).colspan(5);
		

		// assemble stage for menu elements
		stage.addActor(windowShadow);
		stage.addActor(creatorsWindow);
		stage.addActor(progressWindow);
		stage.addActor(mainTable);
		stage.addActor(singlePlayerPanel);
		stage.addActor(multiPlayerPanel);
		stage.addActor(settingsPanel);
		stage.addActor(characterChangePanel);
		

		// select the button corresponding to the game panel visibility
		mainTable.toFront();
		// Checking a tab programmatically fires its change listener; singlePlayerPanel is still
		// raised explicitly so it ends above mainTable.
		buttonSinglePlayer.setChecked(true);
		singlePlayerPanel.toFront();
		// Fires the stats listener, so the scroll pane starts on the stats table.
		buttonStats.setChecked(true);
		
		// set the stage as the input processor
		Gdx.input.setInputProcessor(stage);
		
		String result = DatabaseHandler.getRankMP();
		System.out.println(result);
	}

	@Override
	public void render(float delta) {
		// clear the screen
		Gdx.gl.glClearColor(0.2f, 0.2f, 0.2f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	
		// Caps the step at 1/30 s so a stall, for example 0.2 s, advances actions by only about
		// 0.033 s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();

		// back/escape closes an open window, otherwise exits the game
		if (Gdx.input.isKeyJustPressed(Keys.BACK) || Gdx.input.isKeyJustPressed(Keys.ESCAPE)) {
			if (isWindowOpen){
				// Checking every back button fires each one's change listener, which hides its
				// window and clears isWindowOpen, so one press closes whichever window is open.
				Array<Button> buttons = buttonGroupBack.getButtons();
				for(int i=0;i<buttons.size;i++){
					buttons.get(i).setChecked(true);}
				buttonGroupBack.uncheckAll();
			}
			else{
				// With no window open, the screen releases its resources before the app exits.
				dispose();
				Gdx.app.exit();
			}
		}
		// A click leaves one upgrade button checked; it is handled once here and then unchecked at
		// the end, so getChecked is null again on the next frame.
		if(buttonGroupUpgrades.getChecked() != null){
			if(buttonGroupUpgrades.getChecked().getName().equals("RESET UPGRADES")){
				profile.clearUpgrades();
				isProfileChanged = true;
				// Starts at 1 to skip the reset button and relabels every upgrade as level 0.
				for(int i =1; i<buttonGroupUpgrades.getButtons().size;i++){
					((TextButton)buttonGroupUpgrades.getButtons().get(i)).setText(buttonGroupUpgrades.getButtons().get(i).toString()+": 0");
				}
			}
			else{
				// Upgrade points are spent only while the profile reports more than zero; the
				// label is then redrawn from the profile's stored level.
				if(profile.getUpgradePoints()>0){
					profile.setUpgradeLevel(buttonGroupUpgrades.getChecked().getName());
					TextButton button = (TextButton) buttonGroupUpgrades.getChecked();
					button.setText(button.getName()+": "+profile.getUpgradeLevel(button.getName()));
					isProfileChanged = true;
					
				}
			}buttonGroupUpgrades.uncheckAll();}
		// periodically send the profile to the UDP server
		if(frameCounter++>4){
			// A failed send is only logged, so the menu keeps rendering.
			try{
				Variables.udpServer.sendUdpProfile(Variables.ONLINE_USERS_CODE_UDP, 0, 0, 0, 0, 0);
			}
			catch (Exception e){
				System.out.println("Error: UDP PROFILE CANNOT BE SEND.");
			}
			// The counter starts at 0, so the first send happens on the sixth frame. Resetting to
			// -130 means each later send comes 136 frames apart, because frameCounter++ must climb
			// from -130 back past 4.
			frameCounter=-130;
		}
	}

	@Override
	public void dispose() {
		if (stage != null)
			stage.dispose();
		if (skin != null)
			skin.dispose();
		if (txtSkin != null)
			txtSkin.dispose();
		stopDisposeMenuSounds();;
	}


}
