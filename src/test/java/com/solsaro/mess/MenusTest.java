/*
 * Drives each remaining menu of the shared game by tapping stage actors through GameHarness. setUp
 * swaps in a new Help record for the current slot so one-time tours and help dialogs show again.
 * tearDown removes any leftover speech bubble, puts back and saves the old record, and returns to
 * the main menu. Tests that switch slots, replace Gdx.graphics or Gdx.input, or change the
 * viewport restore them afterwards, because later tests share the same game.
 */
package com.solsaro.mess;

import static com.solsaro.mess.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.solsaro.mess.back.BackButton;
import com.solsaro.mess.MessGame.ScreenState;
import com.solsaro.mess.accessories.Accessories;
import com.solsaro.mess.accessories.Accessory;
import com.solsaro.mess.accessories.CurrentDress;
import com.solsaro.mess.fair.ArcheryScreen;
import com.solsaro.mess.persistence.Help;
import com.solsaro.mess.persistence.Player;
import com.solsaro.mess.persistence.PreferenceManager;
import com.badlogic.gdx.utils.viewport.Viewport;
import java.lang.reflect.Field;
import java.util.*;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** One test per remaining menu job (7, 8, 10-17), each on a fresh help record for the slot. */
public class MenusTest {
	/**
	 * The slot's Help record from before the test, kept so tearDown can restore and save it.
	 */
	Help help;

	@Before
	public void setUp() throws Exception {
		start();
		help = game.currentHelp;
		game.currentHelp = new Help(game.currentPlayer.getSlot());
		game.changeScreen(ScreenState.MAIN_MENU);
		act(0.1f);
	}

	@After
	public void tearDown() {
		if (game.tutorial.getSpeechBubble() != null) {
			game.tutorial.getSpeechBubble().remove();
		}
		game.currentHelp = help;
		help.save();
		game.changeScreen(ScreenState.MAIN_MENU);
		act(2.5f); // lets paid coins land, so they cover nothing later
	}

	@Test
	public void fairTakes100DDsAndAStrongStrengthTestWinsANewAccessory() {
		game.currentPlayer.setDragzleDollars(150);
		game.goToTheFair(ScreenState.MAIN_MENU);
		// Entering the fair takes 100 of the 150 dollars; the test accepts any of the three fair
		// games as the screen that opens.
		assertEquals(50, game.currentPlayer.getDragzleDollars());
		assertTrue(EnumSet.of(ScreenState.FAIR_ARCHERY, ScreenState.FAIR_WHACKATROLL, ScreenState.FAIR_STRENGTH).contains(game.screenState));
		// With every accessory unowned, the count of owned accessories after the swing is the
		// number won.
		for (Accessory a : game.accessories.getAccessories()) {
			a.setOwns(false);
		}
		game.changeScreen(ScreenState.FAIR_STRENGTH);
		closeDialogs(); // the fair's help, then the game's, which starts Ready, Set, Go
		act(2.4f);
		// The mallet is found by its skin drawable. The touch surface is the first Image with no
		// drawable, pressed first at stage y 500 and then at y 100.
		Actor mallet = find(a -> a instanceof Image && ((Image) a).getDrawable() == game.skin.getDrawable("fair/mallet")).get(0);
		Actor blanket = find(a -> a instanceof Image && ((Image) a).getDrawable() == null).get(0);
		press(blanket, 320, 500, 0); // backswing, through the faded "Go!" label
		// Steps 0.05 s frames, at most 40 of them (2 seconds), until the mallet has turned to -77
		// degrees or further.
		for (int i = 0; i < 40 && mallet.getRotation() > -77; i++) {
			act(0.05f);
		}
		press(blanket, 320, 100, 0); // swing at over 90% power
		act(2);
		int owned = 0;
		for (Accessory a : Accessories.load().getAccessories()) {
			owned += a.isOwns() ? 1 : 0;
		}
		assertEquals(1, owned); // won and saved
		tap(((Dialog) find(a -> a instanceof Dialog).get(0)).getButtonTable().getChildren().first());
		assertEquals(ScreenState.DRESSING_ROOM_SCREEN, game.screenState);
	}

