package com.solsaro.mess;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.solsaro.mess.MessGame.ScreenState;
import com.solsaro.mess.accessories.Accessories;
import com.solsaro.mess.accessories.Accessory;
import java.util.*;
import java.util.List;
import java.util.function.Predicate;
import org.junit.Test;

/** Job 9: the shop, opened from the dressing room's shop button. */
public class ShopTest {
	static MessGame game;

	@Test
	public void shopSellsUnownedAccessoriesForDDsButNotThroughTheUnpaidStore() throws Exception {
		game = GameHarness.start();
		GameHarness.act(3); // lets coins paid by earlier tests land
		for (Accessory a : game.accessories.getAccessories()) {
			a.setOwns(a.getName().equals("Scarf"));
		}
		game.accessories.save();
		game.currentPlayer.setDragzleDollars(50);
		game.changeScreen(ScreenState.DRESSING_ROOM_SCREEN);
		skipTour();
		tap(button("shop"));
		assertEquals(ScreenState.SHOPPING_SCREEN, game.screenState);
		GameHarness.act(1);
		Map<String, Table> rows = rows(50);
		assertEquals(Arrays.asList("Party Hat", "Bow Tie", "Sunglasses", "Crown"), new ArrayList<>(rows.keySet()));

		tap(rows.get("Party Hat").getChildren().get(3)); // a row: name, picture, buy_real_button, buy_dd_button
		tap(((Dialog) find(a -> a instanceof Dialog).get(0)).getButtonTable().getChildren().first());
		assertEquals(20, game.currentPlayer.getDragzleDollars());
		assertTrue(owns(game.accessories, "Party Hat") && owns(Accessories.load(), "Party Hat"));
		rows = rows(20); // the bought row is gone and no price is within the 20 left
		assertEquals(Arrays.asList("Bow Tie", "Sunglasses", "Crown"), new ArrayList<>(rows.keySet()));

		tap(rows.get("Crown").getChildren().get(2));
		assertFalse(owns(game.accessories, "Crown") || owns(Accessories.load(), "Crown"));

		tap(button("back-button"));
		assertEquals(ScreenState.DRESSING_ROOM_SCREEN, game.screenState);
		GameHarness.act(1);
		assertEquals(1, find(a -> a.getUserObject() instanceof List && ((List<?>) a.getUserObject()).get(1) == accessory(game.accessories, "Party Hat")).size());
		game.changeScreen(ScreenState.MAIN_MENU);
	}

	/** The shop's rows by accessory name, each buy-DD button enabled only within the balance. */
	private static Map<String, Table> rows(int dds) {
		Map<String, Table> rows = new LinkedHashMap<>();
		for (Actor row : find(a -> a.getUserObject() instanceof Accessory && a.getStage() != null)) {
			rows.put(((Accessory) row.getUserObject()).getName(), (Table) row);
			assertEquals(((Accessory) row.getUserObject()).getDragzleDollars() <= dds ? Touchable.enabled : Touchable.disabled,
					((Table) row).getChildren().get(3).getTouchable());
		}
		return rows;
	}

	private static Actor button(String style) {
		return find(a -> a instanceof Button && ((Button) a).getStyle() == game.skin.get(style, Button.ButtonStyle.class)).get(0);
	}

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

	/** Taps through any running tour's speech bubbles. */
	private static void skipTour() {
		GameHarness.act(0.5f);
		for (Actor b; (b = game.tutorial.getSpeechBubble()) != null && b.getStage() != null;) {
			GameHarness.click(b);
		}
	}

	/** Scrolls the actor into its scroll pane's view, if any, and clicks it. */
	private static void tap(Actor actor) {
		for (Actor p = actor; p != null; p = p.getParent()) {
			if (p instanceof ScrollPane) {
				ScrollPane pane = (ScrollPane) p;
				Vector2 v = actor.localToActorCoordinates(pane.getActor(), new Vector2());
				pane.scrollTo(v.x, v.y, actor.getWidth(), actor.getHeight());
				pane.updateVisualScroll();
			}
		}
		GameHarness.act(0);
		GameHarness.click(actor);
	}

	private static List<Actor> find(Predicate<Actor> test) {
		List<Actor> found = new ArrayList<>();
		walk(game.stage.getRoot(), test, found);
		return found;
	}

	private static void walk(Actor actor, Predicate<Actor> test, List<Actor> found) {
		if (test.test(actor)) {
			found.add(actor);
		}
		if (actor instanceof Group) {
			for (int i = 0; i < ((Group) actor).getChildren().size; i++) {
				walk(((Group) actor).getChildren().get(i), test, found);
			}
		}
	}
}
