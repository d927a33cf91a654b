package com.solsaro.mess.pieces;

import com.solsaro.mess.board.PoolManager;

/**
 * Keeps every movement, value and cooldown rule of BasePiece; only type and name differ.
 */
public class WallPiece extends BasePiece {

	public WallPiece() {
		super();
	}
	
	public WallPiece(int x2, int y2, int type2, int cooldown, int moreData ) {
		super( x2,y2,type2, cooldown,moreData);
	}

	@Override
	public PoolManager.ToonType getToonType() {
		return PoolManager.ToonType.WALL;
	}

	@Override
	public String getTextName() {
		return "Wall";
	}


}
