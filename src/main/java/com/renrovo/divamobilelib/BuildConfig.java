package com.renrovo.divamobilelib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.renrovo.divamobilelib";
  public static final String BUILD_TYPE = "release";
  public static final String MAJOR_VERSION = "5";
  public static final String MINOR_VERSION = "4";
  public static final String PATCH_VERSION = "4";
  public static final String GIT_BRANCH = "main";
  public static final String GIT_SHA = "5beea989a";
  public static final String GIT_COMMIT_MESSAGE = "Merge pull request #282 from example-org/bugfix/DIVAMW-3314-DIVABS-2200-Concurrency-Error-not-respected-on-Diva-Player";
  public static final boolean IS_CLEAN_BUILD = true;
  public static final String VERSION_NAME = "5.4.4";
  public static final String[] THIRD_PARTY_LIBRARIES = {"Multidex: 2.0.1","Support-v4: 1.0.0","Support-v13: 1.0.0","Appcompat: 1.5.1","Cardview: 1.0.0","Recyclerview: 1.2.0","Constraint-layout: 2.1.4","DivaExoplayer: 2.18.2.2","Okhttp: 4.9.1","MD360: 2.4.1.1","ExoPlayerImaExtension: 2.18.2.2","Kotlin: 1.7.10","PlayServicesCastFramework: 21.3.0"};
}
