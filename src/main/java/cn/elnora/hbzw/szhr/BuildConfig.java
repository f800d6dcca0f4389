package cn.elnora.hbzw.szhr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.elnora.hbzw.szhr";
  public static final String BUILD_TYPE = "nosign";
  public static final int VERSION_CODE = 233421361;
  public static final String VERSION_NAME = "3.0.5";
}
