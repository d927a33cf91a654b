/*
 * Represents one scene of an act: a title, a cut scene with its viewed flag, an unlock flag, the
 * ordered list of its boards, the index of the current board and two integer lists. Scenes are
 * persisted only inside the whole story. The viewed, unlock and current board setters save that
 * story at once through PreferenceManager, while the list setters and title and cut scene setters
 * change memory only. The four-argument constructor stores the title, cut scene and unlock flag.
 */
package com.solsaro.mess.persistence;

import com.solsaro.mess.MessGame;

import java.util.ArrayList;
import java.util.List;

public class Scene {
    private String title;
    private String cutScene;
    private boolean cutSceneViewed;
    /**
     * Starts empty; getBoard returns this list itself, so callers' changes alter the scene.
     */
    private List<Board> board = new ArrayList<>();
    /**
     * An Integer, so it stays null until a board is chosen.
     */
    private Integer currentBoard;
    private List<Integer> piecesLower = new ArrayList<>();
    private List<Integer> piecesUpper = new ArrayList<>();
    private boolean unlocked;

    public Scene() {
    }

    public Scene(String title, String cutScene, boolean unlocked, Integer boardComplete) {

        this.title = title;
        this.cutScene = cutScene;
        this.unlocked = unlocked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setCutSceneViewed(boolean cutSceneViewed) {
        this.cutSceneViewed = cutSceneViewed;
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }

    public Integer getCurrentBoard() {
        return currentBoard;
    }

    public void setCurrentBoard(Integer currentBoard) {
        this.currentBoard = currentBoard;
        // Saves the story held by the story menu screen, so this scene must belong to it for the
        // new index to be stored.
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }

    public List<Board> getBoard() {
        return board;
    }

    public void setBoard(List<Board> board) {
        this.board = board;
    }

    public List<Integer> getPiecesLower() {
        return piecesLower;
    }

    public void setPiecesLower(List<Integer> piecesLower) {
        this.piecesLower = piecesLower;
    }



    public List<Integer> getPiecesUpper() {
        return piecesUpper;
    }

    public void setPiecesUpper(List<Integer> piecesUpper) {
        this.piecesUpper = piecesUpper;
    }
}
