/*
 * Rules for the elf: it steps one square orthogonally onto an empty square or a treasure not on
 * its team, and when its cooldown is 0 it fires an arrow in one of the four orthogonal directions.
 * traverse produces moves and traverseArrow produces attacks; canAttack turns a requested
 * direction into a unit step for traverseArrow, and validActions tries all four directions. Its
 * maximum cooldown is 4, and its value falls by 50 for each point of cooldown, from 300 when ready
 * to 100.
 */
package com.solsaro.mess.pieces;

import com.solsaro.mess.board.PieceOwner;
import com.solsaro.mess.board.PoolManager;
import com.solsaro.mess.board.ToonAction;

import java.util.ArrayList;
import java.util.List;

public class ElfPiece extends BasePiece {
    @Override
    public PoolManager.ToonType getToonType() {
        return PoolManager.ToonType.ELF;
    }

    public ElfPiece(){

    }

    public ElfPiece(int x, int y, int type, int cooldown, int data) {
        super(x, y, type, cooldown, data);
    }

    /**
     * Example: cooldown 0 gives 100 + 4*50 = 300, and cooldown 4 gives 100.
     */
    @Override
    public int getValue() {
        int cdAdjust = MAX_COOLDOWN() - cooldown;
        return (100 + (cdAdjust * 50));
    }

    @Override
    public int getRangedAttackValue() {
        return 75;
    }

    @Override
    public int getRangedDefendValue() {
        return 75;
    }

    @Override
    public ToonAction canMove(final Piece[][] board, final ToonAction move) {
        boolean canMove = true;
        move.calculateDelta();
        // calculateDelta reduces a request in line to its unit step; only an orthogonal one is
        // accepted, as validActions offers.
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
    public ToonAction canAttack(Piece[][] board, ToonAction toonAction) {
        toonAction.calculateDelta();
        ToonAction action;
        // A diagonal request, where both deltas are non-zero, is refused. The sign of each delta
        // then becomes the direction: dx = 3, dy = 0 gives (1,0). A request with both deltas at 0
        // gives (0,0), and traverseArrow then lands on the elf's own square and finds no opponent.
        if (getCoolDown() > 0 || (toonAction.dx != 0 && toonAction.dy != 0)) {
            action  = null;
        } else {

            int dx = 0;
            int dy = 0;

            if(toonAction.dx > 0){
                dx = 1;
            }else if(toonAction.dx < 0){
                dx = -1;
            }

            if(toonAction.dy > 0){
                dy = 1;
            }else if(toonAction.dy < 0){
                dy = -1;
            }



            // The requested destination is not used after this point: the returned action targets
            // the square where the arrow stopped, so it can differ from what the caller asked for.
            action  = traverseArrow(board, toonAction.startX, toonAction.startY,dx, dy);
        }

        return action;
    }

    @Override
    public List<ToonAction> validActions(final Piece[][] board, final int startX, final int startY) {
        final List<ToonAction> validMoves = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // The centre cell passes this test, but traverse rejects it because the elf itself
                // occupies that square and has its own team.
                if(dx == 0 || dy == 0) {
                    final ToonAction validMove = traverse(board, startX, startY, dx, dy);
                    if (validMove != null) {
                        validMoves.add(validMove);
                    }
                }
            }
        }

        // Arrow attacks are offered only at cooldown 0, one per orthogonal direction, and each is
        // kept only if traverseArrow finds an opponent.
        if(getCoolDown() == 0){
            ToonAction validMove = traverseArrow(board, startX, startY, 0, 1);
            if (validMove != null) {
                validMoves.add(validMove);
            }

            validMove = traverseArrow(board, startX, startY, 0, -1);
            if (validMove != null) {
                validMoves.add(validMove);
            }

            validMove = traverseArrow(board, startX, startY, 1, 0);
            if (validMove != null) {
                validMoves.add(validMove);
            }

            validMove = traverseArrow(board, startX, startY, -1, 0);
            if (validMove != null) {
                validMoves.add(validMove);
            }
        }

        return validMoves;
    }

    /**
     * Advances from the start square one cell at a time in direction (dx,dy). The flight ends at
     * the board edge or at any piece, and only certain opponent pieces count as a hit; leaving the
     * board produces no action.
     */
    private ToonAction traverseArrow(Piece[][] board, int startX, int startY, int dx, int dy){
        final Piece piece = board[startX][startY];
        final PieceOwner team = piece.getOwner();

        boolean keepFlying = true;
        boolean hitOpponent = false;

        int tempX = startX;
        int tempY = startY;
        ToonAction validMove = null;
        int distance = 0;

        do{

            tempX += dx;
            tempY += dy;
            if(tempX < board.length && tempY < board.length && tempX >= 0 && tempY >= 0) {
                final Piece destPiece = board[tempX][tempY];
                if (destPiece == null) {
                    keepFlying = true;
                } else if (destPiece.getOwner() != team && !(destPiece instanceof WallPiece) && !(destPiece instanceof GolemPiece) && !(destPiece instanceof TreasurePiece)) {
                    keepFlying = false;
                    hitOpponent = true;
                } else {
                    keepFlying = false;
                }

                // the arrow only reaches the adjacent square
                distance++;
                if(distance == 1){
                    keepFlying = false;
                }

            }else{
                keepFlying = false;
            }

        }while(keepFlying);

        // An attack action is built only on a hit; it targets the square where the arrow stopped
        // and sets the attack flag to true.
        if(hitOpponent){
            validMove = ToonAction.getAction(startX, startY, tempX, tempY, true, board);
        }

        return validMove;

    }

    /**
     * Checks a single step: the destination must be on the board and either empty or a treasure
     * whose owner differs from the team of the piece at the start square.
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
     * These three overrides repeat the base behaviour, and with MAX_COOLDOWN at 4 the cooldown
     * stays within 0..4; reset sets it to 4.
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
     * An attack leaves the elf unable to fire until this many calls to reduceCoolDown have run, if
     * the caller resets the cooldown after firing.
     */
    @Override
    public int  MAX_COOLDOWN() {
        return 4;
    }

    @Override
    public String getTextName() {
        String textName;

        if(ownerType == PieceOwner.GOOD){
            textName = "Izzy";
        }else{
            textName = "Terry";
        }
        return textName;
    }

}
