package com.solsaro.mess;

import static com.solsaro.mess.MessGame.ScreenState.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Json;
import com.solsaro.mess.persistence.PreferenceManager;
import com.solsaro.mess.persistence.Story;
import com.solsaro.mess.stub.StubDragzleAPI;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Starts the game once per test run as the desktop launcher does (MessGame with the DragzleAPI
 * stand-in), on libGDX's headless backend with a GL that draws nothing; finds actors on the stage and
 * clicks them the way the stage hands a touch to them; opens the story and waits for the AI.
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
		while (game.screenState != MAIN_MENU && System.currentTimeMillis() < deadline) {
			game.render();
			Thread.sleep(2);
		}
		return game;
	}

	/** Touches the middle of the actor and lets go, through whatever the stage shows there. */
	public static void click(Actor actor) {
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		press(actor, point.x, point.y, 0);
	}

	/** Touches the stage at (x, y), which must show the actor, with the mouse button, and lets go. */
	public static void press(Actor actor, float x, float y, int button) {
		Actor target = game.stage.hit(x, y, true);
		assertTrue(actor + " is not the actor shown at (" + x + ", " + y + ") but " + target, target != null && target.isDescendantOf(actor));
		for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
			InputEvent event = new InputEvent();
			event.setStage(game.stage);
			event.setType(type);
			event.setStageX(x);
			event.setStageY(y);
			event.setButton(button);
			target.fire(event);
		}
	}

	/** Scrolls the actor into view and, once nothing (a passing chase or coin) covers it, clicks it. */
	public static void tap(Actor actor) {
		for (Actor p = actor; p != null; p = p.getParent()) {
			if (p instanceof ScrollPane) {
				ScrollPane pane = (ScrollPane) p;
				Vector2 v = actor.localToActorCoordinates(pane.getActor(), new Vector2());
				pane.scrollTo(v.x, v.y, actor.getWidth(), actor.getHeight());
				pane.updateVisualScroll();
			}
		}
		for (int i = 0; i < 60; i++) {
			act(0);
			Vector2 c = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			Actor hit = game.stage.hit(c.x, c.y, true);
			if (hit != null && hit.isDescendantOf(actor)) {
				break;
			}
			act(0.05f);
		}
		click(actor);
	}

	/** Taps through any running tour's speech bubbles and counts them. */
	public static int skipTour() {
		act(0.5f);
		int n = 0;
		for (Actor b; (b = game.tutorial.getSpeechBubble()) != null && b.getStage() != null; n++) {
			tap(b);
		}
		return n;
	}

	/** Taps away the dialogs on the stage, topmost first. */
	public static void closeDialogs() {
		for (List<Actor> d; !(d = find(a -> a instanceof Dialog)).isEmpty();) {
			tap(d.get(d.size() - 1));
		}
	}

	public static Actor button(String style) {
		return buttons(style).get(0);
	}

	public static List<Actor> buttons(String style) {
		return find(a -> a instanceof Button && ((Button) a).getStyle() == game.skin.get(style, Button.ButtonStyle.class));
	}

	/** The actors on the stage that pass the test, in drawing order (each group before its children). */
	public static List<Actor> find(Predicate<Actor> test) {
		return find(game.stage.getRoot(), test, new ArrayList<>());
	}

	private static List<Actor> find(Actor actor, Predicate<Actor> test, List<Actor> found) {
		if (test.test(actor)) {
			found.add(actor);
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren().toArray()) {
				find(child, test, found);
			}
		}
		return found;
	}

	/** Lets the stage's actions run for the given seconds of game time. */
	public static void act(float seconds) {
		for (float t = 0; t < seconds; t += 0.05f) {
			game.stage.act(0.05f);
		}
		game.stage.draw();
	}

	/** The story of the player's skill as the data ships it, shown by the story menu. */
	public static Story fresh() {
		Story story = new Json().fromJson(Story.class, Gdx.files.internal("data/" + game.currentPlayer.getSkillLevel() + "_beginning.json"));
		story.setKey(game.currentPlayer.getStoryPrefix() + "beginning");
		PreferenceManager.INSTANCE.saveProgress(story);
		open();
		return game.getStoryMenuScreen().story;
	}

	/** Opens the story menu as Play does, through any cut scenes due. */
	public static void open() {
		int i = 0;
		do {
			game.changeScreen(STORY_MENU);
			act(0.2f);
		} while (game.screenState != STORY_MENU && ++i < 9);
		assertEquals(STORY_MENU, game.screenState);
	}

	/** Runs the stage until the AI, on its own thread, has answered or the game is over. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 6000; i++) {
			boolean idle = game.getGameMenu().getTouchable() == Touchable.enabled;
			if (idle && (game.state == MessGame.State.HUMAN_TURN || game.screenState == GAMEOVER_MENU)) {
				return;
			}
			if (idle) {
				act(0.05f);
			} else {
				Thread.sleep(10);
			}
		}
		fail("the AI did not answer");
	}
}
