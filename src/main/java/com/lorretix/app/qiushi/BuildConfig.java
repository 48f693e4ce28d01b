package com.lorretix.app.qiushi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
