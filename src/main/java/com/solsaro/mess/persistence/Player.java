/*
 * Keeps one player profile per slot: a name, a skill level, a currency balance per skill level,
 * and prize and ad timestamps. Each profile is stored as JSON under "player_" plus the slot in the
 * "players" preferences. load returns a fresh default profile, and stores it, when the entry is
 * missing or cannot be parsed. The name, slot, skill and balance setters save immediately, while
 * the time setters do not. delete resets the slot's profile, dress, beginning progress, help and
 * the in-memory accessory ownership.
 */
package com.solsaro.mess.persistence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.accessories.Accessory;
import com.solsaro.mess.accessories.CurrentDress;

import java.util.Date;

public class Player {
    /**
     * All three labels are padded to eight characters; level 2 is shown as Epic.
     */
    public static final String EASY = "   Easy ";
    public static final String NORMAL = "  Normal";
    public static final String HARD = "   Epic ";
    private long lastPrizeTime;
    private float lastAdTime;
    private String name;
    private int slot;
    private int skillLevel;
    /**
     * One balance per skill level, indexed by skillLevel 0 to 2 as Story defines them; it is null
     * until first touched, then becomes three zeros.
     */
    private int[] dragzleDollars;

    public Player(int slot) {
        this.slot = slot;
        // Names count from 1, so slot 0 becomes "Player 1".
        this.name = "Player " + (slot+1);
    }

    public Player() {
    }

    public String getPrefix() {
        // Slot 1 at skill level 2 gives "_1_2".
        return String.format("_%d_%d", slot, skillLevel);
    }

    public void save() {
        Preferences prefs = Gdx.app.getPreferences("players");

        Json json = new Json();
        String playerJson = json.toJson(this);

        prefs.putString("player_" + this.slot, playerJson);
        prefs.flush();

    }

    public static Player load(int slot) {
        Player player;
        Preferences prefs = Gdx.app.getPreferences("players");
        String playerJson = prefs.getString("player_" + slot, null);
        if (playerJson == null) {
            player = createNewPlayer(slot);
        } else {
            Json json = new Json();
            try {
                player = json.fromJson(Player.class, playerJson);
                // A loaded profile whose prize time is still zero is written straight back; its
                // prize time stays zero.
                if (player.getLastPrizeTime() == 0) {
                    player.save();
                }
            }catch(Exception e){
                // Any parse failure replaces the stored profile, because createNewPlayer saves
                // over the same key.
                player = createNewPlayer(slot);
            }
        }

        return player;
    }

    private static Player createNewPlayer(int slot) {
        Player player;
        player = new Player(slot);
        // setSkillLevel already saves; the save below also stores the ad time set after it.
        player.setSkillLevel(Story.NORMAL);
        player.setLastAdTime(0);
        player.save();
        return player;
    }


    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
        // Saves under the new slot's key; the record under the old slot key stays in storage.
        save();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        save();
    }

    public int getSkillLevel() {
        return skillLevel;
    }

    public void setSkillLevel(int skillLevel) {
        this.skillLevel = skillLevel;
        save();
    }

    public int getDragzleDollars() {
        if (dragzleDollars == null) {
            dragzleDollars = new int[3];
        }
        // skillLevel must be 0 to 2 to index the three balances.
        return dragzleDollars[skillLevel];
    }

    public void setDragzleDollars(int dragzleDollars) {
        if (this.dragzleDollars == null) {
            this.dragzleDollars = new int[3];
        }
        this.dragzleDollars[skillLevel] = dragzleDollars;
        save();
    }

    public String getStoryPrefix() {
        // Slot 1 at skill level 2 gives "1_2_", the start of the progress keys that delete
        // removes.
        return getSlot() + "_" + getSkillLevel() + "_";
    }

    public long getLastPrizeTime() {
        return lastPrizeTime;
    }

    public void setLastPrizeTime(long lastPrizeTime) {
        this.lastPrizeTime = lastPrizeTime;
    }

    public float getLastAdTime() {
        return lastAdTime;
    }

    public void setLastAdTime(float lastAdTime) {
        this.lastAdTime = lastAdTime;
    }

    public String getSkillName() {
        String skillText = NORMAL;
        // Any level other than EASY or HARD is shown as Normal.
        if (skillLevel == Story.EASY) {
            skillText = EASY;
        } else if (skillLevel == Story.HARD) {
            skillText = HARD;
        }
        return skillText;
    }

    public void delete() {
        Preferences prefs = Gdx.app.getPreferences("players");
        prefs.remove("player_" + this.slot);
        prefs.flush();

        // Dressed entries are removed for all three skill levels of this slot, keyed as
        // getPrefix() does: "dressed_1_0" to "dressed_1_2" for slot 1.
        prefs = Gdx.app.getPreferences("dressed");
        prefs.remove("dressed_" + slot + "_" + 0);
        prefs.remove("dressed_" + slot + "_" + 1);
        prefs.remove("dressed_" + slot + "_" + 2);
        prefs.flush();
        // Reloads the current dress now that this slot's dressed entries are gone.
        MessGame.MESS_GAME.currentDress = CurrentDress.load();
        prefs = Gdx.app.getPreferences("progress");
        // Removes only the "beginning" progress for each skill level, keyed as getStoryPrefix
        // builds it, for example "1_0_beginning" for slot 1.
        prefs.remove(slot+ "_" + 0 + "_" + "beginning");
        prefs.remove(slot+ "_" + 1 + "_" + "beginning");
        prefs.remove(slot+ "_" + 2 + "_" + "beginning");
        prefs.flush();
        this.setName("Player " + (slot+1));
        this.dragzleDollars = new int[3];
        this.setLastPrizeTime(new Date().getTime());
        this.setLastAdTime(0);
        // This setter runs last because it saves. That write also persists the balances, prize and
        // ad times set just above, which do not save themselves.
        this.setSkillLevel(Story.NORMAL);
        // Saving an empty Help overwrites the slot's stored help, so every hint shows again.
        MessGame.MESS_GAME.currentHelp = new Help(slot);
        MessGame.MESS_GAME.currentHelp.save();
        for (Accessory acc:MessGame.MESS_GAME.accessories.getAccessories()) {
            // Clears ownership in memory for every accessory the game holds.
            acc.setOwns(false);
        }
    }

    public void addDDs(int extra) {
        // At skill level 1, a balance of 10 plus an extra of 5 stores 15 in index 1;
        // setDragzleDollars already saves, so the save below writes the profile a second time.
        setDragzleDollars(getDragzleDollars() + extra);
        save();
    }
}
