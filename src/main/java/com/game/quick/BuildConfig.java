package com.game.quick;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wlcq.wangyou";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String GAME_API = "https://h5.games.example/platform/wangyou-app/login/133";
  public static final String Product_Code = "YOUR_PRODUCT_CODE";
  public static final String Product_Key = "YOUR_PRODUCT_KEY";
}
