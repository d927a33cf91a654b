/*
 * Callback that receives the accessory list from DragzleAPI.loadInventoryDetails.
 */
package com.solsaro.mess;

import com.solsaro.mess.accessories.Accessory;

import java.util.List;

public interface InventoryListReady {

  void availableInventory(List<Accessory> products);
}
