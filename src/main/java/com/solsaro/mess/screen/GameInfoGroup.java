/*
 * Shows a status bar with the current player's dragzle dollars, name and skill name, and two small
 * images picked by messGame.pickStar for the current board. show() builds the children from
 * scratch and has to run before act, because act writes to labels that stay null until show
 * creates them. act then refreshes every value on each frame from currentPlayer and currentBoard.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.solsaro.mess.MessGame;

public class GameInfoGroup extends Group {
    private MessGame messGame;
    private Skin skin;
    Image gameInfoImage;
    private Label ddsLabel;
    private Label nameLabel;
    private Label skillLabel;
    Image gemScore;
    Image wipScore;

    public GameInfoGroup(MessGame messGame) {
        this.messGame = messGame;
        skin = messGame.skin;
        // Display only: taps pass through to the Hint button that it overlaps.
        setTouchable(Touchable.disabled);
    }

    public void show() {
        // Children are cleared first so calling show again rebuilds the bar instead of stacking
        // duplicates.
        this.clear();
        gameInfoImage = new Image(skin.getDrawable("game_info"));
        addActor(gameInfoImage);

        ddsLabel = new Label("0", skin, "font28");
        nameLabel = new Label("X", skin, "font28");
        skillLabel = new Label("New", skin, "font28");
        gemScore = new Image(skin.getDrawable("no_win"));
        // This 0.5 scale is replaced by 0.45 further down.
        gemScore.setScale(.5f);
        wipScore = new Image(skin.getDrawable("no_win"));
        wipScore.setScale(.5f);
        addActor(ddsLabel);
        addActor(nameLabel);
        addActor(skillLabel);
        addActor(gemScore);
        addActor(wipScore);

        // The group sits at y=890, and every child position below is relative to it.
        setY(890);
        gameInfoImage.setY(0);

        ddsLabel.setText(String.format("%d", messGame.currentPlayer.getDragzleDollars()));
        ddsLabel.setX(40);
        ddsLabel.setY(35);
        ddsLabel.setAlignment(Align.left);
        ddsLabel.setColor(Color.BLACK);

        nameLabel.setText(String.format("%s", messGame.currentPlayer.getName()));
        nameLabel.setX(165);
        nameLabel.setY(35);
        nameLabel.setAlignment(Align.left);
        nameLabel.setColor(Color.BLACK);

        skillLabel.setText(String.format("%s", messGame.currentPlayer.getSkillName().trim()));
        skillLabel.setWidth(150);
        skillLabel.setX(340);
        skillLabel.setY(35);
        skillLabel.setAlignment(Align.left);
        skillLabel.setColor(Color.BLACK);

        gemScore.setScale(.45f);
        gemScore.setX(515);
        gemScore.setY(30);
        wipScore.setScale(.45f);
        wipScore.setX(560);
        wipScore.setY(30);
    }

    @Override
    public void act(float delta) {
        // These values are refreshed on every frame, so changes to dollars, name or skill show up
        // without calling show again.
        ddsLabel.setText(String.format("%d", messGame.currentPlayer.getDragzleDollars()));
        nameLabel.setText(String.format("%s", messGame.currentPlayer.getName()));
        skillLabel.setText(String.format("%s", messGame.currentPlayer.getSkillName().trim()));
        // pickStar returns the name of a skin drawable, which setDrawable then looks up. The flag
        // is false for gemScore and true for wipScore.
        gemScore.setDrawable(skin, messGame.pickStar(messGame.currentBoard, false));
        wipScore.setDrawable(skin, messGame.pickStar(messGame.currentBoard, true));
        super.act(delta);
    }
}
