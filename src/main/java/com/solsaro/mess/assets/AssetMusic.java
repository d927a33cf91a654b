/*
 * Keeps the game's background music and plays it only when the music preference is on, doing
 * cross-fades on short-lived background threads. loadSplashScreenMusic loads the track into a
 * libGDX AssetManager, then setSplashScreenAssetManager or setAssetManager fetches it. Only
 * setAssetManager adds it to musicList, which fadeIn scans for other playing tracks to fade out.
 * The static allFadedOut flag links the two kinds of thread: fade-out threads set it when they
 * finish, and a fade-in thread waits for it before raising its volume.
 */
package com.solsaro.mess.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.solsaro.mess.persistence.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class AssetMusic
{
    /**
     * Tracks that fadeIn may fade out; a track only gets here through setAssetManager.
     */
    public static List<Music> musicList = new ArrayList<Music>();
    public Music crispy_baboons;

    /**
     * fadeIn clears this for each other track it starts fading, and each fade-out thread sets it
     * again once its track is paused.
     */
    static boolean allFadedOut = true;

    public static void play(Music music)
    {
        if(PreferenceManager.INSTANCE.getPlayMusic())
        {
            music.setLooping(true);
            music.setVolume(1f);
            music.play();
        }
    }

    public void fadeIn(String music)
    {
        // Only the name crispy_baboons, in any letter case, is recognised; null or any other name
        // does nothing.
        if(music != null && music.equalsIgnoreCase("crispy_baboons")) fadeIn(crispy_baboons);
    }

    public static void stop(Music music)
    {
        music.stop();
    }

    public static void fadeOut(final Music music)
    {
        if(music == null || ! music.isPlaying()) return;
        // Volume drops by 0.03 every 10 ms; from full volume 1 the 34th step would go below zero,
        // so 33 steps run, about a third of a second. The track is then paused, not stopped.
        new Thread(
                new Runnable() {
                    public void run() {
                        int loopDur = 10;
                        int loop = 100;
                        float step = 0.03f;
                        float vol = music.getVolume();
                        for(int i=0; i<loop; i++)
                        {
                            vol = vol - step;
                            if (vol < 0) break;
                            music.setVolume(vol);
                            try {
                                Thread.sleep(loopDur);
                            } catch (InterruptedException e) {
                            }
                        }
                        music.pause();
                        allFadedOut = true;
                    }
                }
        ).start();

    }

    public static void fadeIn(final Music music)
    {
        if(music == null) return;
        for(Music m:musicList){
            // The requested track itself is skipped, so fading in a track that is already playing
            // does not fade it out.
            if(m != null && m.isPlaying() && m != music) {
                fadeOut(m);
                allFadedOut = false;
            }
        }
        if(PreferenceManager.INSTANCE.getPlayMusic())
        {
            music.setLooping(true);
            music.play();
            new Thread(
                    new Runnable() {
                        public void run() {
                            int loopDur = 10;
                            int loop = 100;
                            float step = 0.03f;
                            float vol = music.getVolume();
                            // wait until the other tracks have faded out
                            while (!allFadedOut) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                }
                            }
                            // Volume rises by 0.03 every 10 ms from its current value and stops
                            // before passing 1; from 0.1 that takes about 30 steps.
                            for(int i=0; i<loop; i++)
                            {
                                vol = vol + step;
                                if(vol > 1) break;
                                music.setVolume(vol);
                                try {
                                    Thread.sleep(loopDur);
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                    }
            ).start();
        }

    }

    public void setSplashScreenAssetManager(AssetManager assetManager){
        // AssetManager.get throws unless loadSplashScreenMusic has already loaded this file.
        crispy_baboons = assetManager.get("audio/Crispy_Baboons.ogg", Music.class);
        crispy_baboons.setVolume(1f);
    }

    public void setAssetManager(AssetManager assetManager) {
        crispy_baboons = assetManager.get("audio/Crispy_Baboons.ogg", Music.class);
        musicList.add(crispy_baboons);
    }

    public static void loadSplashScreenMusic(AssetManager assetManager){
        assetManager.load("audio/Crispy_Baboons.ogg", Music.class);
        assetManager.finishLoadingAsset("audio/Crispy_Baboons.ogg");
    }

    public static void loadMusic(AssetManager assetManager) {
    }

}
