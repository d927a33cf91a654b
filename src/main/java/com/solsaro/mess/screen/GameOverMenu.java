/*
 * A full-screen table shows the end-of-game controls: back, next and play-again in one row, and
 * below them a nested row of optional fair, earn and prize buttons. show() rebuilds that second
 * row from the player's dollar balance, ad availability and prize readiness. Each second-row
 * handler calls show() after acting, so the row reflects the new balance and prize state. draw()
 * lays the game-over message over the table. createDialog shows one-off help popups that close
 * when tapped.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.solsaro.mess.DragzleDollars;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.listeners.ButtonActorGestureListener;
import com.solsaro.mess.persistence.Board;

public class GameOverMenu extends Table {

	final MessGame messGame;

	private Skin skin;
	/**
	 * One layout is reused on every draw to measure the message width without allocating.
	 */
	GlyphLayout layout = new GlyphLayout();
	Table secondRow;
	Button fairButton;
	Button earnButton;
	Button prizeButton;
	
	public GameOverMenu(final MessGame messGame) {
		this.messGame = messGame;
		
		skin = messGame.skin;

		// Filling the parent makes the table span the whole stage, so expandX spreads the three
		// top buttons across the screen width.
		setFillParent(true);
		
		Button backButton = new Button(skin, "gameover-back");
		add(backButton).expandX();
		
		Button nextButton = new Button(skin, "gameover-next");
		add(nextButton).expandX();
		
		Button playagainButton = new Button(skin, "gameover-playagain");
		add(playagainButton).expandX();
		
		row();
		secondRow = new Table();
		// The colspan of 3 makes the nested row span all three top columns, so its buttons centre
		// under the whole row.
		add(secondRow).expandX().colspan(3).align(Align.center);

		fairButton = new Button(skin, "fair");
		fairButton.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				messGame.goToTheFair(MessGame.ScreenState.GAMEOVER_MENU);
				show();
			}
		});
		secondRow.add(fairButton).expandX();

		earnButton = new Button(skin, "earn");
		earnButton.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(messGame.assetSounds.clickUp);
				messGame.dragzleAPI.playAd();
				// After the ad, the same DragzleDollars.earn amount is passed to payCoins and then
				// credited to the player with addDDs.
				messGame.currentPlayer.setLastAdTime(0);
				messGame.payCoins(DragzleDollars.earn, 15, 900);
				messGame.currentPlayer.addDDs(DragzleDollars.earn);
				show();
			}
		});
		// At construction only the earn button depends on a condition; fair and prize are added
		// regardless until show() first rebuilds the row.
		if (messGame.dragzleAPI.isAdAvailable()) {
			secondRow.add(earnButton).expandX();
		}
			
		prizeButton = new Button(skin, "prize");
		prizeButton.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(messGame.assetSounds.clickUp);
				// Passing this menu and the point (0, HEIGHT) lets cashInPrize place its effect
				// relative to the menu before show() hides the prize button once the prize is no
				// longer ready.
				messGame.cashInPrize(messGame.gameOverMenu, 0, MessGame.HEIGHT);
				show();
				String helpId = "retainer";
				// The retainer help appears only once: displayHelp gates it and helped records it
				// as shown.
				if (messGame.currentHelp.displayHelp(helpId)) {
					createDialog("retainerHelp", false, "Dean gets paid a retainer for his Jewle protection services. He only needs to show up and collect it.");
					messGame.currentHelp.helped(helpId);
				}
			}
		});
		secondRow.add(prizeButton).expandX();

		backButton.addListener(new ButtonActorGestureListener(messGame, MessGame.ScreenState.STORY_MENU));
				
		nextButton.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(messGame.assetSounds.clickUp);
				Board nextBoard = messGame.getStoryMenuScreen().getNextBoard(messGame.currentBoard);
				// A null next board means there is no later board, so the player goes back to the
				// story menu instead of a new game.
				if (nextBoard == null) {
					messGame.changeScreen(MessGame.ScreenState.STORY_MENU);
				} else {
					messGame.getGameScreen().newGame(nextBoard);
				}
			}
		});
		
		playagainButton.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(messGame.assetSounds.clickUp);
				messGame.getGameScreen().newGame(messGame.currentBoard);
			}
		});
	}
	
	/** Rebuilds the second row with the buttons that are currently available. */
	public void show() {
		// Clearing first keeps the row from collecting duplicate cells on repeated calls. Buttons
		// are re-added in the fixed order fair, earn, prize, and without the expandX used at
		// construction.
		secondRow.clear();
		// A balance exactly equal to fairGame is enough to show the fair button.
		if (messGame.currentPlayer.getDragzleDollars() >= DragzleDollars.fairGame) {
			secondRow.add(fairButton);
		}
		if (messGame.dragzleAPI.isAdAvailable()) {
			secondRow.add(earnButton);
		}

		if (messGame.isPrizeReady()) {
			secondRow.add(prizeButton);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// The message is drawn after the table, so it appears on top of the buttons with its
		// baseline at y = 270.
		drawTextCentre(skin.getFont("font48"), messGame.gameOverMessage, 270, batch);
	}
	
	private void drawTextCentre(BitmapFont font, String text, float y, Batch batch) {
		layout.setText(font, text);
		// The text is centred by halving the leftover width; for example, a 200-pixel message gets
		// x = (WIDTH − 200) / 2.
		float x = (MessGame.WIDTH - layout.width) / 2;
		font.draw(batch, text, x, y);
	}
	
	/** Shows a centred dialog using the given graphic from dialogs/; tapping it closes it. */
	public void createDialog(String graphic, boolean play, final String message) {
		Drawable dialogPane = skin.getDrawable("dialogs/"+graphic);
	
		final Dialog dialog = new Dialog("", new Window.WindowStyle(skin.getFont("font32"), Color.WHITE, dialogPane));
		dialog.setWidth(dialogPane.getMinWidth());
		dialog.setHeight(dialogPane.getMinHeight());
		dialog.setPosition(320f - dialogPane.getMinWidth()/2, 480f - dialogPane.getMinHeight()/2);
		// The listener is on the whole dialog, so a tap anywhere on it closes the popup.
		dialog.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(messGame.assetSounds.clickUp);
				dialog.remove();
			}
		});
		
		// With a null message only the pane graphic is shown. Otherwise the text wraps at 500
		// pixels and sits at the top of the dialog, 25 pixels down.
		if (message != null) {
			Label messageLabel = new Label(message, skin, "font48Black");
			messageLabel.setWrap(true);
			messageLabel.setAlignment(Align.center);
			dialog.getContentTable().padTop(25);
			dialog.getContentTable().add(messageLabel).width(500).row();
			dialog.getContentTable().align(Align.top);
		}
		messGame.stage.addActor(dialog);
	}

	
}
