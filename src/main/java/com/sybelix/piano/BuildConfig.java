package com.sybelix.piano;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
