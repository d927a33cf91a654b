/*
 * Builds the accessory shop: a horizontal strip of six character pieces on a shelf, and below it a
 * scrolling list of accessory rows for whichever piece is selected. Each show() tears down and
 * rebuilds the widgets, then asks dragzleAPI for inventory details. Its callback merges the store
 * data into the local accessories, builds one row per accessory with a preview and two buy
 * buttons, and reselects the last chosen piece, which fills the list and hides the loading
 * spinner. Real-money purchases complete asynchronously through dragzleAPI, while Dragzle Dollar
 * purchases are confirmed in a dialog and then trigger a full rebuild.
 */
package com.solsaro.mess.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.solsaro.mess.InventoryListReady;
import com.solsaro.mess.MessGame;
import com.solsaro.mess.PurchaseComplete;
import com.solsaro.mess.accessories.Accessory;
import com.solsaro.mess.assets.AssetSounds;
import com.solsaro.mess.board.PoolManager;
import com.solsaro.mess.listeners.ButtonActorGestureListener;

import java.util.ArrayList;
import java.util.List;

public class ShopScreen extends BaseScreen {

	Image dragzleShelfImage;
	Table dragzleTable;
	Table dragzleAccessoryTable;
	ScrollPane dragzleScrollPane;
	ScrollPane dragzleAccessoryScrollPane;
	Image spinner;
	Image selectedToonImage;
	/**
	 * Piece images in the order they were added to dragzleTable; selectDragzle relies on this
	 * order to compute scroll offsets.
	 */
	List<Image> dragzleImages = new ArrayList<Image>();
	/**
	 * Survives rebuilds, so returning to the shop reselects the same piece; starts as DRAGON.
	 */
	PoolManager.ToonType selectedToon = PoolManager.ToonType.DRAGON;
	/**
	 * One row per accessory, built in the inventory callback and reused across piece selections;
	 * each row's user object is its Accessory.
	 */
	List<Table> itemTables = new ArrayList<Table>();
	Image titleImage;
	List<Image> accessoryImages;
	/**
	 * A preview copied from a tapped row image, which draw() paints over the selected piece; null
	 * means no preview is shown.
	 */
	Image selectedImage;
	boolean updatingUI = false;

	public ShopScreen(final MessGame messGame) {
		super(messGame, null);
		// Replaces the base back button with one that returns to the dressing room; the old button
		// is cleared and detached first.
		backButton.clear();
		backButton.remove();
		backButton = new Button(skin, "back-button");
		backButton
				.addListener(new ButtonActorGestureListener(messGame,
						MessGame.ScreenState.DRESSING_ROOM_SCREEN));
		backButton.setX(25);
		backButton.setY(835);

		addActor(backButton);

	}

