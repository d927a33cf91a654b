package com.solsaro.mess.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.stub.StubDragzleAPI;

/**
 * Desktop start: runs MessGame in a 640x960 window. The argument "testing" opens the board editor.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		MessGame messGame = new MessGame(new StubDragzleAPI());
		messGame.TESTING = args.length > 0 && args[0].equals("testing");
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Dragzle");
		config.setWindowedMode(MessGame.WIDTH, MessGame.HEIGHT);
		new Lwjgl3Application(messGame, config);
	}
}
