/*
 * Builds and drives the story menu, a scene2d table that shows one act at a time: a header with
 * back, home and next buttons and a completion percentage, then a scrolling list of scenes and
 * their boards with times, attempts and lock state. setStory must run first to load the story,
 * merging saved progress with the bundled JSON and numbering the levels. loadAct then either hands
 * off to a pending cut scene or rebuilds the whole table from the story's current act. Unlock
 * state is derived again on each rebuild from board wins and skips, and the fields lastScollY and
 * scrollSceenOffset carry the scroll position across rebuilds. The unlock animations are stepped
 * and drawn by the act and draw overrides rather than being children, and two static helpers put
 * modal dialogs on the game's stage.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.solsaro.mess.DragzleAPI;
import com.solsaro.mess.DragzleDollars;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.listeners.ButtonActorGestureListener;
import com.solsaro.mess.listeners.ButtonPlayCutSceneListener;
import com.solsaro.mess.persistence.Act;
import com.solsaro.mess.persistence.Board;
import com.solsaro.mess.persistence.Help;
import com.solsaro.mess.persistence.Player;
import com.solsaro.mess.persistence.PreferenceManager;
import com.solsaro.mess.persistence.Scene;
import com.solsaro.mess.persistence.Story;

/**
 * Menu listing the acts, scenes and boards of a story.
 *
 */
public class StoryMenuScreen extends Table {
    /**
     * Shows the player's dollar balance over ddImage; draw rewrites its text every frame, so it
     * stays null until loadAct has built the act view once.
     */
    Label ddLabel;
    ScrollPane scroll;
    /**
     * Scroll position to restore when the list is rebuilt; the act buttons reset it to 0, and it
     * is saved when a board is started or a scene cut scene takes over.
     */
    float lastScollY = 0;
    /**
     * Running pixel height of the unlocked scene headers and board rows built so far in loadAct,
     * used as a scroll target when a scene cut scene interrupts the build.
     */
    int scrollSceenOffset = 0;
    public Story story;
    final MessGame messGame;
    Skin skin;
    Image ddImage;
    /** Image overlayed on the Act # Unlocked when you unlock the act*/
    Image unlockedActImage, unlockedSceneImage;

    /**
     * Sets fillParent so the menu spans its parent, and creates the dollar image once at (10,
     * 760); loadAct clears all children, so it re-adds this same image on every rebuild.
     */
    public StoryMenuScreen(MessGame messGame) {
        this.messGame = messGame;
        setFillParent(true);
        skin = messGame.skin;
        ddImage = new Image(skin, "dragondollar");
        ddImage.setY(760);
        ddImage.setX(10);
    }

    /**
     * Loads saved progress under the key storyPrefix + storyName and reads the bundled file
     * data/<skillLevel>_<storyName>.json. If nothing was saved, or the bundled version number is
     * higher, the bundled story replaces the saved one and is saved at once, which drops any
     * earlier progress. Level numbers are then reassigned on every call.
     */
    public void setStory(String storyName) {
        Player player = messGame.currentPlayer;
        final Json json = new Json();
        try {
            // Any exception from loading saved progress is swallowed, and the version check below
            // decides which story is used.
            story = PreferenceManager.INSTANCE.loadProgress(player.getStoryPrefix() + storyName);
        } catch (Exception e) {
        }
        Story bakedInStory = json.fromJson(Story.class, Gdx.files.internal("data/" + player.getSkillLevel() + "_" + storyName + ".json"));
        if (story == null || bakedInStory.getVersion() > story.getVersion()) {
            story = bakedInStory;
            story.setKey(player.getStoryPrefix() + storyName);
            PreferenceManager.INSTANCE.saveProgress(story);
        }
        // Numbers the boards 1, 2, 3, ... across the whole story in act, scene and board order;
        // for example, scenes holding 3 and 2 boards in the first act give levels 1 to 5, and the
        // next act starts at 6.
        int levelNumber = 1;
        for (Act act : story.getAct()) {
            for (Scene scene : act.getScene()) {
                for (Board board : scene.getBoard()) {
                    board.setLevel(levelNumber++);
                }

            }
        }


    }

    /**
     * Move up to the next Act, and load it.
     */
    private void nextAct() {
        // Reached only from the next button, which loadAct creates only for acts flagged with a
        // next button, and those acts need a following act to exist.
        lastScollY = 0;
        story.setCurrentAct(story.getCurrentAct() + 1);
        loadAct();
    }

    /**
     * Move to the Previous Act, and load it.
     */
    private void prevAct() {
        // Reached only from the back button, which loadAct adds only for acts flagged with a back
        // button.
        lastScollY = 0;
        story.setCurrentAct(story.getCurrentAct() - 1);
        loadAct();
    }

