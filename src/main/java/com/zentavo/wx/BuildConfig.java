package com.zentavo.wx;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
