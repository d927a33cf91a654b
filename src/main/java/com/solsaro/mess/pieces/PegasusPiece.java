/*
 * Rules for the pegasus: it moves orthogonally, first trying a jump of two squares and falling
 * back to a single step when the jump cannot land. A jump may land on an empty square or on a
 * piece owned by the other playable side, as long as that piece is not a golem; a single step may
 * land on an empty square or an enemy treasure. canMove reduces the request to a unit direction
 * before calling traverse, and validActions tries each orthogonal direction. Its value is a fixed
 * 350, and its melee attack and defence are both 25.
 */
package com.solsaro.mess.pieces;

import com.solsaro.mess.board.PieceOwner;
import com.solsaro.mess.board.PoolManager;
import com.solsaro.mess.board.ToonAction;

import java.util.ArrayList;
import java.util.List;

public class PegasusPiece extends BasePiece {
    @Override
    public PoolManager.ToonType getToonType() {
        return PoolManager.ToonType.PEGASUS;
    }


    public PegasusPiece(){

    }

    public PegasusPiece(int x, int y, int type, int cooldown, int data) {
        super(x, y, type, cooldown, data);
    }

    @Override
    public int getValue() {
        return 350;
    }


    @Override
    public int getMeleeAttackValue() {
        return 25;
    }


    @Override
    public int getMeleeDefendValue() {
        return 25;
    }

    @Override
    public ToonAction canMove(Piece[][] board, ToonAction move) {
        boolean canMove = true;
        move.calculateDelta();
        // Orthogonal only: a request with both deltas non-zero is refused.
        if ((move.dx == 0 && move.dy == 0) || (move.dx != 0 && move.dy != 0)) {
            canMove = false;
        }

        // The deltas in the caller's action are overwritten with their signs. For example, a
        // request with dy = 2 becomes dy = 1, and traverse then tries y + 2 before y + 1. The
        // returned action can therefore land two squares away even when the caller asked for one.
        if(move.dx > 0){
            move.dx = 1;
        }else if(move.dx < 0){
            move.dx = -1;
        }


        if(move.dy > 0){
            move.dy = 1;
        }else if(move.dy < 0){
            move.dy = -1;
        }
        ToonAction testMove = null;
        if (canMove) {
            testMove = traverse(board, move.startX, move.startY, move.dx, move.dy);
        }

        return testMove;
    }

    @Override
    public List<ToonAction> validActions(Piece[][] board, int startX, int startY) {
        List<ToonAction> validMoves = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // The centre cell fails both tries in traverse, because start plus zero is the
                // pegasus's own square, which holds a piece of its own team.
                if(dx == 0 || dy == 0) {
                    ToonAction validMove = traverse(board, startX, startY, dx, dy);

                    if (validMove != null) {
                        validMoves.add(validMove);
                    }
                }
            }
        }

        return validMoves;
    }

    private ToonAction traverse(Piece[][] board, int startX, int startY, int dx, int dy) {
        Piece piece = board[startX][startY];
        PieceOwner team = piece.getOwner();
        ToonAction validMove = null;
        // Only the landing square is examined; the square in between is never read, so a jump
        // passes over any piece.
        int destX = startX + (dx * 2);
        int destY = startY + (dy * 2);

        boolean canMove = false;

        if (destX < board.length && destY < board.length && destX >= 0 && destY >= 0) {
            Piece destPiece = board[destX][destY];
            if (destPiece == null) {
                canMove = true;
            } else if (destPiece.getOwner() != team && destPiece.getOwner() != PieceOwner.NONPLAYABLE && !(destPiece instanceof GolemPiece)) {
                canMove = true;
            }
        }

        // fall back to a single step when the two-square jump is not possible
        if (!canMove) {
            destX = startX + dx;
            destY = startY + dy;
            if (destX < board.length && destY < board.length && destX >= 0 && destY >= 0) {
                Piece destPiece = board[destX][destY];
                if (destPiece == null) {
                    canMove = true;
                } else if (destPiece instanceof TreasurePiece && destPiece.getOwner() != team) {
                    canMove = true;
                }
            }
        }

        // If neither the jump nor the single step is possible the method returns null, and
        // validActions leaves that direction out.
        if (canMove) {
            validMove = ToonAction.getAction(startX, startY, destX, destY, false, board);
        }

        return validMove;
    }

    @Override
    public String getTextName() {
        String textName;

        // Any owner other than GOOD, NONPLAYABLE included, gets the second name.
        if(ownerType == PieceOwner.GOOD){
            textName = "Jessie";
        }else{
            textName = "Mindy";
        }
        return textName;
    }
}