	private void setUp() {
		// On the first show these fields are still null, so the removals throw and the catch lets
		// setUp continue. On later shows the removals detach the previous widgets before new ones
		// are made.
		try {
			titleImage.remove();
			dragzleShelfImage.remove();
			dragzleScrollPane.remove();
			dragzleAccessoryScrollPane.remove();
			spinner.remove();
		} catch (Exception e) {
		}

		// Reset so the list holds only this build's images; addDragzle appends to it.
		dragzleImages = new ArrayList<Image>();

		backgroundImage.setDrawable(skin.getDrawable("screens/store_background"));

		backButton.setY(25);
		titleImage = new Image(skin.getDrawable("screens/outfitters"));
		titleImage.setY(770);
		addActor(titleImage);
		dragzleShelfImage = new Image(skin.getDrawable("screens/shelf"));
		dragzleShelfImage.setY(570);
		addActor(dragzleShelfImage);
		spinner = new Image(skin.getDrawable("spinner"));
		// rotateTo(9999, 60) turns the spinner about 166 degrees per second, and the centered
		// origin set next makes it spin in place until addAccessories removes it.
		spinner.addAction(Actions.rotateTo(9999, 60));
		spinner.setOrigin(spinner.getWidth() / 2, spinner.getHeight() / 2);
		// Centers the spinner horizontally on x = 320 by subtracting half its width.
		spinner.setX(320 - spinner.getWidth() / 2);
		spinner.setY(400);
		addActor(spinner);
		dragzleTable = new Table();
		dragzleTable.setWidth(MessGame.WIDTH);
		dragzleTable.pad(0);
		dragzleScrollPane = new ScrollPane(dragzleTable);
		dragzleScrollPane.setY(600);
		dragzleScrollPane.setWidth(MessGame.WIDTH);

		addActor(dragzleScrollPane);

		dragzleAccessoryTable = new Table();
		dragzleAccessoryTable.setWidth(MessGame.WIDTH);
		dragzleAccessoryTable.setHeight(386);
		dragzleAccessoryTable.pad(0);

		dragzleAccessoryScrollPane = new ScrollPane(dragzleAccessoryTable);
		// Sits 185 px up, leaving the bottom strip for the back button, which was moved to y = 25
		// above.
		dragzleAccessoryScrollPane.setY(25 + 160);
		dragzleAccessoryScrollPane.setWidth(MessGame.WIDTH);
		dragzleAccessoryScrollPane.setHeight(386);

		addActor(dragzleAccessoryScrollPane);
		// Order matters: addDragzle gives DRAGON left padding and GIANT right padding, so these
		// two must be added first and last.
		addDragzle(PoolManager.ToonType.DRAGON);
		addDragzle(PoolManager.ToonType.UNICORN);
		addDragzle(PoolManager.ToonType.PEGASUS);
		addDragzle(PoolManager.ToonType.ELF);
		addDragzle(PoolManager.ToonType.GOLEM);
		addDragzle(PoolManager.ToonType.GIANT);

		messGame.dragzleAPI.loadInventoryDetails(
				messGame.accessories.getAccessories(),
				new InventoryListReady() {

					@Override
					public void availableInventory(List<Accessory> list) {
						itemTables = new ArrayList<Table>();
						updatingUI = false;
						// Merges store data into local accessories matched by sku. Price and name
						// are overwritten, but ownership is only ever turned on, so a locally
						// owned item stays owned even if the store reports otherwise.
						for (Accessory store : list) {
							Accessory accessory = findBySku(store.getSku());
							accessory.setRealPrice(store.getRealPrice());
							accessory.setName(store.getName());
							if (!accessory.isOwns()) {
								accessory.setOwns(store.isOwns());
							}
						}
						messGame.accessories.save();
						// Rows are built from the local list rather than the store list, so every
						// local accessory gets a row; addAccessories filters them later.
						for (final Accessory accessory : messGame.accessories
								.getAccessories()) {
							Table itemTable = new Table();
							itemTable.setBackground(skin
									.getDrawable("screens/rowBackground"));

							itemTable.right();

							// Child order is label, image, real-money button, DD button;
							// addAccessories fetches the preview as child index 1.
							itemTable.add(
									new Label(accessory.getName(), skin,
											"font32")).expandX();
							Image image = new Image(
									skin.getDrawable("suggested_attack"));
							image.addListener(new ActorGestureListener() {
								@Override
								public void tap(InputEvent event, float x,
										float y, int count, int button) {
									// Copies the tapped preview's drawable into a fresh Image,
									// which draw() paints over the selected piece.
									selectedImage = new Image(((Image) event
											.getTarget()).getDrawable());
								}
							});
							itemTable.add(image);
							itemTable.setUserObject(accessory);
							itemTables.add(itemTable);
							final Button buyRealButton = new Button(skin,
									"buy_real_button");
							buyRealButton.add(accessory.getRealPrice(),
									"font32");
							buyRealButton.addListener(new ActorGestureListener() {
								@Override
								public void touchUp(InputEvent event, float x,
										float y, int pointer, int button) {
									// The touch target may be a label inside the button, so the
									// loop climbs parents until it reaches the row, the first
									// ancestor that carries a user object.
									Actor actor = event.getTarget().getParent();
									while (actor.getUserObject() == null) {
										actor = actor.getParent();

									}
									buyWithReal(accessory, (Table) actor);

								}
							});
							itemTable.add(buyRealButton);
							final Button buyDDsButton = new Button(skin,
									"buy_dd_button");
							buyDDsButton
									.add(String.format(" %d ",
											accessory.getDragzleDollars()),
											"font32");
							buyDDsButton
									.addListener(new ActorGestureListener() {
										@Override
										public void touchUp(InputEvent event,
												float x, float y, int pointer,
												int button) {
											buyWithDDs(accessory);

										}
									});
							itemTable.add(buyDDsButton);

							// Affordable items get an active button. Others are shaded to half
							// brightness, text included, and ignore touches; for example, with 40
							// dollars a 50-dollar item is greyed out.
							if (messGame.currentPlayer.getDragzleDollars() >= accessory
									.getDragzleDollars()) {
								buyDDsButton.setTouchable(Touchable.enabled);
							} else {
								float shade = .5f;
								buyDDsButton.setColor(shade, shade, shade, 1f);
								buyDDsButton.getChildren().get(0)
										.setColor(shade, shade, shade, 1f);

								buyDDsButton.setTouchable(Touchable.disabled);
							}

						}

						// Reselects the piece chosen before the rebuild by matching its stored
						// type name; selectDragzle then fills the accessory list and removes the
						// spinner.
						for (Image image : dragzleImages) {
							String storedType = (String) image.getUserObject();
							String lastSelected = selectedToon.toString();
							if (storedType.equals(lastSelected)) {
								selectDragzle(image);
							}
						}
						updatingUI = false;
					}
				});

	}

