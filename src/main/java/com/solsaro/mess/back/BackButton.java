package com.solsaro.mess.back;

/**
 * Single callback, so a screen can supply it as a lambda.
 */
public interface BackButton {
	/*
	 * This function is called whenever a screen has
	 * a back button and it is clicked.
	 */
	public void clicked();
	
}
