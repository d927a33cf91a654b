/*
 * A row of in-game buttons (hint, quit, help, restart) sits at fixed screen coordinates and drives
 * the shared MessGame state. Help toggles MessGame.state between GETTING_HELP and HUMAN_TURN. Quit
 * opens a Yes/No confirmation dialog on the game stage. Restart reports the level's elapsed time
 * and starts the current board again. The quit, help and restart handlers do nothing while a hint
 * is being fetched. The game screen calls aiTurnStart and aiTurnCompleted as a pair, which fade
 * the buttons out and back in and block taps on the whole group in between.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.solsaro.mess.DragzleAPI;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.listeners.ButtonActorGestureListener;
import com.solsaro.mess.persistence.PreferenceManager;

public class GameMenu extends Group {

	private PreferenceManager prefs = PreferenceManager.INSTANCE;

	final MessGame messGame;

	/**
	 * Taken from messGame once, and also read by the quit button's handler when it builds the
	 * dialog.
	 */
	private Skin skin;
	private Button hintButton;
	private Button backButton;
	private Button helpButton;
	private Button restartButton;

	public GameMenu(final MessGame messGame) {
		this.messGame = messGame;
		
		skin = messGame.skin;
		
		hintButton = new Button(skin, "hint");
		hintButton.add("Hint",  "font48").padBottom(20);
		hintButton.setX(480);
		hintButton.setY(860);
		addActor(hintButton);

		backButton = new Button(skin, "quit-game");
		backButton.setX(30);
		backButton.setY(630);
		addActor(backButton);

		helpButton = new Button(skin, "game-help");
		helpButton.setX(240);
		helpButton.setY(670);
		addActor(helpButton);

		restartButton = new Button(skin, "restart-game");
		restartButton.setX(450);
		restartButton.setY(630);
		addActor(restartButton);

		// The hint button's behaviour lives in the listener shared through messGame; this class
		// only places the button.
		hintButton.addListener(messGame.hintsButtonListener);
		helpButton.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Taps during GETTING_HINT are dropped entirely, with no sound and no state
				// change, so help cannot interrupt a hint in progress.
				if (messGame.state != MessGame.State.GETTING_HINT) {
					AssetSounds.play(messGame.assetSounds.clickUp);
					// A second tap while help is showing returns control to the human player
					// rather than re-entering help.
					if (messGame.state == MessGame.State.GETTING_HELP) {
						messGame.state = MessGame.State.HUMAN_TURN;
					} else {
						messGame.state = MessGame.State.GETTING_HELP;
					}
				}
			}
		});
		
		
		backButton.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (messGame.state != MessGame.State.GETTING_HINT) {
					AssetSounds.play(messGame.assetSounds.clickUp);
					createQuitConfirmDialog(messGame, skin, "dialogs/popup");
				}
			}
		});
		
		restartButton.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (messGame.state != MessGame.State.GETTING_HINT) {
					AssetSounds.play(messGame.assetSounds.clickUp);
					// The stopwatch is stopped before elapsed() is read, so the reported time ends
					// at the restart tap; for example, level 3 is reported under the label "LEVEL
					// 3".
					messGame.levelStopwatch.stop();
					messGame.dragzleAPI.trackTiming(DragzleAPI.Category.LEVEL, messGame.levelStopwatch.elapsed(), String.format("LEVEL %d", messGame.currentBoard.getLevel()), "Level Number");
					// Restarting passes the same currentBoard back to the game screen, so the
					// level number and board stay unchanged.
					messGame.getGameScreen().newGame(messGame.currentBoard);
				}
			}
		});
		
		// These calls run after the ones above, so the hint button ends up at (480, 840) and the
		// help button at (250, 660).
		hintButton.setX(480);
		hintButton.setY(840);
		
		helpButton.setX(250);
		helpButton.setY(660);
	}
	
	public void aiTurnStart() {
		// Disabling touch on the group blocks every child button at once, and it takes effect
		// immediately, while the fades take 0.5 s.
		setTouchable(Touchable.disabled);
		hintButton.addAction(Actions.fadeOut(0.5f));
		helpButton.addAction(Actions.fadeOut(0.5f));
		backButton.addAction(Actions.fadeOut(0.5f));
		restartButton.addAction(Actions.fadeOut(0.5f));		
	}
	
	public void aiTurnCompleted() {
		hintButton.addAction(Actions.fadeIn(0.5f));
		helpButton.addAction(Actions.fadeIn(0.5f));
		backButton.addAction(Actions.fadeIn(0.5f));
		restartButton.addAction(Actions.fadeIn(0.5f));		
		// Touch comes back as soon as the fade-ins are queued, not when they finish, so buttons
		// can be tapped while still partly transparent.
		setTouchable(Touchable.enabled);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
	/**
	 * The method is static, so it can build the quit prompt from anywhere with only the game and a
	 * skin; the dialog is sized to the pane drawable's minimum size.
	 */
	public static void createQuitConfirmDialog(final MessGame messGame, final Skin skin, String drawableString) {
		Drawable dialogPane = skin.getDrawable(drawableString);
		final Dialog dialog = new Dialog("", new Window.WindowStyle(skin.getFont("font32"), Color.WHITE, dialogPane));
		dialog.setWidth(dialogPane.getMinWidth());
		dialog.setHeight(dialogPane.getMinHeight());
		// The dialog is centred on the point (320, 480); for a 400×300 pane, the lower-left corner
		// lands at (120, 330).
		dialog.setPosition(320f - dialogPane.getMinWidth()/2, 480f - dialogPane.getMinHeight()/2);
		Label messageLabel = new Label("Leave current game?", skin, "font36OutlineWhite");
		messageLabel.setAlignment(Align.center);
		messageLabel.setWrap(true);
		dialog.getContentTable().add(messageLabel).width(450);

		Button yesButton = new Button(skin, "dialog-button");
		yesButton.add("Yes", "font48").padBottom(20);
		yesButton.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(messGame.assetSounds.clickUp);
				// The dialog is removed before the screen changes, so it does not stay on the
				// shared stage over the story menu.
				dialog.remove();
				messGame.changeScreen(MessGame.ScreenState.STORY_MENU);
            }
		});
		
		Button noButton = new Button(skin, "dialog-button");
		noButton.add("No", "font48").padBottom(20);
		noButton.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(messGame.assetSounds.clickUp);
				dialog.remove();
			}
		});
		
		dialog.getButtonTable().add(yesButton).pad(25);
		dialog.getButtonTable().add(noButton).pad(25);

		// The dialog goes onto the game stage rather than into this group, so the group's
		// touchable setting does not affect it.
		messGame.stage.addActor(dialog);
	}
	
}
