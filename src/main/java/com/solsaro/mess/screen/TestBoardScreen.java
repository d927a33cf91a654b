/*
 * Lets a user build a 5-by-5 test position by picking piece buttons in a scrolling palette and
 * tapping board cells, and prints an evaluation and the encoded board after each edit. selectToon
 * records the tapped palette template in selectPiece, and addToon on the 640-pixel board group
 * clones that template into testBoard and adds an actor for it. draw paints checkered tiles under
 * the children and coordinate labels over them. Reset rebuilds everything through reloadScreen,
 * and Play hands the encoded board to the game screen as a new game.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.actors.PieceActor;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.board.Board;
import com.solsaro.mess.board.MinMaxAlphaBataPruning;
import com.solsaro.mess.pieces.DragonPiece;
import com.solsaro.mess.pieces.ElfPiece;
import com.solsaro.mess.pieces.GiantPiece;
import com.solsaro.mess.pieces.GolemPiece;
import com.solsaro.mess.pieces.PegasusPiece;
import com.solsaro.mess.pieces.Piece;
import com.solsaro.mess.pieces.TreasurePiece;
import com.solsaro.mess.pieces.UnicornPiece;
import com.solsaro.mess.pieces.WallPiece;

public class TestBoardScreen extends Group {
	Skin skin;
	MessGame messGame;
	/**
	 * Indexed [column][row]; each cell is 128 pixels, so five cells fill the 640-pixel board
	 * group.
	 */
	Piece[][] testBoard = new Piece[5][5];
	Sprite darkTile;
	Sprite lightTile;
	Sprite emptyTile;
	Button resetButton;
	Button playButton;
	Group boardGroup;
	/**
	 * The template chosen in the palette; only clones of it are placed, and it survives
	 * reloadScreen.
	 */
	Piece selectPiece;
	EventListener selectToon = new ActorGestureListener() {
		@Override
		public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
		}
		
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			Actor pieceButton = event.getTarget();
			AssetSounds.play(messGame.assetSounds.clickUp);
			// Each palette button carries its template piece as user object, set in
			// addPieceButton.
			selectPiece = (Piece)pieceButton.getUserObject();
			System.out.println("Selected Piece: "+selectPiece);
		}
	};
	EventListener addToon = new ActorGestureListener() {
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			try {
				Group parent = null;
				// Tapping an existing piece targets its actor, which is detached first so a new
				// placement does not stack on it; otherwise the target is the board group itself.
				if(event.getTarget() instanceof PieceActor) {
					parent = event.getTarget().getParent();
					parent.removeActor(event.getTarget());
				} else {
					parent = (Group)event.getTarget();
				}
				AssetSounds.play(messGame.assetSounds.clickUp);
				System.out.println("Selected Piece: "+selectPiece);
				if(selectPiece != null) {
					// x and y are local to the board group, so integer division by 128 gives the
					// cell: x 300 falls in column 2.
					int xLocation = (int)(x / 128);
					int yLocation = (int)(y / 128);
					// The right mouse button clears the cell; any other button places a piece.
					if(button != Buttons.RIGHT) {
						testBoard[xLocation][yLocation] = selectPiece.clone();
						PieceActor pieceActor = new PieceActor(messGame, testBoard[xLocation][yLocation], 0, null);
						testBoard[xLocation][yLocation].setPieceActor(pieceActor);
						pieceActor.setPosition(xLocation, yLocation);
						pieceActor.moveToGrid(xLocation, yLocation);
						parent.addActor(pieceActor);
						// The piece records its own cell, matching its array index.
						testBoard[xLocation][yLocation].setX(xLocation);
						testBoard[xLocation][yLocation].setY(yLocation);
					} else {
						// Right-clicking an empty cell changes nothing but still prints the
						// evaluation.
						if(testBoard[xLocation][yLocation] != null) {
							parent.removeActor(testBoard[xLocation][yLocation].getPieceActor());
							testBoard[xLocation][yLocation] = null;
						}
					}
					System.out.println("##############################################");
					MinMaxAlphaBataPruning minMax = new MinMaxAlphaBataPruning(testBoard, true, false);
					System.out.println("Board Score: "+minMax.evaluate(testBoard,true,null));
					// The printed string uses the same encoding that Play sends to the game
					// screen.
					System.out.println(Board.encodeBoard64(testBoard));
				}
				
			}catch(Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
	};

	public TestBoardScreen(MessGame messGame) {
		super();
		this.messGame = messGame;
		skin = messGame.skin;
		reloadScreen();
	}

	void reloadScreen() {
		// clear removes every child, so the palette, buttons and board are built again from
		// scratch; the same addToon listener object is attached to the new board group.
		this.clear();
		testBoard = new Piece[5][5];
		boardGroup = new Group();
		boardGroup.setWidth(640);
		boardGroup.setHeight(640);
		boardGroup.addListener(addToon);
		addActor(boardGroup);
		darkTile = new Sprite(skin.getAtlas().findRegions("story-beginning/tiles/darkTile").get(0));
		lightTile = new Sprite(skin.getAtlas().findRegions("story-beginning/tiles/lightTile").get(0));
		emptyTile = new Sprite(skin.getAtlas().findRegions("story-beginning/tiles/emptyTile").get(0));
		resetButton = new Button(skin, "dialog-button");
		resetButton.add("Reset", "font32").padBottom(20);
		resetButton.setPosition(0, 860);
		addActor(resetButton);
		resetButton.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(messGame.assetSounds.clickDown);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(messGame.assetSounds.clickUp);
				// The reset button rebuilds the screen, itself included, and then evaluates the
				// now empty board.
				reloadScreen();
				MinMaxAlphaBataPruning minMax = new MinMaxAlphaBataPruning(testBoard, true, false);
				System.out.println(minMax.evaluate(testBoard,true,null));
			}
		});
		playButton = new Button(skin, "dialog-button");
		playButton.add("Play", "font32").padBottom(20);
		playButton.setPosition(0, 760);
		addActor(playButton);
		playButton.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(messGame.assetSounds.clickDown);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				AssetSounds.play(messGame.assetSounds.clickUp);
				// Play wraps the encoded string in a persistence board, stores it as the current
				// board and starts a new game on it.
				messGame.currentBoard = new com.solsaro.mess.persistence.Board(Board.encodeBoard64(testBoard));
				messGame.getGameScreen().newGame(messGame.currentBoard);
			}
		});
		Table table = new Table(skin);
        ScrollPane scroll = new ScrollPane(table, skin);
		scroll.setX(140);
		scroll.setY(660);
		scroll.setWidth(500);
		scroll.setHeight(300);
		addActor(scroll);
		// Row one holds good pieces (type plus Board.GOOD) and row two the same types without it
		// but with different art. Row three holds the two treasures and the wall. The paired
		// unicorn entries differ only in their last constructor argument.
		addPieceButton(table, new DragonPiece(0, 0, Board.DRAGON + Board.GOOD, 0, 0), "pieces/dragon");
		addPieceButton(table, new ElfPiece(0, 0, Board.ELF + Board.GOOD, 0, 0), "pieces/elf");
		addPieceButton(table, new GolemPiece(0, 0, Board.GOLEM + Board.GOOD, 0, 0), "pieces/golem-good");
		addPieceButton(table, new PegasusPiece(0, 0, Board.PEGASUS + Board.GOOD, 0, 0), "pieces/pegasus");
		addPieceButton(table, new UnicornPiece(0, 0, Board.UNICORN + Board.GOOD, 0, 0), "pieces/unicorn");
		addPieceButton(table, new UnicornPiece(0, 0, Board.UNICORN + Board.GOOD, 0, 1), "pieces/unicorn");
		addPieceButton(table, new GiantPiece(0, 0, Board.GIANT + Board.GOOD, 0, 0), "pieces/giant");
		table.row();
		addPieceButton(table, new DragonPiece(0, 0, Board.DRAGON, 0, 0), "pieces/sorcerer");
		addPieceButton(table, new ElfPiece(0, 0, Board.ELF, 0, 0), "pieces/troll");
		addPieceButton(table, new GolemPiece(0, 0, Board.GOLEM, 0, 0), "pieces/golem-evil");
		addPieceButton(table, new PegasusPiece(0, 0, Board.PEGASUS, 0, 0), "pieces/manticore");
		addPieceButton(table, new UnicornPiece(0, 0, Board.UNICORN, 0, 0), "pieces/minotaur");
		addPieceButton(table, new UnicornPiece(0, 0, Board.UNICORN, 0, 1), "pieces/minotaur");
		addPieceButton(table, new GiantPiece(0, 0, Board.GIANT, 0, 0), "pieces/oger");
		table.row();
		addPieceButton(table, new TreasurePiece(0, 0, Board.TREASURE + Board.GOOD, 0, 0), "pieces/treasure");
		addPieceButton(table, new TreasurePiece(0, 0, Board.TREASURE, 0, 0), "pieces/treasure-evil");
		addPieceButton(table, new WallPiece(0,0, Board.WALL, 0, 0), "pieces/wall");
	}
	
	private void addPieceButton(Table table, Piece piece, String textureName) {
		Button button = new Button(skin.getDrawable(textureName));
		button.setUserObject(piece);
		table.add(button);
		// One shared listener serves every palette button and tells them apart by user object.
		button.addListener(selectToon);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The counter runs down each column and on into the next, and with five rows its parity
		// flips per column, giving a checkerboard: (0,0) is count 1 and dark, (0,1) is count 2 and
		// light, and (1,0) is count 6 and light.
		int tileCount = 0;
		for(int i = 0; i < testBoard.length; i++) {
			for(int j = 0; j < testBoard.length; j++) {
				tileCount++;
				Piece piece = testBoard[i][j];
				// Wall cells show the empty tile instead of a board square.
				if(!(piece instanceof WallPiece)) {
					if(tileCount%2 == 0) {
						lightTile.setPosition(i*128, j*128);
						lightTile.draw(batch);
					} else {
						darkTile.setPosition(i*128, j*128);
						darkTile.draw(batch);
					}
				} else {
					emptyTile.setPosition(i*128, j*128);
					emptyTile.draw(batch);
				}
			}
		}
		// Tiles are drawn before the children so pieces appear on top, and coordinate labels after
		// them so they stay readable.
		super.draw(batch, parentAlpha);
		for(int i = 0; i < messGame.board.length; i++) {
			for(int j = 0; j < messGame.board.length; j++) {
				// Each cell is labeled "column, row" at 50 pixels in and 32 up from its corner;
				// this loop takes its size from messGame.board, not testBoard.
				skin.getFont("font32").draw(batch, i+", "+j, i*128+50, j*128 + 32);
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

}
