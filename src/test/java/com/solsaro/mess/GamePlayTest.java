package com.solsaro.mess;

import static com.solsaro.mess.MessGame.ScreenState.*;
import static com.solsaro.mess.MessGame.State.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.*;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.badlogic.gdx.utils.Base64Coder;
import com.solsaro.mess.listeners.PieceListener;
import com.solsaro.mess.persistence.Board;
import com.solsaro.mess.persistence.Story;
import com.solsaro.mess.pieces.Piece;
import com.solsaro.mess.pieces.UnicornPiece;
import com.solsaro.mess.screen.ButtonCodes;

import java.util.Date;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;

/** Jobs 3-6: playing through the listeners, hints, the in-game menu, skips, the retainer, game-over buttons. */
public class GamePlayTest {
	static MessGame game;

	@Before
	public void setUp() throws Exception {
		game = GameHarness.start();
		game.getStoryMenuScreen().setStory("beginning");
	}

	/** Good treasure (0,0), dragon (1,1), unicorn (0,3); a troll at (1,2); another walled in at (3,3) with its treasure. */
	private static void level() {
		byte[] cells = { 0, 0, 75, 1, 1, 78, 0, 3, 76, 1, 2, 54, 3, 3, 54, 4, 4, 50, 3, 2, 101, 4, 2, 101, 2, 3, 101, 2, 4, 101 };
		byte[] code = new byte[cells.length / 3 * 5];
		for (int i = 0; i < cells.length; i++) {
			code[i / 3 * 5 + i % 3] = cells[i];
		}
		game.getGameScreen().newGame(new Board(new String(Base64Coder.encode(code))));
	}

	@Test
	public void flingTapsAndCoinsGoThroughTheListenersAndTheAiAnswers() throws Exception {
		level();
		Piece dragon = game.board[1][1], troll = game.board[1][2];
		gesture(dragon, 0);
		gesture(troll, 0); // ranged attack
		assertNull(game.board[1][2]);
		assertTrue(troll.isCaptured() && dragon.getCoolDown() > 0);
		StoryTest.settle(game);
		assertEquals(HUMAN_TURN, game.state);

		Image coin = new Image(game.skin, "dragondollar");
		game.gameScreen.coinMap[2][1] = coin;
		game.gameScreen.addActor(coin);
		int dds = game.currentPlayer.getDragzleDollars();
		gesture(dragon, 900); // fling right
		assertSame(dragon, game.board[2][1]);
		assertNull(game.board[1][1]);
		assertEquals(dds + 1, game.currentPlayer.getDragzleDollars());
		assertNull(game.gameScreen.coinMap[2][1]);
		String human = com.solsaro.mess.board.Board.encodeBoard64(game.board);
		StoryTest.settle(game);
		assertEquals(HUMAN_TURN, game.state);
		assertNotEquals(human, com.solsaro.mess.board.Board.encodeBoard64(game.board)); // the AI moved

		UnicornPiece unicorn = (UnicornPiece) game.board[0][3];
		boolean diagonal = unicorn.isDiagonal();
		gesture(unicorn, 0);
		assertNotEquals(diagonal, unicorn.isDiagonal());
		StoryTest.settle(game);
		assertEquals(HUMAN_TURN, game.state);
		assertEquals(3, game.turnCount);
	}

	@Test
	public void aGemHintCosts10AndWithFewerDDsEarnPays20() throws Exception {
		level();
		game.currentPlayer.setDragzleDollars(12);
		click(styled("hint"));
		click(label("Gem"));
		assertEquals(2, game.currentPlayer.getDragzleDollars());
		for (int i = 0; i < 3000 && game.state == GETTING_HINT; i++) {
			Thread.sleep(10);
		}
		Thread.sleep(100);
		assertEquals(HUMAN_TURN, game.state);
		assertNotNull(game.hintMove);

		click(styled("hint"));
		assertNull(label("Gem"));
		click(label("Earn"));
		assertEquals(22, game.currentPlayer.getDragzleDollars());
		assertNotNull(label("Gem")); // offered again
		click(label("Cancel"));
	}

	@Test
	public void helpModeTogglesRestartCountsAnAttemptAndQuitReturnsToTheStory() throws Exception {
		level();
		click(styled("game-help"));
		assertEquals(GETTING_HELP, game.state);
		click(styled("game-help"));
		assertEquals(HUMAN_TURN, game.state);
		click(styled("game-help"));
		gesture(game.board[1][1], 0);
		assertNotNull(find(a -> a instanceof Dialog));
		closeDialogs(); // Dean's, which end help mode
		assertEquals(HUMAN_TURN, game.state);

		int attempts = game.currentBoard.getAttempts();
		click(styled("restart-game"));
		assertEquals(attempts + 1, game.currentBoard.getAttempts());
		assertEquals(GAME_SCREEN, game.screenState);
		click(styled("quit-game"));
		click(label("Yes"));
		assertEquals(STORY_MENU, game.screenState);
	}

