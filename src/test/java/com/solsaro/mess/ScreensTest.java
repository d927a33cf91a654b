/*
 * Runs the shared game from GameHarness through its screens and checks, for each ScreenState, that
 * the state is set and an actor of the expected screen class is on the stage. The first test also
 * checks that sharePostcard writes a decodable PNG to external storage. The second test switches
 * on TESTING so the board editor opens. It captures System.out to read the board code the editor
 * prints after each edit, and compares it with Board.encodeBoard64 of a 5×5 array kept in step by
 * hand. The helpers show and assertOn change and check screens, inEditor, pick and touch find and
 * hit editor actors, and code pulls the last printed code.
 */
package com.solsaro.mess;

import static com.solsaro.mess.GameHarness.*;
import static com.solsaro.mess.MessGame.ScreenState.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.solsaro.mess.board.Board;
import com.solsaro.mess.fair.ArcheryScreen;
import com.solsaro.mess.fair.StrengthScreen;
import com.solsaro.mess.fair.WhackATrollScreen;
import com.solsaro.mess.persistence.Story;
import com.solsaro.mess.pieces.DragonPiece;
import com.solsaro.mess.pieces.ElfPiece;
import com.solsaro.mess.pieces.Piece;
import com.solsaro.mess.screen.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;

public class ScreensTest {
	@Test
	public void everyScreenOpensWithItsFilesAndThePostcardIsAPng() throws Exception {
		start();
		show(MAIN_MENU, MainMenu.class);
		// Calling open() here runs the story menu's due cut scenes first, as the Play button does.
		open(); // the story menu plays its due cut scenes first, as the Play button does
		show(STORY_MENU, StoryMenuScreen.class);
		Story story = game.getStoryMenuScreen().story;
		// Starts a game on the first board of the first scene of the story's current act;
		// act(0.5f) lets the screen change finish before the check.
		game.getGameScreen().newGame(story.getAct().get(story.getCurrentAct()).getScene().get(0).getBoard().get(0));
		act(0.5f);
		assertOn(GAME_SCREEN, GameScreen.class);
		// Each pair holds a state and the screen class that state must put on the stage; the loop
		// checks them in this order.
		Object[][] screens = { { GAMEOVER_MENU, GameOverMenu.class }, { SETTINGS_MENU, SettingsMenu.class },
				{ HELP_MENU, HelpMenu.class }, { PLAYER_SLOTS_MENU, PlayerScreen.class },
				{ DRESSING_ROOM_SCREEN, DressingRoomScreen.class }, { SHOPPING_SCREEN, ShopScreen.class },
				{ FAIR_ARCHERY, ArcheryScreen.class }, { FAIR_WHACKATROLL, WhackATrollScreen.class },
				{ FAIR_STRENGTH, StrengthScreen.class } };
		for (Object[] screen : screens) {
			show((MessGame.ScreenState) screen[0], (Class<?>) screen[1]);
		}
		// The cut scene screen is given the story's cut scene graphic before CUT_SCENE is shown.
		game.getCutSceneScreen().setCutSceneGraphic(story.getCutScene());
		show(CUT_SCENE, CutSceneScreen.class);
		show(MAIN_MENU, MainMenu.class);

		FileHandle png = Gdx.files.external("dragzle.png");
		// Deleting the file first means the read below can only pass if sharePostcard wrote a new
		// file.
		png.delete();
		game.sharePostcard();
		byte[] bytes = png.readBytes();
		// A PNG file starts with the byte 0x89 followed by the ASCII letters "PNG".
		assertEquals((byte) 0x89, bytes[0]);
		assertEquals("PNG", new String(bytes, 1, 3, "US-ASCII"));
		// Decoding the whole file as a Pixmap shows it is a usable image and not just a correct
		// header; dispose frees its native memory.
		Pixmap pixmap = new Pixmap(png);
		assertTrue(pixmap.getWidth() > 0 && pixmap.getHeight() > 0);
		pixmap.dispose();
	}

