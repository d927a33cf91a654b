/*
 * Turns taps and flings on board pieces into game actions while the game screen is active. A tap
 * does one of three things: opens help dialogs, fires a ranged attack from the piece chosen on the
 * previous tap, or selects a friendly dragon or elf whose cooldown is zero. The selection is kept
 * in selectedActor so the next tap can aim from it. A fling turns the swipe velocity into an
 * angle, maps that angle to a one-cell step that depends on the piece kind, and asks the board
 * whether the move is allowed. Each performed action sets the game state to ANIMATE_HUMAN, and
 * flings are ignored until the state is HUMAN_TURN again.
 */
package com.solsaro.mess.listeners;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Logger;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.MessGame.ScreenState;
import com.solsaro.mess.MessGame.State;
import com.solsaro.mess.actors.ArrowActor;
import com.solsaro.mess.actors.PieceActor;
import com.solsaro.mess.board.PieceOwner;
import com.solsaro.mess.board.ToonAction;
import com.solsaro.mess.pieces.BasePiece;
import com.solsaro.mess.pieces.DragonPiece;
import com.solsaro.mess.pieces.ElfPiece;
import com.solsaro.mess.pieces.Piece;
import com.solsaro.mess.pieces.UnicornPiece;

import java.util.Date;

public class PieceListener extends ActorGestureListener {

	Logger logger = new Logger("PieceListener");
	
	MessGame messGame;
	Date downTime;
	/**
	 * Piece chosen by an earlier tap. It stays set between taps so the next tap can be its
	 * ranged-attack target. Later taps outside help mode clear it, and so does every fling.
	 */
	PieceActor selectedActor;

	public PieceListener(MessGame messGame) {
		this.messGame = messGame;
	}

	@Override
	public void tap(InputEvent event, float x, float y, int count, int button) {
		if (messGame.screenState != ScreenState.GAME_SCREEN)
			return;
		PieceActor targetPieceActor = (PieceActor) event.getTarget();
		Piece targetPiece = targetPieceActor.getPiece();
		
		// In help mode a tap only opens two dialogs keyed by the piece's text name, the moves
		// dialog first, and leaves the selection untouched.
		if (messGame.state == State.GETTING_HELP) {
			messGame.gameScreen.createDialog(targetPieceActor
					.getPiece().getTextName() + "-moves");
			messGame.gameScreen.createDialog(targetPieceActor.getPiece()
					.getTextName());
		} else {

			// Try a ranged attack from the previously selected piece
			// on the tapped piece
			if (selectedActor != null) {
				Piece selectedPiece = selectedActor.getPiece();
				// Builds an action from the selected piece's cell to the tapped piece's cell,
				// passing true where the fling moves pass false.
				ToonAction rangedAction = ToonAction
						.getAction(
								selectedPiece.getX(),
								selectedPiece.getY(),
								targetPiece.getX(),
								targetPiece.getY(),
								true,
								messGame.board);

				// check if the selected piece can perform this attack
				rangedAction = selectedPiece.canAttack(messGame.board,
						rangedAction);
				// canAttack returns null when the attack is not allowed. In that case nothing is
				// performed and the code falls through to clearing and reselection.
				if (rangedAction != null) {
					Piece capturedPiece = rangedAction.performMove();

					// Only a capture adds a projectile actor to the game screen. Dragons throw
					// fire and mark the target for a fire effect; other shooters throw an arrow.
					if (capturedPiece != null) {
						// attack
						ArrowActor arrowActor = new ArrowActor(
								messGame.skin);
						messGame.getGameScreen().addActor(arrowActor);

						if (selectedPiece instanceof DragonPiece) {
							targetPieceActor.setFireAttack();
							arrowActor.throwFire(
									selectedActor.getPiece(), targetPiece);
						} else {
							arrowActor
									.throwArrow(
											selectedActor.getPiece(), targetPiece);
						}
						capturedPiece.setCaptured(true);
					}
					
					// The state becomes ANIMATE_HUMAN whenever the attack was allowed, even if
					// performMove captured nothing.
					messGame.state = State.ANIMATE_HUMAN;
					
					selectedActor.rangedAttack();
				}
			}
			// touching any piece unselects all pieces
			messGame.getGameScreen().unselectAllPieces();
			selectedActor = null;

			// Only non-EVIL pieces on HUMAN_TURN can be rotated or selected, so tapping an enemy
			// just ends any attack attempt and clears the selection.
			if (targetPiece.getOwner() != PieceOwner.EVIL) {
				if (messGame.state == State.HUMAN_TURN) {
					if (targetPiece instanceof UnicornPiece) {
						// tapping a unicorn switches its rotation
						targetPieceActor.toggleRotation();

						// Toggling and rotating a unicorn counts as the human's action, so the
						// state moves to animation.
						messGame.state = State.ANIMATE_HUMAN;

						targetPieceActor.rotatePiece();
					}

					if (targetPiece instanceof DragonPiece
							|| targetPiece instanceof ElfPiece) {
						BasePiece basePiece = (BasePiece) targetPiece;
						// Dragons and elves become selected only at zero cooldown, so the
						// following tap can aim a ranged attack from them.
						if (basePiece.cooldown == 0) {
							targetPieceActor.select();
							selectedActor = targetPieceActor;
						}
					}
				}
			}
		}
	}