	/**
	 * Compares skus null-safely and returns null when no local accessory has the given sku.
	 */
	private Accessory findBySku(String sku) {
		for (Accessory accessory : messGame.accessories.getAccessories()) {
			if (sku == null ? accessory.getSku() == null : sku.equals(accessory.getSku())) {
				return accessory;
			}
		}
		return null;
	}

	public void selectDragzle(Image image) {
		// Clears any preview, since it was positioned for the previously selected piece.
		selectedImage = null;
		selectedToon = PoolManager.ToonType.valueOf((String) image
				.getUserObject());
		selectedToonImage = image;
		float shade = .6f;
		// Dims every piece to 60% and scales it back to 1x over 0.2 s; the chosen piece is then
		// restored to full color, enlarged to 1.5x and raised above the others.
		for (Image otherImage : dragzleImages) {

			otherImage.setColor(shade, shade, shade, 1f);
			otherImage.addAction(Actions.scaleTo(1f, 1f, .2f));
			image.setZIndex(1);
		}
		image.setColor(Color.WHITE);
		image.addAction(Actions.scaleTo(1.5f, 1.5f, .2f));
		image.setZIndex(99);

		addAccessories((String) image.getUserObject());
		dragzleScrollPane.getWidth();
		// The offset is the summed width of the pieces before this one; for example, with 200-px
		// pieces the third gives 400. The first cell's 256-px left padding isn't included.
		int offset = 0;
		for (Image img : dragzleImages) {
			if (img == image) {
				break;
			}
			offset += img.getWidth();
		}
		// Validates first so the scroll pane knows the table's laid-out size before scrollTo runs.
		dragzleTable.validate();
		dragzleScrollPane.validate();
		// If the view already lies to the right of the piece, it scrolls back to the piece's left
		// edge; otherwise it targets a point 512 px further right, so the view moves forward.
		if (dragzleScrollPane.getScrollX() > offset) {
			dragzleScrollPane.scrollTo(offset, 0, image.getWidth(),
					image.getHeight());
		} else {
			dragzleScrollPane.scrollTo(offset + 512, 0,
					image.getWidth(), image.getHeight());
		}
	}

	/**
	 * Appends a piece image to the shelf table and makes it selectable by tap; the type name
	 * stored as the user object is what selectDragzle parses back with valueOf.
	 */
	void addDragzle(PoolManager.ToonType type) {
		Image image = null;
		boolean skipTint = false;
		switch (type) {
		case DRAGON:
			image = new Image(skin.getDrawable("pieces/dragon"));
			image.setUserObject(type.toString());
			skipTint = true;
			// Dragon is added first in setUp and gets 256 px of left padding; Giant, added last,
			// gets the matching right padding.
			dragzleTable.add(image).padLeft(256);
			if (selectedToon == null) {
				selectedToon = PoolManager.ToonType.DRAGON;
			}
			break;
		case ELF:
			image = new Image(skin.getDrawable("pieces/elf"));
			dragzleTable.add(image);
			break;
		case GIANT:
			image = new Image(skin.getDrawable("pieces/giant"));
			dragzleTable.add(image).padRight(256);
			break;
		case GOLEM:
			image = new Image(skin.getDrawable("pieces/golem-good"));
			dragzleTable.add(image);
			break;
		case UNICORN:
			image = new Image(skin.getDrawable("pieces/unicorn"));
			dragzleTable.add(image);
			break;
		case PEGASUS:
			image = new Image(skin.getDrawable("pieces/pegasus"));
			dragzleTable.add(image);
			break;
		default:
			break;

		}

		image.addListener(new ActorGestureListener() {
			@Override
			public void tap(InputEvent event, float x, float y, int count,
					int button) {
				selectDragzle((Image) event.getTarget());
			}
		});
		// A centered origin makes the 1.5x scale in selectDragzle grow the piece around its
		// middle.
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);

