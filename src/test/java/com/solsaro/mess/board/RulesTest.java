/*
 * Builds small boards from flat int records through Board.decodeBoard and tests the game rules
 * directly on the Piece[][] arrays. It covers the code round trip and deep cloning, performMove
 * and undoMove with cooldowns, each isGameOver outcome, minimax choosing a legal move for each
 * side, per-piece move and attack rules, the first step of a shortest path, and sorting with
 * levelComparator. acts() turns validActions into one sorted string, so a piece's full set of
 * options is compared in a single assertion.
 */
package com.solsaro.mess.board;

import static org.junit.Assert.*;

import com.solsaro.mess.pieces.*;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;

/** Rules the game and its AI rest on; none of these paths needs a libGDX application. */
public class RulesTest {
	/**
	 * The piece-type constants are the evil types; adding GOOD gives the good type, so D + GOOD =
	 * 78 decodes as a good dragon, while W is a wall that belongs to neither side.
	 */
	static final int T = 50, U = 51, D = 53, E = 54, G = 55, P = 56, J = 57, W = 101, GOOD = 25;

	/** Board from flat 5-int records: x, y, type, cooldown, moreData. */
	static Piece[][] board(int... r) {
		// Each int is narrowed to a byte; every value used here is below 128, so none changes
		// sign.
		byte[] b = new byte[r.length];
		for (int i = 0; i < r.length; i++) b[i] = (byte) r[i];
		return Board.decodeBoard(b);
	}

	/** validActions of the piece at (x,y) as "x,y" moves, "x,y!" ranged attacks, "x,y@" turns. */
	static String acts(Piece[][] bd, int x, int y) {
		// A TreeSet sorts the strings lexically and drops duplicates, which is the order the
		// expected lists are written in; a turn is listed at the piece's own cell, as in "2,2@".
		Set<String> s = new TreeSet<String>();
		for (ToonAction a : bd[x][y].validActions(bd, x, y))
			s.add(a.destX + "," + a.destY + (a.isRangedAttack() ? "!" : a.rotating ? "@" : ""));
		return s.toString();
	}

	@Test
	public void boardCodeDecodesToNamedPiecesAndEncodesBack() {
		int[] types = {T, U, D, E, G, P, J};
		Class<?>[] classes = {TreasurePiece.class, UnicornPiece.class, DragonPiece.class, ElfPiece.class,
				GolemPiece.class, PegasusPiece.class, GiantPiece.class};
		// The array holds 16 full records plus 3 extra ints, 83 in all, so the decoder also meets
		// a trailing partial record.
		int[] r = new int[5 * 16 + 3];
		for (int i = 0; i < 14; i++) { // evil pieces in column 0-1, good ones in column 2-3
			// For example, i = 5 gives x = 1, y = 0, type P (evil); i = 13 gives x = 3, y = 1,
			// type J + GOOD; cooldown is i % 4 and moreData is i % 2.
			int[] rec = {i / 7 * 2 + i % 7 / 5, i % 7 % 5, types[i % 7] + i / 7 * GOOD, i % 4, i % 2};
			System.arraycopy(rec, 0, r, i * 5, 5);
		}
		// At index 70 come a wall at (4,4) with moreData 7, an EMPTY record for (4,0), and the
		// partial record 4, 0, D, which must not place a dragon.
		System.arraycopy(new int[] {4, 4, W, 0, 7, 4, 0, Board.EMPTY, 0, 0, 4, 0, D}, 0, r, 70, 13);
		Piece[][] bd = board(r);
		String code = Board.encodeBoard64(bd);
		Piece[][] copy = Board.clone(bd);
		// The same checks run on the decoded board, on the board decoded again from its code, and
		// on the clone.
		for (Piece[][] g : new Piece[][][] {bd, Board.decodeBoard(code), copy}) {
			for (int i = 0; i < 14; i++) {
				Piece p = g[i / 7 * 2 + i % 7 / 5][i % 7 % 5];
				assertSame(classes[i % 7], p.getClass());
				assertEquals(i < 7 ? PieceOwner.EVIL : PieceOwner.GOOD, p.getOwner());
				assertEquals(i % 4, p.getCoolDown());
				assertEquals(i % 2, p.getMoreData());
				assertEquals(i % 7 % 5, p.getY());
			}
			assertTrue(g[4][4] instanceof WallPiece);
			assertEquals(PieceOwner.NONPLAYABLE, g[4][4].getOwner());
			assertEquals(7, g[4][4].getMoreData());
			assertNull("EMPTY record and trailing partial record leave cells empty", g[4][0]);
			assertTrue(g[0][1].isDiagonal()); // evil unicorn, moreData 1
			assertFalse(g[2][1].isDiagonal()); // good unicorn, moreData 0
		}
		// Changing a piece and a cell in the copy leaves the original's code unchanged, so clone
		// copies the pieces as well as the array.
		assertNotSame(bd[1][0], copy[1][0]);
		copy[1][0].setCoolDown(3);
		copy[0][0] = null;
		assertEquals("clone is deep", code, Board.encodeBoard64(bd));
	}

