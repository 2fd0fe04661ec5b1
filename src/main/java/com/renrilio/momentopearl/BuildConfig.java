package com.renrilio.momentopearl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LAMBDA_NAME = "arn:aws:lambda:us-east-1:000000000000:function:renrilio_new:android";
  public static final String APPLICATION_ID = "com.renrilio.momentopearl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "renrilioProdGp";
  public static final String FLAVOR_target = "renrilio";
  public static final String FLAVOR_kind = "prod";
  public static final String FLAVOR_market = "gp";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "6.1";
  public static final String GIT_HASH = "50c0da7";
}
