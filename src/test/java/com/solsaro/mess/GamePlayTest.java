/*
 * Plays levels in the single shared game from GameHarness. Each test selects the beginning story
 * and builds a board, either from the fixed level below or from the shipped story. It then acts by
 * calling PieceListener directly or by tapping buttons found by style or label, and settle waits
 * for the AI's thread. Dollars, dress and saved progress carry over from one test to the next,
 * because the game starts only once.
 */
package com.solsaro.mess;

import static com.solsaro.mess.GameHarness.*;
import static com.solsaro.mess.MessGame.ScreenState.*;
import static com.solsaro.mess.MessGame.State.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.*;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.badlogic.gdx.utils.Base64Coder;
import com.solsaro.mess.actors.PieceActor;
import com.solsaro.mess.listeners.PieceListener;
import com.solsaro.mess.persistence.Board;
import com.solsaro.mess.persistence.Story;
import com.solsaro.mess.pieces.Piece;
import com.solsaro.mess.pieces.UnicornPiece;
import com.solsaro.mess.screen.ButtonCodes;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;

/** Jobs 3-6: playing through the listeners, hints, the in-game menu, skips, the retainer, game-over buttons. */
public class GamePlayTest {
	@Before
	public void setUp() throws Exception {
		start();
		game.getStoryMenuScreen().setStory("beginning");
	}

	/** Good treasure (0,0), dragon (1,1), unicorn (0,3); a troll at (1,2); another walled in at (3,3) with its treasure. */
	private static void level() {
		// Each three-byte group is copied into the first three bytes of a five-byte record,
		// leaving the last two zero: 30 bytes make 10 records in 50 bytes, and byte i=4 lands in
		// code[1*5+1] = code[6].
		byte[] cells = { 0, 0, 75, 1, 1, 78, 0, 3, 76, 1, 2, 54, 3, 3, 54, 4, 4, 50, 3, 2, 101, 4, 2, 101, 2, 3, 101, 2, 4, 101 };
		byte[] code = new byte[cells.length / 3 * 5];
		for (int i = 0; i < cells.length; i++) {
			code[i / 3 * 5 + i % 3] = cells[i];
		}
		game.getGameScreen().newGame(new Board(new String(Base64Coder.encode(code))));
	}

	@Test
	public void flingTapsAndCoinsGoThroughTheListenersAndTheAiAnswers() throws Exception {
		// The dress goes on before newGame and comes off after it, so the check below shows the
		// dragon's actor keeps the accessory sprite it got when the board was built.
		game.currentDress.dressUp("DRAGON", "crown-dragon"); // a dressed toon plays dressed
		level();
		game.currentDress.undress("DRAGON");
		Piece dragon = game.board[1][1], troll = game.board[1][2];
		Field accessory = PieceActor.class.getDeclaredField("accessorySprite");
		accessory.setAccessible(true);
		assertNotNull(accessory.get(dragon.getPieceActor()));
		gesture(dragon, 0);
		gesture(troll, 0); // ranged attack
		assertNull(game.board[1][2]);
		assertTrue(troll.isCaptured() && dragon.getCoolDown() > 0);
		settle();
		assertEquals(HUMAN_TURN, game.state);

		// A coin put in coinMap at the square the fling reaches is collected by the move: dollars
		// rise by one and the map slot is cleared.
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
		settle();
		assertEquals(HUMAN_TURN, game.state);
		assertNotEquals(human, com.solsaro.mess.board.Board.encodeBoard64(game.board)); // the AI moved

		UnicornPiece unicorn = (UnicornPiece) game.board[0][3];
		boolean diagonal = unicorn.isDiagonal();
		gesture(unicorn, 0);
		assertNotEquals(diagonal, unicorn.isDiagonal());
		settle();
		assertEquals(HUMAN_TURN, game.state);
		// The three human moves here (the attack, the fling and the unicorn's switch), each
		// followed by settle, leave turnCount at 3.
		assertEquals(3, game.turnCount);
	}

	@Test
	public void aGemHintCosts10AndWithFewerDDsEarnPays20() throws Exception {
		level();
		// With 12 dollars the Gem hint costs 10 and leaves 2, too few for another Gem, so the next
		// hint menu offers Earn instead.
		game.currentPlayer.setDragzleDollars(12);
		tap(button("hint"));
		tap(label("Gem"));
		assertEquals(2, game.currentPlayer.getDragzleDollars());
		// The hint search runs off the test thread, so this polls up to 30 seconds (3000 waits of
		// 10 ms) for the state to leave GETTING_HINT, then waits a little more.
		for (int i = 0; i < 3000 && game.state == GETTING_HINT; i++) {
			Thread.sleep(10);
		}
		Thread.sleep(100);
		assertEquals(HUMAN_TURN, game.state);
		assertNotNull(game.hintMove);

		tap(button("hint"));
		assertNull(label("Gem"));
		tap(label("Earn"));
		assertEquals(22, game.currentPlayer.getDragzleDollars());
		assertNotNull(label("Gem")); // offered again
		tap(label("Cancel"));
	}

