/*
 * Records one playable board: its code and level, current and best scores and best times for two
 * modes, labelled GEM and WIPE in toString, a win flag per mode, an attempt count, an unlock flag
 * and the payout per medal in each mode. Boards sit in a Scene's board list inside a Story and are
 * persisted only as part of that story. Setters for attempts, best times, wins and unlocking save
 * the whole story at once through PreferenceManager; score, code, level and payout setters change
 * memory only and are written when a later saving setter on the same story runs.
 */
package com.solsaro.mess.persistence;

import com.solsaro.mess.MessGame;

public class Board {
    private int gemScore;
    private int taScore;
    private int bestGemScore;
    private int besTaScore;
    private int bestTimeGem;
    private boolean winGem;
    private int bestTimeTA;
    private boolean winTA;
    private int attempts;
    private int level;
    private String code;
    private boolean unlocked;

    /**
     * Default payouts per mode: gold 10, silver 7, bronze 5 and bonus 12; the wipe mode starts
     * with the same four values.
     */
    private int payoutGoldGem = 10;
    private int payoutSilverGem = 7;
    private int payoutBronzeGem = 5;
    private int payoutBonusGem = 12;
    private int payoutGoldWipe = 10;
    private int payoutSilverWipe = 7;
    private int payoutBronzeWipe = 5;
    private int payoutBonusWipe  = 12;

    public Board() {
    }

    /**
     * Sets only the code; every score, time, count and flag starts at zero or false and the
     * payouts at their defaults.
     */
    public Board(String code) {
        this.code = code;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getBesTaScore() {
        return besTaScore;
    }

    public int getBestGemScore() {
        return bestGemScore;
    }

    public int getBestTimeGem() {
        return bestTimeGem;
    }

    public int getBestTimeTA() {
        return bestTimeTA;
    }

    public String getCode() {
        return code;
    }

    public int getGemScore() {
        return gemScore;
    }

    public int getLevel() {
        return level;
    }

    public int getTaScore() {
        return taScore;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public boolean isWinGem() {
        return winGem;
    }

    public boolean isWinTA() {
        return winTA;
    }

    public int getPayoutGoldGem() {
        return payoutGoldGem;
    }

    public void setPayoutGoldGem(int payoutGoldGem) {
        this.payoutGoldGem = payoutGoldGem;
    }

    public int getPayoutSilverGem() {
        return payoutSilverGem;
    }

    public void setPayoutSilverGem(int payoutSilverGem) {
        this.payoutSilverGem = payoutSilverGem;
    }

    public int getPayoutBronzeGem() {
        return payoutBronzeGem;
    }

    public void setPayoutBronzeGem(int payoutBronzeGem) {
        this.payoutBronzeGem = payoutBronzeGem;
    }

    public int getPayoutBonusGem() {
        return payoutBonusGem;
    }

    public void setPayoutBonusGem(int payoutBonusGem) {
        this.payoutBonusGem = payoutBonusGem;
    }

    public int getPayoutGoldWipe() {
        return payoutGoldWipe;
    }

    public void setPayoutGoldWipe(int payoutGoldWipe) {
        this.payoutGoldWipe = payoutGoldWipe;
    }

    public int getPayoutSilverWipe() {
        return payoutSilverWipe;
    }

    public void setPayoutSilverWipe(int payoutSilverWipe) {
        this.payoutSilverWipe = payoutSilverWipe;
    }

    public int getPayoutBronzeWipe() {
        return payoutBronzeWipe;
    }

    public void setPayoutBronzeWipe(int payoutBronzeWipe) {
        this.payoutBronzeWipe = payoutBronzeWipe;
    }

    public int getPayoutBonusWipe() {
        return payoutBonusWipe;
    }

    public void setPayoutBonusWipe(int payoutBonusWipe) {
        this.payoutBonusWipe = payoutBonusWipe;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
        // Each call rewrites and flushes the entire story as JSON, so counting one attempt costs a
        // full save.
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }

    public void setBesTaScore(int besTaScore) {
        // Score setters keep the value in memory only; it is stored when a saving setter such as
        // setBestTimeGem or setWinTA runs on the same story.
        this.besTaScore = besTaScore;
    }

    public void setBestGemScore(int bestGemScore) {
        this.bestGemScore = bestGemScore;
    }

    public void setBestTimeGem(int bestTimeGem) {
        this.bestTimeGem = bestTimeGem;
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }

    public void setBestTimeTA(int bestTimeTA) {
        this.bestTimeTA = bestTimeTA;
        // The best time for the TA mode, shown as the WIPE time in toString.
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGemScore(int gemScore) {
        this.gemScore = gemScore;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTaScore(int taScore) {
        this.taScore = taScore;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }

    public void setWinGem(boolean winGem) {
        this.winGem = winGem;
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }

    public void setWinTA(boolean winTA) {
        this.winTA = winTA;
        PreferenceManager.INSTANCE.saveProgress(MessGame.MESS_GAME.getStoryMenuScreen().story);
    }

    @Override
    public String toString() {
        // Example: level 3, gem win true, gem time 42, TA win false, TA time 0 and 5 attempts give
        // " (3) GEM win:true time:42 WIPE win:false time:0  Attempts:5 ".
        return String.format(" (%d) GEM win:%b time:%d WIPE win:%b time:%d  Attempts:%d ", level, winGem, bestTimeGem, winTA, bestTimeTA, attempts);
    }
}
