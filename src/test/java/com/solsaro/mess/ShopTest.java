/*
 * Sets up a player who owns only the Scarf and has 50 DDs, opens the shop from the dressing room's
 * shop button, and checks which accessory rows are listed. It also checks that each buy-DD button
 * is enabled only when its price fits the balance. A DD purchase confirmed in its dialog must take
 * the price from the balance and mark the accessory owned both in memory and in saved data. A
 * real-money purchase, which the store reports as unpaid, must leave ownership unchanged. Back in
 * the dressing room, the bought accessory must show up exactly once.
 */
package com.solsaro.mess;

import static com.solsaro.mess.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.solsaro.mess.MessGame.ScreenState;
import com.solsaro.mess.accessories.Accessories;
import com.solsaro.mess.accessories.Accessory;
import com.solsaro.mess.screen.ShopScreen;
import java.lang.reflect.Field;
import java.util.*;
import java.util.List;
import org.junit.Test;

/** Job 9: the shop, opened from the dressing room's shop button. */
public class ShopTest {
	@Test
	public void shopSellsUnownedAccessoriesForDDsButNotThroughTheUnpaidStore() throws Exception {
		start();
		act(3); // lets coins paid by earlier tests land
		// Ownership is set to the Scarf alone and then saved, so both game.accessories and a fresh
		// Accessories.load() start from the same state.
		for (Accessory a : game.accessories.getAccessories()) {
			a.setOwns(a.getName().equals("Scarf"));
		}
		game.accessories.save();
		game.currentPlayer.setDragzleDollars(50);
		game.changeScreen(ScreenState.DRESSING_ROOM_SCREEN);
		skipTour();
		tap(button("shop"));
		assertEquals(ScreenState.SHOPPING_SCREEN, game.screenState);
		act(1);
		Map<String, Table> rows = rows(50);
		// The row order comes from the insertion order of the LinkedHashMap that rows() builds.
		assertEquals(Arrays.asList("Party Hat", "Bow Tie", "Sunglasses", "Crown"), new ArrayList<>(rows.keySet()));
		// The field is private, so reflection reads it; the previewed toon's user object must be
		// "DRAGON".
		Field toon = ShopScreen.class.getDeclaredField("selectedToonImage"); // the toon a tapped accessory is previewed on
		toon.setAccessible(true);
		assertEquals("DRAGON", ((Actor) toon.get(find(ShopScreen.class::isInstance).get(0))).getUserObject());

		tap(rows.get("Party Hat").getChildren().get(3)); // a row: name, picture, buy_real_button, buy_dd_button
		// The first button in the confirmation dialog completes the purchase.
		tap(((Dialog) find(a -> a instanceof Dialog).get(0)).getButtonTable().getChildren().first());
		// The balance falls from 50 to 20, so the Party Hat costs 30 DDs.
		assertEquals(20, game.currentPlayer.getDragzleDollars());
		assertTrue(owns(game.accessories, "Party Hat") && owns(Accessories.load(), "Party Hat"));
		rows = rows(20); // the bought row is gone and no price is within the 20 left
		assertEquals(Arrays.asList("Bow Tie", "Sunglasses", "Crown"), new ArrayList<>(rows.keySet()));

		// Child 2 is buy_real_button, which goes through the store; the purchase comes back
		// unpaid, so the Crown stays unowned in memory and in saved data.
		tap(rows.get("Crown").getChildren().get(2));
		assertFalse(owns(game.accessories, "Crown") || owns(Accessories.load(), "Crown"));

		tap(button("back-button"));
		assertEquals(ScreenState.DRESSING_ROOM_SCREEN, game.screenState);
		act(1);
		// Identity (==) against the in-memory Party Hat shows the dressing room lists that exact
		// object, once.
		assertEquals(1, find(a -> a.getUserObject() instanceof List && ((List<?>) a.getUserObject()).get(1) == accessory(game.accessories, "Party Hat")).size());
		game.changeScreen(ScreenState.MAIN_MENU);
	}

	/** The shop's rows by accessory name, each buy-DD button enabled only within the balance. */
	private static Map<String, Table> rows(int dds) {
		Map<String, Table> rows = new LinkedHashMap<>();
		// Only actors still on a stage count, so rows from a shop screen that has been left are
		// not picked up.
		for (Actor row : find(a -> a.getUserObject() instanceof Accessory && a.getStage() != null)) {
			rows.put(((Accessory) row.getUserObject()).getName(), (Table) row);
			// Child 3 (buy_dd_button) must be enabled exactly when the price is at most the
			// balance passed in, and disabled otherwise.
			assertEquals(((Accessory) row.getUserObject()).getDragzleDollars() <= dds ? Touchable.enabled : Touchable.disabled,
					((Table) row).getChildren().get(3).getTouchable());
		}
		return rows;
	}

	/**
	 * Returns null when no accessory has that name, and owns() assumes that the name exists.
	 */
	private static Accessory accessory(Accessories accessories, String name) {
		for (Accessory a : accessories.getAccessories()) {
			if (a.getName().equals(name)) {
				return a;
			}
		}
		return null;
	}

	private static boolean owns(Accessories accessories, String name) {
		return accessory(accessories, name).isOwns();
	}
}
