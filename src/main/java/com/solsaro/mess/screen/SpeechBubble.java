/*
 * Shows a tutorial message in a stretchable bubble image with a scaled pointer and a wrapping,
 * centered label, and moves itself to the front on every act so it stays above its siblings. A
 * full-screen empty image is held at the screen origin by offsetting it against the group's own
 * position in the setX, setY and setBounds overrides. The width and height overrides resize the
 * bubble and label together.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.solsaro.mess.MessGame;

public class SpeechBubble extends Group {
	Image bubble;
	Image blanket;
	Image pointer;
	Label label;
	int padding = 20;
	public SpeechBubble(MessGame game) {
		blanket = new Image();
		blanket.setWidth(MessGame.WIDTH);
		blanket.setHeight(MessGame.HEIGHT);
		addActor(blanket);
		bubble = new Image(game.skin, "tutorial/callBubble");
		label = new Label("Tutorial", game.skin, "font32Black");
		label.setX(padding);
		label.setY(padding+10);
		label.setWrap(true);
		// The overridden size setters touch bubble and label, so both must exist before these
		// calls.
		setHeight(bubble.getHeight());
		setWidth(bubble.getWidth());
		pointer = new Image(game.skin, "tutorial/callPointer");
		pointer.setScale(0.25f);
		pointer.setX(100);
		pointer.setY(-25);
		
		addActor(bubble);
		addActor(pointer);
		addActor(label);
		
		// Until show is called, the bubble and label stretch over the whole screen.
		setWidth(MessGame.WIDTH);
		setHeight(MessGame.HEIGHT);
	}
	
	public void show(int x, int y, int width, int height, int pointerX, String message) {
		label.setText(message);
		setX(x);
		setY(y);
		setWidth(width);
		setHeight(height);
		pointer.setX(pointerX);
		label.setAlignment(Align.center);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	
	@Override
	public void act(float delta) {
		toFront();
		super.act(delta);
	}
	
	@Override
	public void setX(float x) {
		super.setX(x);
		// Cancels the group's offset: x 100 puts the blanket at -100, which is screen x 0.
		blanket.setX(-getX());
	}

	@Override
	public void setY(float y) {
		super.setY(y);
		blanket.setY(-getY());
	}
	
	@Override
	public void setWidth(float width) {
		bubble.setWidth(width);
		// The label keeps 20 pixels of padding on each side, so a 300-wide bubble gets a 260-wide
		// label.
		label.setWidth(width - (padding*2));
		super.setWidth(width);
	}

	@Override
	public void setHeight(float height) {
		bubble.setHeight(height);
		label.setHeight(height - (padding*2));
		super.setHeight(height);
	}
	
	@Override
	public void setBounds(float x, float y, float width, float height) {
		super.setBounds(x, y, width, height);
		blanket.setX(-getX());
		blanket.setY(-getY());
	}

}
