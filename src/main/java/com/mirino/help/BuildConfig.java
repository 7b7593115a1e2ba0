package com.mirino.help;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
