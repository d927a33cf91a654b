/*
 * Game state: still playing, or which side lost, and how.
 */
package com.solsaro.mess.board;

public enum GameOver {
	PLAYING,
	EVIL_LOSES_FLAG,
	GOOD_LOSES_FLAG,
	EVIL_LOSES_PIECES,
	GOOD_LOSES_PIECES
}
