package com.solrodor.walkingchallenge.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solrodor.walkingchallenge.app";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "7.7.0c";
  public static final int VERSION_CODE = 2022011401;
}
