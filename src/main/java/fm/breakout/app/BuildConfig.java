package fm.breakout.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fm.breakout.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 119;
  public static final String VERSION_NAME = "4.7.8";
}
