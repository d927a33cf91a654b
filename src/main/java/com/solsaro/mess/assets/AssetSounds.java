/*
 * Loads the game's sound effects and ambient loops through a libGDX AssetManager and plays them
 * only when the sound preference is on. Loading happens in two stages: loadSplashScreenSounds
 * loads the win sound at once for the splash screen, and loadSounds queues every file. Once the
 * manager has finished loading, setAssetManager fetches each file into its field. setAssetManager
 * also fills the static ambientSoundMap with five ambient loops, which play(String) and
 * stopAmbient use so that a new ambient loop replaces the one before it.
 */
package com.solsaro.mess.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.solsaro.mess.persistence.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class AssetSounds {
    /**
     * Keys are the file names without folder or extension; only the five ambient loops are put
     * here, so any other key is absent.
     */
    public static Map<String, Sound> ambientSoundMap = new HashMap<String, Sound>();
    /**
     * Each field stays null until setAssetManager fetches the file of the same name under audio/;
     * winGame can be set earlier by setSplashScreenAssetManager.
     */
    public Sound bbc_forest_ambience_72;
    public Sound big_whoosh18;
    public Sound bow_release_arrow_03;
    public Sound boxing_bell_01;
    public Sound cave_ambience_loop_02;
    public Sound click;
    public Sound clickDown;
    public Sound clickUp;
    public Sound combat_whoosh_33;
    public Sound deathDragon;
    public Sound deathElf;
    public Sound deathGiant;
    public Sound deathGolem;
    public Sound deathManticore;
    public Sound deathMinotaur;
    public Sound deathOgre;
    public Sound deathPegasus;
    public Sound deathTroll;
    public Sound deathUnicorn;
    public Sound desert_amb_01_60;
    public Sound dustSettling;
    public Sound fireBurning;
    public Sound hallway_of_fear_sub_air_dark_hollow_30_02;
    public Sound hammer_strike_body_slash_04;
    public Sound lostTreasure;
    public Sound night_amb_suburban_02_30;
    public Sound takeGem;
    public Sound torch_whoosh13;
    public Sound treasure_coin_movement_05;
    public Sound winGame;
    public Sound wing_flap_dragon_v1_09;
    public Sound gear_turn_rickety_10;
    public Sound combat_whoosh_07;
    public Sound arrow_hit_wood_03;
    public Sound cameraclicks02;

    public static void play(Sound sound)
    {
        // One-shot play at the sound's default volume; the sound must already be fetched, and when
        // sounds are switched off nothing happens.
        if(PreferenceManager.INSTANCE.getPlaySound()) sound.play();
    }

    public static void play(String soundKey)
    {
        // Every ambient loop is stopped first, even when sounds are off or the key is null, so
        // passing null works as a stop-all like stopAmbient.
        for(Sound sound: ambientSoundMap.values())
        {
            sound.stop();
        }
        // A non-null key must be one of the five ambient names put by setAssetManager, because the
        // result of get is used without a check; the chosen loop repeats at one tenth of full
        // volume.
        if(soundKey != null && PreferenceManager.INSTANCE.getPlaySound())  ambientSoundMap.get(soundKey).loop(0.1f);
    }

    public static void stopAmbient()
    {
        for(Sound sound: ambientSoundMap.values())
        {
            sound.stop();
        }
    }

    public void setSplashScreenAssetManager(AssetManager assetManager){
        // Fetches only the win sound, which loadSplashScreenSounds must already have loaded, so
        // the splash screen can use it before the other files finish loading.
        winGame = assetManager.get("audio/winGame.ogg", Sound.class);
    }

    public void setAssetManager(AssetManager assetManager) {
        // Every get here throws unless loadSounds queued that file and the manager has finished
        // loading it, so this must run only after loading completes.
        bbc_forest_ambience_72 = assetManager.get("audio/bbc_forest_ambience_72.mp3", Sound.class);
        big_whoosh18 = assetManager.get("audio/big_whoosh18.mp3", Sound.class);
        bow_release_arrow_03 = assetManager.get("audio/bow_release_arrow_03.mp3", Sound.class);
        boxing_bell_01 = assetManager.get("audio/boxing_bell_01.mp3", Sound.class);
        cave_ambience_loop_02 = assetManager.get("audio/cave_ambience_loop_02.mp3", Sound.class);
        click = assetManager.get("audio/click.ogg", Sound.class);
        clickDown = assetManager.get("audio/clickDown.ogg", Sound.class);
        clickUp = assetManager.get("audio/clickUp.ogg", Sound.class);
        combat_whoosh_33 = assetManager.get("audio/combat_whoosh_33.mp3", Sound.class);
        deathDragon = assetManager.get("audio/deathDragon.ogg", Sound.class);
        deathElf = assetManager.get("audio/deathElf.ogg", Sound.class);
        deathGiant = assetManager.get("audio/deathGiant.ogg", Sound.class);
        deathGolem = assetManager.get("audio/deathGolem.ogg", Sound.class);
        deathManticore = assetManager.get("audio/deathManticore.ogg", Sound.class);
        deathMinotaur = assetManager.get("audio/deathMinotaur.ogg", Sound.class);
        deathOgre = assetManager.get("audio/deathOgre.ogg", Sound.class);
        deathPegasus = assetManager.get("audio/deathPegasus.ogg", Sound.class);
        deathTroll = assetManager.get("audio/deathTroll.ogg", Sound.class);
        deathUnicorn = assetManager.get("audio/deathUnicorn.ogg", Sound.class);
        desert_amb_01_60 = assetManager.get("audio/desert_amb_01_60.mp3", Sound.class);
        dustSettling = assetManager.get("audio/dustSettling.ogg", Sound.class);
        fireBurning = assetManager.get("audio/fireBurning.ogg", Sound.class);
        hallway_of_fear_sub_air_dark_hollow_30_02 = assetManager.get("audio/hallway_of_fear_sub_air_dark_hollow_30_02.mp3", Sound.class);
        hammer_strike_body_slash_04 = assetManager.get("audio/hammer_strike_body_slash_04.mp3", Sound.class);
        lostTreasure = assetManager.get("audio/lostTreasure.ogg", Sound.class);
        night_amb_suburban_02_30 = assetManager.get("audio/night_amb_suburban_02_30.mp3", Sound.class);
        takeGem = assetManager.get("audio/takeGem.ogg", Sound.class);
        torch_whoosh13 = assetManager.get("audio/torch_whoosh13.mp3", Sound.class);
        treasure_coin_movement_05 = assetManager.get("audio/treasure_coin_movement_05.mp3", Sound.class);
        winGame = assetManager.get("audio/winGame.ogg", Sound.class);
        wing_flap_dragon_v1_09 = assetManager.get("audio/wing_flap_dragon_v1_09.mp3", Sound.class);
        gear_turn_rickety_10 = assetManager.get("audio/gear_turn_rickety_10.mp3", Sound.class);
        combat_whoosh_07 = assetManager.get("audio/combat_whoosh_07.mp3", Sound.class);
        arrow_hit_wood_03 = assetManager.get("audio/arrow_hit_wood_03.mp3", Sound.class);
        cameraclicks02 = assetManager.get("audio/cameraclicks02.mp3", Sound.class);

        // The keys repeat the field names, which is what play(String) takes as its argument;
        // calling this again replaces the five entries instead of adding more.
        ambientSoundMap.put("hallway_of_fear_sub_air_dark_hollow_30_02", hallway_of_fear_sub_air_dark_hollow_30_02);
        ambientSoundMap.put("night_amb_suburban_02_30", night_amb_suburban_02_30);
        ambientSoundMap.put("bbc_forest_ambience_72", bbc_forest_ambience_72);
        ambientSoundMap.put("cave_ambience_loop_02", cave_ambience_loop_02);
        ambientSoundMap.put("desert_amb_01_60", desert_amb_01_60);
    }

    public static void loadSplashScreenSounds(AssetManager assetManager){
        assetManager.load("audio/winGame.ogg", Sound.class);
        // finishLoadingAsset blocks until this one file is loaded, unlike loadSounds, which only
        // queues.
        assetManager.finishLoadingAsset("audio/winGame.ogg");
    }

    public static void loadSounds(AssetManager assetManager) {
        // These calls only queue the files; the caller must then drive the manager, for example
        // with update or finishLoading, before setAssetManager can fetch them. The win sound is
        // queued here again although the splash stage has already loaded it.
        assetManager.load("audio/bbc_forest_ambience_72.mp3", Sound.class);
        assetManager.load("audio/big_whoosh18.mp3", Sound.class);
        assetManager.load("audio/bow_release_arrow_03.mp3", Sound.class);
        assetManager.load("audio/boxing_bell_01.mp3", Sound.class);
        assetManager.load("audio/cave_ambience_loop_02.mp3", Sound.class);
        assetManager.load("audio/click.ogg", Sound.class);
        assetManager.load("audio/clickDown.ogg", Sound.class);
        assetManager.load("audio/clickUp.ogg", Sound.class);
        assetManager.load("audio/combat_whoosh_33.mp3", Sound.class);
        assetManager.load("audio/deathDragon.ogg", Sound.class);
        assetManager.load("audio/deathElf.ogg", Sound.class);
        assetManager.load("audio/deathGiant.ogg", Sound.class);
        assetManager.load("audio/deathGolem.ogg", Sound.class);
        assetManager.load("audio/deathManticore.ogg", Sound.class);
        assetManager.load("audio/deathMinotaur.ogg", Sound.class);
        assetManager.load("audio/deathOgre.ogg", Sound.class);
        assetManager.load("audio/deathPegasus.ogg", Sound.class);
        assetManager.load("audio/deathTroll.ogg", Sound.class);
        assetManager.load("audio/deathUnicorn.ogg", Sound.class);
        assetManager.load("audio/desert_amb_01_60.mp3", Sound.class);
        assetManager.load("audio/dustSettling.ogg", Sound.class);
        assetManager.load("audio/fireBurning.ogg", Sound.class);
        assetManager.load("audio/hallway_of_fear_sub_air_dark_hollow_30_02.mp3", Sound.class);
        assetManager.load("audio/hammer_strike_body_slash_04.mp3", Sound.class);
        assetManager.load("audio/lostTreasure.ogg", Sound.class);
        assetManager.load("audio/night_amb_suburban_02_30.mp3", Sound.class);
        assetManager.load("audio/takeGem.ogg", Sound.class);
        assetManager.load("audio/torch_whoosh13.mp3", Sound.class);
        assetManager.load("audio/treasure_coin_movement_05.mp3", Sound.class);
        assetManager.load("audio/winGame.ogg", Sound.class);
        assetManager.load("audio/wing_flap_dragon_v1_09.mp3", Sound.class);
        assetManager.load("audio/gear_turn_rickety_10.mp3", Sound.class);
        assetManager.load("audio/combat_whoosh_07.mp3", Sound.class);
        assetManager.load("audio/arrow_hit_wood_03.mp3", Sound.class);
        assetManager.load("audio/cameraclicks02.mp3", Sound.class);
    }

}
