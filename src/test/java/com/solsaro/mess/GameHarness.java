package com.solsaro.mess;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.solsaro.mess.stub.StubDragzleAPI;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;

/**
 * Starts the game once per test run as the desktop launcher does (MessGame with the DragzleAPI
 * stand-in), on libGDX's headless backend with a GL that draws nothing, and clicks actors the way
 * the stage hands a touch to them.
 */
public class GameHarness {
	public static MessGame game;

	public static synchronized MessGame start() throws Exception {
		if (game != null) {
			return game;
		}
		File home = Files.createTempDirectory("dragzle-home").toFile();
		System.setProperty("user.home", home.getPath());
		new HeadlessApplication(new ApplicationAdapter() {
		}, new HeadlessApplicationConfiguration());
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						int pname = (Integer) args[1];
						((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
					}
					Class<?> type = method.getReturnType();
					return type == int.class ? 1 : type == boolean.class ? Boolean.TRUE : type == String.class ? "" : null;
				});
		game = new MessGame(new StubDragzleAPI());
		game.create();
		long deadline = System.currentTimeMillis() + 60000;
		while (game.screenState != MessGame.ScreenState.MAIN_MENU && System.currentTimeMillis() < deadline) {
			game.render();
			Thread.sleep(2);
		}
		return game;
	}

	/** Touches the middle of the actor and lets go, through whatever the stage shows there. */
	public static void click(Actor actor) {
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		Actor target = game.stage.hit(point.x, point.y, true);
		if (target == null || !target.isDescendantOf(actor)) {
			throw new AssertionError(actor + " is not the actor shown at " + point + " but " + target);
		}
		fire(target, point, InputEvent.Type.touchDown);
		fire(target, point, InputEvent.Type.touchUp);
	}

	private static void fire(Actor target, Vector2 point, InputEvent.Type type) {
		InputEvent event = new InputEvent();
		event.setStage(game.stage);
		event.setType(type);
		event.setStageX(point.x);
		event.setStageY(point.y);
		target.fire(event);
	}

	/** Lets the stage's actions run for the given seconds of game time. */
	public static void act(float seconds) {
		for (float t = 0; t < seconds; t += 0.05f) {
			game.stage.act(0.05f);
		}
		game.stage.draw();
	}
}
