/*
 * Defines the contract for a piece on the game board: it checks moves and attacks against a Piece
 * grid, lists the actions available from a square, and holds an owner, a cooldown counter, attack
 * and defend values, a position, a captured flag, a spare integer and a link to its on-screen
 * PieceActor.
 */
package com.solsaro.mess.pieces;

import com.solsaro.mess.actors.PieceActor;
import com.solsaro.mess.board.PieceOwner;
import com.solsaro.mess.board.PoolManager;
import com.solsaro.mess.board.ToonAction;

import java.util.List;

public interface Piece {

	/**
	 * UnicornPiece returns the action it builds when the move is allowed and null when it is not.
	 */
	ToonAction canMove(Piece[][] board, ToonAction action);
	
	ToonAction canAttack(Piece[][] board, ToonAction action);

	List<ToonAction> validActions(Piece[][] board, int sourceX, int sourceY);

	PieceOwner getOwner();

	void setOwner(PieceOwner owner);

	int getType();

	int getValue();

	int getCoolDown();

	public int MAX_COOLDOWN();
	
	void increaseCoolDown();

	void reduceCoolDown();

	void resetCoolDown();

	byte[] getState();

	boolean isDiagonal();

	void setDiagonal(boolean diagonal);

	int getMeleeAttackValue();

	int getRangedAttackValue();

	int getMeleeDefendValue();

	int getRangedDefendValue();

	String getTextName();

	void setPieceActor(PieceActor pieceActor);

	PieceActor getPieceActor();

	boolean isCaptured();

	void setCaptured(boolean captured);

	int getX();

	void setX(int x);

	int getY();

	void setY(int y);

	void setTeam(PieceOwner team);

	/**
	 * UnicornPiece keeps its diagonal flag here as 1 or 0.
	 */
	void setMoreData(int i);

	int getMoreData();

	PoolManager.ToonType getToonType();

    Piece clone();
	void setType(int i);

	void setCoolDown(int i);
	
}