	@Test
	public void archeryTimeoutUnderAnArrowShowsOneNextTargetAndArrowsFlyWhereTheBowPoints() {
		// Graphics, input and the viewport's screen bounds are saved because shoot replaces them;
		// the finally block restores all three for later tests.
		Graphics graphics = Gdx.graphics;
		Input input = Gdx.input;
		Viewport view = game.viewport;
		int[] bounds = { view.getScreenX(), view.getScreenY(), view.getScreenWidth(), view.getScreenHeight() };
		try {
			game.changeScreen(ScreenState.FAIR_ARCHERY);
			closeDialogs(); // the fair's help, then the game's, which starts Ready, Set, Go
			act(2.4f);
			Actor screen = find(a -> a instanceof ArcheryScreen).get(0);
			Actor label = find(a -> a instanceof Label && ((Label) a).textEquals("Score 0 on 1 targets.")).get(0);
			act(4.9f); // the first target is about to time out
			shoot(screen, 640, 960, 320, 100); // pulled up, so the arrow flies down and misses
			act(1.2f);
			// After the timed-out target and the missed arrow the count reads 2, so the two events
			// together brought up only one next target.
			assertEquals("Score 0 on 2 targets.", ((Label) label).getText().toString());

			Actor bow = find(a -> a instanceof Image && ((Image) a).getDrawable() == game.skin.getDrawable("fair/bow")).get(0);
			Actor arrow = find(a -> a instanceof Image && ((Image) a).getDrawable() == game.skin.getDrawable("fair/arrow")).get(0);
			// The pivot is the bow's position plus its origin, and the arrow's start is read
			// before the second shot. After 0.2 s the arrow's travel angle must match both the
			// direction from the pull point to the pivot and the bow's rotation plus 90. Each
			// check allows half a degree, on a screen sized unlike the first.
			Vector2 pivot = new Vector2(bow.getX() + bow.getOriginX(), bow.getY() + bow.getOriginY());
			Vector2 start = new Vector2(arrow.getX(), arrow.getY());
			Vector2 pull = shoot(screen, 1080, 1920, 300, 1700); // a phone screen, pulled down and left
			act(0.2f);
			float flight = new Vector2(arrow.getX(), arrow.getY()).sub(start).angleDeg();
			assertEquals(pivot.sub(pull).angleDeg(), flight, 0.5f);
			assertEquals(bow.getRotation() + 90, flight, 0.5f);
		} finally {
			Gdx.graphics = graphics;
			Gdx.input = input;
			view.setScreenBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
		}
	}

