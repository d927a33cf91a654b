/*
 * A whack-a-troll game on a 5×5 grid of holes. One random hole at a time pops up an elf or a
 * troll, and touching it changes correctWhacks. A touched troll adds one. An elf adds one when it
 * appears and takes it back if touched, so leaving an elf alone also counts. whackATroll() builds
 * the grid and resets counters, start() begins the cycle, and popupTroll() chains itself until
 * maxPopUps pop-ups have run, then awards a prize level. The clearListener flag set by a touch
 * makes act() strip the touch listeners, so a pop-up stops responding after its first touch.
 */
package com.solsaro.mess.fair;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.screen.FairScreen;

public class WhackATrollScreen extends FairScreen {

	/**
	 * Stored as each image's user object. The listener compares against ELF by identity, which
	 * matches because these same objects are stored.
	 */
	private static final Integer ELF = 0;
	private static final Integer TROLL = 1;

	private int maxPopUps = 10;
	/**
	 * A win needs strictly more than this, and the prize is the excess. For example, 8 correct
	 * gives a prize of 3.
	 */
	private int minWhacksToWin = 5;
	private int popUpCount = 0;
	
	private int correctWhacks = 0;
	
	/**
	 * Indexed [x][y]. Each cell holds only the popping image for that hole.
	 */
	private Image[][] holeMap = new Image[5][5];
	boolean clearListener = false;
	
	public WhackATrollScreen(final MessGame messGame, String title) {
		super(messGame, title);
		backgroundImage.setDrawable(skin.getDrawable("fair/whatATroll-background"));
		backgroundImage.setY(640);
		backgroundImage.setHeight(320);
	}
	
	@Override
	public void show() {
		super.show();
		whackATroll();
		createDialog("wat-help", true, "Whack-A-Dragzle-Troll");
		showHelp();	
	}

	@Override
	public void play() {
		// Removes the old grid and every other actor, restores the background and countdown, and
		// then builds a fresh grid.
		clear();
		addActor(backgroundImage);
		addActor(countDown);
		super.play();
		whackATroll();
	}

	@Override
	public void start() {
		popupTroll();
	}
	
	private void popupTroll() {
				
		//Clean up current
		for (int y = 4; y >= 0; y--) {
			for (int x = 0; x < 5; x++) {
				holeMap[x][y].clear();
			}
		}		
		clearListener = false;
		// Inclusive range 0 to 4 on both axes.
		final int x = MathUtils.random(4);
		final int y = MathUtils.random(4);
		final Image troll = holeMap[x][y];
		
		Action delayAction = Actions.delay(MathUtils.random(100f) / 100f);
		// The moves of -20, +128 and -108 sum to zero, so the image ends where it started.
		Action hideAction = Actions.moveBy(0, -20f, 0.1f);
		Action showAction = Actions.moveBy(0, 32 * 4, 0.5f);
		Action resetAction = Actions.moveBy(0, -108f, 0.4f);

		Action fisrtSeq = new SequenceAction(delayAction, hideAction, Actions.run(new Runnable() {
			@Override
			public void run() {
				// random(10) yields 0 to 10, so 4 of the 11 outcomes make an elf.
				if (MathUtils.random(10) <= 3) {
					troll.setDrawable(skin, "pieces/elf");
					troll.setUserObject(ELF);
					correctWhacks++;
					popUpCount ++;
				} else {
					troll.setDrawable(skin, "pieces/troll");
					troll.setUserObject(TROLL);
					popUpCount ++;
				}
			}
		}));
		
		Action secondSeq = new SequenceAction(showAction, resetAction, Actions.run(new Runnable() {
			@Override
			public void run() {
				// popUpCount was already raised when this pop-up appeared, so the game ends right
				// after the tenth pop-up finishes.
				if (popUpCount ==maxPopUps){
					if (correctWhacks > minWhacksToWin){
						int score = correctWhacks - minWhacksToWin;
						messGame.dialogManager.createWinFairGameDialog("",score );
					}
					else {
						// The message shows the real threshold, which is one above minWhacksToWin.
						messGame.dialogManager.createWinFairGameDialog(String.format("You got to whack at least %d to win! You hit %d. No prize for you.", minWhacksToWin+1, correctWhacks),0 );
					}
				}
				else {
					popupTroll();
				}
			}
		}));
		
		troll.addAction(new SequenceAction(fisrtSeq, secondSeq));
		troll.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Image troll = (Image) event.getTarget();
				if (troll.getUserObject() == ELF) {
					AssetSounds.play(messGame.assetSounds.deathElf);
					correctWhacks--;
				} else {
					AssetSounds.play(messGame.assetSounds.deathTroll);
					correctWhacks ++;
				}
				clearListener = true;
			}
		});
	}

	void whackATroll() {			
		popUpCount = 0;
		correctWhacks=0;
		// Rows are added from the top down so that lower rows draw in front. In each hole the
		// image sits between the back and front layers, which keeps it hidden until it rises.
		for(int y = 4; y >= 0; y--) {
			for(int x = 0; x < 5; x++) {
				Image holeBack = new Image(skin, "fair/holeBack");
				holeBack.scaleBy(0.1f);
				Image holeFront = new Image(skin, "fair/holeFront");
				holeFront.scaleBy(0.1f);				
				Image troll = new Image(skin, "pieces/troll");
				
				holeMap[x][y] = troll;

				addActor(holeBack);
				addActor(troll);
				addActor(holeFront);
				
				holeBack.setX(x * 128);
				holeBack.setY(y * 128 + 90);
				holeFront.setX(x * 128);
				holeFront.setY(y * 128);
				troll.setX(x * 128);
				troll.setY(y * 128);
			}
		}
		// Keeps the countdown drawn above the new grid.
		countDown.toFront();
	}
	
	@Override
	public void act(float delta) {

		// The flag stays set until the next pop-up resets it, so listeners are cleared each frame
		// until then.
		if (clearListener==true){
			for(int y = 4; y >= 0; y--) {
				for(int x = 0; x < 5; x++) {
					holeMap[x][y].clearListeners();
				}
			}
		}
		super.act(delta);
	}
}
