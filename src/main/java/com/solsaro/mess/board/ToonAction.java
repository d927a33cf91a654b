/*
 * Describes one action on a shared board array: a move, a ranged attack that removes the target
 * while the attacker stays, or a unicorn rotation. The static getAction factories create and init
 * an action. performMove saves every piece's cooldown and diagonal flag, then changes the board in
 * place. undoMove restores the board from that snapshot and the captured piece. getRating applies
 * the action, scores the result with minMax, undoes it and caches the score.
 */
package com.solsaro.mess.board;

import com.solsaro.mess.pieces.GolemPiece;
import com.solsaro.mess.pieces.Piece;
import com.solsaro.mess.pieces.UnicornPiece;

public class ToonAction {
	static final int MOVE_IN_RIGHT_DIRECTION = 1;

	public static int toonCount = 0;
	/**
	 * Each factory call adds one; the six-argument overload also calls the seven-argument one, so
	 * it adds two.
	 */
	public static int toonRequestCount = 0;

	public int [][] cooldownList;
	public boolean [][] isDiagonalList;
	
	public int dx,dy;
	public boolean rotating;
	public Piece takenPiece;
	public int startX, startY, destX, destY;
	/**
	 * Must be set before getRating is called.
	 */
	public MinMaxAlphaBataPruning minMax;
	private boolean rangedAttack;
	private Piece [][] board;
	private boolean calculatedRating;
	private int rating;
	
	Piece startingPiece;
	private Piece deadGolem;

	public ToonAction(){
		cooldownList=new int[5][5];
		isDiagonalList=new boolean[5][5];
		calculatedRating=false;
		rating=0;
	}
	
	/**
	 * Factory method, creates a non-rotating action
	 * @param startX the starting x-position
	 * @param startY the starting y-position
	 * @return the requested ToonAction
	 */
	public static ToonAction getAction(int startX, int startY, int destX, int destY, boolean rangedAttack, Piece [][] board) {
		toonRequestCount++;
		return ToonAction.getAction(startX,  startY,  destX,  destY,  rangedAttack, board, false);
	}
	
	/**
	 * Factory method, creates a new action
	 * @param startX the starting x-position
	 * @param startY the starting y-position
	 * @return the requested ToonAction
	 */
	public static ToonAction getAction(int startX, int startY, int destX, int destY, boolean rangedAttack, Piece [][] board, boolean isRotating) {
		toonRequestCount++;
		
		ToonAction action = new ToonAction();
		action.init( startX,  startY,  destX,  destY,  rangedAttack, isRotating, board);
		
		return action;
	}

	public void init(int startX, int startY, int destX, int destY, boolean rangedAttack, boolean rotating, Piece [][] board) {
		this.startX = startX;
		this.startY = startY;
		this.destX = destX;
		this.destY = destY;
		this.rangedAttack=rangedAttack;
		this.board=board;
		// Kept for toString, which needs a piece at the start cell.
		startingPiece=this.board[startX][startY];
		
		calculatedRating=false;
		this.rating=0;
		
		this.rotating=rotating;
	}

	public Piece performMove(){
		
		//SAVE cooldown
		for(int x=0;x<board.length;x++){
			for(int y=0;y<board.length;y++){
				
				if(board[x][y]!=null){
					cooldownList[x][y]=board[x][y].getCoolDown();
					isDiagonalList[x][y]=board[x][y].isDiagonal();
				}
			}
		}
		
		if(rotating){
			UnicornPiece rotatePiece = ((UnicornPiece)board[destX][destY]);
			rotatePiece.setDiagonal(!rotatePiece.isDiagonal());
		} else{
		
			// A ranged attack resets the attacker's cooldown and removes the target, keeping it in
			// takenPiece for undo.
			if(rangedAttack){
				board[startX][startY].resetCoolDown();
				takenPiece=board[destX][destY];
				board[destX][destY]=null;
			} else{

				// A moving golem's cooldown goes up here, and the general decrease below skips
				// golems.
				if(board[startX][startY] instanceof GolemPiece){
					
					board[startX][startY].increaseCoolDown();
					if(board[startX][startY].getCoolDown()==0){
						deadGolem=board[startX][startY];
					}
				}
				takenPiece=board[destX][destY];
				// Whatever was at the destination, or null, is kept in takenPiece before being
				// overwritten.
				board[destX][destY]=board[startX][startY];
				board[startX][startY]=null;
				Piece piece =  board[destX][destY];
				piece.setX(destX);
				piece.setY(destY);
			}
		}
		
		for(int x=0;x<board.length;x++){
			for(int y=0;y<board.length;y++){
				// After the action, every non-golem piece reduces its cooldown, including the
				// piece that moved or attacked.
				if(board[x][y]!=null && !(board[x][y] instanceof GolemPiece)){
					board[x][y].reduceCoolDown();
				}
			}
		}
		
		
		return takenPiece;
	}
	
	
	
