package com.weldario.app.article;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
    public final static String APPLICATION_ID = "com.weldario.app.article";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "weldario_v0";
    public final static int VERSION_CODE = 3;
    public final static String VERSION_NAME = "1.0.2";
}
