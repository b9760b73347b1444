package com.lantetra.minercrafting3;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
