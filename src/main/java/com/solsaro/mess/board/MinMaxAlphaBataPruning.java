/*
 * Picks a move for the computer side of a 5x5 board game by depth-limited minimax with alpha-beta
 * pruning over a Piece[][] board. The constructor decides which owner maximizes and precomputes
 * two evaluation aids: a set of shortest-path first-step keys and per-type "target tables" that
 * score squares by distance from each treasure. It then sizes the search depth from the number of
 * fighting pieces. minimax recomputes the depth and runs alphaBeta, which gets sorted moves from
 * getAllActions and applies each with performMove. It recurses and then calls undoMove, so sibling
 * moves are searched from the same position. evaluateGemWin and evaluateWipeWin turn a board into
 * a score for the maximizing side, reading the currentDepth and isMaxTurn fields that alphaBeta
 * overwrites at every node.
 */
package com.solsaro.mess.board;

import com.solsaro.mess.Stopwatch;
import com.solsaro.mess.board.GameUtils.Position;
import com.solsaro.mess.persistence.Story;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MinMaxAlphaBataPruning {
	   /**
	    * Value written on the treasure square of each target table and the amount subtracted per
	    * step away from it, so squares score 600 on the treasure, 500 one step away, 400 two steps
	    * away and so on.
	    */
	   public int VALUE_START = 600;
	   public int VALUE_INCREMENT = 100;
	/**
	 * Fixed positional bonus indexed [x][y] for elf, giant and golem pieces: 0 on corners, 5 on
	 * other edge squares and 10 on the inner 3x3.
	 */
	private static int[][] elfGiantGolemTable = {        
        { 0, 5, 5, 5, 0},
        { 5, 10,10, 10, 5},
        { 5, 10,10, 10, 5},
        { 5, 10,10, 10, 5},
        { 0, 5, 5, 5, 0}
     };

	/**
	 * Unicorn positional bonus: corners and the centre score highest (10 and 15), the other edge
	 * squares lowest (5).
	 */
	private static int[][] unicornTable = {        
        { 10, 5, 5, 5, 10},
        { 5, 10, 10, 10, 5},
        { 5, 10, 15, 10, 5},
        { 5, 10, 10, 10, 5},
        { 10, 5, 5, 5, 10}
     };

	/**
	 * Dragon positional bonus, rising from 5 in the corners to 20 in the centre.
	 */
	private static int[][] dragonTable = {        
        { 5, 10, 10, 10, 5},
        { 10, 15, 15, 15, 10},
        { 10, 15, 20, 15, 10},
        { 10, 15, 15, 15, 10},
        { 5, 10, 10, 10, 5}
     };

	/**
	 * Pegasus positional bonus: 5 on the whole rim, 10 on the inner ring, 15 in the centre.
	 */
	private static int[][] pegasusTable = {        
        { 5, 5, 5, 5, 5},
        { 5, 10, 10, 10, 5},
        { 5, 10, 15, 10, 5},
        { 5, 10, 10, 10, 5},
        { 5, 5, 5, 5, 5}
     };
	/**
	 * Target tables for the GOOD side's piece types, built around a treasure not owned by GOOD; a
	 * table stays all zero if no such treasure is on the board.
	 */
	private int[][] elfTargetTable = new int[5][5];
	private int[][] golemTargetTable = new int[5][5];
	private int[][] giantTargetTable = new int[5][5];
	private int[][] unicornTargetTable = new int[5][5];
	private int[][] dragonTargetTable = new int[5][5];
	private int[][] pegasusTargetTable = new int[5][5];
	/**
	 * Target tables for the EVIL side, built around the GOOD treasure; the evaluators pair them by
	 * type: elf with troll, giant with oger, golem with evilGolem, unicorn with minotaur, dragon
	 * with evilDragon, pegasus with manticore.
	 */
	private int[][] trollTargetTable = new int[5][5];
	private int[][] ogerTargetTable = new int[5][5];
	private int[][] evilGolemTargetTable = new int[5][5];
	private int[][] minotaurTargetTable = new int[5][5];
	private int[][] evilDragonTargetTable = new int[5][5];
	private int[][] manticoreTargetTable = new int[5][5];
	/**
	 * Depth added on top of the skill-based depth when minimax is called with extraDepth true.
	 */
	private int extraDepthValue = 2;
	/**
	 * Compared with Story.EASY and Story.HARD in getDynamicDepth; any other value, including the
	 * initial 0, selects the normal depth table.
	 */
	private int skillLevel = 0;
	protected int val = 0;
	
	/**
	 * Bounds the initial alpha-beta window; evaluateWipeWin returns its negation for a taken EVIL
	 * treasure.
	 */
	public static final int INFINITY = 1000000;
	int MAX_NODE_COUNT = 25000;
	PieceOwner aiPlayer;
	PieceOwner opponentPlayer;
	public Map<String, Integer> states = null;
	/**
	 * Remaining depth of the most recently entered alphaBeta node; evaluateGemWin multiplies
	 * treasure values by it, so at depth 0 a treasure adds nothing.
	 */
	int currentDepth;
	/**
	 * Turn flag of the most recently entered node, read by evaluateWipeWin to choose how GOOD
	 * pieces' target scores are weighted.
	 */
	boolean isMaxTurn;
	int saves;
	public int maxDepth;
	Piece[][] board;
	public boolean isWipeWin;
	private boolean extraDepth;
	/**
	 * Keys from GameUtils.moveKey for moves that are the first step on a shortest path; a last
	 * move whose key is here earns a 25-point bonus in the evaluators.
	 */
	Set<String> shortestPathSet;
	public boolean aiIsGoodPlayer;
	/**
	 * Incremented on each alphaBeta call.
	 */
	int nodeCount;
	protected int stepcounter;
	


	/**
	 * The board is kept by reference, and populateShortestPathSet and generateTargetTables read
	 * this.board, so they must run after the assignment below. The depth set here uses skillLevel
	 * 0 and extraDepth false; minimax computes it again with the real settings.
	 */
	public MinMaxAlphaBataPruning(Piece[][] board , boolean aiIsGoodPlayer, boolean isWipeWin) {
		super();
		shortestPathSet = new HashSet<String>();
		aiPlayer = PieceOwner.EVIL;
		opponentPlayer = PieceOwner.GOOD;
		states = new HashMap<String, Integer>();
		currentDepth = 0;
		isMaxTurn = false;
		saves = 0;
		this.isWipeWin = isWipeWin;
		this.aiIsGoodPlayer = aiIsGoodPlayer;
		// The side the search maximizes is aiPlayer; getAllActions generates its moves on max
		// turns and the opponent's on min turns.
		if(aiIsGoodPlayer){
			aiPlayer = PieceOwner.GOOD;
			opponentPlayer = PieceOwner.EVIL;
		}else{
			aiPlayer = PieceOwner.EVIL;
			opponentPlayer = PieceOwner.GOOD;
		}
		this.board = board;
		populateShortestPathSet();
		generateTargetTables();
		maxDepth = getDynamicDepth(board);
	}
	/**
	 * Takes effect on the next minimax call, because the depth is recomputed there.
	 */
	public void setExtraDepthValue(int extraDepthValue) {
		this.extraDepthValue = extraDepthValue;
	}

	/**
	 * Decodes a fixed encoded board, searches it with EVIL as the AI at normal skill in gem-win
	 * mode, and prints the chosen action.
	 */
	public static void main(String [] args){
		Piece[][] loadedBoard = Board.decodeBoard("AQBQAAABAWUACAECTwAAAgA2AAACAlIAAAIESwAIAwEyAAADAmUABwMDZQAIBABlAAEEAmUACQ==");
		MinMaxAlphaBataPruning ai = new MinMaxAlphaBataPruning(loadedBoard, false, false);
		ToonAction action = ai.minimax(Story.NORMAL, false);
		System.out.println(action);
	}
	
	/**
	 * Returns the best root move found, or null when the side to move has no actions. The root
	 * call passes a null parent so moves come from the stored board.
	 */
	public ToonAction minimax(int skillLevel, boolean extraDepth ){
		this.extraDepth = extraDepth;
		this.skillLevel = skillLevel;
		// Cleared so that a move from an earlier search cannot be returned.
		bestMove = null;
		 maxDepth = getDynamicDepth(board);
		 Stopwatch stopwatch = new Stopwatch();
		 stopwatch.start();
		alphaBeta(null, maxDepth, -INFINITY, INFINITY, true);
		stopwatch.stop();
		return this.bestMove;
	}
	
	
    /**
     * Written only at the root, where depth equals maxDepth.
     */
    protected ToonAction bestMove;
    
    
    /**
     * Returns the value of a node within the window [alpha, beta]. A finished game is checked
     * before the depth limit, and both cases return the parent action's own rating. Example: with
     * maxDepth 3 the root searches at depth 3, replies at 2 and 1, and positions after the third
     * ply are rated at depth 0.
     */
    private int alphaBeta(ToonAction parentAction, int depth, int alpha, int beta, boolean isMaxTurn) {
        // These fields are not restored when a child returns, so after a recursive call they hold
        // the values of the deepest node last entered.
        currentDepth = depth;
        this.isMaxTurn = isMaxTurn;
        nodeCount ++;
        List<ToonAction> moves = null;
    	if(parentAction != null){
			GameOver state = isGameOver(parentAction.getBoard(), isWipeWin);
			if(state != GameOver.PLAYING){
				return parentAction.getRating();
			}
			if(depth == 0){
				return parentAction.getRating();
			}
    		// Children are generated from the board held by the action, the position after the
    		// parent move.
    		moves = getAllActions(isMaxTurn, parentAction.getBoard());
    	}else{
    		moves = getAllActions(isMaxTurn, board);
    	}
        // Moves arrive sorted best-rated first, so strong moves raise alpha early and cause more
        // cutoffs.
        if (isMaxTurn) {
        	for(ToonAction move: moves){
        		// The move is applied before scoring and undone right after; without the undo,
        		// later siblings would be searched from a changed position.
        		move.performMove();
        		
        		int score = getScore(depth, alpha, beta, isMaxTurn, move);
        		move.undoMove();
        		// A strict comparison keeps the earliest move among equal scores, which is the
        		// higher-rated one because of the sort order.
        		if(score > alpha){
        			alpha = score;
        			if(depth == maxDepth){
        				bestMove = move;
        			}
        		}
        		// Beta cutoff: the minimizing parent already has a reply worth at most beta, so
        		// the remaining siblings cannot change its choice. Example: alpha 40 against beta
        		// 30 returns 40 at once.
        		if (alpha >= beta) {
        			return alpha;
                }
            }
            // If every root score equals -INFINITY, alpha never rises and no move is recorded, so
            // the first, highest-rated move is returned instead.
            if(depth == maxDepth && bestMove == null && moves.size() > 0){
            	bestMove = moves.get(0);
            }
            return alpha;
        } else {
        	// Mirror of the max branch: beta is lowered and the loop stops once it falls to alpha
        	// or below.
        	for(ToonAction move: moves){
        		move.performMove();
        		int score = getScore(depth, alpha, beta, isMaxTurn, move);
        		move.undoMove();
        		if(score < beta){
        			beta = score;
        		}
        		if (beta <= alpha) {
        			return beta;
                }
            }
            return beta;
        }
    }


	/**
	 * Scores a move one ply deeper with the turn flipped, passing the current window unchanged.
	 */
	private int getScore(int depth, int alpha, int beta, boolean isMaxTurn,
			ToonAction move) {
		return alphaBeta(move, depth-1, alpha, beta, !isMaxTurn);
	}

	
	/**
	 * Uses the wipe-win evaluation only in wipe-win mode when the last move was made by a GOOD
	 * piece; every other case uses the gem-win evaluation. lastMove must be non-null because its
	 * startingPiece is read first.
	 */
	public int evaluate(Piece[][] board, boolean maxIsGoodPlayer, ToonAction lastMove){
		int score = 0;
		if(isWipeWin && lastMove.startingPiece != null && lastMove.startingPiece.getOwner() == PieceOwner.GOOD){
			score = evaluateWipeWin(board, maxIsGoodPlayer,lastMove);
		}else{
			score = evaluateGemWin(board, maxIsGoodPlayer,lastMove);
		}
		return score;
	}
	
	/**
	 * Sums a force for each side over all non-wall pieces: the piece value, the positional bonus
	 * for its type and the target-table score for its square. It adds 25 to the mover's side when
	 * the last move is a shortest-path step and returns good minus evil, negated when the
	 * maximizer is EVIL. Example: good 130 and evil 100 give 30 for a GOOD maximizer and -30 for
	 * an EVIL one.
	 */
	public int evaluateGemWin(Piece[][] board , boolean maxIsGoodPlayer, ToonAction lastMove) {
		int shortestPathValue = 25;
		int evilForce = 0;
		int goodForce = 0;
		
		List<Piece> allPieces = listActivePieces(board);
		
		for(Piece currentPiece: allPieces){
			if(currentPiece.getOwner() == PieceOwner.GOOD){
				if(currentPiece instanceof TreasurePiece){
					// Treasure value is scaled by the remaining depth of the last node entered.
					goodForce += currentPiece.getValue() * currentDepth;
				}else{
					goodForce += currentPiece.getValue();
				}
				// Types not listed here, such as treasure, contribute only their value.
				switch(currentPiece.getToonType()){
					case DRAGON:
						goodForce += dragonTable[currentPiece.getX()][currentPiece.getY()];
						goodForce += dragonTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
					case ELF:
						goodForce += elfGiantGolemTable[currentPiece.getX()][currentPiece.getY()];
						goodForce += elfTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
					case GIANT:
						goodForce += elfGiantGolemTable[currentPiece.getX()][currentPiece.getY()];
						goodForce += giantTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
					case GOLEM:
						goodForce += elfGiantGolemTable[currentPiece.getX()][currentPiece.getY()];
						goodForce += golemTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
					case UNICORN:
						goodForce += unicornTable[currentPiece.getX()][currentPiece.getY()];
						goodForce += unicornTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
					case PEGASUS:
						goodForce += pegasusTable[currentPiece.getX()][currentPiece.getY()];
						goodForce += pegasusTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
				}
			}else{
				if(currentPiece instanceof TreasurePiece){
					evilForce += currentPiece.getValue() * currentDepth;
				}else{
					evilForce += currentPiece.getValue();
				}
				switch(currentPiece.getToonType()){
					case DRAGON:
						evilForce += dragonTable[currentPiece.getX()][currentPiece.getY()];
						evilForce += evilDragonTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
					case ELF:
						evilForce += elfGiantGolemTable[currentPiece.getX()][currentPiece.getY()];
						evilForce += trollTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
					case GIANT:
						evilForce += elfGiantGolemTable[currentPiece.getX()][currentPiece.getY()];
						evilForce += ogerTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
					case GOLEM:
						evilForce += elfGiantGolemTable[currentPiece.getX()][currentPiece.getY()];
						evilForce += evilGolemTargetTable[currentPiece.getX()][currentPiece.getY()];
						
						break;
					case UNICORN:
						evilForce += unicornTable[currentPiece.getX()][currentPiece.getY()];
						evilForce += minotaurTargetTable[currentPiece.getX()][currentPiece.getY()];
						
						break;
					case PEGASUS:
						evilForce += pegasusTable[currentPiece.getX()][currentPiece.getY()];
						evilForce += manticoreTargetTable[currentPiece.getX()][currentPiece.getY()];
						
						break;
				}
			}
		}
		// The bonus applies only to actions whose isMove is true, and the key is built from the
		// move's start and destination squares.
		if(lastMove != null && lastMove.isMove()){
			String key = GameUtils.moveKey(lastMove.startingPiece, lastMove.startX, lastMove.startY, lastMove.destX, lastMove.destY);
			if(shortestPathSet.contains(key)){
				if(lastMove.startingPiece.getOwner() == PieceOwner.GOOD){
					goodForce += shortestPathValue;
				}else{
					evilForce += shortestPathValue;
				}
			}
		}
		
		
		// Positive favours GOOD before the sign is adjusted for the maximizing side.
		int score = goodForce - evilForce;

		if(!maxIsGoodPlayer){
			score = score * -1;
		}

		return score;
	}


	/**
	 * Adds the ranged and melee threat values, both zero or negative, and the defence value, zero
	 * or positive, for one piece to the running score.
	 */
	private int attackDefendScore(Piece[][] board, int score,
			List<Piece> allPieces, Piece currentPiece) {
		int rangedAttack = attackRangedValue(board, currentPiece, allPieces);
		int meleeAttack = attackMeleeValue(board, currentPiece, allPieces);
		int defence = deffendValue(board, currentPiece, allPieces);
		
		score += rangedAttack;
		score += meleeAttack;
		score += defence;
		return score;
	}

	
	/**
	 * Like evaluateGemWin, except that treasure values are not scaled by depth and only EVIL moves
	 * get the shortest-path bonus. On min turns, a GOOD piece's target score is the integer
	 * average of its own table and the EVIL counterpart's. Example: dragonTargetTable 500 and
	 * evilDragonTargetTable 300 give 400, while on max turns it gets 500.
	 */
	public int evaluateWipeWin(Piece[][] board , boolean maxIsGoodPlayer, ToonAction lastMove) {
		// Taking the evil treasure rates as the worst possible outcome.
		if(lastMove.takenPiece instanceof TreasurePiece && lastMove.takenPiece.getOwner() == PieceOwner.EVIL){
			// Returned before the sign flip, so this is -INFINITY whichever side maximizes.
			return -INFINITY;
		}
		int shortestPathValue = 25;
		int evilForce = 0;
		int goodForce = 0;
		
		List<Piece> allPieces = listActivePieces(board);
		
		for(Piece currentPiece: allPieces){
			if(currentPiece.getOwner() == PieceOwner.GOOD){
				goodForce += currentPiece.getValue();
				switch(currentPiece.getToonType()){
					case DRAGON:
						goodForce += dragonTable[currentPiece.getX()][currentPiece.getY()];
						if(!isMaxTurn){
							goodForce += (dragonTargetTable[currentPiece.getX()][currentPiece.getY()] + evilDragonTargetTable[currentPiece.getX()][currentPiece.getY()])/2;
						}else{
							goodForce += (dragonTargetTable[currentPiece.getX()][currentPiece.getY()]);
						}
						break;
					case ELF:
						goodForce += elfGiantGolemTable[currentPiece.getX()][currentPiece.getY()];
						if(!isMaxTurn){
							goodForce += (elfTargetTable[currentPiece.getX()][currentPiece.getY()] + trollTargetTable[currentPiece.getX()][currentPiece.getY()])/2;
						}else{
						goodForce += (elfTargetTable[currentPiece.getX()][currentPiece.getY()]);
						}
						
						break;
					case GIANT:
						goodForce += elfGiantGolemTable[currentPiece.getX()][currentPiece.getY()];
						if(!isMaxTurn){
						goodForce += (giantTargetTable[currentPiece.getX()][currentPiece.getY()] + ogerTargetTable[currentPiece.getX()][currentPiece.getY()])/2;
						}else{
						goodForce += (giantTargetTable[currentPiece.getX()][currentPiece.getY()]);	
						}
						break;
					case GOLEM:
						goodForce += elfGiantGolemTable[currentPiece.getX()][currentPiece.getY()];
						if(!isMaxTurn){
						goodForce += (golemTargetTable[currentPiece.getX()][currentPiece.getY()] + evilGolemTargetTable[currentPiece.getX()][currentPiece.getY()])/2;
						}else{
							goodForce += (golemTargetTable[currentPiece.getX()][currentPiece.getY()]);
						}
						
						break;
					case UNICORN:
						goodForce += unicornTable[currentPiece.getX()][currentPiece.getY()];
						if(!isMaxTurn){
						goodForce += (unicornTargetTable[currentPiece.getX()][currentPiece.getY()] + minotaurTargetTable[currentPiece.getX()][currentPiece.getY()])/2;
						}else{
							goodForce += (unicornTargetTable[currentPiece.getX()][currentPiece.getY()]);
						}
						
						break;
					case PEGASUS:
						goodForce += pegasusTable[currentPiece.getX()][currentPiece.getY()];
						if(!isMaxTurn){
						goodForce += (pegasusTargetTable[currentPiece.getX()][currentPiece.getY()] + manticoreTargetTable[currentPiece.getX()][currentPiece.getY()])/2;	
						}else{
							goodForce += (pegasusTargetTable[currentPiece.getX()][currentPiece.getY()]);	
						}
						
						break;
				}
			}else{
				evilForce += currentPiece.getValue();
				switch(currentPiece.getToonType()){
					case DRAGON:
						evilForce += dragonTable[currentPiece.getX()][currentPiece.getY()];
						evilForce += evilDragonTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
					case ELF:
						evilForce += elfGiantGolemTable[currentPiece.getX()][currentPiece.getY()];
						evilForce += trollTargetTable[currentPiece.getX()][currentPiece.getY()];
						
						break;
					case GIANT:
						evilForce += elfGiantGolemTable[currentPiece.getX()][currentPiece.getY()];
						evilForce += ogerTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
					case GOLEM:
						evilForce += elfGiantGolemTable[currentPiece.getX()][currentPiece.getY()];
						evilForce += evilGolemTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
					case UNICORN:
						evilForce += unicornTable[currentPiece.getX()][currentPiece.getY()];
						evilForce += minotaurTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
					case PEGASUS:
						evilForce += pegasusTable[currentPiece.getX()][currentPiece.getY()];
						evilForce += manticoreTargetTable[currentPiece.getX()][currentPiece.getY()];
						break;
				}
			}
		}
		// startingPiece is dereferenced here, so any action counted as a move must carry its
		// starting piece.
		if(lastMove != null && lastMove.isMove() && lastMove.startingPiece.getOwner() == PieceOwner.EVIL ){
			String key = GameUtils.moveKey(lastMove.startingPiece, lastMove.startX, lastMove.startY, lastMove.destX, lastMove.destY);
			if(shortestPathSet.contains(key)){
					evilForce += shortestPathValue;
			}
		}
		
		
		int score = goodForce - evilForce;

		if(!maxIsGoodPlayer){
			score = score * -1;
		}

		return score;
	}


	/**
	 * Collects every non-null, non-wall piece, treasures included, in x-then-y order. Both loops
	 * use board.length, so the board must be square.
	 */
	private List<Piece> listActivePieces(Piece[][] board) {
		List<Piece> allPieces = new ArrayList<Piece>();
		
		for(int x = 0; x< board.length; x++){
			for(int y = 0; y< board.length; y++){
				Piece currentPiece= board[x][y];
				if(currentPiece != null && !(currentPiece instanceof WallPiece) ){
					allPieces.add(currentPiece);
				}
			}
		}
		return allPieces;
	}

	/**
	 * Sums the melee attack values of opposing giants, golems, unicorns and pegasi that can move
	 * onto this piece's square, and returns the sum negated as a threat.
	 */
	private int attackMeleeValue(Piece[][] board, Piece currentPiece,
			List<Piece> allPieces) {
		int value = 0;
		
		for(Piece oponent: allPieces){
			if(currentPiece.getOwner() != oponent.getOwner()){
				switch(oponent.getToonType()){
				case GIANT:
				case GOLEM:
				case UNICORN:
				case PEGASUS:
					ToonAction oppenentMove = ToonAction.getAction(oponent.getX(), oponent.getY(), currentPiece.getX(), currentPiece.getY(), false, board);
					oppenentMove = oponent.canMove(board, oppenentMove);
					// canMove can return a different action than the one asked for, so the threat
					// counts only when the returned move ends on this piece's square.
					if(oppenentMove != null && oppenentMove.destX == currentPiece.getX() && oppenentMove.destY == currentPiece.getY()){
						value += oponent.getMeleeAttackValue();
					}
					break;
					default:
						break;
				}
			}
		}
		return -value;
	}


	/**
	 * Sums the ranged attack values of opposing elves and dragons whose canAttack accepts an
	 * attack on this piece, and returns it negated.
	 */
	private int attackRangedValue(Piece[][] board, Piece currentPiece,
			List<Piece> allPieces) {
		int value = 0;
		
		for(Piece oponent: allPieces){
			if(currentPiece.getOwner() != oponent.getOwner()){
				switch(oponent.getToonType()){
				case ELF:
				case DRAGON:
					ToonAction oppenentMove = ToonAction.getAction(oponent.getX(), oponent.getY(), currentPiece.getX(), currentPiece.getY(), true, board);
					if(oponent.canAttack(board, oppenentMove) != null){
						value += oponent.getRangedAttackValue();
					}
					break;
					default:
						break;
				}
			}
		}
		return -value;
	}


	/**
	 * Counts friendly support: the owner is flipped so that pieces of the same side pass the
	 * owner-differs test, and each supporting piece's ranged or melee defend value is summed. The
	 * second flip must stay paired with the first so the piece ends with its original owner.
	 */
	private int deffendValue(Piece[][] board, Piece currentPiece,
			List<Piece> allPieces) {
		if( currentPiece.getOwner() == PieceOwner.GOOD){
			currentPiece.setOwner(PieceOwner.EVIL);
		}else{
			currentPiece.setOwner(PieceOwner.GOOD);
		}
		int value = 0;
		
		for(Piece oponent: allPieces){
			if(currentPiece.getOwner() != oponent.getOwner()){
				switch(oponent.getToonType()){
				case ELF:
				case DRAGON:
					ToonAction oppenentMove = ToonAction.getAction(oponent.getX(), oponent.getY(), currentPiece.getX(), currentPiece.getY(), true, board);
					if(oponent.canAttack(board, oppenentMove) != null){
						value += oponent.getRangedDefendValue();
					}
					break;
				case GIANT:
				case GOLEM:
				case UNICORN:
				case PEGASUS:
					ToonAction oppenentMeleeMove = ToonAction.getAction(oponent.getX(), oponent.getY(), currentPiece.getX(), currentPiece.getY(), false, board);
					if(oponent.canMove(board, oppenentMeleeMove) != null){
						value += oponent.getMeleeDefendValue();
					}
					break;
					default:
						break;
				}
			}
		}
		if( currentPiece.getOwner() == PieceOwner.GOOD){
			currentPiece.setOwner(PieceOwner.EVIL);
		}else{
			currentPiece.setOwner(PieceOwner.GOOD);
		}
		return value;
	}


	/**
	 * Counts treasures and other owned pieces for each side. The checks run in a fixed order,
	 * missing EVIL treasure first, then GOOD treasure, EVIL pieces and GOOD pieces, and the first
	 * match is the result. In wipe-win mode a missing EVIL treasure is reported as
	 * GOOD_LOSES_FLAG.
	 */
	public static GameOver isGameOver(Piece[][] board, boolean isWipeWin){
		int evilflagCount = 0;
		int goodflagCount = 0;
		
		int evilPieceCount = 0;
		int goodPieceCount = 0;
		GameOver gameOver = GameOver.PLAYING;
		for(int x = 0; x< board.length; x++){
			for(int y = 0; y< board.length; y++){
				Piece currentPiece= board[x][y];
				if(currentPiece != null && currentPiece.getOwner() == PieceOwner.EVIL){
					if(currentPiece instanceof TreasurePiece){
						evilflagCount++;
					}else{
						evilPieceCount++;
					}
				}else if(currentPiece != null && currentPiece.getOwner() == PieceOwner.GOOD){
					if(currentPiece instanceof TreasurePiece){
						goodflagCount++;
					}else{
						goodPieceCount++;
					}
				}
			}
		}
		if(evilflagCount == 0){
			gameOver = GameOver.EVIL_LOSES_FLAG;
			if(isWipeWin){
				gameOver = GameOver.GOOD_LOSES_FLAG;
			}
		}else if(goodflagCount == 0){
			gameOver = GameOver.GOOD_LOSES_FLAG;
		}else if(evilPieceCount == 0){
			gameOver = GameOver.EVIL_LOSES_PIECES;
		}else if(goodPieceCount == 0){
			gameOver = GameOver.GOOD_LOSES_PIECES;
		}


		return gameOver;
	}

	/**
	 * Collects validActions from every piece of the side to move, scanning x then y, then sorts
	 * the actions by rating, highest first.
	 */
	private List<ToonAction> getAllActions(boolean isMaxTurn, Piece[][] board) {
		PieceOwner colour = null;
		if (isMaxTurn) {
			colour = aiPlayer;
		} else {
			colour = opponentPlayer;
		}
		List<ToonAction> actions = new ArrayList<ToonAction>();
		
		for(int x = 0; x< board.length; x++){
			for(int y = 0; y< board.length; y++){
				Piece currentPiece= board[x][y];
				if(currentPiece != null && currentPiece.getOwner() == colour){
					List<ToonAction> possibleActions = currentPiece.validActions(board, x, y);
					if(possibleActions != null){
						for(ToonAction action : possibleActions){
							if(action.startingPiece != null && action.startingPiece.getOwner() != colour){
								currentPiece.validActions(board, x, y);
							}
						}
						actions.addAll(possibleActions);
					}
				}
			}
		}
		// Each action is linked to this instance before its rating is requested, and before the
		// comparator asks for ratings during the sort.
		for(ToonAction action: actions){
			action.minMax = this;
				action.getRating();
		}
		// Orders by descending rating; equal ratings compare as 0, and Collections.sort is stable,
		// so ties keep scan order.
		Collections.sort(actions, new Comparator<ToonAction>(){
			@Override
			public int compare(ToonAction object1, ToonAction object2){
				int value = 0;
				if(object2.getRating() < object1.getRating()){
					value = -1;
				}else if(object2.getRating() > object1.getRating()){
					value = 1;
				}
				return value;
			}
		});
		
		
		return actions;
	}

	/**
	 * Counts pieces that are neither walls nor treasures, then maps that count to a search depth
	 * by skill level; fewer pieces allow a deeper search.
	 */
	public int getDynamicDepth(Piece[][] board) {
		int pieCount = 0;
		for(int x = 0; x< board.length; x++){
			for(int y = 0; y< board.length; y++){
				Piece currentPiece= board[x][y];
				if(!(currentPiece instanceof WallPiece) && !(currentPiece instanceof TreasurePiece) && currentPiece != null ){
					pieCount ++;
				}
			}
		}
		
		int maxDepth = 0;
		switch (skillLevel) {
		case Story.EASY:
			maxDepth = getEasyDepth(pieCount);
			break;
		case Story.HARD:
			maxDepth = getHardDepth(pieCount);
			break;
		default:
			maxDepth = getNormalDepth(pieCount);
			break;

		}
		
		return maxDepth;
	}

	/**
	 * Easy search depth is 2 whatever the piece count, plus extraDepthValue when requested.
	 */
	private int getEasyDepth(int pieCount) {
		int maxDepth = 2;

		if(extraDepth){
			maxDepth = maxDepth + extraDepthValue;
		}
		
		
		return maxDepth;
	}

	/**
	 * Normal search depth: 5 for 2–4 pieces, 4 for 5–7 pieces, otherwise 3 (including 0 or 1
	 * pieces). Example: 6 pieces with extraDepth and the default extraDepthValue of 2 gives 4 + 2
	 * = 6.
	 */
	private int getNormalDepth(int pieCount) {
		int maxDepth = 0;
		
		
		switch (pieCount) {
		case 2:
		case 3:
		case 4:
			maxDepth = 5;
			break;
		case 5:
		case 6:
		case 7:
			maxDepth = 4;
			break;
		case 8:
		case 9:
		case 10:
			maxDepth = 3;
			break;
		case 11:
		case 12:
			maxDepth = 3;
			break;
		default:
			maxDepth = 3;
			break;

		}
		if(extraDepth){
			maxDepth = maxDepth + extraDepthValue;
		}

		
		return maxDepth;
	}

	/**
	 * Hard search depth: 7 for 2–4 pieces, 6 for 5–7, 5 for 8–10, 4 for 11–12, otherwise 3, plus
	 * extraDepthValue when requested.
	 */
	private int getHardDepth(int pieCount) {
		int maxDepth = 0;
		
		
		switch (pieCount) {
		case 2:
		case 3:
		case 4:
			maxDepth = 7;
			break;
		case 5:
		case 6:
		case 7:
			maxDepth = 6;
			break;
		case 8:
		case 9:
		case 10:
			maxDepth = 5;
			break;
		case 11:
		case 12:
			maxDepth = 4;
			break;
		default:
			maxDepth = 3;
			break;

		}
		if(extraDepth){
			maxDepth = maxDepth + extraDepthValue;
		}

		
		return maxDepth;
	}

	 
	
	/**
	 * For every square without a wall or treasure, empty squares included, places a clone of each
	 * non-treasure piece there and asks GameUtils for the first step of its shortest path while
	 * ignoring other pieces. The resulting move key is stored. The loops assume a 5x5 board, and a
	 * fresh clone is passed on each query so the helper works on a copy.
	 */
	public void populateShortestPathSet(){
		Piece[][] boardCopy = Board.clone(board);
		Piece[][] cloneLee = null;
		List<Piece> allActivePieces = listActivePieces(board);
		Piece pieceToMove = null;
		for(int x = 0; x< 5; x++){
			for(int y = 0; y< 5;y++){
				BasePiece testSquare = (BasePiece) boardCopy[x][y];
				if(!(testSquare instanceof WallPiece) && !(testSquare instanceof TreasurePiece)){
					for(Piece currentPieces: allActivePieces){
						if(!(currentPieces instanceof TreasurePiece)){
							pieceToMove = currentPieces.clone();
							pieceToMove.setX(x);
							pieceToMove.setY(y);
							cloneLee = Board.clone(board);
							Position pos = GameUtils.getFirstStepInShortestPathIgnoreToons(cloneLee, pieceToMove);
							if(pos != null){
							String key = GameUtils.moveKey(pieceToMove, x, y, pos.x, pos.y);
							shortestPathSet.add(key);
							}
						}
					}
				}
			}
		}
	}




	/**
	 * Clears all pieces except treasures and walls from a copy of the board. For each treasure it
	 * then builds the attacking side's tables: a GOOD treasure fills the EVIL tables, any other
	 * treasure fills the GOOD tables. With several treasures per side, the last one found in scan
	 * order supplies the tables, since each call replaces them.
	 */
	private void generateTargetTables() {
		Piece[][] lee = Board.clone(board);
		for(int x = 0; x< lee.length; x++){
			for(int y = 0; y< lee.length;y++){
				Piece currentPiece = lee[x][y];
				
				if(currentPiece != null){
					switch(currentPiece.getToonType()){
					case TREASUE:
					case WALL:
						break;
					default:
						lee[x][y] = null;
					}
				}
			}
		}

		for(int x = 0; x< lee.length; x++){
			for(int y = 0; y< lee.length;y++){
				Piece currentPiece = lee[x][y];
				
				if(currentPiece != null){
					switch(currentPiece.getToonType()){
					case TREASUE:
						if(currentPiece.getOwner() == PieceOwner.GOOD){
							generateEvilTargetTableData(lee, x, y);
						}else{
							generateGoodTargetTableData(lee, x, y);
						}
						break;
					}
				}
			}
		}
	}


	/**
	 * Places GOOD pieces of each type on the treasure square. Elf, dragon, giant and golem tables
	 * come from move reachability; pegasus and unicorn tables come from straight rays.
	 */
	private void generateGoodTargetTableData(Piece[][] lee, int x, int y) {
		Piece targetPiece = new ElfPiece(x, y, Board.ELF + Board.GOOD, 0, 0);
		elfTargetTable = generateTargetTable(lee, x, y, targetPiece,
				new int[5][5]);
		
		targetPiece = new DragonPiece(x, y, Board.DRAGON + Board.GOOD, 0, 0);
		dragonTargetTable = generateTargetTable(lee, x, y, targetPiece,
				new int[5][5]);
		
		targetPiece = new GiantPiece(x, y, Board.GIANT + Board.GOOD, 0, 0);
		giantTargetTable = generateTargetTable(lee, x, y, targetPiece,
				new int[5][5]);
		
		targetPiece = new GolemPiece(x, y, Board.GOLEM + Board.GOOD, 0, 0);
		golemTargetTable = generateTargetTable(lee, x, y, targetPiece,
				new int[5][5]);
		
		targetPiece = new PegasusPiece(x, y, Board.PEGASUS + Board.GOOD, 0, 0);
		pegasusTargetTable = generatePegasusTargetTable(lee, x, y, targetPiece,
				new int[5][5]);
		
		targetPiece = new UnicornPiece(x, y, Board.UNICORN + Board.GOOD, 0, 0);
		unicornTargetTable = generateUnicornTargetTable(lee, x, y, targetPiece,
				new int[5][5]);
	}


	/**
	 * Same as the GOOD version, but the pieces are built with EVIL codes (no Board.GOOD added) and
	 * fill the EVIL-side tables.
	 */
	void generateEvilTargetTableData(Piece[][] lee, int x, int y) {
		Piece targetPiece = new ElfPiece(x, y, Board.ELF, 0, 0);
		trollTargetTable = generateTargetTable(lee, x, y, targetPiece,
				new int[5][5]);
		
		targetPiece = new DragonPiece(x, y, Board.DRAGON, 0, 0);
		evilDragonTargetTable = generateTargetTable(lee, x, y, targetPiece,
				new int[5][5]);
		
		targetPiece = new GiantPiece(x, y, Board.GIANT, 0, 0);
		ogerTargetTable = generateTargetTable(lee, x, y, targetPiece,
				new int[5][5]);
		
		targetPiece = new GolemPiece(x, y, Board.GOLEM, 0, 0);
		evilGolemTargetTable = generateTargetTable(lee, x, y, targetPiece,
				new int[5][5]);
		
		targetPiece = new PegasusPiece(x, y, Board.PEGASUS, 0, 0);
		manticoreTargetTable = generatePegasusTargetTable(lee, x, y, targetPiece,
				new int[5][5]);
		
		targetPiece = new UnicornPiece(x, y, Board.UNICORN, 0, 0);
		minotaurTargetTable = generateUnicornTargetTable(lee, x, y, targetPiece,
				new int[5][5]);
	}


	/**
	 * Prints a table with y running from 4 down to 0, so the top printed row is y = 4, each value
	 * padded to width 5.
	 */
	private void printouttableValues(int[][] table) {
		System.out.println();
		String values;
		

		for(int yy = 4; yy >= 0; yy--){
			try{
				for(int xx = 0; xx < 5; xx++){
					values = String.format("%1$5s",table[xx][yy]);
					System.out.print(values);
				}
			}catch(Exception e){
				e.printStackTrace();
				break;
			}
			System.out.println();
		}

		
	}


	/**
	 * Scores the treasure square 600 and casts rays in all eight directions from it.
	 */
	private int[][] generateUnicornTargetTable(Piece[][] lee, int x, int y,
			Piece currentPiece, int[][] table) {
		int value = VALUE_START;
		
		table[x][y] = value;
		
		setUnicornExtraValues(lee, x, y, table, 1, 0, value);
		setUnicornExtraValues(lee, x, y, table, -1, 0, value);
		setUnicornExtraValues(lee, x, y, table, 0, 1, value);
		setUnicornExtraValues(lee, x, y, table, 0, -1, value);
		
		setUnicornExtraValues(lee, x, y, table, 1, 1, value);
		setUnicornExtraValues(lee, x, y, table, 1, -1, value);
		setUnicornExtraValues(lee, x, y, table, -1, 1, value);
		setUnicornExtraValues(lee, x, y, table, -1, -1, value);
		
		return table;
	}


	/**
	 * Walks up to five squares in one direction, giving each square 100 less than the previous one
	 * and stopping at the first occupied square. Steps that fall off the board are skipped.
	 * Example: from (2,2) heading +x, (3,2) gets 500 and (4,2) gets 400.
	 */
	private void setUnicornExtraValues(Piece[][] lee, int x, int y, int[][] table, int xFactor,
			int yFactor, int value) {
		int distance = 5;
		
		for(int i = 1; i <= distance; i++){
			value = value - VALUE_INCREMENT;
			int dx = x + (xFactor * i);
			int dy = y + (yFactor * i);
			if(dx >= 0 && dx < 5 && dy >= 0 && dy < 5 ){
				if(lee[dx][dy] != null){
					break;
				}else{
					table[dx][dy] = value;
				}
			}
		}
		
	}


	/**
	 * Scores the treasure square 600 and casts rays only along the four orthogonal directions.
	 */
	private int[][] generatePegasusTargetTable(Piece[][] lee, int x, int y,
			Piece currentPiece, int[][] table) {
		int value = VALUE_START;
		
		table[x][y] = value;
		
		setPegasusExtraValues(lee, x, y, table, 1, 0, value);
		setPegasusExtraValues(lee, x, y, table, -1, 0, value);
		setPegasusExtraValues(lee, x, y, table, 0, 1, value);
		setPegasusExtraValues(lee, x, y, table, 0, -1, value);
		
		
		return table;
	}


	/**
	 * Unlike the unicorn ray, occupied squares are jumped over without scoring, and the ray ends
	 * only after two consecutive occupied squares; each empty square resets the count. Example:
	 * from (0,2) heading +x, with a wall on (1,2) and (2,2) empty, (2,2) gets 400.
	 */
	private void setPegasusExtraValues(Piece[][] lee, int x, int y, int[][] table, int xFactor,
			int yFactor, int value) {
		int pieceCount = 0;
		int distance = 5;
		
		for(int i = 1; i <= distance; i++){
			value = value - VALUE_INCREMENT;
			int dx = x + (xFactor * i);
			int dy = y + (yFactor * i);
			if(dx >= 0 && dx < 5 && dy >= 0 && dy < 5 ){
				if(lee[dx][dy] == null){
					table[dx][dy] = value;
					pieceCount = 0;
				}else{
					pieceCount ++;
				}
			}
			if(pieceCount >= 2) break;
		}
		
	}


	/**
	 * Builds reachability levels with createTable, where level i holds squares reached after i+1
	 * moves, then writes 500, 400, 300, 200 and 100 level by level. Only cells still 0 are
	 * written, so each square keeps the value of the earliest level that reaches it. Unreached
	 * squares stay 0.
	 */
	private int[][] generateTargetTable(Piece[][] lee, int x, int y,
			Piece currentPiece, int[][] table) {
		int value = VALUE_START;
		// Determine max distance to mark on table.
		int maxDistance = 5;
		// create table;
		@SuppressWarnings("unchecked")
		List<Position>[] movesFromTarget = new ArrayList[maxDistance];

		// prepare each level;
		for (int i = 0; i < movesFromTarget.length; i++) {
			movesFromTarget[i] = new ArrayList<Position>();
		}
		// populate level data.
		createTable(lee, x, y, currentPiece, 0, movesFromTarget);
		// Written before the levels so the fill, which only writes zero cells, never overwrites
		// the treasure square's 600.
		table[x][y] = value;
		
		// populate table with data.
		for (List<Position> levelValues : movesFromTarget) {
			value = value - VALUE_INCREMENT;
			for (Position newPos : levelValues) {
				if(table[newPos.x][newPos.y] == 0){
				table[newPos.x][newPos.y] = value;
				}
				}

		}
		return table;
	}



	/**
	 * Depth-first expansion without a visited set. The piece is temporarily placed on the square,
	 * its non-ranged destinations are recorded at this distance, the square is restored, and the
	 * search recurses from each destination up to distance 4. The work therefore grows with the
	 * number of moves to the fifth power.
	 */
	private void createTable(Piece[][] board, int x, int y, Piece piecetomove,
			int distance, List<Position>[] movesFromTarget) {
		if (distance >= 5) {
			return;
		}else{
		List<Position> updatedPositions = new ArrayList<Position>();
		
		// The square's previous occupant is restored right after generating actions, so the shared
		// board is left as it was for sibling branches.
		Piece previousPiece = board[x][y];
		board[x][y] = piecetomove;
		List<ToonAction> validActions = piecetomove.validActions(board, x, y);
		for (ToonAction action : validActions) {
			if(!action.isRangedAttack()){
			updatedPositions.add(new Position(action.destX, action.destY));
			}
		}
		movesFromTarget[distance].addAll(updatedPositions);
		
		board[x][y] = previousPiece;
		for (Position newElement : updatedPositions) {
			// The same piece object is reused for every branch, so its coordinates must be updated
			// before each recursive call.
			piecetomove.setX(newElement.x);
			piecetomove.setY(newElement.y);
			createTable(board, newElement.x, newElement.y, piecetomove,
					distance + 1, movesFromTarget);
		}
		}
	}

	public static class SquareScore {
		public int defenceValue;
		public int pieceValue;
		public int positionGemValue;
		public int positionValue;
		public int meleeAttackValue;
		public int rangedAttackValue;
		public int shortestPathValue;
	}
}