    /**
     * Find the next Board after the one passed in. Criteria for an next board:
     * <ul>
     * <li>Act is Unlocked.
     * <li>Scene is Unlocked.
     * <li>Baord is Not Unlocked.
     * <li>Baord is Not WinGem.
     * <li>Baord is Not WinTa.
     * </ul>
     *
     * @param currentBoard Board we are currently on.
     * @return the next board to play, or null if there is none
     */
    public Board getNextBoard(Board currentBoard) {
        // Set once currentBoard has been passed. The first later board in an unlocked scene of an
        // unlocked act that has no win and has not been skipped is returned. Boards in locked
        // scenes and acts are skipped even when they are the current board.
        boolean foundCurrentBoard = false;
        for (Act act : story.getAct()) {
            if (!act.isUnlocked()) {
                continue;
            }
            for (Scene scene : act.getScene()) {
                if (!scene.isUnlocked()) {
                    continue;
                }
                for (Board board : scene.getBoard()) {
                    if (foundCurrentBoard && !board.isWinTA() && !board.isWinGem() && !board.isUnlocked()) {
                        // Moves the story to the act that holds the returned board, so the next
                        // loadAct shows that act.
                        story.setCurrentAct(story.getAct().indexOf(act));
                        return board;
                    }
                    // Once we found the current baoard, found the second avilable board.
                    if (board == currentBoard) {
                        foundCurrentBoard = true;
                    }
                }
            }
        }

        // Also reached when currentBoard is not in any unlocked scene, because foundCurrentBoard
        // then never becomes true.
        return null;
    }

    /**
     * Unlocks the scene after any scene whose boards are all won or skipped. It runs over every
     * act, but nextScene looks only within the current act, so a scene matched in another act
     * finds no successor here.
     */
    public void unlockScenes() {

        for (Act act : story.getAct()) {
            for (Scene scene : act.getScene()) {
                // A board counts as completed once it has a gem win, a time-attack win or has been
                // unlocked by paying to skip it.
                int completed = 0;
                for (Board board : scene.getBoard()) {
                    if (board.isWinGem() || board.isWinTA() || board.isUnlocked()) {
                        completed++;
                    }
                    if (!board.isUnlocked()) {
                    }
                }

                Scene nextScene = nextScene(scene);
                // A scene with no boards passes this test at once, since 0 >= 0.
                if (completed >= scene.getBoard().size()) {
                    if (nextScene != null) {
                        if (!nextScene.isUnlocked()) {
                            nextScene.setUnlocked(true);
                        }
                    }
                }

            }
        }
    }

    /**
     * Finds the scene that follows currentScene inside the act at the story's current index, or
     * returns null when currentScene is the last scene or is not in that act.
     */
    private Scene nextScene(Scene currentScene) {
        Act act = story.getAct().get(story.getCurrentAct());
        Scene nexScene = null;
        // Starts at 1 so that when the match is found at position i the index already points to i
        // + 1; with scenes [A, B, C], B gives 2 and returns C, and C gives 3, which is not below
        // 3, so null is returned.
        int nexSceneIndex = 1;
        for (Scene scene : act.getScene()) {

            if (scene == currentScene) {
                if (nexSceneIndex < act.getScene().size()) {
                    nexScene = act.getScene().get(nexSceneIndex);
                }
                break;
            }
            nexSceneIndex++;
        }
        return nexScene;
    }

    /**
     * When a scene is unlocked flash a large open lock on the screen.
     */
    public void showUnlockedScene() {
        // The image is not added as a child; the act and draw overrides step and paint it on top
        // of the table, and each call replaces the previous image.
        unlockedSceneImage = new Image(skin.getAtlas().findRegions("buttons/scene-lock").first());
        // The origin is set to the centre so the rotation and the 10x scale pivot around the
        // middle of the lock image.
        unlockedSceneImage.setOrigin(unlockedSceneImage.getWidth() / 2f, unlockedSceneImage.getHeight() / 2f);
        // Centres the image on the point (320, 480).
        unlockedSceneImage.setX(320 - unlockedSceneImage.getWidth() / 2f);
        unlockedSceneImage.setY(480 - unlockedSceneImage.getHeight() / 2f);
        // Over one second the lock spins a full turn anticlockwise, grows tenfold and fades to
        // nothing, all at once.
        unlockedSceneImage.addAction(Actions.parallel(
                Actions.rotateBy(-360f, 1f),
                Actions.scaleTo(10f, 10f, 1f),
                Actions.fadeOut(1f)
        ));
        messGame.dragzleAPI.trackEvent(DragzleAPI.Category.GAME, DragzleAPI.Action.UNLOCKED, DragzleAPI.Label.SCENE, "");

    }

