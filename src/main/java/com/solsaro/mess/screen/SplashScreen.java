/*
 * Plays the opening splash: a rolling figure, a dropping logo and a fading credit image over a
 * background, with a pulsing loading label, then loops random chases of creature images across the
 * screen. show schedules all of this through scene2d actions. The last intro step starts the first
 * chase and music and sets the flag that isDoneAnimations reports. Each chase queues the next one
 * when it ends and layers itself around any buttons given through setFairEarnButtons, while
 * onMainMenu strips the intro images and the label.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.assets.AssetMusic;
import com.solsaro.mess.assets.AssetSounds;

import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends Group {
	MessGame messGame;
	private Image splashScreen;
	private Image deanImage;
	private Image prolifcodeImage;
	private Image curtain;
	private Image dragzleImage;
	private Label loadingLabel;
	/**
	 * createChase indexes these lists with 0 to 4, so each must hold at least five paths.
	 */
	List<String> goodGuys = new ArrayList<String>();
	List<String> badGuys = new ArrayList<String>();
	private boolean doneAnimations = false;
	Actor fairButton;
	Button earnButton;
	
	public SplashScreen(MessGame messGame) {
		this.messGame = messGame;
		splashScreen = new Image(loadTexture("packedimages/splash.png"));
		splashScreen.toBack();
		addActor(splashScreen);
		deanImage = new Image(loadTexture("packedimages/dean.png"));
		deanImage.setZIndex(1);
		addActor(deanImage);
		prolifcodeImage = new Image(loadTexture("packedimages/solsaro.png"));
		curtain = new Image(loadTexture("packedimages/curtain.png"));
		curtain.toFront();
		addActor(curtain);
		dragzleImage = new Image(loadTexture("packedimages/logo.png"));
		dragzleImage.setZIndex(100);
		addActor(dragzleImage);
		goodGuys.add("packedimages/elf.png");
		goodGuys.add("packedimages/golem-good.png");
		goodGuys.add("packedimages/unicorn.png");
		goodGuys.add("packedimages/pegasus.png");
		goodGuys.add("packedimages/giant.png");
		badGuys.add("packedimages/golem-evil.png");
		badGuys.add("packedimages/troll.png");
		badGuys.add("packedimages/oger.png");
		badGuys.add("packedimages/minotaur.png");
		badGuys.add("packedimages/manticore.png");
		TextureRegion region = new TextureRegion(loadTexture("font/font72.png"));
		BitmapFont font = new BitmapFont(Gdx.files.internal("font/font72.fnt"), region);
		loadingLabel = new Label("Loading", new LabelStyle(font, Color.WHITE));
		loadingLabel.setX(MessGame.WIDTH/2f - loadingLabel.getGlyphLayout().width/2);
		loadingLabel.setY(200);
		// fadeOut(0) hides the label at once, so the endless loop starts from invisible and pulses
		// over two seconds per cycle.
		loadingLabel.addAction(Actions.fadeOut(0));
		loadingLabel.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.fadeIn(1), Actions.fadeOut(1))));
		addActor(loadingLabel);
	}
	
	public void onMainMenu () {
		deanImage.remove();
		dragzleImage.remove();
		prolifcodeImage.remove();
		// clear drops the endless pulse action before the label is detached.
		loadingLabel.clear();
		loadingLabel.remove();
	}
	
	private Texture loadTexture (String name) {
		Texture texture = new Texture(Gdx.files.internal(name));
		// Linear filtering smooths these images when the chase scales and rotates them.
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return texture;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
	}

	/**
	 * Set both together: createChase checks only fairButton and then also reorders earnButton.
	 */
	public void setFairEarnButtons(Actor fairButton, Button earnButton) {
		this.fairButton = fairButton;
		this.earnButton = earnButton;
		addActor(this.fairButton);
		addActor(this.earnButton);
	}
	
	/**
	 * Starts one chase across the screen; when the follower finishes, both are removed, their
	 * textures disposed, and a new chase starts, so this loops for as long as the screen acts.
	 */
	private void createChase() {
		List<String> leadGuys = goodGuys;
		List<String> followGuys = badGuys;
		if(MathUtils.random(0, 1) == 0) {
			leadGuys = badGuys;
			followGuys = goodGuys;
		}
		final Texture leadTexture = loadTexture(leadGuys.get(MathUtils.random(0, 4)));
		final Texture followingTexture = loadTexture(followGuys.get(MathUtils.random(0, 4)));
		final Image lead = new Image(leadTexture);
		final Image following = new Image(followingTexture);
		int direction = MathUtils.random(0, 1);
		if(direction == 0) {
			direction = -1;
		}
		// Direction 1 runs left to right from x -100, and direction -1 runs right to left from
		// WIDTH + 100, so both start off screen.
		int start = -100;
		int chaseY = MathUtils.random(0, 500);
		// Higher rows are drawn smaller, as if farther away: chaseY 0 gives scale 1.0, chaseY 500
		// gives 0.5.
		float scale = 1f-chaseY/1000f;
		if(direction == -1) {
			start = MessGame.WIDTH+100;
		}
		lead.setOrigin(lead.getWidth()/2-20f, lead.getHeight()/2);
		lead.setPosition(start, chaseY);
		lead.setScale(scale);
		following.setOrigin(following.getWidth()/2, following.getHeight()/2-20f);
		// The follower starts 300 pixels behind the lead: with direction 1 the lead is at -100 and
		// the follower at -400.
		following.setPosition(start - 300*direction, chaseY);
		following.setScale(scale);
		// This simplifies to 4 - 2*scale, so far rows move slower: scale 1.0 takes 2 s and scale
		// 0.5 takes 3 s.
		float duration = 5.5f - (1.5f+(2*scale));
		ParallelAction leadAction = Actions.parallel(Actions.rotateTo(-1720*direction, duration), Actions.moveTo(start+900*direction, chaseY, duration));
		// In the same time the follower covers 1100 pixels against the lead's 900, ending at
		// start+800, 100 behind the lead at start+900.
		ParallelAction followAction = Actions.parallel(Actions.rotateTo(-1720*direction, duration), Actions.moveTo(start+800*direction, chaseY, duration));
		lead.addAction(leadAction);
		following.addAction(Actions.sequence(followAction, Actions.run(new Runnable() {
			@Override
			public void run() {
				lead.remove();
				following.remove();
				leadTexture.dispose();
				followingTexture.dispose();
				// The next chase is queued from the action callback, so each loop keeps one pair
				// on screen and the call stack does not grow.
				createChase();
			}
		})));
		addActor(lead);
		addActor(following);
		// Newly added images land on top, so the curtain and label are raised back above them.
		curtain.toFront();
		loadingLabel.toFront();
		//Below is managging the level of buttons clickable during the chase
		if(fairButton != null) {
			// A chase row lower than the fair button is drawn over both buttons and a higher row
			// behind them, which matches the depth effect of the scaling.
			if(chaseY < fairButton.getY()) {
				fairButton.toFront();
				earnButton.toFront();
				lead.toFront();
				following.toFront();
			} else {
				lead.toFront();
				following.toFront();
				fairButton.toFront();
				earnButton.toFront();
			}
		}
	}
	
	public void show() {
		float duration = 1f;
		deanImage.setOrigin(deanImage.getWidth()/2, deanImage.getHeight()/2);
		deanImage.setPosition(-128, 200);
		// The figure rolls in from (-128, 200) to (500, 300) in one second while spinning to -720
		// degrees, then moves to (390, 760) as it unwinds to -360.
		ParallelAction deanAction = Actions.parallel(Actions.rotateTo(-720, duration), Actions.moveTo(500, 300, duration));
		ParallelAction deanActionReverse = Actions.parallel(Actions.rotateTo(-360, 1f), Actions.moveTo(390, 760, 1f));
		deanImage.addAction(Actions.sequence(deanAction, deanActionReverse, Actions.run(new Runnable() {
			
			@Override
			public void run() {
				deanImage.setZIndex(100);
				AssetSounds.play(messGame.assetSounds.winGame);
			}
		}), Actions.delay(0.5f), Actions.run(new Runnable() {
			
			@Override
			public void run() {
				// This runs about 2.5 seconds after show: two one-second moves plus the
				// half-second delay. Each call to show starts another chase loop.
				createChase();
				AssetMusic.play(messGame.assetMusic.crispy_baboons);
				doneAnimations = true;
			}
		})));	
		dragzleImage.setPosition(0, 1100);
		dragzleImage.addAction(Actions.moveTo(0, 595, 2f));
		prolifcodeImage.setPosition(220, 500);
		addActor(prolifcodeImage);
		// The credit is hidden at once, fades in after 2 s, holds for 6 s and is faded out by
		// about 9 s. It stays attached but invisible until onMainMenu removes it.
		prolifcodeImage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(2), Actions.fadeIn(0.5f), Actions.delay(6), Actions.fadeOut(.5f)));
	}
	
	public boolean isDoneAnimations() {
		return doneAnimations;
	}

	public void setDoneAnimations(boolean doneAnimations) {
		this.doneAnimations = doneAnimations;
	}

}
