/*
 * Gesture listener that holds a game reference but whose tap handler is empty, so taps on its
 * actor have no effect.
 */
package com.solsaro.mess.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.solsaro.mess.MessGame;

public class ButtonListener extends ActorGestureListener {

	MessGame messGame;
	
	public ButtonListener(MessGame messGame)
	{
		this.messGame = messGame;
	}
	
	public void tap(InputEvent event, float x, float y, int count, int button) {
	}

}
