/*
 * An abstract scene2d Group that every menu-style screen builds on. The constructor lays out a
 * shared background image, a centred title and a home button that returns to the main menu.
 * Subclasses then add their own actors and implement show.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.listeners.ButtonActorGestureListener;

public abstract class BaseScreen extends Group {
	protected Skin skin;
	protected Table table;
	protected MessGame messGame;
	protected Image backgroundImage;
	protected Label titleLabel;
	protected Button backButton;
	
	public BaseScreen(final MessGame messGame,String title) {
		skin = messGame.skin;
		this.messGame = messGame;
		backgroundImage = new Image(skin.getDrawable("screens/main-menu-background"));
		addActor(backgroundImage);
		// The "Settings" text is replaced at once by the title argument. Only the font style taken
		// from the skin carries over.
		titleLabel = new Label("Settings",skin,"font48");
		titleLabel.setText(title);
		// Positions are fixed coordinates, and the title is centred across the full
		// MessGame.WIDTH.
		titleLabel.setY(800f);
		titleLabel.setWidth(MessGame.WIDTH);
		titleLabel.setX(0f);
		titleLabel.setAlignment(Align.center);
		addActor(titleLabel);
		backButton = new Button(skin,"home-button");
		// Tapping the home button switches the game to the MAIN_MENU screen state.
		backButton.addListener(new ButtonActorGestureListener(messGame, MessGame.ScreenState.MAIN_MENU));
		backButton.setX(25f);
		backButton.setY(835f);
		addActor(backButton);
	}
	
	public abstract void show();
	 

}
