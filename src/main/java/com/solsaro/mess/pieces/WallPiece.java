/*
 * A wall piece that only supplies its ToonType and name. UnicornPiece stops its slide before a
 * wall and never takes one.
 */
package com.solsaro.mess.pieces;

import com.solsaro.mess.board.PoolManager;

public class WallPiece extends BasePiece {

	public WallPiece() {
		super();
	}
	
	public WallPiece(int x, int y, int type, int cooldown, int moreData) {
		super(x, y, type, cooldown, moreData);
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
