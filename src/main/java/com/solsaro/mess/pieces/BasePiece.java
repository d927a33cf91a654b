/*
 * Holds the state every piece shares (board position, numeric type code, cooldown, an extra data
 * int, owner, captured flag and display actor) and supplies defaults that the piece subclasses
 * override: no moves, no attacks and zero for every value and combat stat. The five-argument
 * constructor derives the owner from the type code, while the no-argument one serves pooled
 * creation and leaves the owner NONPLAYABLE until a setter runs. As a libGDX Pool.Poolable, reset
 * clears the state before an instance is reused. clone draws a fresh instance from PoolManager and
 * copies each field into it, and getState packs five fields into bytes.
 */
package com.solsaro.mess.pieces;

import com.badlogic.gdx.utils.Pool;
import com.solsaro.mess.actors.PieceActor;
import com.solsaro.mess.board.PieceOwner;
import com.solsaro.mess.board.PoolManager;
import com.solsaro.mess.board.ToonAction;

import java.util.List;

abstract public class BasePiece implements Piece, Pool.Poolable {

    /**
     * Turns left before an attack is allowed; Dragon and Elf refuse attacks while it is above 0.
     * increaseCoolDown and reduceCoolDown clamp it to 0..MAX_COOLDOWN(), but setCoolDown and the
     * constructor store any value.
     */
    public int cooldown = 0;
    /**
     * Extra integer carried unchanged through getState, clone and toString; reset sets it back to
     * 0.
     */
    public int moreData = 0;
    public int x;
    public int y;
    /**
     * Numeric code that the five-argument constructor maps to an owner; getState stores it as the
     * third byte.
     */
    public int type;
    PieceOwner ownerType = PieceOwner.NONPLAYABLE;
    boolean captured;
    PieceActor pieceActor;

    public BasePiece(){

    }

    /**
     * Example of the owner ranges below: type 60 gives EVIL, 80 gives GOOD, and 10 or 100 gives
     * NONPLAYABLE; both range ends are inclusive, so 74 is EVIL and 75 is GOOD.
     */
    public BasePiece(int x, int y, int type, int cooldown, int moreData){
        this.x = x;
        this.y = y;
        this.cooldown = cooldown;
        this.moreData = moreData;
        this.type = type;
        if(type >= 50 && type <= 74){
            ownerType = PieceOwner.EVIL;
        }else if(type >= 75 && type <= 99){
            ownerType =  PieceOwner.GOOD;
        }else{
            ownerType = PieceOwner.NONPLAYABLE;
        }


    }

    @Override
    public boolean isDiagonal() {
        return false;
    }

    /**
     * Ignores its argument, so isDiagonal stays false for every subclass shown.
     */
    @Override
    public void setDiagonal(boolean b) {

    }


    /**
     * A libGDX Pool calls this when an instance is freed, so a reused piece starts at (0,0) with
     * no cooldown, actor, capture or extra data, and with NONPLAYABLE as owner.
     */
    @Override
    public void reset() {
        x = 0;
        y = 0;
        cooldown = 0;
        pieceActor = null;
        captured = false;
        ownerType = PieceOwner.NONPLAYABLE;
        moreData = 0;
    }



    /**
     * Bounds are fixed at 0..4 on both axes, whereas the subclasses' own checks compare against
     * board.length.
     */
    protected boolean isOnBoard(int x, int y) {
        return x > -1 && y > -1 && x < 5 && y < 5;
    }

    @Override
    public String toString(){
        return String.format("%s (%d,%d) CD:%d Data:%d", getTextName(), x, y, cooldown, moreData);
    }

    /**
     * Order is x, y, type, cooldown, moreData; each int is narrowed to a byte, so any value
     * outside -128..127 wraps around.
     */
    @Override
    public byte[] getState() {
        byte[] bytes = new byte[5];
        bytes[0] = (byte)x;
        bytes[1] = (byte)y;
        bytes[2] = (byte)type;
        bytes[3] = (byte)cooldown;
        bytes[4] = (byte)moreData;
        return bytes;
    }

