package com.solsaro.mess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void startLoadsAssetsAndShowsTheMainMenu() throws Exception {
		MessGame game = GameHarness.start();
		assertTrue(game.assetManager.isFinished());
		assertTrue(game.mainMenu.hasParent());
		assertEquals(MessGame.ScreenState.MAIN_MENU, game.screenState);
	}
}
