/*
 * Holds the result of one AI-versus-AI game; toString prints the seed, both turn counts, the board
 * code and the winning move, but not the depths or gameOver.
 */
package com.solsaro.mess.board;

/**
 * This stores information when two AI engines combat eachother
 *
 */
public class VersusResults{
    public String textCode;
    public int whiteDepth;
    public int blackDepth;
    public int turnsGem;
    public int turnsTa;
    public GameOver gameOver;
    public ToonAction winningMove;
    public int seed;
    
    public String toString(){
            return "("+seed+") -" +" \tTurns: " + turnsGem + " - " + turnsTa + " \t"
                    + "CODE: [" + textCode + "] \t"+winningMove ;
    }
}
