package com.solsaro.mess;

import static com.solsaro.mess.MessGame.ScreenState.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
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
import java.util.function.Predicate;

import org.junit.Test;

public class ScreensTest {
	@Test
	public void everyScreenOpensWithItsFilesAndThePostcardIsAPng() throws Exception {
		MessGame game = GameHarness.start();
		show(game, MAIN_MENU, MainMenu.class);
		// The story menu plays its due cut scenes first, as the Play button does.
		for (int i = 0; i < 6 && game.screenState != STORY_MENU; i++) {
			game.changeScreen(STORY_MENU);
			GameHarness.act(0.3f);
		}
		show(game, STORY_MENU, StoryMenuScreen.class);
		Story story = game.getStoryMenuScreen().story;
		game.getGameScreen().newGame(story.getAct().get(story.getCurrentAct()).getScene().get(0).getBoard().get(0));
		GameHarness.act(0.5f);
		assertOn(game, GAME_SCREEN, GameScreen.class);
		Object[][] screens = { { GAMEOVER_MENU, GameOverMenu.class }, { SETTINGS_MENU, SettingsMenu.class },
				{ HELP_MENU, HelpMenu.class }, { PLAYER_SLOTS_MENU, PlayerScreen.class },
				{ DRESSING_ROOM_SCREEN, DressingRoomScreen.class }, { SHOPPING_SCREEN, ShopScreen.class },
				{ FAIR_ARCHERY, ArcheryScreen.class }, { FAIR_WHACKATROLL, WhackATrollScreen.class },
				{ FAIR_STRENGTH, StrengthScreen.class } };
		for (Object[] screen : screens) {
			show(game, (MessGame.ScreenState) screen[0], (Class<?>) screen[1]);
		}
		game.getCutSceneScreen().setCutSceneGraphic(story.getCutScene());
		show(game, CUT_SCENE, CutSceneScreen.class);
		show(game, MAIN_MENU, MainMenu.class);

		FileHandle png = Gdx.files.external("dragzle.png");
		png.delete();
		game.sharePostcard();
		byte[] bytes = png.readBytes();
		assertEquals((byte) 0x89, bytes[0]);
		assertEquals("PNG", new String(bytes, 1, 3, "US-ASCII"));
		Pixmap pixmap = new Pixmap(png);
		assertTrue(pixmap.getWidth() > 0 && pixmap.getHeight() > 0);
		pixmap.dispose();
	}

	@Test
	public void boardEditorPlacesClearsResetsAndPlays() throws Exception {
		MessGame game = GameHarness.start();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			game.coinGroup.clear(); // coins still flying from earlier payouts would cover the buttons
			game.TESTING = true;
			game.init();
			assertEquals(TEST_BOARD, game.screenState);
			game.changeScreen(STORY_MENU);
			Group editor = (Group) assertOn(game, TEST_BOARD, TestBoardScreen.class);
			GameHarness.act(0.05f);
			System.setOut(new PrintStream(printed, true));
			Piece[][] expected = new Piece[5][5];
			pick(editor, 78);
			touch(editor, 1, 3, 0);
			expected[1][3] = new DragonPiece(1, 3, 78, 0, 0);
			assertEquals(Board.encodeBoard64(expected), code(printed));
			pick(editor, 54);
			touch(editor, 2, 2, 0);
			expected[2][2] = new ElfPiece(2, 2, 54, 0, 0);
			assertEquals(Board.encodeBoard64(expected), code(printed));
			touch(editor, 1, 3, 1);
			expected[1][3] = null;
			String played = Board.encodeBoard64(expected);
			assertEquals(played, code(printed));
			GameHarness.act(0.1f);

			GameHarness.click(find(editor, a -> a instanceof Label && ((Label) a).textEquals("Play")).getParent());
			assertOn(game, GAME_SCREEN, GameScreen.class);
			assertEquals(played, game.currentBoard.getCode());
			assertEquals(54, game.board[2][2].getType());
			assertNull(game.board[1][3]);

			game.changeScreen(STORY_MENU);
			assertEquals(editor, assertOn(game, TEST_BOARD, TestBoardScreen.class));
			GameHarness.click(find(editor, a -> a instanceof Label && ((Label) a).textEquals("Reset")).getParent());
			GameHarness.act(0.05f);
			pick(editor, 78);
			touch(editor, 0, 0, 0);
			expected = new Piece[5][5];
			expected[0][0] = new DragonPiece(0, 0, 78, 0, 0);
			assertEquals(Board.encodeBoard64(expected), code(printed));
		} finally {
			System.setOut(out);
			game.TESTING = false;
			game.changeScreen(MAIN_MENU);
		}
	}

	private static void show(MessGame game, MessGame.ScreenState state, Class<?> type) {
		game.changeScreen(state);
		GameHarness.act(0.5f);
		assertOn(game, state, type);
	}

	private static Actor assertOn(MessGame game, MessGame.ScreenState state, Class<?> type) {
		assertEquals(state, game.screenState);
		Actor screen = find(game.stage.getRoot(), type::isInstance);
		assertNotNull(type.getSimpleName() + " is not on the stage", screen);
		return screen;
	}

	private static Actor find(Group group, Predicate<Actor> test) {
		for (Actor actor : group.getChildren()) {
			Actor found = test.test(actor) ? actor : actor instanceof Group ? find((Group) actor, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the editor's palette button whose template piece has the given type. */
	private static void pick(Group editor, int type) {
		GameHarness.click(find(editor, a -> a.getUserObject() instanceof Piece && ((Piece) a.getUserObject()).getType() == type));
	}

	/** Touches the middle of a board cell with the given mouse button, through the stage's hit test. */
	private static void touch(Group editor, int x, int y, int button) {
		Vector2 point = editor.localToStageCoordinates(new Vector2(x * 128 + 64, y * 128 + 64));
		Actor target = GameHarness.game.stage.hit(point.x, point.y, true);
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
			InputEvent event = new InputEvent();
			event.setStage(GameHarness.game.stage);
			event.setType(type);
			event.setStageX(point.x);
			event.setStageY(point.y);
			event.setButton(button);
			target.fire(event);
		}
	}

	/** The board code the editor printed after its last edit. */
	private static String code(ByteArrayOutputStream printed) {
		String text = printed.toString();
		printed.reset();
		return text.substring(text.lastIndexOf("Board Score:")).split("\\R")[1];
	}
}
