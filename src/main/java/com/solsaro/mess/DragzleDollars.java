/*
 * Fixed Dragzle Dollar amounts: costs such as a hint at 10, and rewards such as earning 20.
 */
package com.solsaro.mess;

public class DragzleDollars {
  public static final int hint = 10;
  public static final int share = 20;
  public static final int unlockLevel = 25;
  public static final int fairGame = 100;
  public static final int retainer = 20;
  public static final int earn = 20;
  
}