		image.setUserObject(type.toString());
		// Dragon starts at full color as the default selection; every other piece starts dimmed to
		// 60%.
		if (!skipTint) {
			float shade = .6f;
			image.setColor(shade, shade, shade, 1f);
		}
		dragzleImages.add(image);
	}

	@Override
	public void show() {
		// Rebuilds the whole shop each time the screen is shown, including after a Dragzle Dollar
		// purchase.
		setUp();
	};

	/**
	 * Fills the list with rows for unowned accessories that have a graphic for the given piece
	 * name; when called from selectDragzle, the name equals selectedToon.toString().
	 */
	private void addAccessories(String name) {
		dragzleAccessoryTable.clear();
		for (final Table itemTable : itemTables) {
			Accessory accessory = (Accessory) itemTable.getUserObject();
			if (accessory.getGraphicNames().containsKey(name)
					&& !accessory.isOwns()) {
				String path = accessory.getGraphicNames().get(
						selectedToon.toString());
				// Swaps the row's preview to the piece-specific graphic; rows are shared between
				// pieces, so this runs on every selection.
				Image image = (Image) itemTable.getChildren().get(1);

				image.setDrawable(skin.getDrawable("accessories/" + path));

				dragzleAccessoryTable.row();
				dragzleAccessoryTable.add(itemTable);
			}
		}
		// With no matching unowned accessories, a single placeholder label fills the list instead.
		if (dragzleAccessoryTable.getChildren().size == 0) {
			dragzleAccessoryTable.add(new Label("No Inventory Left", skin,
					"font48"));
		}

		// Removing the spinner here hides it once the list is first filled after the inventory
		// arrives.
		spinner.remove();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Any exception while drawing is caught and ignored, so the frame is drawn only as far as
		// it got.
		try {
			super.draw(batch, parentAlpha);

			if (selectedImage != null) {
				// Converts the selected piece's position to stage space by adding the table's x
				// and y and the scroll pane's y, then shifts it 30 px left and down. The scale
				// follows the piece, so the preview matches its enlargement.
				selectedImage
						.setX(selectedToonImage.getX()
								+ selectedToonImage.getParent().getX() - 30f);
				selectedImage
						.setY(selectedToonImage.getY()
								+ selectedToonImage.getParent().getY()
								- 30f
								+ selectedToonImage.getParent().getParent()
										.getY());
				selectedImage.setScale(selectedToonImage.getScaleX(),
						selectedToonImage.getScaleY());
				selectedImage.draw(batch, parentAlpha);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void act(float delta) {
		// Exceptions during the update are caught and ignored, the same way draw() handles them.
		try {
			super.act(delta);

		} catch (Exception e) {
		}
	}

	public void buyWithReal(final Accessory accessory, final Table itemTable) {

		// The result arrives through a callback. On success the accessory is looked up again by
		// the returned sku, marked owned and saved, and its row is removed from the list; on
		// failure nothing changes.
		messGame.dragzleAPI.makePurchase(accessory.getSku(),
				new PurchaseComplete() {
					@Override
					public void result(boolean success, String sku) {
						if (success) {
							Accessory accessory = findBySku(sku);
							accessory.setOwns(true);
							messGame.accessories.save();

							itemTable.remove();

						}
					}
				});
	}

	public void buyWithDDs(final Accessory accessory) {
		final Drawable drawable = skin.getDrawable("dialogs/storefront_popup");
		// The dialog takes the popup drawable's minimum size and is centered on the point (320,
		// 480).
		final Dialog dialog = new Dialog("", new Window.WindowStyle(skin
				.getFont("font32"), Color.BLACK, drawable));

		dialog.setWidth(drawable.getMinWidth());
		dialog.setHeight(drawable.getMinHeight());
		dialog.setPosition(320 - drawable.getMinWidth()
				/ 2, 480 - drawable.getMinHeight() / 2);

		// %s formats the integer price as its decimal text.
		String text = String.format("Buy %s for %s Dragzle Dollars?",
				accessory.getName(), accessory.getDragzleDollars());

		Label accessoryLabel = new Label(text, skin, "font48Black");

		accessoryLabel.setAlignment(Align.center);
		accessoryLabel.setWrap(true);
		dialog.getContentTable().add(accessoryLabel).width(450).row();

		// The preview uses the graphic for the currently selected piece.
		Image accessoryImage = new Image(skin.getDrawable("accessories/"
				+ accessory.getGraphicNames().get(selectedToon.toString())));
		dialog.getContentTable().add(accessoryImage).expandX().center().row();

		Button okButton = new Button(skin, "dialog-button");
		okButton.add("Buy", "font48").padBottom(20);
		okButton.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				AssetSounds.play(messGame.assetSounds.clickUp);
				accessory.setOwns(true);
				messGame.accessories.save();
				// Deducts the price and marks the item owned, then rebuilds the list, which drops the
				// bought row and checks the other prices against the new balance.
				messGame.currentPlayer
						.setDragzleDollars(messGame.currentPlayer
								.getDragzleDollars()
								- accessory.getDragzleDollars());
				dialog.remove();
				show();
			}
		});

		dialog.getButtonTable().add(okButton).expandX().padBottom(75);

		Button cancelButton = new Button(skin, "dialog-button");
		cancelButton.add("Cancel", "font48").padBottom(20);
		cancelButton.addListener(new ButtonActorGestureListener(messGame, null) {
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				AssetSounds.play(messGame.assetSounds.clickUp);
				dialog.remove();
			}
		});
		dialog.getButtonTable().add(cancelButton).expandX().padBottom(75);

		// The dialog is added to messGame.stage rather than to this screen; each of its buttons
		// removes it explicitly.
		messGame.stage.addActor(dialog);

	}
}
