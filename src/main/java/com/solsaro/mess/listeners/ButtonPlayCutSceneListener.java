/*
 * Button listener that inherits the click-down sound on press. On release it plays the click-up
 * sound, tells the cut-scene screen which graphic to show, then switches screens.
 */
package com.solsaro.mess.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.MessGame.ScreenState;
import com.solsaro.mess.assets.AssetSounds;

public class ButtonPlayCutSceneListener extends ButtonActorGestureListener {

    private String cutsceneName;

    public ButtonPlayCutSceneListener(MessGame messGame,
                                      ScreenState screenState,
                                      String cutsceneName) {
        super(messGame, screenState);
        this.cutsceneName = cutsceneName;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        AssetSounds.play(messGame.assetSounds.clickUp);
        // The graphic is handed to the cut-scene screen before changeScreen is called, so it is
        // already in place when that screen is shown.
        messGame.getCutSceneScreen().setCutSceneGraphic(cutsceneName);
        messGame.changeScreen(screenState);
    }
}
