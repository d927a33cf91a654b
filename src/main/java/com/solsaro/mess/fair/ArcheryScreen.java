/*
 * An archery mini-game in which the player holds a touch to aim a bow around a pivot and releases
 * to fire an arrow away from the touch point. Up to five targets appear one after another at
 * random places. Each hit scores by how close the arrow lands to the bullseye. show() resets the
 * actors and installs the release listener, start() arms the bow and shows the first target, and
 * moveTarget() either brings up the next target or turns the total into a prize level. The
 * archeryGameState field is shared by the listener, the action callbacks and act(), and it decides
 * which input and collision work runs.
 */
package com.solsaro.mess.fair;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.screen.FairScreen;

public class ArcheryScreen extends FairScreen {

	/**
	 * Stage point that the bow and arrow are placed and rotated around. show() overrides pivotY
	 * with 200.
	 */
	int pivotX = 320;
	int pivotY = 320;
	/**
	 * Last touch position in stage units. act() writes it and the release listener reads it to
	 * choose the flight direction.
	 */
	int aimX;
	int aimY;
	
	ArcheryGameState archeryGameState = ArcheryGameState.PRE_GAME;
	int totalScore = 0;
	int targetsDisplayed = 0;
	/**
	 * moveTarget() ends the round once targetsDisplayed reaches this value.
	 */
	int maxTargets = 5;
	/**
	 * Bottom-left corner of the current target. act() measures the bullseye from this corner.
	 */
	private int targetX;
	private int targetY;
	Label label = new Label("Angle", skin, "font48OutlineWhite");
	Label scoreLabel;

	Image arrowImage;
	Image targetImage;
	Image bowImage;

	enum ArcheryGameState {
		PRE_GAME, NOTCHED, AIMING, LOOSE, TRAVELLING, HIT_TARGET, POST_GAME
	}

	public ArcheryScreen(final MessGame game, String title) {
		super(game, title);
		label.setWidth(MessGame.WIDTH);
		label.setAlignment(Align.center);
		label.setY(900);
		addActor(label);

		scoreLabel = new Label("Angle", skin, "font72");
		scoreLabel.setWidth(MessGame.WIDTH);
		// A zero-length fade hides the label at once. Only a hit fades it back in.
		scoreLabel.addAction(Actions.fadeOut(.0f));
		addActor(scoreLabel);

		arrowImage = new Image(skin, "fair/arrow");
		addActor(arrowImage);

		targetImage = new Image(skin, "fair/target");
		addActor(targetImage);
		targetImage.addAction(Actions.fadeOut(.0f));

		bowImage = new Image(skin, "fair/bow");
		addActor(bowImage);

		backgroundImage.setDrawable(skin.getDrawable("fair/archery-background"));

	}

