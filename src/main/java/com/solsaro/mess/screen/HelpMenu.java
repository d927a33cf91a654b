/*
 * Shows a scrolling list of help images and opens an image dialog when one is tapped. show
 * rebuilds the whole list each time it is called. Character and rule entries go through the
 * one-argument createDialog, which may add a second "-moves" page, marks the topic as seen and
 * resets the game state. The fair and dollar entries use the two-argument variant, which adds a
 * wrapped text label and only closes itself.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.listeners.ButtonActorGestureListener;

public class HelpMenu extends BaseScreen {

	ScrollPane scrollPane;
	
	public HelpMenu(MessGame messGame, String title) {
		super(messGame, title);
	}
	
	

	@Override
	public void show() {
		// Removes the pane built by an earlier show so repeated calls don't stack duplicate lists.
		if (scrollPane != null) {
			 scrollPane.remove();
			 scrollPane.clear();
		}

		Table helpTable = new Table(skin);

		scrollPane = new ScrollPane(helpTable);
		scrollPane.setWidth(MessGame.WIDTH);
		scrollPane.setHeight(800);
		
		addActor(scrollPane);
		
		// The first three entries span both columns, and the rest come in pairs, one per column
		// per row.
		helpTable.add(createDragzleActor("gamePlay", "buttons/help-menu")).expandX().colspan(2).pad(10);

		helpTable.row();

		helpTable.add(createDragzleActor("helpScoring", "buttons/help-scoring")).expandX().colspan(2).pad(10);
		
		helpTable.row();
		
		helpTable.add(createDragzleActor("gamehelp", "buttons/gamehelp")).expandX().colspan(2).pad(14);

		helpTable.row();

		helpTable.add(createHelpTextActor("fairHelp", "buttons/fair_button", 
				"The fair is a place for Dean and his friends to spend their dragzle dollars and try their luck at winning some cool items.")).expandX();
		helpTable.add(createHelpTextActor("dollarsHelp", "dragondollar", 
								"This is a dragzle dollar.  You can earn them by winning games, watching movies and getting paid your retainer.")).expandX();

		helpTable.row();

		helpTable.add(createDragzleActor("Dean", "pieces/dragon")).expandX();
		helpTable.add(createDragzleActor("Aiden", "pieces/sorcerer")).expandX();
		
		helpTable.row();
		
		helpTable.add(createDragzleActor("Izzy", "pieces/elf")).expandX();
		helpTable.add(createDragzleActor("Terry", "pieces/troll")).expandX();
		
		helpTable.row();
		
		helpTable.add(createDragzleActor("Sasha", "pieces/unicorn")).expandX();
		helpTable.add(createDragzleActor("Andy", "pieces/minotaur")).expandX();

		helpTable.row();
		
		helpTable.add(createDragzleActor("Peanut", "pieces/giant")).expandX();
		helpTable.add(createDragzleActor("Oscar", "pieces/oger")).expandX();
		
		helpTable.row();
		
		helpTable.add(createDragzleActor("Ned", "pieces/golem-good")).expandX();
		helpTable.add(createDragzleActor("Ted", "pieces/golem-evil")).expandX();

		helpTable.row();

		helpTable.add(createDragzleActor("Jessie", "pieces/pegasus")).expandX();
		helpTable.add(createDragzleActor("Mindy", "pieces/manticore")).expandX();

		helpTable.row();
		
		helpTable.add(createDragzleActor("Treasure", "pieces/treasure")).expandX();
		helpTable.add(createDragzleActor("Gems", "pieces/treasure-evil")).expandX();

		helpTable.row();
		


	}
	
	/**
	 * A missing "dialogs/" drawable makes createDialog return without effect, so a name may open
	 * two pages, one or none.
	 */
	private Actor createDragzleActor(final String name, String graphicPath) {
		Image image = new Image(skin.getDrawable(graphicPath));
		image.addListener(new ActorGestureListener() {
			@Override
	        public void tap(InputEvent event, float x, float y, int count, int button) {
				createDialog(name + "-moves");
				createDialog(name);
        	}
		});
		return image; 
	}
	
	/**
	 * The text is captured and passed to the two-argument createDialog on each tap.
	 */
	private Actor createHelpTextActor(final String name, String graphicPath, final String text) {
		Image image = new Image(skin.getDrawable(graphicPath));
		image.addListener(new ActorGestureListener() {
			@Override
	        public void tap(InputEvent event, float x, float y, int count, int button) {
				createDialog(name, text);
        	}
		});
		return image; 
	}
	
    /**
     * Closing sets the state to HUMAN_TURN even though this dialog is opened from the help menu.
     */
    public void createDialog(final String helpId) {
    	final Dialog gameOverDialog;
    	Drawable imageDrawable;
    	try {
    		imageDrawable = skin.getDrawable("dialogs/" + helpId);
    	} catch(Exception e) {
    		return;
    	}

        gameOverDialog = new Dialog("",
                new Window.WindowStyle(skin.getFont("font32"), Color.WHITE,  imageDrawable));
        gameOverDialog.setWidth(imageDrawable.getMinWidth());
        gameOverDialog.setHeight(imageDrawable.getMinHeight());
        // Centres the dialog on the point (320, 480), as in the game screen's version.
        gameOverDialog.setPosition(320 - imageDrawable.getMinWidth()/2, 480 - imageDrawable.getMinHeight()/2);
		gameOverDialog.getContentTable().bottom().right().padRight(8).padBottom(16);
		gameOverDialog.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
	 		public void touchUp(InputEvent event, float x, float y,
	 				int pointer, int button) {
	 			AssetSounds.play(messGame.assetSounds.clickUp);
				gameOverDialog.remove();
				messGame.currentHelp.helped(helpId);
				messGame.state = MessGame.State.HUMAN_TURN;
	 		  }
       });

		messGame.stage.addActor(gameOverDialog);
    }
    
    /**
     * Unlike the one-argument version, getDrawable is not wrapped here, so a missing graphic
     * throws to the caller.
     */
    public void createDialog(String graphic, String msg) {

        Drawable imageDrawable = skin.getDrawable("dialogs/" + graphic);
    	final Dialog dialog = new Dialog("",
                new Window.WindowStyle(skin.getFont("font32"), Color.WHITE,  imageDrawable));
        dialog.setWidth(imageDrawable.getMinWidth());
        dialog.setHeight(imageDrawable.getMinHeight());
        dialog.setPosition(320 - imageDrawable.getMinWidth()/2, 480 - imageDrawable.getMinHeight()/2);
		// Closing only removes the dialog. It neither records help as seen nor changes the game
		// state.
		dialog.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
	 		public void touchUp(InputEvent event, float x, float y,
	 				int pointer, int button) {
	 			AssetSounds.play(messGame.assetSounds.clickUp);
				dialog.remove();
	 		  }
       });

		// With null msg only the image shows. Otherwise the text wraps within 500 units, 45 below
		// the dialog's top edge.
		if (msg != null) {
			
			final Label label = new Label(msg, skin, "font48Black");
			label.setWrap(true);
			label.setAlignment(Align.center);
			dialog.getContentTable().padTop(45);
			dialog.getContentTable().add(label).width(500).row();
			dialog.getContentTable().align(Align.top);
		}
		
		messGame.stage.addActor(dialog);
    }
	
	   
}