	@Test
	public void actionsApplyAndUndoWithCooldownsRestored() {
		// The pieces are a good giant (1,1), an evil elf (2,1) with cooldown 2, a good golem (0,0)
		// with cooldown 1, a good dragon (3,3), an evil pegasus (4,4) with cooldown 2, a good
		// unicorn (4,0), an evil treasure (0,4) and a good treasure (4,1).
		Piece[][] bd = board(1, 1, J + GOOD, 0, 0, 2, 1, E, 2, 0, 0, 0, G + GOOD, 1, 0, 3, 3, D + GOOD, 0, 0,
				4, 4, P, 2, 0, 4, 0, U + GOOD, 0, 0, 0, 4, T, 0, 0, 4, 1, T + GOOD, 0, 0);
		String before = Board.encodeBoard64(bd);
		Piece giant = bd[1][1], elf = bd[2][1], golem = bd[0][0], dragon = bd[3][3], peg = bd[4][4];

		// The giant steps from (1,1) onto the elf at (2,1); performMove returns the captured elf.
		ToonAction capture = ToonAction.getAction(1, 1, 2, 1, false, bd);
		assertSame(elf, capture.performMove());
		assertSame(giant, bd[2][1]);
		assertNull(bd[1][1]);
		assertEquals(2, giant.getX());
		assertEquals(1, giant.getY());
		assertEquals("every non-golem cools down one turn", 1, peg.getCoolDown());
		assertEquals("but not below 0", 0, dragon.getCoolDown());
		assertEquals("unmoved golem keeps its cooldown", 1, golem.getCoolDown());
		capture.undoMove();
		// Comparing codes shows that undoMove restores positions and every cooldown exactly.
		assertEquals(before, Board.encodeBoard64(bd));
		assertSame(giant, bd[1][1]);
		assertSame(elf, bd[2][1]);

		ToonAction golemStep = ToonAction.getAction(0, 0, 0, 1, false, bd);
		assertNull(golemStep.performMove());
		assertSame(golem, bd[0][1]);
		// The golem's cooldown rises from 1 to 2 because it moved.
		assertEquals("a moving golem wears down", 2, golem.getCoolDown());
		assertEquals(1, peg.getCoolDown());
		golemStep.undoMove();
		assertEquals(before, Board.encodeBoard64(bd));

		// A ranged attack removes the target but leaves the dragon on (3,3).
		ToonAction fire = ToonAction.getAction(3, 3, 4, 4, true, bd);
		assertSame(peg, fire.performMove());
		assertNull(bd[4][4]);
		assertSame("attacker stays put", dragon, bd[3][3]);
		assertEquals("reset to 6, then this turn's reduction", 5, dragon.getCoolDown());
		fire.undoMove();
		assertEquals(before, Board.encodeBoard64(bd));
		assertSame(peg, bd[4][4]);

		ToonAction turn = null;
		// The unicorn's only action that is not a move is its turn in place; it captures nothing,
		// switches the piece to diagonal, and still cools the pegasus from 2 to 1.
		for (ToonAction a : bd[4][0].validActions(bd, 4, 0))
			if (!a.isMove()) turn = a;
		assertTrue(turn.rotating);
		Piece unicorn = bd[4][0];
		assertNull(turn.performMove());
		assertSame(unicorn, bd[4][0]);
		assertTrue(unicorn.isDiagonal());
		assertEquals(1, peg.getCoolDown());
		turn.undoMove();
		assertFalse(unicorn.isDiagonal());
		assertEquals(before, Board.encodeBoard64(bd));
	}