    /**
     * Display the momentary image to notify the player they have unlock Act
     *
     * @param act Act that was unlocked
     */
    public void showUnlockedAct(Act act) {
        // Like the scene lock, this image lives outside the table's children and is driven by the
        // act and draw overrides.
        unlockedActImage = new Image(skin.getAtlas().findRegions("buttons/next-button").first());
        unlockedActImage.setOrigin(unlockedActImage.getWidth() / 2f, unlockedActImage.getHeight() / 2f);
        unlockedActImage.setX(320 - unlockedActImage.getWidth() / 2f);
        unlockedActImage.setY(480 - unlockedActImage.getHeight() / 2f);


        // The x to fly to along the header row: 430 by default, or 483 when the act has both back
        // and next buttons, which shifts the next button to the right.
        int targetX = 430;
        if (act.getBackbutton() && act.getNextButton()) {
            targetX = 483;
        }

        // fadeOut(0) makes the image transparent at once so the one-second fadeIn starts from
        // invisible while it spins and grows to five times its size.
        Action growAction = Actions.parallel(
                Actions.fadeOut(0f),
                Actions.fadeIn(1f),
                Actions.rotateBy(-360f, 1f),
                Actions.scaleTo(5f, 5f, 1f)
        );
        Action flyAction = Actions.parallel(
                Actions.rotateBy(-360f, 1f),
                Actions.moveTo(targetX, 857, 1),
                Actions.scaleTo(1f, 1f, 1f)
        );
        // Grows, then flies to (targetX, 857) while shrinking back to normal size, then fades out
        // over half a second, for 2.5 seconds in all.
        unlockedActImage.addAction(Actions.sequence(growAction, flyAction, Actions.fadeOut(.5f)));
        messGame.dragzleAPI.trackEvent(DragzleAPI.Category.GAME, DragzleAPI.Action.UNLOCKED, DragzleAPI.Label.ACT, "");

    }

    /**
     * Rebuilds the whole menu for the story's current act. Cut scenes come first, in this order:
     * the story intro, then the act intro, then the story's end scene. Each is marked viewed
     * before the screen switches, so when this method runs again it moves on to the next case.
     * Only when none of them applies is the act view built.
     */
    public void loadAct() {
        scrollSceenOffset = 0;
        // Removes every child, including the dollar image and label added at the end, so each
        // branch starts from an empty table.
        clear();

        Act act = story.getAct().get(story.getCurrentAct());
        if (!story.getCutSceneViewed() && story.getCutScene() != null) {
            story.setCutSceneViewed(true);
            messGame.getCutSceneScreen().setCutSceneGraphic(story.getCutScene());
            messGame.changeScreen(MessGame.ScreenState.CUT_SCENE);
        } else if (!act.getIntroCutSceneViewed() && act.getIntroCutScene() != null) {
            act.setIntroCutSceneViewed(true);
            messGame.getCutSceneScreen().setCutSceneGraphic(act.getIntroCutScene());
            messGame.changeScreen(MessGame.ScreenState.CUT_SCENE);
        } else if (!showEndScene()) {

            Skin skin = messGame.skin;
            Table headerTable = new Table();
            // Each act uses the menu-header region at its own index, so the atlas needs as many of
            // these numbered regions as the story has acts.
            headerTable.background(new TextureRegionDrawable(messGame.skin.getAtlas().findRegions(story.getPath() + "/menu-header").get(story.getCurrentAct())));
            add(headerTable).expand(250, 640);


            // Floats are used so the ratio below is not integer division. For example, 3 of 4
            // boards gives 75.0, and an act with no boards gives 0/0 = NaN, which fails the 100%
            // test and prints as 0%.
            float mustCompleteTotal = 0;
            float totalCompleted = 0;

            for (Scene scene : act.getScene()) {
                mustCompleteTotal += scene.getBoard().size();
                for (Board board : scene.getBoard()) {
                    if (board.isWinGem() || board.isWinTA() || board.isUnlocked()) {
                        // We have a win for this board of in StoryMode it has been unlocked.
                        totalCompleted++;
                    }
                }
            }
            float percentCompletd = (totalCompleted / mustCompleteTotal) * 100;
            if (act.getBackbutton()) {
                Button backButton = new Button(skin, "back-button");
                headerTable.add(backButton).expandX();
                // A null target screen is passed, and touchUp is overridden to move to the
                // previous act instead.
                backButton.addListener(new ButtonActorGestureListener(messGame, null) {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        AssetSounds.play(messGame.assetSounds.clickUp);
                        prevAct();
                    }
                });

            }

            Button homeButton = new Button(skin, "home-button");
            headerTable.add(homeButton).expandX();
            homeButton.addListener(new ButtonActorGestureListener(messGame, MessGame.ScreenState.MAIN_MENU));

            if (act.getNextButton()) {
                // Assumes an act flagged with a next button is followed by another act; otherwise
                // get throws IndexOutOfBoundsException.
                Act nextAct = story.getAct().get(story.getCurrentAct() + 1);
                Button nextButton;
                if (percentCompletd >= 100.0f) {

                    // The fly-in animation plays only the first time the act is seen complete;
                    // setUnlocked below then makes later rebuilds skip it.
                    if (!nextAct.isUnlocked()) {
                        showUnlockedAct(act);
                    }
                    nextAct.setUnlocked(true);
                    nextButton = new Button(skin, "next-button");
                    nextButton.addListener(new ButtonActorGestureListener(messGame, null) {
                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            AssetSounds.play(messGame.assetSounds.clickUp);
                            nextAct();
                        }

                    });

                } else {
                    nextButton = new Button(skin, "next-button-locked");
                    // A locked next button shows the whole-number completion, such as "75%" for 3
                    // of 4 boards.
                    nextButton.add(new Label(String.format("%d%%", (int) percentCompletd), skin, "font32"));
                }
                headerTable.add(nextButton).expandX();

            }
            // Runs before the scene list is built, so a scene unlocked by the counts above already
            // shows as unlocked in this same rebuild.
            unlockScenes();

