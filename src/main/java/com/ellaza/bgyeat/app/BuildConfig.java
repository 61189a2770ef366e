package com.ellaza.bgyeat.app;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
