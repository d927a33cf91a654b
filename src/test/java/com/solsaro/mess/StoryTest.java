/*
 * Plays a story level to a win by feeding the game its own hint moves, then checks the win
 * message, the DD payout and the saved best scores. Next, it sets win and unlock flags by hand to
 * check getNextBoard, unlockScenes, act unlocking when the menu reopens, and that the end scene
 * plays once. Finally, it copies three story JSON files into a directory under user.dir, runs
 * GameUtils.main, and reads the copies back to check their version and scores. payouts sums a
 * board's four gem payouts, and delete removes a directory tree.
 */
package com.solsaro.mess;

import static com.solsaro.mess.GameHarness.*;
import static com.solsaro.mess.MessGame.ScreenState.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Json;
import com.solsaro.mess.actors.PieceActor;
import com.solsaro.mess.board.GameUtils;
import com.solsaro.mess.board.ToonAction;
import com.solsaro.mess.persistence.*;
import com.solsaro.mess.pieces.Piece;
import com.solsaro.mess.screen.CutSceneScreen;
import com.solsaro.mess.screen.StoryMenuScreen;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Story data (job 2, 3, 20): a level won through the game, next-level and unlock rules, rescoring. */
public class StoryTest {
	@Test
	public void aLevelFromTheDataIsWonThroughTheGameSavedAndPaid() throws Exception {
		start();
		Story story = fresh();
		List<Board> boards = story.getAct().get(0).getScene().get(0).getBoard();
		// The board with the smallest gem score is chosen from the first scene of the first act.
		Board board = boards.stream().min(Comparator.comparingInt(Board::getGemScore)).get();
		// The board's remaining payouts are summed before play; after the win, the drop in this
		// sum is the amount that must be credited.
		int payouts = payouts(board), dds = game.currentPlayer.getDragzleDollars();
		game.getGameScreen().newGame(board);
		game.gameScreen.coinMap = new Image[5][5]; // no coins, so the DDs change by the payout alone
		// The loop stops once the game leaves GAME_SCREEN and is capped at 16 turns; if no win
		// comes, the GAMEOVER_MENU assertion fails.
		for (int turn = 0; turn < 16 && game.screenState == GAME_SCREEN; turn++) {
			// hintMove runs the release callback when its hint is ready; tryAcquire waits up to 60
			// seconds and fails the test if the callback never comes.
			Semaphore hinted = new Semaphore(0);
			game.hintMove(false, hinted::release); // the player's move is the game's own gem hint
			assertTrue(hinted.tryAcquire(60, TimeUnit.SECONDS));
			ToonAction move = game.hintMove;
			// Binding the move to the live board makes performMove change game.board itself.
			move.setBoard(game.board);
			PieceActor actor = game.board[move.startX][move.startY].getPieceActor();
			game.state = MessGame.State.ANIMATE_HUMAN; // what PieceListener does for a move
			if (move.rotating) {
				actor.toggleRotation();
				actor.rotatePiece();
			} else {
				// performMove updates the board array and returns the piece it took, if any; that
				// piece is flagged captured before the actor animates.
				Piece taken = move.performMove();
				if (taken != null) {
					taken.setCaptured(true);
				}
				if (move.isRangedAttack()) {
					actor.rangedAttack();
				} else {
					actor.moveToGrid(move.destX, move.destY);
				}
			}
			settle();
		}
		assertEquals(GAMEOVER_MENU, game.screenState);
		assertTrue(game.gameOverMenu.hasParent());
		assertEquals("You Win!", game.gameOverMessage);
		// The payout fields on the in-memory board drop by what was paid, so this difference is
		// the credit, and it must be positive.
		int paid = payouts - payouts(board);
		assertTrue(paid > 0);
		assertEquals(dds + paid, game.currentPlayer.getDragzleDollars());
		Story saved = PreferenceManager.INSTANCE.loadProgress(story.getKey());
		// Saved progress is looked up at the same index the chosen board had in the first scene.
		Board kept = saved.getAct().get(0).getScene().get(0).getBoard().get(boards.indexOf(board));
		assertTrue(kept.isWinGem());
		// The saved best gem score equals the number of turns the win took.
		assertEquals(game.turnCount, kept.getBestGemScore());
		assertTrue(kept.getBestTimeGem() > 0);
		assertEquals(payouts - paid, payouts(kept));
	}