            headerTable.row();
            headerTable.add(new Label(act.getTitle(), skin, "font32")).expandX().colspan(4);
            headerTable.row();
            headerTable.add(new Label(act.getDescription(), skin, "font32")).expandX().colspan(3);
            row();


            /*
             * Scene implemmentation
             */


            Table scrollPaneTable = new Table();
            scrollPaneTable.defaults().expandX();

            scroll = new ScrollPane(scrollPaneTable);

            // Builds, for each scene, a header row, a row of column titles, and one stacked row
            // per board.
            for (Scene scene : act.getScene()) {
                if (scene.isUnlocked()) {
                    // An unlocked scene whose cut scene has not been seen stops the build and
                    // switches to that cut scene. The height counted so far becomes lastScollY, so
                    // the list is scrolled to this scene when it is rebuilt on return, and the
                    // lock-open animation is started.
                    if (!scene.getCutSceneViewed() && scene.getCutScene() != null) {
                        scene.setCutSceneViewed(true);
                        messGame.getCutSceneScreen().setCutSceneGraphic(scene.getCutScene());
                        messGame.changeScreen(MessGame.ScreenState.CUT_SCENE);
                        lastScollY = scrollSceenOffset;
                        showUnlockedScene();
                        return;
                    }
                }
                scrollPaneTable.row();
                Table levelHeaderTable = new Table();
                // Header, row background and menu header all pick their atlas region by the
                // current act index.
                TextureRegionDrawable background = new TextureRegionDrawable(skin.getAtlas().findRegions(story.getPath() + "/level-group").get(story.getCurrentAct()));
                levelHeaderTable.setBackground(background);
                scrollPaneTable.add(levelHeaderTable).expandX().fillX();
                levelHeaderTable.right();
                levelHeaderTable.add(new Label(scene.getTitle(), skin, "font48")).expandX();

                if (scene.isUnlocked()) {

                    // Only unlocked scenes add their header height to the running scroll offset.
                    scrollSceenOffset += background.getMinHeight();

                    if (scene.getCutScene() != null) {
                        Button playCutsceneButton = new Button(skin, "play-cutscene");
                        levelHeaderTable.add(playCutsceneButton);
                        playCutsceneButton.addListener(new ButtonPlayCutSceneListener(messGame, MessGame.ScreenState.CUT_SCENE, scene.getCutScene()));

                    }

                } else {
                    Image lockImage = new Image(skin, "buttons/scene-lock");
                    levelHeaderTable.add(lockImage).expandX().width(100f);
                }

                scrollPaneTable.row();
                Table headerTextTable = new Table(skin);
                scrollPaneTable.add(headerTextTable);
                Label levelLabel = new Label("LEVEL", skin, "font24");
                levelLabel.setAlignment(Align.center);
                headerTextTable.add(levelLabel).width(100f);


                Label jewelWinLabel = new Label("JEWEL WIN", skin, "font24");
                jewelWinLabel.setAlignment(Align.center);
                headerTextTable.add(jewelWinLabel).width(210f);


                Label wipeoutWinLabel = new Label("WIPEOUT WIN", skin, "font24");
                wipeoutWinLabel.setAlignment(Align.center);
                headerTextTable.add(wipeoutWinLabel).width(210f);


                Label attemptsHeaderLabel = new Label("ATTEMPTS", skin, "font24");
                attemptsHeaderLabel.setAlignment(Align.center);
                headerTextTable.add(attemptsHeaderLabel).width(120f);

                scrollPaneTable.row();

                // Counts the rows of this scene that were built as unlocked; createLockedLevel
                // receives it.
                int boardHeight = 0;

                for (Board board : scene.getBoard()) {

                    // Each board row stacks its background, the row's content table and, for
                    // unlocked scenes, a transparent tap overlay, drawn in that order.
                    Stack stack = new Stack();
                    scrollPaneTable.add(stack);
                    scrollPaneTable.row();
                    Image cellBack = new Image(skin.getAtlas().findRegions(story.getPath() + "/level-button").get(story.getCurrentAct()));
                    stack.add(cellBack);
                    Table boardTable = new Table(skin);
                    stack.add(boardTable);

                    boolean displayUnlockButton = false;
                    if (scene.isUnlocked()) {
                        boardHeight++;
                        scrollSceenOffset += cellBack.getHeight();
                        // Row layout by state: never played shows "Level N"; played without a win
                        // shows the attempts, and after 3 or more attempts without a skip it also
                        // offers a skip; any win shows the best times.
                        if (board.getAttempts() > 0) {
                            if (board.getBestTimeGem() == 0 && board.getBestTimeTA() == 0) {
                                if (board.getAttempts()>=3 && !board.isUnlocked()) {
                                    createNoWinsLevelWithUnlock(board, boardTable);
                                    displayUnlockButton = true;
                                } else {
                                    createNoWinsLevel(board, boardTable);
                                }
                            } else {
                                createWithWinsLevel(board, boardTable);
                            }
                        } else {
                            createUnplayedLevel(skin, scene, board, boardTable);
                        }

                        // The overlay covers the row with a ButtonCodes that carries the board and
                        // scene. When a skip is offered, the play area is 390 wide and a separate
                        // 150-wide ButtonCodes sits beside it, so tapping there opens the unlock
                        // dialog rather than starting the board.
                        Table overlayTable = new Table();
                        overlayTable.setWidth(MessGame.WIDTH);
                        stack.add(overlayTable);
                        ButtonCodes buttonCodes = new ButtonCodes("overlay", skin, board, scene);
                        if (displayUnlockButton) {
                            overlayTable.add(buttonCodes).width(390);
                        } else {
                            overlayTable.add(buttonCodes).width(MessGame.WIDTH);
                        }

                        buttonCodes.addListener(new ButtonActorGestureListener(messGame, null) {

                            // Replaced with an empty body, so nothing happens on press and only
                            // the release reacts.
                            @Override
                            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            }

                            @Override
                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                AssetSounds.play(messGame.assetSounds.clickUp);
                                // Reads the board and scene from the ButtonCodes, records the
                                // scene on the game, starts the board, and saves the scroll
                                // position for when the menu is rebuilt.
                                ButtonCodes stackCodes = (ButtonCodes) event.getTarget();
                                messGame.currentScene = stackCodes.getScene();
                                messGame.getGameScreen().newGame(stackCodes.getBoard());
                                lastScollY = scroll.getScrollY();
                            }
                        });

                        if (displayUnlockButton) {
                            ButtonCodes unlockButton = new ButtonCodes("overlay", skin, board, scene);
                            overlayTable.add(unlockButton).width(150);
                            unlockButton.addListener(new ButtonActorGestureListener(messGame, null) {

                                @Override
                                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                }

                                @Override
                                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                    AssetSounds.play(messGame.assetSounds.clickUp);
                                    // This local name hides the outer buttonCodes; it is the skip
                                    // button that was tapped, and it carries the same board.
                                    ButtonCodes buttonCodes = (ButtonCodes) event.getTarget();
                                    createUnlockDialog(messGame, skin, "dialogs/dragondollars", buttonCodes.getBoard());
                                }
                            });
                        }
                    } else {
                        createLockedLevel(boardHeight, cellBack, boardTable);
                    }
                }

            }

            setFillParent(true);

            // Applies the saved scroll position; layout applies it again after each layout pass.
            scroll.setScrollY(lastScollY);
            add(scroll).expand().fill().colspan(4);

            // Shows the gameplay help dialog on the game's stage only while the player still has
            // this help pending, then marks it as shown so it does not appear again.
            if (messGame.currentHelp.displayHelp(Help.LAST_MINUTE)) {
                createDialog(messGame, skin, "dialogs/gamePlay");
                messGame.currentHelp.helped(Help.LAST_MINUTE);
            }
            // These actors are added after the table cells and moved to the front, so the dollar
            // image and label float above the menu; the label has the same position and width as
            // the image so its text sits centred on it.
            addActor(messGame.screenShotScreen);
            addActor(ddImage);
            ddLabel = new Label(String.valueOf(messGame.currentPlayer.getDragzleDollars()), skin, "font48");
            ddLabel.setWidth(ddImage.getWidth());
            ddLabel.setAlignment(Align.center);
            ddLabel.setX(ddImage.getX());
            ddLabel.setY(ddImage.getY());
            addActor(ddLabel);
            ddImage.toFront();
            ddLabel.toFront();
        }
    }

    /**
     * Returns true only when it has switched to the end cut scene; loadAct then skips building the
     * act view.
     */
    private boolean showEndScene() {
        // Cleared below whenever the end scene is not shown, whether boards remain open, it was
        // already viewed, or the story has none.
        boolean endSceneShown = true; // Assume we will display the end scene
        boolean allUnlocked = true;
        // Walk the entire story, looking for a board neither won nor unlocked.
        eachAct:
        for (Act act : story.getAct()) {
            for (Scene scene : act.getScene()) {
                for (Board board : scene.getBoard()) {
                    // A board counts as done when won or unlocked, as in unlockScenes. A story
                    // with no boards counts as all done.
                    if (!board.isUnlocked() && !board.isWinGem() && !board.isWinTA()) {
                        allUnlocked = false;
                        break eachAct;
                    }
                }
            }
        }
        if (allUnlocked && !story.isEndSceneViewed() && story.getEndScene() != null) {
            story.setEndSceneViewed(true);
            messGame.getCutSceneScreen().setCutSceneGraphic(story.getEndScene());
            messGame.changeScreen(MessGame.ScreenState.CUT_SCENE);

        } else {
            endSceneShown = false;
        }
        return endSceneShown;
    }

    /**
     * An unplayed row has one full-width cell with "Level N" centred on it.
     */
    private void createUnplayedLevel(Skin skin, Scene scene, Board board, Table boardTable) {
        Stack stack = new Stack();
        boardTable.add(stack).expandX().width(MessGame.WIDTH);
        String labelText = String.format("Level %d", board.getLevel());
        Label levelLabel = new Label(labelText, skin, "font48");
        levelLabel.setAlignment(Align.center);
        stack.add(levelLabel);
    }

    /**
     * Columns are level number (50), then a 490-wide cell that reads "Skipped" for a paid-for
     * board and is blank otherwise, then attempts (100).
     */
    private void createNoWinsLevel(Board board, Table boardTable) {
        Label counterLabel = new Label(Integer.toString(board.getLevel()), skin, "font32");
        counterLabel.setAlignment(Align.center);
        boardTable.add(counterLabel).expandX().width(50);


        if (board.isUnlocked()) {
            String labelText = String.format("Skipped");
            Label skippedLabel = new Label(labelText, skin, "font32");
            skippedLabel.setAlignment(Align.center);
            boardTable.add(skippedLabel).expandX().width(490).center();
        } else {
            boardTable.add().expandX().width(490).center();
        }

        String labelText = String.format("%d", board.getAttempts());
        Label attemptsLabel = new Label(labelText, skin, "font32");
        attemptsLabel.setAlignment(Align.center);
        boardTable.add(attemptsLabel).width(100);
    }

    /**
     * Same columns as a no-win row, but the middle is split into a blank 390 cell and a 150 cell
     * with the unlock background and "Skip" label, which lines up with the 390 and 150 overlay
     * buttons that loadAct places over it; attempts then get 50.
     */
    private void createNoWinsLevelWithUnlock(Board board, Table boardTable) {
        Label counterLabel = new Label(Integer.toString(board.getLevel()), skin, "font32");
        counterLabel.setAlignment(Align.center);
        boardTable.add(counterLabel).expandX().width(50);
        boardTable.add().expandX().width(390);
        Table table = new Table(skin);
        boardTable.add(table).width(150);
        table.background("buttons/unlock_level");
        String labelText = String.format("%d", board.getAttempts());
        Label attemptsLabel = new Label(labelText, skin, "font32");
        attemptsLabel.setAlignment(Align.center);
        boardTable.add(attemptsLabel).width(50);
        Label unlockLabel = new Label("Skip    ", skin, "font28");
        unlockLabel.setAlignment(Align.center);
        table.add(unlockLabel).padBottom(12);
    }

    /**
     * Each win type fills 245 pixels, a 100-wide star and a 145-wide time, or one blank 245 cell
     * when that win is missing, so the columns stay aligned between rows.
     */
    private void createWithWinsLevel(Board board, Table boardTable) {
        Label counterLabel = new Label(Integer.toString(board.getLevel()), skin, "font32");
        counterLabel.setAlignment(Align.center);
        boardTable.add(counterLabel).expandX().width(50);


        if (board.getBestTimeGem() != 0) {
            Image winStarPrimaryImage = new Image(skin, messGame.pickStar(board, false));
            boardTable.add(winStarPrimaryImage).expandX().width(100);
            String labelText = String.format("%d sec", board.getBestTimeGem());
            // Times wider than 7 characters are cut short: "999 sec" is kept, while "1000 sec" has
            // 8 characters and becomes "... sec".
            if (labelText.length() > 7) {
                labelText = "... sec";
            }
            Label bestTimeGemLabel = new Label(labelText, skin, "font32");
            bestTimeGemLabel.setAlignment(Align.center);
            boardTable.add(bestTimeGemLabel).expandX().width(145);
        } else {
            boardTable.add().expandX().width(245);
        }

        if (board.getBestTimeTA() != 0) {
            Image winStarSecondImage = new Image(skin, messGame.pickStar(board, true));
            String labelText;
            boardTable.add(winStarSecondImage).expandX().width(100);
            labelText = String.format("%d sec", board.getBestTimeTA());
            if (labelText.length() > 7) {
                labelText = "... sec";
            }
            Label bestTimeTaLabel = new Label(labelText, skin, "font32");
            bestTimeTaLabel.setAlignment(Align.center);
            boardTable.add(bestTimeTaLabel).expandX().width(145);
        } else {
            boardTable.add().expandX().width(245);
        }
        String labelText = String.format("%d", board.getAttempts());
        Label attemptsLabel = new Label(labelText, skin, "font32");
        attemptsLabel.setAlignment(Align.center);
        boardTable.add(attemptsLabel).width(100);
    }

    /**
     * Locked rows are dimmed to 80% grey at half alpha with an empty 590-wide cell. This is called
     * only for locked scenes, where boardHeight is still 0, so the running scroll offset is set
     * back to zero.
     */
    private void createLockedLevel(int boardHeight, Image cellBack, Table boardTable) {
        cellBack.setColor(0.8f, 0.8f, 0.8f, .5f);
        boardTable.add().expandX().width(590);
        scrollSceenOffset = -boardHeight;
    }

    /**
     * Applies the saved scroll position again after each layout, since a new layout can move the
     * scroll pane. It relies on scroll having been set by an earlier loadAct.
     */
    @Override
    public void layout() {
        super.layout();
        scroll.setScrollY(lastScollY);
    }

    /**
     * The unlock images are painted after the table and its children, so they appear on top; the
     * dollar label's new text is picked up when the label is next drawn.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (unlockedActImage != null) {
            unlockedActImage.draw(batch, parentAlpha);
        }

        if (unlockedSceneImage != null) {
            unlockedSceneImage.draw(batch, parentAlpha);
        }
        if (ddLabel != null) {
            ddLabel.setText(String.valueOf(messGame.currentPlayer.getDragzleDollars()));
        }

    }

    /**
     * Steps the unlock images' actions, since they are not children and the base act would not
     * reach them.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (unlockedActImage != null) {
            unlockedActImage.act(delta);
        }
        if (unlockedSceneImage != null) {
            unlockedSceneImage.act(delta);
        }

    }

    /**
     * Adds to the game's stage a dialog with no title whose size is that of the background
     * drawable, centred on (320, 480); a tap anywhere on it plays the click and removes it.
     */
    public static void createDialog(final MessGame messGame, Skin skin, String backgroundName) {
        Drawable drawable = skin.getDrawable(backgroundName);
        final Dialog dialog = new Dialog("", new Window.WindowStyle(skin.getFont("font32"), Color.WHITE, drawable));
        dialog.setWidth(drawable.getMinWidth());
        dialog.setHeight(drawable.getMinHeight());
        dialog.setPosition(320 - drawable.getMinWidth() / 2, 480 - drawable.getMinHeight() / 2);
        dialog.getContentTable().bottom().right().padRight(8f).padBottom(16f);
        dialog.addListener(new ButtonActorGestureListener(messGame, null) {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AssetSounds.play(messGame.assetSounds.clickUp);
                dialog.remove();
            }

        });
        messGame.stage.addActor(dialog);
    }

    /**
     * Offers to spend DragzleDollars.unlockLevel to skip a board. With enough dollars it asks Yes
     * or No. Without enough, it offers Earn and No when an ad is available, or just Ok when none
     * is.
     */
    public static void createUnlockDialog(final MessGame messGame, final Skin skin, String backgroundName, final Board board) {
        final Dialog dialog;
        Drawable drawable;
        boolean hasEnough;
        hasEnough = messGame.currentPlayer.getDragzleDollars() >= DragzleDollars.unlockLevel;
        drawable = skin.getDrawable(backgroundName);
        dialog = new Dialog("", new Window.WindowStyle(skin.getFont("font32"), Color.WHITE, drawable));
        dialog.setWidth(drawable.getMinWidth());
        dialog.setHeight(drawable.getMinHeight());
        dialog.setPosition(320 - drawable.getMinWidth() / 2, 480 - drawable.getMinHeight() / 2);
        if (hasEnough) {
            String labelText = "Spend 25  Dragzle Dollars to unlock this level?";
            Label messageLabel = new Label(labelText, skin, "font32");
            messageLabel.setAlignment(Align.center);
            messageLabel.setWrap(true);
            dialog.getContentTable().add(messageLabel).padTop(40).width(400).row();
            Table table = new Table();
            dialog.getContentTable().add(table).width(300).row();
            Image ddImage = new Image(skin, "dragondollar");
            table.add(ddImage).width(75).height(75);
            Label ddLabel = new Label("You have " + messGame.currentPlayer.getDragzleDollars() + " left.", skin, "font32");
            table.add(ddLabel).width(225);
            Button yesButton = new Button(skin, "dialog-button");
            yesButton.add("Yes", "font48").padBottom(20);
            Button noButton = new Button(skin, "dialog-button");
            noButton.add("No", "font48").padBottom(20);

            dialog.getButtonTable().add(yesButton).expandX().pad(20);
            dialog.getButtonTable().add(noButton).expandX().pad(20);
            yesButton.addListener(new ButtonActorGestureListener(messGame, null) {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    AssetSounds.play(messGame.assetSounds.clickUp);
                    // Deducts the cost, marks the board as unlocked, and switches back to the
                    // story menu so the list shows the board as skipped.
                    messGame.currentPlayer.setDragzleDollars(messGame.currentPlayer.getDragzleDollars() - DragzleDollars.unlockLevel);
                    board.setUnlocked(true);
                    dialog.remove();
                    messGame.dragzleAPI.trackEvent(DragzleAPI.Category.GAME, DragzleAPI.Action.TAP, DragzleAPI.Label.SKIP, "");
                    messGame.changeScreen(MessGame.ScreenState.STORY_MENU);
                }
            });
            noButton.addListener(new ButtonActorGestureListener(messGame, null) {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    AssetSounds.play(messGame.assetSounds.clickUp);
                    dialog.remove();
                }
            });

        } else {
            String labelText = "You need 25  Dragzle Dollars to unlock this level.";
            Label messageLabel = new Label(labelText, skin, "font32");
            messageLabel.setAlignment(Align.center);
            messageLabel.setWrap(true);
            dialog.getContentTable().add(messageLabel).padTop(40).width(400).row();
            Table table = new Table();
            dialog.getContentTable().add(table).width(300).row();
            Image ddImage = new Image(skin, "dragondollar");
            table.add(ddImage).width(75).height(75);
            Label ddLabel = new Label("You have " + messGame.currentPlayer.getDragzleDollars() + " left.", skin, "font32");
            table.add(ddLabel).width(225);
            if (messGame.dragzleAPI.isAdAvailable()) {
                Button noButton = new Button(skin, "dialog-button");
                noButton.add("No", "font48").padBottom(20);
                noButton.addListener(new ButtonActorGestureListener(messGame, null) {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        AssetSounds.play(messGame.assetSounds.clickUp);
                        dialog.remove();
                    }
                });
                Button earnButton = new Button(skin, "dialog-button");
                earnButton.add("Earn", "font48").padBottom(20);

                dialog.getButtonTable().add(earnButton).expandX().pad(20);
                dialog.getButtonTable().add(noButton).expandX().pad(20);
                earnButton.addListener(new ButtonActorGestureListener(messGame, null) {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        AssetSounds.play(messGame.assetSounds.clickUp);
                        // After the ad call, the last ad time is reset to 0, DragzleDollars.earn
                        // is added, a coin animation is run, and a fresh dialog is opened so the
                        // new balance, and the Yes or No offer if now affordable, is shown before
                        // this dialog is removed.
                        messGame.dragzleAPI.playAd();
                        messGame.currentPlayer.setLastAdTime(0);
                        messGame.currentPlayer.setDragzleDollars(messGame.currentPlayer.getDragzleDollars() + DragzleDollars.earn);
                        messGame.payCoins(DragzleDollars.earn, 15, 750);
                        createUnlockDialog(messGame, skin, backgroundName, board);
                        dialog.remove();
                    }
                });
            } else {
                Button noButton = new Button(skin, "dialog-button");
                noButton.add("Ok", "font48").padBottom(20);
                noButton.addListener(new ButtonActorGestureListener(messGame, null) {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        AssetSounds.play(messGame.assetSounds.clickUp);
                        dialog.remove();
                    }
                });

                dialog.getButtonTable().add(noButton).expandX().pad(20);

            }
        }
        messGame.stage.addActor(dialog);
    }
}