    /**
     * The instance comes from PoolManager by toon type, then every field is copied over; the same
     * PieceActor reference is passed on, so the clone and the original point at one actor object.
     */
    @Override
    public Piece clone(){
        Piece clonePiece = PoolManager.getPiece(this.getToonType(), this.getX(), this.getY(), this.getOwner());
        clonePiece.setX(this.getX());
        clonePiece.setY(this.getY());
        clonePiece.setCoolDown(this.getCoolDown());
        clonePiece.setPieceActor(this.getPieceActor());
        clonePiece.setCaptured(this.isCaptured());
        clonePiece.setTeam(this.getOwner());
        clonePiece.setMoreData(this.getMoreData());
        clonePiece.setType(this.getType());

        return clonePiece;
    }

    @Override
    public void resetCoolDown() {
        // Sets the cooldown to its maximum, 6 here or 4 where a subclass overrides MAX_COOLDOWN.
        cooldown = MAX_COOLDOWN();
    }

    @Override
    public int getCoolDown() {
        return cooldown;
    }

    @Override
    public void setCoolDown(int cooldown) {
        this.cooldown = cooldown;
    }

    @Override
    public void increaseCoolDown() {
        // Example: with a maximum of 6, a cooldown of 6 goes to 7 and is clamped back to 6.
        cooldown++;
        if(cooldown > MAX_COOLDOWN()){
            cooldown = MAX_COOLDOWN();
        }
    }

    @Override
    public void reduceCoolDown() {
        // At 0 the decrement gives -1 and is clamped back to 0, so repeated calls settle at 0.
        cooldown--;
        if(cooldown < 0){
            cooldown = 0;
        }
    }

    /**
     * Default for a piece with no movement: it returns null, which the subclasses also use to mean
     * the move is refused.
     */
    @Override
    public ToonAction canMove(Piece[][] board, ToonAction move) {
        return null;
    }

    /**
     * Returns null here rather than an empty list; each movable subclass builds its own list.
     */
    @Override
    public List<ToonAction> validActions(Piece[][] board, int startX, int startY) {
        return null;
    }

    @Override
    public int getValue() {
        return 0;
    }

    @Override
    public int getRangedAttackValue() {
        return 0;
    }

    @Override
    public int getMeleeAttackValue() {
        return 0;
    }

    @Override
    public int getRangedDefendValue() {
        return 0;
    }

    @Override
    public int getMeleeDefendValue() {
        return 0;
    }

    @Override
    public PieceOwner getOwner() {
        return ownerType;
    }

    /**
     * Assigns the same field as setTeam, so the two setters are interchangeable.
     */
    @Override
    public void setOwner(PieceOwner pieceOwner) {
        this.ownerType = pieceOwner;
    }

    @Override
    public void setTeam(PieceOwner ownerType) {
        this.ownerType = ownerType;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public void setX(int x){
        this.x = x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void setY(int y){
        this.y = y;
    }


    @Override
    public boolean isCaptured() {
        return captured;
    }

    @Override
    public void setCaptured(boolean captured) {
        this.captured = captured;
    }

    /**
     * Default limit of 6; Elf and Golem return 4 instead, and the cooldown methods call this
     * method, so they follow whatever the subclass returns.
     */
    @Override
    public  int MAX_COOLDOWN() {
        return 6;
    }

    @Override
    public PieceActor getPieceActor() {
        return pieceActor;
    }

    @Override
    public void setPieceActor(PieceActor pieceActor) {
        this.pieceActor = pieceActor;
    }

    @Override
    public ToonAction canAttack(Piece[][] board, ToonAction toonAction) {
        return null;
    }

    @Override
    public int getMoreData() {
        return moreData;
    }

    @Override
    public void setMoreData(int data) {
        this.moreData = data;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }
}
