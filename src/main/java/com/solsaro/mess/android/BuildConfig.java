package com.solsaro.mess.android;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