	@Test
	public void isGameOverReportsEachOutcome() {
		// The pieces are an evil treasure (0,4), a good treasure (4,0), an evil elf (1,1), a good
		// giant (3,3) and a wall (2,2); the second argument of isGameOver picks which game's rules
		// decide.
		Piece[][] bd = board(0, 4, T, 0, 0, 4, 0, T + GOOD, 0, 0, 1, 1, E, 0, 0, 3, 3, J + GOOD, 0, 0, 2, 2, W, 0, 0);
		assertEquals(GameOver.PLAYING, MinMaxAlphaBataPruning.isGameOver(bd, false));
		assertEquals(GameOver.PLAYING, MinMaxAlphaBataPruning.isGameOver(bd, true));
		Piece[][] b = Board.clone(bd);
		b[0][4] = null;
		assertEquals(GameOver.EVIL_LOSES_FLAG, MinMaxAlphaBataPruning.isGameOver(b, false));
		assertEquals("wipe-win: GOOD must not take the gems", GameOver.GOOD_LOSES_FLAG,
				MinMaxAlphaBataPruning.isGameOver(b, true));
		// Even with both armies gone, the missing evil treasure still decides the result.
		b[1][1] = b[3][3] = null;
		assertEquals("a lost flag decides before pieces", GameOver.EVIL_LOSES_FLAG,
				MinMaxAlphaBataPruning.isGameOver(b, false));
		b = Board.clone(bd);
		b[4][0] = null;
		assertEquals(GameOver.GOOD_LOSES_FLAG, MinMaxAlphaBataPruning.isGameOver(b, false));
		b = Board.clone(bd);
		b[1][1] = null; // the treasure alone (and the wall) is no army
		assertEquals(GameOver.EVIL_LOSES_PIECES, MinMaxAlphaBataPruning.isGameOver(b, true));
		b = Board.clone(bd);
		b[3][3] = null;
		assertEquals(GameOver.GOOD_LOSES_PIECES, MinMaxAlphaBataPruning.isGameOver(b, false));
	}

	@Test
	public void minimaxPlaysALegalMoveForItsSide() {
		Piece[][] bd = board(0, 4, T, 0, 0, 4, 0, T + GOOD, 0, 0, 3, 0, D, 0, 0, 2, 2, E, 0, 0, 4, 4, U, 0, 0,
				1, 4, D + GOOD, 0, 0, 0, 0, J + GOOD, 0, 0, 1, 2, U + GOOD, 0, 1, 2, 3, W, 0, 0);
		String before = Board.encodeBoard64(bd);
		for (boolean good : new boolean[] {true, false}) {
			// EVIL plays the gem game, GOOD the wipe-out game where taking the gems loses
			ToonAction m = new MinMaxAlphaBataPruning(bd, good, good).minimax(good ? 1 : 0, false);
			assertEquals("search leaves the board as it found it", before, Board.encodeBoard64(bd));
			Piece mover = bd[m.startX][m.startY];
			assertEquals(good ? PieceOwner.GOOD : PieceOwner.EVIL, mover.getOwner());
			boolean legal = false;
			// The move counts as legal only if one of the mover's own validActions matches it on
			// destination, ranged flag and rotation.
			for (ToonAction a : mover.validActions(bd, m.startX, m.startY))
				legal |= a.destX == m.destX && a.destY == m.destY && a.isRangedAttack() == m.isRangedAttack()
						&& a.rotating == m.rotating;
			assertTrue(m.toString(), legal);
			if (good) {
				assertFalse("GOOD must not grab the gems in wipe-out", m.destX == 0 && m.destY == 4);
			} else {
				assertTrue("EVIL takes the treasure in reach", m.destX == 4 && m.destY == 0);
				m.performMove();
				// After EVIL takes the good treasure, the board must report GOOD_LOSES_FLAG.
				assertEquals(GameOver.GOOD_LOSES_FLAG, MinMaxAlphaBataPruning.isGameOver(bd, false));
			}
		}
	}

