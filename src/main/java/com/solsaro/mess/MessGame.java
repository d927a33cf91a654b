/*
 * Runs the whole game as the libGDX application: create() sets up the stage, viewport and asset
 * manager and queues the assets. Once loading and the splash animations finish, render() calls
 * init(), which builds the skin, player data and dialog manager and opens the first screen.
 * changeScreen swaps the one stage's content to a screen actor that is built on first use, keeps
 * coinGroup on top and sets the back action that render() runs on the back key. AI moves and hints
 * are searched on worker threads and posted back to the render thread, which owns the shared board
 * array, state field and stage. Game-over scoring and payouts, coin animations, a timed prize, a
 * rate dialog and a composited postcard image complete it.
 */
package com.solsaro.mess;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.solsaro.mess.accessories.Accessories;
import com.solsaro.mess.accessories.CurrentDress;
import com.solsaro.mess.actors.ArrowActor;
import com.solsaro.mess.actors.PieceActor;
import com.solsaro.mess.assets.AssetMusic;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.back.BackButton;
import com.solsaro.mess.board.GameOver;
import com.solsaro.mess.board.MinMaxAlphaBataPruning;
import com.solsaro.mess.board.PoolManager;
import com.solsaro.mess.board.ToonAction;
import com.solsaro.mess.fair.ArcheryScreen;
import com.solsaro.mess.fair.StrengthScreen;
import com.solsaro.mess.fair.WhackATrollScreen;
import com.solsaro.mess.listeners.ButtonActorGestureListener;
import com.solsaro.mess.persistence.Board;
import com.solsaro.mess.persistence.Help;
import com.solsaro.mess.persistence.Player;
import com.solsaro.mess.persistence.PreferenceManager;
import com.solsaro.mess.persistence.Scene;
import com.solsaro.mess.persistence.Story;
import com.solsaro.mess.pieces.DragonPiece;
import com.solsaro.mess.pieces.Piece;
import com.solsaro.mess.screen.CutSceneScreen;
import com.solsaro.mess.screen.DressingRoomScreen;
import com.solsaro.mess.screen.GameMenu;
import com.solsaro.mess.screen.GameOverMenu;
import com.solsaro.mess.screen.GameScreen;
import com.solsaro.mess.screen.HelpMenu;
import com.solsaro.mess.screen.MainMenu;
import com.solsaro.mess.screen.PlayerScreen;
import com.solsaro.mess.screen.ScreenShotScreen;
import com.solsaro.mess.screen.SettingsMenu;
import com.solsaro.mess.screen.ShopScreen;
import com.solsaro.mess.screen.SplashScreen;
import com.solsaro.mess.screen.StoryMenuScreen;
import com.solsaro.mess.screen.TestBoardScreen;
import com.solsaro.mess.screen.Tutorial;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class MessGame extends ApplicationAdapter {

	/**
	 * Virtual resolution for the FitViewport; every coordinate in this class, such as the thinking
	 * label at y 480 or coins flying to (15, 900), is in this 640x960 space.
	 */
	public static final int WIDTH = 640;
	public static final int HEIGHT = 960;
	/**
	 * 1000 * 60 * 60 * 6 = 21,600,000 ms, six hours; isPrizeReady and getPrzieTimeLeftText compare
	 * elapsed milliseconds against it.
	 */
	public static long PRIZE_WAIT_TIME = 1000 * 60 * 60 * 6;
	
	/**
	 * Persisted record of the level being played; on a win updateProgress writes its best times
	 * and turn counts and zeroes the payout tiers it pays out. It is separate from the board
	 * array.
	 */
	public Board currentBoard;

	public DialogManager dialogManager;
	private SpriteBatch batch;
	public Stage stage;
	public Viewport viewport;
	public Skin skin;
	public AssetManager assetManager;
	public Sprite cursorSprite;
	/**
	 * Set in create() so anonymous callbacks such as shareResults and sharePostcard can reach the
	 * running instance.
	 */
	public static MessGame MESS_GAME = null;
	public AssetSounds assetSounds;
	public AssetMusic assetMusic;
	/**
	 * Live 5x5 grid indexed [x][y], which aiTurn reads with a move's start and destination
	 * coordinates; the AI and hint searches are given Board.clone(board) rather than this array.
	 */
	public Piece[][] board = new Piece[5][5];
	public GameScreen gameScreen;
	private GameMenu gameMenu;
	private SettingsMenu settingsMenu;
	private HelpMenu helpMenu;
	private ShopScreen shopScreen;
	public GameOverMenu gameOverMenu;
	public Player currentPlayer;
	public CurrentDress currentDress;
	public Accessories accessories;
	public MainMenu mainMenu;

	/**
	 * Stopped, read and restarted every frame during HUMAN_TURN, so only the human's thinking time
	 * is added to currentGameTime.
	 */
	public Stopwatch playerTurnStopwatch = new Stopwatch();
	public Stopwatch levelStopwatch = new Stopwatch();
	/**
	 * Milliseconds of human-turn time in the current game; updateProgress turns it into whole
	 * seconds for the best-time records.
	 */
	public int currentGameTime = 0;
	/**
	 * Raised once per aiTurn call and compared against the board's best scores, where fewer turns
	 * is better.
	 */
	public int turnCount = 0;
	private PlayerScreen playerScreen;
	private StoryMenuScreen storyMenuScreen;
	private CutSceneScreen cutSceneScreen;
	public Scene currentScene;
	/**
	 * Result of the last hint search; cleared at the start of every AI turn.
	 */
	public ToonAction hintMove;
	private DressingRoomScreen dresingRoomScreen; 
	
	/**
	 * Player and help records come from the slot chosen in preferences, while accessories and
	 * dress are loaded without a slot; init calls this only after the skin has loaded.
	 */
	public void loadPlayerData() {
		currentPlayer = Player.load(PreferenceManager.INSTANCE.getPlayerSlot());
		currentHelp = Help.load(PreferenceManager.INSTANCE.getPlayerSlot());
		accessories = Accessories.load();
		currentDress = CurrentDress.load();
	}

	/**
	 * Built on first request and then reused; changeScreen fills the same fields, so a screen
	 * built by either path is shared.
	 */
	public DressingRoomScreen getDresingRoomScreen() {
		if (dresingRoomScreen == null) {
			dresingRoomScreen = new DressingRoomScreen(this);
		}
		return dresingRoomScreen;
	}
	
	
	public GameScreen getGameScreen() {
		if (gameScreen == null) {
			gameScreen = new GameScreen(this);
		}
		return gameScreen;
	}

	public GameMenu getGameMenu() {
		if (gameMenu == null) {
			gameMenu = new GameMenu(this);
		}
		return gameMenu;
	}

	public StoryMenuScreen getStoryMenuScreen() {
		if (storyMenuScreen == null) {
			storyMenuScreen = new StoryMenuScreen(this);
		}
		return storyMenuScreen;
	}

	public CutSceneScreen getCutSceneScreen() {
		if (cutSceneScreen == null) {
			cutSceneScreen = new CutSceneScreen(this);
		}
		return cutSceneScreen;
	}

	/**
	 * Strictly greater, so at exactly six hours the prize is not yet ready.
	 */
	public boolean isPrizeReady() {
		return timeSinceLastPrize() > PRIZE_WAIT_TIME;
		
	}
	
	/**
	 * MathUtils.random(10, 20) includes both ends. The prize time and balance are saved before the
	 * coin animation starts, and the coins always fly into the coinGroup field.
	 */
	public void cashInPrize(Group coinGroup, int endX, int endY) {
		int coinAmount = MathUtils.random(10, 20);
		currentPlayer.addDDs(coinAmount);
		currentPlayer.setLastPrizeTime(new Date().getTime());
		currentPlayer.save();
		payCoins(coinAmount, endX, endY);
	}
	
	/**
	 * The milliseconds elapsed since the last prize.
	 */
	public long timeSinceLastPrize() {
		long prevPrizeTime = currentPlayer.getLastPrizeTime();
		long nowTime = new Date().getTime();
		return nowTime - prevPrizeTime;
	}
	
	/**
	 * Counts down from 5:59:59 by splitting the elapsed time into hours, minutes and seconds and
	 * subtracting each from 5, 59 and 59. Example: 2 h 30 min 15 s elapsed gives 3, 29 and 44,
	 * shown as "3:29:44".
	 */
	public String getPrzieTimeLeftText() {
		String result;
		long HOUR = 1000 * 60 * 60;
		long MINUTE = 1000 * 60;
		long SECOND = 1000;
		
		long diff = timeSinceLastPrize();
		
		long hour = 5 - (diff / HOUR);
		// Once six or more hours have passed, the hour field would go negative, so it stops at 0.
		if (hour < 0) {
			hour = 0;
		}
		long min = 59 - ((diff - (diff/HOUR) * HOUR) / MINUTE);
		if (min < 0) {
			min = 0;
		}
		long sec = 59 - ((diff - (diff/HOUR) * HOUR - ((diff - (diff/HOUR) * HOUR) / MINUTE) * MINUTE) / SECOND);
		if (sec < 0) {
			sec = 0;
		}
		result = String.format("%d:%02d:%02d", hour, min, sec);
		// Past the wait, the countdown text is replaced by "Ready!".
		if (diff > PRIZE_WAIT_TIME) {
				result = String.format("%s","Ready!");
		} 

		return result;
	}
	
	@Override
	public void create() {
		
		// Seed the random number generator
		MathUtils.random.setSeed(System.currentTimeMillis());
		
		// Must be set before anything reads MESS_GAME, because the callbacks in this class rely on
		// it.
		MESS_GAME = this;
		PreferenceManager.INSTANCE.setMessGame(this);

		batch = new SpriteBatch();

		viewport = new FitViewport(WIDTH, HEIGHT);
		stage = new Stage(viewport);
		assetManager = new AssetManager();

		// The splash sounds and music are queued first and handed to the sound and music helpers
		// through the splash asset manager, so the splash screen can play them while the remaining
		// assets load.
		AssetSounds.loadSplashScreenSounds(assetManager);
		AssetMusic.loadSplashScreenMusic(assetManager);

		assetSounds = new AssetSounds();
		assetSounds.setSplashScreenAssetManager(assetManager);

		assetMusic = new AssetMusic();
		assetMusic.setSplashScreenAssetManager(assetManager);

		AssetSounds.loadSounds(assetManager);
		AssetMusic.loadSplashScreenMusic(assetManager);
		AssetMusic.loadMusic(assetManager);

		// These stay queued; render() pumps assetManager.update() until they are done, and init()
		// then takes the skin from pack.json.
		assetManager.load("packedimages/pack.atlas", TextureAtlas.class);
		assetManager.load("packedimages/pack.json", Skin.class);
		
		// In testing the splash is built but never shown and is marked as finished, so render()
		// calls init() as soon as the assets have loaded.
		if (TESTING) {
			splashScreen = new SplashScreen(this);
			splashScreen.setDoneAnimations(true);
		} else {
			changeScreen(ScreenState.SPLASH);
		}
        // Keeps the Android back key from leaving the app, so render() can poll it and run
        // backAction.
        Gdx.input.setCatchBackKey( true );
        
        
	}

	/**
	 * render() calls isDoneAnimations on it before init, so both branches of create() must leave
	 * it non-null.
	 */
	public SplashScreen splashScreen;
	private TestBoardScreen testBoardScreen;
	/**
	 * When true, create() skips showing the splash, init() opens TEST_BOARD, and changeScreen
	 * sends STORY_MENU to TEST_BOARD.
	 */
	public boolean TESTING = false;

	/**
	 * Set when the object is built; render() waits at least 1000 ms past this before it starts
	 * polling the asset manager.
	 */
	private long loadingStartTime = System.currentTimeMillis();

	private ArcheryScreen archeryScreen;

	public int loadAssets = 0;

	/**
	 * changeScreen(screen, back) pushes the screen to return to.
	 */
	public Stack<ScreenState> backScreenStack = new Stack<MessGame.ScreenState>();

	private WhackATrollScreen whackATrollScreen;

	private StrengthScreen strengthScreen;

	/**
	 * Re-added after every stage.clear() in changeScreen and moved to the front, so coin and
	 * payout animations outlive screen changes and draw above everything.
	 */
	public Group coinGroup = new Group();

	/**
	 * Needs every queued asset to be loaded: it moves the sound and music helpers to the full
	 * asset manager and reads the skin. The stage becomes the input processor only here, so actors
	 * receive no input before loading ends.
	 */
	public void init() {
		assetSounds.setAssetManager(assetManager);
		assetMusic.setAssetManager(assetManager);
		skin = assetManager.get("packedimages/pack.json", Skin.class);
		loadPlayerData();
		isInit = true;
		// Linear filtering smooths the atlas pages and every named font page when the FitViewport
		// scales them.
		for (Texture texture : skin.getAtlas().getTextures()) {
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);		
		}
        skin.getFont("font16").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.getFont("font24").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.getFont("font28").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.getFont("font32").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		skin.getFont("font48").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.getFont("font72").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.getFont("font32Black").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		skin.getFont("dialogButton").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.getFont("dialogText").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        skin.getFont("font36Outline").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        skin.getFont("font48Outline").getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        screenShotScreen = new ScreenShotScreen(this);
		dialogManager = new DialogManager(this);
		Gdx.app.setLogLevel(Application.LOG_NONE);

		Gdx.input.setInputProcessor(stage);
		if (TESTING) {
			// Testing builds the story act and the game, game-over and game-menu screens in
			// advance, then opens the test board.
			if (storyMenuScreen == null) {
				storyMenuScreen = new StoryMenuScreen(this);
			}
			storyMenuScreen.setStory("beginning");
			storyMenuScreen.loadAct();
			gameScreen = new GameScreen(this);
			gameOverMenu = new GameOverMenu(this);
			gameMenu = new GameMenu(this);
			changeScreen(ScreenState.TEST_BOARD);
		} else {
			changeScreen(ScreenState.MAIN_MENU);
		}
	}

	public ScreenShotScreen screenShotScreen;
	/**
	 * Gets this instance while the object is still being constructed, before create() has built
	 * the stage or skin.
	 */
	public Tutorial tutorial = new Tutorial(this);
	
	/**
	 * Records where to return to before switching; goToTheFair uses this to remember the screen
	 * that sent the player to the fair.
	 */
	public void changeScreen(ScreenState screenState, ScreenState backToScreen) {
		backScreenStack.push(backToScreen);
		changeScreen(screenState);
	}

	public void changeScreen(ScreenState screenState) {
		// The main menu's case sets its own backAction and the other menus' cases the backButton
		// built here. The splash, cut scene, game and test board screens keep whatever backAction
		// already holds.
		dragzleAPI.trackScreen(screenState.toString());
		AssetSounds.stopAmbient();
		BackButton backButton = new BackButton() {
			@Override
			public void clicked() {
				changeScreen(ScreenState.MAIN_MENU);
			}
		};
		// Testing swaps the story menu for the test board before the state is recorded.
		if (TESTING && screenState == ScreenState.STORY_MENU) {
			screenState = ScreenState.TEST_BOARD;
		} 
		this.screenState = screenState;

		// Removes every actor, coinGroup included; coinGroup goes back first and is raised again
		// at the end, once the new screen has been added.
		stage.clear();
		stage.addActor(coinGroup);
		switch (screenState) {
		case SPLASH:
			if (splashScreen == null) {
				splashScreen = new SplashScreen(this);
			}
			stage.addActor(splashScreen);
			splashScreen.show();
			break;
		case MAIN_MENU:
			if (mainMenu == null) {
				mainMenu = new MainMenu(this);
			}
			stage.addActor(mainMenu);
			// The splash screen becomes the main menu's background child and is sent behind it;
			// this relies on splashScreen having been created in create().
			mainMenu.addActor(splashScreen);
			splashScreen.onMainMenu();
			splashScreen.toBack();
			backAction = new BackButton() {
				@Override
				public void clicked() {
					// Back exits the app, except when the played count is a multiple of three (0
					// included) and "rateUs" has not been marked done; the rate dialog then opens
					// instead, and each of its buttons also exits.
					if (PreferenceManager.INSTANCE.getPlayed() % 3 == 0 && currentHelp.displayHelp("rateUs")) {
						createRateUsDialog();
					} else {						
						currentPlayer.save();
						Gdx.app.exit();
					}
				}
			};
			AssetMusic.fadeIn(assetMusic.crispy_baboons);
			mainMenu.show();
			break;

		case GAME_SCREEN:
			// The first game also builds the game-over menu and game menu, which the GAMEOVER case
			// and aiTurn use.
			if (gameScreen == null) {
				gameScreen = new GameScreen(this);
				gameOverMenu = new GameOverMenu(this);
				gameMenu = new GameMenu(this);
			}
			stage.addActor(gameScreen);
			break;
		case STORY_MENU:
			if (storyMenuScreen == null) {
				storyMenuScreen = new StoryMenuScreen(this);
			}
			stage.addActor(storyMenuScreen);
			storyMenuScreen.setStory("beginning");
			storyMenuScreen.loadAct();
			backAction = backButton;
			AssetMusic.fadeOut(assetMusic.crispy_baboons);
			break;
		case GAMEOVER_MENU:
			if (gameOverMenu == null) {
				gameOverMenu = new GameOverMenu(this);
			}
			// The game screen is added again under the game-over menu so the final board stays
			// visible, and the in-game menu is taken off.
			stage.addActor(gameScreen);
			stage.addActor(gameOverMenu);
			gameOverMenu.show();
			gameMenu.remove();
			break;
		case SETTINGS_MENU:
			if (settingsMenu == null) {
				settingsMenu = new SettingsMenu(this);
			}
			stage.addActor(settingsMenu);
			settingsMenu.show();
			backAction = backButton;
			break;
		case HELP_MENU:
			if (helpMenu == null) {
				helpMenu = new HelpMenu(this, "Help");
			}
			stage.addActor(helpMenu);
			helpMenu.show();
			backAction = backButton;
			break;
		case CUT_SCENE:
			if (cutSceneScreen == null) {
				cutSceneScreen = new CutSceneScreen(this);
			}
			stage.addActor(cutSceneScreen);
			cutSceneScreen.play();
			break;
		case SELECTION_MENU:
			// Adds no screen actor, so only coinGroup stays on the stage.
			backAction = backButton;
			break;
		case TEST_BOARD:
			if (testBoardScreen == null) {
				testBoardScreen = new TestBoardScreen(this);
			}
			stage.addActor(testBoardScreen);
			break;
		case PLAYER_SLOTS_MENU:
			if (playerScreen == null) {
				playerScreen = new PlayerScreen(this);
			}
			stage.addActor(playerScreen);
			playerScreen.show();
			backAction = backButton;
			break;
			
		case DRESSING_ROOM_SCREEN:
			if (dresingRoomScreen == null) {
				dresingRoomScreen = new DressingRoomScreen(this);
			}
			stage.addActor(dresingRoomScreen);
			dresingRoomScreen.show();
			backAction = backButton;
			break;
		case SHOPPING_SCREEN:
			if (shopScreen == null) {
				shopScreen = new ShopScreen(this);
			}
			stage.addActor(shopScreen);
			shopScreen.show();
			backAction = backButton;
			break;

		case FAIR_WHACKATROLL:
			if (whackATrollScreen== null) {
				whackATrollScreen = new WhackATrollScreen(this, null);
			}
			stage.addActor(whackATrollScreen);
			AssetMusic.fadeOut(assetMusic.crispy_baboons);
			whackATrollScreen.show();
			backAction = backButton;
			break;

		case FAIR_ARCHERY:
			if (archeryScreen== null) {
				archeryScreen = new ArcheryScreen(this, null);
			}
			stage.addActor(archeryScreen);
			AssetMusic.fadeOut(assetMusic.crispy_baboons);
			archeryScreen.show();
			backAction = backButton;
			break;

		case FAIR_STRENGTH:
			if (strengthScreen== null) {
				strengthScreen = new StrengthScreen(this, null);
			}
			AssetMusic.fadeOut(assetMusic.crispy_baboons);
			stage.addActor(strengthScreen);
			strengthScreen.show();
			backAction = backButton;
			break;
		}
		coinGroup.toFront();
	}

	public BackButton backAction;
	// BEGIN our state management
	public enum State {
		NOSTARTED, GAMEOVER, HUMAN_TURN, AI_TURN, ANIMATE_HUMAN, ANIMATE_AI, GETTING_HELP, GETTING_HINT
	}

	public enum ScreenState {
		MAIN_MENU, GAME_SCREEN, STORY_MENU, GAMEOVER_MENU, SETTINGS_MENU, HELP_MENU, CUT_SCENE, SPLASH, SELECTION_MENU, TEST_BOARD, PLAYER_SLOTS_MENU ,DRESSING_ROOM_SCREEN, SHOPPING_SCREEN, FAIR_WHACKATROLL, FAIR_ARCHERY, FAIR_STRENGTH
	}

	public State state = State.NOSTARTED; // Current game state
	public ScreenState screenState = ScreenState.MAIN_MENU; // Current screen

	// we are showing

	boolean isInit = false;
	
	// BEGIN our AI logic
	public void aiTurn() {
		// Counted even when the game turns out to be over.
		turnCount++;
		if (!isGameOver()) {
			gameMenu.aiTurnStart();
			new Thread(new Runnable() {
				@Override
				public void run() {
					suggestedMove = null;
					hintMove = null;
					state = State.AI_TURN;
					// The search runs on this worker thread at a depth equal to the player's skill
					// level, so a higher skill level means a longer wait.
					Piece[][] clone = com.solsaro.mess.board.Board.clone(board);
					MinMaxAlphaBataPruning minMax = new MinMaxAlphaBataPruning(clone, false, false);
					final ToonAction bestMove = minMax.minimax(currentPlayer.getSkillLevel(), false);
					// The move is replayed on the render thread, which acts on and draws the same
					// board, actors and stage.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							// A null result means the AI found no move; the game ends with "Unable
							// to Move" instead of waiting forever in AI_TURN.
							if (bestMove == null) {
								//prevent zombie state
								gameOverMessage = "Unable to Move";
								state = State.GAMEOVER;
								changeScreen(ScreenState.GAMEOVER_MENU);
							} else {
								bestMove.setBoard(board);
								Piece attacker = board[bestMove.startX][bestMove.startY];
								// Applies the move to the live board and returns the captured
								// piece, or null when nothing was taken.
								Piece captured = bestMove.performMove();
								if (captured != null) {
									captured.setCaptured(true);
								}
								state = State.ANIMATE_AI;
								// In a ranged attack the attacker does not move: an arrow actor
								// flies from the attacker to the target, while the attacker plays
								// its ranged animation.
								if (bestMove.isRangedAttack()) {
									PieceActor pieceActor;
									pieceActor = captured.getPieceActor();
									if (captured != null) {
										ArrowActor arrowActor = new ArrowActor(skin);
										gameScreen.addActor(arrowActor);
										// Dragons breathe fire, everyone else throws an axe
										if (attacker instanceof DragonPiece) {
											arrowActor.throwFire(attacker, captured);
											pieceActor.setFireAttack();
										} else {
											arrowActor.throwAxe(attacker, captured);
										}
								
										captured.setCaptured(true);
									}
							
									attacker.getPieceActor().rangedAttack();
								} else {
									// After performMove the moved piece sits at the destination,
									// so its actor is read from there and is either rotated in
									// place or slid to the new cell.
									Piece piece = board[bestMove.destX][bestMove.destY];
									PieceActor pieceActor = piece.getPieceActor();
									if (bestMove.rotating) {
										pieceActor.rotatePiece();
									} else {
										pieceActor.moveToGrid(bestMove.destX, bestMove.destY);
									}
								}
								// Checked again after the move; if the game is now over,
								// isGameOver has already scored it and switched to the game-over
								// screen.
								if (!isGameOver())
									suggestMove(true);
								gameMenu.aiTurnCompleted();
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Has side effects: on a finished board it calls updateProgress, which scores, pays out and
	 * changes screen, so every call on a finished board runs that again.
	 */
	public boolean isGameOver() {
		boolean result = false;
		GameOver gameOver = MinMaxAlphaBataPruning.isGameOver(board, false);
		if (gameOver != GameOver.PLAYING) {
			result = true;
			updateProgress(gameOver);
		}
		return result;
	}

	public ToonAction suggestedMove = null;

	public void suggestMove(boolean isWipeWin) {
	}

	boolean backReleased = true;

	public ButtonActorGestureListener hintsButtonListener = new ButtonActorGestureListener(this, null) {
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			// Taps are ignored while a hint search is running; otherwise a click sound plays, the
			// tap is tracked and the hints dialog opens.
			if (state != State.GETTING_HINT) {
				AssetSounds.play(assetSounds.clickUp);
				dragzleAPI.trackEvent(DragzleAPI.Category.GAME, DragzleAPI.Action.TAP, DragzleAPI.Label.HINT, "");
				dialogManager.createHintsDialog();
			}
		}
	};

	public void hintMove(boolean isWipeWin, final HintCallback hintCallback) {
		// Set on the calling thread straight away, so the hint button ignores repeat taps before
		// the worker even starts.
		state = State.GETTING_HINT;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Label thinkingLabel = new Label("Thinking...", skin, "font72");
				thinkingLabel.setWidth(WIDTH);
				thinkingLabel.setY(480);
				thinkingLabel.setAlignment(Align.center);
				// The stage is changed on the render thread only, which acts on and draws it.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						stage.addActor(thinkingLabel);
					}
				});
				
				// The hint search always runs at Story.HARD depth, whatever the player's skill
				// level, and passes isWipeWin through to the search.
				MinMaxAlphaBataPruning minMax = new MinMaxAlphaBataPruning(com.solsaro.mess.board.Board.clone(board), true, isWipeWin);
				hintMove = minMax.minimax(Story.HARD, false);
				// Always leaves the game in HUMAN_TURN. The callback runs on the render thread.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						state = State.HUMAN_TURN;
						thinkingLabel.remove();
						hintCallback.completed();
					}
				});
			}
		}).start();
	}

	private void updateProgress(GameOver gameOver) {
		if (gameOverMenu == null) {
			gameOverMenu = new GameOverMenu(this);
		}
		// Whole seconds rounded down, with 1 as the minimum because 0 means no record. Example:
		// 45,700 ms gives 45, and 400 ms gives 0, which becomes 1.
		int playTime = (int) (this.currentGameTime / 1000.0f);
		if (playTime == 0) {
			playTime = 1;
		}
		switch (gameOver) {
		case EVIL_LOSES_FLAG:
			AssetSounds.play(assetSounds.winGame);
			// A stored 0 means no best time yet; otherwise the time is replaced only when this one
			// is faster.
			if (this.currentBoard.getBestTimeGem() == 0) {
				this.currentBoard.setBestTimeGem(playTime);
			} else if (this.currentBoard.getBestTimeGem() > playTime) {
				this.currentBoard.setBestTimeGem(playTime);
			}
			this.currentBoard.setWinGem(true);
			this.gameOverMessage = "You Win!";
			// Fewer turns is better; a stored 0 means no best yet and is always replaced.
			if (this.turnCount < this.currentBoard.getBestGemScore()) {

				this.currentBoard.setBestGemScore(this.turnCount);
			} else if (this.currentBoard.getBestGemScore() == 0) {
				this.currentBoard.setBestGemScore(this.turnCount);
			}
			int payout = 0;
			// Rated against the best score just updated, so the rating reflects the best game so
			// far and not necessarily this one.
			ScoreRating scoreRating = getScoreRating(currentBoard, false);
			
			// The cases fall through on purpose: SUPER collects the bonus, gold, silver and bronze
			// tiers, while BRONZE collects only bronze. Each paid tier is set to 0, so a repeat
			// win pays nothing more. Example: an earlier BRONZE win paid bronze, and a later GOLD
			// win pays gold plus silver.
			switch (scoreRating) {
			case SUPER:
				payout += currentBoard.getPayoutBonusGem();
				currentBoard.setPayoutBonusGem(0);
			case GOLD:
				payout += currentBoard.getPayoutGoldGem();
				currentBoard.setPayoutGoldGem(0);
			case SILVER:
				payout += currentBoard.getPayoutSilverGem();
				currentBoard.setPayoutSilverGem(0);
			case BRONZE:
				payout += currentBoard.getPayoutBronzeGem();
				currentBoard.setPayoutBronzeGem(0);
			default:
				break;
			}
			currentPlayer.addDDs(payout);
			currentPlayer.save();
			PreferenceManager.INSTANCE.saveProgress(storyMenuScreen.story);
			payCoins(payout, 15, 900);
			break;
		// Losses only set the message and sound; the board records and balance are left alone.
		case GOOD_LOSES_FLAG:
			AssetSounds.play(assetSounds.lostTreasure);
			this.gameOverMessage = "Your treasure was taken!";
			break;
		case EVIL_LOSES_PIECES:
			AssetSounds.play(assetSounds.winGame);
			if (this.currentBoard.getBestTimeTA() == 0) {
				this.currentBoard.setBestTimeTA(playTime);
			} else if (this.currentBoard.getBestTimeTA() > playTime) {
				this.currentBoard.setBestTimeTA(playTime);
			}
			this.currentBoard.setWinTA(true);
			this.gameOverMessage = "You Win!";
			if (this.turnCount < this.currentBoard.getBesTaScore()) {
				this.currentBoard.setBesTaScore(this.turnCount);
			} else if (this.currentBoard.getBesTaScore() == 0) {
				this.currentBoard.setBesTaScore(this.turnCount);
			}
			// The wipe-out win uses the same rules as the treasure win, but with the TA score,
			// time and payout fields.
			payout = 0;
			scoreRating = getScoreRating(this.currentBoard, true);
			switch (scoreRating) {
			case SUPER:
				payout += currentBoard.getPayoutBonusWipe();
				currentBoard.setPayoutBonusWipe(0);
			case GOLD:
				payout += currentBoard.getPayoutGoldWipe();
				currentBoard.setPayoutGoldWipe(0);
			case SILVER:
				payout += currentBoard.getPayoutSilverWipe();
				currentBoard.setPayoutSilverWipe(0);
			case BRONZE:
				payout += currentBoard.getPayoutBronzeWipe();
				currentBoard.setPayoutBronzeWipe(0);
			default:
				break;
			}
			
			currentPlayer.addDDs(payout);
			currentPlayer.save();
			PreferenceManager.INSTANCE.saveProgress(storyMenuScreen.story);
			payCoins(payout, 15, 900);
			break;
		case GOOD_LOSES_PIECES:
			this.gameOverMessage = "You were wiped out!";
			AssetSounds.play(assetSounds.lostTreasure);
			break;
		}
		
		// Every outcome, win or loss, stops the level clock, reports its timing for the level
		// number and opens the game-over screen.
		this.levelStopwatch.stop();
		dragzleAPI.trackTiming(DragzleAPI.Category.LEVEL, levelStopwatch.elapsed(), String.format("LEVEL %d", this.currentBoard.getLevel()), "Level Number");
		
		changeScreen(ScreenState.GAMEOVER_MENU);
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height);
	}

	@Override
	public void render() {
		// Stops, adds and restarts each frame, so time builds up only while it is the human's
		// turn.
		if (state == State.HUMAN_TURN) {
			playerTurnStopwatch.stop();
			this.currentGameTime += playerTurnStopwatch.elapsed();
			playerTurnStopwatch.start();
		}
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Escape is the back key on the desktop. One press runs one back action: backReleased is
		// true again only once the key is up.
		boolean backPressed = Gdx.input.isKeyPressed(Input.Keys.BACK) || Gdx.input.isKeyPressed(Input.Keys.ESCAPE);
		if (backReleased && backPressed) {
			processBackbutton();
		}
		backReleased = !backPressed;

		stage.act();
		stage.draw();
		long loadingTime = System.currentTimeMillis();

		// check if done loading, and init
		if (!isInit) {

			// Polling starts only after the 1000 ms minimum; assetManager.update() loads a step
			// and returns true once everything queued is loaded, and init then waits for the
			// splash animations too.
			if (loadingTime - this.loadingStartTime > 1000) {
				if (assetManager.update()) {
					if (splashScreen.isDoneAnimations()) {
						isInit = true;
						init();
						
					} 
				}
			}
		}

		// The custom cursor is drawn with its own batch after the stage, so it sits on top. Its
		// region switches between the left and right 128x256 halves of the texture depending on
		// the primary button.
		if (cursorSprite != null) {
			batch.begin();
			cursorSprite.draw(batch);
			if (Gdx.input.isButtonPressed(0)) {
				cursorSprite.setRegion(128, 0, 128, 256);
				cursorSprite.setBounds(0, 0, 128, 256);
			} else {
				cursorSprite.setRegion(0, 0, 128, 256);
				cursorSprite.setBounds(0, 0, 128, 256);
			}
			// Input y counts down from the top of the window while the batch draws y-up, so the
			// pointer's y is flipped against HEIGHT.
			cursorSprite.setPosition(Gdx.input.getX() - 40, -(Gdx.input.getY() - 9) + HEIGHT -cursorSprite.getHeight());
			
			batch.end();
			
		}
		// Grows by the frame's delta time in seconds on every frame once a player is loaded.
		if (currentPlayer != null)
			currentPlayer.setLastAdTime(currentPlayer.getLastAdTime()  + Gdx.graphics.getDeltaTime());
	}



	/**
	 * backAction is single use: it is cleared after it runs, unless it set the next screen's own.
	 * With no action set, the call throws and is swallowed, so the press is ignored. If clicked()
	 * itself throws, the action is kept.
	 */
	public void processBackbutton() {
		try {
			BackButton clickedAction = backAction;
			clickedAction.clicked();
			if (backAction == clickedAction)
				backAction = null;
		} catch (Exception e) {

		}
	}

	@Override
	public void dispose() {
		// Each resource is checked because dispose can run before create or init has built it; the
		// skin, for example, exists only after init.
		if (stage != null)
			stage.dispose();
		if (batch != null)
			batch.dispose();
		if (skin != null)
			skin.dispose();
		if (assetManager != null)
			assetManager.dispose();
		super.dispose();
	}


	/**
	 * Returns the star image key for a board; a null board or a best score of 0 (no win recorded)
	 * gives "no_win". The other thresholds match getScoreRating.
	 */
	public String pickStar(Board board, boolean isWipe) {
		String result = "no_win";
		boolean noWin = false;
		if (board == null) {
			noWin = true;
		} else {
			if (!isWipe) {
				if (board.getBestGemScore() == 0) {
					noWin = true;
				} else if (board.getBestGemScore() < board.getGemScore()) {
					result = "super_win"; // Super win
				} else if (board.getBestGemScore() == board.getGemScore()) {
					result = "gold_win"; // Gold win
				} else if (board.getBestGemScore() <= board.getGemScore() + 2) {
					result = "silver_win"; // Silver win
				} else {
					result = "bronze_win"; // Bronze win
				}
			} else {
				if (board.getBesTaScore() == 0) {
					noWin = true;
				} else if (board.getBesTaScore() < board.getTaScore()) {
					result = "super_win"; // Super win
				} else if (board.getBesTaScore() == board.getTaScore()) {
					result = "gold_win"; // Gold win
				} else if (board.getBesTaScore() <= board.getTaScore() + 2) {
					result = "silver_win"; // Silver win
				} else {
					result = "bronze_win"; // Bronze win
				}
			}
		}
		if (noWin) {
			result = "no_win";
		}
		return result;		
	}
	
	private static enum ScoreRating {
		SUPER, GOLD, SILVER, BRONZE
	}

	/**
	 * Compares the best turn count with the board's target. Below it is SUPER, equal is GOLD, up
	 * to 2 over is SILVER and more is BRONZE. Example: target 8 gives SILVER for 9 or 10 and
	 * BRONZE for 11; a best of 0 is not treated specially.
	 */
	public ScoreRating getScoreRating(Board board, boolean isWipe) {
		ScoreRating result = ScoreRating.BRONZE;
		int bestScore;
		int boardScore;
		if (!isWipe) {
			bestScore = board.getBestGemScore();
			boardScore = board.getGemScore();
		} else {
			bestScore = board.getBesTaScore();
			boardScore = board.getTaScore();
		}
		
		if (bestScore < boardScore) {
			result = ScoreRating.SUPER; // Super win
		} else if (bestScore == boardScore) {
			result = ScoreRating.GOLD; // Gold win
		} else if (bestScore <= boardScore + 2) {
			result = ScoreRating.SILVER; // Silver win
		} else {
			result = ScoreRating.BRONZE; // Bronze win
		}
		
		return result;		
	}

	public String gameOverMessage = "";

	public void payCoins(final int coinAmount, final int destX, final int destY) {

		// A zero amount shows nothing and plays no sound.
		if (coinAmount == 0) {

			return;
		}
		AssetSounds.play(assetSounds.treasure_coin_movement_05);

		// One coin image for every three coins, using integer division: 20 gives 6 images, while 2
		// gives none but still shows the amount label.
		for (int i = 0; i < coinAmount / 3; i++) {
			Image coinImage = new Image(skin, "dragondollar");
			coinGroup.addActor(coinImage);
			coinImage.toFront();
			// Each coin starts just outside one of the four corners, chosen at random, outside the
			// 640x960 view.
			if (MathUtils.random(0, 1) == 0) {
				coinImage.setX(-100);

			} else {
				coinImage.setX(740);
			}
			if (MathUtils.random(0, 1) == 0) {
				coinImage.setY(-100);

			} else {
				coinImage.setY(1030);
			}

			// Flies in 0.5 s to a random point in the 0..640 square, waits 1 s, flies to the
			// destination in 0.5 s, then removes itself.
			coinImage.addAction(new SequenceAction(Actions.moveTo(MathUtils.random(0, 640), MathUtils.random(0, 640), 0.5f), Actions.delay(1f), Actions.moveTo(destX, destY, 0.5f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							coinImage.remove();
						}
					})));
		}
		final Label paid = new Label(coinAmount + " DDs", skin, "font72");
		// Centred across the width from the measured text width, faded in and out over 2 s in
		// total, then removed.
		paid.setX((WIDTH - paid.getGlyphLayout().width) / 2f);
		paid.setY(360f);
		paid.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(1f), Actions.fadeOut(1f), Actions.run(new Runnable() {
			@Override
			public void run() {
				paid.remove();
			}
		})));
		coinGroup.addActor(paid);
		paid.toFront();
		coinGroup.toFront();
	}

	public void goToTheFair(ScreenState backToScreen) {
		AssetSounds.play(assetSounds.clickUp);
		// The fair fee is taken before a game is chosen; random(1, 3) includes both ends, so each
		// of the three fair games is equally likely.
		currentPlayer.addDDs(-DragzleDollars.fairGame);
		int pickedGame = MathUtils.random(1,3);
		if (pickedGame == 1) {
			changeScreen(ScreenState.FAIR_ARCHERY, backToScreen);
		} else if (pickedGame == 2) {
			changeScreen(ScreenState.FAIR_WHACKATROLL, backToScreen);
		} else if (pickedGame == 3) {
			changeScreen(ScreenState.FAIR_STRENGTH, backToScreen);
		}
	}

	
	public Help currentHelp;
	
	public String getDailyShareHelpId() {
		
		// Builds a key from the day's date and the player slot; the help store marks it used,
		// which limits the share reward to once per day per slot.
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("dd-MM-yyyy");
		return sdf.format(new Date()) + "_" + currentPlayer.getSlot();
	}
	
	public ShareResults shareResults = new ShareResults() {
		
		@Override
		public void resultsCallback(boolean wasShare) {
			// Pays 20 only for a share that went through and only if today's key is unused, then
			// marks it used.
			if (wasShare && currentHelp.displayHelp(getDailyShareHelpId())) {
				MESS_GAME.currentPlayer.addDDs(DragzleDollars.share);
				MESS_GAME.payCoins(DragzleDollars.share, 15, 0);
				currentHelp.helped(getDailyShareHelpId());
				mainMenu.clearShareGlow();
			}
		}
	};

	public Pixmap loadPixmap(String graphicName) {
		com.badlogic.gdx.utils.Array<TextureAtlas.AtlasRegion> regions = skin.getAtlas().findRegions(graphicName);
		
		int index = 0;
		// Picks one of the regions with that name at random; if none exist it uses index 0, which
		// the two-argument overload then reports as an error.
		if (regions.size > 0) {
			index = MathUtils.random(regions.size - 1);	
		}
		
		return loadPixmap(graphicName, index);

	}

	/**
	 * Copies one atlas region into a new Pixmap that the caller must dispose. Example: a region at
	 * (256, 0) sized 128x128 becomes a 128x128 pixmap.
	 */
	public Pixmap loadPixmap(String graphicName, int index) {
		com.badlogic.gdx.utils.Array<TextureAtlas.AtlasRegion> regions = skin.getAtlas().findRegions(graphicName);
		TextureAtlas.AtlasRegion region = null;
		try {
			region = regions.get(index);
		} catch (Exception e) {
			throw new GdxRuntimeException("No region " + graphicName + " at index " + index, e);
		}
        Texture texture = region.getTexture();
        texture.getTextureData().prepare();
        // consumePixmap gives the whole atlas page; disposePixmap says whether the caller owns it
        // and must free it once the region has been copied.
        Pixmap texturePixmap = texture.getTextureData().consumePixmap();
        Pixmap pixmap = new Pixmap(region.getRegionWidth(), region.getRegionHeight(), texturePixmap.getFormat());
        pixmap.drawPixmap(texturePixmap, 0, 0, region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight());		
        if (texture.getTextureData().disposePixmap())
        	texturePixmap.dispose();
        return pixmap;
	}
	
	public void sleep(long milliseconds) {
		try {
			// If interrupted, it returns early and ignores the interruption.
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			// nothing happened
		}
	}

	/**
	 * A toon's position on the postcard in pixmap coordinates (y grows downward), plus the toon
	 * type used to look up its accessory.
	 */
	private static class PhotoSpot {
		int x;
		int y;
		String imageName;
		String toonType;
		public PhotoSpot(int x, int y, String imageName) {
			this.x = x;
			this.y = y;
			this.imageName = imageName;
			// Requires a match past index 0, which a "pieces/" prefix provides; only the dragon
			// check lowercases. Names that match nothing leave toonType null.
			if (imageName.toLowerCase().indexOf("dragon") > 0) {
				toonType = PoolManager.ToonType.DRAGON.toString();
			} else if (imageName.indexOf("elf") > 0) {
				toonType = PoolManager.ToonType.ELF.toString();
			} else if (imageName.indexOf("pegasus") > 0) {
				toonType = PoolManager.ToonType.PEGASUS.toString();
			} else if (imageName.indexOf("giant") > 0) {
				toonType = PoolManager.ToonType.GIANT.toString();
			} else if (imageName.indexOf("golem") > 0) {
				toonType = PoolManager.ToonType.GOLEM.toString();
			} else if (imageName.indexOf("unicorn") > 0) {
				toonType = PoolManager.ToonType.UNICORN.toString();
			}
		}
		@Override
		public String toString() {
			return String.format("(%d,%d) %s", x, y, imageName);
		}
	}
	public void sharePostcard() {
		String fileName = "dragzle.png";
		FileHandle fh = Gdx.files.external(fileName);
		// The previous image is deleted so the PNG is written fresh.
		if (fh.exists()) {
			fh.delete();
		}
		Pixmap stadiumPixmap = loadPixmap("story-beginning/game-menu");
		List<PhotoSpot> photoSpots = new ArrayList<PhotoSpot>();

		// Figure out which toons are going to get photographed
		String[] images = new String[]{"pieces/dragon", "pieces/unicorn","pieces/pegasus","pieces/elf","pieces/golem-good","pieces/giant"};
		List<String> imageNames = new LinkedList<String>();
		imageNames.addAll(Arrays.asList(images));
		int[] yOffsets = {-10,-5,0,0,-5,-10};
		for (int x = 0; x < images.length; x++) {
			
			// Drawing the names at random without replacement puts the six toons in a random order
			// across six slots about 100 px apart. Example: slot 2 gets x between 185 and 195.
			String imageName = imageNames.remove(MathUtils.random(imageNames.size() - 1));
			photoSpots.add(new PhotoSpot(x * 100 + MathUtils.random(-5,5) - 15, stadiumPixmap.getHeight() - 128 + MathUtils.random(-5,5) + yOffsets[x], imageName));
		}

		// Sort the images
		Collections.sort(photoSpots, new Comparator<PhotoSpot>() {

			@Override
			public int compare(PhotoSpot o1, PhotoSpot o2) {
				return o1.y < o2.y ? -1 : 1;
			}
		
		});
		Pixmap dragzlePixmap = loadPixmap("screens/Dragzle");
		
		// The whole image is scaled to half size and placed at the top, starting half its own
		// width in from the left.
		stadiumPixmap.drawPixmap(dragzlePixmap, 0, 0, dragzlePixmap.getWidth(), dragzlePixmap.getHeight(), dragzlePixmap.getWidth() / 2,  0, dragzlePixmap.getWidth() / 2, dragzlePixmap.getHeight() / 2);
		dragzlePixmap.dispose();
		
		// Draw each photo 
		for (PhotoSpot photoSpot : photoSpots) {
				Pixmap pixmap = loadPixmap(photoSpot.imageName);
				// Scale grows with y, so lower toons look closer; a toon at 80% of the height is
				// drawn at 2.0x.
				float yscale = (((float) photoSpot.y / (float) stadiumPixmap.getHeight()) * 2.5f);
				int width = (int) ((float)pixmap.getWidth() * yscale);
				int height = (int) ((float)pixmap.getHeight() * yscale);
				
				stadiumPixmap.setColor(Color.rgba8888(1f, 0f, 0f, 0.5f));
				stadiumPixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), photoSpot.x, photoSpot.y - 50, width, height);
				pixmap.dispose();
			
    			// Adds the accessory worn by that toon type, if any, at the same scale, moved up
    			// by however much taller than 128 px its image is.
    			String imageName = currentDress.getDressedMap().get(photoSpot.toonType);
    			if (imageName != null) {
    				pixmap = loadPixmap("accessories/" + imageName);
    				int yOffSet = pixmap.getHeight() - 128;
    				stadiumPixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), photoSpot.x, photoSpot.y - 50 - yOffSet, width, height);
    				pixmap.dispose();
    			}
		}
		
		
		 stadiumPixmap.setColor(Color.WHITE);
		
		// Draw picture frame
		for (int i = 0; i < 10; i++) {
			stadiumPixmap.drawLine(i, i, i, stadiumPixmap.getHeight() - i);  // left line
			stadiumPixmap.drawLine(i, stadiumPixmap.getHeight() - i, stadiumPixmap.getWidth() - i, stadiumPixmap.getHeight() - i); // bottom line
			stadiumPixmap.drawLine(stadiumPixmap.getWidth() - i, stadiumPixmap.getHeight() - i, stadiumPixmap.getWidth() - i, i); // right line
			stadiumPixmap.drawLine(stadiumPixmap.getWidth() - i, i, i, i);  // top line
		}
		
        // Flipped font data makes the glyphs match the pixmap's y-down coordinates; the three text
        // lines sit 32 px apart, matching the 32 px font.
        BitmapFont.BitmapFontData bitmapFontData = new BitmapFont.BitmapFontData(Gdx.files.internal("font/font32.fnt"), true);
     	Player player = MESS_GAME.currentPlayer;
	     
	     // Draw name tag top left
	     PixmapUtils.drawStringPixmap(player.getName(), stadiumPixmap, bitmapFontData, 20, 12);
	     // Draw Date
	     DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());	
	     PixmapUtils.drawStringPixmap(dateFormat.format(new Date()), stadiumPixmap, bitmapFontData, 20, 44);
	     // Draw skill name
	     PixmapUtils.drawStringPixmap(player.getSkillName().trim(), stadiumPixmap, bitmapFontData, 20, 76);

        // Once written, the file is shared through the API with its absolute external path and a
        // caption; shareResults then decides whether a reward is paid.
        PixmapIO.writePNG(fh, stadiumPixmap);
        stadiumPixmap.dispose();
        String extRoot = Gdx.files.getExternalStoragePath();
        MESS_GAME.dragzleAPI.sharePic(extRoot + fileName, "Wish you were here #dragzle", shareResults);
	}
	
	public void createRateUsDialog() {
		
		final Drawable dialogDrawable = skin.getDrawable("dialogs/dollarsHelp");
		Window.WindowStyle windowStyle = new Window.WindowStyle(skin.getFont("font32"), Color.WHITE, dialogDrawable);
		final Dialog dialog = new Dialog("", windowStyle);
		dialog.setWidth(dialogDrawable.getMinWidth());
		dialog.setHeight(dialogDrawable.getMinHeight());
		// The dialog takes the background drawable's minimum size and is centred in the 640x960
		// view.
		dialog.setPosition((WIDTH / 2) - (dialogDrawable.getMinWidth() / 2), (HEIGHT / 2) - (dialogDrawable.getMinHeight() / 2));
		String labelText = "Mara and Tobias have work hard in " + 
		"their spare time to create Dragzle.  If you like Dragzle, " +
			"please rate it.";
		Label label = new Label(labelText, skin,"font36OutlineWhite");
		label.setAlignment(Align.center);
		label.setWrap(true);
		dialog.getContentTable().add(label).width(550f).row();
		Button rateButton = new Button(skin, "dialog-button");
		rateButton.add("Rate", "font48").padBottom(20);
		// Rate and Never mark "rateUs" done so the main menu never offers the dialog again; Later
		// leaves it unmarked. All three buttons save the player and exit the app.
		rateButton.addListener(new ButtonActorGestureListener(this, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(assetSounds.clickUp);
				dialog.remove();
				currentHelp.helped("rateUs");
				Gdx.net.openURI(dragzleAPI.getStoreURL());
				currentPlayer.save();
				Gdx.app.exit();
			}
		});
		Button laterButton = new Button(skin, "dialog-button");
		laterButton.add("Later", "font48").padBottom(20);
		laterButton.addListener(new ButtonActorGestureListener(this, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(assetSounds.clickUp);
				dialog.remove();
				currentPlayer.save();
				Gdx.app.exit();
			}
		});
		Button neverButton = new Button(skin, "dialog-button");
		neverButton.add("Never", "font48").padBottom(20);
		neverButton.addListener(new ButtonActorGestureListener(this, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(assetSounds.clickUp);
				currentHelp.helped("rateUs");
				dialog.remove();
				currentPlayer.save();
				Gdx.app.exit();
			}
		});
		
		dialog.getButtonTable().add(rateButton).pad(25);
		dialog.getButtonTable().add(laterButton).pad(25);
		dialog.getButtonTable().add(neverButton).pad(25);
		
		stage.addActor(dialog);
		
	}

	/**
	 * The only route in this class for tracking screens and events, sharing images and getting the
	 * store link; it is fixed at construction.
	 */
	public final DragzleAPI dragzleAPI;
	
	public MessGame(DragzleAPI dragzleAPI) {
		super();
		this.dragzleAPI = dragzleAPI;
	}
}