	@Override
	public void show() {
		super.show();
		totalScore = 0;
		targetsDisplayed = 0;
		pivotY = 200;
		
		// Putting the origin at the bow's top centre makes rotation swing it around that point,
		// and position() places that point on the pivot.
		bowImage.setOriginX(bowImage.getWidth()/2);
		bowImage.setOriginY(bowImage.getHeight());
		bowImage.setRotation(0);
		position(bowImage, pivotX, pivotY);

		arrowImage.setOrigin(Align.center);
		position(arrowImage, pivotX, pivotY);
		arrowImage.setRotation(0);
		arrowImage.addAction(Actions.fadeOut(0f));
		
		// Removes any actions and listeners left on the bow from an earlier round.
		bowImage.clear();

		// Drops the release handler added by a previous show() so handlers do not stack.
		clearListeners();
		this.addListener(new ActorGestureListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (archeryGameState == ArcheryGameState.NOTCHED){
					AssetSounds.play(MessGame.MESS_GAME.assetSounds.bow_release_arrow_03);
				
					// The arrow flies from the touch toward the pivot and beyond. For example,
					// with the pivot at (320,200) and a touch at (320,100), the vector is (0,100),
					// which normalizes to (0,1) and scales to (0,1200), so the arrow travels 1200
					// units straight up in one second.
					Vector2 direction = new Vector2(pivotX-aimX, pivotY-aimY);
					direction.nor();
					direction.scl(1200);
					SequenceAction sequenceAction = new SequenceAction();
					sequenceAction.addAction(Actions.moveTo(pivotX - arrowImage.getOriginX() + direction.x, pivotY - arrowImage.getOriginY() + direction.y, 1.0f));
					// This runs only on a miss. A hit, or the target timing out first, clears the
					// arrow's actions, so this reset and moveTarget() are skipped.
					sequenceAction.addAction(Actions.run(new Runnable() {
						@Override
						public void run() {
							arrowImage.addAction(Actions.fadeIn(.3f));
							archeryGameState = ArcheryGameState.NOTCHED;
							position(arrowImage, pivotX, pivotY);
							moveTarget();
						}
					}));
					arrowImage.addAction(sequenceAction);
					// Set after the flight is queued so that act() starts hit testing and further
					// releases are ignored until the state returns to NOTCHED.
					archeryGameState = ArcheryGameState.TRAVELLING;
				}
			}
		});

		createDialog("archery-help", true, "Archery Contest");
		showHelp();
		
	}

	/**
	 * Places the actor so that its origin, not its corner, lands on (x,y).
	 */
	private void position(Actor actor, float x, float y) {
		actor.setPosition(x-actor.getOriginX(), y-actor.getOriginY());
	}
	
	@Override
	public void play() {
		// Clears scores, pending actions and the visible target so a replay starts from the same
		// state as a fresh round.
		totalScore = 0;
		targetsDisplayed = 0;
		archeryGameState = ArcheryGameState.PRE_GAME;

		bowImage.clearActions();
		bowImage.setRotation(0);

		arrowImage.clearActions();
		arrowImage.setRotation(0);
		position(arrowImage, pivotX, pivotY);

		targetImage.clearActions();
		targetImage.addAction(Actions.fadeOut(0f));

		
		super.play();
	}

	@Override
	public void start() {
		archeryGameState = ArcheryGameState.NOTCHED;
		moveTarget();
	}
	
	/**
	 * Each call either ends the game or shows one more target for about 5.2 seconds.
	 */
	private void moveTarget(){
		
		if (targetsDisplayed >= maxTargets){
			archeryGameState = ArcheryGameState.POST_GAME;
			targetImage.clearActions();
			targetImage.addAction(Actions.fadeOut(0f));
			String message = "";
			int score = 0;
			// Maps the total to a prize level. For example, 37 points gives 3, and 45 or more
			// gives 5. With five targets at most 10 points each, 50 is the ceiling. Totals of 25
			// or more pass an empty message.
			if (totalScore >= 25){
				if (totalScore >=45){
					score = 5;
				}
				else if (totalScore >=40){
					score = 4;
				}
				else if (totalScore >=35){
					score = 3;
				}
				else if (totalScore >=30){
					score = 2;
				}
				else if (totalScore >=25){
					score = 1;
				}
			}
			else {
				score = 0;
				message = "You need 25 or more points. No prize for you!";
			}			
			messGame.dialogManager.createWinFairGameDialog(message, score);
		}
		else {
			// The target is counted before it appears, so the label's target count includes the
			// one currently shown.
			targetsDisplayed ++;
			arrowImage.addAction(Actions.fadeIn(.3f));
			position(arrowImage, pivotX, pivotY);
			targetImage.clearActions();
			// The bounds are inclusive and set the target's corner, not its centre.
			targetX = MathUtils.random(100,340);
			targetY = MathUtils.random(350,600);
			targetImage.setPosition(targetX, targetY);
			// Fade in, wait five seconds, fade out, then run the timeout.
			SequenceAction sequenceAction = new SequenceAction();
			sequenceAction.addAction(Actions.fadeIn(.1f));
			sequenceAction.addAction(Actions.delay(5.0f));
			sequenceAction.addAction(Actions.fadeOut(.1f));
			sequenceAction.addAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					// A timeout also ends an arrow still in flight, so its miss path does not
					// call moveTarget() a second time.
					arrowImage.clearActions();
					archeryGameState = ArcheryGameState.NOTCHED;
					moveTarget();
				}
			}));
			targetImage.addAction(sequenceAction);
		}
	}
	
	@Override
	public void draw(Batch spriteBatch, float parentAlpha) {
		
		super.draw(spriteBatch, parentAlpha);
	}

	@Override
	public void act(float delta) {

		if (Gdx.input.isTouched()){
			// Converts the touch from screen pixels to stage units, whose Y counts up from the
			// bottom.
			Vector2 touch = getStage().screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));
			aimX=(int) touch.x;
			aimY = (int) touch.y;
			
			double dx =pivotX-aimX;
			double dy = pivotY-aimY;
			
			// Angle of the touch-to-pivot vector. Subtracting 90 makes a touch straight below the
			// pivot give rotation 0. For example, dx=0 and dy>0 gives atan2 of 90°, which becomes
			// 0.
			double angle=Math.atan2(dy, dx);
			angle = Math.toDegrees(angle)-90.0;
			
			// The bow always follows the touch, but the arrow keeps its heading while in flight or
			// stuck in the target.
			if (archeryGameState == ArcheryGameState.NOTCHED || archeryGameState == ArcheryGameState.POST_GAME){
				arrowImage.setRotation((float)angle);
			}

			bowImage.setRotation((float)angle);
			
			// Raising the arrow and then the bow keeps both drawn above the target, with the bow
			// on top.
			arrowImage.toFront();
			bowImage.toFront();
		}

		// Height of the bullseye above the target's bottom edge, in target-image units.
		int targetBullseye = 107;
		
		if (archeryGameState == ArcheryGameState.TRAVELLING){
			//collision detection
			
			if (arrowImage.getY()+arrowImage.getHeight()/2f -targetBullseye > targetImage.getY()){
				
				// Measured from the arrow image's centre.
				int arrowTipX = (int) (arrowImage.getX()+arrowImage.getWidth()/2f);
				int arrowTipY = (int) (arrowImage.getY()+arrowImage.getHeight()/2f);

				float dist = Vector2.dst(targetX+targetImage.getWidth()/2f, targetY+targetBullseye, arrowTipX, arrowTipY);
				// Anything within 64 units of the bullseye counts as a hit.
				if (dist < 64f){
					AssetSounds.play(MessGame.MESS_GAME.assetSounds.arrow_hit_wood_03);
					if (dist <10f){
						dist = 10f;
					}
					// Distances are clamped to at least 10, and each further 5 units costs a
					// point. For example, a distance of 27 gives 10 − (17/5) = 10 − 3 = 7, and a
					// distance of 63.9 gives 10 − 10 = 0.
					int score = 10-((int)(dist-10f)/5); 
					totalScore+=score; 
					archeryGameState = ArcheryGameState.HIT_TARGET;
					// Clearing both actor's actions cancels the arrow's miss callback and the
					// target's timeout, so only the two-second sequence below advances the round.
					arrowImage.clearActions();
					targetImage.clearActions();
					SequenceAction sequenceAction = new SequenceAction();
					sequenceAction.addAction(Actions.delay(2.0f));
					sequenceAction.addAction(Actions.run(new Runnable() {
						@Override
						public void run() {
							arrowImage.addAction(Actions.fadeOut(.3f));
							archeryGameState = ArcheryGameState.NOTCHED;
							moveTarget();
						}
					}));
					targetImage.addAction(sequenceAction);
					SequenceAction scoreSequenceAction = new SequenceAction();
					scoreSequenceAction.addAction(Actions.fadeIn(.3f));
					scoreSequenceAction.addAction(Actions.delay(1.0f));
					scoreSequenceAction.addAction(Actions.fadeOut(.3f));
					// The score pops up at the arrow's height.
					scoreLabel.setY(arrowImage.getY());
					scoreLabel.setAlignment(Align.center);
					scoreLabel.setText(String.valueOf(score));
					scoreLabel.addAction(scoreSequenceAction);
					scoreLabel.toFront();
				}
			}
		}

		// Runs the queued actions first, then refreshes the status text.
		super.act(delta);
		label.setText(String.format("Score %d on %d targets.", totalScore, targetsDisplayed));
	}
}
