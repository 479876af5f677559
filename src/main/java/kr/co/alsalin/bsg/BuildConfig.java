package kr.co.alsalin.bsg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "kr.co.alsalin.bsg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "koreangoogle";
  public static final int VERSION_CODE = 48;
  public static final String VERSION_NAME = "1.0.48";
  public static final String CrashlyticsAppId = "YOUR_CRASHLYTICS_APP_ID";
}