	@Test
	public void boardEditorPlacesClearsResetsAndPlays() throws Exception {
		start();
		// The real System.out is kept so the finally block can restore it even when an assertion
		// fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			game.coinGroup.clear(); // coins still flying from earlier payouts would cover the buttons
			game.TESTING = true;
			// With TESTING on, init leaves the game on TEST_BOARD, and asking for STORY_MENU still
			// lands on the editor, as the next assertOn checks.
			game.init();
			assertEquals(TEST_BOARD, game.screenState);
			game.changeScreen(STORY_MENU);
			Group editor = (Group) assertOn(TEST_BOARD, TestBoardScreen.class);
			act(0.05f);
			// Output is captured only after the editor settles, with autoflush on, so code() sees
			// only what the edits print.
			System.setOut(new PrintStream(printed, true));
			Piece[][] expected = new Piece[5][5];
			// Type 78 is D + GOOD in RulesTest's numbering (53 + 25), so this places a good
			// dragon, and 54 places an evil elf.
			pick(editor, 78);
			touch(editor, 1, 3, 0);
			expected[1][3] = new DragonPiece(1, 3, 78, 0, 0);
			assertEquals(Board.encodeBoard64(expected), code(printed));
			pick(editor, 54);
			touch(editor, 2, 2, 0);
			expected[2][2] = new ElfPiece(2, 2, 54, 0, 0);
			assertEquals(Board.encodeBoard64(expected), code(printed));
			// Mouse button 1 on an occupied cell removes its piece, so the expected code loses the
			// dragon at (1,3).
			touch(editor, 1, 3, 1);
			expected[1][3] = null;
			String played = Board.encodeBoard64(expected);
			assertEquals(played, code(printed));
			act(0.1f);

			// The "Play" label sits inside its button, so the click goes to the label's parent;
			// the game must then start on exactly the last printed code.
			click(inEditor(editor, a -> a instanceof Label && ((Label) a).textEquals("Play")).getParent());
			assertOn(GAME_SCREEN, GameScreen.class);
			assertEquals(played, game.currentBoard.getCode());
			assertEquals(54, game.board[2][2].getType());
			assertNull(game.board[1][3]);

			game.changeScreen(STORY_MENU);
			// Going back yields the same editor instance, so it still holds the elf until Reset
			// clears it; after that the next code holds only the new dragon.
			assertEquals(editor, assertOn(TEST_BOARD, TestBoardScreen.class));
			click(inEditor(editor, a -> a instanceof Label && ((Label) a).textEquals("Reset")).getParent());
			act(0.05f);
			pick(editor, 78);
			touch(editor, 0, 0, 0);
			expected = new Piece[5][5];
			expected[0][0] = new DragonPiece(0, 0, 78, 0, 0);
			assertEquals(Board.encodeBoard64(expected), code(printed));
		} finally {
			System.setOut(out);
			game.TESTING = false;
			// Both the normal and the failing path end with TESTING off and the main menu showing,
			// so later tests start from the usual state.
			game.changeScreen(MAIN_MENU);
		}
	}

	/**
	 * Changes the screen, lets half a second of frames run for the transition, then checks the
	 * state and the screen actor.
	 */
	private static void show(MessGame.ScreenState state, Class<?> type) {
		game.changeScreen(state);
		act(0.5f);
		assertOn(state, type);
	}

	/**
	 * Returns the first actor of the given class, so callers can cast it (for example to the
	 * editor Group).
	 */
	private static Actor assertOn(MessGame.ScreenState state, Class<?> type) {
		assertEquals(state, game.screenState);
		List<Actor> screens = find(type::isInstance);
		assertFalse(type.getSimpleName() + " is not on the stage", screens.isEmpty());
		return screens.get(0);
	}

	/** The first actor in the editor that passes the test. */
	private static Actor inEditor(Group editor, Predicate<Actor> test) {
		return find(a -> a.isDescendantOf(editor) && test.test(a)).get(0);
	}

	/** Taps the editor's palette button whose template piece has the given type. */
	private static void pick(Group editor, int type) {
		click(inEditor(editor, a -> a.getUserObject() instanceof Piece && ((Piece) a.getUserObject()).getType() == type));
	}

	/** Touches the middle of a board cell with the given mouse button, through the stage's hit test. */
	private static void touch(Group editor, int x, int y, int button) {
		// Cells are 128 pixels, so adding 64 hits a cell's centre; for example (1,3) becomes (192,
		// 448) in editor coordinates before it is turned into the stage point that press takes.
		Vector2 point = editor.localToStageCoordinates(new Vector2(x * 128 + 64, y * 128 + 64));
		press(editor, point.x, point.y, button);
	}

	/** The board code the editor printed after its last edit. */
	private static String code(ByteArrayOutputStream printed) {
		// Resetting the buffer means each call sees only what was printed since the previous call.
		String text = printed.toString();
		printed.reset();
		// The code is the line right after the last "Board Score:"; \R splits on any line break.
		return text.substring(text.lastIndexOf("Board Score:")).split("\\R")[1];
	}
}
