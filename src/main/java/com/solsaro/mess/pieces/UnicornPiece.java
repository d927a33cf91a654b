/*
 * A sliding piece that moves either only orthogonally or only diagonally, depending on a flag kept
 * in moreData. Both canMove and validActions hand each direction to traverse. Traverse slides one
 * step at a time until it leaves the board, meets a friendly piece, or meets a wall or golem, and
 * it stops on the first other enemy piece it reaches. Only the farthest square reached becomes an
 * action.
 */
package com.solsaro.mess.pieces;

import com.solsaro.mess.board.PieceOwner;
import com.solsaro.mess.board.PoolManager;
import com.solsaro.mess.board.ToonAction;

import java.util.ArrayList;
import java.util.List;

public class UnicornPiece extends BasePiece {

	public UnicornPiece() {
		super();
	}

	public UnicornPiece(int x, int y, int type, int cooldown, int moreData) {
		super(x, y, type, cooldown, moreData);
	}
	
	@Override
	public PoolManager.ToonType getToonType() {
		return PoolManager.ToonType.UNICORN;
	}
	
	/**
	 * Any non-zero moreData counts as diagonal, so a value of 2 reads as true, and setDiagonal
	 * writes it back as 1.
	 */
	@Override
	public  boolean isDiagonal() {
		return moreData != 0; 
	}
	
	@Override
	public  void setDiagonal(boolean isDiagonal) {
		moreData = isDiagonal?1:0;
	}
	
	@Override
	public Piece clone()  {
		Piece clonePiece = super.clone();
		UnicornPiece unicornPiece = (UnicornPiece)clonePiece;
		setDiagonal(unicornPiece.isDiagonal());
		return unicornPiece;
	}
	
	@Override
	public int getValue() {
		return 400;
	}

	@Override
	public int getMeleeAttackValue() {
		return 25;
	}

	@Override
	public int getMeleeDefendValue() {
		return 25;
	}

	@Override
	public ToonAction canMove(Piece[][] board, ToonAction action) {
		boolean actionAllowed = true;
		// calculateDelta fills dx and dy, and every check below reads them.
		action.calculateDelta();
		if (action.dx == 0 && action.dy == 0) {
			actionAllowed = false;
		} else if ((action.destX >= board.length)
				|| (action.destY >= board.length)) {
			actionAllowed = false;
		} else if (action.destX < 0 || action.destY < 0) {
			actionAllowed = false;
		} else if (this.isDiagonal()) {
			// The move must lie on a true diagonal: dx=3, dy=-3 passes, but dx=3, dy=2 is
			// rejected.
			if (Math.abs(action.dx) != Math.abs(action.dy)) {
				actionAllowed = false;
			}
		} else {
			// The move must be orthogonal, so one of the two deltas has to be zero.
			if (action.dx != 0 && action.dy != 0) {
				actionAllowed = false;
			}
		}
		ToonAction testMove = null;
		if (actionAllowed) {
			// The returned action ends where traverse stops sliding, not necessarily at
			// action.destX and action.destY. Traverse also steps by the full dx and dy each time.
			testMove = traverse(board, action.startX, action.startY, action.dx,
					action.dy);
		}
		return testMove;
	}

	@Override
	public List<ToonAction> validActions(Piece[][] board, int startX, int startY) {
		List<ToonAction> validMoves = new ArrayList<ToonAction>();
		int dx, dy;
		// Walks the eight neighbouring directions plus (0,0), so the list holds at most five
		// actions: staying in place and one per allowed direction.
		for (dx = -1; dx <= 1; dx++) {
			for (dy = -1; dy <= 1; dy++) {
				if (dx == 0 && dy == 0) {
					// Staying in place is always offered, built with the extra true flag that the
					// sliding actions do not pass.
					ToonAction validMove = ToonAction.getAction(startX, startY,
							startX, startY, false, board,true);
					validMoves.add(validMove);
				} else if (this.isDiagonal()) {
					if (dx != 0 && dy != 0) {
						ToonAction validMove = traverse(board, startX, startY,
								dx, dy);
						if (validMove != null) {
							validMoves.add(validMove);
						}
					}
				} else {
					if (dx == 0 || dy == 0) {
						ToonAction validMove = traverse(board, startX, startY,
								dx, dy);
						if (validMove != null) {
							validMoves.add(validMove);
						}
					}
				}
			}
		}
		return validMoves;
	}

	// Slides from the start square until leaving the board or hitting a piece;
	// an enemy piece that is not a wall or golem can be taken.
	private ToonAction traverse(Piece[][] board, int startX, int startY, int dx,
			int dy) {
		// The team comes from the piece on the start square, so that square must not be empty.
		Piece piece = board[startX][startY];
		PieceOwner team = piece.getOwner();
		int destX, destY;
		destX = startX;
		destY = startY;
		int tempX, tempY;
		tempX = startX;
		tempY = startY;
		boolean keepSliding;
		do {
			keepSliding = true;
			tempX = tempX + dx;
			tempY = tempY + dy;
			if (tempX >= board.length || tempY >= board.length || tempX < 0 || tempY < 0) {
				keepSliding = false;
			} else {
				Piece destPiece = board[tempX][tempY];
				// An empty square lets the slide continue, and the block at the end of the loop
				// records it as the current destination.
				if (destPiece == null) {
				} else if (destPiece.getOwner() == team) {
					keepSliding = false;
				} else if (destPiece instanceof WallPiece || destPiece instanceof GolemPiece) {
					keepSliding = false;
				} else {
					// An enemy piece of any other kind is taken: from (0,0) with dx=1, an empty
					// (1,0) and an enemy at (2,0), the destination is (2,0).
					destX = tempX;
					destY = tempY;
					keepSliding = false;
				}
				if (keepSliding) {
					destX = tempX;
					destY = tempY;
				}
			}
		} while (keepSliding);

		ToonAction validMove = null;
		// Null means the very first step was off the board or blocked, so there is no move in this
		// direction.
		if (!(destX == startX && destY == startY)) {
			validMove =  ToonAction.getAction(startX, startY, destX,
					destY, false, board);
		}
		return validMove;
	}

	@Override
	public String getTextName() {
		return (ownerType==PieceOwner.GOOD)?"Sasha":"Andy";
	}

}
