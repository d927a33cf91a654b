/*
 * A scene2d group for a dragon character: it builds a frame animation from skin atlas regions and
 * keeps a list of accessory sprites whose scale follows the group's scale on every act call.
 */
package com.solsaro.mess;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.solsaro.mess.accessories.Accessory;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.board.PoolManager.ToonType;

import java.util.ArrayList;
import java.util.List;

public class Dragzle extends Group {
  MessGame messGame;
  Image help;
  boolean showhelp;
  Animation dragzleAnimation;
  Skin skin;
  
  AssetSounds assetSounds;
  ToonType toonType;
  /**
   * Filled by addAccessory, emptied by clearAccessories, and rescaled in act.
   */
  List<Sprite> accessories = new ArrayList<Sprite>();
  
  public Dragzle (MessGame messGame, String graphicName){
    setUp(messGame, graphicName, false);
  }
  
  public Dragzle (MessGame messGame, String graphicName, boolean showHelp){ 
    setUp(messGame, graphicName, showHelp);
  }
  
  private void setUp(MessGame messGame, String graphicName, boolean showHelp) {
    this.messGame = messGame;
    // Frames are all atlas regions named graphicName, 0.3 seconds each; NORMAL play mode runs them
    // once and holds the last frame.
    dragzleAnimation = new Animation(0.3f, messGame.skin.getAtlas().findRegions(graphicName));
    dragzleAnimation.setPlayMode(PlayMode.NORMAL);
    assetSounds = messGame.assetSounds;
    showhelp = showHelp;
    skin = messGame.skin;
  }
  
  
  public void act(float delta) {
    super.act(delta);
    for (Sprite sprite : accessories) {
      sprite.setScale(getScaleX(), getScaleY());
    }
  }
  
  public void draw(Batch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);

  }
  
  public void playDeath() {

  }
  
  public void playAttack() {

  }
  
  /**
   * toonType must be set before this call, since its name selects which graphic of the accessory
   * is looked up in the current dress's sprite map.
   */
  public void addAccessory(Accessory accessory) {
    Sprite sprite = messGame.currentDress.getSpriteMap().get(accessory.getGraphicNames().get(toonType.toString()));
    accessories.add(sprite);
  }
  
  public void clearAccessories() {
    accessories.clear();
  }
}