	@Test
	public void nextLevelSkipsWonSkippedAndLockedAndScenesAndActsUnlock() throws Exception {
		start();
		Story story = fresh();
		StoryMenuScreen menu = game.getStoryMenuScreen();
		Act act = story.getAct().get(0);
		List<Board> first = act.getScene().get(0).getBoard(), second = act.getScene().get(1).getBoard();
		assertTrue(act.isUnlocked() && act.getScene().get(0).isUnlocked());
		assertFalse(story.getAct().get(1).isUnlocked() || act.getScene().get(1).isUnlocked());
		// With nothing won yet, the board after the first is simply the next one in the scene.
		assertSame(first.get(1), menu.getNextBoard(first.get(0)));
		for (Board b : first.subList(1, first.size())) {
			b.setUnlocked(true); // skipped
		}
		assertNull(menu.getNextBoard(first.get(0))); // the rest of the act is locked
		// unlockScenes does not open the second scene until a board of the first scene is won with
		// gems.
		menu.unlockScenes();
		assertFalse(act.getScene().get(1).isUnlocked());
		first.get(0).setWinGem(true);
		menu.unlockScenes();
		assertTrue(act.getScene().get(1).isUnlocked());
		// A TA win counts as done too, so getNextBoard passes over second.get(0) to second.get(1).
		second.get(0).setWinTA(true);
		assertSame(second.get(1), menu.getNextBoard(first.get(0)));

		for (Scene scene : act.getScene()) {
			for (Board b : scene.getBoard()) {
				if (b != second.get(1)) {
					b.setWinGem(true);
				}
			}
		}
		// Act 1 stays locked while second.get(1) is unwon; once it is won by TA, reopening the
		// menu unlocks the act and saves that, as the loaded progress shows.
		open();
		assertFalse(menu.story.getAct().get(1).isUnlocked());
		menu.story.getAct().get(0).getScene().get(1).getBoard().get(1).setWinTA(true);
		open();
		assertTrue(PreferenceManager.INSTANCE.loadProgress(story.getKey()).getAct().get(1).isUnlocked());

		for (Act a : menu.story.getAct()) {
			for (Scene scene : a.getScene()) {
				for (Board b : scene.getBoard()) {
					b.setWinGem(true);
				}
			}
		}
		game.changeScreen(STORY_MENU); // every board won: the end scene plays, once
		assertEquals(CUT_SCENE, game.screenState);
		assertTrue(menu.story.isEndSceneViewed());
		CutSceneScreen.setScene(0, MAIN_MENU); // its play button now leads to the main menu
		try {
			// The finally block puts back cut scene 0's target so later tests see STORY_MENU
			// again.
			tap(button("corner"));
		} finally {
			CutSceneScreen.setScene(0, STORY_MENU);
		}
		assertEquals(MAIN_MENU, game.screenState);
		open();
	}

	@Test(timeout = 120000)
	public void gameUtilsRescoresCopiesOfTheStoryFiles() throws Exception {
		// The copies are placed at this path under user.dir, and the checks read them back from
		// the same place after GameUtils.main runs.
		File dir = new File(System.getProperty("user.dir"), "C:/LibGDX/mess/android/assets/data");
		dir.mkdirs();
		try {
			for (int n = 0; n < 3; n++) {
				// Files.copy fails if the target already exists, which is why the finally block
				// removes the whole tree.
				Files.copy(new File("assets/data/" + n + "_beginning.json").toPath(), new File(dir, n + "_beginning.json").toPath());
			}
			GameUtils.main(new String[0]);
			for (int n = 0; n < 3; n++) {
				Story story = new Json().fromJson(Story.class, Gdx.files.absolute(new File(dir, n + "_beginning.json").getPath()));
				// After rescoring, every copy must report version 12 and a positive gem and TA
				// score for each board.
				assertEquals(12, story.getVersion());
				int count = 0;
				for (Act act : story.getAct()) {
					for (Scene scene : act.getScene()) {
						for (Board b : scene.getBoard()) {
							assertTrue(b.getGemScore() > 0 && b.getTaScore() > 0);
							count++;
						}
					}
				}
				// A positive count shows that the nested loops checked at least one board.
				assertTrue(count > 0);
			}
		} finally {
			delete(new File(System.getProperty("user.dir"), "C:"));
		}
	}

	private static int payouts(Board b) {
		return b.getPayoutBonusGem() + b.getPayoutGoldGem() + b.getPayoutSilverGem() + b.getPayoutBronzeGem();
	}

	/**
	 * Deletes depth-first, because File.delete cannot remove a non-empty directory; listFiles
	 * returns null for a plain file, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}
}
