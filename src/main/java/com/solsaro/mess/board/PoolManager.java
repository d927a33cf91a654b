/*
 * Keeps one libGDX Pool per piece kind so that piece objects are reused rather than allocated each
 * time. getPiece takes an object from the pool matching the requested ToonType, resets it and sets
 * its position and team. free hands a piece back to the pool chosen by the piece's own
 * getToonType. pieceCount is shared by all pools and goes up only when a pool has to create a new
 * object.
 */
package com.solsaro.mess.board;

import com.badlogic.gdx.utils.Pool;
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

/***
 * This Class creates a Pool to hold multiple Dragzle Pieces
 * so that pieces can be reused instead of reallocated
 *
 */

public class PoolManager {

	/**
	 * Selects the pool in getPiece and free; TREASUE is the constant used for treasure pieces.
	 */
	public static enum ToonType {DRAGON, ELF, GIANT, GOLEM, TREASUE, UNICORN, PEGASUS, WALL}

	/**
	 * Initial capacity of each pool
	 */
	public static final int MAX_CAPACITY = 1000;
	
	/**
	 * Counts objects created by the newObject methods below; an obtain served from freed objects
	 * leaves it unchanged.
	 */
	public static int pieceCount = 0;
	
	public static final Pool<TreasurePiece> treasurePool = new Pool<TreasurePiece>(MAX_CAPACITY) {
		@Override
		protected TreasurePiece newObject() {
			pieceCount++;
			return new TreasurePiece();
		}		
	};

	public static final Pool<DragonPiece> dragonPool = new Pool<DragonPiece>(MAX_CAPACITY) {
		@Override
		protected DragonPiece newObject() {
			pieceCount++;
			return new DragonPiece();
		}
	};

	public static final Pool<ElfPiece> elfePool = new Pool<ElfPiece>(MAX_CAPACITY) {
		@Override
		protected ElfPiece newObject() {
			pieceCount++;
			return new ElfPiece();
		}
	};

	public static final Pool<GiantPiece> giantPool = new Pool<GiantPiece>(MAX_CAPACITY) {
		@Override
		protected GiantPiece newObject() {
			pieceCount++;
			return new GiantPiece();
		}
	};

	public static final Pool<GolemPiece> golemPool = new Pool<GolemPiece>(MAX_CAPACITY) {
		@Override
		protected GolemPiece newObject() {
			pieceCount++;
			return new GolemPiece();
		}
	};

	public static final Pool<UnicornPiece> unicornPool = new Pool<UnicornPiece>(MAX_CAPACITY) {
		@Override
		protected UnicornPiece newObject() {
			pieceCount++;
			return new UnicornPiece();
		}
	};

	public static final Pool<PegasusPiece> pegasusPool = new Pool<PegasusPiece>(MAX_CAPACITY) {
		@Override
		protected PegasusPiece newObject() {
			pieceCount++;
			return new PegasusPiece();
		}
	};

	public static final Pool<WallPiece> wallPool = new Pool<WallPiece>(MAX_CAPACITY) {
		@Override
		protected WallPiece newObject() {
			pieceCount++;
			return new WallPiece();
		}
	};
	
	/**
	 * A null toonType fails at the switch; reset runs before the setters, so x, y and team end up
	 * as passed whatever reset clears.
	 */
	public static Piece getPiece ( ToonType toonType, int x, int y, PieceOwner ownerType ){
		Piece piece = null; 
		
		switch ( toonType ){
			case DRAGON:piece = dragonPool.obtain();break;
			case ELF:piece = elfePool.obtain();break;
			case GIANT:piece = giantPool.obtain();break;
			case GOLEM:piece = golemPool.obtain();break;
			case TREASUE:piece = treasurePool.obtain();break;
			case UNICORN:piece = unicornPool.obtain();break;
			case PEGASUS:piece = pegasusPool.obtain();break;
			case WALL:piece = wallPool.obtain();break;
		}
		
		((BasePiece)piece).reset();
		
		piece.setX(x);
		piece.setY(y);
		piece.setTeam(ownerType);
		return piece;
	}
	
	/**
	 * The kind reported by getToonType must match the piece's class, or the cast throws
	 * ClassCastException; after this call the pool may hand the same object out again, so the
	 * caller must not keep using it.
	 */
	public static void free ( Piece piece ){
		switch ( piece.getToonType() ){
			case DRAGON:dragonPool.free((DragonPiece) piece);break;
			case ELF:elfePool.free((ElfPiece) piece);break;
			case GIANT:giantPool.free((GiantPiece) piece);break;
			case GOLEM:golemPool.free((GolemPiece) piece);break;
			case TREASUE:treasurePool.free((TreasurePiece) piece);break;
			case UNICORN:unicornPool.free((UnicornPiece) piece);break;
			case PEGASUS:pegasusPool.free((PegasusPiece) piece);break;
			case WALL:wallPool.free((WallPiece) piece);break;
		}
	}	
	
}
