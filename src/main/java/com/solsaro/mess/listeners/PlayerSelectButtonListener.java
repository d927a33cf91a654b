/*
 * Button listener for choosing a player slot. Pressing plays the click-down sound. Releasing
 * stores the slot through the preference manager, plays the click-up sound and switches to the
 * given screen.
 */
package com.solsaro.mess.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.MessGame.ScreenState;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.persistence.PreferenceManager;

public class PlayerSelectButtonListener extends ActorGestureListener {

    protected MessGame messGame;
    protected ScreenState screenState;
    /**
     * Slot number fixed at construction and written to preferences on each release, exactly as
     * given.
     */
    int slot;

    public PlayerSelectButtonListener(MessGame messGame,
                                      ScreenState screenState,
                                      int slot) {
        this.messGame = messGame;
        this.screenState = screenState;
        this.slot = slot;
    }

    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        AssetSounds.play(messGame.assetSounds.clickDown);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The slot is saved before the screen change is requested, so the choice is already stored
        // when the next screen is shown.
        PreferenceManager.INSTANCE.setPlayerSlot(slot);
        AssetSounds.play(messGame.assetSounds.clickUp);
        messGame.changeScreen(screenState);
    }

}
