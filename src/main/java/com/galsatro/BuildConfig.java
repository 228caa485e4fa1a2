package com.galsatro;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
