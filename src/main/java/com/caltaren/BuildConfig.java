package com.caltaren;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
