/*
 * Receives whether a share attempt succeeded.
 */
package com.solsaro.mess;

public interface ShareResults {
	public void resultsCallback(boolean suceeded);
}