	@Test
	public void theHintAndTheAiMoveChangeTheGameOnTheRenderThreadOnly() throws Exception {
		level();
		Thread[] threads = new Thread[2];
		// The runnable posted to the application loop records the render thread; the hint's
		// callback must later run on that same thread.
		Gdx.app.postRunnable(() -> threads[0] = Thread.currentThread()); // the render thread
		game.hintMove(false, () -> threads[1] = Thread.currentThread());
		for (int i = 0; i < 3000 && threads[1] == null; i++) {
			Thread.sleep(10);
		}
		assertSame(threads[0], threads[1]);

		CountDownLatch rendering = new CountDownLatch(1);
		// The latch blocks the application loop and holds back anything posted to it. After 1.5
		// seconds the board is therefore unchanged, which shows the AI's move is applied on that
		// loop and not on the search thread.
		Gdx.app.postRunnable(() -> { // the render thread is busy until the latch opens
			try {
				rendering.await();
			} catch (InterruptedException e) {
			}
		});
		String human = com.solsaro.mess.board.Board.encodeBoard64(game.board);
		game.aiTurn();
		Thread.sleep(1500); // the search ends on its own thread
		assertEquals(human, com.solsaro.mess.board.Board.encodeBoard64(game.board));
		rendering.countDown();
		settle();
		assertNotEquals(human, com.solsaro.mess.board.Board.encodeBoard64(game.board));
	}

	@Test
	public void helpModeTogglesRestartCountsAnAttemptAndQuitReturnsToTheStory() throws Exception {
		level();
		tap(button("game-help"));
		assertEquals(GETTING_HELP, game.state);
		tap(button("game-help"));
		assertEquals(HUMAN_TURN, game.state);
		tap(button("game-help"));
		// In help mode, tapping a piece brings up help dialogs.
		gesture(game.board[1][1], 0);
		assertFalse(find(a -> a instanceof Dialog).isEmpty());
		closeDialogs(); // Dean's, which end help mode
		assertEquals(HUMAN_TURN, game.state);

		int attempts = game.currentBoard.getAttempts();
		tap(button("restart-game"));
		assertEquals(attempts + 1, game.currentBoard.getAttempts());
		assertEquals(GAME_SCREEN, game.screenState);
		tap(button("quit-game"));
		tap(label("Yes"));
		assertEquals(STORY_MENU, game.screenState);
	}

	@Test
	public void aLevelIsSkippedAfter3AttemptsFor25DDs() throws Exception {
		fresh();
		// Three attempts are set on the saved board, and open() reloads the menu so it sees them.
		first().setAttempts(3);
		open();
		// Declining with 24 dollars charges nothing; accepting with 30 charges 25 and leaves 5.
		game.currentPlayer.setDragzleDollars(24);
		tap(skip());
		tap(label("No"));
		assertEquals(24, game.currentPlayer.getDragzleDollars());
		assertFalse(first().isUnlocked());
		game.currentPlayer.setDragzleDollars(30);
		tap(skip());
		tap(label("Yes"));
		assertEquals(5, game.currentPlayer.getDragzleDollars());
		assertTrue(first().isUnlocked()); // as saved: the menu reloaded the story
		assertNull(skip());
	}

	@Test
	public void gameOverMenuPaysTheRetainerEverySixHoursAndLeads() throws Exception {
		Story story = fresh();
		Board first = first();
		game.getGameScreen().newGame(first);
		long now = new Date().getTime();
		// One minute short of PRIZE_WAIT_TIME since the last prize, the menu shows no prize
		// button; one second past it, show() rebuilds the menu with the button.
		game.currentPlayer.setLastPrizeTime(now - MessGame.PRIZE_WAIT_TIME + 60000);
		game.changeScreen(GAMEOVER_MENU);
		assertTrue(buttons("prize").isEmpty());
		game.currentPlayer.setLastPrizeTime(now - MessGame.PRIZE_WAIT_TIME - 1000);
		game.gameOverMenu.show();
		int dds = game.currentPlayer.getDragzleDollars();
		tap(button("prize"));
		int paid = game.currentPlayer.getDragzleDollars() - dds;
		assertTrue(paid >= 10 && paid <= 20);
		assertFalse(game.isPrizeReady());
		assertTrue(buttons("prize").isEmpty());
		closeDialogs(); // the retainer's help

		tap(button("gameover-playagain"));
		assertEquals(GAME_SCREEN, game.screenState);
		// Play Again restarts the same board, whose attempts reach 2 after it and the newGame call
		// above.
		assertEquals(2, first.getAttempts());
		game.changeScreen(GAMEOVER_MENU);
		tap(button("gameover-next"));
		assertSame(story.getAct().get(0).getScene().get(0).getBoard().get(1), game.currentBoard);
		assertEquals(GAME_SCREEN, game.screenState);
		game.changeScreen(GAMEOVER_MENU);
		tap(button("gameover-back"));
		assertEquals(STORY_MENU, game.screenState);
	}

	/** A tap, or with a velocity a fling to the right, on the piece's actor, handed to its PieceListener. */
	private static void gesture(Piece piece, float velocityX) {
		// Calls each PieceListener on the actor directly, skipping the stage's hit test: a zero
		// velocity becomes a tap at local (64, 64), any other value a horizontal fling at that x
		// velocity.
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

	/** The skip overlay of the story's first level, if the menu shows one. */
	private static Actor skip() {
		act(0.05f);
		// The width limit keeps only the narrow overlay among the ButtonCodes tied to the board.
		// first() is looked up again on each call, so after the menu reloads the story the
		// identity test matches the new Board object.
		return last(find(a -> a instanceof ButtonCodes && ((ButtonCodes) a).getBoard() == first() && a.getWidth() < 200));
	}

	private static Board first() {
		return game.getStoryMenuScreen().story.getAct().get(0).getScene().get(0).getBoard().get(0);
	}

	private static Actor label(String text) {
		// Returns the parent of the topmost matching label, the button that holds it, so taps
		// reach the button; null when no label shows the text.
		Actor label = last(find(a -> a instanceof Label && ((Label) a).textEquals(text)));
		return label == null ? null : label.getParent();
	}

	/** The last (topmost) of the actors, or null. */
	private static Actor last(List<Actor> actors) {
		return actors.isEmpty() ? null : actors.get(actors.size() - 1);
	}
}