	@Test
	public void rangedPiecesMoveAndShootByTheirRules() {
		// Dragon: one step any way onto empty or enemy treasure; adjacent fire (diagonal too) at cooldown 0
		Piece[][] bd = board(2, 2, D + GOOD, 0, 0, 1, 1, E, 0, 0, 2, 3, G, 0, 0, 3, 3, T, 0, 0, 3, 2, W, 0, 0,
				1, 2, J + GOOD, 0, 0, 0, 0, P, 0, 0);
		Piece dragon = bd[2][2];
		// From (2,2): fire at the evil elf diagonally at (1,1), a step onto the evil treasure at
		// (3,3), and steps to the empty cells (1,3), (2,1) and (3,1); the wall, the own giant and
		// the golem block their cells.
		assertEquals("[1,1!, 1,3, 2,1, 3,1, 3,3]", acts(bd, 2, 2));
		assertNull("no knight's jump", dragon.canMove(bd, ToonAction.getAction(2, 2, 4, 3, false, bd)));
		assertNull("two squares is out of reach",
				dragon.canAttack(bd, ToonAction.getAction(2, 2, 0, 0, true, bd)));
		assertNull("golems are fireproof", dragon.canAttack(bd, ToonAction.getAction(2, 2, 2, 3, true, bd)));
		// A cooldown of 1 removes the fire option and leaves only the moves.
		dragon.setCoolDown(1);
		assertEquals("[1,3, 2,1, 3,1, 3,3]", acts(bd, 2, 2));
		assertNull(dragon.canAttack(bd, ToonAction.getAction(2, 2, 1, 1, true, bd)));

		// Elf: orthogonal steps; its arrow hits only an adjacent orthogonal enemy, never golem or treasure
		bd = board(2, 2, E + GOOD, 0, 0, 2, 3, D, 0, 0, 2, 1, G, 0, 0, 0, 2, J, 0, 0, 3, 2, T, 0, 0, 3, 3, E, 0, 0);
		Piece elf = bd[2][2];
		// The elf steps to the empty cell (1,2) and onto the evil treasure at (3,2), and shoots
		// the dragon at (2,3); the golem at (2,1) blocks that cell.
		assertEquals("[1,2, 2,3!, 3,2]", acts(bd, 2, 2));
		assertEquals(1, elf.canMove(bd, ToonAction.getAction(2, 2, 1, 2, false, bd)).destX);
		assertNull("no diagonal step", elf.canMove(bd, ToonAction.getAction(2, 2, 1, 1, false, bd)));
		assertNull("no knight's jump", elf.canMove(bd, ToonAction.getAction(2, 2, 4, 3, false, bd)));
		assertNull("no diagonal arrows", elf.canAttack(bd, ToonAction.getAction(2, 2, 3, 3, true, bd)));
		ToonAction arrow = elf.canAttack(bd, ToonAction.getAction(2, 2, 2, 4, true, bd));
		// A request aimed at (2,4) is cut short to (2,3), where the dragon stands.
		assertEquals("the arrow stops at the first piece", 3, arrow.destY);
		Piece target = bd[2][3];
		assertSame(target, arrow.performMove());
		// The elf's cooldown is reset to 4 on firing, then this turn's cooldown lowers it to 3;
		// undo brings it back to 0.
		assertEquals("reset to 4, then this turn's reduction", 3, elf.getCoolDown());
		arrow.undoMove();
		assertSame(target, bd[2][3]);
		assertEquals(0, elf.getCoolDown());
		elf.setCoolDown(1);
		assertEquals("[1,2, 3,2]", acts(bd, 2, 2));
		assertNull(elf.canAttack(bd, ToonAction.getAction(2, 2, 2, 3, true, bd)));
	}

