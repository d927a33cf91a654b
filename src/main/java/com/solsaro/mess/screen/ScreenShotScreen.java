/*
 * Overlay that stamps a screenshot with a watermark and a caption of player name, date and skill
 * name, then hands it to ScreenshotFactory for sharing. Both actors start hidden. shareScreen
 * shows them, tilts the group 45 degrees, moves it and, after half a second, sets takeScreenShot.
 * The next draw() renders the overlay first, then takes and shares the shot once and hides the
 * overlay again. act() moves the group to the front each frame so it draws over its siblings.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.ScreenshotFactory;
import com.solsaro.mess.assets.AssetSounds;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenShotScreen extends Group {
    protected MessGame messGame;
    protected Skin skin;
    protected Image backgroundImage;
    protected Label titleLabel;
    boolean takeScreenShot = false;
    String comment;

    public ScreenShotScreen(MessGame messGame) {
        this.skin = messGame.skin;
        this.messGame = messGame;

        this.backgroundImage = new Image(skin.getDrawable("watermark"));
        addActor(backgroundImage);

        titleLabel = new Label("Settings", skin, "font16");
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

        // The caption is built once at construction, so it keeps that player and that day's date.
        titleLabel.setText(messGame.currentPlayer.getName() + " " + formatter.format(new Date()) + messGame.currentPlayer.getSkillName());
        titleLabel.setY(40);
        titleLabel.setWidth(backgroundImage.getWidth());
        titleLabel.setX(0);
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);
        addActor(titleLabel);

        // Origin at the image centre, so the 45-degree rotation in shareScreen turns about the
        // middle.
        setOrigin(backgroundImage.getWidth() / 2, backgroundImage.getHeight() / 2);
        backgroundImage.addAction(Actions.hide());
        titleLabel.addAction(Actions.hide());

    }

    public void shareScreen(String comment, int x, int y) {
        this.comment = comment;

        backgroundImage.addAction(Actions.show());
        titleLabel.addAction(Actions.show());
        setRotation(45);

        setX(x);
        setY(y);
        // The half-second delay lets the shown overlay be drawn before the capture flag is set.
        SequenceAction sequenceAction = new SequenceAction(Actions.delay(.5f), Actions.run(new Runnable() {

            @Override
            public void run() {
                takeScreenShot = true;
            }
        }));

        addAction(sequenceAction);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (takeScreenShot) {
            AssetSounds.play(messGame.assetSounds.takeGem);

            ScreenshotFactory.shareScreenShot(comment);

            // Cleared before hiding, so one shareScreen call yields exactly one capture.
            takeScreenShot = false;
            backgroundImage.addAction(Actions.hide());
            titleLabel.addAction(Actions.hide());
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        toFront();
    }

}