	@Test
	public void aLevelIsSkippedAfter3AttemptsFor25DDs() throws Exception {
		StoryTest.fresh(game);
		first().setAttempts(3);
		StoryTest.open(game);
		game.currentPlayer.setDragzleDollars(24);
		click(skip());
		click(label("No"));
		assertEquals(24, game.currentPlayer.getDragzleDollars());
		assertFalse(first().isUnlocked());
		game.currentPlayer.setDragzleDollars(30);
		click(skip());
		click(label("Yes"));
		assertEquals(5, game.currentPlayer.getDragzleDollars());
		assertTrue(first().isUnlocked()); // as saved: the menu reloaded the story
		assertNull(skip());
	}

	@Test
	public void gameOverMenuPaysTheRetainerEverySixHoursAndLeads() throws Exception {
		Story story = StoryTest.fresh(game);
		Board first = first();
		game.getGameScreen().newGame(first);
		long now = new Date().getTime();
		game.currentPlayer.setLastPrizeTime(now - MessGame.PRIZE_WAIT_TIME + 60000);
		game.changeScreen(GAMEOVER_MENU);
		assertNull(styled("prize"));
		game.currentPlayer.setLastPrizeTime(now - MessGame.PRIZE_WAIT_TIME - 1000);
		game.gameOverMenu.show();
		int dds = game.currentPlayer.getDragzleDollars();
		click(styled("prize"));
		int paid = game.currentPlayer.getDragzleDollars() - dds;
		assertTrue(paid >= 10 && paid <= 20);
		assertFalse(game.isPrizeReady());
		assertNull(styled("prize"));
		closeDialogs(); // the retainer's help

		click(styled("gameover-playagain"));
		assertEquals(GAME_SCREEN, game.screenState);
		assertEquals(2, first.getAttempts());
		game.changeScreen(GAMEOVER_MENU);
		click(styled("gameover-next"));
		assertSame(story.getAct().get(0).getScene().get(0).getBoard().get(1), game.currentBoard);
		assertEquals(GAME_SCREEN, game.screenState);
		game.changeScreen(GAMEOVER_MENU);
		click(styled("gameover-back"));
		assertEquals(STORY_MENU, game.screenState);
	}

	/** A tap, or with a velocity a fling to the right, on the piece's actor, handed to its PieceListener. */
	private static void gesture(Piece piece, float velocityX) {
		Actor actor = piece.getPieceActor();
		InputEvent event = new InputEvent();
		event.setTarget(actor);
		for (EventListener listener : actor.getListeners()) {
			if (listener instanceof PieceListener && velocityX == 0) {
				((PieceListener) listener).tap(event, 64, 64, 1, 0);
			} else if (listener instanceof PieceListener) {
				((PieceListener) listener).fling(event, velocityX, 0, 0);
			}
		}
	}

	/**
	 * Touches the actor a third of the way up, through the stage's hit test, as GameHarness.click
	 * does at the middle: the game's info bar covers the upper half of the Hint button.
	 */
	private static void click(Actor actor) {
		game.coinGroup.clear(); // flying coins would cover the buttons
		GameHarness.act(0); // lays out what was just added
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 3));
		Actor target = game.stage.hit(point.x, point.y, true);
		assertTrue(actor + " is covered by " + target, target != null && target.isDescendantOf(actor));
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
			InputEvent event = new InputEvent();
			event.setStage(game.stage);
			event.setType(type);
			event.setStageX(point.x);
			event.setStageY(point.y);
			target.fire(event);
		}
	}

	/** Taps away the dialogs on the stage. */
	private static void closeDialogs() {
		for (Actor dialog; (dialog = find(a -> a instanceof Dialog)) != null;) {
			click(dialog);
		}
	}

	/** The skip overlay of the story's first level, if the menu shows one. */
	private static Actor skip() {
		GameHarness.act(0.05f);
		return find(a -> a instanceof ButtonCodes && ((ButtonCodes) a).getBoard() == first() && a.getWidth() < 200);
	}

	private static Board first() {
		return game.getStoryMenuScreen().story.getAct().get(0).getScene().get(0).getBoard().get(0);
	}

	private static Actor label(String text) {
		Actor label = find(a -> a instanceof Label && ((Label) a).textEquals(text));
		return label == null ? null : label.getParent();
	}

	private static Actor styled(String style) {
		Button.ButtonStyle buttonStyle = game.skin.get(style, Button.ButtonStyle.class);
		return find(a -> a instanceof Button && ((Button) a).getStyle() == buttonStyle);
	}

	private static Actor find(Predicate<Actor> test) {
		return find(game.stage.getRoot(), test);
	}

	/** The last (topmost) matching actor under the group. */
	private static Actor find(Group group, Predicate<Actor> test) {
		Actor found = null;
		for (Actor actor : group.getChildren()) {
			Actor inner = actor instanceof Group ? find((Group) actor, test) : null;
			found = inner != null ? inner : test.test(actor) ? actor : found;
		}
		return found;
	}
}
