package com.telrevan.telrevan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.telrevan.telrevan";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 10087;
    public static final String VERSION_NAME = "2.1.2";
}
