/*
 * Converts a 5x5 array of pieces to and from a compact byte form and wraps that form in Base64
 * strings. Each occupied cell takes five bytes, copied from the piece's getState. Decoding
 * rebuilds each piece with the constructor chosen by its type byte, so encoding followed by
 * decoding gives a deep copy, which clone relies on. drawBoard prints the same data as text, one
 * letter per cell. The byte codes at the top are shared by the encoder, the decoder and the
 * printer.
 */
package com.solsaro.mess.board;

import com.badlogic.gdx.utils.Base64Coder;
import com.solsaro.mess.pieces.BasePiece;
import com.solsaro.mess.pieces.DragonPiece;
import com.solsaro.mess.pieces.ElfPiece;
import com.solsaro.mess.pieces.GiantPiece;
import com.solsaro.mess.pieces.GolemPiece;
import com.solsaro.mess.pieces.PegasusPiece;
import com.solsaro.mess.pieces.Piece;
import com.solsaro.mess.pieces.TreasurePiece;
import com.solsaro.mess.pieces.UnicornPiece;
import com.solsaro.mess.pieces.WallPiece;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Helpers for a board held as a 5x5 array of Pieces.
 * Each piece is encoded as five bytes: x, y, type, cooldown and extra data.
 *  
 * Public Methods: (See each method for details)
 *     Encoding, decoding, cloning and printing of boards
 *
 */
public class Board {

	// Special cell codes ----------------
	public final static byte WALL =101;
	/**
	 * Type code that the decoder skips, leaving that cell null; the printer maps it to the
	 * character 0.
	 */
	public final static byte EMPTY=100;
	
	// Team offsets -----------------
	public final static byte EVIL =0;
	/**
	 * Added to a piece type code to mark the good team, so a good dragon is 53 + 25 = 78; evil
	 * codes use the offset 0 and stay at 50 to 57.
	 */
	public final static byte GOOD =25;
	
	// Piece type codes (good pieces add GOOD) -----------------
	public final static byte TREASURE  =50;
	public final static byte UNICORN  =51;
	public final static byte DRAGON	  =53;
	public final static byte ELF  	  =54;
	public final static byte GOLEM    =55;
	public final static byte PEGASUS =56;
	public final static byte GIANT    =57;
	
	public static void main(String[] args) {
	}
	 
	public Board(){
		
	}
	
	public Piece getPieceAt(int x, int y){
		return null;
	}
	
	public List<Piece> getAllPieces(){
		return null;
	}
	
	public boolean isGameOver(){
		return false;
	}
	

	///////////////////////////////////////////////////////////////////////
	// FILE SAVING AND LOADING ///////////////////////////////////////////
	/***
	 * Encode a board as a Base64 string
	 */
	public static String encodeBoard64(Piece[][] board){
		return new String(Base64Coder.encode(encodeBoard(board)));
	}

	
	public static byte[] encodeBoard(Piece[][] board){
		
		// 125 bytes is the largest possible encoding: 25 cells times 5 bytes each.
		byte[] boardData = new byte[125];
		int position = 0;
		
		for (int x = 0; x < board.length; x++) {
			// Both loops use board.length, so the array must be square; cells are visited column
			// by column, x outer and y inner.
			for (int y = 0; y < board.length; y++) {
				// Empty (null) cells write nothing, so the output holds only occupied cells.
				if (board[x][y] != null) {
					// Copies the first five bytes of the piece's state, so getState must return at
					// least five.
					copyRange(board[x][y].getState(), boardData, 0, position, 5);
					position += 5;
				}				
			}
		}
		
		// Trims to the bytes actually written; for example, three pieces give 15 bytes.
		byte [] boardDataTrimmed = new byte[position];
		copyRange(boardData, boardDataTrimmed, 0, 0, position);
		
		return boardDataTrimmed;
	}//encodeBoard
	
	public static void drawBoard(String boardCode64){
		Board.drawBoard(Board.decodeBoard(boardCode64));
	}//drawBoard
	
