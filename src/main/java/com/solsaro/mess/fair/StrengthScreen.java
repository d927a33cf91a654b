/*
 * A strength-test mini-game. A mallet swings on its own, the first tap on a full-screen overlay
 * swings it back the other way, and the second tap stops it and turns the size of its swing into a
 * weight launched toward a bell. start() begins the first swing and installs the tap listener.
 * tapCounter records which tap phase the player has reached. Every path ends in a win-fair-game
 * dialog, either when the player waits too long, overshoots, or after the weight settles. show()
 * resets positions and listeners so a replay starts untapped.
 */
package com.solsaro.mess.fair;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.screen.FairScreen;

public class StrengthScreen extends FairScreen {

	/**
	 * Taps 1 and 2 drive the game, and later taps do nothing. show() resets the count.
	 */
	int tapCounter = 0;
	int powerPercent;
	Image power;
	Image weight;
	Image mallet;
	Image dragzle;
	Image bell;
	//Full-screen foreground that receives taps
	Image blanket;  

	public StrengthScreen(final MessGame messGame, String title) {
		super(messGame, title);
		backgroundImage.setDrawable(skin.getDrawable("fair/strengthTest-background"));
		power = new Image(skin.getDrawable("fair/power"));
		weight = new Image(skin.getDrawable("fair/weight"));
		mallet = new Image(skin.getDrawable("fair/mallet"));
		dragzle = new Image(skin.getDrawable("pieces/dragon"));
		bell = new Image(skin.getDrawable("fair/bell"));		
		// An image with no drawable, added last so it sits above the game actors.
		blanket = new Image();
		blanket.setWidth(MessGame.WIDTH);
		blanket.setHeight(MessGame.HEIGHT);
		blanket.addListener(new ActorGestureListener() {
			@Override
			public void tap(InputEvent event, float x, float y, int count, int button) {
				//Avoid taps on other elements
			}
			
		});

		addActor(weight);
		addActor(power);
		addActor(mallet);
		addActor(dragzle);
		addActor(bell);
		addActor(blanket);
	}
	
	@Override
	public void show() {
		super.show();
		// Re-adding the actors moves them to the top of the group. The background is then sent to
		// the back and the back button is brought above the blanket so it stays reachable.
		addActor(backButton);
		addActor(backgroundImage);
		backgroundImage.toBack();
		backButton.toFront();

		power.setPosition(175,260);
		power.setColor(1.0f,1.0f,1.0f,.5f);
		
		mallet.setPosition(290,260);
		mallet.setRotation(0);
		mallet.clearListeners();

		dragzle.setPosition(235, 145);
		// Removes the tap handler installed by an earlier start(), so old taps are not counted
		// twice in a new round.
		blanket.clearListeners();
		dragzle.setScale(1.5f);
		
		weight.setOrigin(weight.getWidth()/2,weight.getHeight()/2);
		weight.setPosition(105,250);
		weight.clearListeners();
	
		bell.setPosition(60,600);
		
		tapCounter = 0;
		createDialog("strength-help", true, "Strength Test");
		showHelp();
	}

	@Override
	public void play() {
		super.play();
	}

	@Override
	public void start() {
		
		// The mallet pivots around its bottom centre.
		mallet.setOrigin(mallet.getWidth()/2, 0);
		mallet.setRotation(0);
		SequenceAction malletSequenceAction = new SequenceAction();
		// If no tap arrives before this one-second swing finishes, the player gets no prize.
		malletSequenceAction.addAction(Actions.rotateTo(90.0f, 1.0f));
		malletSequenceAction.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				messGame.dialogManager.createWinFairGameDialog("You have to at least try! No prize for you.", 0);
			}
		}));

		mallet.addAction(malletSequenceAction);

		
		blanket.addListener(new ActorGestureListener() {						
			@Override
			public void tap(InputEvent event, float x, float y, int count, int button) {
				tapCounter++;
				if (tapCounter==1){
					mallet.clearActions();
					SequenceAction malletSequenceAction = new SequenceAction();
					// The first tap reverses the swing toward -90 over 0.8 seconds. Waiting
					// through it without a second tap also gives no prize.
					malletSequenceAction.addAction(Actions.rotateTo(-90.0f, .8f));
					malletSequenceAction.addAction(Actions.run(new Runnable() {
						@Override
						public void run() {
							messGame.dialogManager.createWinFairGameDialog("Mallet too heavy? No prize for you.", 0);
						}
					}));
					mallet.addAction(malletSequenceAction);
				}
				else if (tapCounter ==2){
					AssetSounds.play(messGame.assetSounds.combat_whoosh_07);
					mallet.clearActions();
					
					float maxPower = 85.0f; 
					// Power is the swing angle divided by 85. For example, a tap at -68° gives
					// 0.8. Going past ±85 gives more than 1, which counts as an overshoot.
					final float scorePercent = Math.abs(mallet.getRotation())/maxPower;
					
					if (scorePercent>1){
						AssetSounds.play(messGame.assetSounds.torch_whoosh13);
						messGame.dialogManager.createWinFairGameDialog("Mallet too heavy? No prize for you.", 0);
					}
					else {
						SequenceAction sequenceAction = new SequenceAction();
						// The strike swing lands before the weight moves.
						sequenceAction.addAction(Actions.rotateTo(90.0f, .3f));
						sequenceAction.addAction(Actions.run(new Runnable() {
							@Override
							public void run() {
								AssetSounds.play(messGame.assetSounds.hammer_strike_body_slash_04);
								
								// The weight rises the fraction scorePercent of the gap between
								// its base and the bell. For example, with the bell at 600 and the
								// weight at 250, the gap is 350, and a power of 0.8 lifts the
								// weight 280.
								final float distance = bell.getY()-weight.getY();
								
								SequenceAction weightSequenceAction = new SequenceAction();
								
								weightSequenceAction.addAction(Actions.moveTo(weight.getX(), weight.getY()+distance*scorePercent, .3f));
								weightSequenceAction.addAction(Actions.run(new Runnable() {
									@Override
									public void run() {
										// The bell rings only above 0.8 power.
										if (scorePercent >0.8){
											AssetSounds.play(messGame.assetSounds.boxing_bell_01);
										}
									}
								}));
								weightSequenceAction.addAction(Actions.delay(1.0f));
								weightSequenceAction.addAction(Actions.run(new Runnable() {
									@Override
									public void run() {
										int score =0;
										// Power above 0.9 gives 4, above 0.8 gives 3, above 0.7
										// gives 2, above 0.6 gives 1, and anything else gives 0.
										// For example, 0.75 gives 2.
										if (scorePercent > .9){
											score = 4;
										}
										else if (scorePercent > .8){
											score = 3;
										}
										else if (scorePercent > .7){
											score = 2;
										}
										else if (scorePercent > .6){
											score = 1;
										}
										messGame.dialogManager.createWinFairGameDialog("Oh! So close,  but no prize for you.", score);
									}
								}));
								weight.addAction(weightSequenceAction);
							}
						}));
						mallet.addAction(sequenceAction);
					}
				}		
			}});	
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}
}
