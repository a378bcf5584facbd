package com.syvono.okay;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