	public static void drawBoard(Piece[][] board){
		// Prints from the highest y down, so y = 0 is the bottom line and x runs left to right.
		for (int y = board.length - 1; y >= 0; y--) {
			for (int x = 0; x < board.length; x++) {
				// Every non-null cell must be a BasePiece, since its type and moreData fields are
				// read directly.
				BasePiece tile = (BasePiece)board[x][y];
				char output = 0;
				
				if(tile != null){
					// Evil pieces print in lower case and good pieces, whose code includes the
					// GOOD offset, in upper case.
					switch(tile.type) {
					case TREASURE:  	 	output = 't'; break;
					case (Board.TREASURE+Board.GOOD):  	 	output = 'T'; break;
					case UNICORN:
							// Unicorns have two letters: a nonzero moreData prints u, and zero
							// prints v.
							if(tile.moreData != 0){
								output = 'u';
							}else{	
								output = 'v';
							}
					break;
					case (Board.UNICORN+Board.GOOD):
						if(tile.moreData != 0){
							output = 'U';
						}else{	
							output = 'V';
						}
					break;

					case DRAGON:		output = 'd'; break;
					case ELF:			output = 'e'; break;
					case GOLEM:			output = 'g'; break;
					case PEGASUS:		output = 'p'; break;
					case GIANT:			output = 'j'; break;

					case (Board.DRAGON+Board.GOOD):		output = 'D'; break;
					case (Board.ELF+Board.GOOD):		output = 'E'; break;
					case (Board.GOLEM+Board.GOOD):		output = 'G'; break;
					case (Board.PEGASUS+Board.GOOD):	output = 'P'; break;
					case (Board.GIANT+Board.GOOD):		output = 'J'; break;
					
					case EMPTY:	output = 0; break;
					default:			output = 'T'; break;
					}
					System.out.print(output);
				}else{
					System.out.print(".");
				}
			}
			System.out.println();
		}
	}//drawBoard

	
	/**
	 * Copies length bytes one by one from source to dest, starting at the given positions.
	 */
	static private void copyRange(byte[] source,byte[] dest, int srcStartPos, int destStartPos, int length){
		for(int i=0;i<length;i++){
			dest[destStartPos++] = source[srcStartPos++];
		}
	}
	
	
	/***
	 * DECODE A BOARD
	 * @param boardData64 the Base64 encoded board
	 * @return the decoded board
	 */
	public static Piece[][] decodeBoard(String boardData64) {

		return Board.decodeBoard(Base64Coder.decode(boardData64));
	}
	
	/**
	 * Perform a full deep copy of the board
	 */
	public static Piece [][] clone(Piece[][] board){		
        // Round trip through the byte form, so every piece in the copy is a new object built only
        // from its five state bytes.
        return decodeBoard(encodeBoard64(board));
	}
	
	/**
	 * This method converts encoded bytes to a board,
	 * five bytes per piece
	 * 
	 */
	public static Piece[][] decodeBoard(byte[] boardData) {
		// The result is always 5x5, whatever the length of the input.
		Piece[][] board = new Piece[5][5];
		int startPos = 0;
		// Reads only whole five-byte records; for example, 17 bytes give three pieces and the last
		// two bytes are ignored.
		while(startPos + 5 <= boardData.length){
			// The position comes from the record itself, not from its order, so x and y must lie
			// in 0 to 4 or the store into board fails.
			int x=boardData[startPos++];
			int y=boardData[startPos++];
			int type=boardData[startPos++];
			int cooldown=boardData[startPos++];
			int moreData=boardData[startPos++];

			switch(type){
			// continue moves on to the next record, because startPos already points past this one.
			case Board.EMPTY: continue;	
			case Board.TREASURE:
			case (Board.TREASURE+Board.GOOD):  	
				board[x][y] = new TreasurePiece(x, y, type,  cooldown, moreData); 
				continue;
			
			case UNICORN:			board[x][y] = new UnicornPiece(x, y, type, cooldown, moreData);  continue;
			case (Board.UNICORN+Board.GOOD):
				board[x][y] = new UnicornPiece(x, y, type, cooldown, moreData); 
				continue;
			case DRAGON:			board[x][y] = new DragonPiece(x, y, type, cooldown, moreData); continue;
			case ELF:		  		board[x][y] = new ElfPiece(x, y, type, cooldown, moreData);continue;
			case GOLEM: 	   		board[x][y] = new GolemPiece(x, y, type, cooldown, moreData);continue;
			case PEGASUS:			board[x][y] = new PegasusPiece(x, y, type, cooldown, moreData);continue;
			case GIANT:				board[x][y] = new GiantPiece(x, y, type, cooldown, moreData);continue;
			
			case  (Board.DRAGON+Board.GOOD):			board[x][y] = new DragonPiece(x, y, type, cooldown, moreData); continue;
			case (Board.ELF+Board.GOOD):		  		board[x][y] = new ElfPiece(x, y, type, cooldown, moreData);continue;
			case (Board.GOLEM+Board.GOOD): 	   		board[x][y] = new GolemPiece(x, y, type, cooldown, moreData);continue;
			case (Board.PEGASUS+Board.GOOD):			board[x][y] = new PegasusPiece(x, y, type, cooldown, moreData);continue;
			case (Board.GIANT+Board.GOOD):				board[x][y] = new GiantPiece(x, y, type, cooldown, moreData);continue;
			
			// Any code not listed, including WALL, becomes a WallPiece that keeps the code it was
			// read with.
			default:
				board[x][y] = new WallPiece(x, y, type, cooldown, moreData);
			}
		}
		
		return board;
	}//decodeBoard
}//Board
