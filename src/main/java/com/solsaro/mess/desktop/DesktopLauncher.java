package com.solsaro.mess.desktop;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.stub.StubDragzleAPI;

/**
 * Desktop start: runs MessGame in a 640x960 window. The argument "testing" opens the board editor.
 * MessGame is built in create(), because its listeners need Gdx.app to exist.
 */
public class DesktopLauncher {
	public static void main(final String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Dragzle");
		config.setWindowedMode(MessGame.WIDTH, MessGame.HEIGHT);
		new Lwjgl3Application(new ApplicationAdapter() {
			MessGame messGame;

			@Override
			public void create() {
				messGame = new MessGame(new StubDragzleAPI());
				messGame.TESTING = args.length > 0 && args[0].equals("testing");
				messGame.create();
			}

			@Override
			public void resize(int width, int height) {
				messGame.resize(width, height);
			}

			@Override
			public void render() {
				messGame.render();
			}

			@Override
			public void dispose() {
				messGame.dispose();
			}
		}, config);
	}
}
