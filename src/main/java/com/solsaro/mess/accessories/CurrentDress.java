/*
 * Tracks which accessory image each toon type wears. The name map is saved per player as JSON
 * under "dressed" followed by the player's prefix. Sprites are not saved: load rebuilds them from
 * the skin's atlas regions named "accessories/<image>". dressUp and undress change both maps
 * together and save at once, so stored data never lags behind what is shown.
 */
package com.solsaro.mess.accessories;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Json;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.persistence.Player;

import java.util.HashMap;
import java.util.Map;

public class CurrentDress {

	Map<String, String> dressedMap = new HashMap<String, String>();
	/**
	 * Json skips transient fields, so this map is created empty by the initialiser and filled
	 * again by load.
	 */
	transient Map<String, Sprite> spriteMap = new HashMap<String, Sprite>();

	public Map<String, String> getDressedMap() {
		return dressedMap;
	}

	public void save() {
		MessGame game = MessGame.MESS_GAME;
		Player player = game.currentPlayer;

		Preferences prefs = Gdx.app.getPreferences("dressed");
		Json json = new Json();
		String ret = json.toJson(this);
		// Unlike the accessories key, there is no separator between "dressed" and the prefix.
		prefs.putString("dressed" + player.getPrefix(), ret);
		prefs.flush();
	}

	public static CurrentDress load() {
		MessGame game = MessGame.MESS_GAME;
		Player player = game.currentPlayer;
		Preferences prefs = Gdx.app.getPreferences("dressed");
		Json json = new Json();

		String ret = prefs.getString("dressed" + player.getPrefix(), null);
		if (ret == null) {
			// A new empty dress is returned without saving, so nothing is stored until the first
			// dressUp or undress.
			return new CurrentDress();
		}
		CurrentDress currentDress = json.fromJson(CurrentDress.class, ret);
		for (Map.Entry<String, String> e : currentDress.getDressedMap().entrySet()) {
			// first() throws on an empty result, so one saved name with no atlas region makes the
			// whole load fail.
			Sprite s = new Sprite(MessGame.MESS_GAME.skin.getAtlas()
					.findRegions("accessories/" + e.getValue()).first());
			currentDress.getSpriteMap().put(e.getKey(), s);
		}

		return currentDress;
	}

	public Map<String, Sprite> getSpriteMap() {
		return spriteMap;
	}

	public void dressUp(String toonType, String graphicName) {
		Sprite s = new Sprite(MessGame.MESS_GAME.skin.getAtlas()
				.findRegions("accessories/" + graphicName).first());

		// Putting the same toon type again replaces what it wore before, in both maps.
		spriteMap.put(toonType, s);
		dressedMap.put(toonType, graphicName);
		save();
	}

	public void undress (String toonType) {
		spriteMap.remove(toonType);
		dressedMap.remove(toonType);
		save();
	}
}