	@Override
	public void fling(InputEvent event, float velocityX, float velocityY,
			int button) {
		messGame.getGameScreen().unselectAllPieces();
		selectedActor = null;

		// The selection is cleared before the turn and screen checks, so any fling drops it even
		// when the fling itself is ignored.
		if (messGame.state != State.HUMAN_TURN
				|| messGame.screenState != ScreenState.GAME_SCREEN)
			return;
			
		PieceActor targetPieceActor = (PieceActor) event.getTarget();
		Piece targetPiece = targetPieceActor.getPiece();
		// Only GOOD pieces can be moved by flinging.
		if (targetPiece.getOwner() != PieceOwner.GOOD) {
			return;
		}

		// angle of the fling measured from the y axis
		float angle = MathUtils.atan2(velocityX, velocityY);
		// Degrees run from -180 to 180. Zero is a fling toward positive y, and positive values
		// lean toward positive x; for example, velocity (10, 10) gives about 45.
		float degrees = MathUtils.radiansToDegrees * angle;

		
		if (targetPiece instanceof UnicornPiece) {
			moveRotatedPiece(targetPieceActor, targetPiece, degrees);
		} else if (targetPiece instanceof DragonPiece)
		{
			moveDragonPiece(targetPieceActor, targetPiece, degrees);
		} else {
			moveUDLRPiece(targetPieceActor, targetPiece, degrees);
		}
	}
	
