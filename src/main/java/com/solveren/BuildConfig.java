package com.solveren;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
