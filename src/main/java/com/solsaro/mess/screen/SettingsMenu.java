/*
 * Builds the global settings screen: two check boxes that write the sound and music preferences as
 * soon as they are released, and a player section with a name field and a skill selector. The name
 * and skill values are copied into the current player only when Save is pressed. The constructor
 * lays out every widget once at fixed coordinates. show() reloads the field and selector from the
 * current player on each display, so edits left unsaved are overwritten when the screen is shown
 * again.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.assets.AssetMusic;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.listeners.ButtonActorGestureListener;
import com.solsaro.mess.persistence.PreferenceManager;

public class SettingsMenu extends BaseScreen {

	private PreferenceManager prefs = PreferenceManager.INSTANCE;
	private final CheckBox playSoundCheckBox = new CheckBox("Play Sound", skin, "playSound");
	private final CheckBox playMusicCheckBox;

	private Label titlePlayerLabel;

	private Image textBoxFrameImage;
	private TextField textField;

	private Button saveButton;

	private Image selectBoxFrameImage;
	private final SelectBox<String> selectBox;

	public SettingsMenu(final MessGame messGame) {
		super(messGame, "Global Settings");
		// Seeds the box from the stored flag, so it shows the current setting before any touch.
		playSoundCheckBox.setChecked(prefs.getPlaySound());
		playSoundCheckBox.addListener(new ButtonActorGestureListener(messGame,
				null) {
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Stores the box's checked state at release time, then plays the click feedback.
				prefs.setPlaySound(playSoundCheckBox.isChecked());
				AssetSounds.play(messGame.assetSounds.clickUp);
			}
		});
		playSoundCheckBox.setWidth(MessGame.WIDTH);
		playSoundCheckBox.setY(600);
		addActor(playSoundCheckBox);

		playMusicCheckBox = new CheckBox("Play Music", skin, "playSound");
		playMusicCheckBox.setChecked(prefs.getPlayMusic());
		playMusicCheckBox.addListener(new ButtonActorGestureListener(messGame,
				null) {
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				prefs.setPlayMusic(playMusicCheckBox.isChecked());
				// Branches on the value just stored: music fades in when enabled and fades out
				// when disabled, always on the crispy_baboons track.
				if (prefs.getPlayMusic()) {
					AssetMusic.fadeIn(messGame.assetMusic.crispy_baboons);
				} else {
					AssetMusic.fadeOut(messGame.assetMusic.crispy_baboons);
				}
				AssetSounds.play(messGame.assetSounds.clickUp);
			}
		});
		playMusicCheckBox.setWidth(MessGame.WIDTH);
		playMusicCheckBox.setY(700);
		addActor(playMusicCheckBox);

		titlePlayerLabel = new Label("Settings", skin, "font48");
		titlePlayerLabel.setText("Player Settings");
		titlePlayerLabel.setY(500);
		titlePlayerLabel.setWidth(MessGame.WIDTH);
		titlePlayerLabel.setX(0);
		titlePlayerLabel.setAlignment(Align.center);
		addActor(titlePlayerLabel);

		textBoxFrameImage = new Image(skin, "textfiledFrame");
		textBoxFrameImage.setX(180);
		textBoxFrameImage.setY(400);
		addActor(textBoxFrameImage);

		// The initial text comes from the current player, and show() overwrites it on every
		// display; at most 10 characters can be typed.
		textField = new TextField(messGame.currentPlayer.getName(), skin);
		textField.setAlignment(Align.center);
		textField.setMaxLength(10);
		textField.setBlinkTime(0.5f);
		textField.getX(Align.center);
		textField.setWidth(233);
		textField.setX(205);
		textField.setY(425);
		addActor(textField);

		saveButton = new Button(skin, "saveName");
		saveButton.add(new Label("Save", skin, "font32"));

		saveButton.setX(255);
		saveButton.setY(225);
		saveButton.addListener(new ButtonActorGestureListener(messGame,
				MessGame.ScreenState.MAIN_MENU) {
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Name and skill level are copied only here. The skill level is the selected
				// index, so 0, 1 and 2 are the Easy, Normal and Epic entries in the order passed
				// to setItems.
				messGame.currentPlayer.setName(textField.getText());
				messGame.currentPlayer.setSkillLevel(selectBox
						.getSelectedIndex());
				// loadPlayerData runs after both setters so it sees the new values; super.touchUp
				// comes last and hands off to the base listener, which was built with MAIN_MENU.
				messGame.loadPlayerData();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		addActor(saveButton);

		selectBoxFrameImage = new Image(skin, "selectBoxFrame");
		selectBoxFrameImage.setX(220);
		selectBoxFrameImage.setY(300);
		addActor(selectBoxFrameImage);

		// Assigned after the save listener is created; that listener reads selectBox only when
		// touched, and by then the constructor has finished.
		selectBox = new SelectBox<String>(skin);
		selectBox.setItems("   Easy ", "  Normal", "   Epic ");
		selectBox.setWidth(170);
		selectBox.setX(242);
		selectBox.setY(323);
		addActor(selectBox);
	}

	@Override
	public void show() {
		textField.setText(messGame.currentPlayer.getName());
		// The stored skill level is used directly as an item index, so it must lie between 0 and
		// 2.
		selectBox.setSelectedIndex(messGame.currentPlayer.getSkillLevel());
		// The tour key includes the player's slot, so the tutorial is tracked per slot. helped()
		// records the key right after the tutorial starts, so later displays depend on
		// displayHelp's answer for an already helped key.
		if (messGame.currentHelp.displayHelp("settings_Tour_"
				+ messGame.currentPlayer.getSlot())) {
			messGame.tutorial.start(this);
			messGame.currentHelp.helped("settings_Tour_"
					+ messGame.currentPlayer.getSlot());
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

}
