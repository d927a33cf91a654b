package com.solsaro.mess.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.solsaro.mess.persistence.Board;
import com.solsaro.mess.persistence.Scene;

// A button code is a simple subclass that we store the board and scene in.
public class ButtonCodes extends Button {
	private Board board;
	private Scene scene;
	/**
	 * Here text is the skin's button style name, not a visible caption.
	 */
	public ButtonCodes(String text,Skin skin,Board board,Scene scene) {
		super(skin,text);
		// Board and scene are only held here for callers to read back.
		this.board = board;
		this.scene = scene;
	}
	public Board getBoard() {
		return board;
	}
	public Scene getScene() {
		return scene;
	}

}
