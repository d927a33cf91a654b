/*
 * Callback handed to MessGame.hintMove, with a single no-argument completed method.
 */
package com.solsaro.mess;

public interface HintCallback {

  void completed();
}
