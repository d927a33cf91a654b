/*
 * Runs a dressing room where the player picks one of six character pieces from a horizontal
 * scrolling shelf, sees it enlarged in a preview, and puts owned accessories on it from a second
 * scrolling row. The constructor lays out the actors and calls addDragzle once per type. show()
 * reselects the image that matches selectedToon, and selectDragzle hands off to doSelection after
 * a fade. doSelection rebuilds the accessory row through addAccessories and scrolls the shelf.
 * Each image's user object holds the type's enum name, which links the shelf images, previewImage
 * and the maps in messGame.currentDress. draw uses that key to lay worn accessory sprites over the
 * matching images.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.accessories.Accessory;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.board.PoolManager;
import com.solsaro.mess.listeners.ButtonActorGestureListener;

import java.util.ArrayList;
import java.util.List;

public class DressingRoomScreen extends BaseScreen {
    /**
     * Holds the shelf images in the order addDragzle adds them, and that order is the order of the
     * table cells. doSelection's scroll sum and draw's overlay loop both walk this list.
     */
    List<Image> dragzleImages = new ArrayList<Image>();
    /**
     * Picks the type that show() reselects. It starts as DRAGON and is changed by doSelection or
     * setSelectedToon.
     */
    PoolManager.ToonType selectedToon = PoolManager.ToonType.DRAGON;
    Image titleImage;
    Image dragzleShelfImage;
    Image shelfImage;
    Table dragzleTable;
    ScrollPane dragzleScrollPane;
    Image mirror;
    List<Image> accessoryImages;
    Table dragzleAccessoryTable;
    ScrollPane dragzleAccessoryScrollPane;
    Button shopButton;
    Button shareScreenButton;
    /**
     * Enlarged copy of the chosen piece. It is created on the first selectDragzle call, so draw
     * has to check it for null.
     */
    Image previewImage;

    public DressingRoomScreen(final MessGame messGame) {
        super(messGame, null);
        backgroundImage.setDrawable(skin.getDrawable("screens/store_background"));

        // The inherited back button is stripped of its actions and listeners and detached, and a
        // button in the "back-button" style takes its place. show() attaches its listener later.
        backButton.clear();
        backButton.remove();
        backButton = new Button(skin, "back-button");
        backButton.setX(25);
        backButton.setY(25);
        backButton.setBackground(skin.getDrawable("screens/shelf"));
        addActor(backButton);

        titleImage = new Image(skin.getDrawable("screens/dressingroom_sign"));
        titleImage.setY(770);
        addActor(titleImage);

        dragzleShelfImage = new Image(skin.getDrawable("screens/shelf"));
        dragzleShelfImage.setY(570);
        addActor(dragzleShelfImage);
        shelfImage = new Image(skin.getDrawable("screens/shelf"));
        shelfImage.setY(370);
        addActor(shelfImage);

        dragzleTable = new Table();
        dragzleTable.setWidth(MessGame.WIDTH);
        dragzleTable.pad(0);
        dragzleScrollPane = new ScrollPane(dragzleTable);
        dragzleScrollPane.setY(600);
        dragzleScrollPane.setWidth(MessGame.WIDTH);
        addActor(dragzleScrollPane);

        mirror = new Image(skin.getDrawable("screens/mirror"));
        addActor(mirror);
        mirror.setX(400);
        mirror.setY(110);
        mirror.setScale(.55f);
        mirror.toFront();

        dragzleAccessoryTable = new Table();
        dragzleAccessoryTable.setWidth(MessGame.WIDTH);
        dragzleAccessoryTable.setHeight(100);
        dragzleAccessoryTable.pad(0);
        dragzleAccessoryScrollPane = new ScrollPane(dragzleAccessoryTable);
        dragzleAccessoryScrollPane.setY(400);
        dragzleAccessoryScrollPane.setWidth(MessGame.WIDTH);
        addActor(dragzleAccessoryScrollPane);

        // The order of these calls sets the left-to-right order on the shelf. DRAGON gets 256 of
        // left padding and GIANT 256 of right padding in addDragzle, so the end pieces can scroll
        // in from the edges.
        addDragzle(PoolManager.ToonType.DRAGON);
        addDragzle(PoolManager.ToonType.UNICORN);
        addDragzle(PoolManager.ToonType.PEGASUS);
        addDragzle(PoolManager.ToonType.ELF);
        addDragzle(PoolManager.ToonType.GOLEM);
        addDragzle(PoolManager.ToonType.GIANT);

        shareScreenButton = new Button(skin, "small_share");
        // Puts the button's right edge at x=615, in line with the shop button below.
        shareScreenButton.setX(615 - shareScreenButton.getWidth());
        shareScreenButton.setY(backButton.getY());
        addActor(shareScreenButton);

        // The shop sits in the top-right corner, offered only where the platform has a store.
        shopButton = new Button(skin, "shop");
        shopButton.setX(615 - shopButton.getWidth());
        shopButton.setY(835);
        shopButton.setVisible(messGame.dragzleAPI.isMarketAvailable());
        shopButton.addListener(new ButtonActorGestureListener(messGame, MessGame.ScreenState.SHOPPING_SCREEN));
        addActor(shopButton);

        shareScreenButton.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                AssetSounds.play(MessGame.MESS_GAME.assetSounds.cameraclicks02);
                messGame.sharePostcard();
            }
        });
    }

    @Override
    public void act(float delta) {
        // These positions are set again on every frame before super.act, so they override the
        // constructor. The accessory row ends up at y=600 with height 200 and the character row at
        // y=400, which swaps the heights the constructor gave them.
        titleImage.setY(790);
        dragzleAccessoryScrollPane.setY(600);
        dragzleAccessoryScrollPane.setHeight(200);
        dragzleScrollPane.setY(400);
        super.act(delta);
    }

    public void setSelectedToon(PoolManager.ToonType toonType) {
        selectedToon = toonType;
    }

    /**
     * On the first call the preview is created from the tapped image's drawable. The preview then
     * fades out over 0.3s, takes the new drawable and runs doSelection. The tapped shelf image
     * also fades out and is hidden, so the chosen piece shows only in the preview until another is
     * chosen.
     */
    public void selectDragzle(final Image image) {
        if (previewImage == null) {
            previewImage = new Image(image.getDrawable());
            previewImage.setX(150);
            previewImage.setY(80);
            previewImage.setScale(2);
            addActor(previewImage);
        }
        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(Actions.fadeOut(.3f));
        sequenceAction.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // This runs only after the fade-out, so the drawable swap is never seen
                // half-faded.
                previewImage.setDrawable(image.getDrawable());
                doSelection(image);
            }
        }));
        previewImage.addAction(sequenceAction);
        image.addAction(new SequenceAction(Actions.fadeOut(.3f), Actions.hide()));
    }

    private void doSelection(Image image) {
        // The user object is the enum name set in addDragzle, so valueOf turns it back into the
        // type. A string that matches no constant would throw IllegalArgumentException.
        selectedToon = PoolManager.ToonType.valueOf((String) image.getUserObject());
        // Every other image goes back to scale 1 and is shown and faded in again. This undoes the
        // enlarge and hide from an earlier selection.
        for (Image dragzleImage : dragzleImages) {
            if (dragzleImage != image) {
                dragzleImage.addAction(Actions.scaleTo(1, 1, .2f));
                dragzleImage.addAction(new SequenceAction(Actions.show(), Actions.fadeIn(.3f)));
                image.setZIndex(1);
            }
        }
        // The image grows 20% about the centre origin set in addDragzle. A z index of 99 is beyond
        // the child count, so libGDX moves the image to the end of its parent.
        image.addAction(Actions.scaleTo(1.2f, 1.2f, .2f));
        image.setZIndex(99);

        // The preview carries the same type-name key, so draw can find its sprite and the tap
        // handler below knows what to undress.
        previewImage.setUserObject(image.getUserObject());
        previewImage.addAction(Actions.fadeIn(.3f));
        // Old listeners are cleared first so repeated selections don't stack several tap handlers
        // on the preview.
        previewImage.clearListeners();
        previewImage.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // A tap on the preview removes the outfit for this type, but only when
                // currentDress has a dressed entry for that key.
                String piece = (String) previewImage.getUserObject();
                if (messGame.currentDress.getDressedMap().containsKey(piece)) {
                    messGame.currentDress.undress(piece);
                }
            }
        });

        addAccessories((String) image.getUserObject());

        // The offset is the sum of the widths of the images before the chosen one, not counting
        // the 256 left pad. For example, with 128-wide images, choosing the third gives scroll =
        // 256.
        int scroll = 0;
        for (Image dragzleImage : dragzleImages) {
            if (dragzleImage == image) {
                break;
            }
            scroll += dragzleImage.getWidth();
        }
        // Both are validated so the table's layout and the pane's scroll limits match current
        // sizes before getScrollX and scrollTo read them.
        dragzleTable.validate();
        dragzleScrollPane.validate();
        // If the pane has already scrolled past the offset, the rectangle at the offset is
        // scrolled into view. Otherwise a rectangle 512 further right is requested. With scroll
        // 256 and scrollX 0, the call is scrollTo(768, 0, w, h).
        if (dragzleScrollPane.getScrollX() > scroll) {
            dragzleScrollPane.scrollTo(scroll, 0, image.getWidth(), image.getHeight());
        } else {
            dragzleScrollPane.scrollTo(scroll + 512, 0, image.getWidth(), image.getHeight());
        }
    }

    /**
     * Creates the image for one type and adds it to the table in a new cell. A type with no case
     * here leaves image null, and the addListener call below then throws NullPointerException.
     */
    void addDragzle(PoolManager.ToonType toonType) {
        Image image = null;
        switch (toonType) {
            case PEGASUS:
                image = new Image(skin.getDrawable("pieces/pegasus"));
                dragzleTable.add(image);
                break;
            case DRAGON:
                image = new Image(skin.getDrawable("pieces/dragon"));
                image.setUserObject(toonType.toString());
                dragzleTable.add(image).padLeft(256);
                if (selectedToon == null) {
                    selectedToon = PoolManager.ToonType.DRAGON;
                }
                break;
            case UNICORN:
                image = new Image(skin.getDrawable("pieces/unicorn"));
                dragzleTable.add(image);
                break;
            case ELF:
                image = new Image(skin.getDrawable("pieces/elf"));
                dragzleTable.add(image);
                break;
            case GOLEM:
                image = new Image(skin.getDrawable("pieces/golem-good"));
                dragzleTable.add(image);
                break;
            case GIANT:
                image = new Image(skin.getDrawable("pieces/giant"));
                dragzleTable.add(image).padRight(256);
                break;
        }
        image.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // An Image has no children, so the event target is the tapped image itself.
                selectDragzle((Image) event.getTarget());
            }
        });

        // The origin is set at the centre so doSelection's scaleTo grows the image about its
        // middle. The Image constructor has already sized the image to its drawable.
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        // This enum name is the key that doSelection, show, draw and currentDress's maps all
        // share.
        image.setUserObject(toonType.toString());
        dragzleImages.add(image);
    }

    @Override
    public void show() {
        // Runs the selection again for the image whose key matches selectedToon. Returning to the
        // screen, or calling setSelectedToon first, then restores the preview and the accessory
        // row.
        for (Image image : dragzleImages) {
            String storedType = (String) image.getUserObject();
            String lastSelected = selectedToon.toString();
            if (storedType.equals(lastSelected)) {
                selectDragzle(image);
            }
        }
        backButton.setBackground(skin.getDrawable("screens/shelf"));
        // The back target is popped (used up) from backScreenStack, or is MAIN_MENU when the stack
        // is empty. Listeners are cleared first so repeated show calls don't pile up navigation
        // handlers.
        MessGame.ScreenState backScreenState = MessGame.ScreenState.MAIN_MENU;
        if (messGame.backScreenStack.size() > 0) {
            backScreenState = messGame.backScreenStack.pop();
        }
        backButton.clearListeners();
        backButton.addListener(new ButtonActorGestureListener(messGame, backScreenState));
        // The help id includes the player's slot, so the tour is tracked per slot. helped records
        // it just after the tutorial starts.
        if (messGame.currentHelp.displayHelp("dressingroom_Tour_" + messGame.currentPlayer.getSlot())) {
            messGame.tutorial.start(this);
            messGame.currentHelp.helped("dressingroom_Tour_" + messGame.currentPlayer.getSlot());
        }
    }

    /**
     * Rebuilds the accessory row from scratch for one type name. It lists only accessories that
     * have a graphic for that type and that isOwns reports as owned. Each image carries a
     * two-element list of [type name, Accessory], which the tap handler reads back to call
     * dressUp.
     */
    private void addAccessories(String toonType) {
        accessoryImages = new ArrayList<Image>();
        dragzleAccessoryTable.clear();
        for (Accessory accessory : messGame.accessories.getAccessories()) {
            if (accessory.getGraphicNames().containsKey(toonType) &&
                    accessory.isOwns()) {
                // The drawable path is "accessories/" followed by the accessory's graphic name for
                // this type.
                Image image = new Image(skin.getDrawable("accessories/" + accessory.getGraphicNames().get(toonType)));
                List<Object> accessoryInfoList = new ArrayList<Object>();
                accessoryInfoList.add(toonType);
                accessoryInfoList.add(accessory);
                image.setUserObject(accessoryInfoList);

                image.addListener(new ActorGestureListener() {
                    @Override
                    public void tap(InputEvent event, float x, float y, int count, int button) {
                        List<Object> accessoryInfoList = (List<Object>) event.getTarget().getUserObject();
                        String toonType = (String) accessoryInfoList.get(0);
                        Accessory accessory = (Accessory) accessoryInfoList.get(1);

                        // Dresses the type in this accessory's graphic for it. draw shows the
                        // result through currentDress's sprite map.
                        messGame.currentDress.dressUp(toonType,accessory.getGraphicNames().get(toonType));
                    }
                });
                accessoryImages.add(image);
                dragzleAccessoryTable.add(image);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The preview is drawn before super.draw, and the accessory sprites after it. Worn outfits
        // therefore sit on top of both the shelf images and the preview.
        if (previewImage != null) {
            previewImage.draw(batch, parentAlpha);
        }
        super.draw(batch, parentAlpha);
        for (Image image : dragzleImages) {
            // Finds the sprite by the image's type name. It is null when nothing is worn, and then
            // nothing is overlaid.
            Sprite sprite = messGame.currentDress.getSpriteMap().get((String) image.getUserObject());
            if (sprite != null) {
                // The sprite copies the image's colour so it fades along with the image's alpha
                // actions.
                sprite.setColor(image.getColor());
                // Image coordinates are relative to the table. Adding the table's x and y, plus
                // the pane's y, turns them into screen space. The pane's x is never set, so it
                // stays at 0.
                sprite.setX(image.getX() + image.getParent().getX());
                sprite.setY(image.getY() + image.getParent().getY() + image.getParent().getParent().getY());
                sprite.setScale(image.getScaleX(), image.getScaleY());
                sprite.draw(batch);
            }
        }
        if (previewImage != null) {
            Sprite sprite = messGame.currentDress.getSpriteMap().get((String) previewImage.getUserObject());
            if (sprite != null) {
                sprite.setColor(previewImage.getColor());
                // The fixed 64 offset and scale 2 match the preview, which sits at (150, 80)
                // scaled by 2.
                sprite.setX(previewImage.getX() + 64);
                sprite.setY(previewImage.getY() + 64);
                sprite.setScale(2);
                sprite.draw(batch);
            }
        }
    }
}
