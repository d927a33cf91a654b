/*
 * Table filling its parent that lists the playable stories: a back button to the main menu, a
 * heading and a scroll pane with one card per story. The constructor builds everything once
 * through loadSelections. loadSelections first fills the stories list from loadStory and then lays
 * out the cards, so the list stays fixed for the life of the menu. loadStory chooses between saved
 * progress and the bundled JSON by version, and writes the bundled copy back when it wins.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.listeners.ButtonActorGestureListener;
import com.solsaro.mess.persistence.PreferenceManager;
import com.solsaro.mess.persistence.Story;

import java.util.ArrayList;
import java.util.List;

public class SelectionMenu extends Table {
    private PreferenceManager prefs = PreferenceManager.INSTANCE;

    List<Story> stories = new ArrayList<Story>();
    final MessGame messGame;

    public SelectionMenu(final MessGame messGame) {
        this.messGame = messGame;
        setFillParent(true);
        top();

        loadSelections();

    }

    private void loadSelections() {
        populateStories();

        final Skin skin = messGame.skin;

        background(skin.getTiledDrawable("screens/main-menu-background"));

        Button backButton = new Button(skin, "back-button");
        backButton.addListener(new ButtonActorGestureListener(messGame, MessGame.ScreenState.MAIN_MENU));
        add(backButton).left();
        row();

        add(new Label("What do you want to do?", skin, "font48")).expandX().padBottom(50);

        row();

        // table for selections list with scroll pane
        Table scrollPaneTable = new Table();
        // Every cell in the scroll list expands horizontally, so each card takes the full width.
        scrollPaneTable.defaults().expandX();

        ScrollPane scroll = new ScrollPane(scrollPaneTable, skin);

        for (final Story story : stories) {

            scrollPaneTable.row();

            Stack stack = new Stack();
            scrollPaneTable.add(stack);
            scrollPaneTable.row();

            // The card image is the region at index currentAct among the atlas regions named
            // <path>/level-group; act 0 takes the first. An act past the last region makes get
            // throw IndexOutOfBoundsException.
            Image cellBack = new Image(skin.getAtlas().findRegions(story.getPath() + "/level-group").get(story.getCurrentAct()));
            stack.add(cellBack);

            Table boardTable = new Table(skin);
            boardTable.top().left();
            stack.add(boardTable);

            Label titleLabel = new Label(story.getTitle(), skin, "font48");
            titleLabel.setAlignment(Align.center);
            boardTable.add(titleLabel).expandX();

            boardTable.row();

            Label descriptionLabel = new Label(story.getDescription(), skin, "font32");
            descriptionLabel.setAlignment(Align.center);
            boardTable.add(descriptionLabel).expandX();

            boardTable.row();

            scrollPaneTable.row();

        }

        setFillParent(true);
        // The scroll pane spans four columns and takes all the remaining space below the heading.
        add(scroll).expand().fill().colspan(4);

    }

    private void populateStories() {
        loadStory("beginning");
    }

    /**
     * Returns the saved progress for this story, or the bundled data/<name>.json when nothing is
     * saved or the bundle has a higher version. The bundled file is read on every call.
     */
    private Story loadStory(String storyName) {

        Json json = new Json();

        Story story = prefs.loadProgress(storyName);
        Story bakedInStory = json.fromJson(Story.class, Gdx.files.internal("data/" + storyName + ".json"));

        // the bundled story replaces saved progress when it is newer
        if (story == null || bakedInStory.getVersion() > story.getVersion()) {
            // With saved version 1 and bundled version 2, the bundle replaces the save and is
            // written back. The next call then finds version 2 on both sides and keeps whatever
            // progress is saved from then on.
            story = bakedInStory;
            prefs.saveProgress(story);
        }

        stories.add(story);

        return story;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

    }
}
