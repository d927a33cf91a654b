/*
 * Holds one act of a story: its display text, music, which navigation buttons show, an intro and a
 * completion cut scene with their viewed flags, an unlock flag, and the ordered list of Scene
 * objects inside it. Acts live in Story's act list and reach storage only as part of that whole
 * story. The viewed and unlock setters call PreferenceManager.saveProgress on the story held by
 * the game's story menu screen; the other setters change memory only. The empty constructor lets
 * the Json reader in PreferenceManager create acts when a saved story is loaded.
 */
package com.solsaro.mess.persistence;

import com.solsaro.mess.MessGame;

import java.util.ArrayList;
import java.util.List;

public class Act {
    private String title;
    private String music;
    private String description;
    private boolean backbutton;
    private boolean homeButton;
    private boolean nextButton;
    private String introCutScene;
    private boolean introCutSceneViewed;
    private String completedCutScene;
    private boolean completedCutSceneViewed;
    private boolean unlocked;

    /**
     * Starts empty, so an act with no scenes gives an empty list rather than null; getScene hands
     * out this list itself, so a caller's edits change the act.
     */
    private List<Scene> scene = new ArrayList<>();

    public Act(){
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getBackbutton() {
        return backbutton;
    }

    public void setBackbutton(boolean backbutton) {
        this.backbutton = backbutton;
    }

    public boolean getHomeButton() {
        return homeButton;
    }

    public void setHomeButton(boolean homeButton) {
        this.homeButton = homeButton;
    }

    public boolean getNextButton() {
        return nextButton;
    }

    public void setNextButton(boolean nextButton) {
        this.nextButton = nextButton;
    }

    public String getIntroCutScene() {
        return introCutScene;
    }

    public void setIntroCutScene(String introCutScene) {
        this.introCutScene = introCutScene;
    }

    public boolean getIntroCutSceneViewed() {
        return introCutSceneViewed;
    }

    public void setIntroCutSceneViewed(boolean introCutSceneViewed) {
        this.introCutSceneViewed = introCutSceneViewed;
        // Saves the story held by the story menu screen rather than one found from this act, so
        // the change reaches storage only when this act belongs to that story; the game and its
        // story menu screen must already be set.
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }

    /**
     * Reads the same completedCutScene field as getCompletedCutScene, so the success and completed
     * names are two routes to one value and setting either replaces it.
     */
    public String getSuccessCutScene() {
        return completedCutScene;
    }

    public void setSuccessCutScene(String successCutScene) {
        this.completedCutScene = successCutScene;
    }

    public boolean getCompletedCutSceneViewed() {
        return completedCutSceneViewed;
    }

    public void setCompletedCutSceneViewed(boolean successCutSceneViewed) {
        this.completedCutSceneViewed = successCutSceneViewed;
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }

    public String getCompletedCutScene() {
        return completedCutScene;
    }

    public void setCompletedCutScene(String completedCutScene) {
        this.completedCutScene = completedCutScene;
    }

    public List<Scene> getScene() {
        return scene;
    }

    public void setScene(List<Scene> scene) {
        this.scene = scene;
    }
}
