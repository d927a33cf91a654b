package com.solsaro.mess.stub;

import com.badlogic.gdx.Gdx;
import com.solsaro.mess.DragzleAPI;
import com.solsaro.mess.InventoryListReady;
import com.solsaro.mess.PurchaseComplete;
import com.solsaro.mess.ShareResults;
import com.solsaro.mess.accessories.Accessory;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the platform bridge (store, ads, sharing, analytics), which is not rebuilt here.
 * Analytics print to standard output, an ad only prints that it would play, the store answers
 * every purchase unpaid and reports every product not purchased, and a share prints the picture it was given.
 */
public class StubDragzleAPI implements DragzleAPI {

	public String getStoreURL() {
		return "https://play.google.com/store/apps/details?id=com.solsaro.mess";
	}

	public boolean isAdAvailable() {
		return true;
	}

	public boolean isMarketAvailable() {
		return true;
	}

	public void makePurchase(String productId, PurchaseComplete purchaseComplete) {
		System.out.println("store: purchase of " + productId + " not paid");
		purchaseComplete.result(false, productId);
	}

	public void loadInventoryDetails(List<Accessory> products, InventoryListReady inventoryListReady) {
		List<Accessory> inventory = new ArrayList<Accessory>();
		for (Accessory product : products) {
			Accessory accessory = new Accessory();
			accessory.setSku(product.getSku());
			accessory.setName(product.getName());
			accessory.setRealPrice(product.getRealPrice());
			inventory.add(accessory);
		}
		inventoryListReady.availableInventory(inventory);
	}

	public void playAd() {
		System.out.println("ad: an ad would play here");
	}

	public boolean sharePic(String fileName, String msg, ShareResults shareResults) {
		boolean exists = Gdx.files.absolute(fileName).exists();
		System.out.println("share: " + fileName + " \"" + msg + "\"");
		shareResults.resultsCallback(exists);
		return exists;
	}

	public void trackScreen(String screenName) {
		System.out.println("track screen: " + screenName);
	}

	public void trackEvent(Category category, Action action, Label label, String value) {
		System.out.println("track event: " + category + " " + action + " " + label + " " + value);
	}

	public void trackTiming(Category category, long time, String variable, String label) {
		System.out.println("track timing: " + category + " " + time + " ms " + variable + " " + label);
	}
}
