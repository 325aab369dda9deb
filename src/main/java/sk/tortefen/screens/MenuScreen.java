/*
 * Holds the shared parts of a menu screen (stage, skin, profile service and two state flags) plus
 * helpers for building widgets. createButtonStyle turns menu textures, or the skin's
 * "defaultActive" drawable, into tinted text button styles. createButton names a button so
 * setCheckedButtons can later check it by name. addButtons lays buttons into table rows sized from
 * the screen, and setTableStyle applies one of four preset backgrounds and bounds. The skin must
 * already hold a "default" font, and the table presets need "menuBG" and "white".
 */
package sk.tortefen.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Array;

import sk.tortefen.mobhra.Mobhra;
import sk.tortefen.settings.Variables;
import sk.tortefen.settings.profile.Profile;
import sk.tortefen.settings.profile.ProfileService;

public class MenuScreen implements Screen {

	public Skin skin;
	public Stage stage;
	public ProfileService profiler;
	public Profile profile;
	public boolean isProfileChanged;
	public boolean isWindowOpen;

	public MenuScreen() {
		this.skin = new Skin();
		this.stage = new Stage();
		this.profiler = new ProfileService();
		this.isProfileChanged = false;
		this.isWindowOpen = false;
	}

	public void create() {

	}

	@Override
	public void render(float delta) {

	}

	@Override
	public void resize(int width, int height) {
		// The camera is not recentred on resize.
		stage.getViewport().update(width, height);
	}

	@Override
	public void dispose() {
		if (stage != null)
			stage.dispose();
		if (skin != null)
			skin.dispose();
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

	public TextButton createButton(String text, String newName, TextButtonStyle textButtonStyle) {
		TextButton tb = new TextButton(text, textButtonStyle);
		tb.setName(newName);
		return tb;
	}

	/**
	 * changeColor picks the palette. true gives white text, an orange resting tint and a white
	 * pressed tint; false gives gray text, a white resting tint and an orange pressed tint.
	 * Checked colours are set only when isChecked.
	 */
	public TextButtonStyle createButtonStyle(String newTexture, boolean changeColor, boolean isChecked) {
		TextButtonStyle obj = new TextButtonStyle();
		Color color1 = Color.WHITE;
		Color color2 = Variables.ORANGE_ONE;

		if (changeColor) {
			obj.fontColor = Color.WHITE;
			if (isChecked)
				obj.checkedFontColor = Variables.GRAY_ONE;
			color1 = Variables.ORANGE_ONE;
			color2 = Color.WHITE;
		} else {
			obj.fontColor = Variables.GRAY_ONE;
			if (isChecked)
				obj.checkedFontColor = Color.WHITE;
			color1 = Color.WHITE;
			color2 = Variables.ORANGE_ONE;
		}

		if (newTexture != "") {
			// With no "<name>Active" entry in the "menu" group, one texture backs both states and
			// the tints tell them apart. With separate Active and Inactive textures, both tints
			// become white so the images show unchanged.
			if (Mobhra.assets.get("menu", newTexture + "Active") == null) {
				skin.add(newTexture + "Active", new Sprite((Texture) Mobhra.assets.get("menu", newTexture)));
				skin.add(newTexture + "Inactive", new Sprite((Texture) Mobhra.assets.get("menu", newTexture)));
			} else {
				skin.add(newTexture + "Active", new Sprite((Texture) Mobhra.assets.get("menu", newTexture + "Active")));
				skin.add(newTexture + "Inactive", new Sprite((Texture) Mobhra.assets.get("menu", newTexture + "Inactive")));
				color1 = Color.WHITE;
				color2 = Color.WHITE;
			}
			obj.up = skin.newDrawable(newTexture + "Inactive", color1);
			obj.down = skin.newDrawable(newTexture + "Active", color2);
			if (isChecked)
				obj.checked = skin.newDrawable(newTexture + "Active", color2);
			// Hover always shows the inactive image tinted light gray.
			obj.over = skin.newDrawable(newTexture + "Inactive", Color.LIGHT_GRAY);
			obj.font = skin.getFont("default");
		} else {
			// Without a texture name, every state uses the skin's "defaultActive" drawable with
			// the same tints.
			obj.over = skin.newDrawable("defaultActive", Color.LIGHT_GRAY);
			obj.font = skin.getFont("default");
			obj.up = skin.newDrawable("defaultActive", color1);
			obj.down = skin.newDrawable("defaultActive", color2);
			if (isChecked)
				obj.checked = skin.newDrawable("defaultActive", color2);
		}

		return obj;
	}

	void addButtons(Table table, Array<Button> buttons, int numOfButtons, boolean pad) {
		// A row ends after every numOfButtons buttons, so 5 buttons with numOfButtons 2 fill rows
		// of 2, 2 and 1. numOfButtons must be positive or the modulo throws.
		for (int i = 0; i < buttons.size; ++i) {
			addButton(table, buttons.get(i), numOfButtons, pad);
			if (i % numOfButtons == numOfButtons - 1)
				table.row();
		}
	}

	void addButton(Table table, Actor button, int numOfButtons, boolean pad) {
		// Cells are a fifth of the screen high. Padded cells are narrower to leave room for the
		// 10-pixel pad: on a 1200-wide screen with 3 buttons they are 300 wide instead of 400.
		if (pad)
			table.add(button).size(Gdx.graphics.getWidth() / (numOfButtons + 1), Gdx.graphics.getHeight() / 5).pad(10);
		else
			table.add(button).size(Gdx.graphics.getWidth() / numOfButtons, Gdx.graphics.getHeight() / 5);
	}

	/**
	 * Names other than main, panel, window and shadow only make the table touchable.
	 */
	void setTableStyle(Table table, String name) {
		if (name.equals("main")) {
			table.setBackground(skin.getDrawable("menuBG"));
			table.setFillParent(true);
		}
		if (name.equals("panel")) {
			table.setBackground(skin.getDrawable("white"));
			// The panel spans the full width, from one tenth to four tenths of the screen height.
			table.setBounds(0, Gdx.graphics.getHeight() / 10, Gdx.graphics.getWidth(), (Gdx.graphics.getHeight() / 10) * 3);
		}
		if (name.equals("window")) {
			table.setBackground(skin.getDrawable("white"));
			// The window leaves a fifteenth of the width at each side and a tenth of the height
			// top and bottom: on 1500x1000 it is 1300x800 at (100, 100).
			table.setBounds(Gdx.graphics.getWidth() / 15, Gdx.graphics.getHeight() / 10, (Gdx.graphics.getWidth() / 15) * 13,
					(Gdx.graphics.getHeight() / 10) * 8);
		}
		if (name.equals("shadow")) {
			// The shadow is the white drawable tinted black at 70% opacity over the whole stage.
			table.setBackground(skin.newDrawable("white", 0, 0, 0, 0.7f));
			table.setFillParent(true);
		}
		// Enabling touch makes touches on the table hit the table itself instead of reaching
		// actors behind it.
		table.setTouchable(Touchable.enabled);
	}

	/**
	 * Only buttons whose name matches are checked, and others are not unchecked here. Every button
	 * needs a name, since getName is dereferenced.
	 */
	void setCheckedButtons(ButtonGroup btngrp, String checked) {
		Array<Button> buttons = btngrp.getButtons();
		for (int i = 0; i < buttons.size; ++i)
			setCheckedButton(buttons.get(i), checked);
	}

	void setCheckedButton(Button button, String checked) {
		if (button.getName().equals(checked))
			button.setChecked(true);
	}

}
