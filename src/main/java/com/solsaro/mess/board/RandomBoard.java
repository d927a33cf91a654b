/*
 * Holds the settings for generating a random board: a wall count, one flag per side by default, a
 * count for each kind of piece on each team, and a minimum difficulty.
 */
package com.solsaro.mess.board;

/**
 * Settings used to generate a random board
 *
 */
public class RandomBoard {

	//can have given number of walls
	public int walls = 0;
	
	//Evil
	public int evilFlag = 1; 
	public int evilManticore = 0;
	public int evilDragon = 0;
	public int evilTroll = 0;
	public int evilGolem = 0;
	public int evilMinotaur = 0;
	public int evilGiant = 0;

	//Good
	public int goodFlag = 1;
	public int goodPegasus=0;      
	public int goodDragon =0;
	public int goodElf=0;
	public int goodGolem=0;
	public int goodUnicorn=0;
	public int goodGiant=0;
	
	public int minDificullity =6;
	
	/**
	 * Sums the good piece counts, leaving out the flag.
	 */
	public int getTotalGoodlDragzles(){
		return goodPegasus+goodDragon+goodElf+goodGolem+goodUnicorn+goodGiant;
	}
	
	public int getTotalEvilDragzles(){
		return evilManticore+evilDragon+evilTroll+evilGolem+evilMinotaur+evilGiant;
	}
	
}
