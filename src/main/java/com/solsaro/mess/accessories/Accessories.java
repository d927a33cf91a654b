/*
 * Holds the accessory catalogue and saves it per player as JSON in the "accessories" preferences.
 * The key is "accessories_" followed by the player's prefix. load starts from the bundled internal
 * catalogue and, if the player has saved data, adds any bundled item whose SKU is missing. It
 * saves only when that adds something. The first load for a player saves the bundled list
 * unchanged. main is a standalone generator: it builds entries from image file names in a folder
 * and prints them as JSON.
 */
package com.solsaro.mess.accessories;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.persistence.Player;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Accessories {

	List<Accessory> accessories = new ArrayList<Accessory>();

	public static void main(String[] args) {
		Accessories accessories = new Accessories();

		File f = new File("X:/OneDrive/Designer/img/accessories");
		String names[] = f.list();
		for (String fileName : names) {
			StringBuilder builder = new StringBuilder();
			// Starting as a space makes the first character of each name uppercase.
			byte last = ' ';
			for (byte b : fileName.getBytes()) {
				if (b == '.') {
					break;
				}
				if (b == '_') {
					b = ' ';
				}
				// Each character after an underscore is capitalised, so "red_hat.png" becomes "Red
				// Hat".
				if (last == ' ') {
					String s = ((char)b) + "";
					builder.append(s.toUpperCase());
				}
				else {
					builder.append((char)b);
				}
				last = b;
			}
			System.out.println(builder);
			Accessory accessory = new Accessory();
			accessory.setDragzleDollars(100);
			accessory.setName(builder.toString());
			// For "red_hat.png" the SKU is "red_hat_00_dragzle", and the graphic map gets "RED"
			// mapped to "red_hat".
			accessory.setSku(fileName.replace(".png", "_00_dragzle"));
			// The map key is the first word of the display name, in uppercase.
			String key = builder.toString().split(" ")[0];
			accessory.getGraphicNames().put(key.toUpperCase(), fileName.replace(".png", ""));
			accessories.getAccessories().add(accessory);

		}
		Json json = new Json();
		String ret = json.toJson(accessories);
		System.out.println(ret);

	}



	public List<Accessory> getAccessories() {
		return accessories;
	}

	public void export() {
		for (Accessory accessory : accessories) {
			System.out.println(accessory.export());
		}
	}

	public void save() {
		MessGame game = MessGame.MESS_GAME;
		Player player = game.currentPlayer;

		Preferences prefs = Gdx.app.getPreferences("accessories");
		Json json = new Json();
		String ret = json.toJson(this);
		prefs.putString("accessories_" + player.getPrefix(), ret);
		prefs.flush();
	}

	public static Accessories load() {
		MessGame game = MessGame.MESS_GAME;
		Player player = game.currentPlayer;
		Preferences prefs = Gdx.app.getPreferences("accessories");
		Json json = new Json();

		// The bundled catalogue is read on every load, even when saved data exists.
		Accessories backedInAccessories = json.fromJson(Accessories.class, Gdx.files.internal("data/accessories.json"));
		String ret = prefs.getString("accessories_" + player.getPrefix(), null);
		if (ret != null) {
			boolean merged = false;
			Accessories accessories = json.fromJson(Accessories.class, ret);
			for (Accessory bundledAccessory : backedInAccessories.getAccessories()) {
				boolean containsAccessory = false;
				for (Accessory savedAccessory : accessories.getAccessories()) {
					// Items match by SKU only, so a saved item keeps its own fields, such as owns,
					// over the bundled copy.
					if (savedAccessory.getSku().equals(bundledAccessory.getSku())) {
						containsAccessory = true;
						break;
					}
				}
				if (!containsAccessory) {
					merged = true;
					accessories.getAccessories().add(bundledAccessory);
				}
			}
			if (merged) {
				accessories.save();
			}
			return accessories;
		}

		// Reached only when this player has nothing saved, so the bundled catalogue becomes their
		// starting state.
		backedInAccessories.save();
		return backedInAccessories;
	}

}
