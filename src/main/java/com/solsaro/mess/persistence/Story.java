/*
 * Serves as the root of saved progress: a story holds its storage key, text, intro and end cut
 * scenes with viewed flags, a path, the ordered acts with their scenes and boards, the current act
 * index, a skill level and a version. PreferenceManager serializes the whole tree as JSON under
 * the key, and every saving setter at any level writes the story held by the story menu screen.
 * Here only the two viewed setters save; the rest change memory only. The EASY, NORMAL and HARD
 * constants are also the skill levels Player indexes its balances with.
 */
package com.solsaro.mess.persistence;

import com.solsaro.mess.MessGame;

import java.util.ArrayList;
import java.util.List;

public class Story {
    /**
     * Values 0 to 2 are also indexes into Player's three balances and the suffixes of the dressed
     * and progress keys it deletes.
     */
    public static final int EASY = 0;
    public static final int NORMAL = 1;
    public static final int HARD = 2;
    /**
     * Used by PreferenceManager.saveProgress as the preference key, so it must be set before any
     * saving setter runs.
     */
    private String key;
    private String title;
    private String description;
    private String cutScene;
    private boolean cutSceneViewed; //has this been seen
    private String endScene;
    private String path;
    private boolean endSceneViewed;
    private List<Act> act = new ArrayList<>();
    /**
     * Stays null until an act is chosen.
     */
    private Integer currentAct;
    private int skillLevel;
    /**
     * Starts at 0 and is saved with the story.
     */
    private int version = 0;

    public int getSkillLevel() {
        return skillLevel;
    }

    public void setSkillLevel(int skillLevel) {
        this.skillLevel = skillLevel;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCutScene() {
        return cutScene;
    }

    public void setCutScene(String cutScene) {
        this.cutScene = cutScene;
    }

    public boolean getCutSceneViewed() {
        return cutSceneViewed;
    }

    /**
     * Saves like setEndSceneViewed, so the intro plays once even though setStory reloads the saved
     * story on every visit to the story menu.
     */
    public void setCutSceneViewed(boolean cutDone) {
        this.cutSceneViewed = cutDone;
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getCurrentAct() {
        return currentAct;
    }

    public void setCurrentAct(Integer currentAct) {
        this.currentAct = currentAct;
    }

    public List<Act> getAct() {
        return act;
    }

    public void setAct(List<Act> act) {
        this.act = act;
    }

    public String getEndScene() {
        return endScene;
    }

    public void setEndScene(String endScene) {
        this.endScene = endScene;
    }

    public boolean isEndSceneViewed() {
        return endSceneViewed;
    }

    public void setEndSceneViewed(boolean endSceneViewed) {
        this.endSceneViewed = endSceneViewed;
        // Like setCutSceneViewed, saves the story held by the story menu screen, which need not be
        // this instance.
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }
}