	/** Aims on a screen of the given pixels by holding a touch at pixel (x, y), lets go there, and returns the stage point. */
	private static Vector2 shoot(Actor screen, int width, int height, int x, int y) {
		// A MockGraphics of the given size and a viewport update with the camera centred make
		// screen pixels map to the stage as on that device.
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() {
				return width;
			}

			@Override
			public int getHeight() {
				return height;
			}
		};
		game.viewport.update(width, height, true);
		// The mock input reports a touch held at (x, y). One 0.05 s frame lets the screen read it
		// and aim, then press sends touchDown and touchUp at the same point in stage coordinates.
		Gdx.input = new MockInput() {
			@Override
			public boolean isTouched() {
				return true;
			}

			@Override
			public int getX() {
				return x;
			}

			@Override
			public int getY() {
				return y;
			}
		};
		act(0.05f);
		Vector2 point = game.stage.screenToStageCoordinates(new Vector2(x, y));
		press(screen, point.x, point.y, 0);
		return point;
	}

	@Test
	public void dressingAndUndressingAToonIsSavedForTheSlot() {
		game.accessories.getAccessories().get(1).setOwns(true);
		game.changeScreen(ScreenState.DRESSING_ROOM_SCREEN);
		skipTour();
		// Each list item carries a user-object list of toon name and accessory. Tapping it dresses
		// that toon, and CurrentDress.load shows the saved map holding the accessory's graphic for
		// the toon.
		Actor item = find(a -> a.getUserObject() instanceof List && ((List<?>) a.getUserObject()).get(1) == game.accessories.getAccessories().get(1)).get(0);
		String toon = (String) ((List<?>) item.getUserObject()).get(0);
		tap(item);
		assertEquals(game.accessories.getAccessories().get(1).getGraphicNames().get(toon), CurrentDress.load().getDressedMap().get(toon));
		// The preview is the toon's actor drawn at twice scale; tapping it undresses the toon in
		// the saved dress.
		tap(find(a -> toon.equals(a.getUserObject()) && a.getScaleX() == 2).get(0)); // the preview
		assertFalse(CurrentDress.load().getDressedMap().containsKey(toon));
	}

	@Test
	public void settingsSaveTheTogglesAtOnceAndNameAndSkillOnSave() {
		game.changeScreen(ScreenState.SETTINGS_MENU);
		skipTour();
		Preferences progress = Gdx.app.getPreferences("progress");
		String[] keys = { "playSound", "playMusic" };
		// Four taps alternate between the two check boxes, so each is toggled twice and ends as it
		// began; after every tap the progress preferences already hold the new value.
		for (int i = 0; i < 4; i++) {
			CheckBox box = (CheckBox) find(a -> a instanceof CheckBox).get(i % 2);
			boolean was = box.isChecked();
			tap(box);
			assertEquals(!was, progress.getBoolean(keys[i % 2]));
		}
		String name = game.currentPlayer.getName();
		int skill = game.currentPlayer.getSkillLevel();
		((TextField) find(a -> a instanceof TextField).get(0)).setText("Tester");
		((SelectBox<?>) find(a -> a instanceof SelectBox).get(0)).setSelectedIndex((skill + 1) % 3);
		// (skill + 1) % 3 always picks a different level in 0-2, for example 2 becomes 0; Save
		// stores both in the slot's Player and returns to the main menu.
		tap(button("saveName"));
		Player saved = Player.load(game.currentPlayer.getSlot());
		assertEquals("Tester", saved.getName());
		assertEquals((skill + 1) % 3, saved.getSkillLevel());
		assertEquals(ScreenState.MAIN_MENU, game.screenState);
		// The old name and skill go back on the current player before the reload, so later tests
		// see the original player.
		game.currentPlayer.setName(name);
		game.currentPlayer.setSkillLevel(skill);
		game.loadPlayerData();
	}

	@Test
	public void choosingASlotLoadsItsPlayerAccessoriesAndDressAndOpensSettings() {
		// The other slot is the next of five, wrapping round: slot 4 pairs with 0.
		int mine = game.currentPlayer.getSlot(), other = (mine + 1) % 5;
		// The other slot gets the crown and the name Other, then the original slot becomes current
		// again without the crown. Anything seen after picking the other slot must therefore come
		// from that slot's stored data.
		dressSlot(other, true);
		game.currentPlayer.setName("Other");
		dressSlot(mine, false);
		game.changeScreen(ScreenState.PLAYER_SLOTS_MENU);
		tap(buttons("player-name").get(other));
		skipTour();
		assertEquals(ScreenState.SETTINGS_MENU, game.screenState);
		assertEquals(other, PreferenceManager.INSTANCE.getPlayerSlot());
		assertEquals("Other", game.currentPlayer.getName());
		assertTrue(game.accessories.getAccessories().get(4).isOwns());
		assertEquals("crown-elf", game.currentDress.getDressedMap().get("ELF"));
		PreferenceManager.INSTANCE.setPlayerSlot(mine);
		game.loadPlayerData();
	}

	@Test
	public void aSlotPickedWithoutSaveKeepsItsOneTimeRecordsInItsOwnHelp() {
		int mine = game.currentPlayer.getSlot(), other = (mine + 1) % 5;
		Gdx.app.getPreferences("help").remove("help_" + other);
		game.changeScreen(ScreenState.PLAYER_SLOTS_MENU);
		tap(buttons("player-name").get(other));
		skipTour();
		try {
			// The slot is left for the main menu without Save. Two shares 2.5 s apart, a reload as
			// after a restart, and a third share must still pay only 20 in all, and the slot's
			// settings tour must stay marked as shown.
			game.changeScreen(ScreenState.MAIN_MENU); // home, without Save
			game.currentPlayer.setDragzleDollars(0);
			tap(button("main-menu-share"));
			act(2.5f);
			tap(button("main-menu-share"));
			game.loadPlayerData(); // as after a restart
			tap(button("main-menu-share"));
			assertEquals(20, game.currentPlayer.getDragzleDollars());
			assertFalse(game.currentHelp.displayHelp("settings_Tour_" + other));
		} finally {
			PreferenceManager.INSTANCE.setPlayerSlot(mine);
			game.loadPlayerData();
		}
	}

	@Test
	public void deletingASlotClearsItsDressAndDDsAtEverySkillAndNoOtherSlots() {
		int mine = game.currentPlayer.getSlot(), other = (mine + 1) % 5;
		dressSlot(other, true);
		Player deleted = game.currentPlayer;
		// At skill levels 0 and 2 the slot gets 30 dollars and the elf's crown, so the delete must
		// clear both records at each level.
		for (int skill : new int[] { 0, 2 }) {
			deleted.setSkillLevel(skill);
			deleted.setDragzleDollars(30);
			game.currentDress.dressUp("ELF", "crown-elf");
		}
		// The original slot wears the crown too, so the check after the delete shows its dress
		// survives.
		dressSlot(mine, true);
		try {
			deleted.delete();
			game.currentPlayer = Player.load(other);
			for (int skill : new int[] { 0, 2 }) {
				game.currentPlayer.setSkillLevel(skill);
				assertEquals(0, game.currentPlayer.getDragzleDollars());
				assertTrue(CurrentDress.load().getDressedMap().isEmpty());
			}
			game.loadPlayerData();
			assertEquals("crown-elf", game.currentDress.getDressedMap().get("ELF"));
		} finally {
			dressSlot(mine, false);
		}
	}

	/** Makes the slot current and gives it the crown (accessory 4) worn by the elf, or neither. */
	private static void dressSlot(int slot, boolean crown) {
		// The preferences choose the slot and loadPlayerData reads its player, accessories and
		// dress; ownership is saved before the elf is dressed or undressed.
		PreferenceManager.INSTANCE.setPlayerSlot(slot);
		game.loadPlayerData();
		game.accessories.getAccessories().get(4).setOwns(crown);
		game.accessories.save();
		if (crown) {
			game.currentDress.dressUp("ELF", "crown-elf");
		} else {
			game.currentDress.undress("ELF");
		}
	}

	@Test
	public void postcardIsWrittenAndOnlyTheFirstShareOfTheDayPays() {
		// The postcard is deleted first, so a non-zero length afterwards shows this share wrote
		// it; the second share, 2.5 s later, must add nothing.
		FileHandle card = Gdx.files.external("dragzle.png");
		card.delete();
		game.currentPlayer.setDragzleDollars(0);
		tap(button("main-menu-share"));
		assertTrue(card.length() > 0);
		assertEquals(20, game.currentPlayer.getDragzleDollars());
		act(2.5f);
		tap(button("main-menu-share"));
		assertEquals(20, game.currentPlayer.getDragzleDollars());
	}

	@Test
	public void earnPays20AndBackOnEveryThirdStartOffersTheRateUsDialog() throws Exception {
		game.currentPlayer.setDragzleDollars(0);
		long tapped = System.currentTimeMillis();
		tap(button("earnMain"));
		assertTrue("the earn button held up the game", System.currentTimeMillis() - tapped < 1000);
		assertEquals(20, game.currentPlayer.getDragzleDollars());
		// played is private in PreferenceManager, so reflection sets the start count to 3 for the
		// back press and restores the old count in the finally block.
		Field played = PreferenceManager.class.getDeclaredField("played");
		played.setAccessible(true);
		int was = played.getInt(PreferenceManager.INSTANCE);
		played.setInt(PreferenceManager.INSTANCE, 3);
		try {
			game.processBackbutton();
			assertEquals(3, ((Dialog) find(a -> a instanceof Dialog).get(0)).getButtonTable().getChildren().size); // Rate, Later, Never
		} finally {
			played.setInt(PreferenceManager.INSTANCE, was);
		}
	}

	@Test
	public void backKeyRunsTheScreensBackActionOnce() {
		game.changeScreen(ScreenState.SETTINGS_MENU);
		skipTour();
		// The first press leaves settings for the main menu; of the two presses that follow, only
		// the first runs the swapped-in action.
		game.processBackbutton();
		assertEquals(ScreenState.MAIN_MENU, game.screenState);
		assertNotNull(game.backAction); // the main menu's own quit action stays for the next press
		int[] runs = { 0 };
		game.backAction = () -> runs[0]++;
		game.processBackbutton();
		game.processBackbutton();
		assertEquals(1, runs[0]);
	}

	@Test
	public void holdingEscapeDownOverSeveralFramesRunsOneBackAction() {
		Input input = Gdx.input;
		boolean[] down = { true };
		// The mock keyboard reports Escape down only while down[0] is true. Five frames with it
		// held run one action, which swaps in next. A release frame followed by a press frame then
		// runs next once.
		Gdx.input = new MockInput() {
			@Override
			public boolean isKeyPressed(int key) {
				return down[0] && key == Input.Keys.ESCAPE;
			}
		};
		try {
			int[] runs = { 0 };
			BackButton next = () -> runs[0]++;
			game.backAction = () -> {
				runs[0]++;
				game.backAction = next;
			};
			for (int i = 0; i < 5; i++) {
				game.render();
			}
			assertEquals(1, runs[0]);
			down[0] = false;
			game.render();
			down[0] = true;
			game.render();
			assertEquals(2, runs[0]);
		} finally {
			Gdx.input = input;
		}
	}

	@Test
	public void backOnTheSlotListDressingRoomShopAndFairGoesToTheMainMenu() {
		// The screens are visited in enum declaration order, each entered directly and left by one
		// back press.
		for (ScreenState screen : EnumSet.of(ScreenState.PLAYER_SLOTS_MENU, ScreenState.DRESSING_ROOM_SCREEN, ScreenState.SHOPPING_SCREEN,
				ScreenState.FAIR_WHACKATROLL, ScreenState.FAIR_ARCHERY, ScreenState.FAIR_STRENGTH)) {
			game.changeScreen(screen);
			game.processBackbutton();
			assertEquals(screen.toString(), ScreenState.MAIN_MENU, game.screenState);
		}
	}

	@Test
	public void quickTourRunsFromItsButtonOncePerSlot() {
		tap(button("tutorial"));
		// The tour's bubble is parented to the main menu. Skipping counts 7 bubbles, after which
		// the saved Help marks the tour shown and the tutorial button is hidden on the next main
		// menu.
		assertSame(game.mainMenu, game.tutorial.getSpeechBubble().getParent());
		assertEquals(7, skipTour());
		assertFalse(Help.load(game.currentPlayer.getSlot()).displayHelp("QuickTour_" + game.currentPlayer.getSlot()));
		game.changeScreen(ScreenState.MAIN_MENU);
		act(0.1f);
		assertFalse(button("tutorial").isVisible());
	}

	@Test
	public void eachHelpMenuEntryOpensItsHelpDialogs() {
		// The game state is saved here and put back after the loop, so later tests start from it.
		MessGame.State state = game.state;
		game.changeScreen(ScreenState.HELP_MENU);
		act(0.1f);
		int dialogs = 0;
		// toArray copies the entries, so opening dialogs cannot disturb the loop. Each entry must
		// open at least one dialog. The count adds the dialogs open right after the tap, and the
		// inner loop then taps away the topmost one until none remain.
		for (Actor entry : ((Table) ((ScrollPane) find(a -> a instanceof ScrollPane).get(0)).getActor()).getChildren().toArray()) {
			tap(entry);
			List<Actor> open = find(a -> a instanceof Dialog);
			assertFalse(open.isEmpty());
			for (dialogs += open.size(); !open.isEmpty(); open = find(a -> a instanceof Dialog)) {
				tap(open.get(open.size() - 1));
			}
		}
		assertEquals(33, dialogs); // one each for 5 topics, a moves and a story dialog for 14 pieces
		game.state = state;
	}
}
