/*
 * Sets up and draws the playing board as a scene2d group. newGame clears every child and picks the
 * background and tile sprites for the story's current act. It then decodes the board code into
 * messGame.board, builds one PieceActor per piece through createFromBoard, and may scatter
 * spinning coin images on empty cells. Finally it sets the turn state and starts the stopwatches.
 * draw paints the background, tiles and move highlights before the children, then status text on
 * top. Board, turn state and current board all live on the shared MessGame, and the static
 * gameScreen points at the most recently constructed instance.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.actors.PieceActor;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.board.PieceOwner;
import com.solsaro.mess.board.ToonAction;
import com.solsaro.mess.listeners.ButtonActorGestureListener;
import com.solsaro.mess.listeners.PieceListener;
import com.solsaro.mess.persistence.Board;
import com.solsaro.mess.persistence.Story;
import com.solsaro.mess.pieces.Piece;
import com.solsaro.mess.pieces.TreasurePiece;
import com.solsaro.mess.pieces.WallPiece;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class GameScreen extends Group {
	MessGame messGame;
	private Skin skin;
	private TextureRegionDrawable backgroundTexture;
	private Set<String> helpDisplayIdSet;
	private GameInfoGroup gameInfoGroup;
	public Sprite darkTile;
	public Sprite lightTile;
	public Sprite emptyTile;
	PieceListener pieceListener;
	
	
	/**
	 * Set in the constructor, so it refers to whichever GameScreen was built last.
	 */
	public static GameScreen gameScreen;
	
	/**
	 * Indexed [col][row] like messGame.board. Each newGame replaces it, and cells without a coin
	 * stay null.
	 */
	public Image[][] coinMap = new Image[5][5];
	
	/**
	 * Time coins were last spawned. newGame only scatters coins when more than 7 seconds have
	 * passed since then.
	 */
	Date lastStartTime = new Date();
	
	/**
	 * Reused by drawTextCentre to measure text width, so no layout is allocated per frame.
	 */
	GlyphLayout layout = new GlyphLayout();
	
	/**
	 * One half-transparent image shared by every coin. Each coin moves it under itself just before
	 * drawing.
	 */
	Image ddShadow;
	
    public GameScreen(final MessGame messGame) {
    	gameScreen = this;
        this.messGame = messGame;
        this.skin = messGame.skin;
        pieceListener = new PieceListener(messGame);
        
        ddShadow = new Image(skin, "dragondollar");
        ddShadow.setColor(0, 0, 0, 0.5f); // The color is now half-transparent;

        gameInfoGroup = new GameInfoGroup(messGame);

        gameInfoGroup.setY(900);
        // newGame calls clear(), which detaches this group, so newGame adds it again after
        // clearing.
        addActor(gameInfoGroup);
        gameInfoGroup.show();
    }
    
    public void newGame(Board startingBoard) {
    	// Removes pieces, coins, the game menu and gameInfoGroup from the previous game. Lines
    	// below re-add what must persist.
    	clear();
    	
    	if (messGame.currentPlayer.getLastAdTime() > 900) {
    		messGame.dragzleAPI.playAd();
    		messGame.currentPlayer.setLastAdTime(0f);
    	}
    	
        // findRegions returns every atlas region with this name, and the entry at the current
        // act's index picks that act's background.
        backgroundTexture = new TextureRegionDrawable(skin.getAtlas().findRegions(messGame.getStoryMenuScreen().story.getPath() + "/game-menu").get(messGame.getStoryMenuScreen().story.getCurrentAct()));
        // Index 0 puts the game menu first among the children, so the rest draw over it.
        addActorAt(0, messGame.getGameMenu());
        addActor(gameInfoGroup);
        
        messGame.turnCount = 0;
        messGame.hintMove = null;

        // Attempts go up unless both win flags are already set on the board.
        if (!startingBoard.isWinGem() || !startingBoard.isWinTA()) {
        	startingBoard.setAttempts(startingBoard.getAttempts() + 1);
        }
        Story story = messGame.getStoryMenuScreen().story;
        
        darkTile = new Sprite(skin.getAtlas().findRegions(story.getPath() + "/tiles/darkTile").get(story.getCurrentAct()));
        lightTile = new Sprite(skin.getAtlas().findRegions(story.getPath() + "/tiles/lightTile").get(story.getCurrentAct()));
        emptyTile = new Sprite(skin.getAtlas().findRegions(story.getPath() + "/tiles/emptyTile").get(story.getCurrentAct()));
        
       // Sprite.scale adds to the current scale, so these freshly made sprites draw at 1.01 on
       // each axis.
       darkTile.scale(0.01f);
       lightTile.scale(0.01f);
       emptyTile.scale(0.01f);
        
        messGame.currentBoard = startingBoard;

        messGame.changeScreen(MessGame.ScreenState.GAME_SCREEN);

        
        AssetSounds.play(story.getAct().get(story.getCurrentAct()).getMusic());
        
        // Turns the stored code string into the Piece[][] that draw, createFromBoard and the coin
        // loop all read.
        messGame.board = 
        	com.solsaro.mess.board.Board.decodeBoard(startingBoard.getCode());
        
        int gemsCompleted = 0;
        // The 26th character, if present, is read as a single digit. For code "…" + "3" of length
        // 26, gemsCompleted is 3. A non-digit makes parseInt throw, and the value stays 0.
        if (startingBoard.getCode().length() > 25) {
	        try {
	        	gemsCompleted = Integer.parseInt(startingBoard.getCode().substring(25, 26));
	        } catch (Exception e) {
	        	//Keep it at 0 then
	        }
        }
        
        createFromBoard(messGame.board, gemsCompleted);
        messGame.state = MessGame.State.HUMAN_TURN;
        messGame.currentGameTime = 0;
        messGame.playerTurnStopwatch.start();
        messGame.levelStopwatch.start();
        if (messGame.TESTING) {
        	messGame.suggestMove(true);
        }
        // Cleared on every call, even when the throttle below skips spawning, so a restart within
        // 7 seconds shows no coins.
        coinMap = new Image[5][5];
        Date dt = new Date();
        if (dt.getTime() - lastStartTime.getTime() > 7*1000) {
	        lastStartTime = dt;
	        for (int i = 0; i < 5; i++) {
	        	for (int j = 0; j < 5; j++) {
	        		// MathUtils.random(0, 4) is inclusive, so each empty cell has a 1 in 5 chance
	        		// of a coin. Occupied cells never get one.
	        		if (MathUtils.random(0, 4) == 1 && messGame.board[i][j] == null) {
	        			coinMap[i][j] = new Image(skin, "dragondollar") {
	        				 @Override
	        				    public void draw(Batch batch, float parentAlpha) {
	        					 // The shadow sits 5 right and 5 down from the coin and copies its
	        					 // horizontal scale, so it squashes in step with the spin.
	        					 ddShadow.setPosition(this.getX()+5, this.getY()-5);
	        					 ddShadow.setScaleX(this.getScaleX());
	        					 ddShadow.setOriginX(ddShadow.getWidth()/2f);
	                     	ddShadow.draw(batch, parentAlpha);
	                         super.draw(batch, parentAlpha);
	                     }};
	        			addActor(coinMap[i][j]);
	        			// i is the column and j the row. The coin for cell (2,1) lands at (286,
	        			// 148).
	        			coinMap[i][j].setX(i*128 + 30);
	        			coinMap[i][j].setY(j*128 + 20);
	        			coinMap[i][j].setOrigin(coinMap[i][j].getWidth()/2f, coinMap[i][j].getHeight()/2f);
	        			float animSpeed = .8f;
	        			// Squashes the coin to zero width over 0.8 s, then restores it over 0.8 s,
	        			// repeating forever to look like a spinning coin.
	        			coinMap[i][j].addAction(Actions.repeat(RepeatAction.FOREVER, new SequenceAction(Actions.scaleTo(0f, 1, animSpeed),Actions.scaleTo(1, 1, animSpeed))));
	        			// Moves the coin to child index 0, so it draws before everything added so
	        			// far.
	        			coinMap[i][j].toBack();
	        		}
	        	}
	        }
	        
	        
        }
	        // Keeps the info panel above the pieces and coins added since it was re-attached.
	        gameInfoGroup.toFront();
	        messGame.suggestMove(true);
    }
    
    /**
     * Shows the help image "dialogs/" + helpId as a centred dialog. If the skin has no such
     * drawable, getDrawable throws and the method quietly returns.
     */
    public void createDialog(final String helpId) {
    	final Dialog helpDialog;
    	Drawable imageDrawable;
    	try {
    		imageDrawable = skin.getDrawable("dialogs/" + helpId);
    	} catch(Exception e) {
    		return;
    	}

        helpDialog = new Dialog("",
                new Window.WindowStyle(skin.getFont("font32"), Color.WHITE,  imageDrawable));
        helpDialog.setWidth(imageDrawable.getMinWidth());
        helpDialog.setHeight(imageDrawable.getMinHeight());
        // Centres the dialog on the point (320, 480).
        helpDialog.setPosition(320 - imageDrawable.getMinWidth()/2, 480 - imageDrawable.getMinHeight()/2);
		helpDialog.getContentTable().bottom().right().padRight(8).padBottom(16);
		// A touch release anywhere on the dialog closes it, records helpId as seen and hands the
		// turn back to the player.
		helpDialog.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
	 		public void touchUp(InputEvent event, float x, float y,
	 				int pointer, int button) {
	 			AssetSounds.play(messGame.assetSounds.clickUp);
				helpDialog.remove();
				messGame.currentHelp.helped(helpId);
				messGame.state = MessGame.State.HUMAN_TURN;
	 		  }
        });

		// Added to the stage rather than this group, so clear() in newGame does not remove open
		// dialogs.
		messGame.stage.addActor(helpDialog);
    }

    /**
     * Only direct children are checked. PieceActors nested inside other groups are not reached.
     */
    public void unselectAllPieces() {
        for (Actor actor : getChildren()) {
            if (actor instanceof PieceActor) {
                PieceActor pieceActor = (PieceActor) actor;
                pieceActor.unSelect();
            }
        }
    }

    /**
     * gemOffest is a local copy. Increments for each non-GOOD TreasurePiece are not visible to the
     * caller.
     */
    private void createFromBoard(Piece[][] board, int gemOffest) {
        // Fresh per build, so each piece text name gets at most one help icon per game however
        // many such pieces the board holds.
        helpDisplayIdSet = new HashSet<String>();
        for (int col = 0; col < board.length; col++) {
            // Rows run from the top down, and each non-wall actor is sent to the back in that
            // order.
            for (int row = board.length - 1; row >= 0; row--) {
                Piece piece = board[col][row];
                if (piece != null) {
                    int moreData = 0;
                    if (piece instanceof TreasurePiece && piece.getOwner() != PieceOwner.GOOD) {
                    		gemOffest++;
                    } else if (piece instanceof WallPiece) {
                        WallPiece wallPiece = (WallPiece) piece;
                        moreData = wallPiece.getMoreData();
                    }
                    
                    String dressGraphic = null;
                    // Only GOOD pieces look up a dress graphic, keyed by the toon type's string.
                    // Other owners pass null.
                    if (piece.getOwner() == PieceOwner.GOOD) {
                    	dressGraphic = messGame.currentDress.getDressedMap().get(piece.getToonType().toString());
                    }
                    PieceActor pieceActor = new PieceActor(messGame, piece, moreData, dressGraphic);
                    piece.setPieceActor(pieceActor);
                    addActor(pieceActor);
                    // Walls stay in front and get no pieceListener, so they take no piece input.
                    // Every other actor is clickable and sent behind.
                    if (pieceActor.getPiece()  instanceof WallPiece) {
                    	pieceActor.toFront();
                    } else {
                    	pieceActor.addListener(pieceListener);
                    	pieceActor.toBack();
                    }
                    if (messGame.currentHelp.displayHelp(piece.getTextName())) {
                        final String helpId = piece.getTextName();
                        if (helpDisplayIdSet.add(helpId)) {
                            final Image helpIcon = new Image(skin.getDrawable("pieces/new_piece"));
                            helpIcon.addListener(new ActorGestureListener() {
                            	@Override
                                public void tap(InputEvent event, float x, float y, int count, int button) {
                            		// The moves dialog is added first and the main one second, so
                            		// the main one sits on top and closing it reveals the moves
                            		// page.
                            		createDialog(helpId + "-moves");
									createDialog(helpId);
									helpIcon.remove();
                            	}
                            });
                            pieceActor.setHelpImage(helpIcon);
                            addActor(helpIcon);
                        }
                    }
                }
            }
        }
        
        
        
        // Second pass runs after all actors exist. Sending treasures to the back here puts them
        // under pieces whose toBack calls came later in the first pass.
        for (int col = 0; col < board.length; col++) {
            for (int row = board.length - 1; row >= 0; row--) {
                Piece piece = board[col][row];
                if (piece != null) {
                	PieceActor pieceActor = piece.getPieceActor();
                	if (pieceActor.getPiece()  instanceof TreasurePiece) {
                		pieceActor.toBack();
                	}
                }
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * The parity counter runs on across columns, which gives a checkerboard only on an odd-sized
     * board. On 5x5, (0,0) has i=1 and gets darkTile, and (1,0) has i=6 and gets lightTile. Wall cells
     * still advance the counter.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
    	
    	// Drawn at y 640, which is just above the five 128-unit rows of tiles.
    	batch.draw(backgroundTexture.getRegion(), 0, 640);
    	
    	int i = 0;
    	for (int col = 0; col < messGame.board.length; col++) {
    		for (int row = 0; row < messGame.board.length; row++) {
    				i++;
	    			if (messGame.board[col][row] instanceof WallPiece) {
						emptyTile.setPosition(col*128, row*128);
						emptyTile.draw(batch);
	    			} else if (i % 2 == 0) {
	    				lightTile.setPosition(col*128, row*128);
    					lightTile.draw(batch);
	    			} else {
	    				darkTile.setPosition(col*128, row*128);
	    				darkTile.draw(batch);
	    			}
    		}    	
    	}

    	// The start cell gets the "suggested_move" overlay and the destination cell gets
    	// "suggested_attack".
    	if (messGame.suggestedMove != null) {
    		ToonAction suggestedMove = messGame.suggestedMove;
	        batch.draw(skin.getRegion("suggested_move"), suggestedMove.startX*128, suggestedMove.startY*128 , 128, 128);
	        batch.draw(skin.getRegion("suggested_attack"), suggestedMove.destX*128, suggestedMove.destY*128 , 128, 128);
        }
        // Exceptions while drawing the hint are swallowed, so a bad hint draws nothing instead of
        // stopping the frame.
        if (messGame.hintMove != null) {
        	try {
		        batch.draw(skin.getRegion("suggested_move"), messGame.hintMove.startX*128, messGame.hintMove.startY*128 , 128, 128);
		        batch.draw(skin.getRegion("suggested_attack"), messGame.hintMove.destX*128, messGame.hintMove.destY*128 , 128, 128);
        	} catch(Exception e) {
        		
        	}
        }
        // Covers the tiles and highlights but is drawn before super.draw, so piece actors still
        // appear above it.
        if (messGame.screenState == MessGame.ScreenState.GAMEOVER_MENU) {
        	batch.draw(skin.getRegion("gameover-background"), 0, 0, MessGame.WIDTH, MessGame.HEIGHT);
        }
        super.draw(batch, parentAlpha);
        
        // Drawn after the children so the message stays visible over pieces, centred at y 800.
        if (messGame.state == MessGame.State.AI_TURN) {
        	drawTextCentre(skin.getFont("font48Outline"), "Thinking...", 800, batch);
        } else if (messGame.state == MessGame.State.GETTING_HELP) {
        	drawTextCentre(skin.getFont("font48Outline"), "Touch any piece for help", 800, batch);
        }
        
      

    }
    
    /**
     * Centres text horizontally across MessGame.WIDTH. A 300-unit-wide string starts 150 units
     * left of the screen centre.
     */
    private void drawTextCentre(BitmapFont font, String text, float y, Batch batch) {
        layout.setText(font, text);
        float fontX = (MessGame.WIDTH - layout.width) / 2;
        font.draw(batch, text, fontX, y);
    }

}
