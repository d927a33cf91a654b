/*
 * Shows a cut-scene image from the current story's atlas with a corner button that moves to a
 * chosen screen state. The graphic name must be set and play must run before the first draw,
 * because the background sprite is created only in play. The return target is a static field, so
 * every instance shares it.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.listeners.ButtonActorGestureListener;
import com.solsaro.mess.persistence.Story;

public class CutSceneScreen extends Group {
	private Sprite background;
	private Button  playButton;
	private String cutSceneGraphic;
	
	/**
	 * Records only the screen state that the play button will switch to.
	 */
	public static void setScene(int sceneToPlay, MessGame.ScreenState screenState ) {
		backtoScreen = screenState;
	}

	public void play () {
		
		Skin skin = messGame.skin;
		Story story = messGame.getStoryMenuScreen().story;
		// Builds the region name from the story path, "/cut-scenes/" and the graphic name, then
		// uses the first matching region. A story path "s1" with graphic "intro" looks up
		// "s1/cut-scenes/intro".
		background = new Sprite(skin.getAtlas().findRegions(story.getPath()+"/cut-scenes/"+cutSceneGraphic).first());
		// Centres the image vertically on y=480: a 400-high image gets y=280 and spans 280 to 680.
		background.setY(480-background.getHeight()/2);
		// Aligns the button's bottom edge with the image's bottom edge.
		playButton.setY(background.getY());
	}

	public static MessGame.ScreenState backtoScreen = MessGame.ScreenState.STORY_MENU;

    Label label;
    final MessGame messGame;
    
	public CutSceneScreen(MessGame messGame) {
		this.messGame = messGame; 
   		Skin skin = messGame.skin;
    	playButton = new Button(skin,"corner");
    	// The listener reads backtoScreen on each tap, so a later setScene changes this button's
    	// target.
    	playButton.addListener(new ButtonActorGestureListener(messGame,backtoScreen) {
    		@Override
    		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    			screenState = backtoScreen;
    			super.touchUp(event, x, y, pointer, button);
    		}
    	});
    	playButton.setX(507);

    	label = new Label("Long Piece of Text\n    1)Long Piece of Text Long\n    2) Piece of Text Long Piece of Text ",skin,"font48");
    	label.setWrap(true);
    	label.setWidth(MessGame.WIDTH);
    	label.setHeight(500);
    	addActor(playButton);
	}
	public void setCutSceneGraphic(String cutSceneGraphic) {
		this.cutSceneGraphic = cutSceneGraphic;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The background is drawn before the children, so the play button appears on top of it.
		background.draw(batch);
		super.draw(batch, parentAlpha);
	}
}