	/**
	 * Must follow performMove on the same board with no change in between, because it relies on
	 * the fields and snapshot that call filled.
	 */
	public void undoMove(){
		if(rotating){
			UnicornPiece rotatePiece = ((UnicornPiece)board[destX][destY]);
			rotatePiece.setDiagonal(!rotatePiece.isDiagonal());
			
		} else{
			if(rangedAttack){
				board[destX][destY]=takenPiece;
			} else{
				if(deadGolem!=null){
					board[startX][startY]=deadGolem;
				} else{
					board[startX][startY]=board[destX][destY];
				}
				board[startX][startY]=board[destX][destY];
				board[destX][destY]=takenPiece;
				Piece piece =  board[startX][startY];
				piece.setX(startX);
				piece.setY(startY);
			}
		}
		//RESTORE cooldown
		for(int x=0;x<board.length;x++){
			for(int y=0;y<board.length;y++){
				
				if(board[x][y]!=null){
					// The snapshot undoes the cooldown decrease and every diagonal change made by
					// performMove.
					board[x][y].setCoolDown(cooldownList[x][y]);
					board[x][y].setDiagonal(isDiagonalList[x][y]);
				}
			}
		}
	}
	
	/**
	 * Reduces the step by the largest common divisor of at least 2, found by counting down from
	 * the larger magnitude: (0,0) to (4,2) gives dx 4, dy 2 and divisor 2, so the step is (2,1);
	 * (-2,4) gives (-1,2); a zero move skips the loop and stays (0,0).
	 */
	public void calculateDelta(){
		dx=destX-startX;
		dy=destY-startY;
		
		int larger = Math.max(Math.abs(dx), Math.abs(dy));
		int gcf=0;
		for(int divisor=larger;divisor>=2;divisor--){
			if(dx%divisor==0 && dy%divisor==0){
				gcf=divisor;
				break;
			}
		}
		//reduce the step to its smallest whole-number ratio
		if(gcf!=0){
			dx=dx/gcf;
			dy=dy/gcf;
		}
	}
	
	public String toString(){
		StringBuilder string = new StringBuilder();
		string.append(startingPiece.getTextName());
		string.append(" ");
		string.append("Move: (" + startX+", "+startY  +") to ("+destX+", "+ destY+")");
		string.append("  coolDownValue: "+startingPiece.getCoolDown());
		if(rotating){
			string.append(" Rotate");
		}
		if(rangedAttack){
			string.append(" Ranged");
		}
		string.append(" Rating:"+rating);
		return string.toString();
	}
	
	public boolean isRangedAttack(){
		return rangedAttack;
	}

	public boolean isMove() {
		return (startX != destX) || (startY != destY);
	}

	public Piece[][] getBoard() {
		return board;
	}
	
	public void setBoard(Piece [][] board){
		this.board=board;
	}
	
	public int getRating(){
		if(!calculatedRating){
			performMove();
			rating = minMax.evaluate(board, minMax.aiIsGoodPlayer, this);
			undoMove();
			calculatedRating=true;
		}
			
		return rating;
	}

	/**
	 * Does not set calculatedRating, so a later getRating still computes and replaces this value.
	 */
	public void setRating(int i) {
		rating=i;
	}
	
}
