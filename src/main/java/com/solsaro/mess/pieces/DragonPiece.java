/*
 * Rules for the dragon: it moves one square in any of the eight directions onto an empty square or
 * a treasure not on its team, and it attacks an adjacent enemy only when its cooldown is 0.
 * validActions walks the 3x3 neighbourhood and collects moves from traverse and attacks from
 * canAttack. Its value falls by 50 for each point of cooldown, from 500 when ready to 200 at the
 * maximum of 6.
 */
package com.solsaro.mess.pieces;

import com.badlogic.gdx.math.Vector2;
import com.solsaro.mess.board.PieceOwner;
import com.solsaro.mess.board.PoolManager;
import com.solsaro.mess.board.ToonAction;

import java.util.ArrayList;
import java.util.List;

public class DragonPiece extends BasePiece {
    @Override
    public PoolManager.ToonType getToonType() {
        return PoolManager.ToonType.DRAGON;
    }

    public DragonPiece(){

    }

    public DragonPiece(int x, int y, int type, int cooldown, int data) {
        super(x, y, type, cooldown, data);
    }

    /**
     * Example: cooldown 0 gives 200 + 6*50 = 500, and cooldown 4 gives 200 + 2*50 = 300.
     */
    @Override
    public int getValue() {
        int cdAdjust = MAX_COOLDOWN() - cooldown;
        return (200 + (cdAdjust * 50));
    }

    @Override
    public int getRangedAttackValue() {
        return 50;
    }

    @Override
    public int getRangedDefendValue() {
        return 50;
    }

    @Override
    public ToonAction canMove(Piece[][] board, ToonAction move) {
        boolean canMove = true;
        // Fills dx and dy from the start and destination. A zero delta is rejected because it
        // would target the dragon's own square; one that does not reduce to a neighbour is refused.
        move.calculateDelta();
        if ((move.dx == 0 && move.dy == 0) || Math.abs(move.dx) > 1 || Math.abs(move.dy) > 1) {
            canMove = false;
        }
        ToonAction testMove = null;
        if (canMove) {
            testMove = traverse(board, move.startX, move.startY, move.dx, move.dy);
        }

        return testMove;
    }

    @Override
    public ToonAction canAttack(Piece[][] board, ToonAction toonAction) {
        ToonAction action = null;
        boolean canAttack = true;

        // Vector2.dst is Euclidean and the cast truncates it, so a diagonal neighbour at 1.41
        // passes as 1, while (2,0) at distance 2 or (2,1) at 2.23 is refused. A zero distance gets
        // past this check but is refused below, because the defender is then the attacker itself
        // and has the same owner.
        if (cooldown > 0 || toonAction.destX >= board.length || toonAction.destY >= board.length || toonAction.destX < 0 || toonAction.destY < 0 || (int)Vector2.dst(toonAction.startX, toonAction.startY, toonAction.destX, toonAction.destY) > 1) {
            canAttack = false;
        }else {
            Piece attackerPiece = board[toonAction.startX][toonAction.startY];
            Piece defenderPiece = board[toonAction.destX][toonAction.destY];
            // The defender must exist, have a different owner and not be NONPLAYABLE; treasures
            // and golems are never attack targets. The attacker is read from the board at the
            // start square, not taken from this object.
            if(defenderPiece == null || attackerPiece.getOwner() == defenderPiece.getOwner() || defenderPiece instanceof TreasurePiece || defenderPiece.getOwner() == PieceOwner.NONPLAYABLE || defenderPiece instanceof GolemPiece){
                canAttack = false;
            }

        }

        if (canAttack) {
            // On success the request object itself is returned unchanged, not a new action.
            action = toonAction;
        }

        return action;
    }

    @Override
    public List<ToonAction> validActions(Piece[][] board, int startX, int startY) {
        List<ToonAction> validActions = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                final ToonAction validMove = traverse(board, startX, startY, dx, dy);
                if (validMove != null) {
                    validActions.add(validMove);
                }

                // The centre cell (dx = dy = 0) reaches canAttack as well, but it is refused there
                // because the target is the dragon itself.
                if(cooldown == 0 && isOnBoard(startX+dx, startY+dy)){
                    ToonAction validAction = canAttack(board, ToonAction.getAction(startX, startY, startX + dx, startY + dy, true, board));
                    if (validAction != null) {
                        validActions.add(validAction);
                    }
                }


            }
        }

        return validActions;
    }

    /**
     * Checks a single step from the start square. The team comes from the piece on the board at
     * the start, and the board is indexed [x][y] and treated as square, since both coordinates are
     * compared against board.length.
     */
    private ToonAction traverse(final Piece[][] board, final int startX, final int startY, final int dx, final int dy) {
        final Piece piece = board[startX][startY];
        final PieceOwner team = piece.getOwner();
        ToonAction validMove = null;
        int destX = startX + dx;
        int destY = startY + dy;

        boolean canMove = false;

        if (destX < board.length && destY < board.length && destX >= 0 && destY >= 0) {
            final Piece destPiece = board[destX][destY];
            if (destPiece == null) {
                canMove = true;
            } else if (destPiece.getOwner() != team && destPiece instanceof TreasurePiece) {
                canMove = true;
            }
        }

        if (canMove) {
            // In this package the boolean passed to getAction is false for moves and true for
            // attacks.
            validMove = ToonAction.getAction(startX, startY, destX, destY, false, board);
        }

        return validMove;
    }


    @Override
    public String getTextName() {
        String textName;

        // Any owner other than GOOD, NONPLAYABLE included, gets the second name.
        if(ownerType == PieceOwner.GOOD){
            textName = "Dean";
        }else{
            textName = "Aiden";
        }
        return textName;
    }
}