	private void moveRotatedPiece(PieceActor targetPieceActor, Piece targetPiece, float degrees)
	{

		int dx = 0, dy = 0;
		UnicornPiece unicornPiece = (UnicornPiece) targetPiece;

		// Diagonal unicorns use four 90-degree quadrants: a fling at -45 degrees gives dx -1, dy
		// 1. Straight unicorns use bands centred on the axes, and since the first matching band
		// wins, exactly 45 goes up.
		if (unicornPiece.isDiagonal()) {
			if (degrees >= -90 && degrees <= 0) {
				dx = -1;
				dy = 1;
			} else if (degrees >= -180 && degrees <= -90) {
				dx = -1;
				dy = -1;
			} else if (degrees >= -260 && degrees <= -180
					|| degrees >= 90 && degrees <= 180) {
				dx = 1;
				dy = -1;
			} else if (degrees >= 0 && degrees <= 90) {
				dx = 1;
				dy = 1;
			}

		} else {
			if (degrees >= -45 && degrees <= 45) {
				dx = 0;
				dy = 1;
			} else if (degrees >= -135 && degrees <= -45) {
				dx = -1;
				dy = 0;
			} else if (degrees >= -215 && degrees <= -135
					|| degrees >= 135 && degrees <= 215) {
				dx = 0;
				dy = -1;
			} else if (degrees >= 45 && degrees <= 135) {
				dx = 1;
				dy = 0;
			}

		}

		ToonAction moveAction = ToonAction
				.getAction(
						targetPiece.getX(),
						targetPiece.getY(),
						targetPiece.getX() + dx,
						targetPiece.getY() + dy,
						false,
						messGame.board);
		// canMove returns null for an illegal step. Otherwise the move is performed, any captured
		// piece is flagged, and the actor animates to the destination.
		moveAction = targetPiece.canMove(messGame.board, moveAction);

		if (moveAction != null) {
			Piece capturedPiece = moveAction.performMove();
			if (capturedPiece != null) {
				capturedPiece.setCaptured(true);
			}
			
			messGame.state = State.ANIMATE_HUMAN;
			targetPieceActor.moveToGrid(moveAction.destX,
					moveAction.destY);
		}
	}

	
	private void moveDragonPiece(PieceActor targetPieceActor, Piece targetPiece, float degrees)
	{

		int dx = 0, dy = 0;

		// Dragons get eight 45-degree sectors with the diagonals tested first. For example, 30
		// degrees falls in 22.5 to 67.5 and gives dx 1, dy 1. A shared boundary such as 22.5 goes
		// to the band tested first.
		if (between(degrees, -67.5f, -22.5f)) {
			dx = -1;
			dy = 1;
		} else if (between(degrees, -157.5f, -112.5f)) {
			dx = -1;
			dy = -1;
		} else if (between(degrees, 112.5f, 157.5f)) {
			dx = 1;
			dy = -1;
		} else if (between(degrees, 22.5f, 67.5f)) {
			dx = 1;
			dy = 1;
		} else if (between(degrees, -22.5f, 22.5f)) {
			dx = 0;
			dy = 1;
		} else if (between(degrees, -112.5f, -67.5f)) {
			dx = -1;
			dy = 0;
		} else if (between(degrees, 157.5f, 180) || between(degrees,-180, -157.5f))
		{
			dx = 0;
			dy = -1;
		} else if (between(degrees, 67.5f, 112.5f))
		{
			dx = 1;
			dy = 0;
		}

		ToonAction moveAction = ToonAction
				.getAction(
						targetPiece.getX(),
						targetPiece.getY(),
						targetPiece.getX() + dx,
						targetPiece.getY() + dy,
						false,
						messGame.board);
		moveAction = targetPiece.canMove(messGame.board, moveAction);

		if (moveAction != null) {
			Piece capturedPiece = moveAction.performMove();
			if (capturedPiece != null) {
				capturedPiece.setCaptured(true);
			}
			
			messGame.state = State.ANIMATE_HUMAN;
			targetPieceActor.moveToGrid(moveAction.destX,
					moveAction.destY);
		}
	}
	
	private void moveUDLRPiece(PieceActor targetPieceActor, Piece targetPiece, float degrees)
	{

		int dx = 0, dy = 0;

		// Only the four axis bands are tested. An angle such as 45 degrees matches none of them,
		// which leaves dx and dy at zero, so the requested destination is the piece's own cell.
		if (between(degrees, -22.5f, 22.5f)) {
			dx = 0;
			dy = 1;
		} else if (between(degrees, -112.5f, -67.5f)) {
			dx = -1;
			dy = 0;
		} else if (between(degrees, 157.5f, 180) || between(degrees,-180, -157.5f))
		{
			dx = 0;
			dy = -1;
		} else if (between(degrees, 67.5f, 112.5f))
		{
			dx = 1;
			dy = 0;
		}

		ToonAction moveAction = ToonAction
				.getAction(
						targetPiece.getX(),
						targetPiece.getY(),
						targetPiece.getX() + dx,
						targetPiece.getY() + dy,
						false,
						messGame.board);
		moveAction = targetPiece.canMove(messGame.board, moveAction);

		if (moveAction != null) {
			Piece capturedPiece = moveAction.performMove();
			if (capturedPiece != null) {
				capturedPiece.setCaptured(true);
			}
			
			messGame.state = State.ANIMATE_HUMAN;
			targetPieceActor.moveToGrid(moveAction.destX,
					moveAction.destY);
		}
	}
	
	/**
	 * The check is inclusive at both ends, which is why a value on a shared boundary takes the
	 * first range the caller checks.
	 */
	private boolean between(float degrees, float start, float end)
	{
		return degrees >= start && degrees <= end;
	}
}
