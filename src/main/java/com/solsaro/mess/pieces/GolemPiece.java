/*
 * Rules for the golem: it steps one square orthogonally onto an empty square or a treasure not on
 * its team, and it never attacks, because canAttack keeps the base null. In the other pieces
 * shown, the Dragon, Elf and Pegasus code all refuse to target it. Its value is fixed at 100, and
 * its cooldown is kept within 0..4, though none of its move code reads the cooldown.
 */
package com.solsaro.mess.pieces;

import com.solsaro.mess.board.PieceOwner;
import com.solsaro.mess.board.PoolManager;
import com.solsaro.mess.board.ToonAction;

import java.util.ArrayList;
import java.util.List;

public class GolemPiece extends BasePiece {
    @Override
    public PoolManager.ToonType getToonType() {
        return PoolManager.ToonType.GOLEM;
    }

    public GolemPiece() {

    }

    public GolemPiece(int x, int y, int type, int cooldown, int data) {
        super(x, y, type, cooldown, data);
    }

    /**
     * Fixed value that does not depend on cooldown.
     */
    @Override
    public int getValue() {
        return 100;
    }

    @Override
    public ToonAction canMove(final Piece[][] board, final ToonAction move) {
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
    public List<ToonAction> validActions(final Piece[][] board, final int startX, final int startY) {
        final List<ToonAction> validMoves = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // The centre cell is also tried here, but traverse rejects it because the golem is
                // on that square.
                if(dx == 0 || dy == 0) {
                    final ToonAction validMove = traverse(board, startX, startY, dx, dy);
                    if (validMove != null) {
                        validMoves.add(validMove);
                    }
                }
            }
        }

        return validMoves;
    }

    /**
     * The destination must be on the board and either empty or a treasure whose owner differs from
     * the team of the piece at the start square; every other occupied square blocks the step.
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
            validMove = ToonAction.getAction(startX, startY, destX, destY, false, board);
        }

        return validMove;
    }

    /**
     * Same clamping as the base class, with MAX_COOLDOWN() returning 4.
     */
    @Override
    public void resetCoolDown() {
        cooldown = MAX_COOLDOWN();
    }

    @Override
    public void increaseCoolDown(){
        cooldown++;
        if(cooldown > MAX_COOLDOWN()){
            cooldown = MAX_COOLDOWN();
        }
    }

    @Override
    public void reduceCoolDown(){
        cooldown--;
        if(cooldown < 0){
            cooldown = 0;
        }
    }

    /**
     * Lowers the limit from the base value of 6 to 4, and every cooldown method here clamps
     * against this value.
     */
    @Override
    public int  MAX_COOLDOWN() {
        return 4;
    }

    @Override
    public String getTextName() {
        String textName;

        if(ownerType == PieceOwner.GOOD){
            textName = "Ned";
        }else{
            textName = "Ted";
        }
        return textName;
    }

}
