package com.ralvelix.volunteercenter;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
