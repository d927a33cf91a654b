/*
 * Shows one board piece as a libGDX scene2d actor, choosing its art from the piece's class and
 * owner, animating it, and handing the turn on when its animations finish. The constructor picks a
 * body sprite and, for most pieces, a frame animation; draw then paints the selection marker,
 * shadow, body, capture effect, cooldown overlay, accessory and dress sprite in that order. act
 * advances animationDelta, copies the actor's position, rotation and scale onto the sprites, and
 * runs the delayed removal after capture. moveToGrid, rotatePiece and rangedAttack queue timed
 * actions that end in endOfTurnProcessing, which changes messGame.state or calls aiTurn. Grid
 * cells are 128 pixels wide, and walls sit 64 pixels further down and left.
 */
package com.solsaro.mess.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.solsaro.mess.BattleSettings;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.MessGame.State;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.board.PieceOwner;
import com.solsaro.mess.pieces.DragonPiece;
import com.solsaro.mess.pieces.ElfPiece;
import com.solsaro.mess.pieces.GiantPiece;
import com.solsaro.mess.pieces.GolemPiece;
import com.solsaro.mess.pieces.PegasusPiece;
import com.solsaro.mess.pieces.Piece;
import com.solsaro.mess.pieces.TreasurePiece;
import com.solsaro.mess.pieces.UnicornPiece;
import com.solsaro.mess.pieces.WallPiece;
import com.solsaro.mess.screen.GameScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PieceActor extends Actor {

	/**
	 * Each array lists positions in the atlas's "pieces/wall" region list that one battle setting
	 * may use; the constructor picks an array by BattleSettings.
	 */
	private static Integer[] castleWalls = { 3, 4, 5, 6 };
	private static Integer[] caveWalls = { 7, 8, 9 };
	private static Integer[] nightWalls = { 0, 1, 2, 10 };
	private static Integer[] forestWalls = { 0, 1, 2, 10 };
	private static Integer[] fieldWalls = { 0, 1, 2, 10 };

	private Image helpImage;
	private String textureName;
	private boolean selected = false;
	private boolean isFireAttack = false;
	/**
	 * Half-transparent black tint used for the shadow pass in draw.
	 */
	private Color shadowColour = new Color(0f, 0f, 0f, 0.5f);
	/**
	 * Seconds fed to getKeyFrame for both the body and capture animations; setting it to 0
	 * restarts them from the first frame.
	 */
	float animationDelta = 0f;
	/**
	 * removing makes act schedule the capture removal only once; removed is set when that schedule
	 * ends and makes act detach the actor.
	 */
	boolean removing = false;
	boolean removed = false;

	private Piece piece;
	private MessGame messGame;
	private Skin skin;
	private Sprite pieceSprite;
	private Sprite selectedSprite;
	private Sprite accessorySprite;
	private Animation<TextureRegion> animation;
	/**
	 * Overlay frames indexed by piece.getCoolDown() in draw.
	 */
	private Array<AtlasRegion> cooldownList;

	/**
	 * When non-null, draw uses these frames for both shadow and body instead of pieceSprite.
	 */
	private Animation<TextureRegion> toonAnimation;
	/**
	 * Set only for UnicornPiece: the unrotated body drawn above the rotated direction sprite in
	 * pieceSprite.
	 */
	private Sprite extraSprite;

	public PieceActor(final MessGame messGame, Piece piece, int wallIndex, String accessoryName) {
		super();
		this.piece = piece;
		this.messGame = messGame;
		skin = messGame.skin;

		List<Integer> allowedWalls = null;
		// The wall set depends on the current act of the story screen's story.
		BattleSettings battleSettings = BattleSettings.get(messGame.getStoryMenuScreen().story.getCurrentAct());
		if (piece instanceof WallPiece) {

			switch (battleSettings) {
			case CASTLE:
				allowedWalls = Arrays.asList(castleWalls);
				break;
			case NIGHT:
				allowedWalls = Arrays.asList(fieldWalls);
				break;
			case FOREST:
				allowedWalls = Arrays.asList(forestWalls);
				break;
			case CAVE:
				allowedWalls = Arrays.asList(caveWalls);
				break;
			case FIELD:
				allowedWalls = Arrays.asList(nightWalls);
				break;
			default:
				break;
			}

			Array<AtlasRegion> allWallRegions = skin.getAtlas().findRegions("pieces/wall");
			List<AtlasRegion> allowedWallRegions = new ArrayList<AtlasRegion>();
			for (Integer index : allowedWalls) {
				allowedWallRegions.add(allWallRegions.get(index));
			}
			setTextureName("pieces/wall");
			// The modulo wraps any wallIndex into the allowed list, e.g. CAVE with wallIndex 5
			// gives 5 % 3 = 2, so region 9 of the wall list is used.
			int index = wallIndex % allowedWallRegions.size();
			this.pieceSprite = new Sprite(allowedWallRegions.get(index));
		} else if (isPlayer()) { // Player is Good
			if (piece instanceof TreasurePiece) {
				setTextureName("pieces/treasure");
				this.pieceSprite = skin.getSprite("pieces/treasure");
				toonAnimation = new Animation(0.3f, skin.getAtlas().findRegions("pieces/treasure"));
			} else if (piece instanceof DragonPiece) {
				setTextureName("pieces/dragon");
				this.pieceSprite = skin.getSprite("pieces/dragon");
				toonAnimation = new Animation(0.5f, skin.getAtlas().findRegions("pieces/dragon"));
			} else if (piece instanceof ElfPiece) {
				setTextureName("pieces/elf");
				this.pieceSprite = skin.getSprite("pieces/elf");
				toonAnimation = new Animation(0.5f, skin.getAtlas().findRegions("pieces/elf"));
			} else if (piece instanceof GolemPiece) {
				setTextureName("pieces/golem-good");
				this.pieceSprite = skin.getSprite("pieces/golem-good");
				toonAnimation = new Animation(0.5f, skin.getAtlas().findRegions("pieces/golem-good"));
			} else if (piece instanceof PegasusPiece) {
				setTextureName("pieces/pegasus");
				this.pieceSprite = skin.getSprite("pieces/pegasus");
				toonAnimation = new Animation(0.5f, skin.getAtlas().findRegions("pieces/pegasus"));
			} else if (piece instanceof GiantPiece) {
				setTextureName("pieces/giant");
				this.pieceSprite = skin.getSprite("pieces/giant");
				toonAnimation = new Animation(0.2f, skin.getAtlas().findRegions("pieces/giant"));
			} else if (piece instanceof UnicornPiece) {
				setTextureName("pieces/unicorn");
				this.extraSprite = skin.getSprite("pieces/unicorn");
				this.pieceSprite = skin.getSprite("pieces/unicorn-dir");
				toonAnimation = new Animation(0.5f, skin.getAtlas().findRegions("pieces/unicorn"));
				// A diagonal piece starts with the actor rotated 45 degrees; draw and act copy
				// this rotation onto the direction sprite.
				int deg = 0;
				UnicornPiece rotatePiece = (UnicornPiece) piece;
				if (rotatePiece.isDiagonal()) {
					deg = 45;
				}
				setRotation(deg);
			}
		} else if (piece.getOwner() == PieceOwner.EVIL) {
			if (piece instanceof TreasurePiece) {
				setTextureName("pieces/treasure-evil");
				Array<AtlasRegion> regions = skin.getAtlas().findRegions("pieces/treasure-evil");
				// Evil treasure gets no animation; its variant is getMoreData() wrapped by the
				// region count, e.g. 7 with 3 regions gives region 1.
				int index = piece.getMoreData() % regions.size;
				this.pieceSprite = new Sprite(regions.get(index));
			} else if (piece instanceof DragonPiece) {
				setTextureName("pieces/sorcerer");
				this.pieceSprite = skin.getSprite("pieces/sorcerer");
				toonAnimation = new Animation(0.5f, skin.getAtlas().findRegions("pieces/sorcerer"));
			} else if (piece instanceof ElfPiece) {
				setTextureName("pieces/troll");
				this.pieceSprite = skin.getSprite("pieces/troll");
				toonAnimation = new Animation(1f, skin.getAtlas().findRegions("pieces/troll"));
			} else if (piece instanceof GolemPiece) {
				setTextureName("pieces/golem-evil");
				this.pieceSprite = skin.getSprite("pieces/golem-evil");
				toonAnimation = new Animation(0.5f, skin.getAtlas().findRegions("pieces/golem-evil"));
			} else if (piece instanceof PegasusPiece) {
				setTextureName("pieces/manticore");
				this.pieceSprite = skin.getSprite("pieces/manticore");
				toonAnimation = new Animation(0.5f, skin.getAtlas().findRegions("pieces/manticore"));
			} else if (piece instanceof GiantPiece) {
				setTextureName("pieces/oger");
				this.pieceSprite = skin.getSprite("pieces/oger");
				toonAnimation = new Animation(0.2f, skin.getAtlas().findRegions("pieces/oger"));
			} else if (piece instanceof UnicornPiece) {
				setTextureName("pieces/minotaur");
				this.extraSprite = skin.getSprite("pieces/minotaur");
				this.pieceSprite = skin.getSprite("pieces/minotaur-dir");
				toonAnimation = new Animation(0.2f, skin.getAtlas().findRegions("pieces/minotaur"));
				int deg = 0;
				UnicornPiece rotatePiece = (UnicornPiece) piece;
				if (rotatePiece.isDiagonal()) {
					deg = 45;
				}
				setRotation(deg);
			}
		}

		// Bounds take the chosen sprite's size, so every branch above that reaches here must have
		// set pieceSprite.
		setBounds(0, 0, pieceSprite.getWidth(), pieceSprite.getHeight());
		setTouchable(Touchable.enabled);
		setGridPosition(piece.getX(), piece.getY());
		// A centred origin makes the rotate and scale actions pivot around the middle of the
		// piece.
		setOrigin(getWidth() / 2, getHeight() / 2);
		selectedSprite = skin.getSprite("pieces/selected");
		if (accessoryName != null) {
			accessorySprite = skin.getSprite("accessories/" + accessoryName);
		}

		// Default capture effect; setFireAttack swaps it for the dragon-fire frames.
		animation = new Animation(0.1f, skin.getAtlas().findRegions("pieces/attack"));
		animation.setPlayMode(PlayMode.LOOP);

		// The ElfPiece check covers the evil troll too, since it uses the same class.
		if (piece instanceof GolemPiece || piece instanceof ElfPiece) {
			cooldownList = skin.getAtlas().findRegions("pieces/crumbledown");
		} else {
			cooldownList = skin.getAtlas().findRegions("pieces/cooldown");
		}

		if (toonAnimation != null) {
			// With NORMAL mode the last frame is held once animationDelta passes the end, until
			// act, a finished move or rangedAttack resets the delta.
			toonAnimation.setPlayMode(PlayMode.NORMAL);
		}
	}

	public void setHelpImage(Image helpImage) {
		this.helpImage = helpImage;
	}

	/**
	 * Replaces the looping capture effect that draw shows while the piece is captured.
	 */
	public void setFireAttack() {
		animation = new Animation(0.1f, skin.getAtlas().findRegions("pieces/dragon-fire"));
		animation.setPlayMode(PlayMode.LOOP);
		isFireAttack = true;
	}

	public boolean isPlayer() {
		return piece.getOwner() == PieceOwner.GOOD;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		if (selectedSprite != null && selected) {
			selectedSprite.draw(batch);
		}
		// The direction sprite is drawn first so the body and shadow appear on top of it.
		if(piece instanceof UnicornPiece){
			pieceSprite.setRotation(getRotation());
			pieceSprite.setPosition(getX(), getY());
			pieceSprite.setScale(getScaleX(), getScaleY());
			pieceSprite.draw(batch);
		}

		if (!(piece instanceof WallPiece)) {
			batch.setColor(shadowColour);
			if (toonAnimation != null) {
				// Toon frames are drawn at a fixed 128 by 128 around a 64,64 origin, shifted 5
				// right and 5 down, with rotation 0 so only the direction sprite turns.
				batch.draw(toonAnimation.getKeyFrame(animationDelta), getX() + 5, getY() - 5, 64, 64, 128, 128, getScaleX(),
						getScaleY(), 0f);
			} else {
				pieceSprite.setColor(shadowColour);
				// This shift is undone in the body pass below, and act resets the position each
				// frame anyway.
				pieceSprite.setX(pieceSprite.getX() + 5);// offset the shadow
				pieceSprite.setY(pieceSprite.getY() - 5);// offset the shadow
				pieceSprite.draw(batch);
				if (extraSprite != null) {
					extraSprite.setColor(shadowColour);
					extraSprite.draw(batch);
				}
			}

			// Resets the batch tint so the body and later overlays are not drawn in shadow colour.
			batch.setColor(Color.WHITE);
		}
		if (toonAnimation != null) {
			batch.draw(toonAnimation.getKeyFrame(animationDelta), getX(), getY(), 64, 64, 128, 128, getScaleX(),
					getScaleY(), 0f);
		} else {
			pieceSprite.setColor(Color.WHITE);
			// Cancels the +5/-5 shadow shift applied above, so the body is drawn at the actor
			// position. Walls draw no shadow, so they have no shift to cancel.
			if (!(piece instanceof WallPiece)) {
				pieceSprite.setX(pieceSprite.getX() - 5);// undo the shadow offset
				pieceSprite.setY(pieceSprite.getY() + 5);// undo the shadow offset
			}
			pieceSprite.draw(batch);
			if (extraSprite != null) {
				extraSprite.setColor(Color.WHITE);
				extraSprite.draw(batch);
			}
		}

		// The capture effect shows from capture until removal; walls add 64 back to cancel their
		// placement offset so the effect lands on the cell corner.
		if (piece.isCaptured() && !(piece instanceof TreasurePiece)) {
			if (piece instanceof WallPiece) {
				batch.draw(animation.getKeyFrame(animationDelta), getX() + 64, getY() + 64);
			} else {
				batch.draw(animation.getKeyFrame(animationDelta), getX(), getY());
			}
		}

		if (piece instanceof DragonPiece || piece instanceof GolemPiece || piece instanceof ElfPiece) {
			// An out-of-range cooldown index makes Array.get throw, and the catch then just skips
			// the overlay for that frame.
			try {
				batch.draw(cooldownList.get(piece.getCoolDown()), getX(), getY());
			} catch (Exception e) {
			}
		}

		if (accessorySprite != null) {
			accessorySprite.setPosition(getX(), getY());
			accessorySprite.draw(batch);
		}
		
		// GOOD pieces also draw a dress sprite looked up by toon type name; act keeps its position
		// and scale in step.
		if (piece.getOwner() == PieceOwner.GOOD) {
			Sprite sprite = messGame.currentDress.getSpriteMap().get(piece.getToonType().toString());
			if (null != sprite) {
				sprite.draw(batch);
			}
		}
	}

	@Override
	public void act(float delta) {
		animationDelta += delta;

		// Capture leads to a 0.3 s delay, the death sound, then 0.2 s more before removed is set,
		// so the capture effect plays for about half a second.
		if (piece.isCaptured() && !removing) {
			removing = true;
			addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {

				@Override
				public void run() {
					playDeathSound();
					// makes sure we animate the death before removing
					addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {

						@Override
						public void run() {
							removed = true;
						}
					})));
				}
			})));
		}

		// MathUtils.random(750) returns an int from 0 to 750, so each frame has a 1 in 751 chance
		// of replaying the idle animation.
		if (MathUtils.random(750) == 50) {
			animationDelta = 0;
		}

		// The sprites are kept in step with the actor here because actions only change the actor's
		// own fields.
		pieceSprite.setRotation(getRotation());
		pieceSprite.setPosition(getX(), getY());
		pieceSprite.setScale(getScaleX(), getScaleY());
		if (isSelected()) {
			selectedSprite.setPosition(getX(), getY());
		}
		if (extraSprite != null) {
			extraSprite.setPosition(getX(), getY());
			extraSprite.setScale(getScaleX(), getScaleY());
		}
		if (helpImage != null) {
			int offSetX = 0;
			int offSetY = 0;
			if (piece instanceof WallPiece) {
				offSetX = -64;
				offSetY = -64;
			}
			// Subtracting the negative wall offset moves the help image 64 pixels up and right,
			// back to the wall's grid cell corner.
			helpImage.setPosition(getX() - offSetX, getY() - offSetY);
		}

		// Queued actions run first, so a removal flag set by them this frame takes effect straight
		// away.
		super.act(delta);
		if (removed) {
			this.remove();
		}

		if (piece.getOwner() == PieceOwner.GOOD) {
			Sprite sprite = messGame.currentDress.getSpriteMap().get(piece.getToonType().toString());
			if (null != sprite) {
				sprite.setPosition(getX(), getY());
				sprite.setScale(getScaleX(), getScaleY());
			}
		}
	}

	/**
	 * Good treasure plays nothing, evil treasure plays the gem sound, and dragons and golems share
	 * one sound for both owners.
	 */
	private void playDeathSound() {
		if (piece instanceof TreasurePiece) {
			if (piece.getOwner() != PieceOwner.GOOD) {
				AssetSounds.play(messGame.assetSounds.takeGem);
			}
		} else if (piece instanceof DragonPiece) {
			AssetSounds.play(messGame.assetSounds.deathDragon);
		} else if (piece instanceof ElfPiece) {
			if (piece.getOwner() == PieceOwner.GOOD) {
				AssetSounds.play(messGame.assetSounds.deathElf);
			} else {
				AssetSounds.play(messGame.assetSounds.deathTroll);
			}
		} else if (piece instanceof GolemPiece) {
			AssetSounds.play(messGame.assetSounds.deathGolem);
		} else if (piece instanceof PegasusPiece) {
			if (piece.getOwner() == PieceOwner.GOOD) {
				AssetSounds.play(messGame.assetSounds.deathPegasus);
			} else {
				AssetSounds.play(messGame.assetSounds.deathManticore);
			}
		} else if (piece instanceof GiantPiece) {
			if (piece.getOwner() == PieceOwner.GOOD) {
				AssetSounds.play(messGame.assetSounds.deathGiant);
			} else {
				AssetSounds.play(messGame.assetSounds.deathOgre);
			}
		} else if (piece instanceof UnicornPiece) {
			if (piece.getOwner() == PieceOwner.GOOD) {
				AssetSounds.play(messGame.assetSounds.deathUnicorn);
			} else {
				AssetSounds.play(messGame.assetSounds.deathMinotaur);
			}
		}

	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Walls never receive touches, so input passes to whatever lies beneath them.
		return piece instanceof WallPiece ? null : super.hit(x, y, touchable);
	}

	/**
	 * Only the actor turns 45 degrees over 0.3 s; the model's diagonal flag is changed by
	 * toggleRotation, not here.
	 */
	public void rotatePiece() {
		AssetSounds.play(messGame.assetSounds.gear_turn_rickety_10);

		RotateByAction rotateByAction = new RotateByAction();
		rotateByAction.setActor(this);
		rotateByAction.setAmount(45f);
		rotateByAction.setDuration(0.3f);

		addAction(Actions.sequence(rotateByAction, Actions.delay(0.3f), Actions.run(new Runnable() {

			@Override
			public void run() {
				endOfTurnProcessing();
			}
		})));
	}

	/**
	 * Restarts the body animation, waits 0.6 s for it to play, then ends the turn.
	 */
	public void rangedAttack() {

		animationDelta = 0;
		addAction(Actions.sequence(Actions.delay(0.6f), Actions.run(new Runnable() {

			@Override
			public void run() {
				endOfTurnProcessing();
			}
		})));

	}

	public void moveToGrid(int x, int y) {
		// A coin in the cell stored on the piece is taken: cleared from coinMap, stopped, and
		// either flown away or removed.
		if (GameScreen.gameScreen.coinMap[piece.getX()][piece.getY()] != null) {
			final Image coinImage = GameScreen.gameScreen.coinMap[piece.getX()][piece.getY()];
			coinImage.toFront();
			GameScreen.gameScreen.coinMap[piece.getX()][piece.getY()] = null;
			coinImage.clearActions();

			// On a human move the player gains one dollar and the coin grows to 3x at (320,320) in
			// 0.2 s, then shrinks into (10,760) in 0.5 s before removal.
			if (messGame.state == MessGame.State.ANIMATE_HUMAN) {
				AssetSounds.play(messGame.assetSounds.takeGem);
				Action scaleAndCenterAction = new ParallelAction(Actions.scaleTo(3, 3, 0.2f), Actions.moveTo(320, 320,
						0.2f));
				Action scaleAndPurseAction = new ParallelAction(Actions.scaleTo(1, 1, 0.5f), Actions.moveTo(10, 760,
						0.5f));
				messGame.currentPlayer.setDragzleDollars(messGame.currentPlayer.getDragzleDollars() + 1);
				coinImage.addAction(new SequenceAction(scaleAndCenterAction, scaleAndPurseAction, Actions.run(new Runnable() {

					@Override
					public void run() {
						coinImage.remove();
					}
				})));
			} else {
				coinImage.remove();
			}
		}

		MoveToAction action = new MoveToAction() {

			@Override
			protected void end() {
				// restart the animation once the move ends
				animationDelta = 0;
				super.end();
			}
		};

		// Target pixels are grid times 128, e.g. cell (3,2) moves to (384,256).
		action.setPosition(x * 128, y * 128);
		action.setDuration(0.5f);

		if (piece instanceof UnicornPiece) {

			AssetSounds.play(messGame.assetSounds.torch_whoosh13);

		}

		// Pegasus is raised to z index 101 and scaled to 2x while moving; the parallel ends after
		// the 0.5 s move, then it shrinks over 0.3 s, waits 0.3 s, ends the turn and drops back to
		// z index 0.
		if (piece instanceof PegasusPiece) {
			setZIndex(101);
			Action leapAction = Actions.parallel(action, Actions.scaleTo(2, 2, 0.3f));
			Action shrinkAction = Actions.sequence(Actions.scaleTo(1, 1, 0.3f));
			addAction(Actions.sequence(leapAction, shrinkAction, Actions.delay(0.3f), Actions.run(new Runnable() {

				@Override
				public void run() {
					endOfTurnProcessing();
					setZIndex(0);
				}
			})));

			AssetSounds.play(messGame.assetSounds.combat_whoosh_33);
		} else {
			// Other pieces move for 0.5 s and wait 0.3 s before the turn is handed on.
			addAction(Actions.sequence(action, Actions.delay(0.3f), Actions.run(new Runnable() {

				@Override
				public void run() {
					endOfTurnProcessing();
				}
			})));
		}
	}

	/**
	 * Places the actor on its grid cell; walls go 64 left and down, e.g. cell (2,3) gives
	 * (192,320).
	 */
	private void setGridPosition(int x, int y) {

		int offSetX = 0;
		int offSetY = 0;
		if (piece instanceof WallPiece) {
			offSetX = -64;
			offSetY = -64;
		}

		setPosition(x * 128 + offSetX, y * 128 + offSetY);
	}

	public Piece getPiece() {
		return piece;
	}

	/**
	 * Flips the model's diagonal flag for unicorn-class pieces and returns true; any other piece
	 * is left alone and false is returned.
	 */
	public boolean toggleRotation() {
		boolean success = true;
		if (piece instanceof UnicornPiece) {
			UnicornPiece rotatePiece = (UnicornPiece) piece;
			rotatePiece.setDiagonal(!rotatePiece.isDiagonal());
		} else {
			success = false; // not a rotatable piece
		}
		return success;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * The 0.9x and back pulse takes 0.2 s; the marker stays until unSelect.
	 */
	public void select() {

		selected = true;
		addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
	}

	public void unSelect() {
		selected = false;
	}

	/**
	 * A golem at MAX_COOLDOWN is taken off messGame.board and marked captured, which makes act
	 * remove it; then the game-over check runs.
	 */
	private void endOfTurnProcessing() {
		boolean gameOver = false;

		if (piece instanceof GolemPiece) {
			if (piece.getCoolDown() == piece.MAX_COOLDOWN()) {
				messGame.board[piece.getX()][piece.getY()] = null;
				piece.setCaptured(true);
				gameOver = messGame.isGameOver();
			}
		}

		// If play goes on, an AI animation gives the turn to the human and a human animation
		// starts the AI turn; other states are left unchanged.
		if (!gameOver) {
			if (messGame.state == State.ANIMATE_AI) {
				messGame.state = State.HUMAN_TURN;
			} else if (messGame.state == State.ANIMATE_HUMAN) {
				messGame.aiTurn();
			}
		}

	}

	/**
	 * Base atlas name chosen in the constructor, such as "pieces/wall" or "pieces/dragon".
	 */
	public String getTextureName() {
		return textureName;
	}

	public void setTextureName(String textureName) {
		this.textureName = textureName;
	}

}
