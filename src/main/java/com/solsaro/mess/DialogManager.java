/*
 * Builds two in-game popup dialogs: one that sells a hint for Dragzle Dollars, or offers an ad to
 * earn them when the balance is short, and one that reports a fair-game result and may award an
 * accessory. Each method builds a Dialog from a skin drawable, centres it on the point (320, 480),
 * and wires button listeners that play a click sound and remove the dialog, then adds the dialog
 * to the game's stage. Both read and change shared state on MessGame: the current player's balance
 * and ad time, the accessory list, and the dressing room screen.
 */
package com.solsaro.mess;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.solsaro.mess.accessories.Accessory;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.board.PoolManager;
import com.solsaro.mess.listeners.ButtonActorGestureListener;

public class DialogManager {
  MessGame messGame;
  Skin skin;
  DragzleAPI dragzleAPI;
  
  /**
   * Skin and API are copied from messGame once here, so messGame must already hold them when this
   * manager is built.
   */
  public DialogManager(MessGame messGame) {
    this.messGame = messGame;
    skin = messGame.skin;
    dragzleAPI = messGame.dragzleAPI;
  }
  
  /**
   * Chooses one of three layouts from the balance at build time: the hint offer when the balance
   * covers DragzleDollars.hint (10), an earn-by-ad offer when it does not and an ad is available,
   * or a plain notice otherwise.
   */
  public void createHintsDialog() {
    boolean hasEnough;
    if (messGame.currentPlayer.getDragzleDollars() >= DragzleDollars.hint) {
      hasEnough = true;
    } else {
      hasEnough = false;
    }
    Drawable drawable = skin.getDrawable("dialogs/dragondollars");
    final Dialog dialog = new Dialog("", new Window.WindowStyle(skin.getFont("font32"), Color.WHITE, drawable));
    dialog.setWidth(drawable.getMinWidth());
    dialog.setHeight(drawable.getMinHeight());
    // Centres the dialog on (320, 480) using its background drawable's minimum size, which also
    // sets the dialog's width and height above.
    dialog.setPosition(320.0f - drawable.getMinWidth() / 2.0f, 480.0f - drawable.getMinHeight() / 2.0f);
   
    if (hasEnough) {
      String labelText = "Hint for " + DragzleDollars.hint + " Dragzle Dollars?";
      Label messageLabel = new Label(labelText, skin, "font36OutlineWhite");
      messageLabel.setAlignment(Align.center);
      messageLabel.setWrap(true);
      messageLabel.setWidth(500);
      messageLabel.setY(200);   
      
      Image ddImage = new Image(skin, "dragondollar");
      ddImage.setX(50);
      ddImage.setY(150);
      
      Label ddLabel = new Label("You have " + messGame.currentPlayer.getDragzleDollars() + " left.", skin, "font36OutlineWhite");
      ddLabel.setAlignment(Align.center);
      ddLabel.setWrap(true);
      ddLabel.setWidth(500);
      ddLabel.setY(110);
      
      // These actors go on the content table's parent rather than into the table, so the explicit
      // X and Y set above place them instead of table layout.
      dialog.getContentTable().getParent().addActor(messageLabel);
      dialog.getContentTable().getParent().addActor(ddImage);
      dialog.getContentTable().getParent().addActor(ddLabel);
      
      Button gemButton = new Button(skin, "dialog-button");
      gemButton.add("Gem", "font48");
      Button wipeButton = new Button(skin, "dialog-button");
      wipeButton.add("Wipe", "font48");
      Button noButton = new Button(skin, "dialog-button");
      noButton.add("Cancel", "font48");
      
      dialog.getButtonTable().add(gemButton).expandX().padBottom(20f);
      dialog.getButtonTable().add(wipeButton).expandX().padBottom(20f);
      dialog.getButtonTable().add(noButton).expandX().padBottom(20f);
      
      gemButton.addListener(new ButtonActorGestureListener(messGame, null) {
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          AssetSounds.play(messGame.assetSounds.clickUp);
          // The cost is charged when the button is tapped, from the balance at that moment, before
          // the hint is requested; the balance was compared with the cost only when the dialog was
          // built.
          messGame.currentPlayer.setDragzleDollars(messGame.currentPlayer.getDragzleDollars() - DragzleDollars.hint);
          // The first argument is false here and true for the Wipe button; that flag is the only
          // difference between the two paths, and the callback does nothing.
          messGame.hintMove(false, new HintCallback(){
            @Override
            public void completed() {
            }  
          });
          dialog.remove();
        }
      });
      
      wipeButton.addListener(new ButtonActorGestureListener(messGame, null) {
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          AssetSounds.play(messGame.assetSounds.clickUp);
          messGame.currentPlayer.setDragzleDollars(messGame.currentPlayer.getDragzleDollars() - DragzleDollars.hint);
          messGame.hintMove(true, new HintCallback(){
            @Override
            public void completed() {
            }  
          });
          dialog.remove();
        }
      });
      
