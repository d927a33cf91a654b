/*
 * Lists five save slots as buttons on a BaseScreen. The constructor only builds the empty,
 * background-tiled table. show() clears it and rebuilds one button per slot from Player.load, so
 * the names match the saves each time the screen opens. Pressing a button runs
 * PlayerSelectButtonListener, then reloads the accessories and current dress into messGame.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.accessories.Accessories;
import com.solsaro.mess.accessories.CurrentDress;
import com.solsaro.mess.listeners.PlayerSelectButtonListener;
import com.solsaro.mess.persistence.Player;

public class PlayerScreen extends BaseScreen {

    public PlayerScreen(final MessGame messGame) {
        super(messGame, "Select Player");

        table = new Table(skin);
        table.setWidth(480);
        table.setWidth(480);

        table.setX(0 + 80);
        table.setY(480);

        table.background(skin.getTiledDrawable("screens/main-menu-background"));

        addActor(table);

    }

    private Button addPlayerButton(final int slot) {
        Player player = Player.load(slot);
        Button button = new Button(skin, "player-name");
        button.padBottom(20);
        button.add(player.getName(), "font48", Color.BLACK);
        button.addListener(new PlayerSelectButtonListener(messGame, MessGame.ScreenState.SETTINGS_MENU, slot) {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // Reloaded only after super.touchUp returns, so both loads run after the
                // superclass's handling of the chosen slot.
                messGame.accessories = Accessories.load();
                messGame.currentDress = CurrentDress.load();
            }
        });
        return button;
    }

    @Override
    public void show() {
        table.clear();

        // Slots 0 to 4, one row each.
        for (int i = 0; i < 5; i++) {
            table.add(addPlayerButton(i)).row();
        }

    }

}
