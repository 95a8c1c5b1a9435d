package com.telnodex.kaixin;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
