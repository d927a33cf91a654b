/*
 * A single enum instance owns the "progress" preferences: sound and music switches, the chosen
 * player slot, an install id, a launch count, and each story's saved JSON. Its field initializers
 * read storage when the enum is first used, so the libGDX app must already exist. saveProgress
 * writes a story under its key and loadProgress reads one back. setPlayerSlot loads that slot's
 * Player and Help into the game, which must be registered first through setMessGame.
 */
package com.solsaro.mess.persistence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.solsaro.mess.MessGame;

import java.util.UUID;

public enum PreferenceManager {
    INSTANCE;

    Preferences prefs = Gdx.app.getPreferences("progress");
    boolean playSound = prefs.getBoolean("playSound", true);
    boolean playMusic = prefs.getBoolean("playMusic", true);
    int playerSlot = prefs.getInteger("playerSlot", 0);
    String uid = prefs.getString("uid");
    int played;

    MessGame messGame;

    /**
     * Field initializers run before this body, so prefs and uid are already read here.
     */
    PreferenceManager() {
        if (uid == null || uid.length() == 0) {
            // A missing or empty id is replaced by a random UUID and stored, so later launches
            // keep the same id.
            uid = UUID.randomUUID().toString();
            prefs.putString("uid", uid);
            prefs.flush();
        }
        played = prefs.getInteger("played", 0);
        // A stored count of 4 becomes 5 and is written back on every startup.
        played++;
        prefs.putInteger("played", played);
        prefs.flush();
    }

    public void clear() {
        // Wipes every key in the progress preferences, including the id, settings, slot, count and
        // saved stories; the fields in memory keep their values.
        prefs.clear();
        prefs.flush();
    }

    public void saveProgress(Story story) {
        Json json = new Json();
        String storyJson = json.toJson(story);
        // The story's key is the storage key, so it must be set before any saving setter runs;
        // stories with the same key overwrite each other.
        prefs.putString(story.getKey(), storyJson);
        prefs.flush();
    }

    public Story loadProgress(String key) {
        String storyJson = prefs.getString(key);
        if (storyJson == null) {
            return null;
        } else {
            Json json = new Json();
            return json.fromJson(Story.class, storyJson);
        }
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
        prefs.putBoolean("playSound", playSound);
        prefs.flush();
    }

    public boolean getPlaySound() {
        return this.playSound;
    }

    public int getPlayerSlot() {
        return playerSlot;
    }

    public void setPlayerSlot(int playerSlot) {
        this.playerSlot = playerSlot;
        prefs.putInteger("playerSlot", playerSlot);
        prefs.flush();
        // messGame must be set first; Player.load and Help.load create defaults for an empty slot.
        messGame.currentPlayer = Player.load(playerSlot);
        messGame.currentHelp = Help.load(playerSlot);
    }

    public int getPlayed() {
        return played;
    }

    public void setPlayMusic(boolean playMusic) {
        this.playMusic = playMusic;
        prefs.putBoolean("playMusic", playMusic);
        prefs.flush();
    }

    public boolean getPlayMusic() {
        return this.playMusic;
    }

    public void setMessGame(MessGame messGame) {
        this.messGame = messGame;
    }
}
