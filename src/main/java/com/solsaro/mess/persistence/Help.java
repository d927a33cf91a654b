/*
 * Tracks, per player slot, which help keys the player has already been shown, so a hint keeps
 * appearing until helped is called for its key. helped adds the key and saves at once; save writes
 * the whole object as JSON under "help_" plus the slot in the "help" preferences, and load reads
 * it back or returns a new empty Help when that slot has nothing stored.
 */
package com.solsaro.mess.persistence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;

import java.util.HashSet;
import java.util.Set;

public class Help {
    public static final String LAST_MINUTE = "lastMinute";
    public static final String TUTORIAL = "tutorial";
    int slot;
    private Set<String> peicehelp = new HashSet<>();

    public Help(int slot) {
        this.slot = slot;
    }

    public Help(){
    }

    public boolean displayHelp(String key){
        // True for any key not yet recorded, so a new key shows its help by default.
        return !peicehelp.contains(key);
    }

    public void helped(String key){
        peicehelp.add(key);
        save();
    }

    public void save() {
        Preferences prefs = Gdx.app.getPreferences("help");

        Json json = new Json();
        String helpJson = json.toJson(this);

        prefs.putString("help_" + this.slot, helpJson);
        prefs.flush();

    }

    public static Help load(int slot) {
        Preferences prefs = Gdx.app.getPreferences("help");
        String helpJson = prefs.getString("help_" + slot, null);
        // No stored entry means the slot has never saved help, so every hint starts unseen.
        if (helpJson == null) {
            return new Help(slot);
        }
        Json json = new Json();
        return json.fromJson(Help.class, helpJson);
    }
}
