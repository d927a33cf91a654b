/*
 * Base gesture listener for menu buttons. Pressing plays the click-down sound. Releasing plays the
 * click-up sound and, when a target screen was given, asks the game to switch to it. Subclasses
 * reuse the shared game and screen fields.
 */
package com.solsaro.mess.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.MessGame.ScreenState;
import com.solsaro.mess.assets.AssetSounds;

public class ButtonActorGestureListener extends ActorGestureListener {

    protected MessGame messGame;
    protected ScreenState screenState;

    public ButtonActorGestureListener(MessGame messGame,
                            ScreenState screenState) {
        this.messGame = messGame;
        this.screenState = screenState;
    }

    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        AssetSounds.play(messGame.assetSounds.clickDown);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        AssetSounds.play(messGame.assetSounds.clickUp);

        // A null screen state makes the button sound-only, with no navigation on release.
        if (screenState != null)
            messGame.changeScreen(screenState);

    }

}
