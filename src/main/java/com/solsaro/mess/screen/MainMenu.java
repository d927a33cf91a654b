/*
 * Builds the main menu as a scene2d group. It holds a title image, buttons that lead to other
 * screen states, share, quit, tutorial, fair and ad-reward buttons, and a strip of labels about
 * the current player. The constructor creates and places every actor once, fades the main buttons
 * in and hands the fair and earn buttons to the splash screen. show() must be called to decide
 * which optional buttons are visible, based on the player's balance, help flags and ad
 * availability. act() rewrites the player labels every frame from messGame.currentPlayer and the
 * accessories list, and the earn button calls show() again after paying out.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.solsaro.mess.DragzleDollars;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.accessories.Accessory;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.listeners.ButtonActorGestureListener;
import com.solsaro.mess.persistence.Player;
import com.solsaro.mess.persistence.PreferenceManager;

public class MainMenu extends Group {

    /**
     * Shared game object; every handler reads the current player, help, sounds and ad API through
     * it when the event fires, not at construction.
     */
    final MessGame messGame;

    Button settingsButton;
    Button helpButton;
    Button shareButton;
    Button playButton;
    Button exitButton;
    Image dragzleImage;
    /**
     * Rotating highlight placed on the share button; it is added before shareButton, so scene2d
     * draws it underneath the button.
     */
    Image glowButton;
    Button closetButton;
    Button playerButton;
    Button prizeReadyButton;
    Button archeryButton;
    Button watButton;
    Button strengthTestButton;
    Button fairButton;
    Button tutorialButton;
    Image deanImage;
    Button earnButton;

    Label ddsLabel;
    Label nameLabel;
    Label skillLabel;
    Label collectLabel;
    Label prizeTimeLabel;

    public MainMenu(final MessGame messGame) {
        this.messGame = messGame;

        Skin skin = messGame.skin;

        dragzleImage = new Image(skin.getDrawable("screens/Dragzle"));
        addActor(dragzleImage);

        playButton = new Button(skin, "main-menu-play");
        // Navigation buttons give ButtonActorGestureListener the screen state to go to; the share
        // and earn buttons pass null and override a handler instead.
        playButton.addListener(new ButtonActorGestureListener(messGame, MessGame.ScreenState.STORY_MENU));
        addActor(playButton);

        glowButton = new Image(skin.getDrawable("buttons/glowButton"));
        addActor(glowButton);

        shareButton = new Button(skin, "main-menu-share");
        shareButton.addListener(new ButtonActorGestureListener(messGame, null) {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                AssetSounds.play(MessGame.MESS_GAME.assetSounds.cameraclicks02);
                messGame.sharePostcard();
            }

        });
        addActor(shareButton);

        settingsButton = new Button(skin, "main-menu-settings");
        settingsButton.addListener(new ButtonActorGestureListener(messGame, MessGame.ScreenState.SETTINGS_MENU));
        addActor(settingsButton);

        exitButton = new Button(skin, "main-menu-quit");
        exitButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // On quit, the rate-us dialog replaces exiting when the play count is a multiple
                // of three and the rateUs help can still be shown: a count of 6 gives 6 % 3 == 0
                // and opens the dialog, while 7 saves and exits; a count of 0 also passes the
                // modulo test.
                if (PreferenceManager.INSTANCE.getPlayed() % 3 == 0 && messGame.currentHelp.displayHelp("rateUs")) {
                    messGame.createRateUsDialog();
                } else {
                    // The player is saved before Gdx.app.exit so progress is written before the
                    // application closes.
                    messGame.currentPlayer.save();

                    Gdx.app.exit();
                }
            }

        });
        addActor(exitButton);

        helpButton = new Button(skin, "main-menu-help");
        helpButton.addListener(new ButtonActorGestureListener(messGame, MessGame.ScreenState.HELP_MENU));
        addActor(helpButton);

        closetButton = new Button(skin, "outfit");
        closetButton.addListener(new ButtonActorGestureListener(messGame, MessGame.ScreenState.DRESSING_ROOM_SCREEN));
        addActor(closetButton);

        playerButton = new Button(skin, "select-player");
        playerButton.addListener(new ButtonActorGestureListener(messGame, MessGame.ScreenState.PLAYER_SLOTS_MENU));
        addActor(playerButton);

        archeryButton = new Button(skin, "dialog-button");
        archeryButton.add("Archery", "font32");
        archeryButton.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                messGame.createRateUsDialog();
            }
        });
        archeryButton.setX(0);
        archeryButton.setY(900);
        archeryButton.setWidth(200);

        watButton = new Button(skin, "dialog-button");
        watButton.add("Whack-A-Troll", "font32");
        watButton.addListener(new ButtonActorGestureListener(messGame, MessGame.ScreenState.FAIR_WHACKATROLL));
        watButton.setY(800);
        watButton.setWidth(200);

        strengthTestButton = new Button(skin, "dialog-button");
        strengthTestButton.add("Strength Test", "font32");
        strengthTestButton.addListener(new ButtonActorGestureListener(messGame, MessGame.ScreenState.FAIR_STRENGTH));
        strengthTestButton.setY(700);
        strengthTestButton.setWidth(200);

        fairButton = new Button(skin, "fairMain");
        fairButton.setX(25);
        fairButton.setY(460);
        fairButton.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                messGame.goToTheFair(MessGame.ScreenState.MAIN_MENU);
            }

        });

        tutorialButton = new Button(skin, "tutorial");
        tutorialButton.setX(490);
        tutorialButton.setY(800);

        tutorialButton.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // Starts the tour on the main menu and records QuickTour_<slot> as helped; show()
                // tests the same id with displayHelp to decide whether this button appears.
                messGame.tutorial.start(messGame.mainMenu);
                messGame.currentHelp.helped("QuickTour_" + messGame.currentPlayer.getSlot());
                // Hidden at once through an action, so the button disappears without waiting for
                // the next show().
                tutorialButton.addAction(Actions.hide());
            }

        });
        addActor(tutorialButton);

        // player info section
        Image playerInfoImage = new Image(skin.getDrawable("player_info"));
        addActor(playerInfoImage);

        ddsLabel = new Label("0", skin, "font28");
        nameLabel = new Label("Player 1", skin, "font28");
        skillLabel = new Label("New", skin, "font28");
        collectLabel = new Label("0/30", skin, "font28");
        prizeTimeLabel = new Label("0:00:00", skin, "font28");

        addActor(ddsLabel);
        addActor(nameLabel);
        addActor(skillLabel);
        addActor(collectLabel);

        addActor(prizeTimeLabel);

        // Row heights for the button grid, in the group's coordinates: play on the top row, player
        // and outfit in the middle, and help, settings, share and quit along the bottom at
        // 160-pixel steps (x = 0, 160, 320, 480).
        int HEIGHT_TOP = 375;
        int HEIGHT_MIDDLE = 225;
        int HEIGHT_BOTTOM = 50;
        // set locations
        dragzleImage.setY(595);

        playButton.setY(HEIGHT_TOP);
        // Play sits at x = 160 + 47.5 = 207.5.
        playButton.setX(160 + 47.5f);

        closetButton.setX(160 + 240);
        closetButton.setY(HEIGHT_MIDDLE);

        playerButton.setX(90);
        playerButton.setY(HEIGHT_MIDDLE);

        helpButton.setX(0);
        helpButton.setY(HEIGHT_BOTTOM);

        settingsButton.setX(160);
        settingsButton.setY(HEIGHT_BOTTOM);

        shareButton.setX(160 + 160);
        shareButton.setY(HEIGHT_BOTTOM);

        // The glow copies the share button's position, so this has to run after shareButton is
        // placed.
        glowButton.setX(shareButton.getX());
        glowButton.setY(shareButton.getY());

        // Origin at the image's centre, so the endless rotation below (360 degrees every 25
        // seconds) spins it in place rather than around its lower-left corner.
        glowButton.setOrigin(glowButton.getWidth() / 2f, glowButton.getHeight() / 2f);

        glowButton.addAction(Actions.forever(Actions.rotateBy(360, 25)));

        exitButton.setX(160 + 320);

        exitButton.setY(HEIGHT_BOTTOM);

        deanImage = new Image(skin.getDrawable("pieces/dragon"));
        deanImage.setPosition(390, 760);
        addActor(deanImage);

        // fadeOut(0) drops alpha to zero at once and fadeIn(1) restores it over one second, so
        // these actors fade in when the menu first acts.
        playButton.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(1)));
        shareButton.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(1)));
        settingsButton.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(1)));
        exitButton.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(1)));
        helpButton.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(1)));
        closetButton.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(1)));
        playerButton.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(1)));
        playerInfoImage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(1)));

        earnButton = new Button(skin, "earnMain");
        // Pays the ad reward on touchUp: click sound, play the ad, reset the last ad time to 0,
        // animate the coin payment and add DragzleDollars.earn to the balance.
        // MainMenu.this.show() then reruns the visibility checks, so the fair button can appear
        // once the new balance reaches the fair price.
        earnButton.addListener(new ButtonActorGestureListener(messGame, null) {

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AssetSounds.play(messGame.assetSounds.clickUp);

                messGame.dragzleAPI.playAd();
                messGame.currentPlayer.setLastAdTime(0);

                messGame.payCoins(DragzleDollars.earn, 15, 0);

                messGame.currentPlayer.addDDs(DragzleDollars.earn);

                MainMenu.this.show();
            }

        });
        earnButton.setX(487);
        earnButton.setY(460);
        addActor(earnButton);

        // Starts hidden; only show() reveals it, and only when the ad API reports an ad available.
        earnButton.addAction(Actions.hide());

        // The splash screen is given the fair and earn buttons as well.
        messGame.splashScreen.setFairEarnButtons(fairButton, earnButton);

    }

    /**
     * Recomputes visibility of the four optional actors; call it whenever the menu is shown or the
     * balance, help flags or ad state may have changed. The changes are queued as actions, so they
     * take effect the next time the group acts.
     */
    public void show() {
        // The fair button shows only when the balance is at least DragzleDollars.fairGame; an
        // exactly equal balance is enough.
        if (messGame.currentPlayer.getDragzleDollars() >= DragzleDollars.fairGame) {
            fairButton.addAction(Actions.show());
        } else {
            fairButton.addAction(Actions.hide());
        }

        // The tour button is tracked per save slot, so each slot keeps seeing it until its own
        // tour is marked helped.
        if (messGame.currentHelp.displayHelp("QuickTour_" + messGame.currentPlayer.getSlot())) {
            tutorialButton.addAction(Actions.show());
        } else {
            tutorialButton.addAction(Actions.hide());
        }

        // The glow marks a pending daily share under the id from getDailyShareHelpId();
        // clearShareGlow hides it without this check.
        if (messGame.currentHelp.displayHelp(messGame.getDailyShareHelpId())) {
            glowButton.addAction(Actions.show());
        } else {
            glowButton.addAction(Actions.hide());
        }

        if (messGame.dragzleAPI.isAdAvailable()) {
            earnButton.addAction(Actions.show());
        } else {
            earnButton.addAction(Actions.hide());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        // The player is read every frame, so switching slots updates the strip on the next frame
        // without rebuilding the menu.
        Player player = messGame.currentPlayer;

        ddsLabel.setText(String.format("%d", player.getDragzleDollars()));
        // Label x positions across the info strip: 40 for the balance, 165 for the name, 340 for
        // the skill, 460 for the collection count and 540 for the prize timer.
        ddsLabel.setX(540 - 500);
        ddsLabel.setColor(Color.BLACK);

        nameLabel.setText(String.format("%s", player.getName()));
        nameLabel.setWidth(150);
        nameLabel.setX(625 - 460);
        nameLabel.setAlignment(Align.left);
        nameLabel.setColor(Color.BLACK);

        skillLabel.setText(String.format("%s", player.getSkillName().trim()));
        skillLabel.setWidth(150);
        skillLabel.setX(800 - 460);
        skillLabel.setAlignment(Align.left);
        skillLabel.setColor(Color.BLACK);

        // Counts owned accessories every frame; with 12 owned out of 30 the label reads 12/30, and
        // an empty list gives 0/0.
        int owns = 0;
        for (Accessory accessory : messGame.accessories.getAccessories()) {
            if (accessory.isOwns()) {
                owns++;
            }
        }

        collectLabel.setText(String.format("%s", String.format("%d/%d", owns, messGame.accessories.getAccessories().size())));
        collectLabel.setX(920 - 460);
        collectLabel.setWidth(75);
        collectLabel.setColor(Color.BLACK);

        prizeTimeLabel.setText(String.format("%s", messGame.getPrzieTimeLeftText()));
        prizeTimeLabel.setX(1000 - 460);
        prizeTimeLabel.setWidth(75);
        prizeTimeLabel.setColor(Color.BLACK);

        // Child actions, including any queued show and hide actions, run after the labels are
        // refreshed.
        super.act(delta);
    }

    /**
     * Hides the share glow without consulting the help flag; the next show() brings it back if
     * displayHelp still returns true for the daily share id.
     */
    public void clearShareGlow() {
        glowButton.addAction(Actions.hide());
    }

}
