/*
 * Rules for the giant: it steps one square orthogonally and may end on an empty square, a wall, or
 * any piece whose owner differs from its team. It does not override canAttack, so the base null
 * applies and every action it offers is a move with the attack flag set to false. Its value is a
 * fixed 250, whatever the cooldown, and its melee attack and defence are both 25.
 */
package com.solsaro.mess.pieces;

import com.solsaro.mess.board.PieceOwner;
import com.solsaro.mess.board.PoolManager;
import com.solsaro.mess.board.ToonAction;

import java.util.ArrayList;
import java.util.List;

public class GiantPiece extends BasePiece {

    @Override
    public PoolManager.ToonType getToonType() {
        return PoolManager.ToonType.GIANT;
    }

    public GiantPiece(){

    }

    public GiantPiece(int x, int y, int type, int cooldown, int data) {
        super(x, y, type, cooldown, data);
    }

    @Override
    public int getValue() {
        // Constant, so unlike the dragon and the elf the giant's value does not change with
        // cooldown.
        return 250;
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
        // calculateDelta reduces a request in line to its unit step; only an orthogonal one is
        // accepted, as validActions offers.
        move.calculateDelta();
        if (Math.abs(move.dx) + Math.abs(move.dy) != 1) {
            canMove = false;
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
                // Four orthogonal steps plus the centre cell, which traverse rejects because the
                // giant occupies it with its own team.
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

    /**
     * Checks one step with bounds tested against board.length. It is more permissive than the
     * other pieces' traverse methods, because any occupied square of another owner is accepted,
     * not only a treasure.
     */
    private ToonAction traverse(Piece[][] board, int startX, int startY, int dx, int dy) {
        Piece piece = board[startX][startY];
        PieceOwner team = piece.getOwner();
        ToonAction validMove = null;
        int destX = startX + dx;
        int destY = startY + dy;

        boolean canMove = false;

        if (destX < board.length && destY < board.length && destX >= 0 && destY >= 0) {
            Piece destPiece = board[destX][destY];
            // Example: an enemy piece or a NONPLAYABLE piece next to the giant is a legal
            // destination, and a wall is legal even if it shares the giant's owner. A piece on the
            // giant's own team that is not a wall blocks it.
            if (destPiece == null || destPiece instanceof WallPiece || destPiece.getOwner() != team) {
                canMove = true;
            }
        }

        if (canMove) {
            validMove = ToonAction.getAction(startX, startY, destX, destY, false, board);
        }

        return validMove;
    }

    @Override
    public String getTextName() {
        String textName;

        if(ownerType == PieceOwner.GOOD){
            textName = "Peanut";
        }else{
            textName = "Oscar";
        }
        return textName;
    }
}