	@Test
	public void meleePiecesMoveByTheirRules() {
		// Giant: orthogonal step onto empty, wall or any enemy; only its own side blocks it
		Piece[][] bd = board(2, 2, J + GOOD, 0, 0, 2, 3, W, 0, 0, 2, 1, G, 0, 0, 1, 2, E + GOOD, 0, 0, 4, 3, E, 0, 0);
		// The giant can enter the wall at (2,3), the evil golem at (2,1) and the empty cell (3,2);
		// its own elf at (1,2) blocks it.
		assertEquals("[2,1, 2,3, 3,2]", acts(bd, 2, 2));
		assertEquals(1, bd[2][2].canMove(bd, ToonAction.getAction(2, 2, 2, 1, false, bd)).destY);
		assertNull("no diagonal step", bd[2][2].canMove(bd, ToonAction.getAction(2, 2, 3, 3, false, bd)));
		assertNull("no capture from afar", bd[2][2].canMove(bd, ToonAction.getAction(2, 2, 4, 3, false, bd)));

		// Golem: orthogonal step onto empty or enemy treasure only
		bd = board(2, 2, G + GOOD, 0, 0, 2, 3, T, 0, 0, 2, 1, E, 0, 0, 1, 2, W, 0, 0);
		// The golem can step onto the evil treasure at (2,3) and the empty cell (3,2), but not
		// onto the evil elf at (2,1) or the wall at (1,2).
		assertEquals("[2,3, 3,2]", acts(bd, 2, 2));
		assertNull("no diagonal step", bd[2][2].canMove(bd, ToonAction.getAction(2, 2, 3, 3, false, bd)));
		assertNull("no knight's jump", bd[2][2].canMove(bd, ToonAction.getAction(2, 2, 4, 3, false, bd)));

		// Pegasus: jumps two squares over anything onto empty or an enemy (not golem, not wall),
		// else one step onto empty or enemy treasure
		bd = board(2, 2, P + GOOD, 0, 0, 2, 3, W, 0, 0, 2, 4, D, 0, 0, 2, 1, E, 0, 0, 2, 0, W, 0, 0,
				3, 2, T, 0, 0, 4, 2, G, 0, 0, 0, 2, J + GOOD, 0, 0);
		// The pegasus jumps over the wall onto the dragon at (2,4) and steps onto the evil
		// treasure at (3,2). The jumps to (2,0) (a wall), (4,2) (a golem) and (0,2) (its own
		// giant) are all refused, so to the left only the one step to (1,2) is left.
		assertEquals("[1,2, 2,4, 3,2]", acts(bd, 2, 2));
		assertEquals("a blocked two-square request lands one square on", 1,
				bd[2][2].canMove(bd, ToonAction.getAction(2, 2, 0, 2, false, bd)).destX);
		assertNull("no diagonal jump", bd[2][2].canMove(bd, ToonAction.getAction(2, 2, 4, 4, false, bd)));

		// Unicorn: slides straight or diagonally (per its mode) until blocked, taking the enemy it
		// runs into (not a golem or wall); it may always turn in place
		bd = board(2, 2, U + GOOD, 0, 0, 2, 0, E, 0, 0, 4, 2, D + GOOD, 0, 0, 1, 2, G, 0, 0,
				1, 1, W, 0, 0, 3, 1, T, 0, 0);
		Piece uni = bd[2][2];
		// Only the end cell of each slide is listed: up stops on the elf at (2,0), down runs to
		// (2,4), right stops before the own dragon at (3,2), and left is blocked by the golem.
		assertEquals("[2,0, 2,2@, 2,4, 3,2]", acts(bd, 2, 2));
		assertNull(uni.canMove(bd, ToonAction.getAction(2, 2, 3, 3, false, bd)));
		uni.setDiagonal(true);
		// In diagonal mode the wall at (1,1) blocks, the slide stops on the evil treasure at
		// (3,1), and the others run to (4,4) and (0,4).
		assertEquals("[0,4, 2,2@, 3,1, 4,4]", acts(bd, 2, 2));
		assertNull(uni.canMove(bd, ToonAction.getAction(2, 2, 2, 3, false, bd)));
		assertNull("no knight's jump", uni.canMove(bd, ToonAction.getAction(2, 2, 3, 4, false, bd)));
		// A request for (3,3) comes back as the full slide to (4,4).
		ToonAction slide = uni.canMove(bd, ToonAction.getAction(2, 2, 3, 3, false, bd));
		assertEquals("slides to the end", 4, slide.destX);
		assertEquals(4, slide.destY);
	}

	@Test
	public void shortestPathsFirstStepAndRescoringsSortOfTiedBoards() {
		// the good elf at (3,0) walks to the evil gems at (0,0) through (1,0), where a good golem stands
		Piece[][] bd = board(0, 0, T, 0, 0, 3, 0, E + GOOD, 0, 0, 1, 0, G + GOOD, 0, 0);
		// Other pieces are ignored, so the path goes through the golem's cell and the first step
		// from (3,0) is (2,0).
		GameUtils.Position step = GameUtils.getFirstStepInShortestPathIgnoreToons(bd, bd[3][0]);
		assertEquals(2, step.x);
		assertEquals(0, step.y);

		List<com.solsaro.mess.persistence.Board> scene = new ArrayList<com.solsaro.mess.persistence.Board>();
		// The 40 boards have gem scores 0, 1, 2 repeating, with many ties; after sorting with
		// levelComparator, the gem scores must never decrease.
		for (int i = 0; i < 40; i++) {
			scene.add(new com.solsaro.mess.persistence.Board());
			scene.get(i).setGemScore(i % 3);
		}
		Collections.sort(scene, GameUtils.levelComparator);
		for (int i = 1; i < 40; i++)
			assertTrue(scene.get(i - 1).getGemScore() <= scene.get(i).getGemScore());
	}
}
