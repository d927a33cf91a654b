/*
 * Declares the platform services the game calls: store link, ad and market availability,
 * purchases, inventory loading, ad playback, picture sharing, and analytics tracking tagged with
 * the category, action and label enums below. Purchases and inventory report back through the
 * PurchaseComplete and InventoryListReady callbacks.
 */
package com.solsaro.mess;

import com.solsaro.mess.accessories.Accessory;

import java.util.List;

public interface DragzleAPI {
  public enum Category {GAME, FAIR, ACCESSORIES, LEVEL};
  public enum Action {TAP, NEW_GAME, GAME_OVER, UNLOCKED};
  public enum Label {WIN, LOSE, HINT, SKIP, SCENE, ACT};
  public String getStoreURL();
  public boolean isAdAvailable();
  public boolean isMarketAvailable();
  public void makePurchase(String productId, PurchaseComplete purchaseComplete);
  public void loadInventoryDetails(List<Accessory> products, InventoryListReady inventoryListReady);
  public void playAd();
  public boolean sharePic(final String fileName, final String msg, final ShareResults shareResults);
  public void trackScreen(String screenName);
  public void trackEvent(Category category, Action action, Label label, String value);
  public void trackTiming(Category category, long time, String variable, String label);
}