      noButton.addListener(new ButtonActorGestureListener(messGame, null) {
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          AssetSounds.play(messGame.assetSounds.clickUp);
          dialog.remove();
        }
      });
      
    } else {
      if (messGame.dragzleAPI.isAdAvailable()) {
        String labelText = "Hint for " + DragzleDollars.hint + " Dragzle Dollar?";
        Label messageLabel = new Label(labelText, skin, "font32");
        messageLabel.setAlignment(Align.center);
        messageLabel.setWrap(true);
        // Unlike the hint offer, this branch lays its labels out through the content table.
        dialog.getContentTable().add(messageLabel).width(450).row();
        
        Table table = new Table();
        dialog.getContentTable().add(table).width(300).row();
        Image ddImage = new Image(skin, "dragondollar");
        table.add(ddImage).width(75).height(75);
        Label ddLabel = new Label("You have " + messGame.currentPlayer.getDragzleDollars() + " left.", skin, "font32");
        table.add(ddLabel).width(225);
        
        
        Button noButton = new Button(skin, "dialog-button");
        noButton.add("No", "font48").padBottom(20);
        
        noButton.addListener(new ButtonActorGestureListener(messGame, null) {
          @Override
          public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            AssetSounds.play(messGame.assetSounds.clickUp);
            dialog.remove();
          }
        });
        
        Button earnButton = new Button(skin, "dialog-button");
        earnButton.add("Earn", "font48").padBottom(20);
        
        dialog.getButtonTable().add(earnButton).expandX().pad(20f);
        dialog.getButtonTable().add(noButton).expandX().pad(20f);
        
        earnButton.addListener(new ButtonActorGestureListener(messGame, null) {
          @Override
          public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            AssetSounds.play(messGame.assetSounds.clickUp);
            // After the ad call returns, the last ad time is set to zero and the balance is
            // credited DragzleDollars.earn (20), followed by a payCoins call for the same amount.
            dragzleAPI.playAd();
            // change last ad time to zero
            messGame.currentPlayer.setLastAdTime(0);
            messGame.currentPlayer.setDragzleDollars(messGame.currentPlayer.getDragzleDollars() + DragzleDollars.earn);
            messGame.payCoins(DragzleDollars.earn, 15, 900);
            dialog.remove();
            // Rebuilding the dialog re-reads the new balance: for example 5 + 20 = 25 is at least
            // 10, so the second dialog shows the hint offer.
            createHintsDialog();
          }
        });
        
      } else {
        String labelText = "Not able to earn DDs at this time.";
        Label messageLabel = new Label(labelText, skin, "font32");
        messageLabel.setAlignment(Align.center);
        messageLabel.setWrap(true);
        dialog.getContentTable().add(messageLabel).width(450).row();
        
        Table table = new Table();
        dialog.getContentTable().add(table).width(300).row();
        Image ddImage = new Image(skin, "dragondollar");
        table.add(ddImage).width(75).height(75);
        Label ddLabel = new Label("You have " + messGame.currentPlayer.getDragzleDollars() + " left.", skin, "font32");
        table.add(ddLabel).width(225);
        
        Button okButton = new Button(skin, "dialog-button");
        okButton.add("Ok", "font48").padBottom(20);
        
        okButton.addListener(new ButtonActorGestureListener(messGame, null) {
          @Override
          public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            AssetSounds.play(messGame.assetSounds.clickUp);
            dialog.remove();
          }
        });
        
        dialog.getButtonTable().add(okButton).expandX().pad(20);
      }
    }
    
    // Nothing appears until the dialog is on the stage; each button listener removes it again.
    messGame.stage.addActor(dialog);  
    
    

  }
  
  /**
   * Shows labelText and, when score is above zero, awards one accessory and selects its toon in
   * the dressing room; the Ok button then switches to the dressing room screen.
   */
  public void createWinFairGameDialog(String labelText, int score) {
    Drawable drawable = skin.getDrawable("dialogs/storefront_popup");
    final Dialog dialog = new Dialog("", new Window.WindowStyle(skin.getFont("font32"), Color.BLACK, drawable));
    dialog.setWidth(drawable.getMinWidth());
    dialog.setHeight(drawable.getMinHeight());
    dialog.setPosition(320.0f - drawable.getMinWidth() / 2.0f, 480.0f - drawable.getMinHeight() / 2.0f);
    
    Label accessoryLabel = new Label(labelText, skin, "font48Black");
    accessoryLabel.setAlignment(Align.center);
    accessoryLabel.setWrap(true);
    dialog.getContentTable().add(accessoryLabel).width(450).row();
    
    Accessory accessory = null;
    
    // Makes up to score random draws and stops at the first accessory not yet owned; if every draw
    // is owned, the last one is kept. With score 3 and draws of owned, owned, unowned, the third
    // is awarded; with score 0 nothing is drawn and accessory stays null.
    for (int i = 0; i < score; i++) {
      // MathUtils.random(int) includes its upper bound, so size minus one keeps the index inside
      // the list.
      int itemIndex = MathUtils.random(messGame.accessories.getAccessories().size() - 1);
      accessory = messGame.accessories.getAccessories().get(itemIndex);
      if (!accessory.isOwns()) break;
    }

    // This test guards the dereferences below, since accessory is null only when the loop made no
    // draws.
    if (score > 0) {
      String toonType = null;
      // Takes the first key of the graphic names map, so which toon is used depends on that map's
      // iteration order.
      for (String type : accessory.getGraphicNames().keySet()) {
        toonType = type;
        break;
      }

      Image accessoryImage = new Image(skin.getDrawable("accessories/" + accessory.getGraphicNames().get(toonType)));
      dialog.getContentTable().add(accessoryImage).expandX().center().row();

      accessoryLabel.setText(accessory.getName());

      // isNew is read before setOwns changes it, and the new ownership is saved through the
      // accessories store at once.
      boolean isNew = accessory.isOwns() ? false : true;
      if (isNew) {
        accessory.setOwns(true);
        messGame.accessories.save();
        accessoryLabel.setText("New " + accessory.getName());
      }
      
      if (accessory != null) {
        // valueOf needs the map key to match a ToonType constant name exactly, or it throws
        // IllegalArgumentException.
        messGame.getDresingRoomScreen().setSelectedToon(PoolManager.ToonType.valueOf(toonType));
      }
    }
    
    Button okButton = new Button(skin, "dialog-button");
    okButton.add("Ok", "font48").padBottom(20);
    
    okButton.addListener(new ButtonActorGestureListener(messGame, null) {
      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        AssetSounds.play(messGame.assetSounds.clickUp);
        dialog.remove();
        messGame.changeScreen(MessGame.ScreenState.DRESSING_ROOM_SCREEN);
      }
    });
    
    dialog.getButtonTable().add(okButton).expandX().padBottom(75);
    
    messGame.stage.addActor(dialog);  

  }
}
