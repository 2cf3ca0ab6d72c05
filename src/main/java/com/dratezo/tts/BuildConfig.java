package com.dratezo.tts;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dratezo.tts";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 216;
  public static final String VERSION_NAME = "3.11.46";
  public static final String BASE_URL = "https://www.speech-service.example/api/";
}
