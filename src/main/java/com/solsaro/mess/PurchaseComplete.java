/*
 * Callback for DragzleAPI.makePurchase, given a boolean result and the product id.
 */
package com.solsaro.mess;

public interface PurchaseComplete {

  void result(boolean result, String productId);
}
