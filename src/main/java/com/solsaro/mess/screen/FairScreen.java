/*
 * Provides the base for fair mini-game screens. It adds a centred countdown label and removes the
 * back button when shown, and subclasses supply start(). play() fades the label through "Ready!",
 * "Set!" and "Go!" and calls start() when "Go!" appears. createDialog shows a centred image that a
 * tap dismisses, and when its play flag is set, dismissing it begins the countdown.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.listeners.ButtonActorGestureListener;

abstract public class FairScreen extends BaseScreen {
    protected Label countDown;
    protected Label shareStamp;

    public FairScreen(MessGame messGame, String title) {
        super(messGame, title);
        countDown = new Label("Ready", skin, "font72");
        addActor(countDown);
        countDown.setWidth(MessGame.WIDTH);
        countDown.setY(480);
        countDown.setAlignment(Align.center);
        // The label takes no touches, so taps pass through to the game actors under it.
        countDown.setTouchable(Touchable.disabled);
    }

    @Override
    public void show() {
        backButton.remove();
    }

    /**
     * The help dialog is shown once for the id "fair". It is created with play false, so
     * dismissing it does not start the countdown.
     */
    public void showHelp() {
        String helpId = "fair";
        if (messGame.currentHelp.displayHelp(helpId)) {
            createDialog("fair-help", false, "The fair is a place for Dean and his friends to spend their dragzle dollars and try their luck at winning some cool items.");
            messGame.currentHelp.helped(helpId);
        }
    }
    public abstract void start();

    /**
     * Each step takes 0.3s to fade in, waits 0.5s and takes 0.3s to fade out, which is 1.1s in
     * all. start() therefore runs about 2.2s after play begins. clear() first drops any countdown
     * still running, so a replay doesn't overlap an old one.
     */
    public void play() {
        float fadeSpeed = .3f;
        float delay = .5f;
        countDown.clear();
        SequenceAction sequenceAction = new SequenceAction();
        // Drops the alpha to zero at once so "Ready!" fades in from transparent.
        sequenceAction.addAction(Actions.fadeOut(0));
        sequenceAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                countDown.setText("Ready!");
                // toFront on each step keeps the label above any actors added since the last step.
                countDown.toFront();
            }
        }));
        sequenceAction.addAction(Actions.fadeIn(fadeSpeed));
        sequenceAction.addAction(Actions.delay(delay));
        sequenceAction.addAction(Actions.fadeOut(fadeSpeed));

        sequenceAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                countDown.setText("Set!");
                countDown.toFront();
            }
        }));
        sequenceAction.addAction(Actions.fadeIn(fadeSpeed));
        sequenceAction.addAction(Actions.delay(delay));
        sequenceAction.addAction(Actions.fadeOut(fadeSpeed));

        sequenceAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                countDown.setText("Go!");
                countDown.toFront();
                start();
            }
        }));
        sequenceAction.addAction(Actions.fadeIn(fadeSpeed));
        sequenceAction.addAction(Actions.delay(delay));
        sequenceAction.addAction(Actions.fadeOut(fadeSpeed));

        countDown.addAction(sequenceAction);
    }

    /**
     * The two-argument form shows only the graphic with no text, and starting the countdown when
     * it is dismissed.
     */
    public void createDialog(String graphic, String message) {
        createDialog(graphic, true, null);
    }

    /**
     * The dialog is sized to the drawable's minimum size and centred on (320, 480). A touch-up
     * anywhere on it plays a click, removes it and, when play is true, starts the countdown.
     */
    public void createDialog(String graphic, final boolean play, String message) {
        Drawable drawable = skin.getDrawable("fair/" + graphic);
        final Dialog dialog = new Dialog("", new Window.WindowStyle(skin.getFont("font32"), Color.WHITE, drawable));
        dialog.setWidth(drawable.getMinWidth());
        dialog.setHeight(drawable.getMinHeight());
        dialog.setPosition(320 - drawable.getMinWidth() / 2, 480 - drawable.getMinHeight() / 2);
        dialog.addListener(new ButtonActorGestureListener(messGame, null) {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AssetSounds.play(messGame.assetSounds.clickUp);
                dialog.remove();
                if (play) {
                    FairScreen.this.play();
                }
            }
        });
        // The message wraps to a width of 500, centred and top-aligned under 25 of top padding.
        if (message != null) {
            Label label = new Label(message, skin, "font48Black");
            label.setWrap(true);
            label.setAlignment(Align.center);
            dialog.getContentTable().padTop(25);
            dialog.getContentTable().add(label).width(500).row();
            dialog.getContentTable().align(Align.top);
        }
        // The dialog is added straight to the game's stage rather than to this screen.
        messGame.stage.addActor(dialog);
    }

}
