/*
 * Checks that GameHarness.start leaves assets loaded, the main menu on the stage and MAIN_MENU
 * set, and that 15 seconds of frames leave the managed texture count unchanged.
 */
package com.solsaro.mess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;

import org.junit.Test;

public class StartTest {
	@Test
	public void startLoadsAssetsAndShowsTheMainMenu() throws Exception {
		MessGame game = GameHarness.start();
		assertTrue(game.assetManager.isFinished());
		assertTrue(game.mainMenu.hasParent());
		assertEquals(MessGame.ScreenState.MAIN_MENU, game.screenState);
		int textures = Texture.getNumManagedTextures();
		GameHarness.act(15); // the splash's chases run on behind the menu, a few seconds each
		assertEquals(textures, Texture.getNumManagedTextures());
	}
}
