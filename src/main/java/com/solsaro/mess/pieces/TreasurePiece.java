/*
 * A treasure piece worth a fixed 10000, named "Treasure" for the GOOD owner and "Gems" for any
 * other owner; everything else comes from BasePiece.
 */
package com.solsaro.mess.pieces;

import com.solsaro.mess.board.PieceOwner;
import com.solsaro.mess.board.PoolManager;

public class TreasurePiece extends BasePiece {

	public TreasurePiece() {
		super();
	}
	
	public TreasurePiece(int x, int y, int type, int cooldown, int moreData) {
		super(x, y, type, cooldown, moreData);
	}
	
	@Override
	public PoolManager.ToonType getToonType() {
		return PoolManager.ToonType.TREASUE;
	}

	@Override
	public int getValue() {
		return 10000;
	}
	@Override
	public String getTextName() {
		return (ownerType==PieceOwner.GOOD)?"Treasure":"Gems";
	}

}
