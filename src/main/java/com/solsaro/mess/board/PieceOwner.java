/*
 * Which side owns a piece: evil, good, or neither side.
 */
package com.solsaro.mess.board;

public enum PieceOwner {
	EVIL,
	GOOD,
	NONPLAYABLE
}
