/*
 * A short-lived projectile actor that flies from an attacking piece to its target. Each throw
 * method plays a sound, places the actor on the attacker, picks a sprite and queues a half-second
 * move to the target. After the move, a run action removes the actor from its parent and stops
 * drawing. The axe and the fireball also spin toward 360 degrees during the flight. act copies the
 * actor's rotation, position and scale onto the sprite each frame, and draw renders the sprite
 * only while a throw is in flight.
 */
package com.solsaro.mess.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.pieces.Piece;

public class ArrowActor extends Actor {

	/**
	 * Null until a throw method sets it; doDraw stays false until then, so draw and act skip it.
	 */
	private Sprite pieceSprite;
	private boolean doDraw = false;
	private Skin skin;

	public ArrowActor(Skin skin) {
		this.skin = skin;
	}

	public void throwArrow(Piece attacker, Piece target) {
		AssetSounds.play(MessGame.MESS_GAME.assetSounds.bow_release_arrow_03);

		doDraw = true;
		// Flight time in seconds; the sprite is removed as soon as this time ends.
		float duration = 0.5f;

		setPosition(attacker.getPieceActor().getX(), attacker.getPieceActor()
				.getY());

		// Arguments are (dy, dx), so the rotation is the shot's angle, 0 meaning straight right.
		float rads = MathUtils.atan2(target.getPieceActor().getY()
				- attacker.getPieceActor().getY(),
				target.getPieceActor().getX() - attacker.getPieceActor().getX());
		// For a target 100 units right of and 100 units above the attacker, atan2 gives π/4, so
		// the rotation is 45 degrees.
		float degrees = rads * MathUtils.radiansToDegrees;

		setRotation(degrees);

		pieceSprite = skin.getSprite("pieces/arrow");

		// The parallel wraps only the move. The run action starts after the actor reaches the
		// target.
		addAction(Actions.sequence(Actions.parallel(Actions.moveTo(target
				.getPieceActor().getX(), target.getPieceActor().getY(),
				duration)), Actions.run(new Runnable() {
			@Override
			public void run() {
				// Removing the actor detaches it from its parent, and clearing doDraw stops
				// drawing even if the actor is still acted on.
				remove();
				doDraw = false;
			}
		})));
	}

	public void throwAxe(Piece attacker, Piece target) {
		AssetSounds.play(MessGame.MESS_GAME.assetSounds.combat_whoosh_33);

		doDraw = true;
		float duration = 0.5f;

		setPosition(attacker.getPieceActor().getX(), attacker.getPieceActor()
				.getY());
		pieceSprite = skin.getSprite("pieces/axe");

		// No start rotation is set, so rotateTo turns from whatever rotation the actor already has
		// up to 360.
		addAction(Actions.sequence(Actions.parallel(
				Actions.moveTo(target.getPieceActor().getX(), target
						.getPieceActor().getY(), duration),

				Actions.rotateTo(360, duration)), Actions.run(new Runnable() {
			@Override
			public void run() {
				remove();
				doDraw = false;
			}
		})));

	}

	public void throwFire(Piece attacker, Piece target) {
		AssetSounds.play(MessGame.MESS_GAME.assetSounds.wing_flap_dragon_v1_09);
		doDraw = true;
		float duration = 0.5f;

		setPosition(attacker.getPieceActor().getX(), attacker.getPieceActor()
				.getY());
		pieceSprite = skin.getSprite("pieces/fireball");

		// Same flight as the axe, with a fireball sprite and a different sound.
		addAction(Actions.sequence(Actions.parallel(
				Actions.moveTo(target.getPieceActor().getX(), target
						.getPieceActor().getY(), duration),

				Actions.rotateTo(360, duration)), Actions.run(new Runnable() {
			@Override
			public void run() {
				remove();
				doDraw = false;
			}
		})));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (doDraw) {
			try {
				// The Sprite draws from its own fields, not the actor's, which is why act copies
				// the actor's transform onto it.
				pieceSprite.draw(batch);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void act(float delta) {
		if (doDraw) {
			try {
				pieceSprite.setRotation(getRotation());
				pieceSprite.setPosition(getX(), getY());
				pieceSprite.setScale(getScaleX(), getScaleY());
			} catch (Exception e) {
			}
		}
		// Runs the queued move, rotate and remove actions after the sprite has been synced.
		super.act(delta);
	}

}
